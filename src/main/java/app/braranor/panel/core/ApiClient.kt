package app.braranor.panel.core

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Keeps the signed-in panel session and sends JSON requests to the server. The access token lives
 * only in memory, while the refresh token and user details are persisted through sessionStore and
 * mirrored in session.
 */
class ApiClient(val sessionStore: SessionStore) {
    // The server address is a setting (system property panel.baseUrl), defaulting to the production address.
    private val baseUrl = System.getProperty("panel.baseUrl") ?: "https://panel.example/api"
    /**
     * A read that takes longer than 20 seconds raises SocketTimeoutException, which raw turns into
     * a result with no status and the timeout marker body.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val json = "application/json; charset=utf-8".toMediaType()
    /**
     * Serializes refresh so that two refreshes never overlap. Each refresh reads the refresh token
     * that the previous one saved.
     */
    private val refreshLock = Mutex()

    /**
     * Volatile so that a token written on one thread is seen by calls on other threads. It starts
     * as null on every construction, so the first call after a restored session goes through
     * refresh.
     */
    @Volatile
    private var accessToken: String? = null
    /**
     * Seeded from the store so that a saved login survives a restart. The session property exposes
     * it read-only.
     */
    private val _session = MutableStateFlow<Session?>(sessionStore.load())
    val session: StateFlow<Session?> = _session.asStateFlow()
    /**
     * True whenever a session is stored, even if no valid access token is held yet.
     */
    val loggedIn: Boolean get() = session.value != null

    /**
     * Returns the server result unchanged, except when an accepted login has no user or a user
     * outside the panel roles. A two-factor answer is returned before any token is stored, and
     * parseTwoFactor then reads it.
     */
    suspend fun login(login: String, password: String): ApiResult {
        val body = JSONObject().put("login", login.trim()).put("password", password)
        val r = raw("POST", "/auth/login", body, null)
        if (r.ok) {
            val data = r.obj()
            if (data.optBoolean("requiresTwoFactor", false)) return r

            val u = data.optJSONObject("user")
                ?: return ApiResult(400, """{"message":"Giriş yanıtı geçersiz"}""")
            // The role must exactly match one of the three names. For example, "COURIER" or
            // lowercase "admin" gets a 403 and nothing is stored.
            if (u.optString("role") !in "ADMIN,MANAGER,DISPATCHER".split(',')) {
                return ApiResult(403, JSONObject().put("message", "Bu uygulama bu hesap türü için değil.").toString())
            }
            // getString throws if accessToken is missing, so the exception leaves login before any
            // session is saved.
            accessToken = data.getString("accessToken")
            saveSession(data, u)
        }
        return r
    }

    /**
     * Returns null unless the result is ok, requiresTwoFactor is true and the token is non-blank.
     * secret and otpauthUrl are null when no setup object is present.
     */
    fun parseTwoFactor(result: ApiResult): TwoFactorChallenge? {
        if (!result.ok) return null
        val d = result.obj()
        if (!d.optBoolean("requiresTwoFactor", false)) return null
        val token = d.optString("twoFactorToken").trim()
        if (token.isBlank()) return null
        val setup = d.optJSONObject("setup")
        return TwoFactorChallenge(
            totpBound = d.optBoolean("totpBound", false),
            twoFactorToken = token,
            secret = setup?.optionalText("secret"),
            otpauthUrl = setup?.optionalText("otpauthUrl")
        )
    }

    /**
     * Applies the same user and role checks as login. No bearer token is sent, because no session
     * exists yet.
     */
    suspend fun verifyTwoFactor(twoFactorToken: String, code: String): ApiResult {
        val body = JSONObject().put("twoFactorToken", twoFactorToken).put("code", code.trim())
        val r = raw("POST", "/auth/2fa/verify", body, null)
        if (r.ok) {
            val data = r.obj()
            val u = data.optJSONObject("user")
                ?: return ApiResult(400, """{"message":"Giriş yanıtı geçersiz"}""")
            if (u.optString("role") !in "ADMIN,MANAGER,DISPATCHER".split(',')) {
                return ApiResult(403, JSONObject().put("message", "Bu uygulama bu hesap türü için değil.").toString())
            }
            accessToken = data.getString("accessToken")
            saveSession(data, u)
        }
        return r
    }

    /** Oturumu sunucuya göre doğrular. */
    suspend fun validateSession(): ApiResult {
        // Goes through call, so a missing or expired access token is refreshed first.
        val r = call("GET", "/auth/me")
        if (!r.ok) return r
        val u = r.obj()
        if (u.optString("role") !in "ADMIN,MANAGER,DISPATCHER".split(',')) {
            // Revokes and clears the stored session, so the rejected account is fully signed out
            // before the 403 is returned.
            logout()
            return ApiResult(
                403,
                JSONObject().put("message", "Bu uygulama bu hesap için değil").toString()
            )
        }

        // If the session has vanished meanwhile, reports 401 rather than recreating it.
        val current = session.value ?: return ApiResult(401, "{}")
        // Keeps refreshToken and userId. mustChangePassword falls back to the stored value when
        // the server omits it.
        val updated = current.copy(
            name = u.optString("name"),
            login = u.optString("login"),
            role = u.optString("role"),
            restaurantId = u.optionalText("restaurantId"),
            mustChangePassword = u.optBoolean("mustChangePassword", current.mustChangePassword)
        )
        sessionStore.save(updated)
        _session.value = updated
        return r
    }

    /** Bearer token ekler; 401 aldığında refresh token ile 1 kez dener. */
    suspend fun call(method: String, path: String, body: JSONObject? = null): ApiResult {
        if (session.value == null) return ApiResult(401, JSONObject().put("message", "Giriş yapılmadı").toString())
        // Right after a restart there is no access token, so one is obtained with the stored
        // refresh token before the request.
        if (accessToken == null && !refresh()) {
            return ApiResult(401, JSONObject().put("message", "Oturum süresi doldu, tekrar giriş yap").toString())
        }
        var r = raw(method, path, body, accessToken)
        // A password-change demand is never retried. The flag is persisted so that session
        // observers can react.
        if (r.status == 403 && r.obj().optString("code") == "PASSWORD_CHANGE_REQUIRED") {
            markMustChangePassword()
            return r
        }
        // Only a 401 triggers a retry, and only once. For example, expired token → 401 → refresh
        // succeeds → the request is repeated with the new token. If the refresh fails, the
        // original 401 is returned.
        if (r.status != 401) return r
        if (!refresh()) return r
        r = raw(method, path, body, accessToken)
        if (r.status == 403 && r.obj().optString("code") == "PASSWORD_CHANGE_REQUIRED") {
            markMustChangePassword()
        }
        return r
    }

    suspend fun changePassword(currentPassword: String, newPassword: String): ApiResult {
        val body = JSONObject()
            .put("currentPassword", currentPassword)
            .put("newPassword", newPassword)
        val r = call("POST", "/auth/change-password", body)
        // After a successful change the session is dropped locally without calling logout, so the
        // user has to sign in again.
        if (r.ok) clearSession()
        return r
    }

    /**
     * Returns early when there is no session or the flag is already set, which avoids a redundant
     * save.
     */
    private fun markMustChangePassword() {
        val current = session.value ?: return
        if (current.mustChangePassword) return
        val updated = current.copy(mustChangePassword = true)
        sessionStore.save(updated)
        _session.value = updated
    }

    suspend fun logout() {
        // The logout result is ignored, so the local session is cleared even if the request fails.
        session.value?.let { raw("POST", "/auth/logout", JSONObject().put("refreshToken", it.refreshToken), null) }
        clearSession()
    }

    private fun clearSession() {
        sessionStore.clear()
        accessToken = null
        _session.value = null
    }

    private suspend fun refresh(): Boolean = refreshLock.withLock {
        val current = session.value ?: return false
        // A stored session with any other role is wiped instead of refreshed.
        if (current.role !in "ADMIN,MANAGER,DISPATCHER".split(',')) {
            clearSession()
            return false
        }

        val r = raw(
            "POST",
            "/auth/refresh",
            JSONObject().put("refreshToken", current.refreshToken),
            null
        )
        // The refresh token is rotated on every success. When a user is returned the session is
        // rebuilt from it; otherwise only the refresh token changes. mustChangePassword prefers
        // the top-level value, then the user's, then the stored one.
        return if (r.ok) {
            val d = r.obj()
            val u = d.optJSONObject("user")
            accessToken = d.getString("accessToken")
            val updated = if (u != null) {
                Session(
                    refreshToken = d.getString("refreshToken"),
                    userId = u.getString("id"),
                    name = u.optString("name"),
                    login = u.optString("login"),
                    role = u.optString("role"),
                    restaurantId = u.optionalText("restaurantId"),
                    mustChangePassword = d.optBoolean(
                        "mustChangePassword",
                        u.optBoolean("mustChangePassword", current.mustChangePassword)
                    )
                )
            } else {
                current.copy(refreshToken = d.getString("refreshToken"))
            }
            sessionStore.save(updated)
            _session.value = updated
            true
        } else {
            // Only a 401 ends the session. Timeouts, network errors and other statuses keep it, so
            // a later call can try again.
            if (r.status == 401) clearSession()
            false
        }
    }

    /**
     * mustChangePassword prefers the top-level value, then the user's, and defaults to false.
     */
    private fun saveSession(data: JSONObject, u: JSONObject) {
        val s = Session(
            refreshToken = data.getString("refreshToken"),
            userId = u.getString("id"),
            name = u.optString("name"),
            login = u.optString("login"),
            role = u.optString("role"),
            restaurantId = u.optionalText("restaurantId"),
            mustChangePassword = data.optBoolean(
                "mustChangePassword",
                u.optBoolean("mustChangePassword", false)
            )
        )
        sessionStore.save(s)
        _session.value = s
    }

    /**
     * Runs the blocking OkHttp call on the IO dispatcher and reports network failures as results
     * rather than exceptions. A null body is sent as "{}". GET and DELETE carry no body, and any
     * unrecognized method is sent as POST.
     */
    private suspend fun raw(method: String, path: String, body: JSONObject?, token: String?): ApiResult =
        withContext(Dispatchers.IO) {
            val builder = Request.Builder().url(baseUrl + path)
            if (token != null) builder.header("Authorization", "Bearer $token")
            val requestBody = (body ?: JSONObject()).toString().toRequestBody(json)
            when (method) {
                "GET" -> builder.get()
                "PUT" -> builder.put(requestBody)
                "PATCH" -> builder.patch(requestBody)
                "DELETE" -> builder.delete()
                else -> builder.post(requestBody)
            }
            try {
                // use closes the response. A missing body becomes an empty string.
                http.newCall(builder.build()).execute().use { resp -> ApiResult(resp.code, resp.body?.string() ?: "") }
            } catch (e: SocketTimeoutException) {
                // Caught before IOException because SocketTimeoutException is a subclass of it; in
                // the other order this branch would never run.
                ApiResult(null, "__TIMEOUT__")
            } catch (e: IOException) {
                ApiResult(null, "")
            } catch (e: IllegalArgumentException) {
                ApiResult(400, JSONObject().put("message", "Sunucu adresi geçersiz").toString())
            }
        }
}

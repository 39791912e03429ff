// Test stand-in for the panel API server, not the real server: an in-memory HTTP server on the
// JDK's com.sun.net.httpserver that the tests and the start run in-process on a loopback port.
// This file holds the server, routing, auth (login, TOTP two-factor, token refresh and
// revocation, forced password change) and the shared helpers; the other files add the routes.
package panelapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** An error reply: the status and {"message": …}, plus "code" when set. */
class HttpError(val status: Int, message: String, val code: String? = null) : Exception(message)

/** One request as a handler sees it: path parameters, query, JSON body and the signed-in user. */
class Req(val params: Map<String, String>, val query: Map<String, String>, val body: JSONObject, val user: JSONObject?) {
    /** A body string, trimmed; null when missing, JSON null or blank. */
    fun str(name: String): String? = if (body.isNull(name)) null else body.optString(name).trim().ifEmpty { null }
    fun need(name: String): String = str(name) ?: throw HttpError(400, "$name gerekli")
    val role: String get() = user?.optString("role").orEmpty()
}

class PanelApiServer(private val host: String = "127.0.0.1", private val requestedPort: Int = 0) {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    val port: Int get() = server?.address?.port ?: error("server not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/api"

    /** Lifetime of new access tokens; a test may lower it to make tokens expire. */
    var accessTokenTtlMillis: Long = 15 * 60_000L

    // In-memory state, public so tests can read it. Records are JSON objects; users keep their
    // password and TOTP secret here, and replies leave those out.
    val users = mutableListOf<JSONObject>()
    val zones = mutableListOf<JSONObject>()
    val restaurants = mutableListOf<JSONObject>()
    val orders = mutableListOf<JSONObject>()
    val messages = mutableListOf<JSONObject>()
    val applications = mutableListOf<JSONObject>()
    val documents = mutableListOf<JSONObject>()
    val reconciliations = mutableListOf<JSONObject>()
    val deletionRequests = mutableListOf<JSONObject>()
    val rejections = mutableListOf<JSONObject>()
    val shiftRequests = mutableListOf<JSONObject>()
    val invoices = mutableListOf<JSONObject>()
    /** Saved platform credentials, keyed "restaurantId/platform". */
    val platformCredentials = mutableMapOf<String, JSONObject>()
    /** Orders waiting on a delivery platform (each with restaurantId and channel) until pulled. */
    val platformInbox = mutableListOf<JSONObject>()
    var srcRequiredFrom = "2025-01-01"
    var srcGraceUntil = "2025-07-01"

    private class Token(val userId: String, val expiresAt: Long)
    private val accessTokens = mutableMapOf<String, Token>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val twoFactorTokens = mutableMapOf<String, Token>()
    private var idCounter = 1000

    private class Route(val method: String, val parts: List<String>, val roles: Set<String>?, val handler: (Req) -> Any)
    private val routes = mutableListOf<Route>()

    /** Registers a route; roles null means no sign-in is needed. Path parameters are {name}. */
    internal fun route(method: String, path: String, roles: Set<String>?, handler: (Req) -> Any) {
        routes += Route(method, path.trim('/').split('/'), roles, handler)
    }

    init {
        authRoutes()
        opsRoutes()
        approvalRoutes()
        seed()
    }

    fun start(): PanelApiServer {
        val s = HttpServer.create(InetSocketAddress(host, requestedPort), 0)
        executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "panel-api").apply { isDaemon = true } }.also { s.executor = it }
        s.createContext("/api") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    /** The TOTP secret of the user with this login (the two-factor account's, for tests). */
    fun totpSecret(login: String): String = userByLogin(login)?.optString("totpSecret")?.ifEmpty { null }
        ?: error("no TOTP secret for $login")

    internal fun nextId(prefix: String) = "$prefix${++idCounter}"
    internal fun userById(id: String?) = users.firstOrNull { it.getString("id") == id }
    internal fun userByLogin(login: String) = users.firstOrNull { it.optString("login").equals(login, ignoreCase = true) }

    /** Ends every session of a user (refresh tokens and access tokens). */
    internal fun revokeSessions(userId: String) {
        refreshTokens.values.removeAll { it == userId }
        accessTokens.values.removeAll { it.userId == userId }
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(this) { dispatch(ex, raw) }
        } catch (e: HttpError) {
            e.status to JSONObject().put("message", e.message).also { j -> e.code?.let { j.put("code", it) } }.toString()
        } catch (e: JSONException) {
            400 to JSONObject().put("message", "Geçersiz istek: ${e.message}").toString()
        } catch (e: Exception) {
            500 to JSONObject().put("message", "Sunucu hatası: $e").toString()
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(ex: HttpExchange, raw: String): Pair<Int, String> {
        val path = ex.requestURI.rawPath.removePrefix("/api").trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val matching = routes.filter { r ->
            r.parts.size == path.size && r.parts.indices.all { r.parts[it].startsWith("{") || r.parts[it] == path[it] }
        }
        if (matching.isEmpty()) throw HttpError(404, "Bulunamadı")
        // A literal segment beats a parameter, so /messages/threads wins over /messages/{courierId}.
        val route = matching.filter { it.method == ex.requestMethod }.maxByOrNull { r -> r.parts.count { !it.startsWith("{") } }
            ?: throw HttpError(405, "Yöntem desteklenmiyor")
        val user = route.roles?.let { roles ->
            val u = authenticate(ex.requestHeaders.getFirst("Authorization"))
            if (u.optBoolean("mustChangePassword") && path.first() != "auth") {
                throw HttpError(403, "Devam etmek için şifreni değiştir", "PASSWORD_CHANGE_REQUIRED")
            }
            if (u.getString("role") !in roles) throw HttpError(403, "Bu işlem için yetkin yok")
            u
        }
        val params = route.parts.indices.filter { route.parts[it].startsWith("{") }
            .associate { route.parts[it].trim('{', '}') to path[it] }
        val body = if (raw.isBlank()) JSONObject() else JSONObject(raw)
        val result = route.handler(Req(params, query, body, user))
        return 200 to when (result) {
            is List<*> -> JSONArray(result).toString()
            else -> result.toString()
        }
    }

    private fun authenticate(header: String?): JSONObject {
        val token = header?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            ?: throw HttpError(401, "Giriş yapılmadı")
        val t = accessTokens[token] ?: throw HttpError(401, "Oturum geçersiz")
        if (t.expiresAt <= System.currentTimeMillis()) {
            accessTokens.remove(token)
            throw HttpError(401, "Oturum süresi doldu")
        }
        return userById(t.userId)?.takeIf { it.optString("status") == "ACTIVE" } ?: throw HttpError(401, "Hesap kullanılamıyor")
    }

    /** A new access and refresh token for the user, in the login reply shape. */
    private fun session(u: JSONObject): JSONObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = Token(u.getString("id"), System.currentTimeMillis() + accessTokenTtlMillis)
        refreshTokens[refresh] = u.getString("id")
        return JSONObject().put("accessToken", access).put("refreshToken", refresh).put("user", userView(u))
            .put("mustChangePassword", u.optBoolean("mustChangePassword")).put("requiresTwoFactor", false)
    }

    private fun authRoutes() {
        route("POST", "/auth/login", null) { r ->
            val u = userByLogin(r.need("login"))
            if (u == null || u.optString("status") == "DELETED" || u.getString("password") != r.body.optString("password")) {
                throw HttpError(401, "Kullanıcı adı veya şifre hatalı")
            }
            if (u.optString("status") != "ACTIVE") throw HttpError(403, "Hesap durduruldu")
            if (!u.optBoolean("twoFactor")) return@route session(u)
            if (u.optString("totpSecret").isEmpty()) u.put("totpSecret", newTotpSecret())
            val token = UUID.randomUUID().toString()
            twoFactorTokens[token] = Token(u.getString("id"), System.currentTimeMillis() + 5 * 60_000L)
            val bound = u.optBoolean("totpBound")
            JSONObject().put("requiresTwoFactor", true).put("twoFactorToken", token).put("totpBound", bound).also { j ->
                if (!bound) j.put("setup", JSONObject().put("secret", u.getString("totpSecret"))
                    .put("otpauthUrl", "otpauth://totp/Panel:${u.getString("login")}?secret=${u.getString("totpSecret")}&issuer=Panel"))
            }
        }
        route("POST", "/auth/2fa/verify", null) { r ->
            val tokenId = r.need("twoFactorToken")
            val t = twoFactorTokens[tokenId]?.takeIf { it.expiresAt > System.currentTimeMillis() }
                ?: throw HttpError(401, "Doğrulama oturumu geçersiz, tekrar giriş yap")
            val u = userById(t.userId) ?: throw HttpError(401, "Doğrulama oturumu geçersiz, tekrar giriş yap")
            val code = r.need("code")
            val now = System.currentTimeMillis()
            if ((-1..1).none { totp(u.getString("totpSecret"), now + it * 30_000L) == code }) throw HttpError(401, "Doğrulama kodu hatalı")
            twoFactorTokens.remove(tokenId)
            u.put("totpBound", true)
            session(u)
        }
        route("POST", "/auth/refresh", null) { r ->
            val old = r.need("refreshToken")
            val u = userById(refreshTokens.remove(old))?.takeIf { it.optString("status") == "ACTIVE" }
                ?: throw HttpError(401, "Oturum süresi doldu, tekrar giriş yap")
            session(u)
        }
        route("POST", "/auth/logout", null) { r ->
            JSONObject().put("ok", r.str("refreshToken")?.let { refreshTokens.remove(it) } != null)
        }
        route("GET", "/auth/me", ALL_ROLES) { r -> userView(r.user!!) }
        route("POST", "/auth/change-password", ALL_ROLES) { r ->
            val u = r.user!!
            if (u.getString("password") != r.body.optString("currentPassword")) throw HttpError(400, "Mevcut şifre hatalı")
            val next = r.body.optString("newPassword")
            if (next.length < 8) throw HttpError(400, "Yeni şifre en az 8 karakter olmalı")
            if (next == u.getString("password")) throw HttpError(400, "Yeni şifre eskisiyle aynı olamaz")
            u.put("password", next).put("mustChangePassword", false)
            revokeSessions(u.getString("id"))
            JSONObject().put("ok", true)
        }
    }

    companion object {
        val ALL_ROLES = setOf("ADMIN", "MANAGER", "DISPATCHER", "COURIER")
        val STAFF = setOf("ADMIN", "MANAGER", "DISPATCHER")
        val MGMT = setOf("ADMIN", "MANAGER")
        private const val B32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"

        /** The current (or [atMillis]) six-digit TOTP code for a base32 secret: RFC 6238, SHA-1, 30 s. */
        fun totp(secret: String, atMillis: Long = System.currentTimeMillis()): String {
            var buffer = 0L
            var bits = 0
            val key = java.io.ByteArrayOutputStream()
            for (c in secret.uppercase().filter { it != '=' && it != ' ' }) {
                buffer = (buffer shl 5) or B32.indexOf(c).toLong().also { require(it >= 0) { "bad base32" } }
                bits += 5
                if (bits >= 8) { bits -= 8; key.write((buffer shr bits).toInt() and 0xff) }
            }
            val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
            val h = mac.doFinal(ByteBuffer.allocate(8).putLong(atMillis / 30_000L).array())
            val o = h[h.size - 1].toInt() and 0xf
            val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
                ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
            return (bin % 1_000_000).toString().padStart(6, '0')
        }

        internal fun newTotpSecret(): String {
            val bytes = ByteArray(20).also { SecureRandom().nextBytes(it) }
            val sb = StringBuilder()
            var buffer = 0
            var bits = 0
            for (b in bytes) {
                buffer = (buffer shl 8) or (b.toInt() and 0xff)
                bits += 8
                while (bits >= 5) { bits -= 5; sb.append(B32[(buffer shr bits) and 31]) }
            }
            return sb.toString()
        }
    }
}

// -- Shared helpers for the route files --

internal val TZ: ZoneId = ZoneId.of("Europe/Istanbul")
internal val ORDER_ACTIVE = setOf("ASSIGNED", "PICKED_UP")

/** An ISO instant [minutes] from now (negative: in the past), to the second. */
internal fun isoAt(minutes: Long = 0): String = Instant.now().plus(minutes, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString()
internal fun today(plusDays: Long = 0): String = LocalDate.now(TZ).plusDays(plusDays).toString()
internal fun mondayOf(d: LocalDate): LocalDate = d.with(DayOfWeek.MONDAY)
internal fun minutesSince(iso: String): Long = ChronoUnit.MINUTES.between(Instant.parse(iso), Instant.now())

/** A JSON object from pairs; null values are left out and lists become arrays. */
internal fun obj(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().apply {
    for ((k, v) in pairs) if (v != null) put(k, if (v is List<*>) JSONArray(v) else v)
}

internal fun JSONObject.status(): String = optString("status")
internal fun JSONObject.id(): String = getString("id")
internal fun <T : JSONObject> List<T>.find(id: String, what: String): T = firstOrNull { it.id() == id } ?: throw HttpError(404, "$what bulunamadı")

/** Keeps the records whose status is in the query's comma list (status=A,B); all when absent. */
internal fun List<JSONObject>.byStatus(r: Req): List<JSONObject> {
    val wanted = r.query["status"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    return if (wanted.isEmpty()) this else filter { it.status() in wanted }
}

internal fun <T> List<T>.limit(r: Req): List<T> = r.query["limit"]?.toIntOrNull()?.let { take(it) } ?: this

/** A user without password or TOTP fields. */
internal fun userView(u: JSONObject): JSONObject = JSONObject().apply {
    for (k in listOf("id", "name", "login", "role", "status", "zoneId", "employment", "shiftStart", "shiftEnd", "offDays",
        "createdAt", "onlineOnly", "restaurantId", "phone")) putOpt(k, u.opt(k))
    put("mustChangePassword", u.optBoolean("mustChangePassword"))
}

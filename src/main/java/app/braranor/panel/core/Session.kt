package app.braranor.panel.core

import android.content.Context

/** The signed-in user. The access token is kept in memory only (ApiClient). */
data class Session(
    val refreshToken: String,
    val userId: String,
    val name: String,
    val login: String,
    val role: String,
    val restaurantId: String?,
    val mustChangePassword: Boolean,
)

/** A login that waits for its two-factor code; secret and otpauthUrl come while no authenticator is bound. */
data class TwoFactorChallenge(
    val totpBound: Boolean,
    val twoFactorToken: String,
    val secret: String?,
    val otpauthUrl: String?,
)

/** Keeps the session in SharedPreferences, so it survives a restart. */
class SessionStore(context: Context) {
    private val prefs = context.getSharedPreferences("panel_session", Context.MODE_PRIVATE)

    fun load(): Session? {
        val refreshToken = prefs.getString("refreshToken", null) ?: return null
        val userId = prefs.getString("userId", null) ?: return null
        val role = prefs.getString("role", null) ?: return null
        return Session(
            refreshToken = refreshToken,
            userId = userId,
            name = prefs.getString("name", "").orEmpty(),
            login = prefs.getString("login", "").orEmpty(),
            role = role,
            restaurantId = prefs.getString("restaurantId", null),
            mustChangePassword = prefs.getBoolean("mustChangePassword", false),
        )
    }

    fun save(session: Session) {
        prefs.edit()
            .putString("refreshToken", session.refreshToken)
            .putString("userId", session.userId)
            .putString("name", session.name)
            .putString("login", session.login)
            .putString("role", session.role)
            .putString("restaurantId", session.restaurantId)
            .putBoolean("mustChangePassword", session.mustChangePassword)
            .apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }
}

package app.braranor.panel.core

import java.io.IOException
import org.json.JSONArray
import org.json.JSONObject

/** One HTTP reply: the status (null when the server was not reached) and the raw body. */
class ApiResult(val status: Int?, val body: String) {
    val ok: Boolean get() = status != null && status in 200..299

    /** The body as an object; an empty, invalid or non-object body gives an empty object. */
    fun obj(): JSONObject = runCatching { JSONObject(body) }.getOrElse { JSONObject() }

    /** The body as an array; an empty or invalid body gives an empty array. */
    fun arr(): JSONArray = runCatching { JSONArray(body) }.getOrElse { JSONArray() }

    /** The text to show the user: the server's message, else a text for the failure. */
    fun message(): String {
        obj().optionalText("message")?.let { return it }
        return when {
            status == null && body == "__TIMEOUT__" -> "Sunucu zamanında yanıt vermedi, tekrar dene"
            status == null -> "Sunucuya ulaşılamadı, bağlantını kontrol et"
            ok -> "İşlem tamamlandı"
            status == 401 -> "Oturum süresi doldu, tekrar giriş yap"
            status == 403 -> "Bu işlem için yetkin yok"
            status == 404 -> "Kayıt bulunamadı"
            else -> "İşlem başarısız (HTTP $status)"
        }
    }
}

/** Thrown by [requireSuccess]; its message is already the user text. */
class ApiException(val result: ApiResult) : Exception(result.message())

fun ApiResult.requireSuccess(): ApiResult = if (ok) this else throw ApiException(this)

/** The user text for a failure: the server's message, a network text, else [fallback]. */
fun Throwable.userMessage(fallback: String): String = when (this) {
    is ApiException -> result.message()
    is IOException -> ApiResult(null, "").message()
    else -> fallback
}

/*
 * Builds a platform connection config from the restaurant and the credential dialog's states, asks
 * the repository to test it, and reports the outcome through the loading, error and status states.
 * The config is assembled at call time. Whatever the fields hold at that moment is what gets
 * tested.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class TestPlatformConnectionAction(
    private val repository: ManagerRepository,
    private val restaurant: RestaurantItem,
    private val selectedPlatform: MutableState<String>,
    private val baseUrl: MutableState<String>,
    private val supplierId: MutableState<String>,
    private val apiKey: MutableState<String>,
    private val apiSecret: MutableState<String>,
    private val appSecretKey: MutableState<String>,
    private val restaurantSecretKey: MutableState<String>,
    private val webhookApiKey: MutableState<String>,
    private val chainId: MutableState<String>,
    private val executorEmail: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val isError: MutableState<Boolean>,
    private val statusText: MutableState<String>,
) {
    suspend operator fun invoke() {
        val config = platformCredentialsDialogCurrentConfig(
            restaurant,
            selectedPlatform,
            baseUrl,
            supplierId,
            apiKey,
            apiSecret,
            appSecretKey,
            restaurantSecretKey,
            webhookApiKey,
            chainId,
            executorEmail,
            enabled
        )
        val result = repository.testPlatformConnection(config)
        loading.value = false
        // A successful call still counts as a failure if its body has "ok" set to false. A body
        // without "ok" counts as success.
        val ok = result.ok && result.obj().optBoolean("ok", true)
        isError.value = !ok
        statusText.value = if (ok) {
            // Shows the server's message when it is not blank, otherwise a default success text.
            result.obj().optString("message").ifBlank { "Bağlantı başarılı." }
        } else {
            result.message()
        }
    }
}

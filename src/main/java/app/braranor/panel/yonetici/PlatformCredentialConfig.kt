/*
 * Only platform and restaurantId are required; other strings default to empty, enabled to false,
 * and courierMode to OWN_COURIER.
 */
package app.braranor.panel.yonetici

data class PlatformCredentialConfig(
    val platform: String,
    val restaurantId: String,
    val baseUrl: String = "",
    val supplierId: String = "",
    val apiKey: String = "",
    val apiSecret: String = "",
    val appSecretKey: String = "",
    val restaurantSecretKey: String = "",
    val webhookApiKey: String = "",
    val chainId: String = "",
    val executorEmail: String = "",
    val courierMode: String = "OWN_COURIER",
    val enabled: Boolean = false,
)

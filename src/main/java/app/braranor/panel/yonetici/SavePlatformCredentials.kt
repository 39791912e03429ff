/*
 * Gathers one restaurant's platform credential fields into a PlatformCredentialConfig, saves them
 * through the repository and reports the result in the status states. This function only ever sets
 * loading to false; setting it to true is left to the caller.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun savePlatformCredentials(
    repository: ManagerRepository,
    restaurant: RestaurantItem,
    selectedPlatform: MutableState<String>,
    baseUrl: MutableState<String>,
    supplierId: MutableState<String>,
    apiKey: MutableState<String>,
    apiSecret: MutableState<String>,
    appSecretKey: MutableState<String>,
    restaurantSecretKey: MutableState<String>,
    webhookApiKey: MutableState<String>,
    chainId: MutableState<String>,
    executorEmail: MutableState<String>,
    courierMode: MutableState<String>,
    enabled: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    isError: MutableState<Boolean>,
    statusText: MutableState<String>,
) {
    // Every field is sent as entered, and courierMode as it was loaded, so a stored mode is kept;
    // only the zone in saveRestaurant is turned into null.
    val credentials = PlatformCredentialConfig(
        restaurantId = restaurant.id,
        platform = selectedPlatform.value,
        baseUrl = baseUrl.value,
        supplierId = supplierId.value,
        apiKey = apiKey.value,
        apiSecret = apiSecret.value,
        appSecretKey = appSecretKey.value,
        restaurantSecretKey = restaurantSecretKey.value,
        webhookApiKey = webhookApiKey.value,
        chainId = chainId.value,
        executorEmail = executorEmail.value,
        courierMode = courierMode.value,
        enabled = enabled.value,
    )
    val result = repository.savePlatformCredentials(credentials)
    // loading is cleared before the result is checked, after a success and after a failure alike.
    loading.value = false
    // isError and statusText always change together: a success gives false with the fixed
    // confirmation text, and a failure gives true with result.message().
    isError.value = !result.ok
    statusText.value = if (result.ok) "API anahtarları kaydedildi." else result.message()
}

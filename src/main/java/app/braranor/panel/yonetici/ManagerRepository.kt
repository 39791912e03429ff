/*
 * Wraps the manager panel's HTTP endpoints on ApiClient. It turns JSON responses into the panel's
 * model classes and builds request bodies for mutations. Most reads call requireSuccess and then
 * parse arr() or obj(). opsLive, getPlatformCredentials, pendingApprovalsCount and the tracking
 * and assigned parts of live() check ok themselves and fall back to null, defaults, zero or empty
 * lists. live(), couriers() and pendingApprovalsCount start several GETs with async on
 * Dispatchers.Default, then await and combine them. The only shared state read is the session role
 * behind currentRole.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiClient
import app.braranor.panel.core.ApiResult
import app.braranor.panel.core.map
import app.braranor.panel.core.optionalText
import app.braranor.panel.core.putOptional
import app.braranor.panel.core.requireSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Yönetici uç noktalarının sarmalayıcısı. Okumalar başarısız yanıtta
 * requireSuccess ile hata verir; mutasyonlar [ApiResult] döner.
 * Tutarlar kuruş cinsindendir.
 */
class ManagerRepository(internal val api: ApiClient) {

    /**
     * The role is read from the current session on every access. With no session it is the empty
     * string, so both checks below are false.
     */
    val currentRole: String get() = api.session.value?.role ?: ""
    val isAdmin: Boolean get() = currentRole == "ADMIN"
    /**
     * A MANAGER gets true here but false from isAdmin. Any other role, including an empty one,
     * gets false from both.
     */
    val isAdminOrManager: Boolean get() = currentRole == "ADMIN" || currentRole == "MANAGER"

    /** Operasyon canlı özeti; başarısız yanıtta null. */
    suspend fun opsLive(): OpsLiveSummary? = api.call("GET", "/ops/live").takeIf { it.ok }?.let {
        // This runs only when the response is ok. Otherwise takeIf yields null and the let block
        // is skipped, so a failed call returns null instead of failing as the list reads do.
        OpsLiveParsers.parseOpsLive(it.obj())
    }

    /**
     * Canlı harita verisi: durum, kurye takibi ve atanmış siparişler paralel
     * çekilir. Durum 404 dönerse canlı bölüm kullanılamaz sayılır.
     */
    data class LiveData(val waiting: List<Order>, val queue: List<QueueCourier>, val couriers: List<TrackingCourier>,
                        val assigned: List<Order>, val unavailable: Boolean, val error: String? = null)

    /**
     * All three requests start before any await, so they overlap and the wait is close to the
     * slowest one rather than their sum.
     */
    suspend fun live(): LiveData = withContext(Dispatchers.Default) {
        val stateRequest = async { api.call("GET", "/dispatches/state") }
        val trackingRequest = async { api.call("GET", "/couriers/tracking") }
        val assignedRequest = async { api.call("GET", "/orders?status=ASSIGNED&limit=200") }
        val stateR = stateRequest.await()
        val trR = trackingRequest.await()
        val assR = assignedRequest.await()
        /**
         * Tracking is parsed whether or not the state call succeeded, so couriers can still be
         * shown when dispatch state is missing. A failed tracking call gives an empty list, and
         * its message goes into error.
         */
        val couriers = if (trR.ok) trR.arr().map {
            // locAt is null when the key is absent or holds JSON null; otherwise it is read with
            // optLong.
            TrackingCourier(
                it.getString("id"),
                it.optString("name"),
                it.optionalText("zoneId"),
                it.optString("duty"),
                it.optInt("activeOrders"),
                it.optBoolean("delivering"),
                if (it.isNull("locAt")) null else it.optLong("locAt"),
                it.optionalText("phone")
            )
        } else emptyList()
        /**
         * A 404 on state means the live section is unavailable, not that the call failed. The
         * result then has unavailable = true, only couriers filled, and requireSuccess is not
         * called. Any other state status takes the else branch.
         */
        if (stateR.status == 404) {
            LiveData(emptyList(), emptyList(), couriers, emptyList(), unavailable = true, error = if (trR.ok) null else trR.message())
        } else {
            // Here any non-ok state response other than 404 fails the whole call through
            // requireSuccess, even when tracking and assigned succeeded.
            val body = stateR.requireSuccess().obj()
            // The assigned list is best-effort: a failed orders call leaves it empty without
            // setting error. Only tracking failures are reported in error.
            val assigned = if (assR.ok) assR.arr().map { it.toOrder() } else emptyList()
            // A body without waiting or queue arrays gives empty lists for them rather than
            // failing.
            LiveData(
                waiting = body.optJSONArray("waiting")?.map { it.toOrder() } ?: emptyList(),
                queue = body.optJSONArray("queue")?.map {
                    QueueCourier(
                        it.getString("courierId"),
                        it.optString("name"),
                        it.optionalText("zoneId"),
                        it.optionalText("branchAt"),
                        it.optString("status"),
                        it.optInt("active"),
                        it.optionalText("phone")
                    )
                } ?: emptyList(),
                couriers = couriers,
                assigned = assigned,
                unavailable = false,
                error = if (trR.ok) null else trR.message()
            )
        }
    }

    // -- Siparişler --
    suspend fun orders(status: String): List<Order> {
        // A blank status, including one of only spaces, lists orders of every status. Both paths
        // cap the result at 200 orders.
        val path = if (status.isBlank()) "/orders?limit=200" else "/orders?status=$status&limit=200"
        return api.call("GET", path).requireSuccess().arr().map { it.toOrder() }
    }

    suspend fun order(id: String): Order = api.call("GET", "/orders/$id").requireSuccess().obj().toOrder()

    // -- Siparişi Kaydet --
    suspend fun createOrder(restaurantId: String, orderCode: String, mahalle: String?, sokak: String?, no: String?, kapi: String?, kat: String?,
                            customerName: String?, customerPhone: String?, amountKurus: Long, paymentType: String,
                            note: String?): ApiResult {
        // orderCode is trimmed, while the other strings go to putOptional as given. The customer
        // and address objects are always present in the body, whatever putOptional adds to them.
        // amountKurus is in kuruş, e.g. 125.50 TL is sent as 12550.
        val body = JSONObject().put("restaurantId", restaurantId).put("orderCode", orderCode.trim())
            .put("customer", JSONObject().putOptional("name", customerName).putOptional("phone", customerPhone))
            .put("address", JSONObject().putOptional("mahalle", mahalle).putOptional("sokak", sokak).putOptional("no", no)
                .putOptional("kapi", kapi).putOptional("kat", kat))
            .put("amountKurus", amountKurus).put("paymentType", paymentType).putOptional("note", note)
        // The ApiResult is returned without requireSuccess, so the caller decides how to report a
        // rejected order.
        return api.call("POST", "/orders", body)
    }

    /**
     * Order actions return the raw ApiResult. unassign sends no body, while assign and cancel each
     * send a one-field object.
     */
    suspend fun assign(orderId: String, courierId: String) =
        api.call("POST", "/orders/$orderId/assign", JSONObject().put("courierId", courierId))
    suspend fun unassign(orderId: String) = api.call("POST", "/orders/$orderId/unassign")
    suspend fun cancel(orderId: String, reason: String) =
        api.call("POST", "/orders/$orderId/cancel", JSONObject().put("reason", reason))

    // -- Kuryeler --
    suspend fun createCourier(name: String, login: String, password: String, zoneId: String?,
                              employment: String?, shiftStart: String?, shiftEnd: String?,
                              offDays: List<String>): ApiResult {
        // role is fixed to COURIER. name and login are trimmed, but the password is sent exactly
        // as typed, so leading or trailing spaces stay part of it.
        val body = JSONObject().put("role", "COURIER").put("name", name.trim()).put("login", login.trim())
            .put("password", password)
        zoneId?.takeIf { it.isNotBlank() }?.let { body.put("zoneId", it) }
        employment?.takeIf { it.isNotBlank() }?.let { body.put("employment", it) }
        // Shift times are sent only when exactly five characters long. For example "09:00" passes,
        // while "9:00" or "" is dropped without notice. The content itself is not checked here.
        shiftStart?.takeIf { it.length == 5 }?.let { body.put("shiftStart", it) }
        shiftEnd?.takeIf { it.length == 5 }?.let { body.put("shiftEnd", it) }
        // On create, offDays is left out when empty; updateCourier, by contrast, always sends it.
        if (offDays.isNotEmpty()) body.put("offDays", JSONArray(offDays))
        return api.call("POST", "/users", body)
    }

    /** Ad, zoneId, status, employment ve vardiya alanları yalnız doluysa
     *  gönderilir (kısmi PATCH); offDays her zaman gönderilir (boş dizi
     *  "izin günü yok" demek). */
    suspend fun updateCourier(id: String, name: String?, zoneId: String?, status: String?,
                              employment: String?, shiftStart: String?, shiftEnd: String?,
                              offDays: List<String>): ApiResult {
        // If every optional argument is null or blank, only offDays ends up in the body, so the
        // PATCH always carries at least that key.
        val body = JSONObject()
        // A name made only of spaces is skipped rather than sent as an empty string.
        name?.takeIf { it.isNotBlank() }?.let { body.put("name", it.trim()) }
        zoneId?.takeIf { it.isNotBlank() }?.let { body.put("zoneId", it) }
        status?.takeIf { it.isNotBlank() }?.let { body.put("status", it) }
        employment?.takeIf { it.isNotBlank() }?.let { body.put("employment", it) }
        shiftStart?.takeIf { it.length == 5 }?.let { body.put("shiftStart", it) }
        shiftEnd?.takeIf { it.length == 5 }?.let { body.put("shiftEnd", it) }
        // Callers that only want to change another field must pass the courier's current off days
        // here, because an empty list is sent as well.
        body.put("offDays", JSONArray(offDays))
        return api.call("PATCH", "/users/$id", body)
    }

    /** Şifre sıfırlama. */
    suspend fun resetPassword(userId: String, newPassword: String): ApiResult =
        api.call("POST", "/users/$userId/reset-password", JSONObject().put("password", newPassword))

    // -- Harita / zonlar / kurallar / restoranlar --
    suspend fun couriers(): List<Pair<CourierUser, TrackingCourier?>> = withContext(Dispatchers.Default) {
        // Both requests run concurrently. Tracking is awaited first and keyed by id, so each user
        // below is matched with a map lookup.
        val usersRequest = async { courierUsersRequest() }
        val trackingRequest = async { api.call("GET", "/couriers/tracking") }
        // Unlike live(), a failed tracking call here fails the whole method through requireSuccess
        // instead of giving an empty list.
        val tracking = trackingRequest.await().requireSuccess().arr().map {
            TrackingCourier(it.getString("id"), it.optString("name"), it.optionalText("zoneId"),
                it.optString("duty"), it.optInt("activeOrders"), it.optBoolean("delivering"),
                if (it.isNull("locAt")) null else it.optLong("locAt"), it.optionalText("phone"))
        }.associateBy { it.id }
        // Only COURIER accounts are asked for, so staff accounts are not listed as couriers.
        usersRequest.await().requireSuccess().arr().map {
            // A missing offDays array gives an empty list, and onlineOnly reads as false when
            // absent.
            val user = CourierUser(it.getString("id"), it.optString("name"), it.optString("login"),
                it.optString("status"), it.optionalText("zoneId"), it.optionalText("employment"),
                it.optionalText("shiftStart"), it.optionalText("shiftEnd"),
                it.optJSONArray("offDays")?.let { a -> (0 until a.length()).map { i -> a.optString(i) } } ?: emptyList(),
                it.optString("createdAt"), it.optBoolean("onlineOnly"))
            // Each user is paired with its tracking entry. A courier with no tracking record gets
            // null, and tracking entries with no matching user id are dropped.
            user to tracking[user.id]
        }
    }

    /**
     * roadFactor defaults to 1.0 when the rule object or its roadFactor is missing. Missing int
     * fields read as 0.
     */
    suspend fun zonesDetailed(): List<ZoneDetail> =
        api.call("GET", "/zones").requireSuccess().arr().map {
            // Because absent fields read as 0, a zone without a rule object cannot be told apart
            // here from one whose limits are all zero.
            val r = it.optJSONObject("rule")
            ZoneDetail(it.getString("id"), it.optString("name"), it.optString("mode"), ZoneRule(
                maxDistanceM = r?.optInt("maxDistanceM") ?: 0,
                maxConcurrent = r?.optInt("maxConcurrent") ?: 0,
                offerTimeoutSec = r?.optInt("offerTimeoutSec") ?: 0,
                freeRejectsPerDay = r?.optInt("freeRejectsPerDay") ?: 0,
                routePriority = r?.optBoolean("routePriority") ?: false,
                roadFactor = r?.optDouble("roadFactor", 1.0) ?: 1.0,
                prepMin = r?.optInt("prepMin") ?: 0))
        }

    /**
     * Only mode is sent; the rule is changed separately through updateZoneRule.
     */
    suspend fun updateZoneMode(zoneId: String, mode: String): ApiResult =
        api.call("PATCH", "/zones/$zoneId", JSONObject().put("mode", mode))

    /** Kuralın tamamı gönderilir. */
    suspend fun updateZoneRule(zoneId: String, rule: ZoneRule): ApiResult =
        api.call("PUT", "/zones/$zoneId/rule", JSONObject().apply {
            // Every rule field is written, so a value left at 0 replaces the stored one. To change
            // one field without resetting the others, edit a copy of the ZoneRule read from
            // zonesDetailed.
            put("maxDistanceM", rule.maxDistanceM); put("maxConcurrent", rule.maxConcurrent)
            put("offerTimeoutSec", rule.offerTimeoutSec); put("freeRejectsPerDay", rule.freeRejectsPerDay)
            put("routePriority", rule.routePriority); put("roadFactor", rule.roadFactor)
            put("prepMin", rule.prepMin)
        })

    suspend fun restaurants(): List<RestaurantItem> =
        api.call("GET", "/restaurants").requireSuccess().arr().map {
            // A missing active reads as false, and address, zoneId and phone become null when
            // absent.
            RestaurantItem(it.getString("id"), it.optString("name"), it.optionalText("address"),
                it.optionalText("zoneId"), it.optBoolean("active"), it.optionalText("phone")) }

    /** name zorunlu; address/zoneId yalnız doluysa gönderilir. */
    suspend fun createRestaurant(name: String, address: String?, zoneId: String?): ApiResult {
        // name is always sent, trimmed, even when blank. address is trimmed before sending, but
        // zoneId is sent as given.
        val body = JSONObject().put("name", name.trim())
        address?.takeIf { it.isNotBlank() }?.let { body.put("address", it.trim()) }
        zoneId?.takeIf { it.isNotBlank() }?.let { body.put("zoneId", it) }
        return api.call("POST", "/restaurants", body)
    }

    /** Kısmi PATCH. */
    suspend fun updateRestaurant(id: String, name: String?, address: String?, zoneId: String?,
                                 active: Boolean?): ApiResult {
        val body = JSONObject()
        name?.takeIf { it.isNotBlank() }?.let { body.put("name", it.trim()) }
        // Unlike name and zoneId, address is sent whenever it is non-null, so a blank value goes
        // out as "" after trimming instead of being skipped.
        address?.let { body.put("address", it.trim()) }
        zoneId?.takeIf { it.isNotBlank() }?.let { body.put("zoneId", it) }
        // A null active leaves the key out, while false is sent explicitly.
        active?.let { body.put("active", it) }
        return api.call("PATCH", "/restaurants/$id", body)
    }

    // -- Platform kimlik bilgileri --
    suspend fun getPlatformCredentials(restaurantId: String, platform: String): PlatformCredentialConfig {
        // A failed response is not an error here. The method returns a config holding only the
        // platform and restaurant id, with the other fields left to PlatformCredentialConfig's
        // defaults.
        val result = api.call("GET", "/platforms/credentials/$restaurantId/$platform")
        if (!result.ok) return PlatformCredentialConfig(platform, restaurantId)
        val body = result.obj()
        // A blank platform or restaurantId in the body falls back to the requested values. A
        // missing courierMode becomes OWN_COURIER, and a missing enabled becomes false.
        return PlatformCredentialConfig(
            platform = body.optString("platform").ifBlank { platform },
            restaurantId = body.optString("restaurantId").ifBlank { restaurantId },
            baseUrl = body.optString("baseUrl"),
            supplierId = body.optString("supplierId"),
            apiKey = body.optString("apiKey"),
            apiSecret = body.optString("apiSecret"),
            appSecretKey = body.optString("appSecretKey"),
            restaurantSecretKey = body.optString("restaurantSecretKey"),
            webhookApiKey = body.optString("webhookApiKey"),
            chainId = body.optString("chainId"),
            executorEmail = body.optString("executorEmail"),
            courierMode = body.optString("courierMode").ifBlank { "OWN_COURIER" },
            enabled = body.optBoolean("enabled", false))
    }

    /**
     * Save and test share this builder, so both send the same shape. platform, restaurantId and
     * enabled are always present; the other fields go through putOptional.
     */
    private fun PlatformCredentialConfig.toJson() = JSONObject().put("platform", platform).put("restaurantId", restaurantId)
        .putOptional("baseUrl", baseUrl).putOptional("supplierId", supplierId).putOptional("apiKey", apiKey)
        .putOptional("apiSecret", apiSecret).putOptional("appSecretKey", appSecretKey)
        .putOptional("restaurantSecretKey", restaurantSecretKey).putOptional("webhookApiKey", webhookApiKey)
        .putOptional("chainId", chainId).putOptional("executorEmail", executorEmail)
        .putOptional("courierMode", courierMode).put("enabled", enabled)

    /** PUT /platforms/credentials/:restaurantId/:platform */
    suspend fun savePlatformCredentials(config: PlatformCredentialConfig): ApiResult =
        api.call("PUT", "/platforms/credentials/${config.restaurantId}/${config.platform}", config.toJson())

    /** POST /platforms/test-connection */
    suspend fun testPlatformConnection(config: PlatformCredentialConfig): ApiResult =
        api.call("POST", "/platforms/test-connection", config.toJson())

    /** POST /platforms/pull/:restaurantId/:platform */
    suspend fun pullPlatformOrders(restaurantId: String, platform: String): ApiResult =
        api.call("POST", "/platforms/pull/$restaurantId/$platform", JSONObject())

    // -- Panel kullanıcıları --
    suspend fun staffUsers(): List<StaffUser> =
        api.call("GET", "/users").requireSuccess().arr().map {
            // Filtering happens on the client: only ADMIN, MANAGER and DISPATCHER entries are
            // kept, and every other role, including an empty one, is dropped.
            StaffUser(it.getString("id"), it.optString("name"), it.optString("login"), it.optString("role"),
                it.optString("status"), it.optionalText("zoneId"), it.optString("createdAt")) }
            .filter { it.role in setOf("ADMIN", "MANAGER", "DISPATCHER") }

    /** Şifreyi yönetici verir. */
    suspend fun createStaffUser(role: String, name: String, login: String, password: String,
                                zoneId: String?): ApiResult {
        // The body has the same shape as createCourier, but the caller chooses the role and there
        // are no shift or off-day fields. The role is not checked against the staff roles here.
        val body = JSONObject().put("role", role).put("name", name.trim()).put("login", login.trim())
            .put("password", password)
        zoneId?.takeIf { it.isNotBlank() }?.let { body.put("zoneId", it) }
        return api.call("POST", "/users", body)
    }

    // -- Atama paneli --
    suspend fun stats(): List<CourierStat> =
        api.call("GET", "/assignment/stats").requireSuccess().arr().map {
            // rejectRate is read with optDouble, so a missing value becomes NaN rather than 0. The
            // int counters read as 0 when absent.
            CourierStat(it.getString("courierId"), it.optString("name"), it.optionalText("zoneId"), it.optString("accountStatus"),
                it.optString("duty"), it.optInt("activeOrders"), it.optInt("takes"), it.optInt("rejections"),
                it.optDouble("rejectRate"), it.optInt("pendingApproval")) }

    // -- Faturalar --
    suspend fun invoices(): List<InvoiceItem> =
        api.call("GET", "/invoices").requireSuccess().arr().map {
            // All money fields are Long kuruş read with optLong, so a missing amount is 0. id and
            // courierId are required, and getString throws when either is missing, failing the
            // whole list.
            InvoiceItem(it.getString("id"), it.getString("courierId"), it.optString("courierName"),
                it.optString("periodStart"), it.optString("periodEnd"), it.optInt("packageCount"),
                it.optLong("feeKurus"), it.optLong("totalKurus"), it.optLong("matrahKurus"),
                it.optLong("kdvKurus"), it.optLong("tevkifatKurus"), it.optLong("deductionsKurus"),
                it.optLong("netKurus"), it.optString("createdAt")) }

    // -- Hesap silme talepleri --
    suspend fun deletionRequests(): List<DeletionRequestItem> =
        api.call("GET", "/account-deletion-requests").requireSuccess().arr().map {
            // The nested user object is required: getJSONObject throws for any entry without one,
            // which fails the whole list.
            DeletionRequestItem(it.getString("id"), it.getJSONObject("user").getString("id"),
                it.getJSONObject("user").optString("name"), it.getJSONObject("user").optString("login"),
                it.getJSONObject("user").optString("role"), it.optionalText("reason"),
                it.optString("status"), it.optString("requestedAt"), it.optionalText("completedAt")) }

    /**
     * An empty JSON object is sent as the body.
     */
    suspend fun completeDeletion(id: String): ApiResult =
        api.call("POST", "/account-deletion-requests/$id/complete", JSONObject())

    /**
     * A null or blank reason sends an empty object.
     */
    suspend fun rejectDeletion(id: String, reason: String? = null): ApiResult =
        api.call("POST", "/account-deletion-requests/$id/reject",
            JSONObject().apply { reason?.takeIf { it.isNotBlank() }?.let { put("reason", it) } })

    /** /users/:id PATCH status alanı (ACTIVE/SUSPENDED). */
    suspend fun setCourierAccountActive(userId: String, active: Boolean): ApiResult =
        api.call("PATCH", "/users/$userId", JSONObject().put("status", if (active) "ACTIVE" else "SUSPENDED"))

    // -- Onay bekleyen retler --
    suspend fun rejections(): List<Rejection> =
        api.call("GET", "/assignment/rejections?status=PENDING_APPROVAL").requireSuccess().arr().map {
            // Courier name, order code and order status become empty strings when the nested
            // object or its field is missing.
            Rejection(it.getString("id"), it.optString("reason"), it.optBoolean("free"), it.optString("businessDay"),
                it.optString("createdAt"), it.optJSONObject("courier")?.optString("name").orEmpty(),
                it.optJSONObject("order")?.optString("orderCode").orEmpty(), it.optJSONObject("order")?.optString("status").orEmpty()) }

    /**
     * approve = true posts to the approve path and false to the deny path. No body is sent.
     */
    suspend fun decideRejection(id: String, approve: Boolean): ApiResult =
        api.call("POST", "/assignment/rejections/$id/${if (approve) "approve" else "deny"}")

    // -- Kasa mutabakatı --
    suspend fun reconciliations(): List<Reconciliation> =
        api.call("GET", "/reconciliation?status=SUBMITTED").requireSuccess().arr().map {
            // Only SUBMITTED reconciliations are requested. diffKurus is taken from the server as
            // is, not computed from the expected and declared amounts.
            Reconciliation(it.getString("id"), it.optString("courierName"), it.optString("businessDay"),
                it.optLong("expectedCashKurus"), it.optLong("declaredCashKurus"), it.optLong("diffKurus"),
                it.optString("status"), it.optionalText("note"), it.optString("submittedAt")) }

    // -- Onay bekleyen sayaçlar: başvuru, belge, mutabakat ve bekleyen
    // hesap silme istekleri paralel çekilir --
    suspend fun pendingApprovalsCount(): PendingApprovalsCount = withContext(Dispatchers.Default) {
        // All four requests start before any await. Each count falls back to 0 when its own
        // request fails, so one failing source does not hide the others.
        val appsRequest = async { api.call("GET", "/courier-applications?status=NEW") }
        val docsRequest = async { api.call("GET", "/documents?status=PENDING_REVIEW") }
        val cashRequest = async { api.call("GET", "/reconciliation?status=SUBMITTED") }
        val delRequest = async { api.call("GET", "/account-deletion-requests") }
        val applications = appsRequest.await()
        val documents = docsRequest.await()
        val reconciliations = cashRequest.await()
        val deletions = delRequest.await()
        // The deletion endpoint is fetched without a status filter, so PENDING items are counted
        // here and entries that are not objects are skipped. For example, items with statuses
        // PENDING, PENDING and one other status give 2.
        val pendingDeletionCount = if (deletions.ok) buildList {
            val arr = deletions.arr()
            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue
                if (item.optString("status") == "PENDING") add(item)
            }
        }.size else 0
        // The other three counts are just the array lengths, relying on the status filter in each
        // query.
        PendingApprovalsCount(
            newApplications = if (applications.ok) applications.arr().length() else 0,
            pendingDocuments = if (documents.ok) documents.arr().length() else 0,
            pendingCash = if (reconciliations.ok) reconciliations.arr().length() else 0,
            pendingDeletions = pendingDeletionCount)
    }

    /**
     * approve picks the approve path and false picks dispute. The note is always sent, even when
     * empty.
     */
    suspend fun decideReconciliation(id: String, approve: Boolean, note: String) =
        api.call("POST", "/reconciliation/$id/${if (approve) "approve" else "dispute"}", JSONObject().put("note", note))

    // -- Yalnız çevrimiçi kurye --
    suspend fun setOnlineOnly(courierId: String, onlineOnly: Boolean) =
        api.call("PATCH", "/couriers/$courierId/online-only", JSONObject().put("onlineOnly", onlineOnly))

    /** Kurye durumunu değiştirir. */
    suspend fun updateCourierStatus(courierId: String, status: String) =
        api.call("PATCH", "/couriers/$courierId/status", JSONObject().put("status", status))

    // -- Mesajlaşma --
    suspend fun threads(): List<MessageThread> =
        api.call("GET", "/messages/threads").requireSuccess().arr().map {
            // A missing unread reads as 0, and lastText and lastAt stay null when absent.
            MessageThread(it.getString("courierId"), it.optString("courierName"), it.optionalText("lastText"),
                it.optionalText("lastAt"), it.optInt("unread")) }

    /**
     * The request caps the result at the 100 messages the query asks for; id and courierId are
     * required in each entry.
     */
    suspend fun messages(courierId: String): List<Message> =
        api.call("GET", "/messages/$courierId?limit=100").requireSuccess().arr().map {
            Message(it.getString("id"), it.getString("courierId"), it.optString("fromId"), it.optString("fromRole"),
                it.optString("fromName"), it.optString("text"), it.optString("at")) }

    /**
     * The thread is marked read with a bodyless POST.
     */
    suspend fun markRead(courierId: String) = api.call("POST", "/messages/$courierId/read")
    suspend fun send(courierId: String, text: String) =
        api.call("POST", "/messages/$courierId", JSONObject().put("text", text))

    // -- Başvurular & belgeler --
    suspend fun zones(): List<ZoneOption> =
        api.call("GET", "/zones").requireSuccess().arr().map { ZoneOption(it.getString("id"), it.optString("name")) }

    /**
     * A null or blank status requests every application with no query string.
     */
    suspend fun applications(status: String? = null): List<CourierApplication> {
        val path = "/courier-applications" + if (status.isNullOrBlank()) "" else "?status=$status"
        return api.call("GET", path).requireSuccess().arr().map {
            // The zone name comes from the nested zone object when present. status defaults to NEW
            // when the key is missing, and a missing birthYear reads as 0.
            CourierApplication(it.getString("id"), it.optString("name"), it.optString("surname"), it.optString("phone"),
                it.optionalText("email"), it.optInt("birthYear"), it.optionalText("zoneId"),
                it.optJSONObject("zone")?.let { z -> z.optionalText("name") },
                it.optionalText("employment"), it.optionalText("shiftStart"), it.optionalText("shiftEnd"), it.optionalText("license"),
                it.optionalText("vehicle"), it.optionalText("experience"), it.optionalText("taxStatus"),
                it.optionalText("note"), it.optBoolean("wantsNotifyWhenOpen"), it.optString("status", "NEW"), it.optString("createdAt")) }
    }

    /**
     * A note is added whenever it is non-null, so an empty string is sent as "". reviewDocument,
     * by contrast, skips blank notes.
     */
    suspend fun updateApplication(id: String, status: String, note: String? = null): ApiResult =
        api.call("PATCH", "/courier-applications/$id", JSONObject().put("status", status).also { j ->
            if (note != null) j.put("note", note)
        })

    /**
     * All four fields are required and sent as given. A failed accept fails through requireSuccess
     * instead of returning an ApiResult.
     */
    suspend fun acceptApplication(id: String, zoneId: String, employment: String,
                                  shiftStart: String, shiftEnd: String): AcceptResult {
        val body = JSONObject().put("zoneId", zoneId).put("employment", employment)
            .put("shiftStart", shiftStart).put("shiftEnd", shiftEnd)
        val res = api.call("POST", "/courier-applications/$id/accept", body).requireSuccess().obj()
        // The result holds the new user's login and the temporaryPassword field of the response. A
        // missing user object gives an empty login.
        return AcceptResult(res.optJSONObject("user")?.optString("login").orEmpty(),
            res.optString("temporaryPassword"))
    }

    suspend fun documents(status: String? = null): List<CourierDocumentItem> {
        val path = "/documents" + if (status.isNullOrBlank()) "" else "?status=$status"
        return api.call("GET", path).requireSuccess().arr().map { item ->
            // İnceleyen önerisi: verifierRecommendation, yoksa recommendation,
            // yoksa verifier nesnesindeki recommendation ya da status.
            val verifier = item.optJSONObject("verifier") ?: item.optJSONObject("verification")
            // The verifier object comes from the "verifier" key or, failing that, "verification".
            // For example, an item with neither top-level key and verification {"status":"OK"}
            // yields "OK".
            val recommendation = item.optionalText("verifierRecommendation")
                ?: item.optionalText("recommendation")
                ?: verifier?.optionalText("recommendation")
                ?: verifier?.optionalText("status")
            // The score uses the same two-level lookup, and JSON null counts as missing. A NaN
            // result, which optDouble gives for a non-numeric value, becomes null, while a score
            // of 0.0 is kept.
            val verifierScore = (if (item.has("verifierScore") && !item.isNull("verifierScore")) item.optDouble("verifierScore")
                else if (verifier != null && verifier.has("score") && !verifier.isNull("score")) verifier.optDouble("score")
                else null)?.takeIf { s -> !s.isNaN() }
            // A missing courier object is replaced by a CourierInfo with empty strings and a null
            // zoneId, so the document is still listed.
            CourierDocumentItem(
                id = item.getString("id"),
                courierId = item.getString("courierId"),
                type = item.optString("type"),
                mimeType = item.optString("mimeType"),
                sizeBytes = item.optLong("sizeBytes"),
                status = item.optString("status"),
                expiresAt = item.optionalText("expiresAt"),
                reviewNote = item.optionalText("reviewNote"),
                createdAt = item.optString("createdAt"),
                courier = item.optJSONObject("courier")?.let { c ->
                    CourierInfo(c.getString("id"), c.optString("name"), c.optString("login"), c.optionalText("zoneId"))
                } ?: CourierInfo("", "", "", null),
                verifierRecommendation = recommendation,
                verifierScore = verifierScore,
            )
        }
    }

    /**
     * A null or blank note is dropped, so the body may hold only status.
     */
    suspend fun reviewDocument(id: String, status: String, note: String? = null): ApiResult =
        api.call("POST", "/documents/$id/review", JSONObject().put("status", status).also { j ->
            if (!note.isNullOrBlank()) j.put("note", note) })

    // -- Adli sicil doğrulaması (yönetici elle karar verir) --
    suspend fun verifyCriminalRecord(courierId: String, status: String, note: String? = null): ApiResult =
        api.call("POST", "/documents/criminal-record/$courierId/verify", JSONObject().put("status", status).also { j ->
            if (!note.isNullOrBlank()) j.put("note", note) })

    // -- SRC belge uyum raporu. Geçerlilik tarihleri sunucudan gelir,
    // istemci yalnız sunucunun döndüğünü gösterir. --
    suspend fun srcReport(): SrcReport {
        // Each count is 0 when missing from the counts object. The counts are not recomputed from
        // the lengths of the lists below.
        val body = api.call("GET", "/documents/reports/src").requireSuccess().obj()
        val counts = body.optJSONObject("counts")
        return SrcReport(
            srcRequiredFrom = body.optionalText("srcRequiredFrom"),
            srcGraceUntil = body.optionalText("srcGraceUntil"),
            srcRequiredNow = body.optBoolean("srcRequiredNow"),
            counts = SrcCounts(
                missing = counts?.optInt("missing") ?: 0,
                pending = counts?.optInt("pending") ?: 0,
                approved = counts?.optInt("approved") ?: 0,
                total = counts?.optInt("total") ?: 0,
            ),
            missing = body.optJSONArray("missing")?.map {
                CourierNameId(it.getString("courierId"), it.optString("name"))
            } ?: emptyList(),
            pending = body.optJSONArray("pending")?.map {
                CourierNameId(it.getString("courierId"), it.optString("name"))
            } ?: emptyList(),
            approved = body.optJSONArray("approved")?.map {
                // Only approved entries carry expiresAt, which is null when absent. Entries in all
                // three lists need courierId, or getString throws.
                SrcApprovedItem(it.getString("courierId"), it.optString("name"), it.optionalText("expiresAt"))
            } ?: emptyList(),
        )
    }

    // -- Vardiya raporu ve talepleri --
    suspend fun shiftReport(weekStart: String? = null): ShiftReport {
        // Without weekStart the path has no query, and the week actually reported is read back
        // from the body's weekStart.
        val path = "/shift-requests/report" + if (weekStart.isNullOrBlank()) "" else "?weekStart=$weekStart"
        val body = api.call("GET", path).requireSuccess().obj()

        val coverageJson = body.optJSONObject("coverage")
        // Coverage only has keys for days present in the response. A missing day is left out, not
        // zeroed. For example, a body with only MON gives a map of size 1.
        val coverage = ShiftDay.entries.associateWith { day ->
            val day_ = coverageJson?.optJSONObject(day.name) ?: return@associateWith null
            // fullDay, evening and off read as 0 when missing from a present day object.
            ShiftCoverageDay(day_.optInt("fullDay"), day_.optInt("evening"), day_.optInt("off"))
        }.filterValues { it != null }.mapValues { it.value!! }

        // A missing couriers array gives an empty list. Each courier needs courierId, or getString
        // throws.
        val couriers = body.optJSONArray("couriers")?.map { c ->
            val days = c.optJSONObject("days")
            val hours = c.optJSONObject("hours")
            // days always has one key per ShiftDay, with "" for a day missing from the response.
            // Unlike coverage and hours, its size never varies.
            ShiftReportCourier(
                requestId = c.optionalText("requestId"),
                courierId = c.getString("courierId"),
                courierName = c.optString("courierName"),
                status = c.optString("status"),
                hasExplicitRequest = c.optBoolean("hasExplicitRequest"),
                note = c.optionalText("note"),
                days = ShiftDay.entries.associate { d -> d to (days?.optString(d.name) ?: "") },
                // Yalnız başlangıç ve bitişi olan günler eklenir.
                hours = buildMap {
                    for (d in ShiftDay.entries) {
                        val h = hours?.optJSONObject(d.name) ?: continue
                        // Both the startTime/endTime and the start/end key pairs are accepted, the
                        // long form first. For example, {"start":"09:00","end":"17:00"} gives
                        // "09:00" to "17:00", and a day with only a start is skipped.
                        val start = h.optionalText("startTime") ?: h.optionalText("start") ?: continue
                        val end = h.optionalText("endTime") ?: h.optionalText("end") ?: continue
                        put(d, start to end)
                    }
                },
            )
        } ?: emptyList()

        // A body without weekStart yields an empty string here.
        return ShiftReport(body.optString("weekStart"), couriers, coverage)
    }

    /**
     * The week is sent exactly as passed; its format is not checked here.
     */
    suspend fun carryOverShifts(weekStart: String): ApiResult =
        api.call("POST", "/shift-requests/carry-over", JSONObject().put("weekStart", weekStart))

    /**
     * Approve and reject send {} when the note is null or blank.
     */
    suspend fun approveShiftRequest(id: String, note: String? = null): ApiResult =
        api.call("POST", "/shift-requests/$id/approve", JSONObject().also { j ->
            if (!note.isNullOrBlank()) j.put("note", note)
        })

    suspend fun rejectShiftRequest(id: String, note: String? = null): ApiResult =
        api.call("POST", "/shift-requests/$id/reject", JSONObject().also { j ->
            if (!note.isNullOrBlank()) j.put("note", note)
        })
}

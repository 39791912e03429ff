// Test stand-in for the panel API server, not the real server: the operations routes (live
// summary, dispatch state, courier tracking, orders), users and couriers, zones, restaurants,
// platform credentials and messages, each computed from and changing the in-memory state.
package panelapi

import java.net.URI
import java.time.Instant
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import panelapi.PanelApiServer.Companion.MGMT
import panelapi.PanelApiServer.Companion.STAFF

internal val DAYS = listOf("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN")
private val HHMM = Regex("([01]\\d|2[0-3]):[0-5]\\d")
private val PAYMENT_TYPES = setOf("NAKIT", "KAPIDA_KK", "ONLINE", "YEMEK_KARTI")
private val ZONE_MODES = setOf("QUEUE", "DISPATCH", "POOL", "AUTO")
private val PLATFORM_FIELDS = listOf("baseUrl", "supplierId", "apiKey", "apiSecret", "appSecretKey", "restaurantSecretKey",
    "webhookApiKey", "chainId", "executorEmail", "courierMode")

/** Active courier accounts. */
internal fun PanelApiServer.couriers() = users.filter { it.optString("role") == "COURIER" && it.status() == "ACTIVE" }

internal fun PanelApiServer.courier(id: String) =
    users.firstOrNull { it.id() == id && it.optString("role") == "COURIER" && it.status() != "DELETED" } ?: throw HttpError(404, "Kurye bulunamadı")

internal fun PanelApiServer.nameOf(userId: String?) = userById(userId)?.optString("name")

internal fun PanelApiServer.activeOrders(courierId: String) =
    orders.filter { it.optString("courierId") == courierId && it.status() in ORDER_ACTIVE }

/** A courier's live view; an available courier with active orders is on delivery. */
internal fun PanelApiServer.tracking(u: JSONObject): JSONObject {
    val active = activeOrders(u.id())
    val duty = u.optString("duty", "OFFLINE").let { if (it == "AVAILABLE" && active.isNotEmpty()) "ON_DELIVERY" else it }
    return obj("id" to u.id(), "name" to u.optString("name"), "zoneId" to u.opt("zoneId"), "duty" to duty,
        "activeOrders" to active.size, "delivering" to active.any { it.status() == "PICKED_UP" }, "locAt" to u.opt("locAt"),
        "phone" to u.opt("phone"))
}

internal fun PanelApiServer.orderView(o: JSONObject): JSONObject =
    JSONObject(o.toString()).putOpt("restaurantName", restaurants.firstOrNull { it.id() == o.optString("restaurantId") }?.optString("name"))

/** Staff accounts are managed by ADMIN and MANAGER only, ADMIN accounts by ADMIN only. */
private fun checkManage(r: Req, targetRole: String) {
    if ((targetRole != "COURIER" && r.role !in MGMT) || (targetRole == "ADMIN" && r.role != "ADMIN")) {
        throw HttpError(403, "Bu işlem için yetkin yok")
    }
}

/** Applies the profile fields present in the body (name, zone, employment, shift, off days). */
internal fun PanelApiServer.applyProfile(u: JSONObject, r: Req) {
    r.str("name")?.let { u.put("name", it) }
    r.str("zoneId")?.let { zones.find(it, "Bölge"); u.put("zoneId", it) }
    r.str("employment")?.let { u.put("employment", it) }
    for (k in listOf("shiftStart", "shiftEnd")) r.str(k)?.let {
        if (!HHMM.matches(it)) throw HttpError(400, "Saat SS:DD biçiminde olmalı")
        u.put(k, it)
    }
    r.body.optJSONArray("offDays")?.let { a ->
        val days = (0 until a.length()).map { a.getString(it) }.distinct()
        if (days.any { it !in DAYS }) throw HttpError(400, "İzin günü geçersiz")
        u.put("offDays", JSONArray(days))
    }
}

internal fun PanelApiServer.opsRoutes() {
    route("GET", "/ops/live", STAFF) {
        val duties = couriers().map { tracking(it).getString("duty") }
        val delayed = orders.filter { it.status() == "PENDING" || it.status() == "ASSIGNED" }
            .map { it to minutesSince(it.optString("orderedAt").ifEmpty { it.getString("createdAt") }) }
            .filter { it.second > 45 }.sortedByDescending { it.second }
            .map { (o, min) ->
                obj("id" to o.id(), "orderCode" to o.optString("orderCode"), "restaurantName" to orderView(o).opt("restaurantName"),
                    "courierName" to nameOf(o.optString("courierId")), "minutes" to min)
            }
        val delivered = orders.count {
            it.status() == "DELIVERED" && it.has("deliveredAt") &&
                LocalDate.ofInstant(Instant.parse(it.getString("deliveredAt")), TZ) == LocalDate.now(TZ)
        }
        obj("couriers" to obj("available" to duties.count { it == "AVAILABLE" }, "delivering" to duties.count { it == "ON_DELIVERY" },
                "onBreak" to duties.count { it == "BREAK" }, "offline" to duties.count { it == "OFFLINE" }),
            "pending" to obj("applicationsNew" to applications.count { it.status() == "NEW" },
                "documentsPendingReview" to documents.count { it.status() == "PENDING_REVIEW" },
                "reconciliationsSubmitted" to reconciliations.count { it.status() == "SUBMITTED" },
                "shiftRequestsSubmitted" to shiftRequests.count { it.status() == "PENDING" },
                "accountDeletionPending" to deletionRequests.count { it.status() == "PENDING" }),
            "delayedOrders" to delayed, "delayedCount" to delayed.size, "today" to obj("delivered" to delivered))
    }
    // The paths the running code calls: ManagerRepository.live() reads these two.
    route("GET", "/dispatches/state", STAFF) {
        val queue = couriers().filter { it.has("branchAt") && it.optString("duty") != "OFFLINE" }.sortedBy { it.getString("branchAt") }.map { u ->
            val t = tracking(u)
            obj("courierId" to u.id(), "name" to u.optString("name"), "zoneId" to u.opt("zoneId"), "branchAt" to u.getString("branchAt"),
                "status" to t.getString("duty"), "active" to t.getInt("activeOrders"), "phone" to u.opt("phone"))
        }
        obj("waiting" to orders.filter { it.status() == "PENDING" }.sortedBy { it.optString("orderedAt") }.map { orderView(it) }, "queue" to queue)
    }
    route("GET", "/couriers/tracking", STAFF) { couriers().map { tracking(it) } }

    // -- Orders --
    route("GET", "/orders", STAFF) { r -> orders.byStatus(r).sortedByDescending { it.getString("createdAt") }.limit(r).map { orderView(it) } }
    route("GET", "/orders/{id}", STAFF) { r -> orderView(orders.find(r.params.getValue("id"), "Sipariş")) }
    route("POST", "/orders", STAFF) { r ->
        val rest = restaurants.find(r.need("restaurantId"), "Restoran")
        if (!rest.optBoolean("active")) throw HttpError(400, "Restoran aktif değil")
        val code = r.need("orderCode")
        if (orders.any { it.optString("orderCode").equals(code, ignoreCase = true) }) throw HttpError(409, "Bu sipariş kodu zaten var")
        val amount = r.body.optLong("amountKurus")
        if (amount <= 0) throw HttpError(400, "Tutar geçersiz")
        val pay = r.need("paymentType")
        if (pay !in PAYMENT_TYPES) throw HttpError(400, "Ödeme tipi geçersiz")
        val now = isoAt()
        val o = obj("id" to nextId("o"), "restaurantId" to rest.id(), "zoneId" to rest.opt("zoneId"), "orderCode" to code,
            "channel" to "MANUAL", "orderedAt" to now, "createdAt" to now, "address" to (r.body.optJSONObject("address") ?: JSONObject()),
            "customer" to (r.body.optJSONObject("customer") ?: JSONObject()), "note" to r.str("note"), "amountKurus" to amount,
            "receiptPaymentType" to pay, "status" to "PENDING", "items" to JSONArray(),
            "assignmentMode" to (zones.firstOrNull { it.id() == rest.optString("zoneId") }?.optString("mode") ?: "QUEUE"))
        orders += o
        orderView(o)
    }
    route("POST", "/orders/{id}/assign", STAFF) { r ->
        val o = orders.find(r.params.getValue("id"), "Sipariş")
        if (o.status() != "PENDING") throw HttpError(409, "Sipariş atanabilir durumda değil")
        val c = courier(r.need("courierId"))
        if (c.status() != "ACTIVE") throw HttpError(409, "Kurye hesabı aktif değil")
        if (c.optString("duty") == "OFFLINE") throw HttpError(409, "Kurye çevrimdışı")
        val max = zones.firstOrNull { it.id() == c.optString("zoneId") }?.optJSONObject("rule")?.optInt("maxConcurrent") ?: 0
        if (max > 0 && activeOrders(c.id()).size >= max) throw HttpError(409, "Kurye aynı anda en fazla $max paket taşıyabilir")
        o.put("status", "ASSIGNED").put("courierId", c.id()).put("assignmentMode", "MANUAL").put("assignedAt", isoAt())
        orderView(o)
    }
    route("POST", "/orders/{id}/unassign", STAFF) { r ->
        val o = orders.find(r.params.getValue("id"), "Sipariş")
        if (o.status() != "ASSIGNED") throw HttpError(409, "Yalnız atanmış siparişin ataması kaldırılabilir")
        o.put("status", "PENDING").remove("courierId")
        o.remove("assignedAt")
        orderView(o)
    }
    route("POST", "/orders/{id}/cancel", STAFF) { r ->
        val o = orders.find(r.params.getValue("id"), "Sipariş")
        val reason = r.str("reason") ?: ""
        if (reason.length !in 2..300) throw HttpError(400, "İptal nedeni 2-300 karakter olmalı")
        if (o.status() !in setOf("PENDING", "ASSIGNED", "PICKED_UP")) throw HttpError(409, "Sipariş iptal edilemez")
        o.put("status", "CANCELLED").put("cancelReason", reason).put("cancelledAt", isoAt())
        orderView(o)
    }

    // -- Users and couriers --
    route("GET", "/users", STAFF) { r ->
        val roles = r.query["role"]?.split(',')?.filter { it.isNotBlank() }.orEmpty()
        users.filter { it.status() != "DELETED" && (roles.isEmpty() || it.optString("role") in roles) }.map { userView(it) }
    }
    route("POST", "/users", STAFF) { r ->
        val role = r.need("role")
        if (role !in PanelApiServer.ALL_ROLES) throw HttpError(400, "Rol geçersiz")
        checkManage(r, role)
        val login = r.need("login")
        if (userByLogin(login) != null) throw HttpError(409, "Bu giriş adı kullanılıyor")
        val password = r.body.optString("password")
        if (password.length < 8) throw HttpError(400, "Şifre en az 8 karakter olmalı")
        // The password is a temporary one that the manager gives, so it must be changed at first sign-in.
        val u = obj("id" to nextId("u"), "name" to r.need("name"), "login" to login, "password" to password, "role" to role,
            "status" to "ACTIVE", "createdAt" to isoAt(), "mustChangePassword" to true, "onlineOnly" to false, "offDays" to JSONArray())
        applyProfile(u, r)
        if (role == "COURIER") {
            u.put("duty", "OFFLINE")
            if (login.all { it.isDigit() || it == '+' }) u.put("phone", login)
        }
        users += u
        userView(u)
    }
    route("PATCH", "/users/{id}", STAFF) { r ->
        val u = users.find(r.params.getValue("id"), "Kullanıcı")
        checkManage(r, u.optString("role"))
        applyProfile(u, r)
        r.str("status")?.let { st ->
            if (st !in setOf("ACTIVE", "SUSPENDED")) throw HttpError(400, "Durum geçersiz")
            if (st == "SUSPENDED" && u === r.user) throw HttpError(400, "Kendi hesabını durduramazsın")
            u.put("status", st)
            if (st == "SUSPENDED") revokeSessions(u.id())
        }
        userView(u)
    }
    route("POST", "/users/{id}/reset-password", STAFF) { r ->
        val u = users.find(r.params.getValue("id"), "Kullanıcı")
        checkManage(r, u.optString("role"))
        val password = r.body.optString("password")
        if (password.length < 8) throw HttpError(400, "Şifre en az 8 karakter olmalı")
        u.put("password", password).put("mustChangePassword", true)
        revokeSessions(u.id())
        obj("ok" to true)
    }
    route("PATCH", "/couriers/{id}/online-only", STAFF) { r ->
        val c = courier(r.params.getValue("id"))
        if (!r.body.has("onlineOnly")) throw HttpError(400, "onlineOnly gerekli")
        c.put("onlineOnly", r.body.getBoolean("onlineOnly"))
        userView(c)
    }
    route("PATCH", "/couriers/{id}/status", STAFF) { r ->
        val c = courier(r.params.getValue("id"))
        val st = r.need("status")
        if (st !in setOf("AVAILABLE", "BREAK", "OFFLINE")) throw HttpError(400, "Durum geçersiz")
        c.put("duty", st)
        if (st == "OFFLINE") c.remove("branchAt")
        tracking(c)
    }

    // -- Zones and restaurants --
    route("GET", "/zones", STAFF) { zones }
    route("PATCH", "/zones/{id}", MGMT) { r ->
        val mode = r.need("mode")
        if (mode !in ZONE_MODES) throw HttpError(400, "Atama modu geçersiz")
        zones.find(r.params.getValue("id"), "Bölge").put("mode", mode)
    }
    route("PUT", "/zones/{id}/rule", MGMT) { r ->
        val z = zones.find(r.params.getValue("id"), "Bölge")
        val rule = JSONObject()
        for (k in listOf("maxDistanceM", "maxConcurrent", "offerTimeoutSec", "freeRejectsPerDay", "prepMin")) {
            val v = r.body.optInt(k, -1)
            if (v < 0) throw HttpError(400, "$k geçersiz")
            rule.put(k, v)
        }
        val roadFactor = r.body.optDouble("roadFactor", Double.NaN)
        if (roadFactor.isNaN() || roadFactor <= 0) throw HttpError(400, "roadFactor geçersiz")
        z.put("rule", rule.put("roadFactor", roadFactor).put("routePriority", r.body.optBoolean("routePriority")))
    }
    route("GET", "/restaurants", STAFF) { restaurants }
    route("POST", "/restaurants", MGMT) { r ->
        val zoneId = r.str("zoneId")?.also { zones.find(it, "Bölge") }
        obj("id" to nextId("r"), "name" to r.need("name"), "address" to r.str("address"), "zoneId" to zoneId, "active" to true,
            "createdAt" to isoAt()).also { restaurants += it }
    }
    route("PATCH", "/restaurants/{id}", MGMT) { r ->
        val rest = restaurants.find(r.params.getValue("id"), "Restoran")
        r.str("name")?.let { rest.put("name", it) }
        if (r.body.has("address")) r.str("address")?.let { rest.put("address", it) } ?: rest.remove("address")
        r.str("zoneId")?.let { zones.find(it, "Bölge"); rest.put("zoneId", it) }
        if (r.body.has("active")) rest.put("active", r.body.getBoolean("active"))
        rest
    }

    // -- Platform credentials --
    route("GET", "/platforms/credentials/{restaurantId}/{platform}", MGMT) { r ->
        platformCredentials["${r.params["restaurantId"]}/${r.params["platform"]}"] ?: throw HttpError(404, "Kayıtlı bilgi yok")
    }
    route("PUT", "/platforms/credentials/{restaurantId}/{platform}", MGMT) { r ->
        val rest = restaurants.find(r.params.getValue("restaurantId"), "Restoran")
        val c = obj("platform" to r.params.getValue("platform"), "restaurantId" to rest.id(), "enabled" to r.body.optBoolean("enabled"),
            "updatedAt" to isoAt())
        for (k in PLATFORM_FIELDS) r.str(k)?.let { c.put(k, it) }
        platformCredentials["${rest.id()}/${c.getString("platform")}"] = c
        c
    }
    route("POST", "/platforms/test-connection", MGMT) { r ->
        // Each platform is asked only for keys its form sends: Getir's has no API Key but its two secret keys.
        val keys = if (r.str("platform") == "GETIR") listOf("appSecretKey", "restaurantSecretKey") else listOf("apiKey")
        val missing = (listOf("platform", "baseUrl") + keys).filter { r.str(it) == null }
        if (missing.isNotEmpty()) throw HttpError(400, "Eksik alan: ${missing.joinToString()}")
        val host = runCatching { URI(r.need("baseUrl")) }.getOrNull()?.takeIf { it.scheme in setOf("http", "https") }?.host
            ?: throw HttpError(400, "Adres geçersiz: ${r.need("baseUrl")}")
        obj("ok" to true, "message" to "Bağlantı başarılı: ${r.need("platform")} ($host)")
    }
    route("POST", "/platforms/pull/{restaurantId}/{platform}", MGMT) { r ->
        val rest = restaurants.find(r.params.getValue("restaurantId"), "Restoran")
        val platform = r.params.getValue("platform")
        val cfg = platformCredentials["${rest.id()}/$platform"]
        if (cfg == null || !cfg.optBoolean("enabled")) throw HttpError(409, "Bu platform bağlantısı açık değil")
        val pulled = platformInbox.filter { it.optString("restaurantId") == rest.id() && it.optString("channel") == platform }
        platformInbox.removeAll(pulled)
        for (o in pulled) {
            o.put("id", nextId("o")).put("status", "PENDING").put("createdAt", isoAt()).putOpt("zoneId", rest.opt("zoneId"))
                .put("assignmentMode", zones.firstOrNull { it.id() == rest.optString("zoneId") }?.optString("mode") ?: "QUEUE")
            orders += o
        }
        obj("pulled" to pulled.size)
    }

    // -- Messages --
    route("GET", "/messages/threads", STAFF) {
        messages.groupBy { it.getString("courierId") }.map { (courierId, list) ->
            val last = list.sortedBy { it.getString("at") }.last()
            obj("courierId" to courierId, "courierName" to nameOf(courierId), "lastText" to last.optString("text"),
                "lastAt" to last.getString("at"), "unread" to list.count { it.optString("fromRole") == "COURIER" && !it.optBoolean("read") })
        }.sortedByDescending { it.getString("lastAt") }
    }
    route("GET", "/messages/{courierId}", STAFF) { r ->
        val id = courier(r.params.getValue("courierId")).id()
        val list = messages.filter { it.getString("courierId") == id }.sortedBy { it.getString("at") }
        r.query["limit"]?.toIntOrNull()?.let { list.takeLast(it) } ?: list
    }
    route("POST", "/messages/{courierId}/read", STAFF) { r ->
        val id = courier(r.params.getValue("courierId")).id()
        val unread = messages.filter { it.getString("courierId") == id && it.optString("fromRole") == "COURIER" && !it.optBoolean("read") }
        unread.forEach { it.put("read", true) }
        obj("read" to unread.size)
    }
    route("POST", "/messages/{courierId}", STAFF) { r ->
        val c = courier(r.params.getValue("courierId"))
        val text = r.str("text") ?: throw HttpError(400, "Mesaj boş olamaz")
        if (text.length > 1000) throw HttpError(400, "Mesaj en fazla 1000 karakter olabilir")
        val u = r.user!!
        obj("id" to nextId("m"), "courierId" to c.id(), "fromId" to u.id(), "fromRole" to u.getString("role"),
            "fromName" to u.optString("name"), "text" to text, "at" to isoAt(), "read" to true).also { messages += it }
    }
}

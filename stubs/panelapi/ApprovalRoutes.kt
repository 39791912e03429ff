// Test stand-in for the panel API server, not the real server: the approval and courier-admin
// routes (applications, documents and the SRC report, cash reconciliations, account deletion
// requests, assignment rejections and stats, invoices, shift requests), computed from and
// changing the in-memory state.
package panelapi

import java.security.SecureRandom
import java.time.LocalDate
import org.json.JSONObject
import panelapi.PanelApiServer.Companion.MGMT
import panelapi.PanelApiServer.Companion.STAFF

private fun date(s: String): LocalDate = runCatching { LocalDate.parse(s) }.getOrElse { throw HttpError(400, "Tarih geçersiz: $s") }

private fun temporaryPassword(): String {
    val chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
    val rnd = SecureRandom()
    return (1..10).map { chars[rnd.nextInt(chars.length)] }.joinToString("")
}

/** Registers POST base/{id}/verb for each verb, moving a record from one of [from] to the verb's status. */
private fun PanelApiServer.decisions(base: String, list: List<JSONObject>, what: String, from: Set<String>, verbs: Map<String, String>,
                                     apply: (JSONObject, Req) -> Unit = { _, _ -> }) {
    for ((verb, status) in verbs) route("POST", "$base/{id}/$verb", MGMT) { r ->
        val item = list.find(r.params.getValue("id"), what)
        if (item.status() !in from) throw HttpError(409, "$what bu durumda değiştirilemez (${item.status()})")
        item.put("status", status).put("decidedAt", isoAt()).put("decidedBy", r.user!!.id())
        apply(item, r)
        item
    }
}

internal fun PanelApiServer.approvalRoutes() {
    // -- Courier applications --
    route("GET", "/courier-applications", MGMT) { r ->
        applications.byStatus(r).sortedByDescending { it.getString("createdAt") }.map { a ->
            JSONObject(a.toString()).putOpt("zone", zones.firstOrNull { it.id() == a.optString("zoneId") }
                ?.let { obj("id" to it.id(), "name" to it.optString("name")) })
        }
    }
    route("PATCH", "/courier-applications/{id}", MGMT) { r ->
        val a = applications.find(r.params.getValue("id"), "Başvuru")
        val st = r.need("status")
        if (st !in setOf("NEW", "CONTACTED", "REJECTED")) throw HttpError(400, "Durum geçersiz")
        if (a.status() == "ACCEPTED") throw HttpError(409, "Kabul edilmiş başvuru değiştirilemez")
        a.put("status", st).put("updatedAt", isoAt())
        if (r.body.has("note")) a.put("reviewNote", r.body.optString("note"))
        a
    }
    route("POST", "/courier-applications/{id}/accept", MGMT) { r ->
        val a = applications.find(r.params.getValue("id"), "Başvuru")
        if (a.status() !in setOf("NEW", "CONTACTED")) throw HttpError(409, "Başvuru kabul edilebilir durumda değil")
        r.need("zoneId")
        val login = a.optString("phone").filter { it.isDigit() }
        if (login.isEmpty()) throw HttpError(400, "Başvuruda telefon yok")
        if (userByLogin(login) != null) throw HttpError(409, "Bu telefonla bir hesap zaten var")
        val password = temporaryPassword()
        val u = obj("id" to nextId("u"), "name" to "${a.optString("name")} ${a.optString("surname")}".trim(), "login" to login,
            "phone" to login, "password" to password, "role" to "COURIER", "status" to "ACTIVE", "duty" to "OFFLINE",
            "offDays" to emptyList<String>(), "onlineOnly" to false, "createdAt" to isoAt(), "mustChangePassword" to true)
        applyProfile(u, r)
        users += u
        a.put("status", "ACCEPTED").put("userId", u.id()).put("updatedAt", isoAt())
        obj("user" to userView(u), "temporaryPassword" to password)
    }

    // -- Documents --
    route("GET", "/documents", MGMT) { r ->
        documents.byStatus(r).sortedByDescending { it.getString("createdAt") }.map { d ->
            JSONObject(d.toString()).putOpt("courier", userById(d.optString("courierId"))?.let {
                obj("id" to it.id(), "name" to it.optString("name"), "login" to it.optString("login"), "zoneId" to it.opt("zoneId"))
            })
        }
    }
    route("POST", "/documents/{id}/review", MGMT) { r ->
        val d = documents.find(r.params.getValue("id"), "Belge")
        val st = r.need("status")
        if (st !in setOf("APPROVED", "REJECTED")) throw HttpError(400, "Durum geçersiz")
        if (d.status() != "PENDING_REVIEW") throw HttpError(409, "Belge zaten incelendi")
        d.put("status", st).put("reviewedAt", isoAt()).put("reviewedBy", r.user!!.id())
        r.str("note")?.let { d.put("reviewNote", it) }
        d
    }
    route("POST", "/documents/criminal-record/{courierId}/verify", MGMT) { r ->
        val c = courier(r.params.getValue("courierId"))
        val st = r.need("status")
        if (st !in setOf("VERIFIED_CLEAN", "RECORD_FOUND", "UNVERIFIED")) throw HttpError(400, "Durum geçersiz")
        val docs = documents.filter { it.optString("courierId") == c.id() && it.optString("type") == "CRIMINAL_RECORD_PROOF" }
        if (docs.isEmpty()) throw HttpError(404, "Kuryenin adli sicil belgesi yok")
        val v = obj("status" to st, "note" to r.str("note"), "by" to r.user!!.optString("name"), "at" to isoAt())
        docs.forEach { it.put("verification", v) }
        obj("courierId" to c.id(), "verification" to v)
    }
    route("GET", "/documents/reports/src", MGMT) {
        val missing = mutableListOf<JSONObject>()
        val pending = mutableListOf<JSONObject>()
        val approved = mutableListOf<JSONObject>()
        val all = couriers()
        for (c in all) {
            val src = documents.filter { it.optString("courierId") == c.id() && it.optString("type") == "SRC_CERT" }
            val valid = src.firstOrNull { it.status() == "APPROVED" && it.optString("expiresAt", "9999").take(10) >= today() }
            val row = obj("courierId" to c.id(), "name" to c.optString("name"))
            when {
                valid != null -> approved += row.putOpt("expiresAt", valid.opt("expiresAt"))
                src.any { it.status() == "PENDING_REVIEW" } -> pending += row
                else -> missing += row
            }
        }
        obj("srcRequiredFrom" to srcRequiredFrom, "srcGraceUntil" to srcGraceUntil, "srcRequiredNow" to (today() >= srcGraceUntil),
            "counts" to obj("missing" to missing.size, "pending" to pending.size, "approved" to approved.size, "total" to all.size),
            "missing" to missing, "pending" to pending, "approved" to approved)
    }

    // -- Cash reconciliations; the difference is declared minus expected --
    route("GET", "/reconciliation", MGMT) { r ->
        reconciliations.byStatus(r).sortedByDescending { it.getString("submittedAt") }.map {
            JSONObject(it.toString()).put("courierName", nameOf(it.optString("courierId")).orEmpty())
                .put("diffKurus", it.optLong("declaredCashKurus") - it.optLong("expectedCashKurus"))
        }
    }
    decisions("/reconciliation", reconciliations, "Mutabakat", setOf("SUBMITTED", "DISPUTED"),
        mapOf("approve" to "APPROVED", "dispute" to "DISPUTED")) { item, r -> item.put("reviewNote", r.body.optString("note")) }

    // -- Account deletion requests; completing one deletes the account and ends its sessions --
    route("GET", "/account-deletion-requests", MGMT) { r ->
        deletionRequests.byStatus(r).sortedByDescending { it.getString("requestedAt") }.map { d ->
            val u = userById(d.getString("userId"))
            JSONObject(d.toString()).put("user", obj("id" to d.getString("userId"), "name" to u?.optString("name"),
                "login" to u?.optString("login"), "role" to u?.optString("role")))
        }
    }
    decisions("/account-deletion-requests", deletionRequests, "Silme talebi", setOf("PENDING"),
        mapOf("complete" to "COMPLETED", "reject" to "REJECTED")) { item, r ->
        if (item.status() == "COMPLETED") {
            item.put("completedAt", isoAt())
            userById(item.getString("userId"))?.let { it.put("status", "DELETED"); revokeSessions(it.id()) }
        } else r.str("reason")?.let { item.put("rejectReason", it) }
    }

    // -- Assignment rejections and stats --
    route("GET", "/assignment/rejections", MGMT) { r ->
        rejections.byStatus(r).sortedByDescending { it.getString("createdAt") }.map { j ->
            val o = orders.firstOrNull { it.id() == j.optString("orderId") }
            JSONObject(j.toString()).put("courier", obj("id" to j.optString("courierId"), "name" to nameOf(j.optString("courierId"))))
                .putOpt("order", o?.let { obj("id" to it.id(), "orderCode" to it.optString("orderCode"), "status" to it.status()) })
        }
    }
    decisions("/assignment/rejections", rejections, "Ret", setOf("PENDING_APPROVAL"), mapOf("approve" to "APPROVED", "deny" to "DENIED"))
    route("GET", "/assignment/stats", STAFF) {
        users.filter { it.optString("role") == "COURIER" && it.status() != "DELETED" }.map { u ->
            val t = tracking(u)
            val takes = orders.count { it.optString("courierId") == u.id() }
            val rj = rejections.filter { it.optString("courierId") == u.id() }
            obj("courierId" to u.id(), "name" to u.optString("name"), "zoneId" to u.opt("zoneId"), "accountStatus" to u.status(),
                "duty" to t.getString("duty"), "activeOrders" to t.getInt("activeOrders"), "takes" to takes, "rejections" to rj.size,
                "rejectRate" to if (takes + rj.size == 0) 0.0 else rj.size.toDouble() / (takes + rj.size),
                "pendingApproval" to rj.count { it.status() == "PENDING_APPROVAL" })
        }
    }

    // -- Invoices: total = packages x fee; KDV 20 %, of which 2/10 withheld (tevkifat); net after deductions --
    route("GET", "/invoices", STAFF) {
        invoices.sortedByDescending { it.getString("periodStart") }.map {
            val total = it.optInt("packageCount") * it.optLong("feeKurus")
            val kdv = total * 20 / 100
            val tevkifat = kdv * 2 / 10
            JSONObject(it.toString()).put("courierName", nameOf(it.getString("courierId")).orEmpty()).put("totalKurus", total)
                .put("matrahKurus", total).put("kdvKurus", kdv).put("tevkifatKurus", tevkifat)
                .put("netKurus", total + kdv - tevkifat - it.optLong("deductionsKurus"))
        }
    }

    // -- Shift requests; a courier without a request that week gets the slots of his profile --
    route("GET", "/shift-requests/report", STAFF) { r ->
        val week = mondayOf(r.query["weekStart"]?.let { date(it) } ?: LocalDate.now(TZ)).toString()
        val rows = couriers().map { c ->
            val req = shiftRequests.lastOrNull { it.optString("courierId") == c.id() && it.optString("weekStart") == week }
            val base = obj("courierId" to c.id(), "courierName" to c.optString("name"))
            if (req != null) {
                base.put("requestId", req.id()).put("status", req.status()).put("hasExplicitRequest", true)
                    .putOpt("note", req.opt("note")).put("days", req.getJSONObject("days")).putOpt("hours", req.opt("hours"))
            } else {
                val off = c.optJSONArray("offDays")?.let { a -> (0 until a.length()).map { a.getString(it) } }.orEmpty()
                val slot = if (c.optString("shiftStart") >= "18:00") "EVENING" else "FULL_DAY"
                val hours = if (c.has("shiftStart") && c.has("shiftEnd")) JSONObject().apply {
                    for (d in DAYS - off.toSet()) put(d, obj("start" to c.getString("shiftStart"), "end" to c.getString("shiftEnd")))
                } else null
                base.put("status", "AUTO").put("hasExplicitRequest", false).putOpt("hours", hours)
                    .put("days", JSONObject().apply { for (d in DAYS) put(d, if (d in off) "OFF" else slot) })
            }
        }
        val coverage = JSONObject()
        for (d in DAYS) {
            val slots = rows.map { it.getJSONObject("days").optString(d) }
            coverage.put(d, obj("fullDay" to slots.count { it == "FULL_DAY" }, "evening" to slots.count { it == "EVENING" },
                "off" to slots.count { it == "OFF" }))
        }
        obj("weekStart" to week, "couriers" to rows, "coverage" to coverage)
    }
    route("POST", "/shift-requests/carry-over", STAFF) { r ->
        val week = mondayOf(date(r.need("weekStart")))
        val prev = week.minusWeeks(1).toString()
        val copied = shiftRequests.filter { it.optString("weekStart") == prev && it.status() == "APPROVED" }
            .filter { old -> shiftRequests.none { it.optString("courierId") == old.optString("courierId") && it.optString("weekStart") == week.toString() } }
            .map { JSONObject(it.toString()).put("id", nextId("sr")).put("weekStart", week.toString()).put("carriedFrom", it.id()) }
        shiftRequests += copied
        obj("weekStart" to week.toString(), "created" to copied.size)
    }
    for ((verb, status) in mapOf("approve" to "APPROVED", "reject" to "REJECTED")) route("POST", "/shift-requests/{id}/$verb", STAFF) { r ->
        val s = shiftRequests.find(r.params.getValue("id"), "Vardiya talebi")
        if (s.status() == status) throw HttpError(409, "Talep zaten bu durumda")
        s.put("status", status).put("decidedAt", isoAt()).put("decidedBy", r.user!!.id())
        r.str("note")?.let { s.put("reviewNote", it) }
        s
    }
}

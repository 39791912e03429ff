/*
 * Turns the ops-live JSON response into display models for the admin panel: courier counts,
 * pending approvals, delayed orders and today's deliveries, plus label helpers for verifier badges
 * and shift days. Most values are looked up under several alternative key names, and the first
 * present, non-null key wins, so differently shaped responses parse to the same summary. intAny
 * does this lookup for integer counts. The helpers keep no state and can be called in any order.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.optionalText
import org.json.JSONArray
import org.json.JSONObject

object OpsLiveParsers {
    /** Kuryeler + pendingApprovals + geciken paketler (ops-live yanıtı). */
    fun parseOpsLive(root: JSONObject): OpsLiveSummary {
        // Counts may sit in a nested couriers or courierCounts object or directly on the root, so
        // falling back to root lets a flat response still resolve keys such as available.
        val c = root.optJSONObject("couriers") ?: root.optJSONObject("courierCounts") ?: root
        val pa = root.optJSONObject("pending") ?: root.optJSONObject("pendingApprovals") ?: root
        // today stays null when absent, and deliveredToday then reads root-level keys instead.
        val today = root.optJSONObject("today")
        // delayed is taken here only when it is an array; a numeric delayed value is read later as
        // the count.
        val delayedArr = root.optJSONArray("delayedPackages")
            ?: root.optJSONArray("delayedOrders")
            ?: root.opt("delayed") as? JSONArray
        val delayed = buildList {
            if (delayedArr != null) {
                for (i in 0 until delayedArr.length()) {
                    // Non-object entries are skipped, so the indexes used for fallback ids can
                    // have gaps.
                    val row = delayedArr.optJSONObject(i) ?: continue
                    // A row without an id uses its orderCode, then a positional d_<i>; for
                    // example, the third row with neither becomes d_2, so every row gets a
                    // non-blank id.
                    val id = row.optString("id").ifBlank { row.optString("orderCode").ifBlank { "d_$i" } }
                    add(
                        DelayedOrderSummary(
                            id = id,
                            orderCode = row.optString("orderCode").ifBlank { row.optString("code", "\u2014") },
                            restaurantName = row.optionalText("restaurantName"),
                            courierName = row.optionalText("courierName"),
                            delayMinutes = listOf("minutes", "delayMinutes", "ageMinutes").firstNotNullOfOrNull { key ->
                                if (row.has(key) && !row.isNull(key)) row.optInt(key) else null
                            } ?: 0,
                        ),
                    )
                }
            }
        }
        // A positive explicit count wins. Zero or missing falls through to a numeric delayed
        // field, then to the number of parsed rows; for example, delayedCount 0 with three rows
        // and no numeric delayed gives 3.
        val delayedCount = intAny(root, "delayedCount", "delayedOrdersCount").takeIf { it > 0 }
            ?: (root.opt("delayed") as? Number)?.toInt()
            ?: delayed.size
        // today.delivered takes priority even when it is 0. Only its absence or null sends the
        // lookup to the root-level keys, which default to 0.
        val deliveredToday = when {
            today?.has("delivered") == true && !today.isNull("delivered") -> today.optInt("delivered")
            else -> listOf("deliveredToday", "todayDelivered", "deliveredCount").firstNotNullOfOrNull { key ->
                if (root.has(key) && !root.isNull(key)) root.optInt(key) else null
            } ?: 0
        }
        // fromEndpoint is always true on this path, and every missing count becomes 0 through
        // intAny.
        return OpsLiveSummary(
            availableCouriers = intAny(c, "available", "AVAILABLE"),
            deliveringCouriers = intAny(c, "busy", "delivering", "ON_DELIVERY", "BUSY"),
            breakCouriers = intAny(c, "onBreak", "break", "BREAK"),
            offlineCouriers = intAny(c, "offline", "OFFLINE"),
            delayedCount = delayedCount,
            delayedOrders = delayed,
            deliveredToday = deliveredToday,
            pendingApplications = intAny(pa, "applicationsNew", "applications", "newApplications"),
            pendingDocuments = intAny(pa, "documentsPendingReview", "documents", "pendingDocuments"),
            pendingCash = intAny(pa, "reconciliationsSubmitted", "cash", "reconciliations", "pendingCash"),
            pendingShifts = intAny(pa, "shiftRequestsSubmitted", "shifts", "shiftRequests", "pendingShifts"),
            pendingDeletions = intAny(pa, "accountDeletionPending", "deletions", "accountDeletions", "pendingDeletions"),
            fromEndpoint = true,
        )
    }

    /**
     * A score of at most 1.0 is treated as a fraction. Both 0.87 and 87 give " %87", rounded to a
     * whole number and clamped to 0–100. An unknown recommendation with a score gives a PENDING
     * badge; with neither, there is no badge.
     */
    fun verifierBadge(recommendation: String?, score: Double?): VerifierBadgeInfo? {
        // Trimming and upper-casing make the set matching case-insensitive. A blank recommendation
        // becomes null and can only reach the score or null branches.
        val rec = recommendation?.trim()?.uppercase()?.takeIf { it.isNotBlank() }
        // Math.round on a Double returns a Long, so the 0–100 clamp works on Long values. Without
        // a score the suffix is empty.
        val scoreSuffix = score?.let { raw ->
            val pct = Math.round(if (raw <= 1.0) raw * 100 else raw).coerceIn(0, 100)
            " %$pct"
        }.orEmpty()
        // The recommendation sets are checked before the score, so a known recommendation gets its
        // badge even without a score.
        return when {
            rec in setOf("PASSED", "VERIFIED_CLEAN", "APPROVE", "PASS", "CLEAN", "AUTO_PASS", "APPROVED") ->
                VerifierBadgeInfo(
                    label = "Öneri: Onayla$scoreSuffix",
                    statusKey = "APPROVED",
                )
            rec in setOf("REJECT", "FAIL", "FRAUD", "REJECTED", "SUSPICIOUS", "RECORD_FOUND", "FAILED") ->
                VerifierBadgeInfo(
                    label = "Öneri: Reddet$scoreSuffix",
                    statusKey = "REJECTED",
                )
            rec in setOf("REVIEW", "MANUAL_REVIEW", "WARN", "UNVERIFIED", "UNCERTAIN") ->
                VerifierBadgeInfo(
                    label = "Manuel inceleme$scoreSuffix",
                    statusKey = "DISPUTED",
                )
            score != null ->
                VerifierBadgeInfo(
                    label = "Skor$scoreSuffix",
                    statusKey = "PENDING",
                )
            else -> null
        }
    }

    /**
     * OFF returns its own label before custom hours are considered. Next, a custom range is used
     * when both ends are non-blank; for example, 10:00 and 16:00 give 10:00–16:00. Otherwise the
     * fixed FULL_DAY or EVENING range applies, and anything else gives a dash.
     */
    fun shiftDayDisplay(slot: String?, customHours: Pair<String, String>?): String {
        val s = slot?.uppercase() ?: ""
        return when {
            s == "OFF" -> "\u0130zin"
            customHours != null && customHours.first.isNotBlank() && customHours.second.isNotBlank() ->
                "${customHours.first}\u2013${customHours.second}"
            s == "FULL_DAY" -> "11:00\u201323:45"
            s == "EVENING" -> "18:30\u201323:45"
            else -> "\u2014"
        }
    }

    /**
     * Returns the int under the first present, non-null key. A non-numeric value yields 0 from
     * optInt rather than moving on to the next key, and no matching key also gives 0.
     */
    private fun intAny(obj: JSONObject, vararg keys: String): Int {
        for (k in keys) {
            if (obj.has(k) && !obj.isNull(k)) return obj.optInt(k)
        }
        return 0
    }
}

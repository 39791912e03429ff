package app.braranor.panel.yonetici

import java.time.Instant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the Operasyon jobs: the /ops/live key fallbacks, the delayed count and the search match. */
@RunWith(RobolectricTestRunner::class)
class OperationsRulesTest {

    private fun parse(json: String) = OpsLiveParsers.parseOpsLive(JSONObject(json))

    private fun order(vararg fields: Pair<String, Any>): Order =
        JSONObject(mapOf("id" to "o1", "restaurantId" to "r1", "orderCode" to "A-1001", "createdAt" to Instant.now().toString()) + fields).toOrder()

    @Test fun opsLiveCountersFallBackThroughTheirKeys() {
        // Counts at the root, under their alternative keys; a missing key is 0.
        val root = parse("""{"AVAILABLE":3,"BUSY":2,"break":1,"OFFLINE":4,"todayDelivered":7,"newApplications":1,"documents":2,"pendingCash":3,"shiftRequests":4}""")
        assertEquals(listOf(3, 2, 1, 4, 7), listOf(root.availableCouriers, root.deliveringCouriers, root.breakCouriers, root.offlineCouriers, root.deliveredToday))
        assertEquals(listOf(1, 2, 3, 4, 0), listOf(root.pendingApplications, root.pendingDocuments, root.pendingCash, root.pendingShifts, root.pendingDeletions))
        assertTrue(root.fromEndpoint)
        // A nested object wins over the root, the first present key wins, and today.delivered wins even at 0.
        val nested = parse("""{"available":9,"courierCounts":{"available":1,"busy":5,"ON_DELIVERY":8},"pendingApprovals":{"accountDeletionPending":2,"deletions":6},
            "today":{"delivered":0},"deliveredToday":9}""")
        assertEquals(listOf(1, 5, 0, 2), listOf(nested.availableCouriers, nested.deliveringCouriers, nested.deliveredToday, nested.pendingDeletions))
    }

    @Test fun delayedRowsAndCount() {
        val rows = parse("""{"delayed":[{"orderCode":"A-1","minutes":50,"restaurantName":"Moda"},{"code":"B-2","delayMinutes":47},"x",{"id":"k","ageMinutes":46}]}""")
        assertEquals(listOf("A-1", "d_1", "k"), rows.delayedOrders.map { it.id })
        assertEquals(listOf("A-1", "B-2", "—"), rows.delayedOrders.map { it.orderCode })
        assertEquals(listOf(50, 47, 46), rows.delayedOrders.map { it.delayMinutes })
        assertEquals(listOf("Moda", null, null), rows.delayedOrders.map { it.restaurantName })
        // Without a count the rows are counted; an explicit count above 0 wins; an explicit 0 gives way to a numeric "delayed".
        assertEquals(3, rows.delayedCount)
        assertEquals(5, parse("""{"delayedCount":5,"delayedOrders":[{"orderCode":"A-1"}]}""").delayedCount)
        assertEquals(4, parse("""{"delayedOrdersCount":0,"delayed":4}""").delayedCount)
        assertEquals(0, parse("{}").delayedCount)
    }

    @Test fun localDelayedCountTakesWaitingOrdersOverFortyFiveMinutes() {
        fun ago(minutes: Long) = Instant.now().minusSeconds(minutes * 60).toString()
        val waiting = listOf(
            order("orderedAt" to ago(46)),
            order("orderedAt" to ago(44), "createdAt" to ago(90)),
            // Without orderedAt the creation time counts; an unreadable time never counts.
            order("createdAt" to ago(60)),
            order("orderedAt" to "dün"),
        )
        val data = ManagerRepository.LiveData(waiting, emptyList(), emptyList(), listOf(order("orderedAt" to ago(80))), false)
        assertEquals(2, computeDelayedLocal(data))
        assertEquals(0, computeDelayedLocal(null))
    }

    @Test fun searchMatchesCodeRestaurantCustomerOrAddress() {
        val o = order("restaurantName" to "Moda Burger", "customer" to JSONObject().put("name", "Zeynep Ak"),
            "address" to JSONObject().put("mahalle", "Caferağa").put("kat", "2"))
        for (q in listOf("a-10", "  MODA ", "zeynep", "caferağa", "kat 2", "")) assertTrue(q, containsSearch(o, q))
        assertFalse(containsSearch(o, "kurye"))
        // A missing restaurant or customer name is empty text, not "null".
        assertFalse(containsSearch(order(), "null"))
    }
}

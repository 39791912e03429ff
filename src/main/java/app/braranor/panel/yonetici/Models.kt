/*
 * Converts one order JSON object from the panel's API into an Order, building its nested address,
 * optional customer and item list along the way. The order and restaurant ids are required, and
 * the remaining fields fall back to empty strings, zero or whatever the core helpers return.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.array
import app.braranor.panel.core.map
import app.braranor.panel.core.objectOrEmpty
import app.braranor.panel.core.optionalText
import org.json.JSONObject

/**
 * getString throws a JSONException when id or restaurantId is absent or null, so one malformed
 * order fails the whole call instead of yielding a blank id.
 */
fun JSONObject.toOrder(): Order {
    val addr = objectOrEmpty("address")
    // optString and optLong give "" and 0 for absent status, orderCode or amountKurus. The
    // customer is null when there is no customer object. qty defaults to 1, and unitPriceKurus is
    // null when it is missing or JSON null, so 0 still means a real zero price.
    return Order(
        id = getString("id"),
        restaurantId = getString("restaurantId"),
        restaurantName = optionalText("restaurantName"),
        zoneId = optionalText("zoneId"),
        orderCode = optString("orderCode"),
        channel = optionalText("channel"),
        orderedAt = optionalText("orderedAt"),
        readyAt = optionalText("readyAt"),
        address = Address(
            mahalle = addr.optionalText("mahalle"), sokak = addr.optionalText("sokak"),
            no = addr.optionalText("no"), apt = addr.optionalText("apt"),
            kapi = addr.optionalText("kapi"), kat = addr.optionalText("kat"),
            ilce = addr.optionalText("ilce"), il = addr.optionalText("il"),
            raw = addr.optionalText("raw"),
        ),
        note = optionalText("note"),
        amountKurus = optLong("amountKurus"),
        receiptPaymentType = optString("receiptPaymentType"),
        receiptMealCardBrand = optionalText("receiptMealCardBrand"),
        status = optString("status"),
        assignmentMode = optString("assignmentMode"),
        courierId = optionalText("courierId"),
        createdAt = optString("createdAt"),
        customer = optJSONObject("customer")?.let { c ->
            Customer(name = c.optionalText("name"), phone = c.optionalText("phone"))
        },
        items = array("items").map { it ->
            OrderItem(
                name = it.optString("name"),
                qty = it.optInt("qty", 1),
                unitPriceKurus = if (it.isNull("unitPriceKurus")) null else it.optLong("unitPriceKurus"),
                note = it.optionalText("note"),
            )
        },
    )
}

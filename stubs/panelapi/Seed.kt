// Test stand-in for the panel API server, not the real server: the seed data it starts with.
// Times are relative to the start, so the waiting order A-1001 is always over 45 minutes old.
//
// Seed logins (login / password / role):
//   admin / Admin.2024 / ADMIN
//   yonetici / Yonetici.2024 / MANAGER
//   sef / Sefim.2024 / DISPATCHER
//   05321110001 / Kurye.2024 / COURIER (Ali Yılmaz, available, in the branch queue)
//   guvenli / Guvenli.2024 / MANAGER, two-factor on, no authenticator bound yet
//   yeni / Gecici.2024 / DISPATCHER, must change the password
package panelapi

import java.time.LocalDate

/**
 * Fills the server's in-memory collections with fixed demo records: zones, restaurants, users,
 * orders, a platform inbox entry and its credentials, applications, documents, reconciliations,
 * deletion requests, rejections, shift requests, invoices and messages. Times come from isoAt
 * offsets in minutes, today() and the Monday of the current week in TZ, so records keep the same
 * age relative to start-up on every run. The local helpers user, order and message add shared
 * defaults, and the extra pairs passed to user and order override those defaults. The last courier
 * is suspended by editing users.last() right after it is added. Messages are added last because
 * message looks up the sender with userById and throws if that user is missing.
 */
internal fun PanelApiServer.seed() {
    val week = mondayOf(LocalDate.now(TZ))
    zones += obj("id" to "z1", "name" to "Kadıköy", "mode" to "QUEUE", "rule" to obj("maxDistanceM" to 3000, "maxConcurrent" to 2,
        "offerTimeoutSec" to 45, "freeRejectsPerDay" to 2, "routePriority" to true, "roadFactor" to 1.3, "prepMin" to 12))
    zones += obj("id" to "z2", "name" to "Beşiktaş", "mode" to "AUTO", "rule" to obj("maxDistanceM" to 4000, "maxConcurrent" to 3,
        "offerTimeoutSec" to 30, "freeRejectsPerDay" to 1, "routePriority" to false, "roadFactor" to 1.4, "prepMin" to 15))
    restaurants += obj("id" to "r1", "name" to "Moda Burger", "address" to "Moda Cd. 12, Kadıköy", "zoneId" to "z1", "active" to true, "phone" to "02163334455")
    restaurants += obj("id" to "r2", "name" to "Çarşı Döner", "address" to "Çarşı Sk. 3, Beşiktaş", "zoneId" to "z2", "active" to true, "phone" to "02122223344")
    restaurants += obj("id" to "r3", "name" to "Eski Şube", "address" to "Bahariye Cd. 40", "zoneId" to "z1", "active" to false)

    fun user(id: String, name: String, login: String, password: String, role: String, vararg more: Pair<String, Any?>) {
        users += obj("id" to id, "name" to name, "login" to login, "password" to password, "role" to role, "status" to "ACTIVE",
            "createdAt" to isoAt(-60L * 24 * 90), "onlineOnly" to false, "offDays" to emptyList<String>(), *more)
    }
    user("u1", "Derya Admin", "admin", "Admin.2024", "ADMIN")
    user("u2", "Murat Yönetici", "yonetici", "Yonetici.2024", "MANAGER", "zoneId" to "z1")
    user("u3", "Selin Şef", "sef", "Sefim.2024", "DISPATCHER", "zoneId" to "z1")
    user("u4", "Ali Yılmaz", "05321110001", "Kurye.2024", "COURIER", "zoneId" to "z1", "phone" to "05321110001", "duty" to "AVAILABLE",
        "employment" to "FULL_TIME", "shiftStart" to "11:00", "shiftEnd" to "23:45", "offDays" to listOf("SUN"), "branchAt" to isoAt(-12), "locAt" to System.currentTimeMillis() - 60_000)
    user("u5", "Gül Güvenli", "guvenli", "Guvenli.2024", "MANAGER", "twoFactor" to true, "totpBound" to false,
        "totpSecret" to PanelApiServer.newTotpSecret())
    user("u6", "Yeni Çalışan", "yeni", "Gecici.2024", "DISPATCHER", "mustChangePassword" to true)
    user("u7", "Mehmet Demir", "05321110002", "Kurye.2024", "COURIER", "zoneId" to "z1", "phone" to "05321110002", "duty" to "AVAILABLE",
        "employment" to "FULL_TIME", "offDays" to listOf("MON"), "locAt" to System.currentTimeMillis() - 30_000)
    user("u8", "Ayşe Kaya", "05321110003", "Kurye.2024", "COURIER", "zoneId" to "z2", "phone" to "05321110003", "duty" to "BREAK",
        "employment" to "PART_TIME", "shiftStart" to "18:30", "shiftEnd" to "23:45", "branchAt" to isoAt(-25), "locAt" to System.currentTimeMillis() - 300_000)
    user("u9", "Can Öztürk", "05321110004", "Kurye.2024", "COURIER", "zoneId" to "z2", "phone" to "05321110004", "duty" to "OFFLINE",
        "employment" to "FULL_TIME", "locAt" to System.currentTimeMillis() - 86_400_000)
    user("u10", "Veli Şahin", "05321110005", "Kurye.2024", "COURIER", "zoneId" to "z2", "phone" to "05321110005", "duty" to "OFFLINE")
    users.last().put("status", "SUSPENDED")

    fun order(id: String, code: String, rest: String, zone: String, status: String, minutesAgo: Long, amount: Long, vararg more: Pair<String, Any?>) {
        orders += obj("id" to id, "orderCode" to code, "restaurantId" to rest, "zoneId" to zone, "status" to status, "channel" to "MANUAL",
            "orderedAt" to isoAt(-minutesAgo), "createdAt" to isoAt(-minutesAgo), "readyAt" to isoAt(-minutesAgo + 15), "amountKurus" to amount,
            "receiptPaymentType" to "NAKIT", "assignmentMode" to "QUEUE",
            "address" to obj("mahalle" to "Caferağa", "sokak" to "Moda Cd.", "no" to "5", "kat" to "2", "il" to "İstanbul"), *more)
    }
    val items = listOf(obj("name" to "Burger Menü", "qty" to 2, "unitPriceKurus" to 22500), obj("name" to "Ayran", "qty" to 1, "unitPriceKurus" to 3000, "note" to "Soğuk"))
    order("o1", "A-1001", "r1", "z1", "PENDING", 52, 48000, "customer" to obj("name" to "Zeynep Ak", "phone" to "05551112233"), "items" to items)
    order("o2", "A-1002", "r2", "z2", "PENDING", 8, 21000, "customer" to obj("name" to "Emre Su", "phone" to "05552223344"), "receiptPaymentType" to "KAPIDA_KK")
    order("o3", "A-1003", "r1", "z1", "ASSIGNED", 20, 33000, "customer" to obj("name" to "Ece Tan"), "courierId" to "u7")
    order("o4", "A-1004", "r1", "z1", "PICKED_UP", 35, 27500, "customer" to obj("name" to "Baran Göl", "phone" to "05553334455"), "courierId" to "u7", "receiptPaymentType" to "ONLINE")
    order("o5", "A-0990", "r2", "z2", "DELIVERED", 150, 19000, "courierId" to "u8", "deliveredAt" to isoAt(-100))
    order("o6", "A-0980", "r1", "z1", "CANCELLED", 300, 15000, "cancelReason" to "Müşteri vazgeçti")
    platformInbox += obj("restaurantId" to "r1", "channel" to "TRENDYOL", "orderCode" to "TY-5001", "orderedAt" to isoAt(-3), "amountKurus" to 31500,
        "receiptPaymentType" to "ONLINE", "customer" to obj("name" to "Okan Er"), "address" to obj("raw" to "Moda Cd. 88, Kadıköy"), "items" to emptyList<Any>())
    platformCredentials["r1/TRENDYOL"] = obj("platform" to "TRENDYOL", "restaurantId" to "r1", "baseUrl" to "https://api.platform.example",
        "supplierId" to "55001", "apiKey" to "key-r1", "apiSecret" to "secret-r1", "courierMode" to "OWN_COURIER", "enabled" to true)

    applications += obj("id" to "ap1", "name" to "Burak", "surname" to "Aydın", "phone" to "05334445566", "email" to "burak@example.com", "birthYear" to 1998,
        "zoneId" to "z1", "employment" to "FULL_TIME", "shiftStart" to "11:00", "shiftEnd" to "23:00", "license" to "A2", "vehicle" to "Motosiklet",
        "experience" to "2 yıl", "taxStatus" to "Şahıs şirketi var", "status" to "NEW", "createdAt" to isoAt(-180))
    applications += obj("id" to "ap2", "name" to "Deniz", "surname" to "Koç", "phone" to "05335556677", "birthYear" to 2001, "zoneId" to "z2",
        "employment" to "PART_TIME", "vehicle" to "Bisiklet", "note" to "Akşamları müsait", "wantsNotifyWhenOpen" to true, "status" to "CONTACTED", "createdAt" to isoAt(-3000))
    applications += obj("id" to "ap3", "name" to "Eren", "surname" to "Uçar", "phone" to "05336667788", "birthYear" to 1990, "status" to "REJECTED", "createdAt" to isoAt(-9000))

    documents += obj("id" to "d1", "courierId" to "u4", "type" to "SRC_CERT", "mimeType" to "application/pdf", "sizeBytes" to 182_000,
        "status" to "PENDING_REVIEW", "expiresAt" to "2029-05-01", "createdAt" to isoAt(-90), "verifierRecommendation" to "PASSED", "verifierScore" to 0.91)
    documents += obj("id" to "d2", "courierId" to "u8", "type" to "CRIMINAL_RECORD_PROOF", "mimeType" to "image/jpeg", "sizeBytes" to 95_000,
        "status" to "PENDING_REVIEW", "createdAt" to isoAt(-400), "verification" to obj("status" to "UNVERIFIED", "score" to 0.55))
    documents += obj("id" to "d3", "courierId" to "u7", "type" to "SRC_CERT", "mimeType" to "application/pdf", "sizeBytes" to 150_000,
        "status" to "APPROVED", "expiresAt" to "2028-01-31", "createdAt" to isoAt(-50_000))
    documents += obj("id" to "d4", "courierId" to "u7", "type" to "LICENSE_FRONT", "mimeType" to "image/jpeg", "sizeBytes" to 80_000,
        "status" to "APPROVED", "createdAt" to isoAt(-50_000))

    reconciliations += obj("id" to "rc1", "courierId" to "u7", "businessDay" to today(-1), "expectedCashKurus" to 45000, "declaredCashKurus" to 44000,
        "status" to "SUBMITTED", "note" to "Bir müşteri bozuk para vermedi", "submittedAt" to isoAt(-600))
    reconciliations += obj("id" to "rc2", "courierId" to "u4", "businessDay" to today(-1), "expectedCashKurus" to 30000, "declaredCashKurus" to 30000,
        "status" to "SUBMITTED", "submittedAt" to isoAt(-620))
    reconciliations += obj("id" to "rc3", "courierId" to "u8", "businessDay" to today(-2), "expectedCashKurus" to 12000, "declaredCashKurus" to 12000,
        "status" to "APPROVED", "submittedAt" to isoAt(-2000))

    deletionRequests += obj("id" to "dr1", "userId" to "u9", "reason" to "Şehir değiştiriyorum", "status" to "PENDING", "requestedAt" to isoAt(-240))
    deletionRequests += obj("id" to "dr2", "userId" to "u4", "reason" to "Yanlışlıkla", "status" to "REJECTED", "requestedAt" to isoAt(-5000), "rejectReason" to "Kurye vazgeçti")

    rejections += obj("id" to "rj1", "courierId" to "u4", "orderId" to "o2", "reason" to "Adres çok uzak", "free" to false, "businessDay" to today(),
        "status" to "PENDING_APPROVAL", "createdAt" to isoAt(-6))
    rejections += obj("id" to "rj2", "courierId" to "u8", "orderId" to "o5", "reason" to "Lastik patladı", "free" to true, "businessDay" to today(-1),
        "status" to "APPROVED", "createdAt" to isoAt(-1500))

    fun days(vararg slots: String) = obj(*DAYS.zip(slots.toList()).toTypedArray())
    shiftRequests += obj("id" to "sr1", "courierId" to "u4", "weekStart" to week.toString(), "status" to "PENDING", "note" to "Pazar izin istiyorum",
        "days" to days("FULL_DAY", "FULL_DAY", "EVENING", "FULL_DAY", "FULL_DAY", "EVENING", "OFF"))
    shiftRequests += obj("id" to "sr2", "courierId" to "u7", "weekStart" to week.toString(), "status" to "APPROVED",
        "days" to days("OFF", "FULL_DAY", "FULL_DAY", "FULL_DAY", "FULL_DAY", "FULL_DAY", "FULL_DAY"),
        "hours" to obj("TUE" to obj("startTime" to "12:00", "endTime" to "22:00")))
    shiftRequests += obj("id" to "sr3", "courierId" to "u8", "weekStart" to week.minusWeeks(1).toString(), "status" to "APPROVED",
        "days" to days("EVENING", "EVENING", "EVENING", "OFF", "EVENING", "EVENING", "OFF"))

    val lastMonth = LocalDate.now(TZ).withDayOfMonth(1).minusMonths(1)
    invoices += obj("id" to "inv1", "courierId" to "u7", "periodStart" to lastMonth.toString(), "periodEnd" to lastMonth.plusMonths(1).minusDays(1).toString(),
        "packageCount" to 412, "feeKurus" to 9500, "deductionsKurus" to 25000, "createdAt" to isoAt(-60L * 24 * 5))
    invoices += obj("id" to "inv2", "courierId" to "u4", "periodStart" to lastMonth.toString(), "periodEnd" to lastMonth.plusMonths(1).minusDays(1).toString(),
        "packageCount" to 268, "feeKurus" to 9500, "deductionsKurus" to 0, "createdAt" to isoAt(-60L * 24 * 5))

    fun message(id: String, courierId: String, fromId: String, minutesAgo: Long, text: String, read: Boolean) {
        val from = userById(fromId)!!
        messages += obj("id" to id, "courierId" to courierId, "fromId" to fromId, "fromRole" to from.getString("role"),
            "fromName" to from.getString("name"), "text" to text, "at" to isoAt(-minutesAgo), "read" to read)
    }
    message("m1", "u4", "u4", 40, "Merhaba, şubedeyim.", true)
    message("m2", "u4", "u2", 38, "Tamam, sıradasın.", true)
    message("m3", "u4", "u4", 5, "A-1001 hâlâ hazır değil mi?", false)
    message("m4", "u7", "u7", 15, "Müşteriye ulaşamıyorum, kapıda bekliyorum.", false)
}

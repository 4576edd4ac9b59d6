// Stand-in for the household backend that household/HouseholdGateway.kt calls: the edge functions
// functions/v1/request-device-code, device-status and sync-household, plus the functions/v1/enroll?code=
// page a user opens to sign in and approve the device. Keeps devices and received mutations in memory
// so a test can see what the server got. Listens on loopback only.
package stubs.household

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class HouseholdStandIn(private val anonKey: String? = null, val householdId: String = "household-1") {
    class Device(val id: String, val name: String, val code: String, val token: String, val expiresAt: Instant) {
        @Volatile var authorized = false
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private var server: HttpServer? = null
    val devices = CopyOnWriteArrayList<Device>()
    /** Every mutation sync-household accepted, as received (numbers as whole numbers), with the sending device's id. */
    val mutations = CopyOnWriteArrayList<Map<String, Any?>>()
    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(port: Int = 0): HouseholdStandIn = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/functions/v1/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val function = exchange.requestURI.path.substringAfterLast('/')
        if (function == "enroll") return enroll(exchange)
        if (anonKey != null && exchange.requestHeaders.getFirst("apikey") != anonKey) return reply(exchange, 401, mapOf("error" to "Invalid API key"))
        @Suppress("UNCHECKED_CAST")
        val body = whole(runCatching { json.fromJson(exchange.requestBody.readBytes().decodeToString()) }.getOrNull()) as? Map<String, Any?> ?: emptyMap()
        val device = devices.find { it.token == body["token"] }
        when (function) {
            "request-device-code" -> {
                val code = (1..8).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
                val created = Device(UUID.randomUUID().toString(), body["name"]?.toString() ?: "Device", code, UUID.randomUUID().toString(), Instant.now().plusSeconds(900))
                devices += created
                reply(exchange, 200, mapOf("device_id" to created.id, "code" to code, "token" to created.token, "expires_at" to created.expiresAt.toString()))
            }
            "device-status" -> if (device == null) reply(exchange, 401, mapOf("error" to "Unknown device token")) else reply(
                exchange, 200,
                mapOf(
                    "device_id" to device.id, "status" to if (device.authorized) "authorized" else "pending",
                    "authorized" to device.authorized, "household_id" to householdId.takeIf { device.authorized },
                ),
            )
            "sync-household" -> if (device?.authorized != true) reply(exchange, 401, mapOf("error" to "Device is not authorised")) else {
                @Suppress("UNCHECKED_CAST")
                val received = body["mutations"] as? List<Map<String, Any?>> ?: emptyList()
                mutations += received.map { it + ("device_id" to device.id) }
                reply(exchange, 200, mapOf("accepted_ids" to received.map { it["client_mutation_id"] }))
            }
            else -> reply(exchange, 404, mapOf("error" to "Function not found"))
        }
    }

    // The page a user opens after signing in: approves the device that shows this code.
    private fun enroll(exchange: HttpExchange) {
        val code = exchange.requestURI.rawQuery.orEmpty().split('&').find { it.startsWith("code=") }?.substringAfter('=')
        val device = devices.find { it.code == code && it.expiresAt.isAfter(Instant.now()) }
        device?.authorized = true
        val page = if (device == null) "<h1>Unknown or expired code</h1>" else "<h1>${device.name} joined your household</h1>"
        send(exchange, if (device == null) 404 else 200, "text/html; charset=utf-8", "<html><body>$page</body></html>")
    }

    private fun reply(exchange: HttpExchange, status: Int, body: Map<String, Any?>) =
        send(exchange, status, "application/json", json.toJson(body))

    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    // Moshi reads every JSON number as Double; whole numbers go back out as whole numbers.
    private fun whole(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.entries.associate { it.key.toString() to whole(it.value) }
        is List<*> -> value.map(::whole)
        else -> value
    }
}

/** By hand: `HouseholdStandInKt [port] [anonKey]`; prints the base URL (BuildConfig.SUPABASE_URL). */
fun main(args: Array<String>) {
    val standIn = HouseholdStandIn(args.getOrNull(1)).start(args.getOrNull(0)?.toInt() ?: 0)
    println(standIn.url)
}

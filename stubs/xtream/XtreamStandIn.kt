// Stand-in for an Xtream Codes panel, the provider that data/remote/XtreamProvider.kt reads through
// XtreamApi.kt: player_api.php (account, categories, streams, vod/series info, short EPG) and the
// /live|movie|series/USER/PASS/ID.EXT stream paths. Every answer is computed from the request and
// from catalog.json beside this file (accounts, categories, channels with programmes placed in
// minutes from now, movies, series). Listens on loopback only.
package stubs.xtream

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

private typealias Row = Map<String, Any?>

class XtreamStandIn(private val catalogFile: File = File("stubs/xtream/catalog.json")) {
    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val localTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault())
    private var server: HttpServer? = null
    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(port: Int = 0): XtreamStandIn = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        @Suppress("UNCHECKED_CAST")
        val catalog = whole(json.fromJson(catalogFile.readText())) as Row
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
        val path = exchange.requestURI.path
        if (path.endsWith("/player_api.php")) {
            send(exchange, 200, "application/json", json.toJson(playerApi(catalog, query)).toByteArray())
        } else {
            stream(exchange, catalog, path.split('/').takeLast(4))
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun playerApi(catalog: Row, q: Map<String, String>): Any? {
        val now = Instant.now().epochSecond
        // A panel answers unknown credentials with auth 0, whatever the action.
        val account = catalog.rows("accounts").firstOrNull { it["username"] == q["username"] && it["password"] == q["password"] }
            ?: return mapOf("user_info" to mapOf("auth" to 0))
        val id = q["stream_id"] ?: q["series_id"]
        val inCategory = { rows: List<Row> -> rows.filter { q["category_id"] == null || it["category_id"].toString() == q["category_id"] } }
        return when (q["action"]) {
            null -> mapOf(
                "user_info" to mapOf(
                    "username" to account["username"], "password" to account["password"], "auth" to 1,
                    "status" to account["status"], "exp_date" to (now + (account["exp_offset_days"] as Long) * 86_400).toString(),
                    "max_connections" to account["max_connections"].toString(), "active_cons" to "0",
                ),
                "server_info" to mapOf("timestamp_now" to now, "timezone" to ZoneId.systemDefault().id),
            )
            "get_live_categories" -> catalog["live_categories"]
            "get_vod_categories" -> catalog["vod_categories"]
            "get_series_categories" -> catalog["series_categories"]
            "get_live_streams" -> inCategory(catalog.rows("channels")).map { it - "programmes" }
            "get_vod_streams" -> inCategory(catalog.rows("movies")).map { it - "info" }
            "get_series" -> inCategory(catalog.rows("series")).map { it - "episodes" }
            "get_vod_info" -> catalog.rows("movies").find { it["stream_id"].toString() == id }?.let {
                mapOf("info" to (it["info"] as Row) + ("movie_image" to it["stream_icon"]), "movie_data" to it - "info")
            } ?: emptyList<Any>()
            "get_series_info" -> catalog.rows("series").find { it["series_id"].toString() == id }?.let { series ->
                val episodes = series.seasons()
                mapOf(
                    "seasons" to episodes.map { (season, seasonEpisodes) -> mapOf("season_number" to season.toLong(), "name" to "Season $season", "episode_count" to seasonEpisodes.size) },
                    "info" to series - "episodes",
                    "episodes" to episodes.mapValues { (season, seasonEpisodes) -> seasonEpisodes.map { it + ("season" to season.toLong()) } },
                )
            } ?: emptyList<Any>()
            "get_short_epg" -> {
                val channel = catalog.rows("channels").find { it["stream_id"].toString() == id }
                val listings = channel?.rows("programmes").orEmpty().mapIndexed { index, programme ->
                    val start = now / 60 * 60 + (programme["start_offset_minutes"] as Long) * 60
                    val stop = start + (programme["duration_minutes"] as Long) * 60
                    mapOf(
                        "id" to "$id-$index", "epg_id" to channel!!["epg_channel_id"], "channel_id" to channel["epg_channel_id"],
                        "title" to base64(programme["title"]), "description" to base64(programme["description"]),
                        "start" to localTime.format(Instant.ofEpochSecond(start)), "end" to localTime.format(Instant.ofEpochSecond(stop)),
                        "start_timestamp" to start, "stop_timestamp" to stop,
                        "has_archive" to if (channel["tv_archive"] == 1L && start <= now) 1 else 0,
                    )
                }.filter { (it["stop_timestamp"] as Long) > now }.take(q["limit"]?.toIntOrNull() ?: 4)
                mapOf("epg_listings" to listings)
            }
            else -> emptyList<Any>()
        }
    }

    private fun stream(exchange: HttpExchange, catalog: Row, parts: List<String>) {
        val (type, user, pass, file) = parts.takeIf { it.size == 4 } ?: return send(exchange, 404, "text/plain", ByteArray(0))
        val ids = when (type) {
            "live" -> catalog.rows("channels").map { it["stream_id"] }
            "movie" -> catalog.rows("movies").map { it["stream_id"] }
            "series" -> catalog.rows("series").flatMap { it.seasons().values.flatten() }.map { it["id"] }
            else -> emptyList()
        }
        val account = catalog.rows("accounts").find { it["username"] == user && it["password"] == pass }
        if (account == null || (account["exp_offset_days"] as Long) < 0) return send(exchange, 403, "text/plain", ByteArray(0))
        if (ids.none { it.toString() == file.substringBeforeLast('.') }) return send(exchange, 404, "text/plain", ByteArray(0))
        // Unlike a panel, this serves no real media. An m3u8 request gets a playlist with no
        // segments. Any other extension gets four 188-byte MPEG-TS packets that hold only the sync
        // byte and filler, whatever container the extension names.
        when (val extension = file.substringAfterLast('.')) {
            "m3u8" -> send(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-ENDLIST\n".toByteArray())
            else -> send(
                exchange, 200,
                mapOf("ts" to "video/mp2t", "mp4" to "video/mp4", "mkv" to "video/x-matroska")[extension] ?: "application/octet-stream",
                ByteArray(188 * 4) { if (it % 188 == 0) 0x47 else -1 },
            )
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun base64(value: Any?) = value?.let { Base64.getEncoder().encodeToString(it.toString().toByteArray()) }

    @Suppress("UNCHECKED_CAST")
    private fun Row.rows(key: String) = this[key] as? List<Row> ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    private fun Row.seasons() = this["episodes"] as? Map<String, List<Row>> ?: emptyMap()

    // Moshi reads every JSON number as Double; whole numbers go back out as whole numbers.
    private fun whole(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.entries.associate { it.key.toString() to whole(it.value) }
        is List<*> -> value.map(::whole)
        else -> value
    }
}

/** By hand: `XtreamStandInKt [port] [catalog.json]`; prints the base URL to enter as the server. */
fun main(args: Array<String>) {
    val standIn = XtreamStandIn(File(args.getOrElse(1) { "stubs/xtream/catalog.json" })).start(args.getOrNull(0)?.toInt() ?: 0)
    println(standIn.url)
}

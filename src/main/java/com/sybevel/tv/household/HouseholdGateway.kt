/*
 * Wraps three Supabase edge-function calls, for device enrollment, device status and pushing
 * queued sync mutations, each as a suspend function run on the IO dispatcher. Every call opens its
 * own HttpURLConnection, POSTs a JSON body with the anon key in the apikey header, parses the JSON
 * reply and disconnects in a finally block. requestDeviceCode returns a token string, and status
 * and pushMutations each post a token string in their request bodies.
 */
package com.sybevel.tv.household

import com.sybevel.tv.BuildConfig
import com.sybevel.tv.data.local.SyncOutboxEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

class HouseholdGateway {
    /**
     * True only when both the URL and the anon key are non-blank; requestDeviceCode and
     * pushMutations call check on it, so they throw IllegalStateException before any network work
     * when it is false.
     */
    val configured: Boolean
        get() = BuildConfig.SUPABASE_URL.isNotBlank() && BuildConfig.SUPABASE_ANON_KEY.isNotBlank()

    suspend fun requestDeviceCode(deviceName: String): EnrollmentCode = withContext(Dispatchers.IO) {
        check(configured) { "Supabase is not configured for this build." }
        val endpoint = "${BuildConfig.SUPABASE_URL}/functions/v1/request-device-code"
        val connection = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("apikey", BuildConfig.SUPABASE_ANON_KEY)
        }
        try {
            connection.outputStream.use { stream ->
                stream.write(JSONObject().put("name", deviceName).toString().toByteArray())
            }
            // The status code picks which stream holds the body; errorStream can be null, and the
            // !! then throws NullPointerException.
            val body = (if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)!!
                .bufferedReader().use { it.readText() }
            if (connection.responseCode !in 200..299) {
                // Uses the server's "error" field as the exception message, or the default text if
                // that field is absent; a body that is not a JSON object makes JSONObject throw
                // JSONException instead.
                error(JSONObject(body).optString("error", "Enrollment request failed"))
            }
            val json = JSONObject(body)
            val code = json.getString("code")
            EnrollmentCode(
                deviceId = json.getString("device_id"),
                code = code,
                token = json.getString("token"),
                expiresAt = json.getString("expires_at"),
                enrollmentUrl = "${BuildConfig.SUPABASE_URL}/functions/v1/enroll?code=$code",
            )
        } finally {
            connection.disconnect()
        }
    }

    suspend fun status(token: String): DeviceStatus = withContext(Dispatchers.IO) {
        val endpoint = "${BuildConfig.SUPABASE_URL}/functions/v1/device-status"
        val connection = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("apikey", BuildConfig.SUPABASE_ANON_KEY)
        }
        try {
            connection.outputStream.use { stream ->
                stream.write(JSONObject().put("token", token).toString().toByteArray())
            }
            // Only inputStream is read here, so a non-2xx response surfaces as the IOException
            // that HttpURLConnection throws, not as a parsed message.
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            DeviceStatus(
                deviceId = json.getString("device_id"),
                householdId = if (json.isNull("household_id")) null else json.optString("household_id").takeIf { it.isNotBlank() },
                authorized = json.getBoolean("authorized"),
            )
        } finally {
            connection.disconnect()
        }
    }

    suspend fun pushMutations(
        token: String,
        mutations: List<SyncOutboxEntity>,
    ): List<Long> = withContext(Dispatchers.IO) {
        check(configured) { "Supabase is not configured for this build." }
        // An empty batch returns an empty list without opening a connection.
        if (mutations.isEmpty()) return@withContext emptyList()

        val endpoint = "${BuildConfig.SUPABASE_URL}/functions/v1/sync-household"
        val payload = JSONArray()
        mutations.forEach { mutation ->
            val payloadElement = runCatching { JSONObject(mutation.payload) }
                .getOrElse { JSONObject().put("value", mutation.payload) }
            payload.put(
                JSONObject()
                    .put("client_mutation_id", mutation.id)
                    .put("profile_key", mutation.profileId)
                    .put("entity_type", mutation.entityType)
                    .put("entity_key", mutation.entityKey)
                    .put("operation", mutation.operation)
                    .put("payload", payloadElement)
                    .put("created_at_ms", mutation.createdAtMillis)
            )
        }
        val connection = (URL(endpoint).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            // Only this call sets timeouts: 10 seconds to connect and 15 seconds per read.
            connectTimeout = 10_000
            readTimeout = 15_000
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("apikey", BuildConfig.SUPABASE_ANON_KEY)
        }
        try {
            connection.outputStream.use { stream ->
                stream.write(JSONObject().put("token", token).put("mutations", payload).toString().toByteArray())
            }
            val body = (if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream)!!
                .bufferedReader().use { it.readText() }
            if (connection.responseCode !in 200..299) {
                // A blank or unparseable error body falls back to a message with the code, for
                // example "Household sync failed (500)".
                val serverMessage = runCatching { JSONObject(body).optString("error") }.getOrNull()
                error(serverMessage?.takeIf { it.isNotBlank() } ?: "Household sync failed (${connection.responseCode})")
            }
            acceptedMutationIds(body)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        // Pulls the numeric ids out of the "accepted_ids" array of a sync response.
        internal fun acceptedMutationIds(body: String): List<Long> {
            // Captures the text between the first "accepted_ids": [ and the next ], so
            // {"accepted_ids": [3, 7]} gives "3, 7"; a missing key yields an empty list.
            val match = Regex("\\\"accepted_ids\\\"\\s*:\\s*\\[([^]]*)]").find(body) ?: return emptyList()
            // Entries that are not integers are dropped, so [3, "x", 7] gives [3, 7].
            return match.groupValues[1].split(',').mapNotNull { it.trim().toLongOrNull() }
        }
    }
}

/*
 * Sends one blocking JSON request per call for the car flow and turns failed results into
 * driver-facing text. request builds the connection from the session's base URL, token and app
 * version, reads the normal or error stream, and folds every outcome into an ApiResult whose
 * status is 0 when no usable HTTP status came back. explain, isGone and isPinProblem then classify
 * that result by its error code or HTTP status.
 */
package com.evranix.evranix_drivers.car

import com.evranix.evranix_drivers.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.ceil

/**
 * HTTP client for the car flow's API calls, sending the Bearer token and the
 * driver app version headers.
 */
internal object CarApi {
    private const val TIMEOUT_MS = 8000

    /** Run one blocking request. Always returns a result (network failure → status 0). */
    fun request(session: CarSessionData, method: String, path: String, body: JSONObject? = null): ApiResult {
        // Declared outside the try so that finally can disconnect even when building or sending
        // the request fails.
        var conn: HttpURLConnection? = null
        return try {
            // trimEnd drops trailing slashes from the base, so path is expected to start with one:
            // a base ending in "/api/" plus "/rides" gives ".../api/rides".
            val url = URL(session.baseUrl.trimEnd('/') + path)
            conn = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                requestMethod = method
                setRequestProperty("Accept", "application/json")
                setRequestProperty("Authorization", "Bearer ${session.token}")
                setRequestProperty("X-Driver-App-Version", session.appVersion)
                setRequestProperty("X-Driver-Face-Capable", "true")
            }
            if (body != null) {
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                // The byte count, not the character count, sets the fixed length, so multi-byte
                // UTF-8 text is declared correctly.
                val bytes = body.toString().toByteArray(Charsets.UTF_8)
                conn.setFixedLengthStreamingMode(bytes.size)
                conn.outputStream.use { it.write(bytes) }
            }
            val code = conn.responseCode
            // Statuses of 400 and up carry their body on errorStream; reading inputStream there
            // would throw and lose the server's error JSON.
            val stream = if (code >= 400) conn.errorStream else conn.inputStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
            // responseCode is -1 for a reply that is not valid HTTP, and that is reported here as
            // 0; a blank body, or one that is not a JSON object, gives null json.
            ApiResult(if (code <= 0) 0 else code, if (text.isNotBlank()) runCatching { JSONObject(text) }.getOrNull() else null)
        } catch (_: Throwable) {
            ApiResult(0, null)
        } finally {
            try {
                conn?.disconnect()
            } catch (_: Throwable) {
            }
        }
    }

    /** Human-readable explanation for a failed call. */
    fun explain(r: ApiResult): String {
        fun t(id: Int): String = CarText.s(id)
        // Network failure and an unauthorized session return before the code switch, so they take
        // precedence over any code in the body.
        if (r.networkError) return t(R.string.car_net_unavailable)
        if (r.unauthorized) return t(R.string.car_net_session)
        val j = r.json
        val det = j?.optJSONObject("details")
        return when (r.code) {
            "TOO_FAR_FROM_PICKUP", "START_TOO_FAR" -> t(R.string.car_go_pickup_checkin)
            "ARRIVE_TOO_FAR" -> t(R.string.car_go_pickup_checkin)
            "TOO_FAR_FROM_DROPOFF", "COMPLETE_TOO_FAR" -> t(R.string.car_go_dropoff)
            "TOO_FAR" -> t(R.string.car_err_too_far)
            "PIN_REQUIRED", "INVALID_PIN", "WRONG_PIN", "PIN_INVALID", "PICKUP_CODE_LOCKED",
            "INVALID_SHIPMENT_CODE", "PIN_ATTEMPTS_EXCEEDED" -> t(R.string.car_pin_wrong)
            "RECIPIENT_OTP_LOCKED", "INVALID_RECIPIENT_OTP" -> t(R.string.car_otp_wrong)
            "RIDE_TAKEN" -> t(R.string.car_ride_taken)
            "IDENTITY_RECHECK" -> t(R.string.car_err_identity)
            "LIVENESS_REQUIRED", "VERIFICATION_REQUIRED", "FACE_VERIFICATION_REQUIRED", "FACE_VERIFICATION_CANCELLED",
            "DRIVER_FACE_ACCOUNT_BLOCKED" -> t(R.string.car_err_identity)
            "PREVIOUSLY_CANCELLED" -> t(R.string.car_err_earlier)
            "NO_SHOW_TOO_EARLY" -> {
                // remainingSeconds is looked up in details first, then at the top level; the
                // minutes round up and never go below 1, so 90 seconds shows 2, and when neither
                // lookup yields a value it shows 1.
                val sec = det?.let { dbl(it, "remainingSeconds") } ?: j?.let { dbl(it, "remainingSeconds") } ?: 0.0
                CarText.s(R.string.car_err_noshow_soon, maxOf(1, ceil(sec / 60.0).toInt()))
            }
            "PASSENGER_COOLDOWN" -> {
                val sec = j?.let { dbl(it, "retryAfterSeconds") }
                    ?: j?.let { dbl(it, "retryAfter") } ?: 0.0
                // Rounds up, so 61 seconds gives 2; with neither field present mm is 0 and the
                // generic cooldown text is used.
                val mm = ceil(sec / 60.0).toInt()
                if (mm > 0) CarText.s(R.string.car_err_passenger_cooldown, mm) else t(R.string.car_err_cooldown)
            }
            "DRIVER_BUSY" -> t(R.string.car_err_busy)
            "DRIVER_PENDING_APPROVAL" -> t(R.string.car_err_pending)
            "ON_DEMAND_NOT_LIVE" -> t(R.string.car_err_not_live)
            "SHUTTLE_TRIP_ACTIVE" -> t(R.string.car_err_shuttle)
            "COMMISSION_LIMIT_REACHED" -> t(R.string.car_err_commission)
            "SERVICE_NOT_ALLOWED" -> t(R.string.car_err_service)
            "SERVICE_DISABLED" -> t(R.string.car_err_not_live)
            else -> {
                // Unlisted codes fall back to the server's own message, passed through
                // CarText.shorten with 160, or to a generic retry text when that message is empty.
                val m = r.serverMessage()
                if (m.isNotEmpty()) CarText.shorten(m, 160) else t(R.string.car_err_try_later)
            }
        }
    }

    /** True when the request target is gone (taken, cooling down, 404 or 410). */
    fun isGone(r: ApiResult): Boolean =
        r.code == "RIDE_TAKEN" || r.code == "PASSENGER_COOLDOWN" ||
            r.status == 404 || r.status == 410

    /** PIN or pickup/shipment code problem that needs the driver to retype the code. */
    fun isPinProblem(r: ApiResult): Boolean = when (r.code) {
        "WRONG_PIN", "PIN_INVALID", "INVALID_SHIPMENT_CODE", "PICKUP_CODE_LOCKED",
        "INVALID_PIN", "PIN_ATTEMPTS_EXCEEDED", "PIN_REQUIRED" -> true
        else -> false
    }
}

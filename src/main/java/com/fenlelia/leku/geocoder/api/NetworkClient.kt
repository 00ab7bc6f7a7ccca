/*
 * Performs a blocking HTTPS GET and returns the response body as UTF-8 text.
 * requestFromLocationName connects, rejects any status other than 200, and hands the body stream
 * to readStream, which copies it in 1024-byte chunks. An unknown host yields null, other I/O
 * failures surface as NetworkException, and the finally block closes the stream and disconnects.
 */
package com.fenlelia.leku.geocoder.api

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.UnknownHostException

import javax.net.ssl.HttpsURLConnection

internal class NetworkClient {
    fun requestFromLocationName(urlString: String): String? {
        var result: String? = null
        var inputStream: InputStream? = null
        var conn: HttpsURLConnection? = null
        try {
            val url = URL(urlString)
            conn = url.openConnection() as HttpsURLConnection
            // Both limits are in milliseconds, so connecting and each read may wait up to 3
            // seconds.
            conn.readTimeout = 3000
            conn.connectTimeout = 3000
            conn.requestMethod = "GET"
            conn.doInput = true
            conn.connect()
            val responsecode = conn.responseCode
            if (responsecode != HttpsURLConnection.HTTP_OK) {
                throw NetworkException("HTTP error code: $responsecode")
            }
            inputStream = conn.inputStream
            if (inputStream != null) {
                result = readStream(inputStream, 1024)
            }
        } catch (ex: UnknownHostException) {
            // Host not reachable: the result stays null
        } catch (ex: IOException) {
            // UnknownHostException extends IOException, so its catch must stay above this one;
            // timeouts and other I/O errors end up here, wrapped.
            throw NetworkException(ex)
        } finally {
            inputStream?.let {
                try {
                    it.close()
                } catch (ex: IOException) {
                    throw NetworkException(ex)
                }
            }
            conn?.disconnect()
        }

        return result
    }

    private fun readStream(`is`: InputStream, streamSize: Int): String {
        var res = ""
        val buffer = ByteArray(streamSize)
        var bytesRead: Int
        val baos = ByteArrayOutputStream()
        bytesRead = `is`.read(buffer)
        while (bytesRead != -1) {
            // Writing only bytesRead bytes keeps a short last chunk clean: a 1324-byte body copies
            // 1024, then 300.
            baos.write(buffer, 0, bytesRead)
            bytesRead = `is`.read(buffer)
        }
        // Decoding once over all bytes keeps multi-byte characters split across chunks intact.
        res = baos.toString("UTF-8")
        return res
    }
}

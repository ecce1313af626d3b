/*
 * Posts each message as a UTF-8 JSON body to one fixed URL, using one HTTP client that is built
 * with the producer and shared by every call; close releases that client, so it belongs after the
 * last send.
 */
package com.drarara.mdm.datahub.datanotif.producers

import com.drarara.commons.util.http.HttpUtil
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.CloseableHttpClient
import java.nio.charset.StandardCharsets
import java.util.Properties

class RestMessageProducer(private val url: String, private val timeout: Int, private val headers: Properties) : MessageProducer {

    private val httpClient: CloseableHttpClient = HttpUtil.createHttpClient(null)

    override fun sendMessage(content: String) {
        val request = HttpPost(url).apply {
            addHeader("Content-Type", "application/json")
            // addHeader appends rather than replaces, so a Content-Type entry here adds a second
            // header; a non-String key or value fails the cast.
            headers.forEach { name, value ->
                addHeader(name as String, value as String)
            }
            // The timeout is in seconds, and each of the three limits gets it in milliseconds, so
            // 5 becomes 5000.
            config = RequestConfig.custom()
                .setConnectTimeout(timeout * 1000)
                .setConnectionRequestTimeout(timeout * 1000)
                .setSocketTimeout(timeout * 1000)
                .build()
            entity = StringEntity(content, StandardCharsets.UTF_8)
        }

        httpClient.execute(request).use { response ->
            val statusLine = response.statusLine
            // A status of 400 or more throws, and the message carries the response body, or null
            // when there is no entity.
            if (statusLine.statusCode >= 400) {
                val responseBody = response.entity?.let { it.content.bufferedReader(StandardCharsets.UTF_8).use { reader -> reader.readText() } }
                throw RuntimeException("POST request on $url failed, status code: ${statusLine.statusCode}, response body:\n$responseBody")
            }
        }
    }

    override fun close() {
        httpClient.close()
    }

}

package com.drarara.commons.util.http;

import org.apache.cxf.jaxrs.client.ClientConfiguration;
import org.apache.cxf.jaxrs.client.WebClient;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * The platform's settings for outgoing HTTP calls: timeouts in milliseconds from the system
 * properties {@value #CONNECT_TIMEOUT_PROPERTY} and {@value #RECEIVE_TIMEOUT_PROPERTY}, and the
 * JVM's proxy properties ({@code http.proxyHost}, {@code http.proxyPort}, {@code https.proxyHost},
 * {@code https.proxyPort}, {@code http.nonProxyHosts}).
 */
public final class HttpUtil {

    public static final String CONNECT_TIMEOUT_PROPERTY = "com.drarara.http.connectTimeout";
    public static final String RECEIVE_TIMEOUT_PROPERTY = "com.drarara.http.receiveTimeout";

    private static final int DEFAULT_CONNECT_TIMEOUT = 30_000;
    private static final int DEFAULT_RECEIVE_TIMEOUT = 60_000;

    private HttpUtil() {
    }

    private static int connectTimeout() {
        return Integer.getInteger(CONNECT_TIMEOUT_PROPERTY, DEFAULT_CONNECT_TIMEOUT);
    }

    private static int receiveTimeout() {
        return Integer.getInteger(RECEIVE_TIMEOUT_PROPERTY, DEFAULT_RECEIVE_TIMEOUT);
    }

    /** Applies the platform's timeouts and proxy to the client's conduit and returns its configuration. */
    public static ClientConfiguration getClientConfiguration(final WebClient pClient) {
        final ClientConfiguration configuration = WebClient.getConfig(pClient);
        final HTTPConduit conduit = configuration.getHttpConduit();
        final HTTPClientPolicy policy = conduit.getClient() != null ? conduit.getClient() : new HTTPClientPolicy();
        policy.setConnectionTimeout(connectTimeout());
        policy.setReceiveTimeout(receiveTimeout());
        final boolean https = pClient.getBaseURI() != null && "https".equalsIgnoreCase(pClient.getBaseURI().getScheme());
        final String proxyHost = System.getProperty(https ? "https.proxyHost" : "http.proxyHost");
        if (proxyHost != null && !proxyHost.isBlank()) {
            policy.setProxyServer(proxyHost);
            policy.setProxyServerPort(Integer.getInteger(https ? "https.proxyPort" : "http.proxyPort", https ? 443 : 80));
            policy.setNonProxyHosts(System.getProperty("http.nonProxyHosts"));
        }
        conduit.setClient(policy);
        return configuration;
    }

    /**
     * A new HTTP client that uses the JVM's proxy properties.
     *
     * @param pRequestConfig the default request settings; null for the platform's timeouts
     */
    public static CloseableHttpClient createHttpClient(final RequestConfig pRequestConfig) {
        final RequestConfig requestConfig = pRequestConfig != null ? pRequestConfig
                : RequestConfig.custom().setConnectTimeout(connectTimeout())
                        .setConnectionRequestTimeout(connectTimeout()).setSocketTimeout(receiveTimeout()).build();
        return HttpClientBuilder.create().useSystemProperties().setDefaultRequestConfig(requestConfig).build();
    }
}

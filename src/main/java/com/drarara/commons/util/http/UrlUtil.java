package com.drarara.commons.util.http;

import jakarta.servlet.http.HttpServletRequest;

/**
 * URL helpers for servlet requests.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    /**
     * The URL of the server as the request reached it, with the web application's context path
     * and without a trailing slash, for example {@code https://host:8443/app}.
     */
    public static String getServerBaseUrl(final HttpServletRequest pRequest) {
        final String scheme = pRequest.getScheme();
        final int port = pRequest.getServerPort();
        final boolean defaultPort = ("http".equals(scheme) && port == 80) || ("https".equals(scheme) && port == 443);
        return scheme + "://" + pRequest.getServerName() + (defaultPort ? "" : ":" + port) + pRequest.getContextPath();
    }
}

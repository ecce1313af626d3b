/*
 * Adds a long-lived Cache-Control header to responses under /rwt-resources/ before handing the
 * request on down the filter chain.
 */
package com.drarara.commons.web.configuration;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.annotation.WebFilter;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

@WebFilter(value = {"/rwt-resources/*"})
public class StaticResCacheServletFilter implements Filter {
	private static final String HEADER_CACHE_CONTROL = "Cache-Control"; //$NON-NLS-1$
	// 30 days is 30 × 86400, so the header value is "max-age=2592000".
	private static final String HEADER_CACHE_VALUE = "max-age="+TimeUnit.DAYS.toSeconds(30); //$NON-NLS-1$
	@Override
	public void init(FilterConfig pFilterConfig) throws ServletException {

	}
	@Override
	public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse, final FilterChain pChain)
			throws IOException, ServletException {

		// Assumes an HTTP response; any other response type would fail this cast.
		final HttpServletResponse response = (HttpServletResponse) pResponse;
		// Only headers set before this filter runs are respected; a downstream setHeader replaces
		// this value.
		if (!response.containsHeader(HEADER_CACHE_CONTROL)) {
			response.setHeader(HEADER_CACHE_CONTROL, HEADER_CACHE_VALUE);
		}
		pChain.doFilter(pRequest, pResponse);
	}

	@Override
	public void destroy() {
		// NOOP
	}

}

/*
 * Drives AccessLogFilter.doFilter with request and response proxies that answer only the calls
 * listed and throw on any other, so the test also fails if the filter calls another servlet
 * method. System.err is swapped for an in-memory stream around the call and restored in finally,
 * and the captured text is parsed as JSON. The chain lambda checks the request attribute and then
 * sets the status to 404, which shows the filter reads the status only after the chain returns.
 */
package com.drarara.mdm.api.rest.accesslog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * One request through AccessLogFilter with its debug logger on (slf4j-simple, which writes to
 * System.err): after the chain, one JSON line gives the endpoint, the caller's address and the
 * final status; a request without an API key names no user.
 */
class AccessLogFilterTest {

	@Test
	void writesOneJsonLineAfterTheChainWithTheFinalStatus() throws Exception {
		// Turns the filter's logger up to debug through slf4j-simple's per-logger property, which
		// is set before the filter is created.
		System.setProperty("org.slf4j.simpleLogger.log.com.drarara.xdm.rest.accesslog", "debug");
		final AccessLogFilter filter = new AccessLogFilter();
		final Map<String, Object> attributes = new HashMap<>();
		final HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> switch (method.getName()) {
					case "getRequestURI" -> "/api/rest/admin/status";
					case "getRemoteAddr" -> "10.0.0.7";
					// The request has no headers, in particular no API key, so the logged line
					// names no user.
					case "getHeader" -> null;
					// Attributes that the filter sets land in this map, so the chain can look them
					// up.
					case "setAttribute" -> attributes.put((String) args[0], args[1]);
					default -> throw new UnsupportedOperationException(method.getName());
				});
		// One-element arrays let the lambdas change values that the test reads afterwards, since
		// captured locals must be effectively final.
		final int[] status = { 200 };
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("getStatus")) {
						return status[0];
					}
					throw new UnsupportedOperationException(method.getName());
				});
		final boolean[] chainRan = { false };
		final FilterChain chain = (req, resp) -> {
			// The builder is already published for AccessLogStatusResponseFilter while the chain runs.
			assertTrue(attributes.get(RestAccessLogInfo.class.getName()) instanceof RestAccessLogInfo.Builder);
			chainRan[0] = true;
			// The status changes from 200 to 404 inside the chain, so a logged 404 shows the
			// filter read it afterwards.
			status[0] = 404;
		};

		final PrintStream err = System.err;
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			filter.doFilter(request, response, chain);
		} finally {
			System.setErr(err);
		}

		assertTrue(chainRan[0]);
		final String logged = out.toString(StandardCharsets.UTF_8).trim();
		// The logger writes a prefix before the JSON, so parsing starts at the first brace.
		final JsonNode line = new ObjectMapper().readTree(logged.substring(logged.indexOf('{')));
		assertEquals("/api/rest/admin/status", line.get("endpoint").asText());
		assertEquals("10.0.0.7", line.get("originIp").asText());
		assertEquals("404", line.get("responseCode").asText());
		// Either a JSON null or a missing userName key is accepted.
		assertTrue(line.path("userName").isNull() || line.path("userName").isMissingNode());
	}
}

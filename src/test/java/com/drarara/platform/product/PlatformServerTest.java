/*
 * Starts the platform's embedded Jetty server on a port the system picks, over a temporary web
 * directory, and checks four behaviours of the web configuration classes it wires in. These are
 * application server detection, forwarding of container session events to registered listeners,
 * cache headers on static resources, and cleanup of a configuration area under the servlet temp
 * directory. Each test builds a fresh server through the shared helper, starts it, sends real HTTP
 * requests with java.net.http and stops it in a finally block. Some checks then call a listener or
 * filter directly, passing dynamic proxies that implement the servlet interfaces.
 */
package com.drarara.platform.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.web.configuration.ConfigurationContextListener;
import com.drarara.commons.web.configuration.ContainerSessionListenerManager;
import com.drarara.commons.web.configuration.StaticResCacheServletFilter;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionIdListener;
import jakarta.servlet.http.HttpSessionListener;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

class PlatformServerTest {

	/**
	 * JUnit creates this static directory once for the whole class, so every call to the helper
	 * rewrites the same files; createDirectories and writeString do not fail when the entries
	 * already exist.
	 */
	@TempDir
	static Path webDir;

	/**
	 * When tempDir is given, it becomes the context's temp directory and is marked persistent, so
	 * Jetty keeps it on stop and the configuration-area test can inspect it afterwards; the casts
	 * expect createServer to install a ServletContextHandler.
	 */
	private static Server server(File tempDir) throws Exception {
		Files.createDirectories(webDir.resolve("rwt-resources"));
		Files.writeString(webDir.resolve("rwt-resources/x.js"), "var x;");
		Files.writeString(webDir.resolve("index.html"), "<p/>");
		final Properties settings = new Properties();
		// Port 0 makes the connector bind a free port at start; get reads the real port
		// afterwards.
		settings.setProperty("port", "0");
		settings.setProperty("web.dir", webDir.toString());
		final Server server = new PlatformServer(settings).createServer();
		if (tempDir != null) {
			((ServletContextHandler) server.getHandler()).setTempDirectory(tempDir);
			((ServletContextHandler) server.getHandler()).setTempDirectoryPersistent(true);
		}
		return server;
	}

	private static HttpResponse<String> get(Server server, String path) throws Exception {
		// getLocalPort only reports the bound port once the server has started, so get must be
		// called between start and stop.
		final int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void serverDetectionLeavesDefaultForJettyAndReadsKnownServers() throws Exception {
		final Server server = server(null);
		server.start();
		try {
			// The detection value is static and process-wide, so it is read through the class
			// rather than through a listener instance.
			assertEquals(ConfigurationContextListener.AS_DEFAULT, ConfigurationContextListener.getApplicationServerDetection());
		} finally {
			server.stop();
		}
		// The proxy answers getServerInfo and returns null for every other ServletContext method.
		final ServletContext jboss = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> "getServerInfo".equals(m.getName()) ? "WildFly Full (JBoss)" : null);
		final ConfigurationContextListener listener = new ConfigurationContextListener();
		listener.contextInitialized(new ServletContextEvent(jboss));
		assertEquals(ConfigurationContextListener.JBOSS_DETECTION, ConfigurationContextListener.getApplicationServerDetection());
		// An unknown server afterwards keeps the id already detected: only a match changes it.
		final ServletContext other = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> "getServerInfo".equals(m.getName()) ? "Other/1.0" : null);
		listener.contextInitialized(new ServletContextEvent(other));
		assertEquals(ConfigurationContextListener.JBOSS_DETECTION, ConfigurationContextListener.getApplicationServerDetection());
	}

	@Test
	void registeredSessionListenersReceiveContainerEvents() throws Exception {
		final List<String> events = new ArrayList<>();
		final HttpSessionListener created = new HttpSessionListener() {
			@Override
			public void sessionCreated(HttpSessionEvent se) {
				events.add("created");
			}
		};
		// Records whether the id handed in as the old one differs from the session's current id,
		// so the assertion proves a real change.
		final HttpSessionIdListener changed = (event, oldId) -> events.add("changed:" + !oldId.equals(event.getSession().getId()));
		// Registration goes through the static manager before the server is built, and the finally
		// block removes both listeners so they do not receive events from later tests.
		ContainerSessionListenerManager.addHttpSessionListener(created);
		ContainerSessionListenerManager.addHttpSessionIdListener(changed);
		final Server server = server(null);
		((ServletContextHandler) server.getHandler()).addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
				// Creating the session first and then changing its id yields exactly the two
				// events, in the order the assertion below expects.
				req.getSession(true);
				req.changeSessionId();
			}
		}), "/session");
		server.start();
		try {
			assertEquals(200, get(server, "/session").statusCode());
			assertEquals(List.of("created", "changed:true"), events);
		} finally {
			server.stop();
			ContainerSessionListenerManager.removeHttpSessionListener(created);
			ContainerSessionListenerManager.removeHttpSessionIdListener(changed);
		}
	}

	@Test
	void staticResourcesGetCacheHeaderUnlessOneIsSet() throws Exception {
		final Server server = server(null);
		server.start();
		try {
			// 2592000 seconds is 30 days; only the file under rwt-resources gets the header, while
			// index.html is served without one.
			assertEquals("max-age=2592000", get(server, "/rwt-resources/x.js").headers().firstValue("Cache-Control").orElse(null));
			final HttpResponse<String> other = get(server, "/index.html");
			assertEquals(200, other.statusCode());
			assertFalse(other.headers().firstValue("Cache-Control").isPresent());
		} finally {
			server.stop();
		}
		final Map<String, String> headers = new HashMap<>();
		headers.put("Cache-Control", "no-store");
		// The proxy response keeps its headers in the map, so containsHeader reports the preset
		// Cache-Control and the filter must leave "no-store" in place.
		final HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "containsHeader": return headers.containsKey(a[0]);
					case "setHeader": headers.put((String) a[0], (String) a[1]); return null;
					default: return null;
					}
				});
		new StaticResCacheServletFilter().doFilter(null, response, (req, resp) -> { });
		assertEquals("no-store", headers.get("Cache-Control"));
	}

	@Test
	void configurationAreaIsCleanedUnlessDisabled(@TempDir Path temp) throws Exception {
		final Path area = Files.createDirectories(temp.resolve("eclipse/configuration/org.eclipse.osgi"));
		Files.writeString(area.resolve("cache.txt"), "x");
		// The system property is JVM-wide, so it is cleared in finally before the second server is
		// built; otherwise that server would also skip the cleanup.
		System.setProperty("com.drarara.mdm.disableCleanConfigArea", "true");
		try {
			final Server kept = server(temp.toFile());
			kept.start();
			kept.stop();
		} finally {
			System.clearProperty("com.drarara.mdm.disableCleanConfigArea");
		}
		assertTrue(Files.exists(area.resolve("cache.txt")));
		// Without the property, start removes eclipse/configuration under the context temp
		// directory but leaves the eclipse directory itself.
		final Server server = server(temp.toFile());
		server.start();
		server.stop();
		assertFalse(Files.exists(temp.resolve("eclipse/configuration")));
		assertTrue(Files.exists(temp.resolve("eclipse")));
	}
}

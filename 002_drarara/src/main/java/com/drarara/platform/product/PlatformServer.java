package com.drarara.platform.product;

import com.drarara.commons.web.configuration.ConfigurationContextListener;
import com.drarara.commons.web.configuration.ContainerSessionListenerManager;
import com.drarara.commons.web.configuration.Mdm4192WorkaroundContextListener;
import com.drarara.commons.web.configuration.StaticResCacheServletFilter;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.annotation.WebFilter;
import jakarta.ws.rs.core.Application;

import org.apache.cxf.jaxrs.servlet.CXFNonSpringJaxrsServlet;
import org.eclipse.jetty.ee10.servlet.DefaultServlet;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * The program's start: reads one settings file (port, web folder, repository database URL, user,
 * password) and serves the platform on localhost with CXF JAX-RS on embedded Jetty.
 */
public class PlatformServer {

	/** Mount point of the REST resources. */
	public static final String REST_PATH = "/api/*";

	private final Properties settings;

	public PlatformServer(Properties settings) {
		this.settings = settings;
	}

	public static Properties loadSettings(String path) throws IOException {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		}
		return properties;
	}

	/** Builds the server with the web listeners, the filter and the REST resources, not started. */
	public Server createServer() {
		final Server server = new Server();
		final ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(Integer.parseInt(settings.getProperty("port", "8080")));
		server.addConnector(connector);

		final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// The @WebListener classes, as a servlet container would register them.
		context.addEventListener(new ConfigurationContextListener());
		context.addEventListener(new Mdm4192WorkaroundContextListener());
		context.addEventListener(new ContainerSessionListenerManager());
		// The @WebFilter, mapped to the URL patterns that its annotation names.
		for (String pattern : StaticResCacheServletFilter.class.getAnnotation(WebFilter.class).value()) {
			context.addFilter(new FilterHolder(StaticResCacheServletFilter.class), pattern,
					EnumSet.of(DispatcherType.REQUEST));
		}
		// Static files (such as /rwt-resources/*) from the web folder, as a container's default servlet.
		context.setBaseResourceAsPath(Path.of(settings.getProperty("web.dir", "web")).toAbsolutePath());
		context.addServlet(DefaultServlet.class, "/");
		final Set<Object> singletons = new LinkedHashSet<>(restComponents());
		if (!singletons.isEmpty()) {
			context.addServlet(new ServletHolder(new CXFNonSpringJaxrsServlet(new Application() {
				@Override
				public Set<Object> getSingletons() {
					return singletons;
				}
			})), REST_PATH);
		}
		server.setHandler(context);
		return server;
	}

	/** The REST resources, providers and JAX-RS filters of the parts in the build. */
	protected List<Object> restComponents() {
		return new ArrayList<>();
	}

	public static void main(String[] args) throws Exception {
		final Server server = new PlatformServer(loadSettings(args.length > 0 ? args[0] : "platform.properties"))
				.createServer();
		server.start();
		server.join();
	}
}

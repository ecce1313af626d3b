package com.drarara.platform.product;

import com.drarara.commons.web.configuration.ConfigurationContextListener;
import com.drarara.commons.web.configuration.ContainerSessionListenerManager;
import com.drarara.commons.web.configuration.Mdm4192WorkaroundContextListener;
import com.drarara.commons.web.configuration.StaticResCacheServletFilter;
import com.drarara.mdm.infra.platform.PlatformStatusCheckJaxrsFilter;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.infra.datasource.StaticPlatformDataSourceProvider;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.setup.PlatformManager;
import com.drarara.platform.setup.RepositorySetupInfo;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.setup.RepositoryType;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

/**
 * The program's start: reads one settings file (port, web folder, repository database URL, user,
 * password) and serves the platform on localhost with CXF JAX-RS on embedded Jetty.
 */
public class PlatformServer {

	/** Mount point of the REST resources. */
	public static final String REST_PATH = "/api/*";

	/** User recorded as creator or updater of the repository that the start installs or upgrades. */
	static final String SETUP_USER = "platform";

	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformServer.class);

	private final Properties settings;

	private PlatformManager platformManager;

	public PlatformServer(Properties settings) {
		this.settings = settings;
	}

	/**
	 * With a repository.url setting: the repository data source and the platform manager, which
	 * installs the repository on an empty database (without a licence key) or upgrades an older one;
	 * then the secrets service (master key from secrets.masterKey), the platform data sources that the
	 * repository stores and the repository domain, set in CoreServicesLocator, ApplicationContextImpl and
	 * MDAContext.
	 */
	public PlatformManager startPlatformManager() {
		if (platformManager == null && settings.getProperty("repository.url") != null) {
			final HikariConfig config = new HikariConfig();
			config.setJdbcUrl(settings.getProperty("repository.url"));
			config.setUsername(settings.getProperty("repository.user"));
			config.setPassword(settings.getProperty("repository.password"));
			// The engine's tasks and the repository code commit themselves.
			config.setAutoCommit(false);
			final StaticPlatformDataSourceProvider dataSources = new StaticPlatformDataSourceProvider(new HikariDataSource(config), Map.of());
			final PlatformManager manager = new PlatformManager();
			manager.bindDSProvider(dataSources);
			final RepositorySetupInfo setupInfo = manager.getRepositoryInfo();
			if (setupInfo == null) {
				manager.createRepository(RepositoryType.DESIGN, settings.getProperty("repository.name", "Repository"), null,
						new LazySemProgressMonitor(), SETUP_USER);
			} else if (setupInfo.requiresUpgrade()) {
				manager.upgradeRepository(new LazySemProgressMonitor(), SETUP_USER, false);
			}
			final SecretsManagementService secrets = new DefaultSecretsManagementService(
					Objects.requireNonNull(settings.getProperty("secrets.masterKey"), "secrets.masterKey is not set"));
			ApplicationContextImpl.instance().setSecretsManagementService(secrets);
			CoreServicesLocator.instance().setPlatformDataSourceProvider(
					new DefaultPlatformDataSourceProvider(new PlatformDataSourceApplicationService(dataSources.getRepositoryDataSource())::platformDataSources, secrets));
			final MDADomainManager domainManager = new MDADomainManager();
			domainManager.addDomain(new RepositoryDomain(dataSources.getRepositoryDataSource()));
			MDAContext.instance().setDomainManager(domainManager);
			ApplicationContextImpl.instance().setMdaDomainConfiguration(() -> domainManager);
			LOGGER.info("Repository {} ready, platform status {}", manager.getRepositoryInfo().getRepositoryName(),
					manager.getPlatformStatus());
			platformManager = manager;
		}
		return platformManager;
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
		// CXF serves nothing at all without a resource class, so the servlet is only added with one.
		if (singletons.stream().anyMatch(c -> c.getClass().isAnnotationPresent(jakarta.ws.rs.Path.class))) {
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
		final List<Object> components = new ArrayList<>();
		if (startPlatformManager() != null) {
			components.add(new JacksonJsonProvider());
			components.add(new PlatformStatusCheckJaxrsFilter(platformManager));
		}
		return components;
	}

	public static void main(String[] args) throws Exception {
		final Server server = new PlatformServer(loadSettings(args.length > 0 ? args[0] : "platform.properties"))
				.createServer();
		server.start();
		server.join();
	}
}

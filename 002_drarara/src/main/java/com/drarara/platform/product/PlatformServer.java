package com.drarara.platform.product;

import com.drarara.commons.web.configuration.ConfigurationContextListener;
import com.drarara.commons.web.configuration.ContainerSessionListenerManager;
import com.drarara.commons.web.configuration.Mdm4192WorkaroundContextListener;
import com.drarara.commons.web.configuration.StaticResCacheServletFilter;
import com.drarara.mdm.infra.locale.LocaleContextIntegrationFilter;
import com.drarara.mdm.infra.platform.PlatformStatusCheckJaxrsFilter;
import com.drarara.mdm.platform.userprofile.IdmUserProfileRepository;
import com.drarara.stubs.idm.RealmFileUserQueryService;
import com.drarara.mdm.backend.scheduling.DrararaJobFactory;
import com.drarara.mdm.backend.scheduling.QuartzSchedulerImpl;
import com.drarara.mdm.discovery.core.domain.CachingDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceDao;
import com.drarara.mdm.discovery.core.domain.DiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceConfigurationProvider;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryDataSourceRepository;
import com.drarara.mdm.discovery.core.impl.DefaultDiscoveryUserPrefsRepository;
import com.drarara.mdm.discovery.core.impl.DefaultProfilingService;
import com.drarara.mdm.discovery.restapi.resources.CronExpressionValidatorResource;
import com.drarara.mdm.discovery.restapi.resources.DiscoveryDataSourcesResource;
import com.drarara.mdm.discovery.restapi.resources.DiscoveryUserPrefsResource;
import com.drarara.mdm.discovery.restapi.resources.HomeResource;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceProvider;
import com.drarara.platform.infra.cluster.ClusterEventSupport;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.mdm.dashboard.builder.core.impexp.DefaultAppImportService;
import com.drarara.mdm.dashboard.builder.core.impexp.ZipFormatAppExportService;
import com.drarara.mdm.dashboard.builder.core.repository.DashboardObjectUserPrefsRepository;
import com.drarara.mdm.dashboard.builder.core.repository.DefaultDashboardBuilderRepository;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardAppsResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardObjectUserPrefsResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardProfileResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.PlatformDatabasesResource;
import com.drarara.mdm.dashboard.builder.restapi.resources.PlatformRolesResource;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppTemplateResolver;
import com.drarara.mdm.dashboard.core.builtin.DefaultDashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.JdbcDashboardObjectRecordDao;
import com.drarara.mdm.platform.roles.DefaultPlatformRoleProvider;
import com.drarara.mdm.platform.roles.PlatformRoleProvider;
import com.drarara.mdm.platform.security.DefaultPlatformAuthorizationsProvider;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.UIPrefsRepository;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.UIPrefsResource;
import com.drarara.mdm.datahub.services.load.DefaultLoadService;
import com.drarara.mdm.dataui.restapi.load.LoadController;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.setup.dashboard.upgrade.DashboardUpgradeService;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.infra.datasource.StaticPlatformDataSourceProvider;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.metadata.ModelDomainMetadata;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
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
import org.eclipse.jetty.ee10.servlet.security.ConstraintMapping;
import org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.Constraint;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

/**
 * The program's start: reads one settings file (port, web folder, repository database URL, user,
 * password) and serves the platform on localhost with CXF JAX-RS on embedded Jetty.
 */
public class PlatformServer {

	/** Mount point of the REST resources. */
	public static final String REST_PATH = "/api/*";

	/** Mount point of the discovery web application's REST resources. */
	public static final String DISCOVERY_PATH = "/api/discovery/*";

	/** Mount point of the dashboard builder's REST resources. */
	public static final String DASHBOARD_BUILDER_PATH = "/api/dashboard-builder/*";

	/** Mount point of the app builder's REST resources. */
	public static final String APP_BUILDER_PATH = "/api/app-builder/*";

	/** Mount point of the data UI's REST resources (DefaultLargeObjectResourceUrlProvider names it). */
	public static final String DATA_UI_PATH = "/api/internal-dataui/*";

	/** User recorded as creator or updater of the repository that the start installs or upgrades. */
	static final String SETUP_USER = "platform";

	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformServer.class);

	private final Properties settings;

	private PlatformManager platformManager;

	private DataSource repositoryDataSource;

	/** The transactions of the resources that keep their data in the repository. */
	private PlatformTransactionManager repositoryTxManager;

	/** Sets each request's locale from the signed-in user's profile, registered with every REST servlet. */
	private LocaleContextIntegrationFilter localeFilter;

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
			// The model design domain (models and their editions), whose realms read the repository's. Its
			// default metadata, as the repository schema stores the design tables' UUIDs in binary columns.
			final ModelDomainMetadata modelMetadata = new ModelDomainMetadata();
			domainManager.addDomain(new ModelDomain(modelMetadata, new ModelRealmFactory(dataSources.getRepositoryDataSource(), modelMetadata,
					(RepositoryRealm) domainManager.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null)), null));
			MDAContext.instance().setDomainManager(domainManager);
			ApplicationContextImpl.instance().setMdaDomainConfiguration(() -> domainManager);
			LOGGER.info("Repository {} ready, platform status {}", manager.getRepositoryInfo().getRepositoryName(),
					manager.getPlatformStatus());
			repositoryDataSource = dataSources.getRepositoryDataSource();
			repositoryTxManager = new DataSourceTransactionManager(repositoryDataSource);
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
		// Sign-in: HTTP Basic against the users of the realm file that the users.file setting names.
		final Path usersFile = Path.of(settings.getProperty("users.file", "users.properties")).toAbsolutePath();
		final HashLoginService loginService = new HashLoginService("platform", ResourceFactory.of(server).newResource(usersFile));
		final ConstraintMapping signedIn = new ConstraintMapping();
		signedIn.setPathSpec(REST_PATH);
		signedIn.setConstraint(Constraint.ANY_USER);
		final ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(loginService);
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(signedIn);
		context.setSecurityHandler(security);
		try {
			localeFilter = new LocaleContextIntegrationFilter(new IdmUserProfileRepository(new RealmFileUserQueryService(usersFile)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		addRestServlet(context, REST_PATH, restComponents());
		if (startPlatformManager() != null) {
			addRestServlet(context, DISCOVERY_PATH, discoveryComponents());
			addRestServlet(context, DASHBOARD_BUILDER_PATH, dashboardBuilderComponents());
			addRestServlet(context, APP_BUILDER_PATH, appBuilderComponents());
			addRestServlet(context, DATA_UI_PATH, dataUIComponents());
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

	private void addRestServlet(ServletContextHandler context, String path, List<Object> components) {
		final Set<Object> singletons = new LinkedHashSet<>(components);
		singletons.add(localeFilter);
		// CXF serves nothing at all without a resource class, so the servlet is only added with one.
		if (singletons.stream().anyMatch(c -> c.getClass().isAnnotationPresent(jakarta.ws.rs.Path.class))) {
			context.addServlet(new ServletHolder(new CXFNonSpringJaxrsServlet(new Application() {
				@Override
				public Set<Object> getSingletons() {
					return singletons;
				}
			})), path);
		}
	}

	/**
	 * The discovery resources on the repository database, with the profiling service that schedules
	 * its jobs on a Quartz scheduler of the start's own.
	 */
	protected List<Object> discoveryComponents() {
		final PlatformTransactionManager txManager = repositoryTxManager;
		final DiscoveryDataSourceRepository dataSources = new CachingDiscoveryDataSourceRepository(
				new DefaultDiscoveryDataSourceRepository(new DiscoveryDataSourceDao(repositoryDataSource), repositoryDataSource), 10);
		final PlatformDataSourceProvider platformDataSources = CoreServicesLocator.instance().getPlatformDataSourceProvider();
		final DefaultProfilingService profiling;
		try {
			final DrararaJobFactory jobFactory = new DrararaJobFactory();
			final Scheduler quartz = new StdSchedulerFactory().getScheduler();
			quartz.setJobFactory(jobFactory);
			quartz.start();
			profiling = new DefaultProfilingService(new ClusterEventSupport(), new DefaultDiscoveryDataSourceConfigurationProvider(dataSources),
					() -> repositoryDataSource, platformDataSources, platformManager, new QuartzSchedulerImpl(quartz, jobFactory));
		} catch (SchedulerException e) {
			throw new IllegalStateException(e);
		}
		return List.of(new JacksonJsonProvider(new com.drarara.mdm.discovery.restapi.jackson.RestApiObjectMappersFactory().createPayloadsObjectMapper()),
				new PlatformStatusCheckJaxrsFilter(platformManager), new HomeResource(), new CronExpressionValidatorResource(),
				new DiscoveryDataSourcesResource(txManager, dataSources, profiling),
				new DiscoveryUserPrefsResource(txManager, new DefaultDiscoveryUserPrefsRepository(repositoryDataSource)),
				new com.drarara.mdm.discovery.restapi.resources.PlatformDataSourcesResource(platformDataSources));
	}

	/**
	 * The dashboard builder resources on the repository database; privileges come from the platform
	 * roles that the repository declares.
	 */
	protected List<Object> dashboardBuilderComponents() {
		final PlatformTransactionManager txManager = repositoryTxManager;
		final PlatformRoleProvider roles = new DefaultPlatformRoleProvider(platformRoleQueryService());
		final PlatformAuthorizationsProvider authorizations = new DefaultPlatformAuthorizationsProvider(roles, platformManager);
		final JdbcDashboardObjectRecordDao dao = new JdbcDashboardObjectRecordDao(repositoryDataSource);
		final CurrentDateProvider now = Date::new;
		return List.of(new JacksonJsonProvider(new com.drarara.mdm.dashboard.builder.restapi.jackson.RestApiObjectMappersFactory().createPayloadsObjectMapper()),
				new PlatformStatusCheckJaxrsFilter(platformManager),
				new DashboardAppsResource(authorizations, new DefaultDashboardBuilderRepository(dao, now), txManager,
						new ZipFormatAppExportService(), new DefaultAppImportService(dao, new DashboardUpgradeService(), now),
						new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repositoryDataSource))),
				new PlatformRolesResource(authorizations, roles), new DashboardProfileResource(authorizations),
				new PlatformDatabasesResource(authorizations),
				new DashboardObjectUserPrefsResource(authorizations, txManager, new DashboardObjectUserPrefsRepository(repositoryDataSource)),
				new com.drarara.mdm.dashboard.builder.restapi.resources.PlatformDataSourcesResource(
						CoreServicesLocator.instance().getPlatformDataSourceProvider()));
	}

	/** The platform roles that the repository declares. */
	private static RepositoryPlatformRoleQueryService platformRoleQueryService() {
		return new RepositoryPlatformRoleQueryService(
				(RepositoryRealm) MDAContext.instance().getDomainManager().getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null));
	}

	/** The app builder's resources: the designers' preferences, kept in the repository. */
	protected List<Object> appBuilderComponents() {
		final UIPrefsResource preferences = new UIPrefsResource(new AccessApplicationServiceImpl(platformRoleQueryService()));
		preferences.setPreferencesRepository(new UIPrefsRepository(repositoryDataSource));
		return List.of(new JacksonJsonProvider(), new PlatformStatusCheckJaxrsFilter(platformManager), preferences);
	}

	/** The data UI's resources: the loads of the data locations, kept in the repository. */
	protected List<Object> dataUIComponents() {
		return List.of(new JacksonJsonProvider(), new PlatformStatusCheckJaxrsFilter(platformManager),
				new LoadController(new DefaultLoadService(repositoryDataSource)));
	}

	public static void main(String[] args) throws Exception {
		final Server server = new PlatformServer(loadSettings(args.length > 0 ? args[0] : "platform.properties"))
				.createServer();
		server.start();
		server.join();
	}
}

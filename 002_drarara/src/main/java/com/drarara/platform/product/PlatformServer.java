package com.drarara.platform.product;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.http.HttpServletRequest;
import java.security.Principal;
import java.util.Arrays;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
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
import com.drarara.mdm.dashboard.core.db.DashboardJdbcDataSourceProvider;
import com.drarara.mdm.dashboard.runtime.data.chart.memorysubtotals.InMemorySubTotalsChartDataWithSubTotalsProvider;
import com.drarara.mdm.dashboard.runtime.data.query.DefaultQueryDataProvider;
import com.drarara.mdm.dashboard.runtime.data.query.export.QueryDataExportService;
import com.drarara.mdm.dashboard.runtime.data.slicer.AttributeValuesQueryExecutor;
import com.drarara.mdm.dashboard.runtime.data.slicer.DefaultSlicerDataProvider;
import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.DefaultDashboardAppProvider;
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.chart.PivotTablePreferencesRepository;
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.dashboard.DashboardPreferencesRepository;
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.drilldown.DrilldownPreferencesRepository;
import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferencesDao;
import com.drarara.mdm.dashboard.runtime.domain.prefs.slicer.SlicerPreferencesRepository;
import com.drarara.mdm.dashboard.runtime.restapi.ChartResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardAppController;
import com.drarara.mdm.dashboard.runtime.restapi.DashboardResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.DrilldownResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.QueryResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.SlicerPreferencesResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.SqlAnalyzerResourceFactory;
import com.drarara.mdm.dashboard.runtime.restapi.core.DefaultParamConverterProvider;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.platform.infra.data.DefaultPreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.mdm.platform.roles.DefaultPlatformRoleProvider;
import com.drarara.mdm.platform.roles.PlatformRoleProvider;
import com.drarara.mdm.platform.security.DefaultPlatformAuthorizationsProvider;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.idm.service.role.RepositoryPlatformRoleQueryService;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.UIPrefsRepository;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.UIPrefsResource;
import com.drarara.mdm.appbuilder.backend.adapter.mda.MdaCandidateProviderImpl;
import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelEditionResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ModelFcoResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.ReferenceResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.RootResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.StepperResource;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.semql.SemQLModelSupportFactory;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ClientIdJaxrsFilter;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.ValueClassParamConverterProvider;
import com.drarara.mdm.appbuilder.backend.adapter.restapi.utils.WorkflowBuilderObjectMapperModule;
import com.drarara.mdm.appbuilder.backend.adapter.role.PlatformRoleCandidateProviderImpl;
import com.drarara.mdm.appbuilder.backend.core.CandidatesProviderFactory;
import com.drarara.mdm.appbuilder.backend.infra.FunctionProviderComponent;
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry;
import com.drarara.mdm.appbuilder.backend.services.FcoAccessApplicationService;
import com.drarara.mdm.appbuilder.backend.services.InternalFcoAccessService;
import com.drarara.mdm.appbuilder.backend.services.InternalModelAccessService;
import com.drarara.mdm.appbuilder.backend.services.InternalModelValidationService;
import com.drarara.mdm.appbuilder.backend.services.ModelAccessApplicationService;
import com.drarara.mdm.appbuilder.backend.services.ModelReferenceResolver;
import com.drarara.mdm.appbuilder.backend.services.ModelValidationApplicationService;
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer;
import com.drarara.mdm.platform.images.impl.BuiltinImageRepository;
import com.drarara.mdm.platform.images.impl.DbImageRepository;
import com.drarara.mdm.platform.images.impl.DefaultImageRespository;
import com.drarara.mdm.platform.restapi.resources.ImageLibraryResource;
import com.drarara.mdm.runtime.model.factory.CachingDataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.dataaccess.impl.DefaultDataAccessModelFactory;
import com.drarara.platform.md.designtime.DesignTimeController;
import com.drarara.platform.md.designtime.FormPreviewController;
import com.drarara.platform.md.designtime.FormPreviewService;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.commons.util.groovy.GroovyEvaluatorService;
import com.drarara.commons.rest.hal.HalModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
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
import com.drarara.mdm.api.infra.json.PublicRestApiModule;
import com.drarara.mdm.api.rest.accesslog.AccessLogFilter;
import com.drarara.mdm.api.rest.accesslog.AccessLogStatusResponseFilter;
import com.drarara.mdm.api.rest.errors.PublicRestAPIExceptionMapper;
import com.drarara.mdm.api.rest.platform.admin.AdminController;
import com.drarara.mdm.api.rest.platform.dashboardbuilder.DashboardBuilderDashboardAppController;
import com.drarara.mdm.platform.images.impl.BuiltinImageRepository;
import com.drarara.mdm.platform.images.impl.DbImageRepository;
import com.drarara.mdm.platform.images.impl.DefaultImageRespository;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.translation.DefaultTranslationService;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.repository.application.ApiKeyManagementService;
import com.drarara.stubs.idm.InMemoryIdentityManagement;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.annotation.WebFilter;
import jakarta.ws.rs.core.Application;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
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
import com.drarara.mdm.welcome.DefaultWelcomePageService;
import com.drarara.mdm.welcome.WelcomePageService;
import com.drarara.mdm.welcome.infra.WelcomePageConfigurationFilter;
import com.drarara.stubs.osgi.BlueprintOsgiManager;
import com.drarara.stubs.osgi.ProductBlueprintContainer;
import groovy.text.SimpleTemplateEngine;
import groovy.text.Template;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletResponse;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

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

	/**
	 * Mount point of the dashboard runtime's REST resources, beside the builder's; the resources carry
	 * their own root (DashboardAppContext.APP_BASE_URI, /dashboard-app/{appName}).
	 */
	public static final String DASHBOARD_PATH = "/api/dashboard/*";

	/** Mount point of the app builder's REST resources. */
	public static final String APP_BUILDER_PATH = "/api/app-builder/*";

	/** Mount point of the data UI's REST resources (DefaultLargeObjectResourceUrlProvider names it). */
	public static final String DATA_UI_PATH = "/api/internal-dataui/*";

	/** Mount point of the public REST API (010_api), as its access log names it (/api/rest/admin/status). */
	public static final String REST_API_PATH = "/api/rest/*";

	/** User recorded as creator or updater of the repository that the start installs or upgrades. */
	static final String SETUP_USER = "platform";

	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformServer.class);

	private final Properties settings;

	private PlatformManager platformManager;

	private DataSource repositoryDataSource;

	/** The repository data sources, which also give the repository's read-only data source. */
	private StaticPlatformDataSourceProvider repositoryDataSources;

	/** The identity management's administration (a stand-in), which also sets up its first administrator. */
	private InMemoryIdentityManagement identityManagement;

	/** The transactions of the resources that keep their data in the repository. */
	private PlatformTransactionManager repositoryTxManager;

	/** Sets each request's locale from the signed-in user's profile, registered with every REST servlet. */
	private LocaleContextIntegrationFilter localeFilter;

	private RealmFileUserQueryService realmUsers;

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
			identityManagement = new InMemoryIdentityManagement(usersFile());
			manager.bindIdmInitialSetup(identityManagement);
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
			repositoryDataSources = dataSources;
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
		final Path usersFile = usersFile();
		final HashLoginService loginService = new HashLoginService("platform", ResourceFactory.of(server).newResource(usersFile));
		// The file is read again when it changes, as the first administrator's setup adds a line to it.
		loginService.setReloadInterval(1);
		final ConstraintMapping signedIn = new ConstraintMapping();
		signedIn.setPathSpec(REST_PATH);
		signedIn.setConstraint(Constraint.ANY_USER);
		final ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(loginService);
		security.setAuthenticator(new BasicAuthenticator());
		security.addConstraintMapping(signedIn);
		context.setSecurityHandler(security);
		final RealmFileUserQueryService users = realmUsers();
		localeFilter = new LocaleContextIntegrationFilter(new IdmUserProfileRepository(users));
		// The signed-in user and its roles in the realm file, in the security context holders that the parts read.
		final FilterHolder signedInUser = new FilterHolder((request, response, chain) -> {
			final Principal user = ((HttpServletRequest) request).getUserPrincipal();
			if (user != null) {
				SecurityContextHolder.setContextWithUserAndRoles(user.getName(), users.effectiveRolesOfUsername(user.getName()));
				org.springframework.security.core.context.SecurityContextHolder.getContext().setAuthentication(
						UsernamePasswordAuthenticationToken.authenticated(user.getName(), null, List.of()));
			}
			try {
				chain.doFilter(request, response);
			} finally {
				SecurityContextHolder.clearContext();
				org.springframework.security.core.context.SecurityContextHolder.clearContext();
			}
		});
		context.addFilter(signedInUser, REST_PATH, EnumSet.of(DispatcherType.REQUEST));
		addRestServlet(context, REST_PATH, restComponents());
		if (startPlatformManager() != null) {
			addRestServlet(context, DISCOVERY_PATH, discoveryComponents());
			addRestServlet(context, DASHBOARD_BUILDER_PATH, dashboardBuilderComponents());
			addRestServlet(context, DASHBOARD_PATH, dashboardRuntimeComponents());
			addRestServlet(context, APP_BUILDER_PATH, appBuilderComponents());
			addRestServlet(context, DATA_UI_PATH, dataUIComponents());
			context.addFilter(new FilterHolder(new AccessLogFilter()), REST_API_PATH, EnumSet.of(DispatcherType.REQUEST));
			addRestServlet(context, REST_API_PATH, restApiComponents());
			addWelcomePage(context, signedInUser);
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
			components.addAll(designTimeControllers());
		}
		return components;
	}

	private void addRestServlet(ServletContextHandler context, String path, List<Object> components) {
		final List<Object> resources = new ArrayList<>();
		final List<Object> providers = new ArrayList<>(List.of(localeFilter));
		for (Object component : new LinkedHashSet<>(components)) {
			(declaresResourceMethods(component.getClass()) ? resources : providers).add(component);
		}
		// CXF serves nothing at all without a resource class, so the servlet is only added with one.
		if (!resources.isEmpty()) {
			context.addServlet(new ServletHolder(new CXFNonSpringServlet() {
				@Override
				protected void loadBus(ServletConfig servletConfig) {
					super.loadBus(servletConfig);
					final JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
					factory.setBus(getBus());
					factory.setAddress("/");
					// A resource without a class-level @Path (010's controllers) is a root at "/".
					factory.setServiceBeans(resources);
					factory.setProviders(providers);
					factory.create();
				}
			}), path);
		}
	}

	/** Whether a class has JAX-RS resource methods or locators (@Path or an HTTP method, inherited ones too). */
	private static boolean declaresResourceMethods(Class<?> type) {
		return type.isAnnotationPresent(jakarta.ws.rs.Path.class) || Arrays.stream(type.getMethods())
				.anyMatch(m -> m.isAnnotationPresent(jakarta.ws.rs.Path.class) || Arrays.stream(m.getAnnotations())
						.anyMatch(a -> a.annotationType().isAnnotationPresent(jakarta.ws.rs.HttpMethod.class)));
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

	/**
	 * The dashboard runtime resources: the applications that the dashboard builder keeps in the
	 * repository, their queries and charts read over the platform data sources (or the repository,
	 * read-only), and the users' dashboard, slicer, pivot table and drilldown preferences, kept in the
	 * repository; privileges come from the platform roles that the repository declares.
	 */
	protected List<Object> dashboardRuntimeComponents() {
		final PlatformTransactionManager txManager = repositoryTxManager;
		final PlatformAuthorizationsProvider authorizations = new DefaultPlatformAuthorizationsProvider(
				new DefaultPlatformRoleProvider(platformRoleQueryService()), platformManager);
		final DashboardAppProvider apps = new DefaultDashboardAppProvider(new JdbcDashboardObjectRecordDao(repositoryDataSource),
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repositoryDataSource)));
		final DashboardJdbcDataSourceProvider dataSources = new DashboardJdbcDataSourceProvider(
				CoreServicesLocator.instance().getPlatformDataSourceProvider(), () -> repositoryDataSource);
		final DefaultPreferenceStore preferences = (DefaultPreferenceStore) new PreferenceStoreProvider(repositoryDataSource).preferences();
		final UserProfileRepository profiles = new IdmUserProfileRepository(realmUsers());
		final com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory mappers =
				new com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory();
		final ObjectMapper paramsMapper = mappers.createParamsObjectMapper();
		final DefaultQueryDataProvider queryData = new DefaultQueryDataProvider(dataSources);
		final QueryResourceFactory queries = new QueryResourceFactory(apps, queryData,
				new QueryDataExportService(preferences, queryData, profiles), paramsMapper);
		final ChartResourceFactory charts = new ChartResourceFactory(profiles, authorizations, apps,
				new InMemorySubTotalsChartDataWithSubTotalsProvider(dataSources),
				new PivotTablePreferencesRepository(txManager, new PivotTablePreferencesDao(repositoryDataSource)),
				new DrilldownResourceFactory(new DrilldownPreferencesRepository(txManager,
						new DrilldownPreferencesDao(repositoryDataSource), preferences), queries));
		final DashboardResourceFactory dashboards = new DashboardResourceFactory(profiles,
				new DashboardPreferencesRepository(txManager, new DashboardPreferencesDao(repositoryDataSource)), authorizations, apps,
				new DefaultSlicerDataProvider(new AttributeValuesQueryExecutor(dataSources)), charts,
				new SlicerPreferencesResourceFactory(new SlicerPreferencesRepository(txManager, new SlicerPreferencesDao(repositoryDataSource))));
		return List.of(new JacksonJsonProvider(mappers.createPayloadsObjectMapper()), new DefaultParamConverterProvider(paramsMapper),
				new PlatformStatusCheckJaxrsFilter(platformManager),
				new DashboardAppController(apps, queries, dashboards, charts, new SqlAnalyzerResourceFactory(authorizations, apps, dataSources)));
	}

	private Path usersFile() {
		return Path.of(settings.getProperty("users.file", "users.properties")).toAbsolutePath();
	}

	/** The users and roles of the realm file (the stand-in user store), read once and again when the file changes. */
	private synchronized RealmFileUserQueryService realmUsers() {
		if (realmUsers == null) {
			try {
				realmUsers = new RealmFileUserQueryService(usersFile());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return realmUsers;
	}

	/**
	 * The public REST API (010_api): its JSON mapping, error mapping and access log, the platform
	 * administration and the dashboard applications. The platform runs without OSGi, so the
	 * administration's plug-in bundles have no framework to list.
	 */
	protected List<Object> restApiComponents() {
		final ConfigurationHelper configurationHelper = new ConfigurationHelper(new OsgiManager(null));
		final AccessApplicationServiceImpl access = new AccessApplicationServiceImpl(platformRoleQueryService());
		final JdbcDashboardObjectRecordDao dao = new JdbcDashboardObjectRecordDao(repositoryDataSource);
		final CurrentDateProvider now = Date::new;
		final ObjectMapper mapper = new ObjectMapper().registerModules(new GuavaModule(), new Jdk8Module(), new JavaTimeModule(),
				new KotlinModule.Builder().build(), new PublicRestApiModule());
		return List.of(new JacksonJsonProvider(mapper), new PlatformStatusCheckJaxrsFilter(platformManager),
				new PublicRestAPIExceptionMapper(), new AccessLogStatusResponseFilter(),
				new AdminController(repositoryDataSource, repositoryDataSources, platformManager, identityManagement, identityManagement,
						new PlatformDataSourceApplicationService(repositoryDataSource), identityManagement, identityManagement,
						new LicenseRepository(repositoryDataSource),
						new DefaultImageRespository(new DbImageRepository(repositoryDataSource), new BuiltinImageRepository()),
						configurationHelper, MDAContext.instance()::getDomainManager, access,
						new DefaultTranslationService(configurationHelper, repositoryDataSource, new ClusterEventSupport(), platformManager),
						new ApiKeyManagementService(MDAContext.instance()::getDomainManager),
						ApplicationContextImpl.instance().getSecretsManagementService()),
				new DashboardBuilderDashboardAppController(repositoryDataSource, platformManager, configurationHelper, access,
						repositoryTxManager, new DefaultDashboardBuilderRepository(dao, now), new ZipFormatAppExportService(),
						new DefaultAppImportService(dao, new DashboardUpgradeService(), now)));
	}

	/** The platform roles that the repository declares. */
	private static RepositoryPlatformRoleQueryService platformRoleQueryService() {
		return new RepositoryPlatformRoleQueryService(
				(RepositoryRealm) MDAContext.instance().getDomainManager().getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null));
	}

	/**
	 * The app builder's resources: the root with its links, the model editions of the model design
	 * domain, their first-class objects (kept in MTA_MODEL_FCO), references, steppers, the designers'
	 * preferences (MTA_BUILDER_USER_PREFS) and the platform's image library; privileges come from the
	 * platform roles that the repository declares.
	 */
	protected List<Object> appBuilderComponents() {
		final AccessApplicationServiceImpl access = new AccessApplicationServiceImpl(platformRoleQueryService());
		final UIPrefsResource preferences = new UIPrefsResource(access);
		preferences.setPreferencesRepository(new UIPrefsRepository(repositoryDataSource));
		final IRepositoryConfiguredMDAProvider mda = ApplicationContextImpl.instance().getMdaDomainConfiguration();
		final ModelObjectSerializer serializer = new ModelObjectSerializer();
		final DefaultFcoRepository fcos = new DefaultFcoRepository(repositoryDataSource);
		final InternalModelAccessService internalModels = new InternalModelAccessService(repositoryTxManager, fcos, serializer);
		final ModelAccessApplicationService models = new ModelAccessApplicationService(access, internalModels);
		final ModelReferenceResolver references = new ModelReferenceResolver(platformRoleQueryService(), mda);
		final CandidatesProviderFactory candidates = new CandidatesProviderFactory(new MdaCandidateProviderImpl(mda),
				new PlatformRoleCandidateProviderImpl(platformRoleQueryService()));
		final HelperRegistry helpers = appBuilderHelperRegistry(mda);
		final ModelValidationApplicationService validation = new ModelValidationApplicationService(access,
				new InternalModelValidationService(internalModels, references, candidates, helpers));
		final RootResource root = new RootResource();
		root.setSemQLModelSupportFactory(new SemQLModelSupportFactory(access, models, references, helpers));
		final ModelFcoResource fcoResource = new ModelFcoResource(mda,
				new FcoAccessApplicationService(access, new InternalFcoAccessService(repositoryTxManager, internalModels, fcos)),
				models, validation, access);
		fcoResource.setModelObjectSerializer(serializer);
		fcoResource.setModelReferenceResolver(references);
		fcoResource.setHelperRegistry(helpers);
		final ReferenceResource referenceResource = new ReferenceResource(models, access);
		referenceResource.setModelObjectSerializer(serializer);
		referenceResource.setModelReferenceResolver(references);
		referenceResource.setCandidatesProviderFactory(candidates);
		return List.of(new JacksonJsonProvider(appBuilderObjectMapper()), new ValueClassParamConverterProvider(),
				new PlatformStatusCheckJaxrsFilter(platformManager), new ClientIdJaxrsFilter(), root,
				new ModelEditionResource(mda, validation, access), fcoResource, new StepperResource(mda, access), referenceResource,
				preferences, imageLibraryResource());
	}

	/** The payloads of the app builder: HAL representations of Kotlin data classes. */
	private static ObjectMapper appBuilderObjectMapper() {
		return new ObjectMapper().registerModules(new KotlinModule.Builder().build(), new HalModule(),
				new WorkflowBuilderObjectMapperModule());
	}

	/**
	 * The helpers of the app builder's validations and SemQL editor: function providers over a Groovy
	 * evaluator of the start's own, data access models from the builtin metadata templates.
	 */
	private HelperRegistry appBuilderHelperRegistry(IRepositoryConfiguredMDAProvider mda) {
		final FunctionProviderComponent functions = new FunctionProviderComponent();
		functions.setGroovyEvaluatorService(new GroovyEvaluatorService(PlatformServer.class.getClassLoader(), null,
				GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED));
		return new HelperRegistry(mda, repositoryDataSource, functions,
				new CachingDataAccessModelFactory(new DefaultDataAccessModelFactory(new TemplateMetadataRegistryFactory())));
	}

	/** The image library: the custom images of the repository (MTA_ASSET) and the builtin ones. */
	private ImageLibraryResource imageLibraryResource() {
		return new ImageLibraryResource(new DefaultImageRespository(new DbImageRepository(repositoryDataSource), new BuiltinImageRepository()));
	}

	/**
	 * The design-time controllers: the entry point and the previews of the forms that the designer
	 * registers with their service; both at the root of the REST mount.
	 */
	private static List<Object> designTimeControllers() {
		return List.of(new DesignTimeController(), new FormPreviewController(new FormPreviewService()));
	}

	/** The data UI's resources: the loads of the data locations, kept in the repository. */
	protected List<Object> dataUIComponents() {
		return List.of(new JacksonJsonProvider(), new PlatformStatusCheckJaxrsFilter(platformManager),
				new LoadController(new DefaultLoadService(repositoryDataSource)));
	}

	/** Mount point of the welcome page (016_welcome); a request for a sub-path is redirected to the page. */
	public static final String WELCOME_PATH = "/welcome/*";

	/** Symbolic name of the product's bundle, whose Blueprint container holds the welcome page's objects. */
	static final String PRODUCT_BUNDLE = "com.drarara.platform.product";

	/**
	 * The welcome page (016_welcome) at {@link #WELCOME_PATH}, behind the sign-in: the signed-in user in the
	 * security context, then WelcomePageConfigurationFilter, which puts the objects that it looks up in the
	 * product bundle's Blueprint container (a stand-in that holds the start's own objects) in the servlet
	 * context, then the page, a Groovy template that reads them.
	 */
	private void addWelcomePage(ServletContextHandler context, FilterHolder signedInUser) {
		final BlueprintOsgiManager osgi = new BlueprintOsgiManager();
		osgi.registerBlueprintContainer(PRODUCT_BUNDLE, new ProductBlueprintContainer(welcomePageComponents()));
		ConfigurationHelper.setInstance(new ConfigurationHelper(osgi));
		context.addFilter(signedInUser, WELCOME_PATH, EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(new FilterHolder(new WelcomePageConfigurationFilter()), WELCOME_PATH, EnumSet.of(DispatcherType.REQUEST));
		final Template page;
		try (Reader template = new InputStreamReader(WelcomePageService.class.getResourceAsStream("welcome.tpl"), StandardCharsets.UTF_8)) {
			page = new SimpleTemplateEngine(PlatformServer.class.getClassLoader()).createTemplate(template);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.setContentType("text/html;charset=UTF-8");
				page.make(new HashMap<>(Map.of("application", getServletContext(), "request", request))).writeTo(response.getWriter());
			}
		}), WELCOME_PATH);
	}

	/**
	 * The objects of the product bundle's Blueprint container that the welcome page looks up: the platform
	 * manager, the platform authorizations and the welcome page service over the start's services.
	 */
	private Map<String, Object> welcomePageComponents() {
		final IRepositoryConfiguredMDAProvider mda = ApplicationContextImpl.instance().getMdaDomainConfiguration();
		final DashboardAppProvider apps = new DefaultDashboardAppProvider(new JdbcDashboardObjectRecordDao(repositoryDataSource),
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repositoryDataSource)));
		return Map.of("platformManager", platformManager,
				"platformAuthorizationsProvider", new DefaultPlatformAuthorizationsProvider(new DefaultPlatformRoleProvider(platformRoleQueryService()), platformManager),
				"welcomePageService", new DefaultWelcomePageService(new LicenseRepository(repositoryDataSource), mda, null, null,
						new IdmUserProfileRepository(realmUsers()), new PreferenceStoreProvider(repositoryDataSource), null, apps));
	}

	public static void main(String[] args) throws Exception {
		final Server server = new PlatformServer(loadSettings(args.length > 0 ? args[0] : "platform.properties"))
				.createServer();
		server.start();
		server.join();
	}
}

/*
 * Exposes the platform's administration REST endpoints as a JAX-RS resource, covering setup and
 * upgrade, status probes and the admin-managed configuration objects. Each endpoint runs a fixed
 * sequence of guard calls (required parameters, payload shape, role or privilege, repository
 * presence, platform readiness) and then delegates to one of the manager or service objects that
 * the constructor builds once from injected collaborators. Checked exceptions from those managers
 * are turned into JAX-RS errors such as BadRequestException or InternalServerErrorException. Two
 * product-mode flags and one system property, read when the class loads, make whole endpoint
 * groups answer 404. A direct probe of the repository database and the platform manager's setup
 * info together decide whether a repository exists and what state it is in.
 */
package com.drarara.mdm.api.rest.platform.admin;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.exceptions.AvatarSizeException;
import com.drarara.commons.util.http.UrlUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.validator.AvatarSizeValidator;
import com.drarara.mdm.api.rest.errors.RestApiForbiddenException;
import com.drarara.mdm.api.rest.errors.RestApiInternalServerErrorException;
import com.drarara.mdm.api.rest.errors.RestApiMetadataRenamingNotSupported;
import com.drarara.mdm.api.rest.errors.RestApiRepositoryAlreadyExists;
import com.drarara.mdm.api.rest.errors.RestApiRequestTooLargeException;
import com.drarara.mdm.api.rest.errors.RestApiResourceNotFound;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager.MdaObjectDeleteException;
import com.drarara.mdm.api.rest.platform.AbstractMdaManager.MdaObjectNotFoundException;
import com.drarara.mdm.api.rest.platform.AbstractPlatformController;
import com.drarara.mdm.api.rest.platform.admin.BundleManager.BundleLowerVersionException;
import com.drarara.mdm.api.rest.platform.admin.ImageLibraryManager.BuiltinLibraryException;
import com.drarara.mdm.api.rest.platform.admin.ImageLibraryManager.EmptyOrInvalidZipStream;
import com.drarara.mdm.api.rest.platform.admin.NotificationServerManager.InvalidPropertyRepresentation;
import com.drarara.mdm.api.rest.platform.admin.PropertyManager.NoSuchPropertyException;
import com.drarara.mdm.api.rest.platform.admin.PropertyManager.UnexpectedTypeException;
import com.drarara.mdm.api.rest.platform.admin.metadata.ApiKeyMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.ApiKeyMetadataKt;
import com.drarara.mdm.api.rest.platform.admin.metadata.DatasourceMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.DbStatus;
import com.drarara.mdm.api.rest.platform.admin.metadata.IdmConfig;
import com.drarara.mdm.api.rest.platform.admin.metadata.ImageLibraryMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.NotificationServerMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.PlatformStatus;
import com.drarara.mdm.api.rest.platform.admin.metadata.PlatformVersionMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.PluginBundleMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.RepositoryMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMapping;
import com.drarara.mdm.api.rest.platform.admin.metadata.RoleMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.UserMetadata;
import com.drarara.mdm.api.rest.platform.admin.metadata.VariableValueProviderMetadata;
import com.drarara.mdm.api.rest.platform.admin.requests.EnableInternalIDP;
import com.drarara.mdm.api.rest.platform.admin.requests.LicenseConfigure;
import com.drarara.mdm.api.rest.platform.admin.requests.RepositoryCreate;
import com.drarara.mdm.api.rest.platform.admin.requests.RepositoryUpgrade;
import com.drarara.mdm.api.rest.platform.admin.requests.ResetUserPassword;
import com.drarara.mdm.api.rest.platform.admin.results.ApiKeyResult;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.platform.license.InvalidLicenseKeyContentException;
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.license.LicenseState;
import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.platform.datasource.core.PlatformDataSourceName.InvalidDataSourceNameException;
import com.drarara.platform.datasource.services.admin.PlatformDataSourceApplicationService;
import com.drarara.platform.idm.core.xdmrole.PrivilegeType;
import com.drarara.platform.idm.service.access.AccessApplicationServiceImpl;
import com.drarara.platform.idm.service.admin.PlatformRoleApplicationService;
import com.drarara.platform.idm.service.admin.ProvidersConfigurationApplicationService;
import com.drarara.platform.idm.service.admin.RoleMappingConfigurationApplicationService;
import com.drarara.platform.idm.service.admin.UserApplicationService;
import com.drarara.platform.infra.DrararaProduct;
import com.drarara.platform.infra.config.SystemProps;
import com.drarara.platform.infra.datasource.RepositoryReadOnlyDataSourceProvider;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.repository.application.ApiKeyManagementService;
import com.drarara.platform.repository.application.command.NewApiKeyCommand;
import com.drarara.platform.repository.application.command.RemoveApiKeyCommand;
import com.drarara.platform.repository.application.command.ReplaceApiKeysCommand;
import com.drarara.platform.repository.application.command.UpdateApiKeyCommand;
import com.drarara.platform.repository.application.command.UpdateApiKeyCommand.ApiKeyProperty;
import com.drarara.platform.repository.application.representation.ApiKeyGenerationResult;
import com.drarara.platform.repository.application.representation.ApiKeyRepresentation;
import com.drarara.platform.repository.application.representation.RestClientRepresentation;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;
import com.drarara.platform.secrets.SecretsManagementService;
import com.drarara.platform.setup.GlobalVersions;
import com.drarara.platform.setup.IPlatformManager;
import com.drarara.platform.setup.PlatformManagerSetupInfo;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.platform.setup.repository.RepositoryAdminService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.PATCH;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.osgi.framework.Bundle;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.missingResource;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.API_KEYS;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.DATASOURCE;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.IMAGE_LIBRARY;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.NOTIFICATION_SERVER;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.PLUGIN_BUNDLE;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.REST_CLIENT;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.USER;
import static com.drarara.mdm.api.rest.errors.RestApiExceptionMessageSupport.ResourceType.VARIABLE_PROVIDER;
import static java.util.Objects.requireNonNull;

/**
 * Every collaborator is a final field set in the constructor, and the mode flags are static, so an
 * instance carries no per-request state; request-specific data arrives only through parameters and
 * the security context.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class AdminController extends AbstractPlatformController {
	/**
	 * Evaluated once at class load. When true, the IDM config endpoints and the user write
	 * endpoints return 404, while the role-mapping and role assign/unassign endpoints become
	 * reachable. The value is also passed to UserManager.
	 */
	private static final boolean dmInPlatform             = DrararaProduct.dmInPlatform();
	/**
	 * Evaluated once at class load; it gates only the grant-read-only repository endpoint, which
	 * returns 404 when this is false.
	 */
	private static final boolean dmInSpcs                 = DrararaProduct.dmInSpcs();
	/**
	 * Read from a system property with a default of false when the class loads, so setting it
	 * afterwards has no effect on this class. When true it reopens the role-mapping and
	 * assign/unassign endpoints even though dmInPlatform is false.
	 */
	private static final boolean keepEndPointToFacilitateTests = SystemProperties.booleanProp("keepEndPointToFacilitateTests", false);


	private static final class Uri {
		private static final String NAME = "name";
		private static final String INCLUDE = "include";

		// Main platform admin methods
		static final String STATUS = "/admin/status";
		static final String VERSION = "/admin/version";
		static final String REPOSITORY = "/admin/repository";
		/**
		 * Resolves to "/admin/repository/upgrade"; REPOSITORY_GRANT_RO likewise resolves to
		 * "/admin/repository/grant_ro".
		 */
		static final String REPOSITORY_UPGRADE = REPOSITORY + "/upgrade";
		static final String REPOSITORY_GRANT_RO = REPOSITORY + "/grant_ro";

		static final String IDM = "/admin/idm";
		static final String ROLE_MAPPING = "/admin/role-mapping";
		static final String DATASOURCES = "/admin/datasources";
		/**
		 * Resolves to "/admin/datasources/{name}". The image-library, plugin-bundle,
		 * notification-server, variable-provider and rest-client variants below follow the same
		 * pattern.
		 */
		static final String DATASOURCES_NAME = "/admin/datasources" + '/' + "{" + NAME + "}";
		static final String LICENSE = "/admin/license";
		static final String LICENSE_CONFIGURE = "/admin/license/configure";
		static final String ROLES = "/admin/roles";
		static final String IMAGE_LIBRARIES = "/admin/image-libraries";
		static final String IMAGE_LIBRARIES_NAME = "/admin/image-libraries" + '/' + "{" + NAME + "}";
		static final String PLUGIN_BUNDLE_IMPORTS = "/admin/plugin-bundle-imports";
		static final String PLUGIN_BUNDLES = "/admin/plugin-bundles";
		static final String PLUGIN_BUNDLES_NAME = "/admin/plugin-bundles" + '/' + "{" + NAME + "}";
		/**
		 * Resolves to "/admin/plugin-bundles/{name}/jar", a separate route from the metadata GET
		 * on PLUGIN_BUNDLES_NAME, so the raw jar and the JSON description do not clash.
		 */
		static final String PLUGIN_BUNDLES_NAME_JAR = PLUGIN_BUNDLES_NAME + "/jar";
		static final String NOTIFICATION_SERVERS = "/admin/notification-servers";
		static final String NOTIFICATION_SERVERS_NAME = "/admin/notification-servers" + "/" + "{" + NAME + "}";
		static final String VARIABLE_PROVIDERS = "/admin/variable-providers";
		static final String VARIABLE_PROVIDERS_NAME = "/admin/variable-providers" + "/" +  "{" + NAME + "}";
		static final String REST_CLIENTS = "/admin/rest-clients";
		static final String REST_CLIENTS_NAME = REST_CLIENTS + "/" +  "{" + NAME + "}";

		static final String USERS = "/admin/users";
		/**
		 * Written out literally instead of being built from NAME, so it has to be kept in step
		 * with NAME by hand. The five user action paths below append a suffix to it, for example
		 * "/admin/users/{name}/resetPassword".
		 */
		static final String USERS_NAME = "/admin/users/{name}";

		// Admin users methods
		static final String USERS_NAME_ENABLE_INTERNAL_IDM = USERS_NAME + "/enableInternalIDP";
		static final String USERS_NAME_DISABLE_INTERNAL_IDP = USERS_NAME + "/disableInternalIDP";
		static final String USERS_NAME_RESET_PASSWORD = USERS_NAME + "/resetPassword";
		static final String USERS_NAME_ASSIGN = USERS_NAME + "/assign";
		static final String USERS_NAME_UNASSIGN = USERS_NAME + "/unassign";

		// API key admin methods
		static final String API_KEY = "/admin/api-keys";
		/**
		 * Resolves to "/admin/api-keys/{name}". forApiKey fills this template to produce the
		 * Location of a newly created key.
		 */
		static final String API_KEY_NAME = API_KEY + "/" + "{" + NAME + "}";

		// Various admin methods
		static final String LOGGING = "/admin/logging";
		static final String PROPERTIES = "/admin/properties";
		static final String TRANSLATIONS = "/admin/translations";

		/**
		 * Substitutes the raw name into the template without percent-encoding. For example
		 * "alpha.plugin" gives "/admin/plugin-bundles/alpha.plugin", but a name containing a space
		 * fails URI parsing and surfaces as the RuntimeException thrown by newURI.
		 */
		static URI forPluginBundle(String name) {
			return newURI(PLUGIN_BUNDLES_NAME.replace("{" + NAME + "}", name));
		}

		/**
		 * Same substitution as forPluginBundle, applied to the API-key template; createApiKey uses
		 * the result as the 201 Location.
		 */
		static URI forApiKey(String name) {
			return newURI(API_KEY_NAME.replace("{" + NAME + "}", name));
		}

		/**
		 * Wraps the checked URISyntaxException in an unchecked exception whose message names the
		 * offending string, so callers inside endpoint methods need not declare it.
		 */
		private static URI newURI(String uri) {
			try {
				return new URI(uri);
			} catch (URISyntaxException e) {
				throw new RuntimeException("Cannot build URI from " + uri, e);
			}
		}
	}

	/**
	 * Used directly by the connection probe in dbNotAvailable and also handed to several managers
	 * and to the superclass, so every one of them reads the same repository database.
	 */
	private final DataSource repositoryDataSource;
	/**
	 * A single DAO instance over the repository data source. It is shared with
	 * repositoryAdminService, so both read repository info through the same object.
	 */
	private final RepositoryInfoDAO repositoryInfoDAO;
	private final IPlatformManager platformManager;
	private final IdmConfigManager idmConfigManager;
	private final RoleMappingManager roleMappingManager;
	private final DatasourceManager datasourceManager;
	private final LicenseManager licenseManager;
	private final ImageLibraryManager imageLibraryManager;
	private final RoleManager roleManager;
	private final BundleManager bundleManager;
	private final NotificationServerManager notificationServerManager;
	private final VariableValueProviderManager variableProviderManager;
	private final UserManager userManager;
	private final LoggingConfigurationManager loggingConfigurationManager;
	private final PropertyManager propertyManager;
	private final TranslationsService translationsService;
	private final ApiKeyManagementService apiKeyManagementService;
	private final RestClientManager restClientManager;
	private final RepositoryAdminService repositoryAdminService;

	public AdminController(
			@Context DataSource repositoryDataSource,
			@Context RepositoryReadOnlyDataSourceProvider repositoryReadOnlyDataSourceProvider,
			@Context IPlatformManager platformManager,
			@Context ProvidersConfigurationApplicationService providersConfigurationApplicationService,
			@Context RoleMappingConfigurationApplicationService roleMappingConfigurationApplicationService,
			@Context PlatformDataSourceApplicationService platformDataSourceApplicationService,
			@Context UserApplicationService userApplicationService,
			@Context PlatformRoleApplicationService platformRoleApplicationService,
			@Context LicenseRepository licenseRepository,
			@Context ImageRepository imageRepository,
			@Context ConfigurationHelper configurationHelper,
			@Context IRepositoryConfiguredMDAProvider mdaProvider,
			@Context AccessApplicationServiceImpl accessApplicationService,
			@Context TranslationsService translationsService,
			@Context ApiKeyManagementService apiKeyManagementService,
			@Context SecretsManagementService secretsManagementService) {
		// The superclass receives the data source, platform manager, configuration helper and
		// access service, which its guard helpers used throughout this class rely on.
		super(repositoryDataSource, platformManager, configurationHelper, accessApplicationService);
		this.repositoryDataSource = requireNonNull(repositoryDataSource);
		this.repositoryInfoDAO = new RepositoryInfoDAO(repositoryDataSource);
		this.platformManager = requireNonNull(platformManager);
		this.idmConfigManager = new IdmConfigManager(providersConfigurationApplicationService, secretsManagementService);
		this.roleMappingManager = new RoleMappingManager(roleMappingConfigurationApplicationService);
		this.datasourceManager = new DatasourceManager(requireNonNull(platformDataSourceApplicationService), secretsManagementService);
		this.licenseManager = new LicenseManager(repositoryDataSource, requireNonNull(licenseRepository));
		this.imageLibraryManager = new ImageLibraryManager(requireNonNull(imageRepository));
		this.roleManager = new RoleManager(requireNonNull(platformRoleApplicationService));
		// The OSGi manager is fetched from configurationHelper once, here, so the bundle manager
		// keeps the instance available at construction time.
		this.bundleManager = new BundleManager(configurationHelper.getOsgiManager());
		this.notificationServerManager = new NotificationServerManager(mdaProvider, secretsManagementService);
		this.variableProviderManager = new VariableValueProviderManager(mdaProvider, secretsManagementService);
		this.translationsService = requireNonNull(translationsService);
		this.userManager = new UserManager(requireNonNull(userApplicationService), dmInPlatform);
		this.apiKeyManagementService = requireNonNull(apiKeyManagementService);
		this.loggingConfigurationManager = new LoggingConfigurationManager(configurationHelper, repositoryDataSource);
		this.propertyManager = new PropertyManager(repositoryDataSource);
		this.restClientManager = new RestClientManager(mdaProvider);
		// The read-only data source is obtained from its provider once, at construction, and
		// passed together with the writable data source and the shared DAO.
		this.repositoryAdminService = new RepositoryAdminService(repositoryDataSource, repositoryReadOnlyDataSourceProvider.getRepositoryReadOnlyDataSource(), repositoryInfoDAO);
	}

	@GET
	@Path(Uri.STATUS)
	public Response getPlatformStatus() {
		if (dbNotAvailable()) {
			return ok(PlatformStatus.create(PlatformStatus.Status.KO_DB_NOT_AVAILABLE));
		}

		// Only reached once the database probe succeeded; the repository counts as present when
		// the platform manager has setup info.
		if (!repositoryDoesExist()) {
			return ok(PlatformStatus.create(PlatformStatus.Status.KO_NO_REPOSITORY));
		}
		
		// The license state is fetched only after the database and repository checks pass. Any
		// LicenseState other than the two subtypes tested below falls through to OK.
		final LicenseState licenseState = licenseManager.getLicenseState();
		
		if (licenseState instanceof LicenseState.ExpiredLicenseKey) {
			return ok(PlatformStatus.create(PlatformStatus.Status.KO_LICENSE_EXPIRED));
		}
		
		if (licenseState instanceof LicenseState.ActivationPeriodExpired) {
			return ok(PlatformStatus.create(PlatformStatus.Status.KO_LICENSE_INVALID));
		}

		return ok(PlatformStatus.create(PlatformStatus.Status.OK));
	}

	@GET
	@Path(Uri.VERSION)
	public Response getPlatformVersion() {
		// No guard calls: the version and build id come from static product information, so this
		// endpoint answers even without a database.
		return ok(new PlatformVersionMetadata(DrararaProduct.getProductVersion(), DrararaProduct.getBuildID()));
	}

	@PUT
	@Path(Uri.REPOSITORY)
	public Response createRepository(RepositoryCreate payload, @Context HttpServletRequest request) {
		checkRequiredParam400("payload", payload);
		checkDrararaSetupRole403();

		// This existence check runs after the setup-role check, so a caller lacking the role gets
		// the role error whether or not a repository already exists.
		if (repositoryDoesExist()) {
			throw new RestApiRepositoryAlreadyExists();
		}

		platformManager.install(
				payload.getType(),
				payload.getName(),
				payload.getAdministratorUsername(),
				payload.getAdministratorPassword(),
				UrlUtil.getServerBaseUrl(request)
		);

		return ok(repositoryInfo());
	}

	@POST
	@Path(Uri.REPOSITORY_UPGRADE)
	public Response upgradeRepository(RepositoryUpgrade payload) {
		checkRepositoryExists500();
		checkActiveServer500();
		
		final PlatformManagerSetupInfo setupInfo = platformManager.requireSetupInfo();
		
		// When IDM initial setup is still pending, the payload and both credentials are mandatory
		// and the setup role is checked. Otherwise only the admin role is checked and the payload
		// is never read, so a null body is accepted on that path.
		if (setupInfo.requiresIdmInitialSetup()) {
			checkRequiredParam400("payload", payload);
			checkDrararaSetupRole403();
			platformManager.upgrade(
					checkRequiredProperty400("administratorUsername", payload.getAdministratorUsername()),
					checkRequiredProperty400("administratorPassword", payload.getAdministratorPassword())
			);
		} else {
			checkDrararaAdminRole403();
			platformManager.upgrade();
		}
		
		return noContent();
	}

	@GET
	@Path(Uri.REPOSITORY)
	public Response getRepositoryInfo() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.REPOSITORY_INFO); // ok without repository
		// repositoryInfo can return a body holding only dbStatus NOT_AVAILABLE, so this endpoint
		// still answers 200 when the database is unreachable.
		return ok(repositoryInfo());
	}

	@GET
	@Path(Uri.IDM)
	public Response getIdmConfig() {
		// The mode test comes before every parameter and privilege check, so in this mode the
		// route behaves as if it did not exist.
		if (dmInPlatform) {
			return notFound();
		}
		checkRepositoryExists500();
		checkDrararaAdminRole403();
		return ok(idmConfigManager.getIdmConfig());
	}

	@PUT
	@Path(Uri.IDM)
	public Response putIdmConfig(IdmConfig payload) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400("payload", payload);
		checkRepositoryExists500();
		checkDrararaAdminRole403();
		idmConfigManager.putIdmConfig(payload);
		return noContent();
	}

	@GET
	@Path(Uri.ROLE_MAPPING)
	public Response getRoleMapping() {
		// Inverse gating to the IDM endpoints: role mapping is served only in dmInPlatform mode,
		// or when the test property is set.
		if (!(dmInPlatform || keepEndPointToFacilitateTests)) {
			return notFound();
		}
		checkRepositoryExists500();
		checkDrararaAdminRole403();
		return ok(roleMappingManager.getRoleMapping());
	}

	@PUT
	@Path(Uri.ROLE_MAPPING)
	public Response putRoleMapping(RoleMapping roleMapping) {
		if (!(dmInPlatform || keepEndPointToFacilitateTests)) {
			return notFound();
		}
		checkRequiredParam400("payload", roleMapping);
		checkRepositoryExists500();
		checkDrararaAdminRole403();
		roleMappingManager.putRoleMapping(roleMapping);
		return noContent();
	}

	@GET
	@Path(Uri.DATASOURCES)
	public Response getAllDatasources() {
		// Listing requires only a read privilege, while the write endpoints below call
		// checkPrivilege403 with the same privilege type.
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		final Collection<DatasourceMetadata> datasources = datasourceManager.getAll();
		return ok(datasources);
	}

	@PUT
	@Path(Uri.DATASOURCES)
	public Response replaceAllDatasources(Collection<DatasourceMetadata> payload) {
		checkRequiredParam400("payload", payload);
		// Every entry in the collection must carry a name before the privilege check runs, so a
		// malformed payload is rejected on its shape first.
		checkMetadataAreNamed400(payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			// The manager validates data-source names itself; its InvalidDataSourceNameException
			// is mapped to 400 with the manager's message.
			datasourceManager.putAll(payload);
		} catch (InvalidDataSourceNameException e) {
			throw new BadRequestException(e.getMessage());
		}
		return noContent();
	}

	@GET
	@Path(Uri.DATASOURCES_NAME)
	public Response getDatasource(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400("name", name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		final DatasourceMetadata datasource =
				checkPresent404(datasourceManager.get(name), () -> missingResource(name, DATASOURCE,
						datasourceManager.getAllNames()));
		return ok(datasource);
	}

	@DELETE
	@Path(Uri.DATASOURCES_NAME)
	public Response deleteDatasource(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400("name", name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// The existence check comes before delete, so an unknown name produces a 404 that lists
		// the known names instead of reaching the manager.
		checkPresent404(datasourceManager.get(name),
				() -> missingResource(name, DATASOURCE, datasourceManager.getAllNames()));

		datasourceManager.delete(name);
		return noContent();
	}

	@PUT
	@Path(Uri.DATASOURCES_NAME)
	public Response replaceDatasource(@PathParam(Uri.NAME) String name, DatasourceMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		// The checked payload returned by checkMetadataNotRenamed400 replaces the parameter, and
		// every later line uses that returned instance.
		payload = checkMetadataNotRenamed400(payload, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			// Unlike PATCH below, PUT performs no existence check, so the path name does not have
			// to refer to a stored data source beforehand.
			datasourceManager.put(payload);
		} catch (InvalidDataSourceNameException e) {
			throw new BadRequestException(e.getMessage());
		}
		return noContent();
	}

	@PATCH
	@Path(Uri.DATASOURCES_NAME)
	public Response updateDatasource(@PathParam(Uri.NAME) String name, DatasourceMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		payload = checkMetadataNotRenamed400(payload, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// PATCH requires an existing data source. The lookup happens after the guards, so a
		// request for a missing name still has to pass the privilege and readiness checks first.
		checkPresent404(datasourceManager.get(name), () -> missingResource(name, DATASOURCE, datasourceManager.getAllNames()));
		try {
			datasourceManager.patch(payload);
		} catch (InvalidDataSourceNameException e) {
			throw new BadRequestException(e.getMessage());
		}
		return noContent();
	}

	@GET
	@Path(Uri.LICENSE)
	public Response getLicenseInfo() {
		checkRepositoryExists500();
		// Only repository presence is checked here; no role or privilege guard is applied to
		// reading license metadata.
		return ok(licenseManager.getLicenseMetadata());
	}

	/**
	 * XML License Key format is no longer supported.
	 */
	@PUT
	@Path(Uri.LICENSE)
	@Consumes({MediaType.APPLICATION_XML})
	public Response updateLegacyLicense(String payload) {
		// PUT requests on the license path are dispatched by Content-Type: application/xml lands
		// here and is always answered with a bad request, whatever the body holds, while JSON goes
		// to updateLicenseKey.
		return badRequest("XML License Key format not supported since 5.1");
	}

	@PUT
	@Path(Uri.LICENSE)
	@Consumes({MediaType.APPLICATION_JSON})
	public Response updateLicenseKey(String jsonPayload) {
		checkRequiredParam400("payload", jsonPayload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		try {
			licenseManager.putLicenseKey(jsonPayload);
			return ok(licenseManager.getLicenseMetadata());
		} catch (InvalidLicenseKeyContentException e) {
			return badRequest(e.getMessage());
		}
	}

	@POST
	@Path(Uri.LICENSE_CONFIGURE)
	@Consumes({MediaType.APPLICATION_JSON})
	public Response configureLicense(LicenseConfigure payload) {
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		// Only the auto-sync flag from the payload is forwarded to the license manager.
		licenseManager.configureLicense(payload.getAutoSync());
		return noContent();
	}

	@GET
	@Path(Uri.ROLES)
	public Response getAllRoles() {
		checkPrivilegeRead403(PrivilegeType.ROLE_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		final Collection<RoleMetadata> roles = roleManager.getAll();
		return ok(roles);
	}

	@PUT
	@Path(Uri.ROLES)
	public Response replaceAllRoles(Collection<RoleMetadata> payload) {
		checkRequiredParam400("payload", payload);
		checkMetadataAreNamed400(payload);
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();
		roleManager.putAll(payload);
		return noContent();
	}

	public enum LibraryInclude {
		USER, BUILTIN, ALL
	}

	@GET
	@Path(Uri.IMAGE_LIBRARIES)
	public Response getImageLibraryNames(@QueryParam(Uri.INCLUDE) @Nullable LibraryInclude include) {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_DESIGN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// A missing include parameter defaults to USER; for example, GET /admin/image-libraries
		// lists only user libraries, each flagged builtin=false.
		if (include == null) {
			include = LibraryInclude.USER;
		}

		final List<ImageLibraryMetadata> libraries;
		switch (include) {
		case USER:
			libraries = imageLibraryManager.getUserLibraryNames().stream()
					.map(name -> ImageLibraryMetadata.create(name, false))
					.collect(toImmutableList());
			break;
		case BUILTIN:
			libraries = imageLibraryManager.getBuiltinLibraryNames().stream()
					.map(name -> ImageLibraryMetadata.create(name, true))
					.collect(toImmutableList());
			break;
		case ALL:
			// Built-in libraries come first, then user libraries, and Stream.concat preserves that
			// order. A name present in both lists appears twice, once with each flag value.
			libraries = Stream.concat(
							imageLibraryManager.getBuiltinLibraryNames().stream()
									.map(name -> ImageLibraryMetadata.create(name, true)),
							imageLibraryManager.getUserLibraryNames().stream()
									.map(name -> ImageLibraryMetadata.create(name, false))
					)
					.collect(toImmutableList());
			break;

		default:
			// Reachable only if LibraryInclude gains a constant that this switch does not handle.
			throw new IncompatibleClassChangeError();
		}

		return ok(libraries);
	}

	@GET
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	@Path(Uri.IMAGE_LIBRARIES_NAME)
	public StreamingOutput getAllImages(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_DESIGN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// One combined list serves both the membership test and the names shown in the 404
		// message.
		final List<String> libraryNames = Stream.concat(
							imageLibraryManager.getBuiltinLibraryNames().stream(),
							imageLibraryManager.getUserLibraryNames().stream()
					).collect(toImmutableList());

		if (libraryNames.contains(name)) {
			// The export runs later, when JAX-RS writes the response body after this method has
			// returned, so errors raised during export occur mid-response instead of as a status
			// code.
			return outputStream -> imageLibraryManager.exportImages(name, outputStream);
		}

		throw new RestApiResourceNotFound(() -> missingResource(name, IMAGE_LIBRARY, libraryNames));
	}

	@PUT
	@Path(Uri.IMAGE_LIBRARIES_NAME)
	@Consumes({MediaType.APPLICATION_OCTET_STREAM})
	public Response replaceAllImages(
			@PathParam(Uri.NAME) String name,
			InputStream payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_DESIGN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			imageLibraryManager.importImages(name, payload);
		} catch (BuiltinLibraryException | EmptyOrInvalidZipStream e) {
			throw new InternalServerErrorException(e.getMessage());
		}

		return noContent();
	}

	@GET
	@Path(Uri.PLUGIN_BUNDLES)
	public Response getAllPluginBundles() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// Each OSGi Bundle returned by the manager is converted to PluginBundleMetadata, and the
		// results are collected into an immutable list in the manager's order.
		final ImmutableList<PluginBundleMetadata> plugins = bundleManager.getBundles().stream()
				.map(PluginBundleMetadata::fromBundle).collect(toImmutableList());

		return ok(plugins);
	}

	@POST
	@Consumes(MediaType.APPLICATION_OCTET_STREAM)
	@Path(Uri.PLUGIN_BUNDLE_IMPORTS)
	public Response importPluginBundle(InputStream payload) {
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final Bundle importedBundle;
		try {
			importedBundle = bundleManager.importBundle(payload);
		} catch (BundleManager.InvalidBundleException ignored) {
			// The invalid-bundle failure is reported with fixed text, and the caught exception is
			// not attached.
			throw new InternalServerErrorException("Invalid bundle");
		} catch (BundleLowerVersionException e) {
			// The version-conflict failure is also reported as 500; its message embeds the
			// uploaded and installed versions carried by the exception.
			throw new InternalServerErrorException(String.format(
					"Uploaded bundle version (%s) is lower than the installed bundle version (%s)",
					e.uploadedVersion, e.installedVersion));
		}

		// Success answers 303 See Other, pointing to the metadata URI built from the bundle's
		// symbolic name; a symbolic name that cannot be parsed as a URI raises the
		// RuntimeException from newURI.
		return seeOther(Uri.forPluginBundle(importedBundle.getSymbolicName()));
	}

	@GET
	@Path(Uri.PLUGIN_BUNDLES_NAME)
	public Response getPluginBundleMetadata(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final Bundle bundle = checkPresent404(bundleManager.getBundle(name),
				() -> missingResource(name, PLUGIN_BUNDLE, bundleManager.getBundleNames()));

		return ok(PluginBundleMetadata.fromBundle(bundle));
	}

	@DELETE
	@Path(Uri.PLUGIN_BUNDLES_NAME)
	public Response deletePluginBundle(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final Bundle bundle = checkPresent404(bundleManager.getBundle(name),
				() -> missingResource(name, PLUGIN_BUNDLE, bundleManager.getBundleNames()));

		// Deletion works on the Bundle object already resolved by the 404 check, not on the name.
		bundleManager.deleteBundle(bundle);
		return noContent();
	}

	@GET
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	@Path(Uri.PLUGIN_BUNDLES_NAME_JAR)
	public StreamingOutput exportPluginBundle(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// The bundle is resolved before a stream is returned, so a missing bundle can still
		// produce a 404. The jar bytes are written later, when the response body is sent.
		final Bundle bundle = checkPresent404(bundleManager.getBundle(name),
				() -> missingResource(name, PLUGIN_BUNDLE, bundleManager.getBundleNames()));

		return outputStream -> bundleManager.exportBundle(bundle, outputStream);
	}

	@GET
	@Path(Uri.NOTIFICATION_SERVERS)
	public Response getAllNotificationServers() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		Collection<NotificationServerMetadata> notificationServers = notificationServerManager.getAll();
		return ok(notificationServers);
	}

	@PUT
	@Path(Uri.NOTIFICATION_SERVERS)
	public Response replaceAllNotificationServers(Collection<NotificationServerMetadata> payload) {
		checkRequiredParam400("payload", payload);
		checkMetadataAreNamed400(payload);

		// Validation happens in two passes: each entry's plugin is checked first, then the number
		// of default entries is counted. For example, A (default, SMTP), B (default, JEE) and C
		// (not default) each pass the first pass, but a count of 2 yields 400. Both passes run
		// before the privilege and repository checks.
		payload.forEach(this::validateDefaultNotificationServerAreOnlySMTPAndJEE);

		if (payload.stream().filter(NotificationServerMetadata::workflow).toList().size() > 1) {
			throw new BadRequestException("Cannot have more than 1 data notification server configured as default in the request, Please ensure only one notification server has been set as default.");
		}

		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			notificationServerManager.putAll(payload);
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e.getMessage());
		} catch (InvalidPropertyRepresentation e) {
			throw new BadRequestException(e.getMessage());
		}
		return noContent();
	}

	/**
	 * Servers whose workflow flag is false pass untouched. A default server must use one of the
	 * two listed plugin ids, compared as exact strings; a null pluginId is not contained in the
	 * list and is therefore rejected.
	 */
	private void validateDefaultNotificationServerAreOnlySMTPAndJEE(NotificationServerMetadata ns) {
		if (!ns.workflow()) {
			return;
		}
		if (!(Arrays.asList("com.drarara.notification.plugin.convergence.mail.smtp", "com.drarara.notification.plugin.convergence.mail.jee").contains(ns.pluginId()))) {
			throw new BadRequestException("Only SMTP or JEE notification servers are allowed to be configured as the default data notification server.");
		}
	}

	@GET
	@Path(Uri.NOTIFICATION_SERVERS_NAME)
	public Response getNotificationServer(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final NotificationServerMetadata notificationServer =
				checkPresent404(notificationServerManager.get(name), () -> missingResource(name,
						NOTIFICATION_SERVER, notificationServerManager.getAllNames()));
		return ok(notificationServer);
	}

	@DELETE
	@Path(Uri.NOTIFICATION_SERVERS_NAME)
	public Response deleteNotificationServer(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			// No prior lookup is made: the manager reports an unknown name by throwing
			// MdaObjectNotFoundException, which becomes a 404 listing the remaining names.
			notificationServerManager.delete(name);
		} catch (MdaObjectNotFoundException ignored) {
			throw new RestApiResourceNotFound(() -> missingResource(name, NOTIFICATION_SERVER,
					notificationServerManager.getAllNames()));
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e.getMessage());
		}

		return noContent();
	}

	@PUT
	@Path(Uri.NOTIFICATION_SERVERS_NAME)
	public Response upsertNotificationServer(@PathParam(Uri.NAME) String name, NotificationServerMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		payload = checkMetadataNotRenamed400(payload, name);

		// Only this single payload is validated; other stored servers are not counted, so the
		// at-most-one-default rule checked in replaceAll is not applied here.
		validateDefaultNotificationServerAreOnlySMTPAndJEE(payload);

		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			notificationServerManager.put(payload);
		} catch (InvalidPropertyRepresentation e) {
			throw new BadRequestException(e.getMessage());
		}

		return noContent();
	}

	@GET
	@Path(Uri.VARIABLE_PROVIDERS)
	public Response getAllVariableValueProviders() {
		// Reads pass both PLATFORM_ADMIN and APP_MANAGEMENT to the read-privilege check; the write
		// endpoints below pass the same pair to checkPrivilege403.
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final Collection<VariableValueProviderMetadata> variableProviders = variableProviderManager.getAll();
		return ok(variableProviders);
	}

	@PUT
	@Path(Uri.VARIABLE_PROVIDERS)
	public Response replaceAllVariableValueProviders(Collection<VariableValueProviderMetadata> payload) {
		checkRequiredParam400("payload", payload);
		checkMetadataAreNamed400(payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			variableProviderManager.putAll(payload);
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e.getMessage());
		}

		return noContent();
	}

	@GET
	@Path(Uri.VARIABLE_PROVIDERS_NAME)
	public Response getVariableValueProvider(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final VariableValueProviderMetadata variableProvider =
				checkPresent404(variableProviderManager.get(name),
						() -> missingResource(name, VARIABLE_PROVIDER, variableProviderManager.getAllNames()));

		return ok(variableProvider);
	}

	@DELETE
	@Path(Uri.VARIABLE_PROVIDERS_NAME)
	public Response deleteVariableValueProvider(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		// Deletion passes only PLATFORM_ADMIN to the privilege check, unlike the other
		// variable-provider write endpoints, which also pass APP_MANAGEMENT.
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			variableProviderManager.delete(name);
		} catch (MdaObjectNotFoundException ignored) {
			throw new RestApiResourceNotFound(
					() -> missingResource(name, VARIABLE_PROVIDER, variableProviderManager.getAllNames()));
		} catch (MdaObjectDeleteException e) {
			// Unlike the notification-server delete, this wraps the failure in
			// RestApiInternalServerErrorException and keeps the original exception as its cause.
			throw new RestApiInternalServerErrorException(e.getMessage(), e);
		}

		return noContent();
	}

	@PUT
	@Path(Uri.VARIABLE_PROVIDERS_NAME)
	public Response upsertVariableValueProvider(@PathParam(Uri.NAME) String name, VariableValueProviderMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		payload = checkMetadataNotRenamed400(payload, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN, PrivilegeType.APP_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// No exception mapping is applied here, so any runtime failure from the manager propagates
		// unchanged.
		variableProviderManager.put(payload);

		return noContent();
	}

	@GET
	@Path(Uri.USERS)
	public Response getAllUsers() {
		checkPrivilegeRead403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// User listing is available in every mode; only the write endpoints below are switched off
		// when dmInPlatform is true.
		final Collection<UserMetadata> users = userManager.getAll();
		return ok(users);
	}

	@PUT
	@Path(Uri.USERS)
	public Response replaceAllUsers(Collection<UserMetadata> payload) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400("payload", payload);
		checkDrararaAdminRole403();
		checkMetadataAreNamed400(payload);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			// Every avatar is checked before putAll runs, so the first oversized image aborts the
			// request with RestApiRequestTooLargeException and none of the users are stored.
			payload.forEach(userMetadata -> AvatarSizeValidator.checkAvatarUploadSize(userMetadata.getImage()));
		} catch (AvatarSizeException e) {
			throw new RestApiRequestTooLargeException(e.getMessage());
		}
		userManager.putAll(payload);
		return noContent();
	}

	@GET
	@Path(Uri.USERS_NAME)
	public Response getUser(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilegeRead403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		final UserMetadata user = checkPresent404(userManager.get(name), () -> missingResource(name, USER,
				userManager.getAllNames()));
		return ok(user);
	}

	@PUT
	@Path(Uri.USERS_NAME)
	public Response upsertUser(@PathParam(Uri.NAME) String name, UserMetadata payload) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		// Here the privilege check precedes the rename check, the reverse of the data-source
		// endpoints, so an unprivileged caller sees the privilege error even for a renamed
		// payload.
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		payload = checkMetadataNotRenamed400(payload, name);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			AvatarSizeValidator.checkAvatarUploadSize(payload.getImage());
		} catch (AvatarSizeException e) {
			throw new RestApiRequestTooLargeException(e.getMessage());
		}
		userManager.put(payload);
		return noContent();
	}

	@PATCH
	@Path(Uri.USERS_NAME)
	public Response updateUser(@PathParam(Uri.NAME) String name, UserMetadata payload) {
		if (dmInPlatform) {
			return notFound();
		}
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		payload = checkMetadataNotRenamed400(payload, name);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		try {
			AvatarSizeValidator.checkAvatarUploadSize(payload.getImage());
		} catch (AvatarSizeException e) {
			throw new RestApiRequestTooLargeException(e.getMessage());
		}
		userManager.patch(payload);
		return noContent();
	}

	@DELETE
	@Path(Uri.USERS_NAME)
	public Response deleteUser(@PathParam(Uri.NAME) String name) {
		if (dmInPlatform) {
			return notFound();
		}
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// No existence check is made first; what happens with an unknown name is left to
		// userManager.
		userManager.delete(name);
		return noContent();
	}

	@POST
	@Path(Uri.USERS_NAME_ENABLE_INTERNAL_IDM)
	public Response enableInternalIDP(@PathParam(Uri.NAME) String name, EnableInternalIDP payload) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// The name and the payload go to the user manager separately; the payload's contents are
		// not validated here.
		userManager.enableInternalIDP(name, payload);
		return noContent();
	}

	@POST
	@Path(Uri.USERS_NAME_DISABLE_INTERNAL_IDP)
	public Response disableInternalIDP(@PathParam(Uri.NAME) String name) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		userManager.disableInternalIDP(name);
		return noContent();
	}

	@POST
	@Path(Uri.USERS_NAME_RESET_PASSWORD)
	public Response resetUserPassword(@PathParam(Uri.NAME) String name, ResetUserPassword payload) {
		if (dmInPlatform) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		// Beyond a non-null payload, the password itself must be present; the name check comes
		// first, then the payload, then the password.
		checkRequiredProperty400("password", payload.getPassword());
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		userManager.resetUserPassword(name, payload);
		return noContent();
	}

	@POST
	@Path(Uri.USERS_NAME_ASSIGN)
	public Response assignRoles(@PathParam(Uri.NAME) String name, Collection<String> roles) {
		// Role assignment and unassignment follow the role-mapping gating, the opposite of the
		// user write endpoints: they are served only in dmInPlatform mode or when the test
		// property is set.
		if (!(dmInPlatform || keepEndPointToFacilitateTests)) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", roles);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		userManager.assignRoles(name, roles);
		return noContent();
	}

	@POST
	@Path(Uri.USERS_NAME_UNASSIGN)
	public Response unassignRoles(@PathParam(Uri.NAME) String name, Collection<String> roles) {
		if (!(dmInPlatform || keepEndPointToFacilitateTests)) {
			return notFound();
		}

		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", roles);
		checkPrivilege403(PrivilegeType.USER_MANAGEMENT);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		userManager.unassignRoles(name, roles);
		return noContent();
	}

	@GET
	@Path(Uri.API_KEY)
	public Response getAllApiKeys() {
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// Each ApiKeyRepresentation is converted to the REST metadata shape by the static
		// converter in ApiKeyMetadataKt.
		return ok(apiKeyManagementService.listApiKeys().stream().map(ApiKeyMetadataKt::fromApiKeyRepresentation).collect(Collectors.toList()));
	}

	@GET
	@Path(Uri.API_KEY_NAME)
	public Response getApiKey(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// The path name is used as a key prefix for the lookup; a miss yields 404 listing the
		// known key names.
		final ApiKeyRepresentation apiKeyRepresentation = checkPresent404(apiKeyManagementService.getApiKeyWithPrefix(name),
				() -> missingResource(name, API_KEYS, apiKeyManagementService.listApiKeysNames()));
		final ApiKeyMetadata apiKey = ApiKeyMetadataKt.fromApiKeyRepresentation(apiKeyRepresentation);
		return ok(apiKey);
	}

	@PUT
	@Path(Uri.API_KEY)
	public Response replaceAllApiKeys(Collection<ApiKeyMetadata> payload) {
		checkRequiredParam400("payload", payload);
		checkDrararaAdminRole403();
		checkMetadataAreNamed400(payload);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// The current user from the security context is recorded as the replacer, and every
		// payload entry is converted with toApiKeyData into one immutable list.
		apiKeyManagementService.replaceApiKeys(ReplaceApiKeysCommand.builder()
				.replacerName(SecurityContextHolder.getUserName())
				.apiKeys(payload.stream().map(ApiKeyMetadata::toApiKeyData)
						.collect(toImmutableList()))
				.build());

		return noContent();
	}

	@PUT
	@Path(Uri.API_KEY_NAME)
	public Response upsertApiKey(@PathParam(Uri.NAME) String name, ApiKeyMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		checkDrararaAdminRole403();
		payload = checkMetadataNotRenamed400(payload, name);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// The single key is sent through a ReplaceApiKeysCommand as well, but handed to
		// replaceSingleApiKey instead of replaceApiKeys.
		apiKeyManagementService.replaceSingleApiKey(ReplaceApiKeysCommand.builder()
				.replacerName(SecurityContextHolder.getUserName())
				.apiKeys(payload.toApiKeyData())
				.build());
		return noContent();
	}

	@POST
	@Path(Uri.API_KEY)
	public Response createApiKey(ApiKeyMetadata payload) {
		checkRequiredParam400("payload", payload);
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// A name or hash in the creation payload is rejected, since the service generates the
		// key's identity; only descriptive fields, the user name and the roles are taken from the
		// payload.
		checkForbiddenProperty400("name", payload.getName());
		checkForbiddenProperty400("hash", payload.getHash());
		final ApiKeyGenerationResult apiKey = apiKeyManagementService.generateNewApiKey(NewApiKeyCommand.builder()
				.creatorName(SecurityContextHolder.getUserName())
				.label(payload.getLabel())
				.description(payload.getDescription())
				.allowedOriginIps(payload.getOriginIpRange())
				.expirationDate(payload.getExpiryDate())
				.roles(ImmutableSet.copyOf(checkRequiredProperty400("roles", payload.getRoles())))
				.userName(payload.getUsername())
				.build()
		);
		// Answers 201 with Location /admin/api-keys/<generated name> and a body holding the
		// generated token.
		return created(Uri.forApiKey(apiKey.getApiKeyName()), new ApiKeyResult(apiKey.getApiKeyToken()));
	}

	@PATCH
	@Path(Uri.API_KEY_NAME)
	public Response updateApiKey(@PathParam(Uri.NAME) String name, ApiKeyMetadata payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();
		checkForbiddenProperty400("name", payload.getName());
		checkForbiddenProperty400("hash", payload.getHash());
		// The existence check runs after the forbidden-property checks, so a payload carrying a
		// name or hash is rejected even for an unknown key.
		checkPresent404(apiKeyManagementService.getApiKeyWithPrefix(name),
				() -> missingResource(name, API_KEYS, apiKeyManagementService.listApiKeysNames()));

		final UpdateApiKeyCommand.Builder commandBuilder = UpdateApiKeyCommand.builder()
				.updaterName(SecurityContextHolder.getUserName())
				.keyPrefix(name);

		// An EnumMap keyed by ApiKeyProperty; only properties the client actually set become
		// entries, which lets the service tell omitted fields apart from fields set to a value.
		final Map<ApiKeyProperty, Object> properties = new EnumMap<>(
				UpdateApiKeyCommand.ApiKeyProperty.class);

		// Only the fields the payload reports as set through getSetProperties are copied. For
		// example, a payload setting just label and roles yields {LABEL, ROLES}. A set field whose
		// getter returns null is stored with a null value, which EnumMap accepts, except roles,
		// which must be present.
		for (String propertyName : payload.getSetProperties()) {
			switch (propertyName) {
				case "username":
					properties.put(ApiKeyProperty.USER_NAME, payload.getUsername());
					break;
				case "label":
					properties.put(ApiKeyProperty.LABEL, payload.getLabel());
					break;
				case "description":
                    properties.put(ApiKeyProperty.DESCRIPTION, payload.getDescription());
					break;
				case "originIpRange":
                    properties.put(ApiKeyProperty.ALLOWED_ORIGINS, payload.getOriginIpRange());
					break;
				case "expiryDate":
                    properties.put(ApiKeyProperty.EXPIRATION_DATE, payload.getExpiryDate());
					break;
				case "roles":
					properties.put(ApiKeyProperty.ROLES, ImmutableSet.copyOf(checkRequiredProperty400("roles", payload.getRoles())));
					break;
				default:
					// An unrecognised property name raises a plain RuntimeException rather than a
					// 400, so each new settable field needs a case here.
					throw new RuntimeException(propertyName + ": unexpected property name");
			}
		}
		commandBuilder.newValues(properties);
		apiKeyManagementService.updateApiKey(commandBuilder.build());
		return noContent();
	}

	@DELETE
	@Path(Uri.API_KEY_NAME)
	public Response deleteApiKey(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkDrararaAdminRole403();
		checkRepositoryExists500();
		checkPlatformIsReady503();

		checkPresent404(apiKeyManagementService.getApiKeyWithPrefix(name),
				() -> missingResource(name, API_KEYS, apiKeyManagementService.listApiKeysNames()));

		// The same path name that was checked as a prefix above is used to build the remove
		// command.
		apiKeyManagementService.removeApiKey(RemoveApiKeyCommand.from(name));
		return noContent();
	}

	@GET
	@Path(Uri.LOGGING)
	@Produces(MediaType.TEXT_PLAIN)
	public StreamingOutput getLoggingConfiguration() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// The method reference serves as the StreamingOutput, so the configuration is read and
		// written only when the response body is produced.
		return loggingConfigurationManager::get;
	}

	@PUT
	@Path(Uri.LOGGING)
	@Consumes(MediaType.TEXT_PLAIN)
	public Response setLoggingConfiguration(InputStream payload) {
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// The disable switch is checked after the privilege, repository and readiness guards, so
		// those errors take precedence; when it is set, the payload is never read.
		if (SystemProps.getBooleanValue(SystemProps.Prop.DISABLE_LOGGING_CONFIGURATION)) {
			throw new RestApiForbiddenException("Modification of logging configuration has been disabled", null);
		}

		loggingConfigurationManager.set(payload);
		return noContent();
	}

	@GET
	@Path(Uri.PROPERTIES)
	public Response getProperties() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		final Map<String, Object> properties = propertyManager.getAll();
		return ok(properties);
	}

	@PUT
	@Path(Uri.PROPERTIES)
	public Response putProperties(Map<String, Object> payload) {
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		// Unlike getProperties, this endpoint does not call checkRepositoryExists500 before
		// delegating.
		checkPlatformIsReady503();

		try {
			propertyManager.putAll(payload);
		} catch (NoSuchPropertyException | UnexpectedTypeException e) {
			throw new BadRequestException(e.getMessage());
		}

		return noContent();
	}

	@GET
	@Produces({MediaType.APPLICATION_OCTET_STREAM})
	@Path(Uri.TRANSLATIONS)
	public StreamingOutput exportCustomTranslations() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// As with logging, the method reference becomes the StreamingOutput, so the export runs
		// while the response body is written.
		return translationsService::exportAllTranslations;
	}

	@POST
	@Consumes({MediaType.APPLICATION_OCTET_STREAM})
	@Path(Uri.TRANSLATIONS)
	public Response importCustomTranslations(InputStream payload) {
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		// The stream is handed to the translations service unchanged; no size or format checks are
		// made here.
		translationsService.importAllTranslations(payload);
		return noContent();
	}

	@GET
	@Path(Uri.REST_CLIENTS)
	public Response getAllRestClients() {
		checkPrivilegeRead403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();
		final Collection<RestClientRepresentation> representations = restClientManager.getAll();
		return ok(representations);
	}

	@PUT
	@Path(Uri.REST_CLIENTS)
	public Response replaceAllRestClients(Collection<RestClientRepresentation> payload) {
		checkRequiredParam400("payload", payload);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		// A delete failure during the bulk replace is wrapped whole, instead of as its message,
		// into InternalServerErrorException.
		try {
			restClientManager.putAll(payload);
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e);
		}

		return noContent();
	}

	@PUT
	@Path(Uri.REST_CLIENTS_NAME)
	public Response replaceRestClient(@PathParam(Uri.NAME) String name, RestClientRepresentation payload) {
		checkRequiredParam400(Uri.NAME, name);
		checkRequiredParam400("payload", payload);
		// The rename test is written out inline with equals: a payload whose name is null or
		// differs from the path name is rejected with RestApiMetadataRenamingNotSupported, before
		// any privilege check.
		if (!name.equals(payload.getName())) {
			throw new RestApiMetadataRenamingNotSupported(name, payload.getName());
		}
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			restClientManager.put(payload);
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e);
		}

		return noContent();
	}

	@DELETE
	@Path(Uri.REST_CLIENTS_NAME)
	public Response deleteRestClient(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		try {
			// As with notification servers, an unknown name is signalled by
			// MdaObjectNotFoundException and turned into a 404 listing the remaining client names.
			restClientManager.delete(name);
		} catch (MdaObjectNotFoundException ignored) {
			throw new RestApiResourceNotFound(() -> missingResource(name, REST_CLIENT, restClientManager.getAllNames()));
		} catch (MdaObjectDeleteException e) {
			throw new InternalServerErrorException(e.getMessage());
		}

		return noContent();
	}

	@GET
	@Path(Uri.REST_CLIENTS_NAME)
	public Response getRestClient(@PathParam(Uri.NAME) String name) {
		checkRequiredParam400(Uri.NAME, name);
		// This read endpoint calls checkPrivilege403, not the read-privilege variant used by
		// getAllRestClients.
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		return ok(
				checkPresent404(restClientManager.get(name), () -> missingResource(name, REST_CLIENT, restClientManager.getAllNames()))
		);
	}

	@POST
	@Path(Uri.REPOSITORY_GRANT_RO)
	public Response grantReadOnlyAccessToRepository() {
		// Served only when dmInSpcs is true; in every other mode the route answers 404 before any
		// privilege check.
		if (!dmInSpcs) {
			return notFound();
		}
		checkPrivilege403(PrivilegeType.PLATFORM_ADMIN);
		checkRepositoryExists500();
		checkPlatformIsReady503();

		repositoryAdminService.grantReadOnlyAccessToRepository();
		return noContent();
	}

	/**
	 * Builds the repository description from two sources: the repository-info row read by the DAO
	 * and the platform manager's setup info.
	 */
	private RepositoryMetadata repositoryInfo() {
		if (dbNotAvailable()) {
			// When the database probe fails, only dbStatus is set; every other field of the result
			// stays unset.
			return RepositoryMetadata.builder().dbStatus(DbStatus.NOT_AVAILABLE).build();
		}

		final RepositoryInfo repositoryInfo = repositoryInfoDAO.getRepositoryInfo();

		// A missing repository-info row raises a 404 with a fixed message, even though the
		// database answered the probe.
		checkPresent404(repositoryInfo, () -> "Cannot find repository info");

		final PlatformManagerSetupInfo setupInfo = platformManager.requireSetupInfo();
		// The setup status is mapped to RepositoryMetadata.Status by constant name, so both enums
		// must share names; valueOf throws IllegalArgumentException for a name absent from
		// RepositoryMetadata.Status.
		RepositoryMetadata.Status status = RepositoryMetadata.Status.valueOf(setupInfo.getLastSetupStatus().name());

		// A READY status whose recorded version differs from the running build version is reported
		// as NEEDS_UPGRADE; any other status is reported as recorded.
		if (status == RepositoryMetadata.Status.READY && !setupInfo.getVersion().equals(GlobalVersions.buildVersion()))
			status = RepositoryMetadata.Status.NEEDS_UPGRADE;

		requireNonNull(repositoryInfo);
		requireNonNull(repositoryInfo.getInstanceUuid());

		// The database type enum is exposed by name, and the instance UUID is converted to its
		// string form.
		return RepositoryMetadata.builder()
				.id(repositoryInfo.getInstanceUuid().toString())
				.name(repositoryInfo.getRepositoryName())
				.type(repositoryInfo.getRepositoryType())
				.version(setupInfo.getVersion().toString())
				.status(status)
				.createUser(setupInfo.getInstallUsername())
				.createDate(setupInfo.getInstallDate())
				.lastUpgradeUser(setupInfo.getLastSetupUsername())
				.lastUpgradeDate(setupInfo.getLastSetupDate())
				.dbName(repositoryInfo.getDatabaseName())
				.dbSchema(repositoryInfo.getDatabaseSchema())
				.dbType(repositoryInfo.getDatabaseType().name())
				.dbStatus(DbStatus.OK)
				.build();
	}

	/**
	 * Probes the repository database by running the dialect's connection-validation query. This
	 * happens on every call, so each status or repository-info request costs a round trip.
	 */
	private boolean dbNotAvailable() {
		final String validateConnectionQuery =
				DBMeta.getDialect(repositoryDataSource).getValidateConnectionQuery();

		try {
			// Only SQLCoreException counts as "not available", and any other exception propagates.
			// The dialect lookup above sits outside the try, so a failure there is not treated as
			// unavailability.
			SQLUtils.executeDDL(repositoryDataSource, validateConnectionQuery);
			return false;
		} catch (SQLCoreException e) {
			return true;
		}
	}

	/**
	 * A repository counts as existing exactly when the platform manager returns non-null setup
	 * info; no database probe is made here.
	 */
	private boolean repositoryDoesExist() {
		if (platformManager.getSetupInfo() != null) {
			return true;
		}
		return false;
	}

}

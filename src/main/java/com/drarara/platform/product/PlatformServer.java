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
import com.drarara.mdm.platform.license.LicenseRepository;
import com.drarara.mdm.platform.translation.DefaultTranslationService;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.repository.application.ApiKeyManagementService;
import com.drarara.stubs.idm.RealmFileIdentityManagement;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.annotation.WebFilter;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.MediaType;

import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.eclipse.jetty.ee10.servlet.DefaultServlet;
import org.eclipse.jetty.ee10.servlet.FilterHolder;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletContextRequest;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.ee10.servlet.security.ConstraintMapping;
import org.eclipse.jetty.ee10.servlet.security.ConstraintSecurityHandler;
import org.eclipse.jetty.security.Constraint;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.authentication.BasicAuthenticator;
import org.eclipse.jetty.util.URIUtil;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.eclipse.jetty.http.UriCompliance;
import org.eclipse.jetty.server.HttpConnectionFactory;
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
import com.drarara.platform.infra.event.PlatformEventBus;
import com.drarara.platform.engine.core.impl.product.EquinoxEngineImpl;
import com.drarara.mdm.backend.scheduling.PlatformScheduler;
import com.drarara.mdm.runtime.model.factory.physical.impl.DefaultPhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.infra.security.PlatformUserRoleRepository;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.runtime.model.provider.ModelEditionLogicalModelProvider;
import com.drarara.mdm.datahub.admin.adapter.json.DataHubModelSerializationService;
import com.drarara.mdm.datahub.admin.impl.DataHubModelMapper;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.mdm.datahub.engine.integjob.IntegrationJobDefinitionFactory;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.mdm.integration.purge.PurgeServiceImpl;
import com.drarara.mdm.integration.purge.PurgeSchedulerImpl;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationAdminService;
import com.drarara.mdm.api.domain.integration.RestApiLoadService;
import com.drarara.platform.integration.polling.IntegrationLoadDequeuer;
import com.drarara.platform.integration.polling.quartz.QuartzIntegrationBatchPoller;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory;
import com.drarara.mdm.datahub.services.query.datamgr.DefaultDataManagerFactory;
import com.drarara.mdm.datahub.security.impl.DefaultDataRecordAuthorizationQueryService;
import com.drarara.mdm.datahub.infra.jdbc.DataLocationJdbcQueryService;
import com.drarara.mdm.datahub.services.persist.impl.DefaultPersistModelService;
import com.drarara.mdm.datahub.services.persist.impl.DefaultExternalDataPersistService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultAuthoringDao;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.FilterConditionFactory;
import com.drarara.mdm.datahub.namedquery.AtomicNamedQueryService;
import com.drarara.mdm.datahub.services.enrich.EnrichService;
import com.drarara.mdm.datahub.services.validate.ValidateService;
import com.drarara.mdm.datahub.services.match.MatchService;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.platform.infra.datasource.RepositoryDataSourceProvider;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.mdm.runtime.model.factory.CachingFunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.DefaultFunctionProviderFactory;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.DefaultDataAccessParserFactory;
import com.drarara.mdm.runtime.model.factory.semql.impl.TemplateSemQLModelFactory;
import com.drarara.mdm.appbuilder.backend.services.ModelAccessServiceImpl;
import com.drarara.mdm.dashboard.runtime.domain.DashboardDomainServiceImpl;
import com.drarara.platform.md.core.runtime.DefaultModelEditionLogicalModelProvider;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationLogicalModelProvider;
import com.drarara.mdm.infra.security.IdmPlatformUserRoleRepository;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderServiceImpl;
import com.drarara.mdm.datahub.infra.impl.DefaultDataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.impl.DefaultDataAccessModelProvider;
import com.drarara.mdm.datahub.infra.impl.DefaultDataAccessParserProvider;
import com.drarara.mdm.datahub.infra.impl.DefaultDataLocationVariablesProvider;
import com.drarara.mdm.datahub.security.DefaultModelAuthorizationsProvider;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.datanotif.DataNotificationProcessingService;
import com.drarara.mdm.datahub.datanotif.DataNotificationScheduler;
import com.drarara.mdm.datahub.datanotif.DefaultDataNotificationService;
import com.drarara.mdm.datahub.datanotif.MDARepositorySupport;
import com.drarara.mdm.datahub.datanotif.producers.DataNotificationMessageProducerFactory;
import com.drarara.mdm.datahub.datanotif.validation.DataNotificationValidatorFactory;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.mdm.datahub.engine.integjob.impl.phases.PhaseBuildersIntegrationJobFactory;
import com.drarara.mdm.datahub.events.DataLocationEventBus;
import com.drarara.platform.md.core.modeledition.ModelEditionValidationService;
import com.drarara.platform.md.core.modeledition.MdaModelValidationService;
import com.drarara.platform.integration.polling.IIntegrationBatchPoller;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultDataAccessViewSqlBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.datahub.sqlgen.consolidate.DefaultConsolidationQueryBuilderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DefaultDataAccessSelectQueryBuilderFactory;
import com.drarara.mdm.datahub.infra.impl.OffsetDataLocationTimestampProvider;
import com.drarara.mdm.datahub.dataaccess.impl.DefaultDataQueryService;
import com.drarara.mdm.datahub.dataaccess.impl.DefaultFilterConditionFactory;
import com.drarara.platform.config.ConfigurationSource;
import com.drarara.mdm.datahub.sqlgen.validate.DataValidationSqlBuildersFactory;
import com.drarara.mdm.datahub.services.validate.impl.MandatoryValidationService;
import com.drarara.mdm.datahub.services.validate.impl.LovValidationService;
import com.drarara.mdm.datahub.services.validate.impl.ForeignValidationService;
import com.drarara.mdm.datahub.services.validate.impl.UniqueKeyValidationService;
import com.drarara.mdm.datahub.services.validate.impl.CheckValidationService;
import com.drarara.mdm.datahub.services.validate.impl.PluginValidationService;
import com.drarara.mdm.datahub.services.match.DefaultMatchService;
import com.drarara.mdm.datahub.sqlgen.match.DefaultMatchQueryBuilderFactory;
import com.drarara.mdm.datahub.services.delete.impl.DefaultDeletionService;
import com.drarara.mdm.datahub.services.delete.impl.DeletionJdbcSupport;
import java.time.Clock;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.api.infra.impl.DefaultDataModelService;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.datahub.dataaccess.error.DefaultErrorMessageLookupService;
import com.drarara.mdm.api.domain.query.ApiDataQueryService;
import com.drarara.mdm.api.domain.query.impl.DefaultApiDataQueryService;
import com.drarara.mdm.api.domain.ValidationErrorMessageProvider;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultMasterAuthoringCheckoutService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultGoldenAuthoringCheckoutService;
import com.drarara.mdm.api.domain.integration.impl.PersistDataService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultGoldenAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultGoldenAuthoringPersistService;
import com.drarara.mdm.api.domain.integration.impl.DeleteDataService;
import com.drarara.mdm.api.domain.integration.ApiDataIntegrationService;
import com.drarara.mdm.api.domain.integration.impl.DefaultApiDataIntegrationService;
import com.drarara.mdm.datahub.dataaccess.SiblingRecordsFilterConditionFactory;
import com.drarara.mdm.api.domain.RestModelProvider;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.api.rest.platform.appbuilder.AppBuilderDataLocationController;
import com.drarara.mdm.api.rest.platform.appbuilder.AppBuilderExecutionEngineController;
import com.drarara.mdm.api.rest.data.query.DataQueryController;
import com.drarara.mdm.api.rest.data.query.DataCountController;
import com.drarara.mdm.api.rest.data.query.NamedQueryController;
import com.drarara.mdm.api.rest.data.query.NamedQueryCountController;
import com.drarara.mdm.api.rest.data.integration.DataIntegrationController;
import com.drarara.mdm.api.rest.data.integration.DataIntegrationLoadCountController;
import com.drarara.mdm.api.rest.data.certif.DataCertificationController;
import com.drarara.mdm.api.domain.certif.DataCertificationService;
import com.drarara.mdm.api.rest.doc.ApiDocController;
import com.drarara.mdm.api.rest.doc.ApiDocInfoProvider;
import com.drarara.mdm.api.rest.doc.openapi.OpenApiResourceLoader;
import com.drarara.mdm.datahub.manager.adapter.http.DeploymentsResource;
import com.drarara.stubs.osgi.FileConfigurationAdmin;
import com.drarara.stubs.osgi.ConfigurationAdminOsgiManager;
import com.drarara.stubs.osgi.EngineComponentContext;
import com.drarara.mdm.datahub.services.validate.impl.DefaultValidateService;
import com.drarara.mdm.datahub.services.enrich.DefaultEnrichService;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.datahub.runtime.workflow.service.WorkflowRunner;
import com.drarara.datahub.runtime.workflow.service.WorkflowStore;
import com.drarara.datahub.runtime.workflow.service.attachment.DefaultAttachmentContentQueryService;
import com.drarara.datahub.runtime.workflow.service.continuation.DefaultNextStepInstanceQueryService;
import com.drarara.datahub.runtime.workflow.service.continuation.DefaultNextUserTaskQueryService;
import com.drarara.datahub.runtime.workflow.service.definition.DefaultWorkflowDefinitionQueryService;
import com.drarara.datahub.runtime.workflow.service.definition.DeployedWorkflowDefinitions;
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService;
import com.drarara.datahub.runtime.workflow.service.history.DefaultHistoryQueryService;
import com.drarara.datahub.runtime.workflow.service.management.DefaultUserTaskApplicationService;
import com.drarara.datahub.runtime.workflow.service.management.DefaultUserTaskQueryService;
import com.drarara.datahub.runtime.workflow.service.management.DefaultWorkflowInstanceApplicationService;
import com.drarara.datahub.runtime.workflow.service.management.DefaultWorkflowInstanceQueryService;
import com.drarara.datahub.runtime.workflow.service.management.UserTaskApplicationService;
import com.drarara.datahub.runtime.workflow.service.management.UserTaskQueryService;
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService;
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceQueryService;
import com.drarara.datahub.runtime.workflow.service.notifsettings.DefaultUserNotificationSettingsApplicationService;
import com.drarara.datahub.runtime.workflow.service.tasklist.DefaultTaskListQueryService;
import com.drarara.datahub.runtime.workflow.service.tasklist.DefaultTaskListReportingService;
import com.drarara.datahub.runtime.workflow.service.tasklist.TaskListQueryService;
import com.drarara.datahub.runtime.workflow.service.tasklist.TaskListReportingService;
import com.drarara.datahub.runtime.workflow.service.tasklist.UserTaskLists;
import com.drarara.mdm.api.rest.workflow.UserTaskInstanceController;
import com.drarara.mdm.api.rest.workflow.WorkflowDefinitionsController;
import com.drarara.mdm.api.rest.workflow.WorkflowInstanceController;
import com.drarara.mdm.dataui.domain.appmodel.i18n.DefaultMessageSource;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataUrlService;
import com.drarara.mdm.dataui.infra.i18n.DefaultMessageBundleRegistry;
import com.drarara.mdm.dataui.restapi.notification.CurrentUserNotificationSettingsResource;
import com.drarara.mdm.dataui.restapi.user.UserResource;
import com.drarara.mdm.dataui.restapi.usertask.NextUserTaskCandidatesResource;
import com.drarara.mdm.dataui.restapi.usertask.UserTaskAttachmentsResource;
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource;
import com.drarara.mdm.dataui.restapi.workflow.CompletedUserTasksResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowAttachmentsResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowContinuationResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowDefinitionResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowInstanceResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowTableViewResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowsResource;
import com.drarara.mdm.dataui.services.mytasks.InitiatedWorkflowsApplicationService;
import com.drarara.mdm.dataui.services.mytasks.MyTasksPrefsApplicationService;
import com.drarara.mdm.dataui.services.mytasks.WorkflowAdminApplicationService;
import com.drarara.mdm.dataui.services.workflow.DefaultWorkflowInformationApplicationService;
import com.drarara.mdm.dataui.services.workflow.continuation.DefaultWorkflowContinuationApplicationService;
import com.drarara.mdm.dataui.services.workflow.history.DefaultWorkflowHistoryApplicationService;
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultCompletedUserTaskApplicationService;
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultNextUserTaskCandidatesApplicationService;
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultUserTaskInformationApplicationService;
import com.drarara.platform.repository.application.representation.ApiKeyRepresentation;
import com.drarara.mdm.dataui.infra.dloc.DataLocationProvider;
import com.drarara.mdm.dataui.infra.jaxrs.DataLocationStatusCheckFilter;
import com.drarara.mdm.dataui.infra.jaxrs.DataUIExceptionMapper;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.UriBuilder;
import jakarta.ws.rs.core.UriInfo;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Optional;
import java.util.function.Function;
import javax.security.auth.Subject;
import org.apache.cxf.jaxrs.JAXRSInvoker;
import org.apache.cxf.jaxrs.impl.UriInfoImpl;
import org.apache.cxf.jaxrs.model.OperationResourceInfo;
import org.apache.cxf.jaxrs.model.URITemplate;
import org.apache.cxf.jaxrs.utils.JAXRSUtils;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.Message;
import org.eclipse.jetty.security.AuthenticationState;
import org.eclipse.jetty.security.ServerAuthException;
import org.eclipse.jetty.security.UserPrincipal;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.util.Callback;
import com.drarara.mdm.api.rest.platform.appbuilder.AppBuilderModelController;
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService;
import com.drarara.mdm.backend.field.registry.NashornDesignTimeComponentRegistryService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;
import com.drarara.mdm.backend.field.registry.FormFieldComponentPropertyType;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;
import com.drarara.mdm.api.domain.model.BridgeV3RestModelProvider;
import com.drarara.mdm.api.domain.model.security.SecurityFilteredRestModelProvider;
import com.drarara.mdm.api.infra.eventhandling.DataLocationModelChangedEventHandler;
import com.drarara.mdm.api.rest.platform.probe.ProbeController;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.security.impl.DefaultDataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.impl.DefaultExplainDupsDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.explain.impl.DefaultExplainRecordDataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.graph.impl.DefaultGraphDataProvider;
import com.drarara.mdm.dataui.domain.appmodel.impl.BridgeV3ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.impl.security.SecurityFilteredAppModelProvider;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultLargeObjectResourceUrlProvider;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.dataui.infra.i18n.DefaultMessageBundleLoader;
import com.drarara.mdm.dataui.restapi.explain.ExplainRecordController;
import com.drarara.mdm.dataui.restapi.graph.GraphController;
import com.drarara.mdm.dataui.restapi.json.RestApiObjectMappersFactory;
import com.drarara.mdm.dataui.restapi.lob.LargeObjectController;
import com.drarara.mdm.datahub.dups.matches.impl.DefaultDirectMatchPairsQueryService;
import com.drarara.mdm.datahub.dups.suggestion.impl.DefaultSuggestionDataQueryService;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService;
import com.drarara.platform.infra.InfraBundleListener;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataexport.impl.DefaultDataExportService;
import com.drarara.mdm.dataui.services.browsing.impl.DefaultExportServiceConfigurationProvider;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.impl.DefaultAuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.stepper.impl.JdbcStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.authoring.impl.DefaultDirectAuthoringInstanceRepository;
import com.drarara.mdm.dataui.domain.authoring.impl.DefaultDirectAuthoringStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultStepperParentRecordHandleService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultMasterAuthoringIdGenerationService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultSurvivorshipRuleDefinitionService;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultOverrideStatusQueryService;
import com.drarara.mdm.dataui.domain.stepper.impl.TemporaryDataQueryService;
import com.drarara.mdm.dataui.domain.userprefs.collection.DbCollectionViewPreferenceRepository;
import com.drarara.mdm.dataui.domain.collection.impl.DefaultCollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.impl.DefaultCollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultStepperDataService;
import com.drarara.mdm.dataui.domain.stepper.consolidation.impl.DefaultConsolidatedDataQueryService;
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataFilterConditionFactory;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.datahub.infra.jdbc.StoredProcedureExecutorFactory;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperValidator;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultChildrenDataMassUpdator;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultStepperValidationTriggerService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperTriggerExecutor;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultStepperStepTriggerService;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultPrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultStepperDataAuthorizationService;
import com.drarara.mdm.dataui.domain.fuzzylookup.impl.FuzzyLookupRuleServiceImpl;
import com.drarara.mdm.dataui.domain.dataimport.impl.DefaultDataImportService;
import com.drarara.mdm.dataui.domain.dataimport.impl.DbDataImportRepository;
import com.drarara.mdm.dataui.domain.dataimport.impl.DbDataImportMappingRepository;
import com.drarara.mdm.dataui.restapi.authoring.StepperControllerFactory;
import com.drarara.mdm.dataui.domain.stepper.impl.FormStepReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.impl.MassUpdateReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.impl.DefaultManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.filters.DefaultAdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.DefaultAdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.domain.mastervalues.impl.DefaultMasterValuesProvider;
import com.drarara.mdm.dataui.services.browsing.impl.DefaultExportConfigService;
import com.drarara.mdm.dataui.domain.userprefs.export.DbExportConfigRepository;
import com.drarara.mdm.dataui.restapi.authoring.DirectAuthoringController;
import com.drarara.mdm.datahub.engine.integjob.impl.phases.DataHubPhaseBuilders;
import com.drarara.mdm.datahub.services.load.impl.DefaultContinuousLoadService;
import java.util.concurrent.Executors;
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
import java.util.HashMap;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStarter;
import com.drarara.mdm.dataui.domain.authoring.impl.DefaultDirectAuthoringStarter;
import com.drarara.mdm.dataui.domain.authoring.impl.DefaultDirectAuthoringInstanceFactory;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStartConfigProvider;
import com.drarara.mdm.dataui.domain.doc.ModelDiagramUserPrefsRepository;
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider;
import com.drarara.mdm.dataui.domain.doc.model.impl.DefaultApplicationDocModelProvider;
import com.drarara.mdm.dataui.domain.doc.model.impl.SecurityFilteredApplicationDocModelProvider;
import com.drarara.mdm.dataui.infra.doc.DefaultMessageKeyFactoryProvider;
import com.drarara.mdm.dataui.infra.doc.SemQLCrossRefBuilderService;
import com.drarara.mdm.dataui.infra.doc.SemQLParserFactory;
import com.drarara.mdm.dataui.restapi.doc.DocRootController;
import com.drarara.mdm.dataui.restapi.doc.EntityController;
import com.drarara.mdm.dataui.restapi.doc.LovController;
import com.drarara.mdm.dataui.restapi.doc.ModelDiagramController;
import com.drarara.mdm.dataui.restapi.doc.ReferenceController;
import com.drarara.mdm.dataui.restapi.doc.bridge.LogicalToApiBridgeProvider;
import com.drarara.mdm.dataui.restapi.doc.bridge.PluginLabelProvider;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltinLabelProviderFactory;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.DefaultLegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.DefaultLegacyWorkflowStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.DefaultLegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.DefaultLegacyWorkflowStepperValidationTriggerService;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.JdbcLegacyWorkflowRepository;
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowController;
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowInfoFactory;
import com.drarara.mdm.datahub.dups.mgmt.impl.DefaultDupsMgmtService;
import com.drarara.mdm.datahub.dups.operation.impl.DefaultDupsOperationRepository;
import com.drarara.mdm.datahub.dups.operation.impl.DefaultDupsOperationService;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.collection.impl.DefaultDupsTableViewConfigService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDirectDupsAddRecordsPicker;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDirectDupsManagementProcessor;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDirectDupsConfirmationService;
import com.drarara.mdm.dataui.domain.dups.impl.JdbcDirectDupsConfirmLoadDao;
import com.drarara.mdm.dataui.domain.deletion.DefaultDirectRecordDeletionService;
import com.drarara.mdm.datahub.services.load.impl.JdbcDirectDeleteLoadRepository;
import com.drarara.mdm.dataui.restapi.util.DeletionAbortedExceptionMapper;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDirectDupsManagementRepository;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDupsStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDupsStepperProcessor;
import com.drarara.mdm.dataui.domain.dups.impl.DefaultDupsTableViewBgColorConfigurer;
import com.drarara.mdm.dataui.domain.dups.impl.JdbcDirectDupsManagementInstanceDao;
import com.drarara.mdm.dataui.domain.dups.impl.JdbcDirectDupsManagementLoadDao;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProviderFactory;
import com.drarara.mdm.dataui.domain.userprefs.dupsmgr.JdbcDupsManagerPrefRepository;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.engine.plugins.email.notifications.NotificationServerProvider;
import com.drarara.platform.product.notification.JobNotificationHandler;
import com.drarara.mdm.dataui.domain.browsing.impl.AppliedFiltersValidator;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataDescriptorCreator;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.DefaultCollectionDataBrowser;
import com.drarara.mdm.dataui.domain.browsing.impl.DefaultCollectionDataConditionProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.DefaultSearchFilterProcessorFactory;
import com.drarara.mdm.dataui.domain.dloc.impl.DefaultDataLocationRefreshService;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFilterValidationService;
import com.drarara.mdm.dataui.domain.filters.saved.admin.impl.DefaultFilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.impl.DefaultFilterExplorerService;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperProcessor;
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultInteractionComponentLifecycleHooks;
import com.drarara.datahub.runtime.workflow.service.WorkflowDataSets;
import com.drarara.mdm.datahub.services.load.WorkflowSubmitLoadServiceImpl;
import com.drarara.mdm.datahub.services.load.impl.JdbcWorkflowSubmitLoadRepository;
import com.drarara.mdm.dataui.domain.userprefs.filter.DbSavedFilterRepository;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController;
import com.drarara.mdm.dataui.restapi.browsing.DataRecordController;
import com.drarara.mdm.dataui.domain.browsing.impl.DefaultDataRecordBrowser;
import com.drarara.mdm.dataui.domain.fieldvalue.impl.DefaultFieldGoldenValueProvider;
import com.drarara.mdm.dataui.domain.timeline.impl.DefaultFieldTimelineProvider;
import com.drarara.mdm.dataui.domain.timeline.impl.DefaultTimelineQueryService;
import com.drarara.mdm.dataui.domain.timeline.impl.GoldenTypeProvider;
import com.drarara.mdm.dataui.domain.userprefs.hierarchy.JdbcHierarchyViewPrefRepository;
import com.drarara.mdm.datahub.domain.golden.dao.JdbcGfRecordDao;
import com.drarara.mdm.datahub.services.authoring.impl.DefaultOverrideFlagsQueryService;
import com.drarara.mdm.dataui.restapi.dloc.DataLocationController;
import com.drarara.mdm.dataui.restapi.searchdesc.SearchDescriptorsResource;
import com.drarara.mdm.dataui.restapi.searchdesc.SearchOptionsResource;
import com.drarara.mdm.dataui.restapi.usertask.StartedUserTaskResource;
import com.drarara.mdm.dataui.services.workflow.usertask.DefaultStartedUserTaskApplicationService;
import com.drarara.mdm.dataui.domain.dloc.impl.DefaultDataLocationInfoProvider;
import com.drarara.mdm.dataui.domain.semql.impl.DefaultRecordlessSemQLExpressionResolver;
import com.drarara.mdm.dataui.domain.userprefs.folder.DbFolderPrefRespository;
import com.drarara.mdm.dataui.restapi.app.ApplicationController;
import com.drarara.mdm.dataui.restapi.mytasks.MyTasksSizeResource;
import com.drarara.mdm.dataui.restapi.taskboard.TaskActionsResource;
import com.drarara.mdm.dataui.restapi.taskboard.TaskBoardResource;
import com.drarara.mdm.dataui.restapi.taskboard.TaskItemsResource;
import com.drarara.mdm.dataui.restapi.taskboard.TaskTableViewResource;
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringApplicationService;
import com.drarara.mdm.dataui.services.directauthoring.DirectAuthoringQueryService;
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerApplicationService;
import com.drarara.mdm.dataui.services.directdups.DirectDupsManagerQueryService;
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskApplicationService;
import com.drarara.mdm.dataui.services.legacyworkflow.LegacyWorkflowTaskQueryService;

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

	/** The design-time component registry script, where the front end's bundle holds it (NashornDesignTimeComponentRegistryService). */
	static final String FIELD_REGISTRY_SCRIPT = "/packages/mdm-app/dist/field-registry/field-registry.js";

	/** Mount point of the public REST API, as its access log names it (/api/rest/admin/status). */
	public static final String REST_API_PATH = "/api/rest/*";

	/** Mount point of the data hub manager's HTTP adapter (deployments of data hub models). */
	public static final String DATAHUB_MANAGER_PATH = "/api/datahub-manager/*";
	/** The request header that carries an API key (as the public REST API's access log reads it). */
	static final String API_KEY_HEADER = "API-Key";

	/** User recorded as creator or updater of the repository that the start installs or upgrades. */
	static final String SETUP_USER = "platform";

	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformServer.class);

	/**
	 * Settings read by this class: repository.url, repository.user, repository.password,
	 * repository.name, secrets.masterKey, port (default 8080), web.dir (default web), users.file
	 * (default users.properties) and configuration.dir (default configuration). Without
	 * repository.url the platform manager stays null, and createServer() then adds no REST servlet
	 * at all.
	 */
	private final Properties settings;

	/**
	 * Set once, at the very end of startPlatformManager(), after the repository is installed or
	 * upgraded and both domains are registered. Its nullness is what the starters test through
	 * startPlatformManager(), and the API-key authenticator skips key lookups while it is null.
	 */
	private PlatformManager platformManager;

	/**
	 * The repository data source taken from the static provider. Every repository DAO built here
	 * reads it, and repositoryTxManager wraps it; it stays null when there is no repository.url.
	 */
	private DataSource repositoryDataSource;

	/** The repository data sources, which also give the repository's read-only data source. */
	private StaticPlatformDataSourceProvider repositoryDataSources;

	/**
	 * The identity management's administration (a stand-in over the realm file), which also sets up
	 * its first administrator and keeps the platform roles.
	 */
	private RealmFileIdentityManagement identityManagement;

	/** The transactions of the resources that keep their data in the repository. */
	private PlatformTransactionManager repositoryTxManager;

	/** Sets each request's locale from the signed-in user's profile, registered with every REST servlet. */
	private LocaleContextIntegrationFilter localeFilter;

	/**
	 * Cached by realmUsers(). One instance serves the locale filter's user profiles, the sign-in
	 * filter's role lookup, the data hub's profiles and user roles, and the workflows' user
	 * candidates.
	 */
	private RealmFileUserQueryService realmUsers;

	/**
	 * Made by groovyEvaluator() on first use, which happens while startPlatformManager() builds
	 * the model validation contexts. The same evaluator then backs the data hub's functions,
	 * enrichers and job phases, the app builder's helpers and the duplicates managements.
	 */
	private GroovyEvaluatorService groovyEvaluator;

	/**
	 * The model design domain's services, which the model editions' REST resources and the data hub share
	 * (with its dashboardDomainService and nextGenModelAccessService).
	 */
	private DesignTimeComponentRegistryService componentRegistry;
	/**
	 * Made lazily by nextGenModelValidation(). It needs repositoryTxManager and the MDA
	 * configuration in ApplicationContextImpl, and startPlatformManager() sets both only after the
	 * model domain that refers to this validation has been built.
	 */
	private NextGenModelValidationService nextGenModelValidation;

	/**
	 * Keeps the settings only. No pool, scheduler or file is opened until createServer() or one of
	 * the starters runs.
	 */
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
		// Builds only once, and only with a repository URL. When platformManager is already set,
		// or repository.url is missing, the current field is returned unchanged, so without the
		// setting every call answers null and callers read that as "no repository".
		if (platformManager == null && settings.getProperty("repository.url") != null) {
			final HikariConfig config = new HikariConfig();
			config.setJdbcUrl(settings.getProperty("repository.url"));
			config.setUsername(settings.getProperty("repository.user"));
			config.setPassword(settings.getProperty("repository.password"));
			// The engine's tasks and the repository code commit themselves.
			config.setAutoCommit(false);
			// The static provider is built over the Hikari pool, with an empty map as its second
			// argument. The rest of the start reaches the repository through its
			// getRepositoryDataSource().
			final StaticPlatformDataSourceProvider dataSources = new StaticPlatformDataSourceProvider(new HikariDataSource(config), Map.of());
			final PlatformManager manager = new PlatformManager();
			manager.bindDSProvider(dataSources);
			// The platform manager needs its data sources and the identity management's initial
			// setup bound before getRepositoryInfo() or createRepository() runs. The identity
			// management reads the same users file as the HTTP Basic login service in
			// createServer().
			identityManagement = new RealmFileIdentityManagement(usersFile());
			manager.bindIdmInitialSetup(identityManagement);
			final RepositorySetupInfo setupInfo = manager.getRepositoryInfo();
			// A null setup info is taken as an empty database. The repository is then created as a
			// DESIGN repository named by repository.name (default Repository), with SETUP_USER as
			// its creator. An existing repository is upgraded only when requiresUpgrade() says so;
			// otherwise it is left as is.
			if (setupInfo == null) {
				manager.createRepository(RepositoryType.DESIGN, settings.getProperty("repository.name", "Repository"), null,
						new LazySemProgressMonitor(), SETUP_USER);
			} else if (setupInfo.requiresUpgrade()) {
				manager.upgradeRepository(new LazySemProgressMonitor(), SETUP_USER, false);
			}
			// The master key is checked only after the install or upgrade above. A missing
			// secrets.masterKey therefore stops the start with a NullPointerException naming the
			// setting, while the repository is already in place.
			final SecretsManagementService secrets = new DefaultSecretsManagementService(
					Objects.requireNonNull(settings.getProperty("secrets.masterKey"), "secrets.masterKey is not set"));
			ApplicationContextImpl.instance().setSecretsManagementService(secrets);
			// DefaultPlatformDataSourceProvider gets the repository service's platformDataSources
			// method as a supplier, plus the secrets service. Discovery, dashboards and the data
			// hub reach it through CoreServicesLocator, whose getter throws IllegalStateException
			// until this line has run.
			CoreServicesLocator.instance().setPlatformDataSourceProvider(
					new DefaultPlatformDataSourceProvider(new PlatformDataSourceApplicationService(dataSources.getRepositoryDataSource())::platformDataSources, secrets));
			final MDADomainManager domainManager = new MDADomainManager();
			// The repository domain is added first, because the model domain's realm factory below
			// takes the RepositoryRealm that this domain's getRealm(null) returns.
			domainManager.addDomain(new RepositoryDomain(dataSources.getRepositoryDataSource()));
			// The model design domain (models and their editions), whose realms read the repository's, with the
			// validation contexts that an edition is validated in before it closes. Its default metadata, as the
			// repository schema stores the design tables' UUIDs in binary columns.
			final ModelDomainMetadata modelMetadata = new ModelDomainMetadata();
			final ModelRealmFactory modelRealms = new ModelRealmFactory(dataSources.getRepositoryDataSource(), modelMetadata,
					(RepositoryRealm) domainManager.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null));
			// modelValidationContexts() runs while MDAContext has no domain manager yet, so it
			// gets the local domainManager passed in. It also sets componentRegistry,
			// dashboardDomainService and nextGenModelAccessService, which startDataHub() and the
			// REST API read later.
			domainManager.addDomain(new ModelDomain(modelMetadata, modelRealms,
					modelValidationContexts(domainManager, modelMetadata, modelRealms, dataSources.getRepositoryDataSource())));
			// From here on, MDAContext and ApplicationContextImpl hand out this domain manager.
			// platformRoleQueryService() and the API-key service read it through MDAContext, so
			// they only work after this line.
			MDAContext.instance().setDomainManager(domainManager);
			ApplicationContextImpl.instance().setMdaDomainConfiguration(() -> domainManager);
			LOGGER.info("Repository {} ready, platform status {}", manager.getRepositoryInfo().getRepositoryName(),
					manager.getPlatformStatus());
			// The fields are assigned last, with platformManager last of all. An exception
			// anywhere above therefore leaves platformManager null, and the next call runs the
			// whole sequence again.
			repositoryDataSource = dataSources.getRepositoryDataSource();
			repositoryDataSources = dataSources;
			repositoryTxManager = new DataSourceTransactionManager(repositoryDataSource);
			platformManager = manager;
		}
		return platformManager;
	}

	/**
	 * Properties.load(InputStream) reads key=value lines in ISO-8859-1, with # comment lines. A
	 * missing file throws FileNotFoundException, which main lets escape before any server object
	 * exists.
	 */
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
		// port defaults to 8080. A non-numeric value throws NumberFormatException here, before
		// anything is bound. Binding to localhost accepts connections from the same machine only.
		connector.setPort(Integer.parseInt(settings.getProperty("port", "8080")));
		// A folder path's slashes travel encoded (%2F) in the data UI's folder links.
		connector.getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration()
				.setUriCompliance(UriCompliance.DEFAULT.with("folder paths", UriCompliance.Violation.AMBIGUOUS_PATH_SEPARATOR));
		server.addConnector(connector);

		// SESSIONS gives the context a session handler, which the session listener registered
		// below works with.
		final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.getServletHandler().setDecodeAmbiguousURIs(true);
		// An encoded slash only after the servlet's own path (a folder path, a record id): the servlets are
		// chosen on the decoded path, while the sign-in constraint and the filters read it encoded, so a
		// servlet's path reached through an encoded slash is refused (400) as before, ahead of the other filters.
		context.addFilter(new FilterHolder((request, response, chain) -> {
			// Both paths are split with limit -1, so empty segments are kept and index i pairs
			// segment with segment. Example: /api%2Frest/admin is mapped on its decoded form to
			// servlet path /api/rest, giving ["", "api", "rest"] against ["", "api%2Frest",
			// "admin"]. At i = 1, "api" differs from the decoded "api/rest", so the answer is 400.
			// For /api/internal-dataui/folders/a%2Fb the first three segments agree and the chain
			// goes on.
			final String[] servletPath = ((HttpServletRequest) request).getServletPath().split("/", -1);
			final String[] path = Request.getPathInContext(ServletContextRequest.getServletContextRequest(request)).split("/", -1);
			for (int i = 0; i < servletPath.length; i++) {
				if (!servletPath[i].equals(URIUtil.decodePath(path[i]))) {
					((HttpServletResponse) response).sendError(HttpServletResponse.SC_BAD_REQUEST, "Ambiguous URI path separator");
					return;
				}
			}
			chain.doFilter(request, response);
		}), "/*", EnumSet.of(DispatcherType.REQUEST));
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
		// Mapped at /, the servlet default mapping. It serves files under web.dir, made absolute
		// against the working directory, for any path that no other servlet claims.
		context.addServlet(DefaultServlet.class, "/");
		// Sign-in: HTTP Basic against the users of the realm file that the users.file setting names.
		final Path usersFile = usersFile();
		// The login service is named platform, the realm that the Basic challenge announces. It
		// reads the same users file as the identity management and RealmFileUserQueryService, and
		// Jetty's reload interval of 1 is counted in seconds.
		final HashLoginService loginService = new HashLoginService("platform", ResourceFactory.of(server).newResource(usersFile));
		// The file is read again when it changes, as the first administrator's setup adds a line to it.
		loginService.setReloadInterval(1);
		final ConstraintMapping signedIn = new ConstraintMapping();
		signedIn.setPathSpec(REST_PATH);
		signedIn.setConstraint(Constraint.ANY_USER);
		final ConstraintSecurityHandler security = new ConstraintSecurityHandler();
		security.setLoginService(loginService);
		// A request with an API key of the repository in its API-Key header is signed in as the key's
		// user, with the key's roles; other requests sign in with HTTP Basic.
		final ApiKeyManagementService apiKeys = new ApiKeyManagementService(MDAContext.instance()::getDomainManager);
		security.setAuthenticator(new BasicAuthenticator() {
			@Override
			public AuthenticationState validateRequest(Request request, Response response, Callback callback) throws ServerAuthException {
				// Several cases leave key empty and fall back to HTTP Basic: a missing header, no
				// repository, an unknown token, or a key without a user name. A wrong API-Key
				// header therefore does not refuse the request by itself.
				final String token = request.getHeaders().get(API_KEY_HEADER);
				final Optional<ApiKeyRepresentation> key = token == null || platformManager == null ? Optional.empty()
						: apiKeys.getApiKeyOfToken(token).filter(k -> k.userName() != null);
				if (key.isEmpty()) {
					return super.validateRequest(request, response, callback);
				}
				// The key is stored as a request attribute, so the signedInUser filter, which runs
				// later in the chain, takes its roles from the key instead of from the realm file.
				request.setAttribute(ApiKeyRepresentation.class.getName(), key.get());
				// The identity has an empty Subject and a principal without credential, and its
				// roles are the key's roles. Any authenticated identity satisfies the ANY_USER
				// constraint, and the authentication type recorded is the header's name.
				return new UserAuthenticationSucceeded(API_KEY_HEADER, _identityService.newUserIdentity(new Subject(),
						new UserPrincipal(key.get().userName(), null), key.get().roles().toArray(String[]::new)));
			}
		});
		security.addConstraintMapping(signedIn);
		context.setSecurityHandler(security);
		final RealmFileUserQueryService users = realmUsers();
		// Made before any addRestServlet() call, because that method puts this one instance at the
		// head of every REST servlet's providers. The profile repository reads the realm file's
		// users.
		localeFilter = new LocaleContextIntegrationFilter(new IdmUserProfileRepository(users));
		// The signed-in user and its roles in the realm file, in the security context holders that the parts read.
		final FilterHolder signedInUser = new FilterHolder((request, response, chain) -> {
			final Principal user = ((HttpServletRequest) request).getUserPrincipal();
			final ApiKeyRepresentation apiKey = (ApiKeyRepresentation) request.getAttribute(ApiKeyRepresentation.class.getName());
			if (user != null) {
				SecurityContextHolder.setContextWithUserAndRoles(user.getName(),
						apiKey != null ? apiKey.roles() : users.effectiveRolesOfUsername(user.getName()));
				// The Spring token carries the name only, with no credentials and no authorities;
				// the platform's roles live in the platform's own holder above.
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
		// Added before the repository check because restComponents() starts the platform manager
		// itself. With no repository it returns an empty list, for which addRestServlet() adds no
		// servlet.
		addRestServlet(context, REST_PATH, restComponents());
		if (startPlatformManager() != null) {
			// Each of these component methods starts what it needs: the data hub, the data UI, the
			// workflows or the steppers. The calls therefore also fix the order in which those
			// services are first built.
			addRestServlet(context, DISCOVERY_PATH, discoveryComponents());
			addRestServlet(context, DASHBOARD_BUILDER_PATH, dashboardBuilderComponents());
			addRestServlet(context, DASHBOARD_PATH, dashboardRuntimeComponents());
			addRestServlet(context, APP_BUILDER_PATH, appBuilderComponents());
			addRestServlet(context, DATA_UI_PATH, dataUIComponents());
			context.addFilter(new FilterHolder(new AccessLogFilter()), REST_API_PATH, EnumSet.of(DispatcherType.REQUEST));
			addRestServlet(context, REST_API_PATH, restApiComponents());
			addRestServlet(context, DATAHUB_MANAGER_PATH, dataHubManagerComponents());
			// Takes the signedInUser holder so the welcome page gets the same user context as the
			// REST mounts.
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
		// The locale filter always heads the providers, ahead of any provider that the part
		// brings.
		final List<Object> providers = new ArrayList<>(List.of(localeFilter));
		// A LinkedHashSet drops components equal to an earlier one and keeps first-seen order.
		// Each component goes to resources when its class has JAX-RS resource annotations, and to
		// providers otherwise. Example: [JacksonJsonProvider, a @Path controller, the same
		// provider again] gives one resource and two providers, the locale filter and the JSON
		// provider.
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
					// A resource without a class-level @Path (the public REST API's controllers) is a root at "/".
					factory.setServiceBeans(resources);
					factory.setProviders(providers);
					// Every REST server here uses the invoker below, so sub-resources of any mount
					// get their @Context fields filled.
					factory.setInvoker(new SubResourceContextInvoker());
					factory.create();
				}
			}), path);
		}
	}

	/**
	 * The JAX-RS invoker of the REST servlets. CXF fills the @Context fields of the root resources
	 * only; this invoker fills those of the objects that sub-resource locators return, so that their
	 * links are absolute like the root resources' ones.
	 */
	private static final class SubResourceContextInvoker extends JAXRSInvoker {

		/** Exchange key of the URI that the last sub-resource locator of the request matched. */
		private static final String LOCATOR_URI = SubResourceContextInvoker.class.getName() + ".locatorUri";

		@Override
		public Object invoke(Exchange exchange, Object request, Object resourceObject) {
			// For a non-root resource, the fields are filled with the URI that an earlier locator
			// call in the same exchange stored. A locator then stores its own URI. Filling comes
			// before storing, so in a chain of locators each object gets its parent locator's URI,
			// not its own.
			final Message message = exchange.getInMessage();
			final OperationResourceInfo operation = exchange.get(OperationResourceInfo.class);
			if (!operation.getClassResourceInfo().isRoot()) {
				// Context values are built from the exchange's in-message, so headers, security
				// context and the like are the current request's.
				fillContexts(resourceObject, (URI) exchange.get(LOCATOR_URI), type -> JAXRSUtils.createContextValue(message, type, type));
			}
			if (operation.isSubResourceLocator()) {
				exchange.put(LOCATOR_URI, locatorUri(message));
			}
			return super.invoke(exchange, request, resourceObject);
		}
	}

	/**
	 * The URI that a sub-resource locator matched: the request's absolute path less the part that
	 * the match leaves for the sub-resource.
	 */
	protected static URI locatorUri(Message message) {
		@SuppressWarnings("unchecked")
		final String rest = Objects.requireNonNullElse(((MultivaluedMap<String, String>) message.get(URITemplate.TEMPLATE_PARAMETERS))
				.getFirst(URITemplate.FINAL_MATCH_GROUP), "").replaceAll("/$", "");
		final String path = new UriInfoImpl(message).getAbsolutePath().toString().replaceAll("/$", "");
		return URI.create(path.substring(0, path.length() - rest.length()) + "/");
	}

	/**
	 * Fills the @Context fields of an object that a sub-resource locator returned (its class's and
	 * superclasses' ones) with the request's values. A sub-resource builds its links from its own
	 * @Path annotations, so its UriInfo answers the URI of its locator as base URI.
	 */
	protected static void fillContexts(Object resource, URI locatorUri, Function<Class<?>, Object> contextValues) {
		// Walks from the object's class through its superclasses, stopping before Object, so
		// inherited private @Context fields are filled too. Static fields are skipped since they
		// belong to no instance.
		for (Class<?> type = resource.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.isAnnotationPresent(jakarta.ws.rs.core.Context.class) && !Modifier.isStatic(field.getModifiers())) {
					// A UriInfo field gets the proxy that reports the locator's URI as base URI.
					// Any other type is asked of contextValues, and a null answer leaves the field
					// as it was.
					final Object value = field.getType() == UriInfo.class
							? locatorUriInfo((UriInfo) contextValues.apply(UriInfo.class), locatorUri)
							: contextValues.apply(field.getType());
					if (value != null) {
						try {
							// Such fields are usually private, so access is opened first. An
							// IllegalAccessException becomes an IllegalStateException and ends the
							// request.
							field.setAccessible(true);
							field.set(resource, value);
						} catch (IllegalAccessException e) {
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
	}

	/** The request's UriInfo, with the URI of the sub-resource's locator as base URI. */
	private static UriInfo locatorUriInfo(UriInfo request, URI locatorUri) {
		// A JDK dynamic proxy over the UriInfo interface. getBaseUri answers the locator URI, and
		// getBaseUriBuilder answers a new builder on it for each call, so callers never share a
		// mutable builder. Every other method goes to the request's UriInfo, and an exception it
		// throws is unwrapped from InvocationTargetException so callers see the original.
		return (UriInfo) Proxy.newProxyInstance(UriInfo.class.getClassLoader(), new Class<?>[] { UriInfo.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getBaseUri" -> locatorUri;
				case "getBaseUriBuilder" -> UriBuilder.fromUri(locatorUri);
				default -> {
					try {
						yield method.invoke(request, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}
				});
	}

	/**
	 * The data UI's JSON provider: it also answers in JSON a request that accepts any type on a
	 * resource that declares no @Produces.
	 */
	@jakarta.ws.rs.Produces({ MediaType.APPLICATION_JSON, MediaType.WILDCARD })
	private static final class AnyTypeJsonProvider extends JacksonJsonProvider {

		// Takes the data UI's payload mapper, made with its message source in dataUIResources().
		AnyTypeJsonProvider(ObjectMapper mapper) {
			super(mapper);
		}

		@Override
		protected boolean hasMatchingMediaType(MediaType mediaType) {
			return mediaType == null || mediaType.isWildcardType() || super.hasMatchingMediaType(mediaType);
		}
	}

	/** Whether a class has JAX-RS resource methods or locators (@Path or an HTTP method, inherited ones too). */
	private static boolean declaresResourceMethods(Class<?> type) {
		// getMethods() lists public methods, inherited ones included. An annotation counts as an
		// HTTP method when its own type carries @HttpMethod, which covers @GET, @POST and any
		// custom verb alike. A class-level @Path alone is enough, so a root made only of locators
		// also counts as a resource.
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
		// One caching repository instance is shared by the profiling service's configuration
		// provider and the data sources resource.
		final DiscoveryDataSourceRepository dataSources = new CachingDiscoveryDataSourceRepository(
				new DefaultDiscoveryDataSourceRepository(new DiscoveryDataSourceDao(repositoryDataSource), repositoryDataSource), 10);
		// Throws IllegalStateException if startPlatformManager() had not set the provider.
		// createServer() only calls this method after startPlatformManager() returned a manager.
		final PlatformDataSourceProvider platformDataSources = CoreServicesLocator.instance().getPlatformDataSourceProvider();
		final DefaultProfilingService profiling;
		try {
			final DrararaJobFactory jobFactory = new DrararaJobFactory();
			// A factory with default properties. startDataHub() makes a separately named scheduler
			// for the data hub. The job factory is set before start(), and QuartzSchedulerImpl
			// gets the same factory, so the jobs that this scheduler fires are made by it.
			final Scheduler quartz = new StdSchedulerFactory().getScheduler();
			quartz.setJobFactory(jobFactory);
			quartz.start();
			// The repository data source goes in as a supplier, read when the profiling service
			// needs it.
			profiling = new DefaultProfilingService(new ClusterEventSupport(), new DefaultDiscoveryDataSourceConfigurationProvider(dataSources),
					() -> repositoryDataSource, platformDataSources, platformManager, new QuartzSchedulerImpl(quartz, jobFactory));
		} catch (SchedulerException e) {
			// A Quartz failure ends createServer() with an unchecked exception.
			throw new IllegalStateException(e);
		}
		// The discovery mount gets the payload mapper from its own JSON factory. The factory class
		// is written with its full name because this file uses four RestApiObjectMappersFactory
		// classes, of which it imports one.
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
		// Roles combine those the repository declares with the realm's platform roles (see
		// platformRoleQueryService()). One authorizations object, built on them and the platform
		// manager, guards every resource of this mount.
		final PlatformRoleProvider roles = new DefaultPlatformRoleProvider(platformRoleQueryService());
		final PlatformAuthorizationsProvider authorizations = new DefaultPlatformAuthorizationsProvider(roles, platformManager);
		// One DAO is shared by the builder repository and the import service. now answers a new
		// Date on each call, so stamps are taken when used, not at start.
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
		// Queries read the platform data sources, and the repository is given as a supplier for
		// the dashboards that query it.
		final DashboardJdbcDataSourceProvider dataSources = new DashboardJdbcDataSourceProvider(
				CoreServicesLocator.instance().getPlatformDataSourceProvider(), () -> repositoryDataSource);
		// The store is cast to its default class, which the export service and the drilldown
		// preferences repository are given.
		final DefaultPreferenceStore preferences = (DefaultPreferenceStore) new PreferenceStoreProvider(repositoryDataSource).preferences();
		final UserProfileRepository profiles = new IdmUserProfileRepository(realmUsers());
		final com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory mappers =
				new com.drarara.mdm.dashboard.runtime.restapi.json.RestApiObjectMappersFactory();
		// One params mapper is shared by the query factory and the parameter converter, so query
		// parameters are read the same way in both.
		final ObjectMapper paramsMapper = mappers.createParamsObjectMapper();
		final DefaultQueryDataProvider queryData = new DefaultQueryDataProvider(dataSources);
		// The factories nest: queries are used by the drilldowns and the app controller, charts by
		// the dashboards and the controller. Each is built once, so the controller and the nested
		// factories hold the very same objects.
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

	/**
	 * A relative users.file resolves against the working directory. The same path feeds the login
	 * service, the identity management and the user query service.
	 */
	private Path usersFile() {
		return Path.of(settings.getProperty("users.file", "users.properties")).toAbsolutePath();
	}

	/** The users and roles of the realm file (the stand-in user store), read once and again when the file changes. */
	private synchronized RealmFileUserQueryService realmUsers() {
		// synchronized, so simultaneous first calls still make a single instance. An IOException
		// while reading the file becomes an UncheckedIOException.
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
	 * The public REST API: its JSON mapping, error mapping and access log, the platform
	 * administration and the dashboard applications. The platform runs without OSGi, so the
	 * administration's plug-in bundles have no framework to list.
	 */
	protected List<Object> restApiComponents() {
		// A ConfigurationHelper over an OsgiManager given null. It serves the admin controller,
		// the translations, the dashboard controller and the app builder model controller; the
		// data hub controllers use the helper that startDataHub() made.
		final ConfigurationHelper configurationHelper = new ConfigurationHelper(new OsgiManager(null));
		final AccessApplicationServiceImpl access = new AccessApplicationServiceImpl(platformRoleQueryService());
		final JdbcDashboardObjectRecordDao dao = new JdbcDashboardObjectRecordDao(repositoryDataSource);
		final CurrentDateProvider now = Date::new;
		// Registers the same modules, in the same order, as publicRestApiObjectMapper(). This
		// instance goes to the JSON provider; NamedQueryController gets the one that
		// dataHubRestApiComponents() makes.
		final ObjectMapper mapper = new ObjectMapper().registerModules(new GuavaModule(), new Jdk8Module(), new JavaTimeModule(),
				new KotlinModule.Builder().build(), new PublicRestApiModule());
		final List<Object> components = new ArrayList<>(List.of(new JacksonJsonProvider(mapper), new PlatformStatusCheckJaxrsFilter(platformManager),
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
						new DefaultAppImportService(dao, new DashboardUpgradeService(), now))));
		// dataHubRestApiComponents() is called first. It starts the data UI and thereby the data
		// hub, which sets purgeService; the app builder model controller two lines below reads
		// that field.
		components.addAll(dataHubRestApiComponents());
		components.addAll(workflowRestApiComponents());
		components.add(appBuilderModelController(configurationHelper, access, purgeService));
		components.addAll(dataUIRestApiComponents());
		return components;
	}

	/**
	 * The validation contexts of the model design domain, from the program's services: the design-time
	 * component registry of the front end's registry script and the builtin images, both shipped as the
	 * resources that the code names, the dashboard applications of the repository, and the validation of
	 * the editions' app builder objects (MTA_MODEL_FCO).
	 */
	private ModelValidationContextFactory modelValidationContexts(MDADomainManager domainManager, ModelDomainMetadata metadata,
			ModelRealmFactory modelRealms, DataSource dataSource) {
		// The MDA provider is a lambda over the local domain manager, because MDAContext and
		// ApplicationContextImpl get it only after this method returns. For the same reason the
		// roles query service is built from the repository realm here rather than through
		// platformRoleQueryService().
		final IRepositoryConfiguredMDAProvider mda = () -> domainManager;
		final RepositoryRealm repositoryRealm = (RepositoryRealm) domainManager.getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null);
		final RepositoryPlatformRoleQueryService roles = new RepositoryPlatformRoleQueryService(repositoryRealm, identityManagement::allPlatformRoles);
		final TemplateMetadataRegistryFactory registry = new TemplateMetadataRegistryFactory();
		final DefaultDataAccessModelFactory dataAccess = new DefaultDataAccessModelFactory(registry);
		// A function provider factory of its own, over the shared Groovy evaluator. startDataHub()
		// builds another one over the same evaluator.
		final FunctionProviderFactory functions = new CachingFunctionProviderFactory(new DefaultFunctionProviderFactory(
				new BuiltinFunctionProviderFactory(groovyEvaluator())));
		// The script path is absolute, so it is looked up from the class path root of that class's
		// loader. A missing resource gives a NullPointerException naming the path, and a read
		// error gives an UncheckedIOException; either one stops startPlatformManager().
		try (InputStream script = NashornDesignTimeComponentRegistryService.class.getResourceAsStream(FIELD_REGISTRY_SCRIPT)) {
			componentRegistry = new NashornDesignTimeComponentRegistryService(Objects.requireNonNull(script, FIELD_REGISTRY_SCRIPT));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// These fields are set here rather than in startDataHub(). The validation contexts, the
		// app builder model controller, the data hub and the data UI all use these same instances.
		dashboardDomainService = new DashboardDomainServiceImpl(new DefaultDashboardAppProvider(new JdbcDashboardObjectRecordDao(dataSource),
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(dataSource))));
		nextGenModelAccessService = new ModelAccessServiceImpl(new InternalModelAccessService(new DataSourceTransactionManager(dataSource),
				new DefaultFcoRepository(dataSource), new ModelObjectSerializer()), new ModelReferenceResolver(roles, mda));
		// nextGenModelValidation is passed as a method reference, so it is built on first use,
		// after startPlatformManager() has set repositoryTxManager and the MDA configuration that
		// it reads.
		return new ModelValidationContextFactory(repositoryRealm, metadata, modelRealms, functions, registry, dataAccess,
				new DefaultPhysicalModelFactory(registry), new TemplateSemQLModelFactory(registry, dataAccess),
				new DefaultDataAccessParserFactory(dataAccess, functions),
				new DefaultImageRespository(new DbImageRepository(dataSource), new BuiltinImageRepository()), componentRegistry,
				dashboardDomainService, roles, nextGenModelAccessService, this::nextGenModelValidation);
	}

	/** The validation of the editions' app builder objects, as the app builder validates them; created on first use. */
	private synchronized NextGenModelValidationService nextGenModelValidation() {
		// A single instance shared by the model domain's validation contexts, the app builder
		// model controller and the data location controller. It builds its own model access
		// service over repositoryTxManager and the repository FCO store.
		if (nextGenModelValidation == null) {
			final IRepositoryConfiguredMDAProvider mda = ApplicationContextImpl.instance().getMdaDomainConfiguration();
			nextGenModelValidation = new InternalModelValidationService(new InternalModelAccessService(repositoryTxManager,
					new DefaultFcoRepository(repositoryDataSource), new ModelObjectSerializer()), new ModelReferenceResolver(platformRoleQueryService(), mda),
					new CandidatesProviderFactory(new MdaCandidateProviderImpl(mda), new PlatformRoleCandidateProviderImpl(platformRoleQueryService())),
					appBuilderHelperRegistry(mda));
		}
		return nextGenModelValidation;
	}

	/**
	 * The public REST API's models and editions of the app builder (create, list, delete; editions: content export and
	 * import, close, branch, translations, delete), on the model design domain's services.
	 */
	private AppBuilderModelController appBuilderModelController(ConfigurationHelper configurationHelper, AccessApplicationServiceImpl access,
			IPurgeService purge) {
		// Reads the fields set by modelValidationContexts() and nextGenModelValidation(). The
		// purge service comes from the data hub, so restApiComponents() calls this only after the
		// data hub has started.
		return new AppBuilderModelController(repositoryDataSource, platformManager, configurationHelper,
				ApplicationContextImpl.instance().getMdaDomainConfiguration(), componentRegistry,
				new DefaultPlatformAuthorizationsProvider(new DefaultPlatformRoleProvider(platformRoleQueryService()), platformManager), access,
				dashboardDomainService, nextGenModelAccessService, nextGenModelValidation(), purge);
	}

	/**
	 * The platform roles that the identity management's administration provisions, beside those that
	 * the repository declares and the built-in administrator.
	 */
	private RepositoryPlatformRoleQueryService platformRoleQueryService() {
		// Makes a new query service on every call, over the repository realm of the global domain
		// manager and the identity management's platform roles. It only works after
		// startPlatformManager() has put the domain manager in MDAContext.
		return new RepositoryPlatformRoleQueryService(
				(RepositoryRealm) MDAContext.instance().getDomainManager().getDomain(RepositoryDomain.DOMAIN_ID).getRealm(null),
				identityManagement::allPlatformRoles);
	}

	/**
	 * The app builder's resources: the root with its links, the model editions of the model design
	 * domain, their first-class objects (kept in MTA_MODEL_FCO), references, steppers, the designers'
	 * preferences (MTA_BUILDER_USER_PREFS) and the platform's image library; privileges come from the
	 * platform roles that the repository declares.
	 */
	protected List<Object> appBuilderComponents() {
		// One access service guards every resource of this mount. The serializer, FCO repository,
		// internal model service, reference resolver, candidates and helpers are each built once
		// and given to every resource that takes them, partly through constructors, partly through
		// setters.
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
		// The setters run here, before the list reaches CXF, because nothing later calls them. A
		// resource must be complete when the servlet initialises.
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

	/** The start's Groovy evaluator (SemQL functions, enrichers, task templates), created on first use. */
	private synchronized GroovyEvaluatorService groovyEvaluator() {
		// synchronized, so simultaneous first calls share one evaluator. The class loader of this
		// class resolves the classes that scripts use.
		if (groovyEvaluator == null) {
			groovyEvaluator = new GroovyEvaluatorService(PlatformServer.class.getClassLoader(), null,
					GroovyEvaluatorService.Options.HARD_CACHING_AND_EVALUATIONS_NOT_CACHED);
		}
		return groovyEvaluator;
	}

	/** The payloads of the app builder: HAL representations of Kotlin data classes. */
	private static ObjectMapper appBuilderObjectMapper() {
		// Makes a new mapper on each call, with Kotlin support, HAL links and the workflow
		// builder's module.
		return new ObjectMapper().registerModules(new KotlinModule.Builder().build(), new HalModule(),
				new WorkflowBuilderObjectMapperModule());
	}

	/**
	 * The helpers of the app builder's validations and SemQL editor: function providers over a Groovy
	 * evaluator of the start's own, data access models from the builtin metadata templates.
	 */
	private HelperRegistry appBuilderHelperRegistry(IRepositoryConfiguredMDAProvider mda) {
		// Each call makes a new function component and a new caching data access model factory.
		// appBuilderComponents() and nextGenModelValidation() each get their own registry, sharing
		// only the Groovy evaluator, the repository and the MDA provider.
		final FunctionProviderComponent functions = new FunctionProviderComponent();
		functions.setGroovyEvaluatorService(groovyEvaluator());
		return new HelperRegistry(mda, repositoryDataSource, functions,
				new CachingDataAccessModelFactory(new DefaultDataAccessModelFactory(new TemplateMetadataRegistryFactory())));
	}

	/** The image library: the custom images of the repository (MTA_ASSET) and the builtin ones. */
	private ImageLibraryResource imageLibraryResource() {
		// The composite repository takes the database images and the builtin ones, and the
		// resource exposes them as one library.
		return new ImageLibraryResource(new DefaultImageRespository(new DbImageRepository(repositoryDataSource), new BuiltinImageRepository()));
	}

	/**
	 * The design-time controllers: the entry point and the previews of the forms that the designer
	 * registers with their service; both at the root of the REST mount.
	 */
	private static List<Object> designTimeControllers() {
		// Static and independent of any start state, so its list can be built before the data hub
		// exists.
		return List.of(new DesignTimeController(), new FormPreviewController(new FormPreviewService()));
	}

	/**
	 * The data UI's resources: the loads of the data locations, kept in the repository; with the data
	 * UI's own error mapper, data location status filter and parameter converters (the params mapper
	 * reads no message: its message source answers the keys).
	 */
	protected List<Object> dataUIComponents() {
		// The duplicates managers first: the browsing's actions start their managements.
		final List<Object> dupsManagers = dupsManagerResources();
		// dataUIResources() starts the data UI, the workflows and the steppers. The filters and
		// mappers added after it read the MDA configuration that startPlatformManager() set.
		final List<Object> components = new ArrayList<>(dataUIResources());
		components.addAll(List.of(new PlatformStatusCheckJaxrsFilter(platformManager),
				new DataUIExceptionMapper(), new DeletionAbortedExceptionMapper(), new DataLocationStatusCheckFilter(new DataLocationProvider(ApplicationContextImpl.instance().getMdaDomainConfiguration())),
				new com.drarara.mdm.dataui.infra.jaxrs.DefaultParamConverterProvider(
						new com.drarara.mdm.dataui.restapi.json.RestApiObjectMappersFactory((key, locale) -> key.getKey()).createParamsObjectMapper()),
				new LoadController(new DefaultLoadService(repositoryDataSource))));
		// Each of these may return an empty list when the workflows or the steppers did not start;
		// addRestServlet() also drops any duplicate objects.
		components.addAll(workflowDataUIComponents());
		components.addAll(legacyWorkflowResources());
		components.addAll(dataUIAuthoringResources());
		components.addAll(dataUIDocResources());
		components.addAll(dupsManagers);
		// taskBoardResource() applies the function that legacyWorkflowResources(), called just
		// above, stored in taskBoard. It passes the duplicates processor that
		// dupsManagerResources() made at the top of this method.
		components.add(taskBoardResource(getDirectDupsManagementProcessor()));
		// The applications, with the starters of their actions that the resources above make.
		if (getDirectAuthoringStarter() != null && getLegacyWorkflowProcessor() != null && workflowInstanceApplicationService != null) {
			components.add(new ApplicationController(applicationModelProvider, getApplicationDocModelProvider(),
					new DefaultDataLocationInfoProvider(repositoryDataSource), platformAuthorizationsProvider, getDirectAuthoringStarter(),
					getLegacyWorkflowProcessor(), repositoryTxManager, dataLocationDataSourceProvider,
					new DbFolderPrefRespository(dataLocationDataSourceProvider), new DefaultRecordlessSemQLExpressionResolver(
							dataAccessModelProvider, dataLocationDataSourceProvider, dataLocationJdbcQueryService, functionProviderFactory),
					dataLocationVariablesProvider, workflowInstanceApplicationService,
					workflowAdminApplicationService, dataUIMessageSource));
		}
		return components;
	}

	// ---------------------------------------------------------------------------------------------
	// The data hub: created once by startDataHub() on the repository
	// that startPlatformManager() opens. Other parts' wiring (integration jobs, workflows, data UI,
	// welcome page) takes these same objects through the accessors below, never a second copy.
	// ---------------------------------------------------------------------------------------------

	/** The configuration admin of the start (a stand-in for OSGi's), kept in the files of configuration.dir. */
	private FileConfigurationAdmin configurationAdmin;
	/** The platform's configuration helper, over that configuration admin; also ConfigurationHelper.instance(). */
	private ConfigurationHelper dataHubConfigurationHelper;
	private PlatformEventBus platformEventBus;
	private ClusterEventSupport clusterEventSupport;
	/** The execution engine, with the clusters and queues that its configuration (EngineConfiguration) lists. */
	private EquinoxEngineImpl engine;
	/** The Quartz scheduler of the data hub (batch poller, purges). */
	private Scheduler dataHubQuartz;
	private PlatformScheduler dataHubScheduler;
	private DrararaJobFactory dataHubJobFactory;
	private TemplateMetadataRegistryFactory builtInMetadataRegistryFactory;
	private DefaultPhysicalModelFactory physicalModelFactory;
	private DataAccessModelFactory dataAccessModelFactory;
	private FunctionProviderFactory functionProviderFactory;
	private DataAccessParserFactory dataAccessParserFactory;
	private SemQLModelFactory semQLModelFactory;
	private NextGenModelAccessService nextGenModelAccessService;
	private DashboardDomainService dashboardDomainService;
	private UserProfileRepository userProfileRepository;
	private PreferenceStoreProvider preferenceStoreProvider;
	private PlatformUserRoleRepository platformUserRoleRepository;
	private ModelVariableValueProviderService modelVariableValueProviderService;
	private ModelEditionLogicalModelProvider modelEditionLogicalModelProvider;
	private DataHubModelSerializationService dataHubModelSerialization;
	private DataHubModelMapper dataHubModelMapper;
	private DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private DataLocationDataSourceProvider dataLocationDataSourceProvider;
	private DataAccessModelProvider dataAccessModelProvider;
	private DataAccessParserProvider dataAccessParserProvider;
	private DataLocationVariablesProvider dataLocationVariablesProvider;
	private ModelAuthorizationsProvider modelAuthorizationsProvider;
	private PlatformAuthorizationsProvider platformAuthorizationsProvider;
	private DataNotificationService dataNotificationService;
	private IntegrationJobDefinitionFactory integrationJobDefinitionFactory;
	private ContinuousLoadService continuousLoadService;
	private PurgeServiceImpl purgeService;
	private PurgeSchedulerImpl purgeScheduler;
	private DefaultDataLocationAdminService dataLocationAdminService;
	private DefaultLoadService loadService;
	private RestApiLoadService restApiLoadService;
	private IntegrationLoadDequeuer integrationLoadDequeuer;
	private QuartzIntegrationBatchPoller integrationBatchPoller;
	private DataAccessViewSqlBuilderFactory dataAccessViewSqlBuilderFactory;
	private DataAccessSelectQueryBuilderFactory dataAccessSelectQueryBuilderFactory;
	private DefaultDataManagerFactory dataManagerFactory;
	private DefaultDataRecordAuthorizationQueryService dataRecordAuthorizationQueryService;
	private DataLocationJdbcQueryService dataLocationJdbcQueryService;
	private DefaultPersistModelService persistModelService;
	private DefaultExternalDataPersistService externalDataPersistService;
	private DefaultAuthoringDao authoringDao;
	private DataQueryService dataQueryService;
	private FilterConditionFactory filterConditionFactory;
	private AtomicNamedQueryService namedQueryService;
	private EnrichService enrichService;
	private ValidateService validateService;
	private MatchService matchService;
	private DeletionService deletionService;
	private DataModelService apiDataModelService;
	private ApiDataQueryService apiDataQueryService;
	private ApiDataIntegrationService apiDataIntegrationService;
	private ValidationErrorMessageProvider validationErrorMessageProvider;
	private DataCertificationService dataCertificationService;
	private RestModelProvider restModelProvider;

	/**
	 * Creates the data hub's services once, on the repository of {@link #startPlatformManager()}: the
	 * configuration admin, the execution engine (started), the data locations' providers and admin
	 * service, the purge service and its scheduler, the load services and the integration batch poller
	 * (polling while the platform is ready), the query layer and the persist services.
	 */
	public synchronized void startDataHub() {
		// The admin service serves as the done marker. With no repository, startPlatformManager()
		// answers null, the data hub is never built, and every getter below stays null.
		if (dataLocationAdminService != null || startPlatformManager() == null) {
			return;
		}
		final IRepositoryConfiguredMDAProvider mda = ApplicationContextImpl.instance().getMdaDomainConfiguration();
		// The repository is given as a lambda over the field, so readers get repositoryDataSource
		// at call time.
		final RepositoryDataSourceProvider repository = () -> repositoryDataSource;
		final PlatformDataSourceProvider platformDataSources = CoreServicesLocator.instance().getPlatformDataSourceProvider();
		// configuration.dir, made absolute, holds the configuration admin's files. The helper over
		// it becomes ConfigurationHelper's static instance, so code that asks for the instance
		// gets this one.
		configurationAdmin = new FileConfigurationAdmin(Path.of(settings.getProperty("configuration.dir", "configuration")).toAbsolutePath());
		dataHubConfigurationHelper = new ConfigurationHelper(new ConfigurationAdminOsgiManager(configurationAdmin));
		ConfigurationHelper.setInstance(dataHubConfigurationHelper);
		platformEventBus = new PlatformEventBus();
		clusterEventSupport = new ClusterEventSupport();
		// The engine takes its clusters and queues from its configuration, and again when it changes.
		engine = new EquinoxEngineImpl();
		engine.setPlatformEventBus(platformEventBus);
		final EngineComponentContext engineContext = new EngineComponentContext();
		// configure() runs once now, and again from the managed-service callback each time the
		// EngineConfiguration.PID configuration changes, always with the same component context.
		engine.configure(engineContext);
		configurationAdmin.registerManagedService(EngineConfiguration.PID, properties -> engine.configure(engineContext));
		try {
			final Properties quartz = new Properties();
			// The instance name sets this scheduler apart from the one that discoveryComponents()
			// gets from default properties. threadCount 4 sizes the Quartz thread pool shared by
			// the batch poller, the purges and the data notifications.
			quartz.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "DataHubScheduler");
			quartz.setProperty("org.quartz.threadPool.threadCount", "4");
			final DrararaJobFactory jobFactory = new DrararaJobFactory();
			// The job factory is kept in a field because the data notification scheduler takes
			// this same factory together with dataHubQuartz.
			dataHubJobFactory = jobFactory;
			dataHubQuartz = new StdSchedulerFactory(quartz).getScheduler();
			dataHubQuartz.setJobFactory(jobFactory);
			dataHubQuartz.start();
			dataHubScheduler = new QuartzSchedulerImpl(dataHubQuartz, jobFactory);
		} catch (SchedulerException e) {
			throw new IllegalStateException(e);
		}

		// Models: design-time editions and their runtime logical models.
		builtInMetadataRegistryFactory = new TemplateMetadataRegistryFactory();
		// These factories must exist before the job definition factory, the query builders and the
		// validation, enrich, match and persist services below, all of which take them.
		physicalModelFactory = new DefaultPhysicalModelFactory(builtInMetadataRegistryFactory);
		dataAccessModelFactory = new CachingDataAccessModelFactory(new DefaultDataAccessModelFactory(builtInMetadataRegistryFactory));
		functionProviderFactory = new CachingFunctionProviderFactory(new DefaultFunctionProviderFactory(new BuiltinFunctionProviderFactory(groovyEvaluator())));
		dataAccessParserFactory = new DefaultDataAccessParserFactory(dataAccessModelFactory, functionProviderFactory);
		semQLModelFactory = new TemplateSemQLModelFactory(builtInMetadataRegistryFactory, dataAccessModelFactory);
		// nextGenModelAccessService and dashboardDomainService: created with the model design domain (startPlatformManager).
		modelEditionLogicalModelProvider = new DefaultModelEditionLogicalModelProvider(designTimeComponentRegistry(), mda,
				dashboardDomainService, nextGenModelAccessService);
		dataHubModelSerialization = new DataHubModelSerializationService(new ObjectMapper());
		dataHubModelMapper = new DataHubModelMapper(dataHubModelSerialization,
				new com.drarara.mdm.datahub.admin.impl.mapping.LogicalModelFactory(designTimeComponentRegistry(), dashboardDomainService));
		// The data locations' logical models are built on the edition provider and the mapper
		// above, and nearly every data location service below takes this provider.
		dataLocationLogicalModelProvider = new DefaultDataLocationLogicalModelProvider(mda, modelEditionLogicalModelProvider, dataHubModelMapper);

		// Data locations: their databases, models, parsers, variables and authorizations.
		userProfileRepository = new IdmUserProfileRepository(realmUsers());
		preferenceStoreProvider = new PreferenceStoreProvider(repositoryDataSource);
		platformUserRoleRepository = new IdmPlatformUserRoleRepository(realmUsers(), identityManagement);
		// The variable value service is completed through its setters before it is published in
		// the field, so no other object receives it half made.
		final ModelVariableValueProviderServiceImpl variableValues = new ModelVariableValueProviderServiceImpl(userProfileRepository,
				ApplicationContextImpl.instance().getSecretsManagementService());
		variableValues.setMDADomainManager(mda);
		variableValues.setPlatformDataSourceProvider(platformDataSources);
		modelVariableValueProviderService = variableValues;
		dataLocationDataSourceProvider = new DefaultDataLocationDataSourceProvider(mda, platformDataSources);
		dataAccessModelProvider = new DefaultDataAccessModelProvider(dataLocationLogicalModelProvider, dataAccessModelFactory);
		dataAccessParserProvider = new DefaultDataAccessParserProvider(dataLocationLogicalModelProvider, dataAccessParserFactory);
		dataLocationVariablesProvider = new DefaultDataLocationVariablesProvider(dataLocationLogicalModelProvider,
				modelVariableValueProviderService, userProfileRepository, preferenceStoreProvider);
		modelAuthorizationsProvider = new DefaultModelAuthorizationsProvider(dataLocationLogicalModelProvider, dataAccessModelFactory,
				dataAccessParserProvider);
		platformAuthorizationsProvider = new DefaultPlatformAuthorizationsProvider(new DefaultPlatformRoleProvider(platformRoleQueryService()),
				platformManager);
		// Built before the query layer. Its named-query lambda reads namedQueryService only when a
		// notification is processed, and startDataHub() assigns that field further down.
		dataNotificationService = dataNotificationService(mda);
		dataAccessViewSqlBuilderFactory = new DefaultDataAccessViewSqlBuilderFactory(new DefaultSqlColumnAliasProviderFactory(),
				new DefaultConsolidationQueryBuilderFactory(dataAccessModelFactory, functionProviderFactory, semQLModelFactory));
		dataAccessSelectQueryBuilderFactory = new DefaultDataAccessSelectQueryBuilderFactory(dataAccessViewSqlBuilderFactory,
				dataAccessModelFactory, functionProviderFactory, dataAccessParserFactory);
		// integrationJobDefinitionFactory() and continuousLoadService() read fields, so they run
		// only after the factories and loadService they take have been assigned.
		integrationJobDefinitionFactory = integrationJobDefinitionFactory();
		loadService = new DefaultLoadService(repository);
		continuousLoadService = continuousLoadService();

		// Purges, data locations and loads.
		purgeService = new PurgeServiceImpl(repository, platformDataSources);
		purgeService.setRepositoryMDAProvider(mda);
		purgeService.setEngine(engine);
		// The purge scheduler runs on the data hub scheduler and is made active at once. The admin
		// service below takes it and the engine, so both must exist first.
		purgeScheduler = new PurgeSchedulerImpl(dataHubScheduler, purgeService, mda, platformManager);
		purgeScheduler.setActive(true);
		// Most of the services above come together here. The admin service posts the model-changed
		// events that the handlers made by startDataUI() and getApplicationDocModelProvider()
		// react to.
		dataLocationAdminService = new DefaultDataLocationAdminService(platformEventBus, new DataLocationEventBus(clusterEventSupport),
				platformAuthorizationsProvider, mda, modelEditionLogicalModelProvider, dataLocationLogicalModelProvider, repository,
				platformDataSources, physicalModelFactory, integrationJobDefinitionFactory, engine, continuousLoadService,
				new ModelEditionValidationService(new MdaModelValidationService((ModelDomain) mda.getMDADomainManager().getDomain(ModelDomain.DOMAIN_ID))),
				modelAuthorizationsProvider, dataHubConfigurationHelper, purgeScheduler, clusterEventSupport, dataNotificationService,
				dataHubModelSerialization, dataHubModelMapper, platformManager);
		restApiLoadService = new RestApiLoadService(loadService);
		// platformEventBus appears twice because the dequeuer takes it for two of its parameters.
		integrationLoadDequeuer = new IntegrationLoadDequeuer(repositoryTxManager, dataLocationDataSourceProvider, mda, engine, repository,
				platformDataSources, dataLocationLogicalModelProvider, modelVariableValueProviderService, platformUserRoleRepository,
				platformEventBus, platformEventBus, userProfileRepository, preferenceStoreProvider, loadService, integrationJobDefinitionFactory,
				dataNotificationService);
		// Sends the job notifications that the integration batches post on the platform event bus.
		new JobNotificationHandler(platformEventBus, mda, new NotificationServerProvider(mda),
				new com.drarara.notifications.message.NotificationMessageFactory(ApplicationContextImpl.instance().getSecretsManagementService()));
		// Polls while the platform is ready (its status listener starts and stops it).
		integrationBatchPoller = new QuartzIntegrationBatchPoller(dataHubScheduler, integrationLoadDequeuer, dataHubConfigurationHelper, null,
				configurationAdmin, null, platformManager, engine);
		// Made active, then registered under IIntegrationBatchPoller.PID, so later changes of that
		// configuration reach the poller.
		integrationBatchPoller.setActive(true);
		configurationAdmin.registerManagedService(IIntegrationBatchPoller.PID, integrationBatchPoller);

		// Queries and persists.
		dataManagerFactory = new DefaultDataManagerFactory(dataLocationDataSourceProvider, dataLocationLogicalModelProvider,
				dataLocationVariablesProvider, dataAccessModelFactory, functionProviderFactory, modelAuthorizationsProvider,
				dataAccessParserProvider, dataAccessViewSqlBuilderFactory);
		// The data manager factory posts on the same platform event bus as the engine and the
		// admin service.
		dataManagerFactory.setEventBus(platformEventBus);
		dataRecordAuthorizationQueryService = new DefaultDataRecordAuthorizationQueryService(dataLocationDataSourceProvider,
				modelAuthorizationsProvider, dataAccessModelProvider, dataAccessParserProvider, dataLocationVariablesProvider,
				dataAccessSelectQueryBuilderFactory, userProfileRepository, preferenceStoreProvider);
		dataLocationJdbcQueryService = new DataLocationJdbcQueryService(dataLocationDataSourceProvider, platformUserRoleRepository,
				dataLocationVariablesProvider);
		// A single timestamp provider is shared by the external data persist service and the
		// authoring DAO.
		final OffsetDataLocationTimestampProvider timestamps = new OffsetDataLocationTimestampProvider(dataLocationDataSourceProvider);
		persistModelService = new DefaultPersistModelService(dataAccessModelProvider);
		externalDataPersistService = new DefaultExternalDataPersistService(dataAccessModelProvider, dataLocationDataSourceProvider,
				dataAccessSelectQueryBuilderFactory, modelAuthorizationsProvider, dataRecordAuthorizationQueryService,
				dataLocationVariablesProvider, userProfileRepository, preferenceStoreProvider, timestamps);
		authoringDao = new DefaultAuthoringDao(dataAccessModelProvider, dataLocationDataSourceProvider, timestamps);
		dataQueryService = new DefaultDataQueryService(dataManagerFactory, dataLocationLogicalModelProvider, dataAccessModelProvider);
		filterConditionFactory = new DefaultFilterConditionFactory(dataAccessParserProvider, dataAccessModelProvider);
		namedQueryService = new AtomicNamedQueryService(filterConditionFactory, dataQueryService, dataLocationDataSourceProvider,
				ConfigurationSource.createBootstrapConfigSource());
		final DataValidationSqlBuildersFactory validationSql = new DataValidationSqlBuildersFactory(physicalModelFactory,
				functionProviderFactory, dataAccessModelFactory, dataAccessSelectQueryBuilderFactory);
		// The validation services are listed in this order: mandatory, list of values, foreign,
		// unique key, check and plug-in. All but the plug-in one share the same SQL builders and
		// JDBC query service.
		validateService = new DefaultValidateService(dataLocationLogicalModelProvider, List.of(
				new MandatoryValidationService(dataAccessModelProvider, validationSql, dataLocationJdbcQueryService),
				new LovValidationService(dataAccessModelProvider, validationSql, dataLocationJdbcQueryService),
				new ForeignValidationService(dataAccessModelProvider, validationSql, dataLocationJdbcQueryService),
				new UniqueKeyValidationService(dataAccessModelProvider, validationSql, dataLocationJdbcQueryService),
				new CheckValidationService(dataAccessModelProvider, validationSql, dataLocationJdbcQueryService),
				new PluginValidationService(dataAccessModelProvider, dataLocationDataSourceProvider, dataLocationJdbcQueryService, validationSql)));
		enrichService = new DefaultEnrichService(dataLocationLogicalModelProvider, dataAccessModelProvider, dataLocationDataSourceProvider,
				semQLModelFactory, functionProviderFactory, physicalModelFactory, dataAccessSelectQueryBuilderFactory,
				groovyEvaluator(), RestClientServicesProvider.NO_REST_CLIENT);
		matchService = new DefaultMatchService(dataLocationLogicalModelProvider, new DefaultMatchQueryBuilderFactory(dataAccessModelFactory,
				functionProviderFactory, semQLModelFactory, dataAccessSelectQueryBuilderFactory), dataAccessModelFactory, dataLocationJdbcQueryService);
		deletionService = new DefaultDeletionService(dataLocationLogicalModelProvider, new DeletionJdbcSupport(dataLocationDataSourceProvider,
				dataLocationLogicalModelProvider, dataAccessModelProvider, platformUserRoleRepository, modelAuthorizationsProvider,
				dataLocationVariablesProvider, dataAccessSelectQueryBuilderFactory), Clock.systemUTC());

		// The public REST API's data services.
		apiDataModelService = new DefaultDataModelService(dataAccessModelProvider, dataAccessParserProvider);
		final ErrorMessageLookupService errorMessages = new DefaultErrorMessageLookupService(dataAccessModelProvider);
		apiDataQueryService = new DefaultApiDataQueryService(dataQueryService, apiDataModelService,
				namedQueryService, filterConditionFactory, dataLocationDataSourceProvider, errorMessages);
		validationErrorMessageProvider = new ValidationErrorMessageProvider(dataLocationLogicalModelProvider);
		// These checkouts are locals for the REST API's persist and delete services.
		// startSteppers() builds its own pair and keeps the golden one in the goldenCheckout
		// field.
		final DefaultMasterAuthoringCheckoutService masterCheckout = new DefaultMasterAuthoringCheckoutService(
				dataAccessSelectQueryBuilderFactory, dataAccessModelProvider, modelAuthorizationsProvider, dataLocationJdbcQueryService);
		final DefaultGoldenAuthoringCheckoutService goldenCheckout = new DefaultGoldenAuthoringCheckoutService(
				dataAccessSelectQueryBuilderFactory, dataAccessModelProvider, modelAuthorizationsProvider, dataLocationJdbcQueryService,
				dataLocationDataSourceProvider);
		final PersistDataService persistData = new PersistDataService(modelAuthorizationsProvider, dataLocationDataSourceProvider,
				dataAccessModelProvider, apiDataModelService, persistModelService, externalDataPersistService, masterCheckout,
				new DefaultGoldenAuthoringIdGenerationService(dataAccessModelProvider, dataLocationDataSourceProvider,
						dataAccessSelectQueryBuilderFactory, dataLocationVariablesProvider, authoringDao, userProfileRepository,
						preferenceStoreProvider),
				goldenCheckout,
				new DefaultGoldenAuthoringPersistService(dataAccessModelProvider, dataLocationDataSourceProvider, functionProviderFactory,
						authoringDao, dataRecordAuthorizationQueryService),
				enrichService, validateService, validationErrorMessageProvider, matchService, dataManagerFactory);
		final DeleteDataService deleteData = new DeleteDataService(dataLocationDataSourceProvider, dataAccessModelProvider, apiDataModelService,
				goldenCheckout, masterCheckout, filterConditionFactory, deletionService, dataManagerFactory);
		apiDataIntegrationService = new DefaultApiDataIntegrationService(restApiLoadService,
				dataLocationDataSourceProvider, modelAuthorizationsProvider, apiDataModelService, dataQueryService, persistData, deleteData,
				new SiblingRecordsFilterConditionFactory());
		dataCertificationService = new DataCertificationService(dataLocationDataSourceProvider, dataAccessModelProvider,
				modelAuthorizationsProvider, apiDataModelService, enrichService, validateService, validationErrorMessageProvider, matchService,
				dataManagerFactory);
	}

	/**
	 * The design-time component registry of the model design domain, which maps the fields of the
	 * forms.
	 */
	protected DesignTimeComponentRegistryService designTimeComponentRegistry() {
		// Returns the registry that modelValidationContexts() made; it is null until
		// startPlatformManager() has run with a repository.
		return componentRegistry;
	}

	/**
	 * The integration jobs' definitions, built with the data hub's phase builders (see
	 * DataHubPhaseBuilders) on the models of the data locations.
	 */
	private IntegrationJobDefinitionFactory integrationJobDefinitionFactory() {
		// Reads the model factories and the select query builder factory from their fields, so
		// startDataHub() calls it after assigning them.
		final DataHubPhaseBuilders phases = new DataHubPhaseBuilders(physicalModelFactory, dataAccessModelFactory, functionProviderFactory,
				semQLModelFactory, dataAccessSelectQueryBuilderFactory, groovyEvaluator());
		return new PhaseBuildersIntegrationJobFactory(physicalModelFactory,
				new com.drarara.mdm.datahub.engine.integjob.impl.customizers.ModelJobParamsCustomizersFactory(), phases.getEntityPhaseBuilderFactories(),
				phases.getJobPhaseBuilderFactories());
	}

	/**
	 * The data notifications, scheduled and triggered (on batch completion, schedule or send now)
	 * on the data hub's Quartz scheduler, their named queries run by the start's named query
	 * service (created after them) and their messages sent by the REST, JMS or Kafka producers.
	 * The scheduler's jobs live in memory: the stored notifications are registered again here.
	 */
	private DataNotificationService dataNotificationService(IRepositoryConfiguredMDAProvider mda) {
		// One repository support object is shared by the processing, the service and the
		// scheduler.
		final MDARepositorySupport repository = new MDARepositorySupport();
		// The named-query runner is a lambda that reads namedQueryService when it is called, not
		// when it is built, because startDataHub() assigns that field only after this method
		// returns.
		final DataNotificationProcessingService processing = new DataNotificationProcessingService(mda, repositoryDataSource,
				dataLocationLogicalModelProvider, dataAccessModelProvider, dataAccessParserProvider, repository,
				(context, query, bindings, filter, sort, offset, limit) -> namedQueryService.queryRecords(context, query, bindings,
						filter, sort, offset, limit),
				new DataNotificationValidatorFactory(dataAccessModelProvider, dataAccessParserProvider, dataLocationLogicalModelProvider));
		final DefaultDataNotificationService notifications = new DefaultDataNotificationService(mda, dataLocationLogicalModelProvider,
				processing, repository);
		// The scheduler is set after the service is made, because it takes the service itself. It
		// runs on dataHubQuartz with dataHubJobFactory, so those must be set before this method.
		notifications.setScheduler(new DataNotificationScheduler(platformManager, mda, dataHubQuartz, dataHubJobFactory, repository,
				notifications, processing, new DataNotificationMessageProducerFactory(ApplicationContextImpl.instance().getSecretsManagementService())));
		// Stored notifications are registered again only on a repository that is set up, up to
		// date and ready. Each notification of each data location is registered by data location
		// name and notification name.
		if (platformManager.getSetupInfo() != null && platformManager.getSetupInfo().isUpToDateAndReady()) {
			// try-with-resources closes the work unit once the loops end or throw.
			try (IWorkUnit wu = mda.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("DataNotification", null)) {
				for (DataLocation dataLocation : repository.getDataLocations(wu)) {
					for (DataNotification notification : dataLocation.getDataNotifications()) {
						notifications.registerDataNotification(dataLocation.getName(), notification.getName());
					}
				}
			}
		}
		return notifications;
	}

	/**
	 * The scheduled submits of the continuous loads, on a thread of their own scheduler.
	 */
	protected ContinuousLoadService continuousLoadService() {
		// One daemon thread named continuous-loads runs the scheduled submits. As a daemon it does
		// not keep the JVM alive once the non-daemon threads end.
		return new DefaultContinuousLoadService(loadService, dataLocationDataSourceProvider, dataLocationLogicalModelProvider,
				new com.drarara.platform.md.core.runtime.MdaEntityPhysicalNameProviderImpl(dataLocationLogicalModelProvider),
				Executors.newSingleThreadScheduledExecutor(runnable -> {
					final Thread thread = new Thread(runnable, "continuous-loads");
					thread.setDaemon(true);
					return thread;
				}));
	}

	/**
	 * The getters below return the fields as they stand. Each is null until startDataHub() has run
	 * with a repository, and none of them starts it.
	 */
	public ContinuousLoadService getContinuousLoadService() {
		return continuousLoadService;
	}

	public EquinoxEngineImpl getEngine() {
		return engine;
	}

	public ConfigurationHelper getDataHubConfigurationHelper() {
		return dataHubConfigurationHelper;
	}

	public PlatformEventBus getPlatformEventBus() {
		return platformEventBus;
	}

	public PlatformScheduler getDataHubScheduler() {
		return dataHubScheduler;
	}

	public DefaultDataLocationAdminService getDataLocationAdminService() {
		return dataLocationAdminService;
	}

	public DataLocationLogicalModelProvider getDataLocationLogicalModelProvider() {
		return dataLocationLogicalModelProvider;
	}

	public ModelEditionLogicalModelProvider getModelEditionLogicalModelProvider() {
		return modelEditionLogicalModelProvider;
	}

	public DataLocationDataSourceProvider getDataLocationDataSourceProvider() {
		return dataLocationDataSourceProvider;
	}

	public DataAccessModelProvider getDataAccessModelProvider() {
		return dataAccessModelProvider;
	}

	public DataAccessParserProvider getDataAccessParserProvider() {
		return dataAccessParserProvider;
	}

	public DataLocationVariablesProvider getDataLocationVariablesProvider() {
		return dataLocationVariablesProvider;
	}

	public ModelAuthorizationsProvider getModelAuthorizationsProvider() {
		return modelAuthorizationsProvider;
	}

	public PhysicalModelFactory getPhysicalModelFactory() {
		return physicalModelFactory;
	}

	public DataAccessModelFactory getDataAccessModelFactory() {
		return dataAccessModelFactory;
	}

	public FunctionProviderFactory getFunctionProviderFactory() {
		return functionProviderFactory;
	}

	public DataAccessParserFactory getDataAccessParserFactory() {
		return dataAccessParserFactory;
	}

	public DataAccessSelectQueryBuilderFactory getDataAccessSelectQueryBuilderFactory() {
		return dataAccessSelectQueryBuilderFactory;
	}

	public IntegrationJobDefinitionFactory getIntegrationJobDefinitionFactory() {
		return integrationJobDefinitionFactory;
	}

	public PurgeServiceImpl getPurgeService() {
		return purgeService;
	}

	public PurgeSchedulerImpl getPurgeScheduler() {
		return purgeScheduler;
	}

	public DefaultLoadService getLoadService() {
		return loadService;
	}

	public IntegrationLoadDequeuer getIntegrationLoadDequeuer() {
		return integrationLoadDequeuer;
	}

	public QuartzIntegrationBatchPoller getIntegrationBatchPoller() {
		return integrationBatchPoller;
	}

	public DefaultDataManagerFactory getDataManagerFactory() {
		return dataManagerFactory;
	}

	public DefaultDataRecordAuthorizationQueryService getDataRecordAuthorizationQueryService() {
		return dataRecordAuthorizationQueryService;
	}

	public DataQueryService getDataQueryService() {
		return dataQueryService;
	}

	public DefaultExternalDataPersistService getExternalDataPersistService() {
		return externalDataPersistService;
	}

	public DefaultPersistModelService getPersistModelService() {
		return persistModelService;
	}

	public DataModelService getApiDataModelService() {
		return apiDataModelService;
	}

	public ApiDataQueryService getApiDataQueryService() {
		return apiDataQueryService;
	}

	public ApiDataIntegrationService getApiDataIntegrationService() {
		return apiDataIntegrationService;
	}

	public DataCertificationService getDataCertificationService() {
		return dataCertificationService;
	}

	/** The REST API's models of the data locations, as the signed-in user's roles see them. */
	public RestModelProvider getRestModelProvider() {
		// Unlike the plain getters, this one starts the data UI first, since restModelProvider is
		// set there and not by startDataHub().
		startDataUI();
		return restModelProvider;
	}

	public UserProfileRepository getUserProfileRepository() {
		return userProfileRepository;
	}

	public PlatformUserRoleRepository getPlatformUserRoleRepository() {
		return platformUserRoleRepository;
	}

	/**
	 * The data hub's REST resources of the public REST API (under /api/rest/): data
	 * locations and their deployments, the execution engine, data queries and counts, named queries,
	 * loads, certification and the API documentation.
	 */
	protected List<Object> dataHubRestApiComponents() {
		// The named queries and the API documentation read the REST models of startDataUI().
		startDataUI();
		final IRepositoryConfiguredMDAProvider mda = ApplicationContextImpl.instance().getMdaDomainConfiguration();
		// A new access service and a mapper of its own; the mapper goes to NamedQueryController
		// only.
		final AccessApplicationServiceImpl access = new AccessApplicationServiceImpl(platformRoleQueryService());
		final ObjectMapper apiMapper = publicRestApiObjectMapper();
		final List<Object> components = new ArrayList<>();
		// The data location controller takes both the data hub's services and the model design
		// domain's: the registry, dashboard domain, model access and nextGenModelValidation() come
		// from the platform manager's start, the rest from startDataHub().
		components.add(new AppBuilderDataLocationController(repositoryDataSource, platformManager, dataHubConfigurationHelper, mda,
				designTimeComponentRegistry(), dataLocationAdminService, continuousLoadService, purgeScheduler, purgeService,
				dataLocationDataSourceProvider, platformAuthorizationsProvider, access, dashboardDomainService,
				ApplicationContextImpl.instance().getSecretsManagementService(), dataNotificationService, nextGenModelAccessService,
				nextGenModelValidation(), dataLocationLogicalModelProvider, physicalModelFactory,
				builtInMetadataRegistryFactory));
		components.add(new AppBuilderExecutionEngineController(repositoryDataSource, platformManager, dataHubConfigurationHelper, access,
				engine, integrationBatchPoller));
		// The query, count, named query and integration controllers all take platformManager and
		// the admin service beside their data services.
		components.add(new DataQueryController(platformManager, dataLocationAdminService, apiDataQueryService, apiDataModelService, restApiLoadService));
		components.add(new DataCountController(platformManager, dataLocationAdminService, apiDataQueryService, apiDataModelService, restApiLoadService));
		components.add(new NamedQueryController(platformManager, dataLocationAdminService, apiDataQueryService, apiDataModelService, restModelProvider,
				restApiLoadService, apiMapper));
		components.add(new NamedQueryCountController(platformManager, dataLocationAdminService, apiDataQueryService, apiDataModelService, restModelProvider,
				restApiLoadService));
		components.add(new DataIntegrationController(platformManager, dataLocationAdminService, access, modelAuthorizationsProvider,
				apiDataIntegrationService, apiDataModelService, dataHubConfigurationHelper, engine, persistModelService));
		components.add(new DataIntegrationLoadCountController(platformManager, dataLocationAdminService, access, modelAuthorizationsProvider,
				apiDataIntegrationService, dataHubConfigurationHelper));
		components.add(new DataCertificationController(platformManager, dataLocationAdminService, apiDataModelService,
				dataCertificationService));
		// The API documentation reads the role-filtered REST models and
		// OpenApiResourceLoader.platform(), so each caller sees only the models that their roles
		// allow.
		components.add(new ApiDocController(new ApiDocInfoProvider(repositoryDataSource, dataLocationAdminService, restModelProvider,
				dataAccessModelProvider, builtInMetadataRegistryFactory), apiDataModelService, OpenApiResourceLoader.platform()));
		return components;
	}

	/**
	 * The data hub manager's HTTP adapter (package datahub.manager.adapter.http): the
	 * deployments of data hub models (root "deployments"), with the plain JSON mapping of the data hub
	 * models, under its own mount.
	 */
	protected List<Object> dataHubManagerComponents() {
		// Starts the data hub itself, so the mount works whichever component method runs first.
		// The deployments resource works on the data locations' admin service, with Jackson's
		// default mapper.
		startDataHub();
		return List.of(new JacksonJsonProvider(), new PlatformStatusCheckJaxrsFilter(platformManager),
				new DeploymentsResource(dataLocationAdminService));
	}


	/** The JSON mapping of the public REST API. */
	private static ObjectMapper publicRestApiObjectMapper() {
		// Makes a new mapper on each call, registering the Guava, JDK 8, java.time, Kotlin and
		// public REST API modules.
		return new ObjectMapper().registerModules(new GuavaModule(), new Jdk8Module(), new JavaTimeModule(),
				new KotlinModule.Builder().build(), new PublicRestApiModule());
	}

	// ---------------------------------------------------------------------------------------------
	// End of the data hub.
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// The data UI: its data model service, the applications' models and the
	// REST models, over the data hub's objects; created once by startDataUI().
	// ---------------------------------------------------------------------------------------------

	private MessageSource dataUIMessageSource;
	/**
	 * The done marker of startDataUI(). It is set early in that method, before the application and
	 * REST models are built.
	 */
	private com.drarara.mdm.dataui.domain.dataaccess.DataModelService dataUIDataModelService;
	/**
	 * Shared by the applications' models, the REST models, the searches, the steppers and the
	 * duplicates managers.
	 */
	private DataModelAuthorizationService dataModelAuthorizationService;
	/** The applications' models of the deployed models, for every user. */
	private BridgeV3ApplicationModelProvider unsecuredApplicationModelProvider;
	/** The applications' models as the signed-in user's roles see them. */
	private ApplicationModelProvider applicationModelProvider;
	/**
	 * The REST models for every user. The probes and the model-changed handler use it, while the
	 * REST API's queries use the filtered restModelProvider.
	 */
	private BridgeV3RestModelProvider unsecuredRestModelProvider;
	/** The exports of the collections as CSV or Excel files. */
	private DataExportService dataExportService;
	/** Whether the platform has started, for the probes: once the start has created the data UI's services. */
	private final InfraBundleListener platformStarted = new InfraBundleListener();

	/** The data UI's message bundles of the deployed models, cleared by the model-changed events. */
	private DefaultMessageBundleLoader messageBundles;

	/**
	 * Creates the data UI's services once, on the data hub of {@link #startDataHub()}: the messages of
	 * the deployed models, the data model service, the applications' models (filtered by the model's
	 * privileges for the signed-in user's roles) and the REST models, which the model-changed events of
	 * the data locations' admin service clear, and the exports of the collections.
	 */
	public synchronized void startDataUI() {
		// startDataHub() runs first on every call, and its own guard makes the repeat cheap; the
		// data UI's guard follows.
		startDataHub();
		if (dataUIDataModelService != null) {
			return;
		}
		// A single bundle loader feeds the message source and the application models.
		// getApplicationDocModelProvider() later hands its registry to the model-changed handler.
		messageBundles = new DefaultMessageBundleLoader(new DefaultMessageBundleRegistry(),
				dataAccessModelProvider);
		dataUIMessageSource = new DefaultMessageSource(messageBundles);
		dataUIDataModelService = new com.drarara.mdm.dataui.domain.dataaccess.impl.DefaultDataModelService(dataAccessModelProvider,
				dataAccessParserProvider, dataUIMessageSource);
		dataModelAuthorizationService = new DefaultDataModelAuthorizationService(modelAuthorizationsProvider, dataAccessModelProvider,
				dataAccessParserProvider);
		// The admin service's refreshModelEdition is passed as a method reference, so the
		// application models can ask for an edition refresh through it.
		unsecuredApplicationModelProvider = new BridgeV3ApplicationModelProvider(dataLocationLogicalModelProvider, dataAccessModelProvider,
				functionProviderFactory, dataUIDataModelService, messageBundles, designTimeComponentRegistry(), dataAccessParserProvider,
				dataLocationAdminService::refreshModelEdition, dashboardDomainService, new DefaultErrorMessageLookupService(dataAccessModelProvider));
		// The secured providers wrap the unsecured ones and filter by the signed-in user's roles.
		// The probes and the model-changed handlers keep hold of the unsecured ones.
		applicationModelProvider = new SecurityFilteredAppModelProvider(unsecuredApplicationModelProvider, dataLocationLogicalModelProvider,
				dataModelAuthorizationService, dashboardDomainService);
		unsecuredRestModelProvider = new BridgeV3RestModelProvider(dataLocationLogicalModelProvider, dataAccessModelProvider,
				dataAccessParserProvider, dataLocationAdminService, platformManager, new DataLocationEventBus(clusterEventSupport),
				unsecuredApplicationModelProvider);
		// The REST API's named queries and API documentation: the REST models filtered by the privileges of the caller's roles.
		restModelProvider = new SecurityFilteredRestModelProvider(unsecuredRestModelProvider, dataLocationLogicalModelProvider,
				dataModelAuthorizationService);
		// Registered on the bus where the data locations' admin service posts the model-changed events.
		new DataLocationModelChangedEventHandler(platformEventBus, restModelProvider, unsecuredRestModelProvider,
				dataLocationAdminService, dataLocationLogicalModelProvider, unsecuredApplicationModelProvider);
		// The export service reads data through the data hub's manager factory and uses the data
		// UI's message source for its texts.
		dataExportService = new DefaultDataExportService(modelAuthorizationsProvider, dataManagerFactory, dataUIDataModelService,
				dataAccessModelProvider, dataAccessParserProvider, userProfileRepository,
				new DefaultExportServiceConfigurationProvider(preferenceStoreProvider), new SiblingRecordsFilterConditionFactory(),
				dataUIMessageSource);
		// Set last, so the probes report the platform as started only once every data UI service
		// above exists.
		platformStarted.setPlatformStarted(true);
	}

	/** The applications' models as the signed-in user's roles see them. */
	public ApplicationModelProvider getApplicationModelProvider() {
		return applicationModelProvider;
	}

	public com.drarara.mdm.dataui.domain.dataaccess.DataModelService getDataUIDataModelService() {
		return dataUIDataModelService;
	}

	public DataExportService getDataExportService() {
		return dataExportService;
	}

	/**
	 * The data UI's resources (under /api/internal-dataui/): its JSON mapping, the browsing of the
	 * applications' bo views (over the user's saved filters, kept in the data location), the model
	 * refresh of the data locations, the graphs and the explanations of records, the large objects of
	 * records, the users' information; with the workflows, the started user tasks and the search
	 * descriptors of the workflow searches.
	 */
	protected List<Object> dataUIResources() {
		startDataUI();
		// One large-object adapter factory, one filtering helper, one sorting helper and one query
		// context provider are shared by the browsing, record, graph and explain resources below.
		final LongObjectToUrlAdapterFactory largeObjects = new LongObjectToUrlAdapterFactory(dataAccessModelProvider, dataAccessParserProvider,
				new DefaultLargeObjectResourceUrlProvider(), new DefaultDataUrlService());
		// dataQueryService is cast to its default class, which the browsing, record and graph
		// objects take.
		final DefaultDataQueryService dataQueries = (DefaultDataQueryService) dataQueryService;
		final DbSavedFilterRepository savedFilters = new DbSavedFilterRepository(dataLocationDataSourceProvider);
		final DefaultSearchFilterValidationService filterValidation = new DefaultSearchFilterValidationService(dataUIDataModelService);
		final BrowsingQueryContextProvider browsingQueryContexts = new BrowsingQueryContextProvider(loadService);
		final CollectionDataFilteringHelper filtering = new CollectionDataFilteringHelper(dataUIDataModelService,
				new AppliedFiltersValidator(filterValidation, savedFilters), new DefaultSearchFilterProcessorFactory(
						new DefaultAuthenticatedDataModelService(dataUIDataModelService, dataAccessModelProvider)));
		final CollectionDataSortingHelper sorting = new CollectionDataSortingHelper(dataUIDataModelService);
		// The browsing actions start the legacy workflows and the workflows.
		startWorkflows();
		// The browsing root below reads legacyWorkflowProcessor and goldenCheckout from
		// startSteppers(), and the workflow services from startWorkflows(). It also reads
		// directDupsManagementProcessor from dupsManagerResources(), which dataUIComponents()
		// calls before this method.
		startSteppers();
		final List<Object> resources = new ArrayList<>(List.of(
				new BrowsingRootController(applicationModelProvider, new DefaultCollectionDataBrowser(new CollectionDataDescriptorCreator(
						dataUIDataModelService, browsingQueryContexts, filtering, sorting),
						largeObjects, dataQueries, new DefaultDataTypeResolverFactory(dataLocationLogicalModelProvider)),
						new DefaultCollectionDataConditionProvider(filtering), browsingQueryContexts,
						new DefaultFilterExplorerService(savedFilters, userProfileRepository, filterValidation),
						new DefaultFilterAdminService(savedFilters, filterValidation, dataLocationDataSourceProvider), dataUIDataModelService,
						new DefaultAdvancedSearchAttributeProvider(dataAccessModelProvider, dataUIDataModelService, dataModelAuthorizationService),
						dataQueries, preferenceStoreProvider.preferences(), dataLocationDataSourceProvider,
						new DefaultExportConfigService(new DbExportConfigRepository(dataLocationDataSourceProvider), dataLocationDataSourceProvider),
						dataExportService, dataQueryService, filtering, sorting, repositoryTxManager, legacyWorkflowProcessor,
						workflowInstanceApplicationService, workflowDefinitionQueryService,
						new DefaultDirectRecordDeletionService(new JdbcDirectDeleteLoadRepository(repositoryDataSource, loadService, Clock.systemUTC()),
								deletionService, loadService, repositoryTxManager, dataLocationDataSourceProvider, goldenCheckout,
								new DefaultMasterAuthoringCheckoutService(dataAccessSelectQueryBuilderFactory, dataAccessModelProvider,
										modelAuthorizationsProvider, dataLocationJdbcQueryService), platformUserRoleRepository),
						new DefaultDirectDupsConfirmationService(new DefaultDupsMgmtService(groovyEvaluator(), dataAccessModelProvider,
								dataAccessSelectQueryBuilderFactory, dataLocationDataSourceProvider, dataLocationVariablesProvider, dataQueryService,
								goldenCheckout), loadService, new JdbcDirectDupsConfirmLoadDao(repositoryDataSource), repositoryTxManager,
								dataLocationDataSourceProvider), directDupsManagementProcessor),
				new DataLocationController(new DefaultDataLocationRefreshService(dataLocationAdminService), platformAuthorizationsProvider)));
		// A bo view's records: a record with its previous and next, its children and popups, a
		// field's golden value and timeline; and the user's hierarchy preference of the bo view.
		resources.add(new DataRecordController(applicationModelProvider, new DefaultDataRecordBrowser(dataUIDataModelService, filtering, sorting,
				new SiblingRecordsFilterConditionFactory(), largeObjects, dataQueries, browsingQueryContexts,
				new DefaultDataTypeResolverFactory(dataLocationLogicalModelProvider)),
				new DefaultCollectionDataBrowser(new CollectionDataDescriptorCreator(dataUIDataModelService, browsingQueryContexts, filtering, sorting),
						largeObjects, dataQueries, new DefaultDataTypeResolverFactory(dataLocationLogicalModelProvider)),
				new DefaultFieldGoldenValueProvider(dataUIDataModelService, largeObjects, dataQueries,
						new JdbcGfRecordDao(dataLocationDataSourceProvider, dataAccessModelProvider), loadService),
				new DefaultFieldTimelineProvider(new DefaultTimelineQueryService(dataUIDataModelService, largeObjects, dataQueries,
						new DefaultAuthenticatedDataModelService(dataUIDataModelService, dataAccessModelProvider),
						new DefaultOverrideFlagsQueryService(dataLocationDataSourceProvider, dataLocationLogicalModelProvider)),
						dataUIDataModelService, new GoldenTypeProvider(dataQueryService, dataUIDataModelService), applicationModelProvider,
						loadService, Date::new),
				new JdbcHierarchyViewPrefRepository(dataLocationDataSourceProvider), dataLocationDataSourceProvider));
		// Called again before the workflow check. With workflowStore set, startUserTaskSteppers()
		// makes sure the user task stepper processor exists for the started-user-task resource.
		startWorkflows();
		if (workflowStore != null) {
			startUserTaskSteppers();
			resources.add(new StartedUserTaskResource(new DefaultStartedUserTaskApplicationService(userTaskApplicationService,
					userTaskQueryService, new DefaultUserTaskStepperInstanceRepository(new JdbcStepperInstanceRepository(repositoryDataSource)),
					applicationModelProvider, repositoryTxManager, dataLocationDataSourceProvider), userTaskStepperProcessor, stepperControllers));
			resources.add(new SearchDescriptorsResource(new SearchOptionsResource(workflowDefinitionQueryService, realmUsers()),
					dataUIMessageSource, applicationModelProvider));
		}
		// The JSON provider goes into the resources list. addRestServlet() moves it to the
		// providers, since it has no @Path or HTTP method annotation.
		resources.addAll(List.of(new AnyTypeJsonProvider(new RestApiObjectMappersFactory(dataUIMessageSource).createPayloadsObjectMapper()),
				new GraphController(applicationModelProvider, new DefaultGraphDataProvider(applicationModelProvider, dataUIDataModelService,
						largeObjects, dataQueries)),
				new ExplainRecordController(new DefaultExplainRecordDataQueryService(applicationModelProvider, largeObjects, dataQueries,
						dataUIDataModelService, new DefaultExplainDupsDataProvider(largeObjects, dataQueries, dataUIDataModelService,
								new DefaultDirectMatchPairsQueryService(dataLocationLogicalModelProvider, dataLocationDataSourceProvider),
								new DefaultSuggestionDataQueryService(dataQueryService), new RecordIdConversionService(dataAccessModelProvider)))),
				new LargeObjectController(dataQueryService, dataUIDataModelService), new UserResource(realmUsers())));
		return resources;
	}

	/** The data UI's resources of the public REST API (under /api/rest/): the probes of the data locations and applications. */
	protected List<Object> dataUIRestApiComponents() {
		startDataUI();
		// The probes get the platformStarted flag that startDataUI() sets, and the unsecured
		// models, which no role filter narrows.
		return List.of(new ProbeController(platformManager, platformStarted, dataLocationAdminService, dataLocationLogicalModelProvider,
				unsecuredRestModelProvider, unsecuredApplicationModelProvider));
	}

	// ---------------------------------------------------------------------------------------------
	// End of the data UI.
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// The data UI's model documentation: the documentation models of the applications,
	// filtered by the model's privileges for the signed-in user's roles, and their five resources
	// (root, entities, lists of values, references, diagrams), over startDataUI()'s objects.
	// ---------------------------------------------------------------------------------------------

	private SemQLParserFactory docSemQLParserFactory;
	private DefaultMessageKeyFactoryProvider docMessageKeyFactoryProvider;
	private SecurityFilteredApplicationDocModelProvider applicationDocModelProvider;

	/** The documentation models of the applications, as the signed-in user's roles see them; created once. */
	public synchronized ApplicationDocModelProvider getApplicationDocModelProvider() {
		// synchronized and lazy. It starts the data UI, then builds the parser factory and the
		// message key provider, which dataUIDocResources() reads from their fields right after
		// calling this.
		if (applicationDocModelProvider == null) {
			startDataUI();
			docSemQLParserFactory = new SemQLParserFactory(semQLModelFactory, dataLocationLogicalModelProvider, functionProviderFactory);
			docMessageKeyFactoryProvider = new DefaultMessageKeyFactoryProvider();
			applicationDocModelProvider = new SecurityFilteredApplicationDocModelProvider(new DefaultApplicationDocModelProvider(
					dataLocationLogicalModelProvider, dataAccessModelProvider, unsecuredApplicationModelProvider, docMessageKeyFactoryProvider),
					dataLocationLogicalModelProvider, docSemQLParserFactory);
			// The data UI's handler of the model-changed events clears the secured applications' models that the resources
			// read (the REST models' handler clears the unsecured ones), their bundles and documentation.
			new com.drarara.mdm.dataui.infra.eventhandling.DataLocationModelChangedEventHandler(platformEventBus, (SecurityFilteredAppModelProvider) applicationModelProvider,
					messageBundles.getRegistry(), applicationDocModelProvider);
		}
		return applicationDocModelProvider;
	}

	/** The model documentation's resources (under /api/internal-dataui/); the users' diagram layouts are kept in the repository. */
	protected List<Object> dataUIDocResources() {
		// Calls the getter first. Besides the doc models, it sets docSemQLParserFactory and
		// docMessageKeyFactoryProvider, which the bridges below need.
		final ApplicationDocModelProvider docModels = getApplicationDocModelProvider();
		final LogicalToApiBridgeProvider bridges = new LogicalToApiBridgeProvider(docSemQLParserFactory,
				new SemQLCrossRefBuilderService(docSemQLParserFactory), dataUIMessageSource, docMessageKeyFactoryProvider,
				builtInMetadataRegistryFactory, new BuiltinLabelProviderFactory(), new PluginLabelProvider(RestClientServicesProvider.NO_REST_CLIENT),
				dataLocationLogicalModelProvider);
		// The four controllers share one doc model provider and one bridge provider. Only the
		// diagram controller takes the transaction manager and the repository of diagram
		// preferences.
		return List.of(new DocRootController(docModels), new EntityController(docModels, bridges), new LovController(docModels, bridges),
				new ReferenceController(docModels, bridges), new ModelDiagramController(repositoryTxManager, docModels, bridges,
						new ModelDiagramUserPrefsRepository(repositoryDataSource)));
	}

	// ---------------------------------------------------------------------------------------------
	// End of the data UI's model documentation.
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// Workflows: the workflow engine of the data locations, created once by
	// startWorkflows() on the data hub's objects, with the public REST API's workflow controllers
	// (/api/rest/) and the data UI's workflow resources (/api/internal-dataui/).
	// ---------------------------------------------------------------------------------------------

	private WorkflowStore workflowStore;
	/**
	 * The workflow fields are set by startWorkflows() and stay null when the data hub has not
	 * started.
	 */
	private DefaultWorkflowDefinitionQueryService workflowDefinitionQueryService;
	private DefaultWorkflowInstanceApplicationService workflowInstanceApplicationService;
	private DefaultWorkflowInstanceQueryService workflowInstanceQueryService;
	private DefaultUserTaskApplicationService userTaskApplicationService;
	private DefaultUserTaskQueryService userTaskQueryService;
	private DefaultHistoryQueryService historyQueryService;
	private DefaultNextStepInstanceQueryService nextStepInstanceQueryService;
	private DefaultNextUserTaskQueryService nextUserTaskQueryService;
	private DefaultTaskListQueryService taskListQueryService;
	private DefaultTaskListReportingService taskListReportingService;
	private DefaultAttachmentContentQueryService attachmentContentQueryService;
	private DefaultUserNotificationSettingsApplicationService userNotificationSettingsApplicationService;
	private WorkflowAdminApplicationService workflowAdminApplicationService;

	/**
	 * Creates, once, the workflow services over the data hub: the deployed workflow definitions (read
	 * from the model editions that the repository keeps), the workflow tables of the data locations,
	 * the query layer for the records that workflows start on (and that their routers and automations
	 * evaluate SemQL on), the realm file's users as the candidates of the user tasks' roles, and the
	 * repository's default notification server for the e-mail automations.
	 */
	public synchronized void startWorkflows() {
		startDataHub();
		// workflowStore is the done marker. A missing admin service, meaning no data hub, leaves
		// every workflow service null, and the workflow component methods test this through
		// workflowStore.
		if (workflowStore != null || dataLocationAdminService == null) {
			return;
		}
		workflowStore = new WorkflowStore(dataLocationDataSourceProvider);
		// The runner is stored in workflowRunner in the same statement. Every query and
		// application service below wraps this one runner, whose definitions are read from the
		// model editions through a DefaultFcoRepository on the repository.
		final WorkflowRunner runner = workflowRunner = new WorkflowRunner(new DeployedWorkflowDefinitions(dataLocationLogicalModelProvider,
				new DefaultFcoRepository(repositoryDataSource)), workflowStore, realmUsers(), dataManagerFactory,
				new NotificationServerProvider(ApplicationContextImpl.instance().getMdaDomainConfiguration()), preferenceStoreProvider);
		final UserTaskLists userTaskLists = new UserTaskLists(runner);
		workflowDefinitionQueryService = new DefaultWorkflowDefinitionQueryService(runner.getDefinitions());
		workflowInstanceApplicationService = new DefaultWorkflowInstanceApplicationService(runner, dataManagerFactory);
		workflowInstanceQueryService = new DefaultWorkflowInstanceQueryService(runner);
		userTaskApplicationService = new DefaultUserTaskApplicationService(runner);
		userTaskQueryService = new DefaultUserTaskQueryService(runner);
		historyQueryService = new DefaultHistoryQueryService(runner);
		nextStepInstanceQueryService = new DefaultNextStepInstanceQueryService(runner);
		nextUserTaskQueryService = new DefaultNextUserTaskQueryService(runner);
		// The task list query and reporting services share one UserTaskLists over the runner.
		taskListQueryService = new DefaultTaskListQueryService(userTaskLists, dataManagerFactory);
		taskListReportingService = new DefaultTaskListReportingService(userTaskLists);
		attachmentContentQueryService = new DefaultAttachmentContentQueryService(workflowStore);
		userNotificationSettingsApplicationService = new DefaultUserNotificationSettingsApplicationService(workflowStore);
		workflowAdminApplicationService = new WorkflowAdminApplicationService(modelAuthorizationsProvider, workflowDefinitionQueryService,
				workflowInstanceQueryService);
		// Ends by making the user task steppers. That step only goes ahead when startSteppers()
		// reached its end, and it gives the runner its data sets.
		startUserTaskSteppers();
	}

	/** Runs the workflows; its data sets and its user tasks' steppers are set by startUserTaskSteppers(). */
	private WorkflowRunner workflowRunner;
	/**
	 * Set by startUserTaskSteppers(); a non-null value marks that step as done.
	 */
	private DefaultUserTaskStepperProcessor userTaskStepperProcessor;

	/**
	 * Creates, once, the workflow user tasks' stepper processor and the data sets of the workflow
	 * instances (the records checked out from the golden data, the steppers made on them and the
	 * SUBMIT automations' loads), over the steppers' objects.
	 */
	private synchronized void startUserTaskSteppers() {
		startSteppers();
		// Returns when the step is already done, when the steppers did not start, or when no
		// runner exists yet. startWorkflows() and dataUIResources() both call it, so whichever
		// call comes once both are in place does the work.
		if (userTaskStepperProcessor != null || stepperControllers == null || workflowRunner == null) {
			return;
		}
		final com.drarara.mdm.dataui.domain.dataaccess.DataModelService dataModel = dataUIDataModelService;
		// Wraps the shared stepperInstanceStore, the same JDBC store that the direct authoring,
		// legacy workflow and duplicates steppers use.
		final DefaultUserTaskStepperInstanceRepository userTaskSteppers = new DefaultUserTaskStepperInstanceRepository(stepperInstanceStore);
		userTaskStepperProcessor = new DefaultUserTaskStepperProcessor(stepperData, dataQueryService, userTaskSteppers, dataModel,
				dataModelAuthorizationService, new DefaultChildrenDataMassUpdator(stepperData, dataQueryService, dataModel), stepperParentRecords,
				new DefaultStepperValidationTriggerService(stepperValidator, new StepperTriggerExecutor(dataLocationLogicalModelProvider,
						functionProviderFactory, dataLocationVariablesProvider, userProfileRepository, preferenceStoreProvider, stepperProcedures)),
				new DefaultStepperStepTriggerService(stepperValidator, dataQueryService, dataModel, stepperProcedures),
				new DefaultPrePersistValidationService(dataModel, dataQueryService),
				new DefaultStepperDataAuthorizationService(dataModelAuthorizationService, dataModel), deletionService);
		// Until this call the runner has no data sets. After it, workflow instances check out
		// golden data with the goldenCheckout from startSteppers(), and their submit loads are
		// recorded in the repository and stamped with new Date().
		workflowRunner.setDataSets(new WorkflowDataSets(loadService, goldenCheckout, new WorkflowSubmitLoadServiceImpl(
				new JdbcWorkflowSubmitLoadRepository(repositoryDataSource, loadService, Date::new), loadService, repositoryTxManager),
				new DefaultInteractionComponentLifecycleHooks(userTaskSteppers, userTaskStepperProcessor, new StepperStartConfigProvider(
						stepperParentRecords), applicationModelProvider, stepperLargeObjects, repositoryTxManager,
						(DefaultDataQueryService) dataQueryService), dataManagerFactory, deletionService, dataQueryService));
	}

	/** The public REST API's workflow definitions (start), workflow instances and user task instances controllers. */
	protected List<Object> workflowRestApiComponents() {
		startWorkflows();
		// Returns an empty list when the workflows did not start; the REST API's servlet is then
		// built with fewer resources.
		if (workflowStore == null) {
			return List.of();
		}
		return List.of(new WorkflowDefinitionsController(platformManager, dataLocationAdminService, workflowInstanceApplicationService,
						workflowInstanceQueryService, workflowDefinitionQueryService, dataQueryService, dataLocationLogicalModelProvider),
				new WorkflowInstanceController(platformManager, dataLocationAdminService, workflowInstanceApplicationService,
						workflowInstanceQueryService, workflowDefinitionQueryService, dataLocationLogicalModelProvider),
				new UserTaskInstanceController(platformManager, dataLocationAdminService, userTaskApplicationService, userTaskQueryService,
						dataLocationLogicalModelProvider));
	}

	/**
	 * The data UI's workflow resources: definitions, instances (with their history, attachments and
	 * continuation), user tasks, initiated and administered workflows, completed tasks, next task
	 * candidates and the current user's notification settings.
	 */
	protected List<Object> workflowDataUIComponents() {
		startWorkflows();
		if (workflowStore == null) {
			return List.of();
		}
		// Makes sure dataUIMessageSource is set for the resources below.
		startDataUI();
		final DataUrlService dataUrls = new DefaultDataUrlService();
		final MessageSource messages = dataUIMessageSource;
		// One preferences service and one history service are shared by the table views, completed
		// tasks, instance and user task resources. Each realmUsers() call returns the same cached
		// user query.
		final MyTasksPrefsApplicationService myTasksPrefs = new MyTasksPrefsApplicationService(dataLocationDataSourceProvider);
		final DefaultWorkflowHistoryApplicationService history = new DefaultWorkflowHistoryApplicationService(realmUsers(), dataUrls,
				historyQueryService, repositoryTxManager, dataLocationDataSourceProvider);
		final DefaultWorkflowContinuationApplicationService continuation = new DefaultWorkflowContinuationApplicationService(
				userTaskQueryService, nextStepInstanceQueryService);
		return List.of(new WorkflowDefinitionResource(workflowDefinitionQueryService),
				new WorkflowInstanceResource(realmUsers(), dataUrls, new DefaultWorkflowInformationApplicationService(
						workflowInstanceQueryService, repositoryTxManager, dataLocationDataSourceProvider), continuation,
						attachmentContentQueryService, history, workflowInstanceQueryService, workflowInstanceApplicationService,
						userTaskApplicationService, new UserResource(realmUsers()), new WorkflowAttachmentsResource(attachmentContentQueryService)),
				new UserTaskResource(realmUsers(), dataUrls, new DefaultUserTaskInformationApplicationService(userTaskQueryService,
						workflowInstanceQueryService, repositoryTxManager, dataLocationDataSourceProvider), history,
						attachmentContentQueryService, userTaskApplicationService, new UserTaskAttachmentsResource(attachmentContentQueryService)),
				new WorkflowsResource(new InitiatedWorkflowsApplicationService(workflowInstanceQueryService),
						workflowAdminApplicationService,
						realmUsers(), dataUrls, messages, new WorkflowTableViewResource(myTasksPrefs)),
				new CompletedUserTasksResource(new DefaultCompletedUserTaskApplicationService(userTaskQueryService, workflowInstanceQueryService,
						dataUrls, messages, realmUsers()), myTasksPrefs),
				new WorkflowContinuationResource(continuation),
				new NextUserTaskCandidatesResource(new DefaultNextUserTaskCandidatesApplicationService(nextUserTaskQueryService, realmUsers(),
						dataLocationDataSourceProvider)),
				new CurrentUserNotificationSettingsResource(userNotificationSettingsApplicationService));
	}

	/**
	 * Null until startWorkflows() has run with the data hub started.
	 */
	public WorkflowInstanceApplicationService getWorkflowInstanceApplicationService() {
		return workflowInstanceApplicationService;
	}

	public WorkflowInstanceQueryService getWorkflowInstanceQueryService() {
		return workflowInstanceQueryService;
	}

	public WorkflowDefinitionQueryService getWorkflowDefinitionQueryService() {
		return workflowDefinitionQueryService;
	}

	public UserTaskApplicationService getUserTaskApplicationService() {
		return userTaskApplicationService;
	}

	public UserTaskQueryService getUserTaskQueryService() {
		return userTaskQueryService;
	}

	public TaskListQueryService getTaskListQueryService() {
		return taskListQueryService;
	}

	public TaskListReportingService getTaskListReportingService() {
		return taskListReportingService;
	}

	// ---------------------------------------------------------------------------------------------
	// End of the workflows.
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// Legacy workflows and the task board: the legacy workflows of the applications'
	// models, kept in the repository (MTA_INTEG_LOAD, MTA_WFI_EVENT), with their task steppers.
	// ---------------------------------------------------------------------------------------------

	/** Runs the legacy workflows; null until startSteppers(). */
	private LegacyWorkflowProcessor legacyWorkflowProcessor;

	public LegacyWorkflowProcessor getLegacyWorkflowProcessor() {
		return legacyWorkflowProcessor;
	}

	/** Makes the task board over the duplicates managements' processor; null until the legacy workflow resources are made. */
	private Function<DirectDupsManagementProcessor, TaskBoardResource> taskBoard;

	/**
	 * The task board (under /api/internal-dataui/): the tasks of the workflows, legacy workflows, direct
	 * authorings and duplicates managements, whose processor the duplicates managers' block makes.
	 */
	public TaskBoardResource taskBoardResource(DirectDupsManagementProcessor dupsManagements) {
		// The processor is supplied at call time because dupsManagerResources() makes it apart
		// from the objects that were captured when taskBoard was built.
		return taskBoard.apply(dupsManagements);
	}

	/** The legacy workflows' task steppers, made with the steppers' objects. */
	private DefaultLegacyWorkflowStepperInstanceRepository legacyStepperInstances;
	/**
	 * Set by startLegacyWorkflows() and read by legacyWorkflowResources() for the task queries and
	 * task actions.
	 */
	private DefaultLegacyWorkflowStepperProcessor legacyStepperProcessor;
	private JdbcLegacyWorkflowRepository legacyWorkflowRepository;

	/** Creates the legacy workflows' processor and their tasks' stepper processor, over the steppers' objects (see startSteppers()). */
	private void startLegacyWorkflows() {
		// Not synchronized itself. Its only caller, startSteppers(), holds the lock, calls it
		// after the stepper data, validator, procedures and parent records exist, and calls it
		// before stepperControllers, which takes the processor made here.
		final com.drarara.mdm.dataui.domain.dataaccess.DataModelService dataModel = dataUIDataModelService;
		legacyStepperInstances = new DefaultLegacyWorkflowStepperInstanceRepository(stepperInstanceStore);
		// The stepper validation trigger is wrapped in the legacy workflow's own trigger service.
		// Otherwise the processor is put together as the direct authoring processor is in
		// startSteppers().
		legacyStepperProcessor = new DefaultLegacyWorkflowStepperProcessor(stepperData, dataQueryService,
				legacyStepperInstances, dataModel, dataModelAuthorizationService, new DefaultChildrenDataMassUpdator(stepperData, dataQueryService, dataModel),
				stepperParentRecords, new DefaultLegacyWorkflowStepperValidationTriggerService(new DefaultStepperValidationTriggerService(stepperValidator,
						new StepperTriggerExecutor(dataLocationLogicalModelProvider, functionProviderFactory, dataLocationVariablesProvider,
								userProfileRepository, preferenceStoreProvider, stepperProcedures))),
				new DefaultStepperStepTriggerService(stepperValidator, dataQueryService, dataModel, stepperProcedures),
				new DefaultPrePersistValidationService(dataModel, dataQueryService),
				new DefaultStepperDataAuthorizationService(dataModelAuthorizationService, dataModel), deletionService);
		// The legacy workflow repository works on the repository database and reads loads through
		// loadService.
		legacyWorkflowRepository = new JdbcLegacyWorkflowRepository(repositoryDataSource, loadService);
		legacyWorkflowProcessor = new DefaultLegacyWorkflowProcessor(legacyWorkflowRepository,
				applicationModelProvider, legacyStepperInstances, legacyStepperProcessor, new StepperStartConfigProvider(stepperParentRecords),
				platformUserRoleRepository, dataLocationVariablesProvider, dataQueryService,
				// Its e-mails go through the repository's default notification server.
				new com.drarara.mdm.dataui.domain.legacyworkflow.impl.DefaultLegacyWorkflowNotificationService(applicationModelProvider,
						platformUserRoleRepository, getUserProfileRepository(), dataUIMessageSource,
						new com.drarara.mdm.dataui.infra.front.impl.DefaultFrontEndUrlProvider(preferenceStoreProvider),
						new com.drarara.engine.plugins.sendmail.NotificationServerProvider(ApplicationContextImpl.instance().getMdaDomainConfiguration()),
						new com.drarara.notifications.message.NotificationMessageFactory(ApplicationContextImpl.instance().getSecretsManagementService())));
	}

	/**
	 * The legacy workflow resources (under /api/internal-dataui/): a workflow instance, its current
	 * task and the task's stepper, and the size of a user's tasks.
	 */
	protected List<Object> legacyWorkflowResources() {
		startWorkflows();
		startSteppers();
		// A null stepperControllers means the steppers did not start. In that case none of the
		// legacy, direct authoring or duplicates objects used below exist.
		if (stepperControllers == null) {
			return List.of();
		}
		final DefaultPlatformRoleProvider roles = new DefaultPlatformRoleProvider(platformRoleQueryService());
		final LegacyWorkflowTaskQueryService legacyTasks = new LegacyWorkflowTaskQueryService(repositoryTxManager, repositoryDataSource,
				applicationModelProvider, legacyWorkflowRepository, dataUIMessageSource);
		final LegacyWorkflowTaskApplicationService legacyTaskActions = new LegacyWorkflowTaskApplicationService(repositoryTxManager,
				dataLocationDataSourceProvider, applicationModelProvider, legacyWorkflowProcessor, legacyStepperProcessor, roles);
		final DirectAuthoringQueryService directAuthoringTasks = new DirectAuthoringQueryService(repositoryTxManager, repositoryDataSource,
				directAuthorings);
		final DirectDupsManagerQueryService dupsManagementTasks = new DirectDupsManagerQueryService(repositoryTxManager, repositoryDataSource,
				directDupsManagements, dupsOperations);
		final DirectAuthoringApplicationService directAuthoringActions = new DirectAuthoringApplicationService(repositoryTxManager,
				dataLocationDataSourceProvider, directAuthorings, directAuthoringStepperProcessor);
		// The task board is stored as a function rather than as a resource, because its duplicates
		// actions need the processor that dupsManagerResources() makes. The other objects are
		// captured now.
		taskBoard = dupsProcessor -> new TaskBoardResource(taskListReportingService, legacyTasks, directAuthoringTasks, dupsManagementTasks,
				dataUIMessageSource, new TaskItemsResource(taskListQueryService, legacyTasks, legacyTaskActions, directAuthoringTasks,
						dupsManagementTasks, realmUsers(), applicationModelProvider, new DefaultDataUrlService(), dataUIMessageSource),
				new TaskTableViewResource(new MyTasksPrefsApplicationService(dataLocationDataSourceProvider), applicationModelProvider),
				new TaskActionsResource(userTaskApplicationService, legacyTaskActions, directAuthoringActions, new DirectDupsManagerApplicationService(
						repositoryTxManager, dataLocationDataSourceProvider, directDupsManagements, dupsProcessor), realmUsers(), applicationModelProvider,
						dataUIMessageSource));
		return List.of(new LegacyWorkflowController(repositoryTxManager, dataLocationDataSourceProvider, roles, applicationModelProvider,
				legacyWorkflowProcessor, legacyStepperProcessor, stepperControllers, dataUIMessageSource, new LegacyWorkflowInfoFactory()),
				new MyTasksSizeResource(taskListReportingService, legacyTasks, directAuthoringTasks, dupsManagementTasks));
	}

	// ---------------------------------------------------------------------------------------------
	// End of the legacy workflows and the task board.
	// ---------------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------------
	// The data UI's authoring: the steppers of the direct authorings,
	// over the data hub's and the data UI's objects.
	// ---------------------------------------------------------------------------------------------

	/** Starts the direct authorings (the application's authoring actions); null until startSteppers(). */
	private DirectAuthoringStarter directAuthoringStarter;

	public DirectAuthoringStarter getDirectAuthoringStarter() {
		return directAuthoringStarter;
	}

	/** The steppers' imports and the direct authorings' stepper processor (no resource creates or runs an import). */
	private DefaultDataImportService dataImportService;
	private DefaultDirectAuthoringStepperProcessor directAuthoringStepperProcessor;

	public DefaultDataImportService getDataImportService() {
		return dataImportService;
	}

	public DefaultDirectAuthoringStepperProcessor getDirectAuthoringStepperProcessor() {
		return directAuthoringStepperProcessor;
	}

	/**
	 * The data UI's authoring resources (under /api/internal-dataui/): the direct authorings and their
	 * steppers (forms, reference pickers, mass update, imports), whose state is kept in the repository.
	 */
	protected List<Object> dataUIAuthoringResources() {
		startSteppers();
		// Shares stepperControllers with the legacy workflow and duplicates controllers.
		if (stepperControllers == null) {
			return List.of();
		}
		return List.of(new DirectAuthoringController(directAuthorings, directAuthoringStepperProcessor, stepperControllers));
	}

	/** The steppers' objects that the direct authorings, the duplicates managers and the legacy workflows share. */
	private LongObjectToUrlAdapterFactory stepperLargeObjects;
	private AuthenticatedDataModelService authenticatedDataModel;
	private StepperParentRecordHandleService stepperParentRecords;
	/**
	 * Made by startSteppers(). The browsing's deletion and duplicates services and the workflows'
	 * data sets read it; startDataHub() uses a separate local checkout.
	 */
	private DefaultGoldenAuthoringCheckoutService goldenCheckout;
	private DbCollectionViewPreferenceRepository collectionPreferences;
	private DefaultCollectionViewConfigService collectionViews;
	private DefaultCollectionViewPreferenceService collectionPreferenceService;
	private DefaultAdvancedSearchAttributeProvider searchAttributes;
	private StepperDataService stepperData;
	private StoredProcedureExecutorFactory stepperProcedures;
	private StepperValidator stepperValidator;
	/**
	 * Set last by startSteppers(), so a non-null value means every stepper object exists; the
	 * stepper-based methods test it.
	 */
	private StepperControllerFactory stepperControllers;
	private DefaultDirectAuthoringInstanceRepository directAuthorings;
	/**
	 * The single JDBC store of stepper instances. The direct authoring, legacy workflow, user task
	 * and duplicates instance repositories all wrap it.
	 */
	private JdbcStepperInstanceRepository stepperInstanceStore;
	private DefaultDirectDupsManagementRepository directDupsManagements;
	private DefaultDupsOperationRepository dupsOperations;

	/**
	 * Creates, once, the steppers' objects over the data hub and the data UI: their data (golden and
	 * master authoring, temporary data, checkouts), validations, reference pickers, collections, imports
	 * and the factory of their controllers.
	 */
	private synchronized void startSteppers() {
		startDataUI();
		// Returns when the steppers are already made, or when the data UI has no data model
		// service.
		if (stepperControllers != null || dataUIDataModelService == null) {
			return;
		}
		final com.drarara.mdm.dataui.domain.dataaccess.DataModelService dataModel = dataUIDataModelService;
		final DefaultDataQueryService dataQueries = (DefaultDataQueryService) dataQueryService;
		stepperInstanceStore = new JdbcStepperInstanceRepository(repositoryDataSource);
		directDupsManagements = new DefaultDirectDupsManagementRepository(loadService,
				new JdbcDirectDupsManagementInstanceDao(applicationModelProvider, repositoryDataSource),
				new JdbcDirectDupsManagementLoadDao(repositoryDataSource));
		dupsOperations = new DefaultDupsOperationRepository(dataLocationDataSourceProvider);
		stepperLargeObjects = new LongObjectToUrlAdapterFactory(dataAccessModelProvider, dataAccessParserProvider,
				new DefaultLargeObjectResourceUrlProvider(), new DefaultDataUrlService());
		authenticatedDataModel = new DefaultAuthenticatedDataModelService(dataModel, dataAccessModelProvider);
		stepperParentRecords = new DefaultStepperParentRecordHandleService(dataModel, dataAccessModelProvider);
		// Golden persist, id generation and the master objects are made here once and shared by
		// the temporary data, the stepper data and the imports.
		final DefaultGoldenAuthoringPersistService goldenPersist = new DefaultGoldenAuthoringPersistService(dataAccessModelProvider,
				dataLocationDataSourceProvider, functionProviderFactory, authoringDao, dataRecordAuthorizationQueryService);
		final DefaultGoldenAuthoringIdGenerationService goldenIds = new DefaultGoldenAuthoringIdGenerationService(dataAccessModelProvider,
				dataLocationDataSourceProvider, dataAccessSelectQueryBuilderFactory, dataLocationVariablesProvider, authoringDao,
				userProfileRepository, preferenceStoreProvider);
		final DefaultMasterAuthoringIdGenerationService masterIds = new DefaultMasterAuthoringIdGenerationService(dataLocationDataSourceProvider,
				dataAccessModelProvider, dataLocationVariablesProvider, dataAccessSelectQueryBuilderFactory, userProfileRepository,
				preferenceStoreProvider);
		final DefaultMasterAuthoringCheckoutService masterCheckout = new DefaultMasterAuthoringCheckoutService(
				dataAccessSelectQueryBuilderFactory, dataAccessModelProvider, modelAuthorizationsProvider, dataLocationJdbcQueryService);
		goldenCheckout = new DefaultGoldenAuthoringCheckoutService(dataAccessSelectQueryBuilderFactory, dataAccessModelProvider,
				modelAuthorizationsProvider, dataLocationJdbcQueryService, dataLocationDataSourceProvider);
		final TemporaryDataQueryService temporaryData = new TemporaryDataQueryService(dataLocationDataSourceProvider, goldenPersist, goldenIds,
				stepperParentRecords, dataModel, dataQueryService, externalDataPersistService, masterIds, masterCheckout);
		final DefaultSurvivorshipRuleDefinitionService survivorshipRules = new DefaultSurvivorshipRuleDefinitionService(dataAccessModelProvider,
				dataLocationLogicalModelProvider);
		collectionPreferences = new DbCollectionViewPreferenceRepository(dataLocationDataSourceProvider);
		collectionViews = new DefaultCollectionViewConfigService(collectionPreferences);
		collectionPreferenceService = new DefaultCollectionViewPreferenceService(dataLocationDataSourceProvider, collectionPreferences);
		searchAttributes = new DefaultAdvancedSearchAttributeProvider(dataAccessModelProvider, dataModel, dataModelAuthorizationService);
		stepperData = new DefaultStepperDataService(goldenPersist, stepperLargeObjects, dataQueries, dataModel, temporaryData, goldenIds,
				goldenCheckout, new DefaultConsolidatedDataQueryService(stepperLargeObjects, dataQueries, dataModel),
				new DefaultOverrideStatusQueryService(dataLocationDataSourceProvider, dataLocationLogicalModelProvider), survivorshipRules,
				collectionViews, new ChildrenDataFilterConditionFactory(dataModel, stepperParentRecords), externalDataPersistService, masterCheckout,
				new DefaultDataTypeResolverFactory(dataLocationLogicalModelProvider));
		stepperProcedures = new StoredProcedureExecutorFactory(dataLocationDataSourceProvider, dataLocationDataSourceProvider);
		stepperValidator = new StepperValidator(validateService, dataModel, new RecordIdConversionService(dataAccessModelProvider),
				new ValidationErrorMessageProvider(dataLocationLogicalModelProvider));
		final FuzzyLookupRuleServiceImpl fuzzyLookups = new FuzzyLookupRuleServiceImpl(authenticatedDataModel, dataQueryService);
		dataImportService = new DefaultDataImportService(modelAuthorizationsProvider, applicationModelProvider,
				userProfileRepository, dataModel, dataQueryService, new DbDataImportRepository(dataLocationDataSourceProvider),
				new DbDataImportMappingRepository(dataLocationDataSourceProvider), dataAccessModelProvider, masterIds, goldenIds, dataUIMessageSource,
				dataAccessParserProvider, survivorshipRules);
		// directAuthorings is assigned inside the argument list, so the field holds the new
		// repository before the processor's constructor runs. The starter just below then reuses
		// it.
		final DefaultDirectAuthoringStepperProcessor processor = directAuthoringStepperProcessor = new DefaultDirectAuthoringStepperProcessor(stepperData, dataQueryService,
				directAuthorings = new DefaultDirectAuthoringInstanceRepository(repositoryDataSource, applicationModelProvider, loadService,
						stepperInstanceStore), dataModel, dataModelAuthorizationService,
				new DefaultChildrenDataMassUpdator(stepperData, dataQueryService, dataModel), stepperParentRecords,
				new DefaultStepperValidationTriggerService(stepperValidator, new StepperTriggerExecutor(dataLocationLogicalModelProvider,
						functionProviderFactory, dataLocationVariablesProvider, userProfileRepository, preferenceStoreProvider, stepperProcedures)),
				new DefaultStepperStepTriggerService(stepperValidator, dataQueryService, dataModel, stepperProcedures),
				new DefaultPrePersistValidationService(dataModel, dataQueryService),
				new DefaultStepperDataAuthorizationService(dataModelAuthorizationService, dataModel), deletionService);
		directAuthoringStarter = new DefaultDirectAuthoringStarter(processor, applicationModelProvider,
				new DefaultDirectAuthoringInstanceFactory(directAuthorings), new StepperStartConfigProvider(stepperParentRecords));
		// Legacy workflows are made at this point: their processor needs the objects above, and
		// the controller factory below takes legacyWorkflowProcessor.
		startLegacyWorkflows();
		// The controller factory is made last and serves as the done marker for the steppers.
		stepperControllers = new StepperControllerFactory(dataHubConfigurationHelper, integrationLoadDequeuer,
				repositoryTxManager, dataLocationDataSourceProvider, preferenceStoreProvider.preferences(),
				new FormStepReferencePicker(stepperLargeObjects, dataQueries, authenticatedDataModel, temporaryData, collectionViews, fuzzyLookups),
				new MassUpdateReferencePicker(stepperLargeObjects, dataQueries, authenticatedDataModel, collectionViews, fuzzyLookups),
				new DefaultManyToManyCreationPicker(stepperLargeObjects, dataQueries, authenticatedDataModel, collectionViews, dataLocationDataSourceProvider),
				new com.drarara.mdm.dataui.domain.stepper.impl.DefaultFormStepDataReevaluationService(dataLocationLogicalModelProvider,
						dataAccessModelProvider, dataModel, dataQueries, stepperLargeObjects, temporaryData, enrichService),
				dataQueries, collectionViews, collectionPreferenceService, dataModel, searchAttributes,
				new DefaultAdvancedSearchCriterionValueListProvider(dataQueries, dataModel),
				new FieldInstanceControllerFactory(dataModel, dataQueryService, new DefaultMasterValuesProvider(stepperLargeObjects, dataQueries, dataModel,
						loadService)),
				new DefaultExportConfigService(new DbExportConfigRepository(dataLocationDataSourceProvider), dataLocationDataSourceProvider),
				dataExportService, stepperParentRecords, dataImportService, dataQueries, stepperLargeObjects, new DefaultDataUrlService(), stepperData,
				legacyWorkflowProcessor,
				dataUIMessageSource);
	}

	// ---------------------------------------------------------------------------------------------
	// The duplicates managers: the direct duplicates managements of the data UI, whose
	// operations regroup the matched master records of a load over the data hub's objects.
	// ---------------------------------------------------------------------------------------------

	private DefaultDirectDupsManagementProcessor directDupsManagementProcessor;

	/**
	 * The duplicates managers' resources (under /api/internal-dataui/), with their records pickers and
	 * the steppers that edit a golden record: the instances are kept in the repository, the operations
	 * and the checked out records in the data locations. The steppers' objects are made as
	 * dataUIAuthoringResources() makes its own.
	 */
	protected List<Object> dupsManagerResources() {
		startSteppers();
		if (stepperControllers == null) {
			return List.of();
		}
		final com.drarara.mdm.dataui.domain.dataaccess.DataModelService dataModel = dataUIDataModelService;
		final DefaultDataQueryService dataQueries = (DefaultDataQueryService) dataQueryService;
		// The duplicates steppers wrap the shared stepper instance store, and their processor also
		// takes the managements repository.
		final DefaultDupsStepperInstanceRepository dupsSteppers = new DefaultDupsStepperInstanceRepository(stepperInstanceStore);
		final DefaultDupsStepperProcessor dupsStepperProcessor = new DefaultDupsStepperProcessor(stepperData, dataQueryService, dupsSteppers,
				dataModel, dataModelAuthorizationService, new DefaultChildrenDataMassUpdator(stepperData, dataQueryService, dataModel), stepperParentRecords,
				new DefaultStepperStepTriggerService(stepperValidator, dataQueryService, dataModel, stepperProcedures),
				new DefaultPrePersistValidationService(dataModel, dataQueryService),
				new DefaultStepperDataAuthorizationService(dataModelAuthorizationService, dataModel), deletionService, directDupsManagements);
		// Kept in a field. dataUIComponents() calls this method first, so the browsing and the
		// task board find the processor.
		directDupsManagementProcessor = new DefaultDirectDupsManagementProcessor(applicationModelProvider, loadService, dataModel,
				dataQueryService, dataQueries, directDupsManagements, dupsSteppers, dupsStepperProcessor, dupsOperations,
				new com.drarara.mdm.datahub.dups.operation.DupsOperationDataQueryServiceFactory(dataQueries, filterConditionFactory,
						context -> AttributeNames.goldenIdName(
						dataAccessModelProvider.getDataModel(context.getDloc()).getView(context.getEntity(), context.getViewType())),
						new DefaultDirectMatchPairsQueryService(dataLocationLogicalModelProvider, dataLocationDataSourceProvider),
						new RecordIdConversionService(dataAccessModelProvider), dataLocationLogicalModelProvider)
						.createServiceWithDataAdapter(stepperLargeObjects.forUrl(), DefaultDataTypeResolverFactory.NO_RESOLVER),
				new DefaultDupsOperationService(dataAccessModelProvider, dupsOperations, new DefaultDupsMgmtService(groovyEvaluator(),
						dataAccessModelProvider, dataAccessSelectQueryBuilderFactory, dataLocationDataSourceProvider, dataLocationVariablesProvider,
						dataQueryService, goldenCheckout)),
				dataLocationDataSourceProvider, repositoryTxManager, new StepperStartConfigProvider(stepperParentRecords));
		return List.of(new DirectDupsManagerController(directDupsManagements, directDupsManagementProcessor, dupsSteppers, dupsStepperProcessor,
				new DefaultDupsTableViewBgColorConfigurer(), new DefaultDupsTableViewConfigService(collectionPreferences), dataModel,
				new DefaultDirectDupsAddRecordsPicker(stepperLargeObjects, dataQueries, authenticatedDataModel, collectionViews,
						new DefaultDataTypeResolverFactory(dataLocationLogicalModelProvider)),
				collectionViews, collectionPreferenceService, searchAttributes,
				new AdvancedSearchCriterionValueListProviderFactory(dataModel, dataQueries, new BrowsingQueryContextProvider(loadService)),
				new JdbcDupsManagerPrefRepository(dataLocationDataSourceProvider), stepperControllers, dataLocationDataSourceProvider, dataQueries,
				preferenceStoreProvider.preferences()));
	}

	/** The duplicates managements' processor that {@link #dupsManagerResources()} serves, which starts them. */
	public DirectDupsManagementProcessor getDirectDupsManagementProcessor() {
		return directDupsManagementProcessor;
	}

	// ---------------------------------------------------------------------------------------------
	// The welcome page.
	// ---------------------------------------------------------------------------------------------

	/** Mount point of the welcome page; a request for a sub-path is redirected to the page. */
	public static final String WELCOME_PATH = "/welcome/*";

	/** Symbolic name of the product's bundle, whose Blueprint container holds the welcome page's objects. */
	static final String PRODUCT_BUNDLE = "com.drarara.platform.product";

	/**
	 * The welcome page at {@link #WELCOME_PATH}, behind the sign-in: the signed-in user in the
	 * security context, then WelcomePageConfigurationFilter, which puts the objects that it looks up in the
	 * product bundle's Blueprint container (a stand-in that holds the start's own objects) in the servlet
	 * context, then the page, a Groovy template that reads them.
	 */
	private void addWelcomePage(ServletContextHandler context, FilterHolder signedInUser) {
		// startDataHub() provides the configuration helper whose OSGi manager holds the Blueprint
		// containers, and also the services that welcomePageComponents() puts into a Map.of, which
		// would throw on a null value.
		startDataHub();
		((BlueprintOsgiManager) dataHubConfigurationHelper.getOsgiManager()).registerBlueprintContainer(PRODUCT_BUNDLE,
				new ProductBlueprintContainer(welcomePageComponents()));
		// Filters run in the order of these calls: the signed-in user is set in the holders first,
		// then the configuration filter puts the container's objects into the servlet context.
		context.addFilter(signedInUser, WELCOME_PATH, EnumSet.of(DispatcherType.REQUEST));
		context.addFilter(new FilterHolder(new WelcomePageConfigurationFilter()), WELCOME_PATH, EnumSet.of(DispatcherType.REQUEST));
		final Template page;
		// welcome.tpl is a resource beside WelcomePageService's class. It is compiled once, here
		// at build time, with this class's loader, and each GET renders the same compiled
		// template.
		try (Reader template = new InputStreamReader(WelcomePageService.class.getResourceAsStream("welcome.tpl"), StandardCharsets.UTF_8)) {
			page = new SimpleTemplateEngine(PlatformServer.class.getClassLoader()).createTemplate(template);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				response.setContentType("text/html;charset=UTF-8");
				// A mutable HashMap copy of the Map.of is passed, because a Groovy template's
				// binding uses the given map as its variable store.
				page.make(new HashMap<>(Map.of("application", getServletContext(), "request", request))).writeTo(response.getWriter());
			}
		}), WELCOME_PATH);
	}

	/**
	 * The objects of the product bundle's Blueprint container that the welcome page looks up: the platform
	 * manager, the platform authorizations and the welcome page service over the data hub's services.
	 */
	private Map<String, Object> welcomePageComponents() {
		// A dashboard app provider of its own over the repository, given to the welcome page
		// service with the data hub's objects.
		final DashboardAppProvider apps = new DefaultDashboardAppProvider(new JdbcDashboardObjectRecordDao(repositoryDataSource),
				new DefaultDashboardBuiltinAppObjectProvider(new DashboardBuiltinAppTemplateResolver(repositoryDataSource)));
		return Map.of("platformManager", platformManager, "platformAuthorizationsProvider", platformAuthorizationsProvider,
				"welcomePageService", new DefaultWelcomePageService(new LicenseRepository(repositoryDataSource),
						ApplicationContextImpl.instance().getMdaDomainConfiguration(), dataLocationLogicalModelProvider, modelAuthorizationsProvider,
						userProfileRepository, preferenceStoreProvider, dataLocationAdminService, apps));
	}

	public static void main(String[] args) throws Exception {
		// The first argument names the settings file; without one, platform.properties in the
		// working directory is read. join() blocks the main thread until the server stops.
		final Server server = new PlatformServer(loadSettings(args.length > 0 ? args[0] : "platform.properties"))
				.createServer();
		server.start();
		server.join();
	}
}

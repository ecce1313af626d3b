/*
 * Assembles a ValidationContext for the model edition behind an object manager, placing shared
 * services and a per-model runtime models provider into it under string keys, most of them fully
 * qualified class names. Validators read those entries back through the static getters, which must
 * use the same keys as createValidationContext. The getters for runtime models, platform roles,
 * platform variables and domain metadata throw a RuntimeException when their entry is absent. The
 * remaining getters return whatever the context holds, possibly null.
 */
package com.drarara.platform.md.core.metadata;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDAValidationContextFactory;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationContext;
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.platform.roles.IdmBasedPlatformRoleNamesProvider;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.mdm.backend.platform.variables.RepositoryPlatformVariableValueProvider;
import com.drarara.mdm.backend.platform.variables.VariableValueProviderNamesProvider;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessParserFactory;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.infra.data.PreferenceStoreProvider;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.validators.ValidationRuntimeModelsProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.List;
import java.util.Objects;

public class ModelValidationContextFactory implements IMDAValidationContextFactory {

  /**
   * Keys are class names used only as identifiers. This one is the name of
   * PlatformRoleQueryService, yet the value stored under it is an
   * IdmBasedPlatformRoleNamesProvider, which getPlatformRolesProvider reads as a
   * PlatformRoleNamesProvider.
   */
  public final static String PLATFORM_ROLE_PROVIDER_KEY = PlatformRoleQueryService.class.getName();
  public final static String RUNTIMEMODELS_PROVIDER_KEY =
      ValidationRuntimeModelsProvider.class.getName();
  public final static String MODEL_DOMAIN_METADATA = IMDADomainMetadata.class.getName();
  public final static String MODEL_EDITION_KEY = ModelEdition.class.getName();
  public final static String FUNCTION_PROVIDER_FACTORY = FunctionProviderFactory.class.getName();
  public final static String PLATFORM_VAR_PROVIDER_KEY =
      RepositoryPlatformVariableValueProvider.class.getName();

  /**
   * Injected as platformFunctionProvider and placed into every context unchanged, so all contexts
   * share one factory.
   */
  private final FunctionProviderFactory functionProviderFactory;

  private final ModelRealmFactory modelRealmFactory;
  private final IMDADomainMetadata modelMeta;

  private final RepositoryRealm repositoryRealm;
  private final BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory;
  private final DataAccessModelFactory dataAccessModelFactory;
  private final PhysicalModelFactory physicalModelFactory;
  private final SemQLModelFactory semqlModelFactory;
  private final ImageRepository imageRepository;
  private final DesignTimeComponentRegistryService componentRegistryService;
  private final DashboardDomainService dashboardDomainService;
  private final DataAccessParserFactory parserFactory;
  private final PlatformRoleQueryService platformRoleQueryService;
  private final NextGenModelAccessService nextGenModelAccessService;
  private final NextGenModelValidationServiceProvider nextGenModelValidationServiceProvider;

  /**
   * Every dependency is checked at construction with checkNotNull or requireNonNull, both of which
   * throw NullPointerException, so a missing collaborator fails here rather than during a later
   * validation run.
   */
  public ModelValidationContextFactory(RepositoryRealm repositoryRealm,
      IMDADomainMetadata modelMeta, ModelRealmFactory modelRealmFactory,
      FunctionProviderFactory platformFunctionProvider,
      BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory,
      DataAccessModelFactory dataAccessModelFactory, PhysicalModelFactory physicalModelFactory,
      SemQLModelFactory semqlModelFactory, DataAccessParserFactory parserFactory,
      ImageRepository imageRepository, DesignTimeComponentRegistryService componentRegistryService,
      DashboardDomainService dashboardDomainService, PlatformRoleQueryService platformRoleQueryService,
      NextGenModelAccessService nextGenModelAccessService,
      NextGenModelValidationServiceProvider nextGenModelValidationServiceProvider) {
    this.builtinMetadataRegistryFactory = Preconditions.checkNotNull(builtinMetadataRegistryFactory);
    this.dataAccessModelFactory = Preconditions.checkNotNull(dataAccessModelFactory);
    this.physicalModelFactory = Preconditions.checkNotNull(physicalModelFactory);
    this.semqlModelFactory = Preconditions.checkNotNull(semqlModelFactory);
    this.repositoryRealm = Preconditions.checkNotNull(repositoryRealm);
    this.modelMeta = Preconditions.checkNotNull(modelMeta);
    this.modelRealmFactory = Preconditions.checkNotNull(modelRealmFactory);
    this.functionProviderFactory = Preconditions.checkNotNull(platformFunctionProvider);
    this.imageRepository = Preconditions.checkNotNull(imageRepository);
    this.componentRegistryService = Preconditions.checkNotNull(componentRegistryService);
    this.dashboardDomainService = Preconditions.checkNotNull(dashboardDomainService);
    this.parserFactory = Preconditions.checkNotNull(parserFactory);
    this.platformRoleQueryService = Preconditions.checkNotNull(platformRoleQueryService);
    this.nextGenModelAccessService = Preconditions.checkNotNull(nextGenModelAccessService);
    this.nextGenModelValidationServiceProvider = Objects.requireNonNull(nextGenModelValidationServiceProvider);

  }

  /**
   * Builds a fresh context per call. The realm qualifier of pObjMgr selects the model realm, and
   * its edition gives the model UUID. That UUID, together with the meta-model, yields the ID used
   * to load the Model from pObjMgr.
   */
  @Override
  public ValidationContext createValidationContext(ObjMgr pObjMgr, List<Scope> pScopesToSupport) {
    ValidationContext context = new ValidationContext();

    // The realm factory has to return a ModelRealm for this qualifier; any other realm type causes
    // a ClassCastException here.
    ModelRealm modelRealm =
        (ModelRealm) modelRealmFactory.createRealm(pObjMgr.getRealmID().getRealmQualifier());
    ModelEdition modelEd = modelRealm.getModelEdition();
    // The Model is looked up in pObjMgr by an ID that ModelRealm.getModelIDValue derives from the
    // domain meta-model and the edition's model UUID.
    Model model =
        pObjMgr.getObjectByID(Model.class, ModelRealm.getModelIDValue(modelMeta.getMetaModel(), modelEd.getModelUUID()));

    // A new runtime models provider is created for each context and tied to this model and edition
    // ID, together with the runtime and parser factories; getSemQLModel and getLogicalModel read
    // from it.
    ValidationRuntimeModelsProvider runtimeModelsProvider =
        new ValidationRuntimeModelsProvider(model, modelEd.getModelEditionId(),
            builtinMetadataRegistryFactory, dataAccessModelFactory, physicalModelFactory,
            semqlModelFactory, parserFactory);

    // Entries are keyed as the static getters expect; a key changed here without changing the
    // matching getter leaves that getter unable to find its value.
    context.setValue(MODEL_DOMAIN_METADATA, modelMeta);
    context.setValue(RUNTIMEMODELS_PROVIDER_KEY, runtimeModelsProvider);
    context.setValue(FUNCTION_PROVIDER_FACTORY, functionProviderFactory);
    // The role and variable providers are new wrappers per context around the shared role query
    // service and repository realm.
    context.setValue(PLATFORM_ROLE_PROVIDER_KEY, new IdmBasedPlatformRoleNamesProvider(
            platformRoleQueryService));
    context.setValue(PLATFORM_VAR_PROVIDER_KEY, new RepositoryPlatformVariableValueProvider(
        repositoryRealm));
    context.setValue(MODEL_EDITION_KEY, modelEd);
    context.setValue(ImageRepository.class.getName(), imageRepository);
    context.setValue(DesignTimeComponentRegistryService.class.getName(), componentRegistryService);
    context.setValue(DashboardDomainService.class.getName(), dashboardDomainService);
    context.setValue(NextGenModelAccessService.class.getName(), nextGenModelAccessService);
    // The validation service is taken from its provider at context creation, so the context keeps
    // whichever instance the provider returned at that moment.
    context.setValue(NextGenModelValidationService.class.getName(), nextGenModelValidationServiceProvider.getNextGenModelValidationService());
    // Preferences are loaded through a new PreferenceStoreProvider over the realm factory's data
    // source every time a context is created.
    context.setValue(
        PreferenceStore.class.getName(),
        new PreferenceStoreProvider(modelRealmFactory.getDataSource()).preferences());

    return context;
  }

  /**
   * Goes through getRuntimeModelProvider, so a context not built by createValidationContext fails
   * with that method's RuntimeException instead of a NullPointerException.
   */
  public static SemQLAttributeProviderRegistry getSemQLModel(IValidationContext pValidationContext) {
    return getRuntimeModelProvider(pValidationContext).getSemQLModel();
  }

  public static IModel getLogicalModel(IValidationContext pContext) {
    return getRuntimeModelProvider(pContext).getLogicalModel();
  }

  /**
   * The cast expects the entry stored by createValidationContext; a value of another type under
   * this key would raise ClassCastException before the null check.
   */
  public static ValidationRuntimeModelsProvider getRuntimeModelProvider(IValidationContext pContext) {
    ValidationRuntimeModelsProvider modelsProvider =
        (ValidationRuntimeModelsProvider) pContext.getValue(RUNTIMEMODELS_PROVIDER_KEY);
    if (modelsProvider == null) {

      throw new RuntimeException("ValidationRuntimeModelsProvider not defined on ValidationContext");
    }
    return modelsProvider;
  }

  /**
   * Throws rather than returning null, so validators relying on platform role names fail clearly
   * when the context lacks this entry.
   */
  public static PlatformRoleNamesProvider getPlatformRolesProvider(IValidationContext pContext) {
    PlatformRoleNamesProvider rolesProvider =
        (PlatformRoleNamesProvider) pContext.getValue(PLATFORM_ROLE_PROVIDER_KEY);
    if (rolesProvider == null) {

      throw new RuntimeException("PlatformRolesProvider not defined on ValidationContext");
    }
    return rolesProvider;
  }

  public static VariableValueProviderNamesProvider getPlatformVarValueProvider(
      IValidationContext pContext) {
    VariableValueProviderNamesProvider rolesProvider =
        (VariableValueProviderNamesProvider) pContext.getValue(PLATFORM_VAR_PROVIDER_KEY);
    if (rolesProvider == null) {

      throw new RuntimeException("RepositoryPlatformVariableValueProvider not defined on ValidationContext");
    }
    return rolesProvider;
  }

  public static IMDADomainMetadata getMetaModelMetadata(IValidationContext pContext) {
    IMDADomainMetadata modelsProvider =
        (IMDADomainMetadata) pContext.getValue(MODEL_DOMAIN_METADATA);
    if (modelsProvider == null) {
      throw new RuntimeException("IMDADomainMetadata not defined on ValidationContext");
    }
    return modelsProvider;
  }

  /**
   * Unlike the getters above, this one and the ones below do no null check and return null when
   * the entry is missing, so callers must handle that.
   */
  public static FunctionProviderFactory getFunctionProviderFactory(IValidationContext pValidationContext) {
    return (FunctionProviderFactory) pValidationContext.getValue(FUNCTION_PROVIDER_FACTORY);
  }

  public static ImageRepository getImageRepository(IValidationContext validationContext) {
    return (ImageRepository) validationContext.getValue(ImageRepository.class.getName());
  }

  public static DesignTimeComponentRegistryService getComponentRegistryService(
      IValidationContext context) {
    return (DesignTimeComponentRegistryService) context
        .getValue(DesignTimeComponentRegistryService.class.getName());
  }

  public static DashboardDomainService getDashboardDomainService(IValidationContext context) {
    return (DashboardDomainService) context.getValue(DashboardDomainService.class.getName());
  }

  /**
   * For a context built by createValidationContext, this is the same service instance that was
   * passed to the constructor.
   */
  public static NextGenModelAccessService getNextGenModelAccessService(IValidationContext context) {
    return (NextGenModelAccessService) context.getValue(NextGenModelAccessService.class.getName());
  }

}

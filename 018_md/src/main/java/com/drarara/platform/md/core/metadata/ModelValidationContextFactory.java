package com.drarara.platform.md.core.metadata;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDAValidationContextFactory;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationContext;
import com.drarara.mdm.backend.platform.roles.PlatformRoleNamesProvider;
import com.drarara.mdm.backend.platform.roles.RepositoryBasedPlatformRolesProvider;
import com.drarara.mdm.backend.platform.variables.RepositoryPlatformVariableValueProvider;
import com.drarara.mdm.backend.platform.variables.VariableValueProviderNamesProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.functions.impl.FunctionProvider;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.validation.validators.ValidationRuntimeModelsProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.List;

/**
 * Default implementation of {@link IMDAValidationContextFactory}.
 * <p>
 * Provides access to the instances of:
 * <ul>
 * <li>{@link ValidationRuntimeModelsProvider}.</li>
 * <li>{@link IFunctionProvider}.</li>
 * <li>{@link RepositoryBasedPlatformRolesProvider}.</li>
 * <li>{@link RepositoryPlatformVariableValueProvider}.</li>
 * <li>{@link ModelEdition}</li>
 * </ul>
 * 
 */
public class ModelValidationContextFactory implements IMDAValidationContextFactory {
	private IFunctionProvider functionProvider;
	private ModelRealmFactory modelRealmFactory;
	private IMDADomainMetadata modelMeta;
	private RepositoryRealm repositoryRealm;

	/** Key to {@link PlatformRoleNamesProvider} instance in the {@link ValidationContext}. */
	public final static String PLATFORM_ROLE_PROVIDER_KEY = RepositoryBasedPlatformRolesProvider.class.getName();
	/** Key to {@link ValidationRuntimeModelsProvider} instance in the {@link ValidationContext}. */
	public final static String RUNTIMEMODELS_PROVIDER_KEY = ValidationRuntimeModelsProvider.class.getName();
	/** Key to {@link ModelEdition} instance in the {@link ValidationContext}. */
	public final static String MODEL_EDITION_KEY = ModelEdition.class.getName();
	/** Key to {@link IFunctionProvider} instance in the {@link ValidationContext}. */
	public final static String FUNCTION_PROVIDER = FunctionProvider.class.getName();
	/** Key to {@link RepositoryPlatformVariableValueProvider} instance in the {@link ValidationContext}. */
	public final static String PLATFORM_VAR_PROVIDER_KEY = RepositoryPlatformVariableValueProvider.class.getName();

	/**
	 * Creates a new {@link ModelValidationContextFactory}.
	 * 
	 * @param pRepositoryRealm the repository realm to use.
	 * @param pModelDomainMetadata the model domain metadata to use.
	 * @param pModelRealmFactory the {@link ModelRealmFactory} used to create {@link ModelRealm}.
	 * @param pFunctionProvider the {@link IFunctionProvider} used to retrieve SemQL Function definitions.
	 */
	public ModelValidationContextFactory(RepositoryRealm pRepositoryRealm, IMDADomainMetadata pModelDomainMetadata,
			ModelRealmFactory pModelRealmFactory, IFunctionProvider pFunctionProvider) {
		// Null collaborators are rejected here, so createValidationContext cannot fail later on a
		// missing one.
		repositoryRealm = Assert.assertArgumentNotNull(pRepositoryRealm);
		modelMeta = Assert.assertArgumentNotNull(pModelDomainMetadata);
		modelRealmFactory = Assert.assertArgumentNotNull(pModelRealmFactory);
		this.functionProvider = Assert.assertArgumentNotNull(pFunctionProvider);
	}

	@Override
	public ValidationContext createValidationContext(ObjMgr pObjMgr, List<Scope> pScopesToSupport) {
		// Each call builds a new context, with new role and variable providers on the same
		// repository realm. The function provider instance is shared by all contexts.
		ValidationContext context = new ValidationContext();
		// The model realm is created from the qualifier of the object manager's realm ID, and it
		// supplies the model edition.
		ModelRealm modelRealm = modelRealmFactory.createRealm(pObjMgr.getRealmID().getRealmQualifier());
		ModelEdition modelEd = modelRealm.getModelEdition();
		// The Model is looked up in the given object manager, by the ID derived from the edition's
		// model UUID.
		Model model = pObjMgr.getObjectByID(Model.class, ModelRealm.getModelIDValue(modelMeta.getMetaModel(),
				modelEd.getModelUUID()));
		
		// The runtime models provider is bound to this model and edition. getSemQLModel and
		// getLogicalModel read it back through RUNTIMEMODELS_PROVIDER_KEY.
		ValidationRuntimeModelsProvider runtimeModelsProvider = new ValidationRuntimeModelsProvider(model, modelEd);
		
		context.setValue(RUNTIMEMODELS_PROVIDER_KEY, runtimeModelsProvider);
		context.setValue(FUNCTION_PROVIDER, functionProvider);
		context.setValue(PLATFORM_ROLE_PROVIDER_KEY, new RepositoryBasedPlatformRolesProvider(repositoryRealm));
		context.setValue(ModelValidationContextFactory.PLATFORM_VAR_PROVIDER_KEY, new RepositoryPlatformVariableValueProvider(
				repositoryRealm));
		context.setValue(MODEL_EDITION_KEY, modelEd);

		return context;
	}

	/**
	 * Returns the {@link ISemQLModel} provided within a {@link IValidationContext}
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing a {@link ISemQLModel}
	 * @return the {@link ISemQLModel} held by the {@link IValidationContext}.
	 */
	public static ISemQLModel getSemQLModel(IValidationContext pValidationContext) {
		// A new LazySemProgressMonitor is passed on each call, so no progress is reported back to
		// the caller.
		return getRuntimeModelProvider(pValidationContext).getSemQLModel(new LazySemProgressMonitor());
	}

	/**
	 * Returns the {@link IModel} provided within a {@link IValidationContext}
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing a {@link IModel}
	 * @return the {@link IModel} held by the {@link IValidationContext}.
	 */
	public static IModel getLogicalModel(IValidationContext pValidationContext) {
		return getRuntimeModelProvider(pValidationContext).getLogicalModel();
	}

	/**
	 * Returns the {@link ValidationRuntimeModelsProvider} instance from the {@link IValidationContext}.
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing the <code>RuntimeModelsProvider</code>
	 *            instance.
	 * @return the {@link ValidationRuntimeModelsProvider} instance from the {@link IValidationContext}.
	 */
	public static ValidationRuntimeModelsProvider getRuntimeModelProvider(IValidationContext pValidationContext) {
		// If a value of another type is stored under this key, the cast throws ClassCastException
		// before the null check runs. A missing value throws a RuntimeException.
		ValidationRuntimeModelsProvider modelsProvider = (ValidationRuntimeModelsProvider) pValidationContext
				.getValue(ModelValidationContextFactory.RUNTIMEMODELS_PROVIDER_KEY);
		if (modelsProvider == null) {
			throw new RuntimeException("ValidationRuntimeModelsProvider not defined on ValidationContext");
		}
		return modelsProvider;
	}

	/**
	 * Returns the {@link PlatformRoleNamesProvider} instance from the {@link IValidationContext}.
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing the <code>PlatformRoleNamesProvider</code>
	 *            instance.
	 * @return the {@link PlatformRoleNamesProvider} instance from the {@link IValidationContext}.
	 */
	public static PlatformRoleNamesProvider getPlatformRolesProvider(IValidationContext pValidationContext) {
		// The value stored under this key is a RepositoryBasedPlatformRolesProvider. It is read
		// back as a PlatformRoleNamesProvider, so the cast requires it to be of that type. A
		// missing value throws a RuntimeException.
		PlatformRoleNamesProvider rolesProvider = (PlatformRoleNamesProvider) pValidationContext
				.getValue(PLATFORM_ROLE_PROVIDER_KEY);
		if (rolesProvider == null) {
			throw new RuntimeException("RepositoryBasedPlatformRolesProvider not defined on ValidationContext");
		}
		return rolesProvider;
	}

	/**
	 * Returns the {@link VariableValueProviderNamesProvider} instance from the {@link IValidationContext}.
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing the <code>PlatformVariableValueProvider</code>
	 *            instance.
	 * @return the {@link VariableValueProviderNamesProvider} instance from the {@link IValidationContext}.
	 */
	public static VariableValueProviderNamesProvider getPlatformVarValueProvider(IValidationContext pValidationContext) {
		// The value stored under this key is a RepositoryPlatformVariableValueProvider. It is read
		// back as a VariableValueProviderNamesProvider, so the cast requires it to be of that
		// type. A missing value throws a RuntimeException.
		VariableValueProviderNamesProvider rolesProvider = (VariableValueProviderNamesProvider) pValidationContext
				.getValue(PLATFORM_VAR_PROVIDER_KEY);
		if (rolesProvider == null) {
			throw new RuntimeException("RepositoryPlatformVariableValueProvider not defined on ValidationContext");
		}
		return rolesProvider;
	}
	
	/**
	 * Returns the {@link IFunctionProvider} instance from the {@link IValidationContext}.
	 * 
	 * @param pValidationContext the {@link IValidationContext} containing the {@link IFunctionProvider}
	 * @return the {@link IFunctionProvider} instance from the {@link IValidationContext}.
	 */
	public static IFunctionProvider getFunctionProvider(IValidationContext pValidationContext) {
		// Unlike the other getters, this one returns null when no function provider is set,
		// instead of throwing.
		return (IFunctionProvider) pValidationContext.getValue(FUNCTION_PROVIDER);
	}
}

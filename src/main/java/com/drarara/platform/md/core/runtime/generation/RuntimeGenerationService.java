package com.drarara.platform.md.core.runtime.generation;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.cache.SerializedInitCache;
import com.drarara.commons.util.cache.ValueInitializer;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.impl.CachedTemplate;
import com.drarara.mdm.runtime.model.impl.RuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ITranslationBundle;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.md.core.runtime.LogicalModelFactory;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.runtime.template.RuntimeTemplatesRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Service of runtime generation.
 *
 *
 */
public class RuntimeGenerationService implements IRuntimeModelsFactory {

	/**
	 * Templates cache by their id
	 */
	private SerializedInitCache<String, CachedTemplate>	mTemplateCache			= new SerializedInitCache<>();

	/**
	 * Runtime models cache by model edition internal id
	 */
	private SerializedInitCache<UUID, IExtendedRuntimeModelsProvider>	mRuntimeModelsCache	= new SerializedInitCache<>();

	private MDADomainManager										mMDADomainManager;

	public RuntimeGenerationService(MDADomainManager pMDADomainManager) {
		mMDADomainManager = pMDADomainManager;
	}

	/**
	 * Default constructor; the domain manager is set later through the context provider binding.
	 */
	public RuntimeGenerationService() {

	}

	@Override
	public IExtendedRuntimeModelsProvider getRuntimeModelProvider(final ISemProgressMonitor pMonitor, final ModelEdition pModelEdition) {
		Assert.assertArgumentNotNull(pMonitor, "monitor"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(pModelEdition, "modelEdition"); //$NON-NLS-1$
		pMonitor.beginJob("Loading Logical Model", -1); //$NON-NLS-1$
		try {
			// Editions that are not CLOSED are rebuilt on every call and never cached, so edits
			// made to them show up on the next request.
			if (pModelEdition.getStatus() != ModelEditionStatus.CLOSED) {
				return createRuntimeModelsProvider(pMonitor, pModelEdition);
			} else {
				return createRuntimeModelsProviderUsingModelEditionCache(pMonitor, pModelEdition);
			}
		} finally {
			// Runs in finally, so the job is closed even when building throws.
			pMonitor.done();
		}

	}

	/**
	 * Get model variables declared in model edition.
	 * 
	 * @param modelEdition
	 */
	public Collection<IModelVariable> getModelVariables(ModelEdition modelEdition) {
		Assert.assertArgumentNotNull(modelEdition, "modelEdition"); //$NON-NLS-1$

		if (modelEdition.getStatus() != ModelEditionStatus.CLOSED) {
			// while ME isn't closed, get variables from model
			Set<IModelVariable> modelVariables = new HashSet<IModelVariable>();
			Model model = getModel(modelEdition);
			LogicalModelFactory factory = new LogicalModelFactory();
			for (ModelEditionVariable var : model.getModelEditionVariables()) {
				modelVariables.add(factory.createModelVariable(var));
			}
			return modelVariables;
		} else {
			// This may build and cache the whole provider just to read its variables.
			return createRuntimeModelsProviderUsingModelEditionCache(new LazySemProgressMonitor(), modelEdition).getLogicalModel().getVariables();
		}
	}

	/**
	 * Update translation bundles of the logical model.
	 * 
	 * @param pModelEdition
	 */
	public void updateModelTranslationBundles(final ModelEdition pModelEdition) {
		// Reads without an initializer, so an edition that has not been cached is left alone. Its
		// bundles are read fresh when it is first built.
		final IExtendedRuntimeModelsProvider provider = mRuntimeModelsCache.get(pModelEdition.getInternalID());
		if (provider != null) {
			// If the provider has been already cached, we need to update the
			// translation bundles in the model.
			final WorkUnitMgr wumgr = mMDADomainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID);
			final IWorkUnit wu = wumgr.createWorkUnit("READONLY"); //$NON-NLS-1$
			try {
				// Reloads the edition by ID in a separate read-only work unit, so the translations
				// come from that unit rather than from the caller's instance.
				final ModelEdition reloadedME = wu.getObjectByID(ModelEdition.class, pModelEdition.getIDValue());

				// Replaces only the non-base bundles, and does so on the shared cached model, so
				// every holder of this provider sees the change.
				provider.getLogicalModel().setNotBaseTranslationBundles(getTranslationBundles(reloadedME));

			} finally {
				wu.close();
			}
		}
	}

	/**
	 * Only CLOSED editions reach this cache, keyed by internal ID. The lock is on the service
	 * instance, so builds for different editions also queue behind one another. getCachedTemplate
	 * locks the same monitor, and re-entering it from inside init is allowed.
	 */
	private synchronized IExtendedRuntimeModelsProvider createRuntimeModelsProviderUsingModelEditionCache(final ISemProgressMonitor pMonitor, final ModelEdition pModelEdition) {
		return mRuntimeModelsCache.get(pModelEdition.getInternalID(), new ValueInitializer<UUID, IExtendedRuntimeModelsProvider>() {
			@Override
			public IExtendedRuntimeModelsProvider init(UUID pKey) {
				return createRuntimeModelsProvider(pMonitor, pModelEdition);
			}

		});
	}

	private RuntimeModelsProvider createRuntimeModelsProvider(ISemProgressMonitor pMonitor, ModelEdition pModelEdition) {
		final Model model = getModel(pModelEdition);
		final long branchid = pModelEdition.getModelBranch().getBranchID();
		final long editionid = pModelEdition.getEditionID();
		final IModel logicalModel = new LogicalModelFactory().buildModel(model, branchid, editionid);
		logicalModel.setNotBaseTranslationBundles(getTranslationBundles(pModelEdition));

		final RootModel rootModel = pModelEdition.getModelBranch().getRootModel();
		final String templateID = rootModel.getTemplateID();
		// Template lookup takes the same lock as the provider cache.
		final CachedTemplate cachedTemplate = getCachedTemplate(templateID);
		return new RuntimeModelsProvider(logicalModel, cachedTemplate);
	}

	public static List<ITranslationBundle> getTranslationBundles(ModelEdition pModelEdition) {
		final List<ITranslationBundle> transBundles = new ArrayList<>();
		for (final ModelEditionI18n translation : pModelEdition.getTranslations()) {
			transBundles.add(TranslationBundlesService.createTranslationBundle(translation));
		}
		return transBundles;
	}

	/**
	 * Retrieve the model referenced by the passed model edition.
	 *
	 * @param pModelEdition
	 */
	private Model getModel(ModelEdition pModelEdition) {
		final IMDARealm modelRealm = getMDADomainManager().getRealm(ModelDomain.getRealmID(pModelEdition));

		// The work unit is closed in finally on both the normal and the failing path.
		final WorkUnit modelWU = modelRealm.createWorkUnit("READONLY", null); //$NON-NLS-1$
		try {
			final Model model = ModelRealm.getModel(modelWU, pModelEdition.getModelUUID());
			return model;
		} finally {
			modelWU.close();
		}
	}

	/**
	 * Result for the {@link RuntimeGenerationService#generateSemQLEntityMapping(ModelEdition, Entity, ISemProgressMonitor)}
	 * method.
	 *
	 *
	 */
	public static class SemQLAttrMappingGenResult {

		private IDataAccessModel		mDataAccessModel;

		private IModel					mModel;

		private ISemQLAttrMapping		mSemQLAttrMapping;

		private IBuiltInMetadataRegistry mBuiltInRegistry;

		public SemQLAttrMappingGenResult(ISemQLAttrMapping pSemQLAttrMapping, IBuiltInMetadataRegistry pRegistry, IModel pModel, IDataAccessModel pDataAccessModel) {
			mSemQLAttrMapping = pSemQLAttrMapping;
			mBuiltInRegistry = pRegistry;
			mModel = pModel;
			mDataAccessModel = pDataAccessModel;
		}

		/**
		 * Get DataAccessModel
		 *
		 * @return the dataAccessModel
		 */
		public IDataAccessModel getDataAccessModel() {
			return mDataAccessModel;
		}

		/**
		 * Get Model
		 *
		 * @return the model
		 */
		public IModel getModel() {
			return mModel;
		}

		/**
		 * @return the SemQL attribute mapping
		 */
		public ISemQLAttrMapping getSemQLAttrMapping() {
			return mSemQLAttrMapping;
		}

		/**
		 * @return the built-in metadata registry associated to this mapping.
		 */
		public IBuiltInMetadataRegistry getBuiltInRegistry() {
			return mBuiltInRegistry;
		}

	}

	/**
	 * Generates the logical model for a model defined in application list.
	 *
	 * @param pModelEdition source model edition.
	 *
	 * @return the generated model.
	 *
	 */
	public IModel getModelForApplicationList(ModelEdition pModelEdition) {
		// A closed edition reuses, or first builds, the cached full provider.
		if (pModelEdition.getStatus() == ModelEditionStatus.CLOSED) {
			return getRuntimeModelProvider(new LazySemProgressMonitor(), pModelEdition).getLogicalModel();
		} else {
			final long branchid = pModelEdition.getModelBranch().getBranchID();
			final long editionid = pModelEdition.getEditionID();

			// An open edition gets an APP_LIST build with no translation bundles set, and the
			// result is not cached.
			final IModel rtModel = new LogicalModelFactory().buildModel(getModel(pModelEdition), LogicalModelFactory.BuildType.APP_LIST, branchid, editionid);
			return rtModel;
		}
	}

	/**
	 * Generates the mapping required for SemQL validation, that allows creating the SemQL model associated to the entity
	 * (including the virtual attributes).
	 * If the passed monitor is canceled during the execution, an
	 * {@link OperationCanceledException} is thrown.
	 *
	 * @param pModelEdition model edition from which generate the entity SemQL attribute mapping.
	 * @param pEntity entity from which generate the entity SemQL attribute mapping.
	 *
	 * @param pMonitorForCancel the monitor for cancellation of this operation.
	 *
	 * @return the generated SemQL attribute mapping result.
	 *
	 */
	public SemQLAttrMappingGenResult generateSemQLEntityMapping(ModelEdition pModelEdition, Entity pEntity, ISemProgressMonitor pMonitorForCancel) {
		final long branchid = pModelEdition.getModelBranch().getBranchID();
		final long editionid = pModelEdition.getEditionID();

		// Built from the entity's own model with the SEMQL_VALIDATION build type and never cached.
		// Each call pays for a full build.
		final IModel rtModel = new LogicalModelFactory().buildModel(pEntity.getModel(), LogicalModelFactory.BuildType.SEMQL_VALIDATION, branchid, editionid);
		// The entity is looked up by name in the freshly built model, so pEntity must belong to
		// that model.
		final IEntity runtimeEntity = rtModel.getEntity(pEntity.getName());

		// Cancellation is checked only between stages. A stage that has started always runs to
		// completion before the monitor is looked at.
		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}

		final RootModel rootModel = pModelEdition.getModelBranch().getRootModel();
		final String templateID = rootModel.getTemplateID();

		final CachedTemplate cache = getCachedTemplate(templateID);

		final IDataAccessModel dataAccessModel = cache.getTemplate().createDataAccessModel(rtModel, cache.getBuiltInMetadataRegistry());

		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}

		final ISemQLModel semQLModel = cache.getTemplate().createSemQLModel(rtModel, cache.getBuiltInMetadataRegistry(), dataAccessModel);
		if (pMonitorForCancel.isCanceled()) {
			throw new OperationCanceledException();
		}

		final ISemQLAttrMapping attrMapping = semQLModel.getSemQLAttrMapping(runtimeEntity);

		return new SemQLAttrMappingGenResult(attrMapping, cache.getBuiltInMetadataRegistry(), rtModel, dataAccessModel);
	}

	/**
	 * Retrieve a value from the template cache.
	 *
	 * @param pTemplateID the template ID.
	 *
	 * @return the cached template values.
	 *
	 */
	private synchronized CachedTemplate getCachedTemplate(final String pTemplateID) {
		// Look in the templates cache
		final CachedTemplate cachedTemplate = mTemplateCache.get(pTemplateID, new ValueInitializer<String, CachedTemplate>() {

			@Override
			public CachedTemplate init(String pKey) {
				// A template instance is created once per template ID and then shared by every
				// provider built from it.
				return new CachedTemplate(RuntimeTemplatesRegistry.getNewRuntimeTemplateInstance(pKey));
			}

		});
		return cachedTemplate;
	}

	private MDADomainManager getMDADomainManager() {
		// This happens when neither the constructor nor bindMDAContextProvider supplied a manager,
		// or after unbindMDAContextProvider.
		if (mMDADomainManager == null) {
			throw new RuntimeException("MDADomainMananger not initilized"); //$NON-NLS-1$
		}
		return mMDADomainManager;
	}

	/**
	 * Binds the context provider and takes its MDA domain manager.
	 *
	 * @param pCtxProvider
	 */
	public void bindMDAContextProvider(IConfiguredMDAContextProvider pCtxProvider) {
		mMDADomainManager = pCtxProvider.getMDADomainManager();
	}

	/**
	 * Unbinds the context provider and drops the MDA domain manager.
	 *
	 * @param pCtxProvider
	 */
	public void unbindMDAContextProvider(IConfiguredMDAContextProvider pCtxProvider) {
		// Later model loads fail in getMDADomainManager until a provider is bound again.
		mMDADomainManager = null;
	}

	public void activate() {
		// nothing
	}

	/**
	 * Clear the cache of runtime models providers and optionally the templates cache.
	 * 
	 * @param pClearTemplate
	 */
	public void clearCache(boolean pClearTemplate) {
		if (pClearTemplate) {
			// Providers are cleared in either case, because each one holds the CachedTemplate it
			// was built with.
			mTemplateCache.clear();
		}
		mRuntimeModelsCache.clear();
	}

}

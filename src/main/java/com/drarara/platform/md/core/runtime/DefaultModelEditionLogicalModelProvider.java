/*
 * Supplies the full logical model for a model edition ID, with its translation bundles attached.
 * The edition record is first looked up in the repository realm inside a short-lived work unit.
 * The Model is then loaded in one of two ways, chosen by a system property. Either its ownership
 * tree is bulk-loaded from the modeldesign domain's data source into a read-only in-memory object
 * manager, or it is read through a model realm work unit. LogicalModelFactory.completeFactory then
 * builds it with the FULL build type. The model load and the translation lookup each fetch the
 * edition again, each in its own work unit.
 */
package com.drarara.platform.md.core.runtime;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.drarara.commons.mda.core.AbstractMDADomain;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.bulkloader.ObjInstBulkLoader;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.provider.ModelEditionLogicalModelProvider;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.ModelEditionUtils;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.AbstractDisplayAttribute;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskEnrichment;
import com.drarara.platform.md.domain.model.DETaskValidation;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DETransitionEnrichment;
import com.drarara.platform.md.domain.model.DETransitionValidation;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.util.List;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultModelEditionLogicalModelProvider implements ModelEditionLogicalModelProvider {

	private final LogicalModelFactory logicalModelFactory;
	private final MDADomainManager mdaDomainManager;

	/**
	 * Logger is created for the runtime class, so subclasses log under their own name.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass());

	public DefaultModelEditionLogicalModelProvider(
			final DesignTimeComponentRegistryService componentRegistryService, final IRepositoryConfiguredMDAProvider mdaDomainManager,
			final DashboardDomainService dashboardDomainService,
			final NextGenModelAccessService nextGenModelAccessService) {
		// Only the MDADomainManager is kept from the configured provider; the other services are
		// handed to the complete logical model factory.
		this.mdaDomainManager = mdaDomainManager.getMDADomainManager();
		logicalModelFactory = LogicalModelFactory.completeFactory(componentRegistryService, dashboardDomainService, nextGenModelAccessService);
	}

	@Override
	public IModel getLogicalModel(final ModelEditionId modelEditionId) {
		return createLogicalModelWithTranslations(modelEditionId);
	}

	/**
	 * The model is built first and the translation bundles are set on it afterwards. The logged
	 * duration covers both steps, measured from start.
	 */
	private ModelImpl createLogicalModelWithTranslations(final ModelEditionId modelEditionId) {
		logger.debug("createLogicalModelWithTranslations for {}", modelEditionId);
		final long start = System.currentTimeMillis();

		logger.debug("createLogicalModelWithTranslations: Building Model");
		// Branch and edition numbers are taken from the ID itself, while the Model comes from the
		// edition record found under that ID.
		final ModelImpl logicalModel =
				logicalModelFactory.buildModel(getModelByModelEditionId(modelEditionId), LogicalModelFactory.BuildType.FULL, modelEditionId.branchNumber(), modelEditionId.editionNumber());

		logger.debug("createLogicalModelWithTranslations: Loading translation Bundles");
		// ModelEditionUtils derives the bundles from the edition record, which
		// getTranslationBundles fetches again in a new work unit.
		logicalModel.setNotBaseTranslationBundles(getTranslationBundles(modelEditionId));

		logger.debug("createLogicalModelWithTranslations: Done in {} ms", System.currentTimeMillis() - start);
		return logicalModel;
	}

	/**
	 * Returns true only for status CLOSED and false for every other status. A missing edition
	 * throws IllegalArgumentException from getModelEditionById.
	 */
	protected boolean isEditionClosed(final ModelEditionId modelEditionId) {
		if (getModelEditionById(modelEditionId).getStatus() == ModelEditionStatus.CLOSED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Looks up the edition by functional ID in a repository realm work unit created with an empty
	 * name. A null result becomes an IllegalArgumentException naming the ID. The work unit is
	 * closed in finally on both paths.
	 */
	protected ModelEdition getModelEditionById(final ModelEditionId modelEditionId) {
		IWorkUnit wu = mdaDomainManager.createWorkUnitMgr(RepositoryRealm.REALM_ID).createWorkUnit("");
		try {
			ModelEdition modelEdition = RepositoryRealm.getModelEditionByFunctionalID(wu, modelEditionId);
			if (modelEdition != null) {
				return modelEdition;
			} else {
				throw new IllegalArgumentException("No Model Edition found for " + modelEditionId);
			}
		} finally {
			wu.close();
		}
	}

	protected Model getModelByModelEditionId(final ModelEditionId modelEditionId) {
		ModelEdition modelEdition = getModelEditionById(modelEditionId);

		// The property defaults to true, so bulk loading is used unless
		// logicalModelProvider.useBulkLoader is set to false.
		if (useBulkLoader()) {
			return bulkLoadModel(modelEdition);
		} else {
			// The realm ID is derived from the edition, so the work unit reads that edition's
			// model data.
			IWorkUnit wu = mdaDomainManager.createWorkUnitMgr(ModelDomain.getRealmID(modelEdition)).createWorkUnit("");
			try {
				return ModelRealm.getModel(wu, modelEdition.getModelUUID());
			} catch (ObjMgrObjectNotFoundException nfe) {
				throw new IllegalArgumentException("No Model found for " + modelEdition);
			} finally {
				wu.close();
			}
		}

	}

	private Model bulkLoadModel(final ModelEdition modelEdition) {
		// The domain is looked up by a fixed ID. Its metamodel and model mapper drive both the
		// bulk load and the object manager built over the result.
		AbstractMDADomain modelDomain = mdaDomainManager.getDomain("com.drarara.mda.domain.modeldesign");
		IMDADomainMetadata metadata = modelDomain.getDomainMetaData();
		MetaModel metaModel = metadata.getMetaModel();
		InMemoryDataProvider dataProvider = bulkLoadedDataProvider(modelEdition, modelDomain.getRealmFactory().getDataSource(), metadata.getModelMapper(),
				metaModel);
		// The object manager is read-only and backed only by the preloaded instances. The Model is
		// fetched by the ID built from the edition's model UUID.
		ObjMgr objMgr = ModelRealm.createReadOnlyModelObjMgr(metaModel, modelEdition, dataProvider);
		return objMgr.getObjectByID(Model.class, ModelRealm.getModelIDValue(metaModel, modelEdition.getModelUUID()));
	}

	private boolean useBulkLoader() {
		return SystemProperties.booleanProp("logicalModelProvider.useBulkLoader", true);
	}

	private InMemoryDataProvider bulkLoadedDataProvider(final ModelEdition modelEdition, final DataSource datasource, final ModelMapper modelMapper,
			final MetaModel metaModel) {
		InMemoryDataProvider dataProvider = new InMemoryDataProvider(metaModel);

		// PersistenceEdition ties the loader to the edition's branch and edition IDs.
		ObjInstBulkLoader loader = new ObjInstBulkLoader(datasource, metaModel, modelMapper,
				new PersistenceEdition(modelEdition.getBranchID(), modelEdition.getEditionID()));

		// Model.class is in the ignored set on both paths, with or without the V3 option.
		ImmutableSet<Class<?>> ignoredClasses = ImmutableSet.of(Model.class);
		// Defaults to true, so the V3 view and workflow classes are left out unless this property
		// is set to false.
		if (SystemProperties.booleanProp("DefaultModelEditionLogicalModelProvider.ignoreV3Classes", true)) {
			// Skip the V3 classes when loading
			ImmutableSet<Class<?>> v3Classes = ImmutableSet.of(FormView.class, TableView.class, AbstractDisplayAttribute.class, FormAttribute.class,
					TableAttribute.class, DisplayProperty.class, AbstractHumanWorkflow.class, DataEntryWorkflow.class, DupsWorkflow.class, HumanTask.class,
					AbstractNode.class, BuiltInNode.class, DETask.class, HumanTaskTransition.class, DETransition.class, DETaskEnrichment.class, DETaskValidation.class,
					DETransitionValidation.class, DETransitionEnrichment.class, WorkflowDiagram.class, TaskShape.class, TaskTransitionLink.class);

			// Sets.union returns a view, so it is copied into a new ImmutableSet that holds both
			// groups of classes.
			ignoredClasses = ImmutableSet.copyOf(Sets.union(v3Classes, ignoredClasses));
		}

		// Loads the ownership tree rooted at the Model's ID, passing the ignored classes. Every
		// returned instance is added to the in-memory provider.
		List<ObjInst> objInsts = loader.loadOwnershipTree(Model.class, ModelRealm.getModelIDValue(metaModel, modelEdition.getModelUUID()), ignoredClasses);
		dataProvider.addAllObjInst(objInsts);

		return dataProvider;
	}

	/**
	 * Protected so subclasses can supply bundles differently; by default it re-fetches the edition
	 * and asks ModelEditionUtils for its bundles.
	 */
	protected List<ITranslationBundle> getTranslationBundles(final ModelEditionId modelEditionId) {
		return ModelEditionUtils.getTranslationBundles(getModelEditionById(modelEditionId));
	}
}

/*
 * Manages model editions in a design repository: it creates a root model with its first branch and
 * edition, closes an edition into a numbered successor, branches from a closed edition, locks,
 * unlocks, validates and deletes. Repository objects (root models, branches, editions, locks)
 * change through work units of the repository realm. Each edition's model content lives in its own
 * realm, made from the model domain's realm factory for that edition. Closing and branching
 * persist the new edition locked, copy both the MDA objects and the next-gen model into it, then
 * unlock it; on failure they remove the new edition or branch and rethrow. Deletions check their
 * constraints first.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleterBuilder;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.appbuilder.backend.services.ModelValidationService;
import com.drarara.mdm.appbuilder.backend.services.NextGenModelValidationService;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.impl.ModelCopyUtil;
import com.drarara.platform.md.core.modeledition.impl.RepositoryAsserts;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.DatabaseType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.setup.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class ModelEditionMgr implements IModelEditionMgr {

	/**
	 * Template ID given to every root model that createRootModelEdition creates.
	 */
	public static final String COM_DRARARA_RUNTIME_TEMPLATES_DEFAULT_RUNTIME_TEMPLATE = "com.drarara.runtime.templates.defaultRuntimeTemplate";
	/**
	 * Performer name for work units opened without a caller-supplied user: the source side of a
	 * content copy, deleteModel and the referencing-data-location lookup.
	 */
	static final String READONLY_USER = "READONLY";
	private final IWorkUnitFactory repositoryWorkUnitFactory;

	private final ModelDomain modelDomain;
	private final DesignTimeComponentRegistryService componentRegistryService;
	private final DashboardDomainService dashboardDomainService;
	private final MdaModelValidationService mdaModelValidationService;
	private final NextGenModelAccessService nextGenModelAccessService;
	private final ModelValidationService nextGenModelValidationService;
	private final IPurgeService purgeService;

	private final IModelEditionRepository modelEditionRepository;

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Defaults to true unless the system property says otherwise; deleteModel reads the field at
	 * call time, and the edition repository gets it through a method reference, so the setter
	 * affects both.
	 */
	private boolean useSetBasedObjectTreeDeleter = SystemProperties.booleanProp(
			"xdm.ModelEditionMgr.useSetBasedObjectTreeDeleter", true);

	public ModelEditionMgr(final MDADomainManager pDomainManager,
			final DesignTimeComponentRegistryService componentRegistryService,
			final DashboardDomainService dashboardDomainService,
			final NextGenModelAccessService nextGenModelAccessService,
			final NextGenModelValidationService nextGenModelValidationService,
			final IPurgeService purgeService) {
		// The domain looked up by this ID must be a ModelDomain, or the cast throws
		// ClassCastException during construction.
		this.modelDomain = (ModelDomain) pDomainManager.getDomain("com.drarara.mda.domain.modeldesign");
		this.repositoryWorkUnitFactory = pDomainManager.getRealm(RepositoryRealm.REALM_ID);
		this.componentRegistryService = componentRegistryService;
		this.dashboardDomainService = dashboardDomainService;
		this.nextGenModelAccessService = nextGenModelAccessService;
		// The only dependency checked for null here; a null argument fails construction at once
		// with NullPointerException.
		this.nextGenModelValidationService = Objects.requireNonNull(nextGenModelValidationService);
		this.mdaModelValidationService = new MdaModelValidationService(modelDomain);
		this.purgeService = purgeService;
		// Passing this::isUseSetBasedObjectTreeDeleter rather than the current value lets the
		// repository see later calls to setUseSetBasedObjectTreeDeleter.
		modelEditionRepository = new ModelEditionRepository(
				repositoryWorkUnitFactory, modelDomain,
				this.nextGenModelAccessService, this::isUseSetBasedObjectTreeDeleter);
	}

	public void setUseSetBasedObjectTreeDeleter(
			boolean useSetBasedObjectTreeDeleter) {
		this.useSetBasedObjectTreeDeleter = useSetBasedObjectTreeDeleter;
	}

	public boolean isUseSetBasedObjectTreeDeleter() {
		return this.useSetBasedObjectTreeDeleter;
	}

	@Override
	public ModelEdition createRootModelEdition(final String pModelName, final String pModelLabel,
			final String pModelDescription, final String pBranchName, final String pBranchLabel,
			final String pBranchDescription, final String pCreator) {
		// Throws unless the repository realm is a design repository; the other create methods make
		// the same check.
		RepositoryAsserts.assertRepositoryType(this.repositoryWorkUnitFactory, RepositoryType.DESIGN);
		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {
			// Create model
			final RootModel rootModel = new RootModel(wu.getObjMgr());
			rootModel.setName(pModelName);
			rootModel.setLabel(pModelLabel);
			rootModel.setDescription(pModelDescription);
			rootModel.setTemplateID(COM_DRARARA_RUNTIME_TEMPLATES_DEFAULT_RUNTIME_TEMPLATE);
			final ModelBranch branch = rootModel.addModelBranch();
			branch.setName(pBranchName);
			branch.setLabel(pBranchLabel);
			branch.setDescription(pBranchDescription);
			// The first branch created becomes the root model's root branch, and its first edition
			// carries the branch description.
			rootModel.setRootModelBranch(branch);
			final ModelEdition edition = branch.addModelEdition();
			edition.setDescription(pBranchDescription);

			// The root model, branch and edition are stored before the model realm below is
			// created from the new edition.
			wu.persist();

			final IWorkUnitFactory modelWuMgr = this.modelDomain.getRealmFactory().createRealm(edition);
			final IWorkUnit modelWu = modelWuMgr.createWorkUnit(pCreator);
			try {
				// The model is looked up by the root model's internal UUID; deleteModel relies on
				// the same identity when it builds the Model ID from that UUID.
				final Model model = ModelRealm.getModel(modelWu, rootModel.getInternalID());
				// The database type comes from the model data source's metadata, so the new model
				// is configured for the database it is actually stored in.
				model.configureNewModel(toDatabaseType(DBMeta.getMeta(this.modelDomain.getRealmFactory().getDataSource())
						.getDBType()));
				modelWu.persist();
			} finally {
				modelWu.close();
			}
			// The returned edition belongs to the repository work unit, which the finally block
			// closes before the caller gets it.
			return edition;
		} finally {
			wu.close();
		}
	}

	private DatabaseType toDatabaseType(final DBType type) {
		// Mapping is by constant name, so DBType and DatabaseType must share names; a DBType with
		// no DatabaseType of the same name makes valueOf throw IllegalArgumentException.
		return DatabaseType.valueOf(type.name());
	}

	@Override
	public ModelEdition createModelEdition(final IDValue pEditionIDToClose, final PersistenceLock editionLock,
			final String pCreator, final String pNewEditionDescription) {
		RepositoryAsserts.assertRepositoryType(this.repositoryWorkUnitFactory, RepositoryType.DESIGN);

		ModelEdition edition;

		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {
			// create new edition and lock it
			final ModelEdition modelEditionToClose = wu.getObjectByID(ModelEdition.class,
					pEditionIDToClose);

			// Precondition: the caller has already locked the edition, normally through
			// lockEdition, and passes that same lock as editionLock.
			if (modelEditionToClose.getStatus() != ModelEditionStatus.LOCKED) {
				throw new IllegalArgumentException("ModelEdition is expected to be locked");
			}

			final ModelEdition newEdition = modelEditionToClose.getModelBranch().addModelEdition();
			// Edition numbers rise by one along a branch, e.g. closing edition 4 yields edition 5.
			newEdition.setEditionID(modelEditionToClose.getEditionID() + 1);
			newEdition.setDescription(pNewEditionDescription);
			// The new edition is locked with the caller's lock, so the copy's target work unit and
			// the later close and unlock all use one lock.
			newEdition.lock(editionLock);

			// Persisted before copying because copyModelEditionContent creates the target realm
			// from this edition.
			wu.persist();

			try {

				copyModelEditionContent(pCreator, modelEditionToClose, newEdition, editionLock);
				// The old edition is closed only after the copy succeeded; the new one is unlocked
				// after that, and the second persist stores both changes.
				modelEditionToClose.close(editionLock);

				newEdition.unlock(editionLock);
				wu.persist();

				edition = newEdition;
			} catch (final RuntimeException e) {
				this.logger.error("createModelEdition", e);

				try {
					// Compensation only removes the new edition; the old edition keeps its lock,
					// and a compensation failure is logged while the original exception is
					// rethrown.
					modelEditionToClose.getModelBranch().removeModelEdition(newEdition);
					wu.persist();
				} catch (final RuntimeException ex2) {
					this.logger.error(
							"createModelEdition failed and compensation failed (to reset status & lock of model editon {} and to remove model edition {}",
							modelEditionToClose.getInternalID(), newEdition.getInternalID(), ex2);
				}

				throw e;
			}
		} finally {
			wu.close();
		}

		return edition;
	}


	@Override
	public TranslationBundlesService createTranslationBundlesService(final IDValue pModelEditionIDValue,
			final String pUser) {
		return new TranslationBundlesService(this.modelDomain.getRealmFactory(), this.repositoryWorkUnitFactory,
				pModelEditionIDValue, pUser, this.componentRegistryService, this.dashboardDomainService,
				this.nextGenModelAccessService);
	}

	@Override
	public ModelEdition createModelBranch(final IDValue pStartingEditionID, final String pCreator,
			final String pNewBranchName, final String pNewBranchLabel, final String pNewBranchDescription) {
		RepositoryAsserts.assertRepositoryType(this.repositoryWorkUnitFactory, RepositoryType.DESIGN);

		ModelEdition edition;

		final IWorkUnit repoWU = this.repositoryWorkUnitFactory.createWorkUnit(pCreator);
		try {
			final ModelEdition startingEdition = repoWU.getObjectByID(ModelEdition.class,
					pStartingEditionID);

			// Branching is allowed only from CLOSED editions, so the parent content can no longer
			// change.
			if (startingEdition.getStatus() != ModelEditionStatus.CLOSED) {
				throw new IllegalStateException("Cannot branch from a Model Edition that is not Closed.");
			}

			// The new branch hangs off the same root model, and its parent edition records where
			// it started; ensureDeletable uses that link to refuse deleting the parent.
			final ModelBranch modelBranch = startingEdition.getModelBranch().getRootModel().addModelBranch();
			modelBranch.setName(pNewBranchName);
			modelBranch.setLabel(pNewBranchLabel);
			modelBranch.setDescription(pNewBranchDescription);
			modelBranch.setParentModelEdition(startingEdition);

			final ModelEdition newModelEdition = modelBranch.addModelEdition();
			newModelEdition.setDescription(pNewBranchDescription);

			// A fresh random lock held only in this method guards the new edition while its
			// content is copied.
			final PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
			newModelEdition.lock(lock);
			repoWU.persist();

			try {

				copyModelEditionContent(pCreator, startingEdition, newModelEdition, lock);

				newModelEdition.unlock(lock);
				repoWU.persist();

				edition = newModelEdition;
			} catch (final RuntimeException e) {
				this.logger.error("createModelBranch failed", e);

				try {
					// On failure the whole new branch, with its edition, is removed again and the
					// original exception is rethrown.
					modelBranch.getRootModel().removeModelBranch(modelBranch);
					repoWU.persist();
				} catch (final RuntimeException e2) {
					this.logger.error("createModelBranch failed. Compensation failed to remove model branch {}",
							modelBranch.getInternalID(), e2);
				}

				throw e;
			}
		} finally {
			repoWU.close();
		}

		return edition;
	}

	/**
	 * The source is read under READONLY_USER with no lock, while the target work unit is opened
	 * with the target's lock so it can write. The MDA objects under the source model UUID are
	 * copied and persisted, both work units are closed, and then the next-gen model stored under
	 * the source's name, branch ID and edition ID is stored again under the target's keys.
	 */
	private void copyModelEditionContent(final String performer, final ModelEdition fromEdition,
			final ModelEdition toEdition, final PersistenceLock toEditionLock) {
		final IWorkUnitFactory sourceWuFactory = this.modelDomain.getRealmFactory().createRealm(fromEdition);
		final IWorkUnit sourceWU = sourceWuFactory.createWorkUnit(READONLY_USER);

		final IWorkUnitFactory targetWuFactory = this.modelDomain.getRealmFactory().createRealm(toEdition);
		final IWorkUnit targetWU = targetWuFactory.createWorkUnit(performer, toEditionLock);

		final MetaModel metaModel = sourceWU.getMetadataProvider().getMetaModel();
		try {
			// Copy
			ModelCopyUtil.copyModel(metaModel, sourceWU.getObjMgr(), targetWU.getObjMgr(), fromEdition.getModelUUID());

			targetWU.persist();
		} finally {
			sourceWU.close();
			targetWU.close();
		}

		// Runs after the MDA copy is persisted; if this throws, the caller's compensation removes
		// the target edition.
		this.nextGenModelAccessService.putModel(toEdition.getModelName(), toEdition.getBranchID(),
				toEdition.getEditionID(),
				this.nextGenModelAccessService.getModel(fromEdition.getModelName(), fromEdition.getBranchID(),
						fromEdition.getEditionID()),
				performer);
	}

	@Override
	public void unlockEdition(final IDValue pEditionIDToUnlock, final PersistenceLock pEditionLock,
			final String pUser) {
		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(pUser);
		try {

			final ModelEdition modelEditionInWU = wu.getObjectByID(ModelEdition.class,
					pEditionIDToUnlock);
			// The lock must be the one returned by lockEdition for this edition.
			modelEditionInWU.unlock(pEditionLock);
			wu.persist();
		} finally {
			wu.close();
		}
	}

	@Override
	public PersistenceLock lockEdition(final IDValue pEditionIDToLock, final String pUser) {
		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(pUser);
		try {
			final ModelEdition modelEditionInWU = wu.getObjectByID(ModelEdition.class, pEditionIDToLock);
			// A random UUID lock is made per call; the caller must keep the returned object to
			// unlock or close the edition later.
			final PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
			modelEditionInWU.lock(lock);
			wu.persist();
			return lock;
		} finally {
			wu.close();
		}
	}

	@Override
	public ModelEdition validateCloseAndCreateNewModelEdition(final IDValue pEditionIDToClose, final String pCreator,
			final String pNewEditionDescription) throws ModelValidationException {
		// Delegates with a lazy monitor, so callers without progress reporting get the same flow.
		return validateCloseAndCreateNewModelEdition(pEditionIDToClose, pCreator, pNewEditionDescription,
				new LazySemProgressMonitor());
	}

	@Override
	public ModelEdition validateCloseAndCreateNewModelEdition(final IDValue pEditionIDToClose, final String pCreator,
			final String pNewEditionDescription, @Nullable ISemProgressMonitor pMonitor)
			throws ModelValidationException {

		if (pMonitor == null) {
			pMonitor = new LazySemProgressMonitor();
		}

		ModelEdition modelEditionToClose = null;

		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {
			// The edition is loaded in a short work unit; afterwards it is used only for its ID,
			// its model UUID and to create its model realm.
			modelEditionToClose = wu.getObjectByID(ModelEdition.class, pEditionIDToClose);

		} finally {
			wu.close();
		}

		// From here on the edition is locked; the finally block below releases the lock on every
		// path except a successful close.
		final PersistenceLock lock = this.lockEdition(pEditionIDToClose, pCreator);
		boolean locked = true;
		try {
			// validate model
			final IWorkUnitFactory wuFactory = this.modelDomain.getRealmFactory().createRealm(modelEditionToClose);
			final IWorkUnit modelWUnit = wuFactory.createWorkUnit(pCreator, lock);
			try {
				final ValidationReport rep = getModelEditionValidationService().validateModel(modelWUnit,
						modelEditionToClose.getModelUUID(), pMonitor);
				// Validation errors abort with ModelValidationException unless the system property
				// ignorableValidationErrors is true; it is read on each call. Warnings alone never
				// abort.
				if (rep.hasErrors() && !SystemProperties.booleanProp("ignorableValidationErrors",
						false)) {
					final Model validatedModel = ModelRealm.getModel(modelWUnit,
							modelEditionToClose.getModelUUID());
					throw new ModelValidationException(validatedModel, rep);
				}
			} finally {
				modelWUnit.close();
			}
			if (pMonitor.isCanceled()) {
				// A cancelled monitor ends with null instead of a new edition, and the finally
				// block unlocks the edition.
				return null;
			}

			final ModelEdition newEdition = this.createModelEdition(modelEditionToClose.getIDValue(), lock, pCreator,
					pNewEditionDescription);
			// Once createModelEdition returns, the old edition is closed under this lock, so it
			// must not be unlocked again.
			locked = false;
			return newEdition;
		} finally {
			if (locked) {
				this.unlockEdition(modelEditionToClose.getIDValue(), lock, pCreator);
			}
		}
	}

	@Override
	public ValidationReport validateModelEdition(final ModelEdition pModelEdition) {
		return validateModelEdition(pModelEdition, new LazySemProgressMonitor());
	}

	@Override
	public ValidationReport validateModelEdition(final ModelEdition modelEdition,
			final ISemProgressMonitor progressMonitor) {
		return getModelEditionValidationService().validateModelEdition(modelEdition, progressMonitor);
	}

	/**
	 * A new wrapper is built per call around the one MdaModelValidationService created in the
	 * constructor.
	 */
	private ModelEditionValidationService getModelEditionValidationService() {
		return new ModelEditionValidationService(this.mdaModelValidationService);
	}
	
	@Override
	public void deleteModel(final IDValue pRootModelID, final Locale pLocale) {
		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(READONLY_USER, null);
		try {
			final RootModel rootModel = wu.getObjectByID(RootModel.class, pRootModelID);
			final UUID rootModelUUID = rootModel.getInternalID();

			final Collection<DataLocation> referencingDataLocs = rootModel.getUsedInDataLocations();
			// Deletion is refused while any data location uses the root model; the message reports
			// how many do.
			if (!referencingDataLocs.isEmpty()) {
				throw new RuntimeException(Messages.getString("ModelEditionMgr_CannotDeleteModelItIsReferenced",
						pLocale, referencingDataLocs.size()));
			}

			final IMDADomainMetadata modelMetadata = this.modelDomain.getRealmFactory().getDomainMetadata();
			final DataSource datasource = this.modelDomain.getRealmFactory().getDataSource();
			final ObjectTreeDeleter deleter = ObjectTreeDeleterBuilder.builder(modelMetadata.getMetaModel(),
					modelMetadata.getModelMapper(), datasource)
					.usingSetBasedCollector(this.useSetBasedObjectTreeDeleter).build();
			final TransactionTemplate txTemplate = new TransactionTemplate(new DataSourceTransactionManager(datasource));
			// Inside one transaction on the model data source: next-gen models of every edition
			// are deleted, then the MDA object tree of the Model whose ID is the root model UUID,
			// then the root model itself from the repository. A RuntimeException rolls back the
			// work done through that data source.
			txTemplate.executeWithoutResult(txDef -> {
				deleteNextGenModel(rootModel);
				deleter.deleteObjectTree(Model.class,
						modelMetadata.getMetaModel().buildSimpleIDValue(Model.class, rootModelUUID), false);
				wu.getObjMgr().removeObject(rootModel);
				wu.persist();
			});

		} finally {
			wu.close();
		}
	}

	@Override
	public Optional<Long> deleteClosedModelEdition(final ModelEdition modelEdition,
			final Locale locale) throws ModelEditionStateException {
		final List<ModelEditionStateException> unmetConstraints = ensureDeletable(modelEdition);
		if (!unmetConstraints.isEmpty()) {
			// All constraints are checked, but only the first failure is thrown; ensureDeletable
			// over IDs reports them all.
			throw unmetConstraints.get(0);
		}
		// Deployment history is purged before the edition is deleted; a purge that reports nothing
		// counts as zero deletions.
		final long deploymentHistoryDeletions = purgeService.purgeDeploymentHistory(modelEdition.getUsedInDeploymentHistory()).orElse(0L);

		// The result adds both counts, e.g. 12 repository deletions plus 3 purged history entries
		// give 15; if the repository returns empty, the total is empty even though history was
		// purged.
		return modelEditionRepository.delete(modelEdition).map(v -> v+deploymentHistoryDeletions);
	}

	@Override
	public Optional<Long> deleteClosedModelEdition(final IDValue modelEditionId,
			final Locale locale) throws ModelEditionStateException {
		final ModelEdition modelEdition = modelEditionRepository.findById(modelEditionId);
		// An unknown ID is not an error: nothing is purged and the result is empty.
		if (modelEdition == null) {
			return Optional.empty();
		}
		return deleteClosedModelEdition(modelEdition, locale);
	}

	@Override
	public Map<ModelEdition, Collection<ModelEditionStateException>> ensureDeletable(
			final Collection<IDValue> modelEditionIds) {
		// IDs that resolve to no edition are dropped, and editions with no unmet constraint are
		// left out, so an empty map means every edition found can be deleted.
		return modelEditionIds.stream()
				.map(modelEditionRepository::findById)
				.filter(Objects::nonNull)
				.map(modelEdition -> new AbstractMap.SimpleEntry<>(modelEdition, ensureDeletable(modelEdition)))
				.filter(e -> !e.getValue().isEmpty())
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
	}

	/**
	 * Collects every unmet constraint instead of stopping at the first: status not CLOSED, used as
	 * parent edition by a branch of the same root model, or used by a data location.
	 */
	private List<ModelEditionStateException> ensureDeletable(
			final ModelEdition modelEdition) {
		final List<ModelEditionStateException> unmetConstraints = new ArrayList<>();
		if (modelEdition.getStatus() != ModelEditionStatus.CLOSED) {
			unmetConstraints.add(ModelEditionStateException.hasIllegalStatus(modelEdition, ModelEditionStatus.CLOSED));
		}

		final ModelEditionId id = modelEdition.getModelEditionId();
		final RootModel rootModel = modelEdition.getModelBranch().getRootModel();
		final Collection<ModelBranch> referencingBranches = rootModel.getModelBranches().stream()
				.filter(b -> b.getParentModelEdition() != null && b.getParentModelEdition().getModelEditionId().equals(id))
				.toList();
		if (!referencingBranches.isEmpty()) {
			// Labels of all referencing branches are joined with ", " into one exception, e.g.
			// "dev, test".
			final String label = referencingBranches.stream()
					.map(ModelBranch::getLabel)
					.collect(Collectors.joining(", "));
			unmetConstraints.add(ModelEditionStateException.isReferencedByBranch(modelEdition, label));
		}

		final Collection<DataLocation> referencingDataLocations = modelEdition.getUsedInDataLocations();
		if (!referencingDataLocations.isEmpty()) {
			final String label = referencingDataLocations.stream()
					.map(DataLocation::getLabel)
					.collect(Collectors.joining(", "));
			unmetConstraints.add(ModelEditionStateException.isReferencedByDataLocation(modelEdition, label));
		}
		return unmetConstraints;
	}

	private void deleteNextGenModel(final RootModel rootModel) {
		// Covers every edition of every branch, because each edition has its own next-gen model
		// keyed by model name, branch ID and edition ID.
		rootModel.getModelBranches()
				.forEach(modelBranch -> modelBranch.getModelEditions()
						.forEach(modelEdition -> nextGenModelAccessService.deleteModel(modelEdition.getModelName(),
								modelEdition.getBranchID(), modelEdition.getEditionID())));
	}

	@Override
	public Collection<DataLocation> getReferencingDataLocations(final IDValue pRootModelID) {
		final IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit(READONLY_USER, null);
		try {
			final RootModel rootModel = wu.getObjectByID(RootModel.class, pRootModelID);
			// The collection is returned after its work unit is closed by the finally block.
			return rootModel.getUsedInDataLocations();
		} finally {
			wu.close();
		}
	}
}

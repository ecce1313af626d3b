/*
 * Manages the lifecycle of model editions stored in the repository realm: creating a root model
 * with its first branch and open edition, closing an edition and opening the next, branching from
 * a closed edition by copying its model, locking, unlocking, validating before close, and deleting
 * a whole model. Each public operation opens a repository work unit from
 * mRepositoryWorkUnitFactory, changes RootModel, ModelBranch or ModelEdition objects, persists,
 * and closes the unit in a finally block. Model content is reached through a separate work unit
 * whose realm is created per edition from the model domain's realm factory. Edition status goes
 * from OPEN to LOCKED, which stores a random lock UUID, and then back to OPEN or on to CLOSED. The
 * caller must hold the matching lock for unlockEdition and createModelEdition. Both fields stay
 * null until a domain manager is supplied, through the constructor or setMDAContextProvider.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.modeledition.impl.ModelCopyUtil;
import com.drarara.platform.md.core.modeledition.impl.RepositoryAsserts;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.i18n.Messages;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * All operations modifying a Model Edition
 * <LI>Create new Model Edition (Root + branch,...)</LI>
 * <LI>Lock / Unlock / Validate and Close</LI>
 */
public class ModelEditionMgr implements IModelEditionMgr {

	/**
	 * Template ID that createRootModelEdition gives to each new root model.
	 */
	public static final String COM_DRARARA_RUNTIME_TEMPLATES_DEFAULT_RUNTIME_TEMPLATE = "com.drarara.runtime.templates.defaultRuntimeTemplate";

	/**
	 * User name for the source work unit of a branch copy and for the work units of deleteModel
	 * and getReferencingDataLocations.
	 */
	static final String READONLY_USER = "READONLY";

	/**
	 * Factory for repository-realm work units. It is null until a domain manager is set.
	 */
	private IWorkUnitFactory mRepositoryWorkUnitFactory;

	/**
	 * Model-design domain. Its realm factory builds one work unit factory per edition for reaching
	 * model content.
	 */
	private ModelDomain mModelDomain;

	/**
	 * @param pDomainManager
	 */
	public ModelEditionMgr(MDADomainManager pDomainManager) {
		setMDADomainManager(pDomainManager);
	}

	/**
	 * Both fields are derived from the domain manager. Passing null clears both, so the manager
	 * cannot be used until a domain manager is set again.
	 */
	private void setMDADomainManager(MDADomainManager pDomainManager) {
		if (pDomainManager == null) {
			mModelDomain = null;
			mRepositoryWorkUnitFactory = null;
		} else {
			// The domain is looked up by a fixed ID and cast to ModelDomain.
			mModelDomain = (ModelDomain) pDomainManager.getDomain("com.drarara.mda.domain.modeldesign");
			mRepositoryWorkUnitFactory = pDomainManager.getRealm(RepositoryRealm.REALM_ID);
		}
	}

	/**
	 * Leaves both fields null, so setMDAContextProvider must be called before any operation.
	 */
	public ModelEditionMgr() {
		// Nothing to do
	}

	public void setMDAContextProvider(IConfiguredMDAContextProvider ctx) {
		setMDADomainManager(ctx.getMDADomainManager());
	}

	/**
	 * The ctx argument is not used; both fields are cleared.
	 */
	public void resetMDAContextProvider(IConfiguredMDAContextProvider ctx) {
		setMDADomainManager(null);
	}

	@Override
	public ModelEdition createRootModelEdition(String pModelName, String pModelLabel, String pModelDescription,
			String pBranchName, String pBranchLabel, String pBranchDescription, String pCreator) {
		// The repository factory is checked against the DESIGN repository type before anything is
		// created.
		RepositoryAsserts.assertRepositoryType(mRepositoryWorkUnitFactory, RepositoryType.DESIGN);

		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {
			RootModel rootModel = new RootModel(wu.getObjMgr());
			rootModel.setName(pModelName);
			rootModel.setLabel(pModelLabel);
			rootModel.setDescription(pModelDescription);
			rootModel.setTemplateID(COM_DRARARA_RUNTIME_TEMPLATES_DEFAULT_RUNTIME_TEMPLATE);

			// The branch is created first and then marked as the root model's root branch.
			ModelBranch branch = rootModel.addModelBranch();
			branch.setName(pBranchName);
			branch.setLabel(pBranchLabel);
			branch.setDescription(pBranchDescription);

			rootModel.setRootModelBranch(branch);

			// The first edition takes the branch description and starts OPEN, so it can be locked
			// at once.
			ModelEdition edition = branch.addModelEdition();
			edition.setDescription(pBranchDescription);
			edition.setStatus(ModelEditionStatus.OPEN);
			// The repository objects are persisted first. The model realm is then built from the
			// new edition.
			wu.persist();

			// Create the Model schemas in the Work Unit
			IWorkUnitFactory modelWuMgr = mModelDomain.getRealmFactory().createRealm(edition);

			IWorkUnit modelWu = modelWuMgr.createWorkUnit(pCreator);
			try {
				// The model is looked up by the root model's internal ID. deleteModel depends on
				// the same mapping when it deletes the Model tree by that UUID.
				Model model = ModelRealm.getModel(modelWu, rootModel.getInternalID());
				model.configureNewModel();
				modelWu.persist();
			} finally {
				// The inner model work unit is closed before the outer repository unit, including
				// when an exception is thrown.
				modelWu.close();
			}

			return edition;
		} finally {
			wu.close();
		}
	}

	@Override
	public ModelEdition createModelEdition(IDValue pEditionIDToClose, PersistenceLock pEditionLock,
			String pCreator, String pNewEditionDescription) {
		RepositoryAsserts.assertRepositoryType(mRepositoryWorkUnitFactory, RepositoryType.DESIGN);

		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {

			// unlock throws "Invalid lock" unless the edition is LOCKED with a lock equal to
			// pEditionLock. It then clears the UUID, and the status becomes CLOSED in the same
			// work unit as the new edition.
			ModelEdition modelEditionToClose = wu.getObjectByID(ModelEdition.class, pEditionIDToClose);

			// Assert that pEditionLock equals the one in the Model Edition
			unlock(pEditionLock, modelEditionToClose);

			// Set the edition of the model Revision to Closed
			modelEditionToClose.setStatus(ModelEditionStatus.CLOSED);

			ModelEdition newEdition = modelEditionToClose.getModelBranch().addModelEdition();

			// The new edition is added to the same branch and numbered one above the closed one;
			// for example, closing edition 3 yields edition 4.
			newEdition.setEditionID(modelEditionToClose.getEditionID() + 1);
			newEdition.setDescription(pNewEditionDescription);
			newEdition.setStatus(ModelEditionStatus.OPEN);

			wu.persist();
			return newEdition;
		} finally {
			wu.close();
		}

	}

	@Override
	public TranslationBundlesService createTranslationBundlesService(IDValue pModelEditionIDValue, String pUser) {
		return new TranslationBundlesService(mModelDomain.getRealmFactory(), mRepositoryWorkUnitFactory,
				pModelEditionIDValue, pUser);
	}

	@Override
	public ModelEdition createModelBranch(IDValue pStartingEditionID, String pCreator, String pNewBranchName,
			String pNewBranchLabel, String pNewBranchDescription) {
		// Branching is checked against the DESIGN repository type and allowed only from a CLOSED
		// edition.
		RepositoryAsserts.assertRepositoryType(mRepositoryWorkUnitFactory, RepositoryType.DESIGN);

		IWorkUnit repoWU = mRepositoryWorkUnitFactory.createWorkUnit(pCreator);
		try {

			ModelEdition startingEdition = repoWU.getObjectByID(ModelEdition.class, pStartingEditionID);
			if (startingEdition.getStatus() != ModelEditionStatus.CLOSED) {
				throw new IllegalStateException("Cannot branch from a Model Edition that is not Closed.");
			}
			// The new branch belongs to the starting edition's root model and records that edition
			// as its parent.
			ModelBranch modelBranch = startingEdition.getModelBranch().getRootModel().addModelBranch();

			modelBranch.setName(pNewBranchName);
			modelBranch.setLabel(pNewBranchLabel);
			modelBranch.setDescription(pNewBranchDescription);
			modelBranch.setParentModelEdition(startingEdition);
			ModelEdition newModelEdition = modelBranch.addModelEdition();
			newModelEdition.setDescription(pNewBranchDescription);
			// The new edition starts LOCKED with a fresh lock. That lock is passed to the target
			// work unit so the copy can write into it.
			newModelEdition.setStatus(ModelEditionStatus.LOCKED);
			PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
			newModelEdition.setLockUUID(lock.getLockUUID());
			// This persist happens before the copy, so the branch already exists in the
			// repository. That is why a failed copy must remove it again.
			repoWU.persist();

			// Copy the model in a new Workunit
			try {
				IWorkUnitFactory sourceWuFactory = mModelDomain.getRealmFactory().createRealm(startingEdition);
				// The source model is opened under READONLY_USER without a lock. Only the target
				// unit receives the lock.
				IWorkUnit sourceWU = sourceWuFactory.createWorkUnit(READONLY_USER);
				try {
					IWorkUnitFactory targetWuFactory = mModelDomain.getRealmFactory().createRealm(newModelEdition);
					IWorkUnit targetWU = targetWuFactory.createWorkUnit(pCreator, lock);
					try {
						MetaModel metaModel = sourceWU.getMetadataProvider().getMetaModel();
						// The whole model identified by the starting edition's model UUID is
						// copied from the source object manager into the target one.
						ModelCopyUtil.copyModel(metaModel, sourceWU.getObjMgr(), targetWU.getObjMgr(),
								startingEdition.getModelUUID());

						targetWU.persist();
					} finally {
						targetWU.close();
					}
				} finally {
					sourceWU.close();
				}
			} catch (RuntimeException e) {
				// Copy has failed, remove the new ModelBranch
				try {
					// A RuntimeException from the copy triggers removal of the branch. Any error
					// during that cleanup is swallowed so that the copy failure is the one
					// rethrown.
					modelBranch.getRootModel().removeModelBranch(modelBranch);
					repoWU.persist();
				} catch (RuntimeException e1) {
					// ignored, the copy failure is rethrown
				}
				throw e;
			}

			// After a successful copy, the lock is cleared and the edition becomes OPEN for normal
			// use.
			newModelEdition.setLockUUID(null);
			newModelEdition.setStatus(ModelEditionStatus.OPEN);
			repoWU.persist();
			return newModelEdition;
		} finally {
			repoWU.close();
		}
	}

	/**
	 * getLock returns null for an edition that is not LOCKED, so a non-null pEditionLock never
	 * matches such an edition. Only the UUID is cleared here; callers set the status to CLOSED or
	 * OPEN.
	 */
	private void unlock(PersistenceLock pEditionLock, ModelEdition modelEditionToClose) {
		PersistenceLock lock = getLock(modelEditionToClose);
		if (!pEditionLock.equals(lock)) {
			throw new RuntimeException("Invalid lock");
		}

		modelEditionToClose.setLockUUID(null);
	}

	/**
	 * Gets the lock of the model edition if locked
	 *
	 * @param pModelEdition
	 * 
	 * @return null if not locked, else the lock
	 */
	public static PersistenceLock getLock(ModelEdition pModelEdition) {
		if (pModelEdition.getStatus() != ModelEditionStatus.LOCKED) {
			return null;
		}
		// The lock is rebuilt from the stored UUID, so callers compare locks by value, not by
		// instance.
		return new PersistenceLock(pModelEdition.getLockUUID());
	}

	@Override
	public void unlockEdition(IDValue pEditionIDToUnlock, PersistenceLock pEditionLock, String pUser) {
		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(pUser);
		try {
			ModelEdition modelEditionInWU = wu.getObjectByID(ModelEdition.class, pEditionIDToUnlock);
			unlock(pEditionLock, modelEditionInWU);
			// The edition returns to OPEN after its lock is validated and cleared.
			modelEditionInWU.setStatus(ModelEditionStatus.OPEN);
			wu.persist();
		} finally {
			wu.close();
		}
	}

	@Override
	public PersistenceLock lockEdition(IDValue pEditionIDToLock, String pUser) {
		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(pUser);
		try {
			ModelEdition modelEditionInWU = wu.getObjectByID(ModelEdition.class, pEditionIDToLock);
			// Only OPEN editions can be locked. The returned lock is what unlockEdition or
			// createModelEdition expect later.
			if (modelEditionInWU.getStatus() != ModelEditionStatus.OPEN) {
				throw new RuntimeException("Cannot lock an edition that is not open");
			}
			modelEditionInWU.setStatus(ModelEditionStatus.LOCKED);
			PersistenceLock lock = new PersistenceLock(UUID.randomUUID());
			modelEditionInWU.setLockUUID(lock.getLockUUID());
			wu.persist();

			return lock;
		} finally {
			wu.close();
		}
	}

	@Override
	public ModelEdition validateCloseAndCreateNewModelEdition(IDValue pEditionIDToClose, String pCreator,
			String pNewEditionDescription, ISemProgressMonitor pMonitor) throws ModelValidationException {
		ModelEdition modelEditionToClose = null;
		// A short-lived work unit loads the edition. The edition's ID and model UUID are read
		// later, after this unit is closed.
		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(pCreator, null);
		try {
			modelEditionToClose = wu.getObjectByID(ModelEdition.class, pEditionIDToClose);
		} finally {
			wu.close();
		}

		// lockEdition throws if the edition is not OPEN. The locked flag tracks whether the
		// finally block must release the lock.
		PersistenceLock lock = lockEdition(pEditionIDToClose, pCreator);
		boolean locked = true;
		try {
			// Validate the model
			IWorkUnitFactory wuFactory = mModelDomain.getRealmFactory().createRealm(modelEditionToClose);

			// The model work unit is opened with the edition's lock.
			IWorkUnit modelWUnit = wuFactory.createWorkUnit(pCreator, lock);
			try {
				ValidationReport rep = getModelEditionValidationService().validateModel(modelWUnit,
						modelEditionToClose.getModelUUID(), pMonitor);
				// Any error, even one, aborts the close. The exception carries the model loaded
				// from this work unit and the report, and the finally block unlocks the edition.
				if (rep.getErrorsCount() != 0) {
					Model validatedModel = ModelRealm.getModel(modelWUnit, modelEditionToClose.getModelUUID());
					throw new ModelValidationException(validatedModel, rep);
				}
			} finally {
				modelWUnit.close();
			}

			// Cancellation is checked only after validation completes. It returns null and leaves
			// the edition unlocked and OPEN again.
			if (pMonitor.isCanceled()) {
				return null;
			}

			// createModelEdition uses up the lock by closing the edition, so locked is cleared
			// only after it returns. If it throws, the finally block still calls unlockEdition.
			ModelEdition newEdition = createModelEdition(modelEditionToClose.getIDValue(), lock, pCreator,
					pNewEditionDescription);
			locked = false;
			return newEdition;
		} finally {
			if (locked) {
				unlockEdition(modelEditionToClose.getIDValue(), lock, pCreator);
			}
		}
	}

	@Override
	public ValidationReport validateModelEdition(ModelEdition pModelEdition, ISemProgressMonitor pProgressMonitor) {
		return getModelEditionValidationService().validateModelEdition(pModelEdition, pProgressMonitor);
	}

	private IModelEditionValidationService getModelEditionValidationService() {
		// A new validation service is built on every call from the current model domain.
		return new ModelEditionValidationService(mModelDomain);
	}

	@Override
	public void deleteModel(IDValue pRootModelID, Locale pLocale) {
		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(READONLY_USER, null);
		try {
			RootModel rootModel = wu.getObjectByID(RootModel.class, pRootModelID);
			UUID rootModelUUID = rootModel.getInternalID();

			Collection<DataLocation> referencingDataLocs = rootModel.getUsedInDataLocations();

			// Deletion is refused while any data location references the root model. The message
			// reports how many do.
			if (!referencingDataLocs.isEmpty()) {
				throw new RuntimeException(Messages.getString("ModelEditionMgr_CannotDeleteModelItIsReferenced", //$NON-NLS-1$
						pLocale, referencingDataLocs.size()));
			}

			// The removal is only registered in the work unit. It is written by the later persist.
			wu.getObjMgr().removeObject(rootModel);

			IMDADomainMetadata modelMetadata = mModelDomain.getRealmFactory().getDomainMetadata();
			// Model tables deletion
			DataSource datasource = mModelDomain.getRealmFactory().getDataSource();
			// The Model tree is deleted through a direct JDBC connection to the model realm's data
			// source. It is keyed by the root model's internal UUID.
			Connection sqlCon = SQLUtils.getConnection(datasource);
			try {
				ObjectTreeDeleter deleter = new ObjectTreeDeleter(modelMetadata.getMetaModel(),
						modelMetadata.getModelMapper());
				deleter.deleteObjectTree(Model.class, modelMetadata.getMetaModel()
						.buildSimpleIDValue(Model.class, rootModelUUID), false, sqlCon);

				// RootModel deletion
				wu.persist();
				try {
					sqlCon.commit();
				} catch (SQLException e) {
					throw new RuntimeException(
							"Cannot commit Model deletion!!!! RootModel deletion has already been issued!!!!", e); //$NON-NLS-1$
				}

			} finally {
				// The connection is closed whether the deletion, persist or commit succeeded or
				// not.
				SQLUtils.close(sqlCon);
			}
		} finally {
			wu.close();
		}
	}

	@Override
	public Collection<DataLocation> getReferencingDataLocations(IDValue pRootModelID) {

		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(READONLY_USER, null);
		try {
			RootModel rootModel = wu.getObjectByID(RootModel.class, pRootModelID);
			// The collection is obtained from the root model before its work unit is closed.
			return rootModel.getUsedInDataLocations();
		} finally {
			wu.close();
		}
	}

}

package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;
import java.util.Locale;

/**
 * Interface for the model editions manager
 */
public interface IModelEditionMgr {

	/**
	 * Create and initialize the ModelEdition Hierarchy
	 * 
	 * @param pModelName
	 * @param pModelLabel
	 * @param pModelDescription
	 * @param pBranchName
	 * @param pBranchLabel
	 * @param pBranchDescription
	 * @param pCreator
	 * @return the ModelEdition for the ModelHierarchy that has been created
	 */
	ModelEdition createRootModelEdition(String pModelName, String pModelLabel, String pModelDescription,
			String pBranchName, String pBranchLabel, String pBranchDescription, String pCreator);

	/**
	 * Close the ModelEdition, and create a new ModelEdition in Open state
	 * 
	 * @param pEditionIDToClose
	 * @param pEditionLock the lock placed on the Edition
	 * @param pCreator
	 * @param pNewEditionDescription
	 * @return the ModelEdition that has been created
	 */
	ModelEdition createModelEdition(IDValue pEditionIDToClose, PersistenceLock pEditionLock,
			String pCreator, String pNewEditionDescription);

	/**
	 * Create a {@link TranslationBundlesService} to manage Model Translated texts.
	 * 
	 * @param pModelEditionIDValue
	 * @param pUser
	 */
	TranslationBundlesService createTranslationBundlesService(IDValue pModelEditionIDValue, String pUser);

	/**
	 * Create a ModelBranch from an existing ModelEdition
	 * <P/>
	 * 
	 * <OL>
	 * <LI>Add a new ModelBranch in the RootModel of the ModelEdition that is being copied.</LI>
	 * <LI>Copy the Model</LI>
	 * <LI>In case of error, remove ModelBranch</LI>
	 * </OL>
	 * 
	 * @param pStartingEditionID
	 *            the Model Edition to branch from
	 * @param pCreator
	 *            the user that creates the branch
	 * @param pNewBranchName
	 * @param pNewBranchLabel
	 * @param pNewBranchDescription
	 * @return the ModelEdition that has been created
	 * 
	 */
	ModelEdition createModelBranch(IDValue pStartingEditionID, String pCreator, String pNewBranchName,
			String pNewBranchLabel, String pNewBranchDescription);

	/**
	 * Unlocks a ModelEdition that has been locked with @{link lockEdition}
	 * 
	 * @param pEditionIDToUnlock the edition to unlock
	 * @param pEditionLock the lock previously created
	 * @param pUser the user that wants to unlock the edition
	 */
	void unlockEdition(IDValue pEditionIDToUnlock, PersistenceLock pEditionLock, String pUser);

	/**
	 * Locks a ModelEdition in OPEN state
	 * 
	 * @param pEditionIDToLock
	 * @param pUser the user that wants to lock the edition
	 * @return the PersistenceLock that has been created, for being released afterward
	 */
	PersistenceLock lockEdition(IDValue pEditionIDToLock, String pUser);

	/**
	 * Before closing, validate the whole content of the model edition
	 * 
	 * @param pEditionIDToClose the ModelEdition is closed
	 * @param pCreator
	 * @param pNewEditionDescription
	 * @param pMonitor
	 * @return the new model edition, or null if the monitor has been cancelled

	 * @throws {@link ModelValidationException} in case validation report is not successful
	 */
	ModelEdition validateCloseAndCreateNewModelEdition(IDValue pEditionIDToClose, String pCreator,
			String pNewEditionDescription, ISemProgressMonitor pMonitor) throws ModelValidationException;

	/**
	 * Validate a ModelEdition
	 * 
	 * @param pModelEdition
	 * @param pProgressMonitor
	 * @return the validation report for the full ModelEdition
	 */
	ValidationReport validateModelEdition(ModelEdition pModelEdition, ISemProgressMonitor pProgressMonitor);

	/**
	 * - Check References to Datalocations<br/>
	 * - Remove Model from Hierarchy<br/>
	 * - Remove all Model elements metadata from the database<br/>
	 * 
	 * @param pRootModelID
	 * @param pLocale
	 */
	void deleteModel(IDValue pRootModelID, Locale pLocale);

	/**
	 * Retrieves all the data locations that are referencing the root model
	 * 
	 * @param pRootModelID
	 */
	Collection<DataLocation> getReferencingDataLocations(IDValue pRootModelID);
}

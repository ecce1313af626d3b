package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * gives the definition a model task to a model job.
 *
 */

public class ModelJobTask implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	/**
	 * This constructor only keeps the manager. It does not register the task, set the step flags
	 * or attach an owner.
	 */
	protected ModelJobTask(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * All six step flags start as true, so a new task runs every step until one is turned off.
	 * PosInJob is not set here; ModelJob.addModelJobTask assigns it.
	 */
	ModelJobTask(ObjMgr pObjectMgr, ModelJob pModelJob) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "ConsolidatedDataEnrichmentEnabled", true);
		mObjectMgr.setPropVal(this, "ConsolidationEnabled", true);
		mObjectMgr.setPropVal(this, "MatchEnabled", true);
		mObjectMgr.setPropVal(this, "PostConsoValidationEnabled", true);
		mObjectMgr.setPropVal(this, "SourceDataEnrichmentEnabled", true);
		mObjectMgr.setPropVal(this, "SourceValidationEnabled", true);
		mObjectMgr.setReference(this, "ModelJobOwnsModelTasks", pModelJob);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr
				.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr
				.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr
				.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr
				.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	/**
	 * gets the physical name of the object
	 */
	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this,
				"Name");
		return retValue;
	}

	/**
	 * sets the physical name of the object
	 * 
	 * @param pName physical name
	 */
	public void setName(String pName) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/**
	 * gets if the Consolidated Data Enrichment task execution is enabled or not
	 * If set to false, the consolidated data enrichment step is not executed for the entity.
	 */
	public boolean isConsolidatedDataEnrichmentEnabled() {
		// The cast unboxes to a primitive, so a null stored value throws NullPointerException. The
		// registering constructor always sets this flag.
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"ConsolidatedDataEnrichmentEnabled");
		return retValue;
	}

	/**
	 * sets if the Consolidated Data Enrichment task execution is enabled or not
	 * If set to false, the consolidated data enrichment step is not executed for the entity.
	 * 
	 * @param pConsolidatedDataEnrichmentEnabled if the Consolidated Data Enrichment task execution is enabled or not
	 */
	public void setConsolidatedDataEnrichmentEnabled(boolean pConsolidatedDataEnrichmentEnabled) {
		mObjectMgr.setPropVal(this,
				"ConsolidatedDataEnrichmentEnabled",
				pConsolidatedDataEnrichmentEnabled);
	}

	/**
	 * gets if the Consolidation task execution is enabled or not
	 * If set to false, the consolidation step is not executed for the entity.
	 */
	public boolean isConsolidationEnabled() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"ConsolidationEnabled");
		return retValue;
	}

	/**
	 * sets if the Consolidation task execution is enabled or not
	 * If set to false, the consolidation step is not executed for the entity.
	 * 
	 * @param pConsolidationEnabled if the Consolidation task execution is enabled or not
	 */
	public void setConsolidationEnabled(boolean pConsolidationEnabled) {
		mObjectMgr.setPropVal(this, "ConsolidationEnabled",
				pConsolidationEnabled);
	}

	/**
	 * gets if the Match task execution is enabled or not
	 * If set to false, the match step is not executed for the entity.
	 */
	public boolean isMatchEnabled() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"MatchEnabled");
		return retValue;
	}

	/**
	 * sets if the Match task execution is enabled or not
	 * If set to false, the match step is not executed for the entity.
	 * 
	 * @param pMatchEnabled if the Match task execution is enabled or not
	 */
	public void setMatchEnabled(boolean pMatchEnabled) {
		mObjectMgr.setPropVal(this, "MatchEnabled",
				pMatchEnabled);
	}

	/**
	 * gets the position in the job of this task
	 * It determines in which order the tasks of the job are executed
	 */
	public Integer getPosInJob() {
		// This can be null for a task whose position was never assigned. Such tasks are skipped
		// when ModelJob picks the next position.
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,
				"PosInJob");
		return retValue;
	}

	/**
	 * sets the position in the job of this task
	 * It determines in which order the tasks of the job are executed
	 * 
	 * @param pPosInJob the position in the job of this task
	 */
	public void setPosInJob(Integer pPosInJob) {
		mObjectMgr.setPropVal(this, "PosInJob", pPosInJob);
	}

	/**
	 * gets if the Post Consolidation Validation task execution is enabled or not
	 * If set to false, the post consolidation validation step is not executed for the entity.
	 */
	public boolean isPostConsoValidationEnabled() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"PostConsoValidationEnabled");
		return retValue;
	}

	/**
	 * sets if the Post Consolidation Validation task execution is enabled or not
	 * If set to false, the post consolidation validation step is not executed for the entity.
	 * 
	 * @param pPostConsoValidationEnabled if the Post Consolidation Validation task execution is enabled or not
	 */
	public void setPostConsoValidationEnabled(boolean pPostConsoValidationEnabled) {
		mObjectMgr.setPropVal(this,
				"PostConsoValidationEnabled",
				pPostConsoValidationEnabled);
	}

	/**
	 * gets if the Source Data Enrichment task execution is enabled or not
	 * If set to false, the source data enrichment step is not executed for the entity.
	 */
	public boolean isSourceDataEnrichmentEnabled() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"SourceDataEnrichmentEnabled");
		return retValue;
	}

	/**
	 * sets if the Source Data Enrichment task execution is enabled or not
	 * If set to false, the source data enrichment step is not executed for the entity.
	 * 
	 * @param pSourceDataEnrichmentEnabled if the Source Data Enrichment task execution is enabled or not
	 */
	public void setSourceDataEnrichmentEnabled(boolean pSourceDataEnrichmentEnabled) {
		mObjectMgr.setPropVal(this,
				"SourceDataEnrichmentEnabled",
				pSourceDataEnrichmentEnabled);
	}

	/**
	 * gets if the Source Validation task execution is enabled or not
	 * If set to false, the source validation step is not executed for the entity.
	 */
	public boolean isSourceValidationEnabled() {
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,
				"SourceValidationEnabled");
		return retValue;
	}

	/**
	 * sets if the Source Validation task execution is enabled or not
	 * If set to false, the source validation step is not executed for the entity.
	 * 
	 * @param pSourceValidationEnabled if the Source Validation task execution is enabled or not
	 */
	public void setSourceValidationEnabled(boolean pSourceValidationEnabled) {
		mObjectMgr.setPropVal(this, "SourceValidationEnabled",
				pSourceValidationEnabled);
	}

	/**
	 * gets the parent model job ({@link ModelJob})
	 * 
	 * @return a model job
	 */
	public ModelJob getModelJob() {
		ModelJob retValue = (ModelJob) mObjectMgr
				.getReferencedObject("ModelJobOwnsModelTasks", this);
		return retValue;
	}

	/**
	 * gets an entity ({@link Entity}) concerned by the job
	 * 
	 * @return an entity
	 */
	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject(
				"ModelJobTaskReferencesEntity", this);
		return retValue;
	}

	/**
	 * sets an entity ({@link Entity}) concerned by the job
	 * 
	 * @param toObject the entity to use in the job
	 */
	public void setEntity(Entity toObject) {
		// The entity reference is stored first. With auto-calc on, the task name is then replaced
		// by the entity name on every call with a non-null entity, overwriting any name set earlier.
		mObjectMgr.setReference(this, "ModelJobTaskReferencesEntity", toObject);

		if (mAutoCalc && toObject != null) {
			// the entity name is the default job task name

			setName(toObject.getName());

		}
	}

	/**
	 * gets the list of possible objects which could be set in the {@link ModelJobTask#setEntity} ({@link Entity})
	 * 
	 * @return a list of candidates
	 */
	public Collection<Entity> getEntityCandidates() {
		Collection<Entity> retList = mObjectMgr.getCandidateObjects(
				"ModelJobTaskReferencesEntity", this);
		return retList;
	}

	/**
	 * gets the display name of the object defined as the physical name by default.
	 */
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelJobOwnsModelTasks", this);
	}

	/**
	 * This flag is not a managed property and defaults to false, so setEntity leaves the name
	 * alone unless it is enabled. ModelJob.addModelJobTask(Entity) enables it.
	 */
	private boolean mAutoCalc = false;

	/**
	 * enables or disables the calculation of the properties.
	 * 
	 * @param pAutoCalc true to enable the calculation of the properties
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}

	/**
	 * @return true if the properties are calculated
	 */
	public boolean isAutoCalc() {
		return mAutoCalc;
	}

	/**
	 * This sets only the source data enrichment flag; the consolidated data enrichment flag is
	 * unchanged.
	 */
	public void setEnrichEnabled(boolean enrichEnabled) {
		// Enables or disables the source data enrichment step.
		setSourceDataEnrichmentEnabled(enrichEnabled);
	}
}

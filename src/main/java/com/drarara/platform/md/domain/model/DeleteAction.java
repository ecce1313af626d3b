/*
 * Describes a delete action that belongs to an action set and declares no fields of its own. Its
 * flags, delete type, condition, item limit and job link are all stored in and read from the
 * object manager under string keys. The package-level constructor hands the manager and action set
 * to AbstractEntityAction, then seeds defaults and links the action set. The protected dummy-flag
 * constructor only passes the manager upward. The boolean and DeleteType getters rely on the
 * seeded defaults, while the job association follows a get, set and candidates pattern.
 */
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
 * Suppress records
 *
 */
public class DeleteAction extends AbstractEntityAction implements IDomainSubject {

    /** (Derived) constructor */
    protected DeleteAction(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature,
                pObjectMgr);
    }

    /** Constructor */
    DeleteAction(ObjMgr pObjectMgr,ActionSet pActionSet) {
        // After the superclass constructor runs, defaults are written straight to the manager:
        // available for golden data but not master data, a hard delete, and multiple selection
        // allowed. These seeded values give the unboxing getters below a stored value for any
        // action built this way.
        super(pObjectMgr, pActionSet);
        mObjectMgr.setPropVal(this, "AvailableForGoldenData", true); 
        mObjectMgr.setPropVal(this, "AvailableForMasterData", false); 
        mObjectMgr.setPropVal(this, "DeleteType", DeleteType.HARD_DELETE); 
        mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", true); 
        // Links this action to its owning action set under the ActionSetOwnsActions association.
        mObjectMgr.setReference(this, "ActionSetOwnsActions",pActionSet); //$NON-NLS-1$ 
    }

    /**
     * Internal identifier.
     */
    public UUID getInternalID() {
        final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalBranchID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalEditionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Internal identifier.
     */
    public Long getInternalRevisionID() {
        final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the creation.
     */
    public Date getInternalCreationDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Date of the last update.
     */
    public Date getInternalUpdateDate() {
        final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who created the entity.
     */
    public String getInternalCreationUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * User who modified the entity last.
     */
    public String getInternalUpdateUser() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Available for Golden.
     */
    public boolean isAvailableForGoldenData() {
        // Unboxes the stored Boolean, so this depends on a value having been stored, as the
        // package-level constructor does; a null value throws NullPointerException.
        final boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AvailableForGoldenData"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Available for Golden.
     */
    public void setAvailableForGoldenData(boolean pAvailableForGoldenData) {
        mObjectMgr.setPropVal(this, "AvailableForGoldenData", pAvailableForGoldenData); //$NON-NLS-1$
    }

    /**
     * Available for MD.
     */
    public boolean isAvailableForMasterData() {
        // Unboxed like isAvailableForGoldenData; the constructor seeds false here.
        final boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "AvailableForMasterData"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Available for MD.
     */
    public void setAvailableForMasterData(boolean pAvailableForMasterData) {
        mObjectMgr.setPropVal(this, "AvailableForMasterData", pAvailableForMasterData); //$NON-NLS-1$
    }

        /**
         * Condition is not seeded by this class's constructor and is returned exactly as stored.
         */
        public String getCondition() {
        final String retValue = (String) mObjectMgr.getPropVal(this, "Condition"); //$NON-NLS-1$
        return retValue;
    }

        public void setCondition(String pCondition) {
        mObjectMgr.setPropVal(this, "Condition", pCondition); //$NON-NLS-1$
    }

        /**
         * Returns the enum stored under DeleteType, which the constructor seeds with HARD_DELETE;
         * SOFT_DELETE is the only other value.
         */
        public DeleteType getDeleteType() {
        final DeleteType retValue = (DeleteType) mObjectMgr.getPropVal(this, "DeleteType"); //$NON-NLS-1$
        return retValue;
    }

        public void setDeleteType(DeleteType pDeleteType) {
        mObjectMgr.setPropVal(this, "DeleteType", pDeleteType); //$NON-NLS-1$
    }

        /**
         * Typed as Integer rather than int and not seeded by the constructor, so a null stored
         * value is returned as null rather than failing to unbox.
         */
        public Integer getItemsLimit() {
        final Integer retValue = (Integer) mObjectMgr.getPropVal(this, "ItemsLimit"); //$NON-NLS-1$
        return retValue;
    }

        public void setItemsLimit(Integer pItemsLimit) {
        mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit); //$NON-NLS-1$
    }

    /**
     * Multiple Selection.
     */
    public boolean isMultipleSelectionAllowed() {
        // Unboxes the stored Boolean, which the constructor seeds as true.
        final boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "MultipleSelectionAllowed"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Multiple Selection.
     */
    public void setMultipleSelectionAllowed(boolean pMultipleSelectionAllowed) {
        mObjectMgr.setPropVal(this, "MultipleSelectionAllowed", pMultipleSelectionAllowed); //$NON-NLS-1$
    }

    /**
     * Job.
     */
    public ModelJob getModelJob() {
        // Reads the single ModelJob linked through DeleteActionReferencesModelJob; setModelJob
        // writes the same association.
        final ModelJob retValue = (ModelJob) mObjectMgr.getReferencedObject("DeleteActionReferencesModelJob",this); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Job.
     */
    public void setModelJob(ModelJob toObject) {
        mObjectMgr.setReference(this, "DeleteActionReferencesModelJob", toObject); //$NON-NLS-1$
    }

    /**
     * Model Job
     */
    public Collection<ModelJob> getModelJobCandidates() {
        // Asks the manager which objects may be linked through the association used by getModelJob
        // and setModelJob, giving the choices to offer before calling setModelJob.
        final Collection<ModelJob> retList = mObjectMgr.getCandidateObjects("DeleteActionReferencesModelJob",this); //$NON-NLS-1$
        return retList;
    }

    /**
     * Display Name derived from name
     */
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
        // The value returned comes from AbstractEntityAction's getDisplayName.
        retval = super.getDisplayName();
        return retval;
    }

    /**
     * Unique identifier - naturally unique identifier
     */
    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * @see Object
     */
    public String toString() {
        return this.getDisplayName();
    }

    /**
     * RealmID
     */
    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    /**
     * Owner
     */
    public IDomainSubject getOwner() {
        // Ownership is resolved by AbstractEntityAction rather than read from an association here.
        return super.getOwner();
    }
}

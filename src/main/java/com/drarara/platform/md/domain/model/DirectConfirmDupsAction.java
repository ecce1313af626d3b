/*
 * Describes a confirm-duplicates action that belongs to an action set and declares no fields of
 * its own. Its condition, item limit and job link are stored in and read from the object manager
 * under string keys. The package-level constructor passes the manager and action set to
 * AbstractEntityAction, then links the action set without seeding any defaults. The protected
 * dummy-flag constructor only hands the manager upward. The job association follows a get, set and
 * candidates pattern, and the display name falls back to a placeholder when no name is stored.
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
 * Confirm Duplicates action
 *
 */
public class DirectConfirmDupsAction extends AbstractEntityAction implements IDomainSubject {

    /** (Derived) constructor */
    protected DirectConfirmDupsAction(
            boolean dummyForConstructorUniqueSignature,
            ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature,
                pObjectMgr);
    }

    /** Constructor */
    DirectConfirmDupsAction(ObjMgr pObjectMgr,ActionSet pActionSet) {
        super(pObjectMgr, pActionSet);
        // Unlike DeleteAction, no property defaults are written here; only the
        // ActionSetOwnsActions link to the given action set is recorded.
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
     * Condition
     */
    public String getCondition() {
        // Returned exactly as stored; the constructor does not seed it.
        final String retValue = (String) mObjectMgr.getPropVal(this, "Condition"); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Condition
     */
    public void setCondition(String pCondition) {
        mObjectMgr.setPropVal(this, "Condition", pCondition); //$NON-NLS-1$
    }

    /**
     * Boxed Integer, so a null stored value is returned as null rather than failing to unbox.
     */
    public Integer getItemsLimit() {
        final Integer retValue = (Integer) mObjectMgr.getPropVal(this, "ItemsLimit"); //$NON-NLS-1$
        return retValue;
    }

    public void setItemsLimit(Integer pItemsLimit) {
        mObjectMgr.setPropVal(this, "ItemsLimit", pItemsLimit); //$NON-NLS-1$
    }

    /**
     * Job.
     */
    public ModelJob getModelJob() {
        // Reads the single job linked through DirectConfirmDupsActionReferencesModelJob, the
        // association that setModelJob writes and getModelJobCandidates lists choices for.
        final ModelJob retValue = (ModelJob) mObjectMgr.getReferencedObject("DirectConfirmDupsActionReferencesModelJob",this); //$NON-NLS-1$
        return retValue;
    }

    /**
     * Job.
     */
    public void setModelJob(ModelJob toObject) {
        mObjectMgr.setReference(this, "DirectConfirmDupsActionReferencesModelJob", toObject); //$NON-NLS-1$
    }

    /**
     * Model Job
     */
    public Collection<ModelJob> getModelJobCandidates() {
        // The manager supplies the objects eligible for that association, for use before calling
        // setModelJob.
        final Collection<ModelJob> retList = mObjectMgr.getCandidateObjects("DirectConfirmDupsActionReferencesModelJob",this); //$NON-NLS-1$
        return retList;
    }

    /**
     * Display Name derived from name
     */
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        // A missing name yields the literal <UNKNOWN_NAME>, so toString never returns null through
        // this method.
        retval = retval == null ? "<UNKNOWN_NAME>" : retval; //$NON-NLS-1$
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

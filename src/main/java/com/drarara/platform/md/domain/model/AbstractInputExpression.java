package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Base for input expressions that pair an Expression with an InputName. All values are read and
 * written through mObjectMgr.
 */
public abstract class AbstractInputExpression implements IDomainSubject {
    
    protected ObjMgr                                mObjectMgr;
    
    
    /**
     * Empty constructor which does not register this object.
     */
    @SuppressWarnings ("unused")
    protected AbstractInputExpression(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        
        mObjectMgr = pObjectMgr;
    }
    
    /**
     * Default constructor.
     */
    public AbstractInputExpression(ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
    }
    
    /**
     * Retrieve the UUID that identifies this object inside a single timeline.
     * (getInternalID, getInternalBranchID) is the UUID that is unique over all timelines.
     * @return the value of InternalID
     */
    public java.util.UUID getInternalID() {
        java.util.UUID retValue;
        
        retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }
    
    
    /**
     * Retrieve the identifier of the timeline referencing this object.
     * It identifies the timeline whose history this object enables.
     * The timeline navigates through the gradual edition of the model (instances, transitions or events)
     * (getInternalID, getInternalBranchID) is the UUID that is unique over all timelines.
     * @return the value of InternalBranchID
     */
    public java.lang.Long getInternalBranchID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }
    
    
    /**
     * Retrieve the edition of this object.
     * @return the value of InternalEditionID
     */
    public java.lang.Long getInternalEditionID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    
    
    /**
     * Retrieve the revision of this object.
     * This is incremented whenever a change happened in this edition.
     * @return the value of InternalRevisionID
     */
    public java.lang.Long getInternalRevisionID() {
        java.lang.Long retValue;
        
        retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }
    
    
    /**
     * Retrieve the date at which this object has been created.
     * @return the value of InternalCreationDate
     */
    public java.util.Date getInternalCreationDate() {
        java.util.Date retValue;
        
        retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }
    
    
    /**
     * Retrieve the date at which this object has been updated for the last time.
     * @return the value of InternalUpdateDate
     */
    public java.util.Date getInternalUpdateDate() {
        java.util.Date retValue;
        
        retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }
    
    
    /**
     * Retrieve the name of the user who is at the origin of the object creation.
     * @return the value of InternalCreationUser
     */
    public java.lang.String getInternalCreationUser() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }
    
    
    /**
     * Retrieve the name of the user who is at the origin of the object update.
     * @return the value of InternalUpdateUser
     */
    public java.lang.String getInternalUpdateUser() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }
    
    
    /**
     * JSON expression. For e-g : <code>${atask_description}/prop</code>
     * @return the value of Expression
     */
    public java.lang.String getExpression() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Expression");
        return retValue;
    }
    
    
    /**
     * JSON expression. For e-g : <code>${atask_description}/prop</code>
     * @param pExpression the new value to set for Expression
     */
    public void setExpression(java.lang.String pExpression) {
        mObjectMgr.setPropVal(this, "Expression", pExpression);
    }
    
    
    /**
     * Input Name. For e-g : <code>job_task_description</code>
     * @return the value of InputName
     */
    public java.lang.String getInputName() {
        java.lang.String retValue;
        
        retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InputName");
        return retValue;
    }
    
    
    /**
     * Input Name. For e-g : <code>job_task_description</code>
     * @param pInputName the new value to set for InputName
     */
    public void setInputName(java.lang.String pInputName) {
        mObjectMgr.setPropVal(this, "InputName", pInputName);
    }
    
    
    /**
     * Return the name of the object for display purpose.
     * @return the DisplayName
     */
    @Override
    public String getDisplayName() {
        String retval = "";
        // Built from the runtime class name and the manager ID, not from properties, so each
        // subclass shows its own type even when Expression and InputName are unset.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        return retval;
    }
    
    
    /**
     * The ID comes from the manager, so it is only meaningful once the object is registered.
     */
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
		// Always null: this class defines no owning reference, unlike the workflow, which is owned
		// by its Application.
		return null;
	}
    
}

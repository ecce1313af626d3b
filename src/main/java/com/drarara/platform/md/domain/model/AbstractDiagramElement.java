/*
 * Base class for a diagram element whose properties are held in the ObjMgr under string keys, with
 * getters that cast values read through getPropVal and setters that write through setPropVal. The
 * public constructor registers the instance but writes no defaults, while the protected one only
 * stores the manager. Width has a fallback of -1 when no value is stored. The display name
 * combines the runtime class name with the manager's ID value, and toString returns it.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
  * AbstractDiagramElement internal implementation.
  */
public abstract class AbstractDiagramElement implements IDomainSubject {
    /**
     * Stores the manager without registering the object; the boolean only makes this signature
     * distinct and is never read.
     */
    protected AbstractDiagramElement(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    public AbstractDiagramElement(ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
        // Only registers the object; no property gets a default value here.
        mObjectMgr.registerObject(this);
    }

	public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	public Long getInternalEditionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}
	public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}
	public Integer getWidth() {
        Integer retValue = (Integer)mObjectMgr.getPropVal(this, "Width");
        // A missing Width is reported as -1 rather than null, so setWidth(null) followed by
        // getWidth() returns -1.
        if(retValue==null)return -1;
		return retValue;
	}
    public void setWidth(Integer pWidth) {
        mObjectMgr.setPropVal(this, "Width", pWidth);
    }
	@Override
	public String getDisplayName() {
		String retval = "";
		// getClass() gives the runtime subclass name, so a subclass named Box shows as "Box - "
		// followed by its IDValue rendered by string concatenation.
		retval = this.getClass().getSimpleName()+" - "+getIDValue();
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

	/**
	 * Always returns null, so this object reports no owner.
	 */
	@Override
	public IDomainSubject getOwner() {
		return null;
	}

	protected ObjMgr mObjectMgr;
		
}

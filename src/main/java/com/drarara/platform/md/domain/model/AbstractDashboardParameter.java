/*
 * Base class for a named parameter whose properties are kept in the ObjMgr under string keys
 * rather than in Java fields. Each getter reads its value with getPropVal and casts it, and each
 * setter passes the new value to setPropVal. The public constructor registers the instance with
 * the manager and then sets ValueInterpreter to LITERAL. The protected constructor only stores the
 * manager. The display name is taken from Name, and toString returns that display name.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
  * AbstractDashboardParameter internal implementation.
  */
public abstract class AbstractDashboardParameter implements IDomainSubject {
    /**
     * Stores the manager without registering the object or writing defaults; the boolean only
     * gives this constructor a signature distinct from the public one, and its value is never
     * read.
     */
    protected AbstractDashboardParameter(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    public AbstractDashboardParameter(ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
        // Registers the object before writing the default, so the following setPropVal call is
        // made on an object the manager already knows.
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "ValueInterpreter", PropertyValueInterpreter.LITERAL);
    }

	public UUID getInternalID() {
        // The Internal* properties have only getters in this class; each value read from the
        // manager is cast, so a stored value of another type would throw ClassCastException.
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
	public String getName() {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }
	public String getValue() {
        String retValue = (String)mObjectMgr.getPropVal(this, "Value");
		return retValue;
	}
    public void setValue(String pValue) {
        mObjectMgr.setPropVal(this, "Value", pValue);
    }
	public PropertyValueInterpreter getValueInterpreter() {
        PropertyValueInterpreter retValue = (PropertyValueInterpreter)mObjectMgr.getPropVal(this, "ValueInterpreter");
		return retValue;
	}
    public void setValueInterpreter(PropertyValueInterpreter pValueInterpreter) {
        mObjectMgr.setPropVal(this, "ValueInterpreter", pValueInterpreter);
    }
	/**
	 * Returns Name, or "<UNKNOWN_NAME>" when Name is null; an empty name is returned unchanged.
	 * The annotation declares "name" as the property this value depends on.
	 */
	@Override
    @ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;	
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

	/**
	 * The single manager that every accessor reads from and writes to; subclasses reach it
	 * directly because it is protected.
	 */
	protected ObjMgr mObjectMgr;
		
}

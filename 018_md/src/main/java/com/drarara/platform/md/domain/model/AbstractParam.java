/*
 * Base for name-value parameters whose fields live in the object manager under ParamName and
 * Value, next to the common internal metadata properties. The public constructor registers the
 * object but links no owner, and getOwner always returns null.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public abstract class AbstractParam implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Stores the manager without registering the object.
     */
    protected AbstractParam(boolean dummyForConstructorUniqueSignature, // can ensure uniqueness of the constructor signature for inherited classes
            ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    /**
     * Registers the object with the manager. Unlike the owned domain bases, it sets no owning
     * reference.
     */
    public AbstractParam(ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
        this.mObjectMgr.registerObject(this);
    }

    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getParamName() {
        String retValue = (String) mObjectMgr.getPropVal(this, "ParamName");
        return retValue;
    }

    public void setParamName(String pParamName) {
        mObjectMgr.setPropVal(this, "ParamName", pParamName);
    }

    public String getValue() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Value");
        return retValue;
    }

    public void setValue(String pValue) {
        mObjectMgr.setPropVal(this, "Value", pValue);
    }

    /**
     * Returns the runtime class name and the manager's ID value joined by " - ". The result does
     * not use ParamName or Value.
     */
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName() {
        String retval = "";
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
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
        // Constant null, because this class keeps no owner reference for parameters.
        return null;
    }
}

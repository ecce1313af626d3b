package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

/**
 * QueryParameter
 * Parameter of a named query
 */
public class QueryParameter implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Skips registration and the Mandatory and Type defaults. The boolean only distinguishes the
     * signature and is never read.
     */
    protected QueryParameter(final boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    /**
     * Mandatory and Type get their defaults before the owner is linked, so a new parameter starts
     * optional and of type STRING.
     */
    QueryParameter(ObjMgr pObjectMgr, final NamedQuery pNamedQuery) {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);

        // Init non mandatory attributes
        mObjectMgr.setPropVal(this, "Mandatory", false);
        mObjectMgr.setPropVal(this, "Type", DataType.STRING);
        mObjectMgr.setReference(this, "NamedQueryOwnsQueryParameters", pNamedQuery);

    }

    /**
     * Unique ID (notifiable property)
     */
    public java.util.UUID getInternalID() {
        final java.util.UUID retValue =
            (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /**
     * Branch ID (notifiable property)
     * PlatformObject branching info (notifiable property)
     */
    public java.lang.Long getInternalBranchID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
     * Edition ID (notifiable property)
     * PlatformObject edition info (notifiable property)
     */
    public java.lang.Long getInternalEditionID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /**
     * Revision ID (notifiable property)
     * PlatformObject revision info (notifiable property)
     */
    public java.lang.Long getInternalRevisionID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /**
     * Creation date (notifiable property)
     */
    public java.util.Date getInternalCreationDate() {
        final java.util.Date retValue =
            (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /**
     * Last update date (notifiable property)
     */
    public java.util.Date getInternalUpdateDate() {
        final java.util.Date retValue =
            (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /**
     * Creation user (notifiable property)
     */
    public String getInternalCreationUser() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /**
     * Last update user (notifiable property)
     */
    public String getInternalUpdateUser() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * Name (NotifiableProperty)
     * The name of the parameter
     */
    public String getName() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * Name : setter
     * 
     */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);

        // Init BindingName accordingly
        if (!Strings.isNullOrEmpty(pName)) {
            setBindingName(NameUtil.convertAnyNameToDBName("QUERY_PARAM_" + pName));
        }
    }

    /**
     * BindingName (notifiable property)
     * The language name of the parameter
     */
    public String getBindingName() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "BindingName");
        return retValue;
    }

    /**
     * BindingName : setter
     * 
     */
    public void setBindingName(String pBindingName) {
        mObjectMgr.setPropVal(this, "BindingName", pBindingName);
    }

    /**
     * DefaultValue (NotifiableProperty)
     * Default value used for the parameter if no value is provided at runtime.<BR><BR>For numeric types and textual types : use the raw value to be immediately interpreted
     *  <BR>For dates : an expression giving a date value is expected
     */
    public String getDefaultValue() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "DefaultValue");
        return retValue;
    }

    /**
     * DefaultValue : setter
     * 
     */
    public void setDefaultValue(String pDefaultValue) {
        mObjectMgr.setPropVal(this, "DefaultValue", pDefaultValue);
    }

    /**
     * Mandatory (NotifiableProperty)
     * Indicates if the query parameter is mandatory for execution of the named query.
     */
    public boolean isMandatory() {
        // The stored Boolean is unboxed, so a missing Mandatory value throws a
        // NullPointerException. The package constructor avoids this by setting it to false.
        final boolean retValue =
            ((Boolean) mObjectMgr.getPropVal(this, "Mandatory")).booleanValue();
        return retValue;
    }

    /**
     * Mandatory : setter
     * 
     */
    public void setMandatory(boolean pMandatory) {
        mObjectMgr.setPropVal(this, "Mandatory", pMandatory);
        // Update default value accordingly, when mandatory, no any available default value
        if (pMandatory) {
            setDefaultValue(null);
        }
    }

    /**
     * Type (NotifiableProperty)
     * The data type of the parameter
     */
    public DataType getType() {
        final DataType retValue =
            (DataType) mObjectMgr.getPropVal(this, "Type");
        return retValue;
    }

    /**
     * Type : setter
     * 
     */
    public void setType(DataType pType) {
        // Changing the type does not touch the default value, so a default written for another
        // type stays as it was.
        mObjectMgr.setPropVal(this, "Type", pType);
    }

    /**
     * To Object(s) referenced by NamedQueryOwnsQueryParameters
     * NamedQuery owns this object
     */
    public NamedQuery getNamedQuery() {
        final NamedQuery retValue = (NamedQuery) mObjectMgr.getReferencedObject("NamedQueryOwnsQueryParameters", this);
        return retValue;
    }

    /**
     * Access to the element's display name.
     */
    @ComputedProperty(dependencies = {"name"})
    @Override
    public String getDisplayName() {
        String retval = "";

        retval = getName();

        // A null name gives "<UNKNOWN_NAME>", while an empty name is returned unchanged.
        retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
        return retval;
    }

    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Returns the element display name
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner() {
        // Same reference as getNamedQuery, returned as the generic subject type.
        return (IDomainSubject) mObjectMgr.getReferencedObject("NamedQueryOwnsQueryParameters", this);
    }

    /**
     * Indicates if the default value is set for this parameter
     * 
     */
    public boolean isDefaultValueSet() {
        // An empty string counts as no default, the same as null.
        return !Strings.isNullOrEmpty(getDefaultValue());
    }
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * DisplayProperty.
 * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
 * <div class="javadoc-block">    SEM
 *    The DisplayProperty defines a named property value of a display attribute.
 * </div>
 */

public class DisplayProperty implements IDomainSubject {

    // Object Manager
    protected ObjMgr mObjectMgr;

    // Protected default constructor
    protected DisplayProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;
    }

    // Constructor ; it is package protected so that a DisplayProperty's instance can only be created using an AbstractDisplayAttribute
    DisplayProperty(ObjMgr pObjectMgr, AbstractDisplayAttribute pFormAttribute) {
        // Keep a reference of the object manager
        mObjectMgr = pObjectMgr;


        // Register in object manager
        mObjectMgr.registerObject(this);


        // Create inverse references
        mObjectMgr.setReference(this, "AbstractDisplayAttributeOwnsDisplayProperties", pFormAttribute);

    }


    //
    // PROPERTY ACCESSORS
    //

    /**
     * InternalID. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal ID
     */
    public UUID getInternalID() {
        // This class has no setters for the Internal* properties, so they can only be read through
        // it.
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }


    /**
     * InternalBranchID. Stores the branch ID the edition belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Branch ID
     */
    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
     * Internal Edition ID. Stores the internal edition ID the entity belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Edition ID
     */
    public Long getInternalEditionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }
    /**
     * Internal Revision ID. Stores the revision ID the entity belongs to.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal Revision ID
     */
    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }


    /**
     * InternalCreationDate. The creation date.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal creation date
     */
    public Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }


    /**
     * InternalUpdateDate. The last update date
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal update date
     */
    public Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }



    /**
     * InternalCreationUser. The user who created the object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal creation user
     */
    public String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }


    /**
     * InternalUpdateUser. The user who last updated the object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Internal update user
     */
    public String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }



    /**
     * Name. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Name
     */
    public String getName() {
        // The name identifies which display property this is; the value below holds its setting.
        String retValue = (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }


    /**
     * Name. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pName Property Name
     */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }



    /**
     * Value. 
     * <div class="javadoc-block">    SEM
     *    Value of the display property, the property name is defined in the name
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Property Value
     */
    public String getValue() {
        // The value is held as a string whatever the property is; a caller that needs another type
        // must convert it.
        String retValue = (String) mObjectMgr.getPropVal(this, "Value");
        return retValue;
    }


    /**
     * Value. 
     * <div class="javadoc-block">    SEM
     *    Value of the display property, the property name is defined in the name
     * </div>
     * 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @param pValue Property Value
     */
    public void setValue(String pValue) {
        mObjectMgr.setPropVal(this, "Value", pValue);
    }


    //
    // DIRECT REFERENCES
    //

    /**
     * Form Attribute. 
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return Object Mandatory Direct Reference Form Attribute
     */
    public AbstractDisplayAttribute getFormAttribute() {
        // Set by the constructor that takes the owning attribute; an instance built with the
        // protected constructor has none until one is referenced.
        AbstractDisplayAttribute retValue = (AbstractDisplayAttribute) mObjectMgr.getReferencedObject("AbstractDisplayAttributeOwnsDisplayProperties", this);
        return retValue;
    }






    /**
     * Display name, used by the platform UI to show a user-friendly name of this instance of DisplayProperty object.
     * <span style="margin: 5px 10px; vertical-align: sub;" class="sem-commonConceptTag">Common Concept</span>
     * @return The display name
     */
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName() {
        // Overwritten below; the initial empty string is never returned.
        String retval = "";
        // _manual code start
        retval = getName();
        // A property without a name shows "<UNKNOWN_NAME>", so the display name is never null.
        retval = retval == null ? "<UNKNOWN_NAME>" : retval;
        // _manual code end
        return retval;
    }


    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Delegates to the display name, so toString never returns null.
     */
    @Override
    public String toString() {
        return getDisplayName();
    }


    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }


    /**
     * Same reference as getFormAttribute: the owning display attribute is this property's owner.
     */
    @Override
    public IDomainSubject getOwner() {
        return (IDomainSubject)mObjectMgr.getReferencedObject("AbstractDisplayAttributeOwnsDisplayProperties", this);
    }

}

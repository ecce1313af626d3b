/*
 * Represents a model-level data type built on a BuiltInType, with name, label, description and
 * length, precision and scale stored in an ObjMgr object manager. Which size values the getters
 * return depends on the referenced built-in type: a dimension the built-in type does not allow to
 * change comes from that type, and every dimension is null when no built-in type is set.
 * setBuiltInType resets all three stored dimensions from the new type whenever the reference
 * actually changes. The type reports none of its own dimensions as modifiable and has no minimum
 * or maximum bounds. An auto-calc flag held in the Java object lets setName derive the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public  class UserDefinedType extends AbstractAtomicType implements IDomainSubject
{
    
    /**
     * Only forwards to the superclass; no owning model reference or defaults are set on this path.
     */
    protected UserDefinedType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

     /**
      * Links the new type to its owning Model right after the superclass constructor runs.
      */
     UserDefinedType(ObjMgr pObjectMgr, Model pModel)
    {
        super(pObjectMgr);
        mObjectMgr.setReference(this,"ModelOwnsUserDefinedTypes",pModel);
    }

    public  UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }    
    
    public  Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }    
    
    public  Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalFromEdition");
        return retValue;
    }    
    
    public  Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalToEdition");
        return retValue;
    }    
    
    public  Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }    
    
    public  Date getInternalCreationDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }    
    
    public  Date getInternalUpdateDate() {
        Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }    
    
    public  String getInternalCreationUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }    
    
    public  String getInternalUpdateUser() {
        String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }
    
    public  String getName() {
        String retValue = (String) mObjectMgr.getPropVal(this,"Name");
        return retValue;
    }
    
    /**
     * When auto-calc is on, the label is derived from the name and written before the name. A null
     * derived label leaves the current label as it is.
     */
    public  void setName(String pName) {
    
        if(isAutoCalc()){
            String label = NameUtil.getLabelFromName(pName);
            if(label != null){
                setLabel(label);
            }
        }
    
        mObjectMgr.setPropVal(this,"Name",pName);
    }
    
    public  String getLabel() {
        String retValue = (String) mObjectMgr.getPropVal(this,"Label");
        return retValue;
    }
    
    public  void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this,"Label",pLabel);
    }
    
    public  String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this,"Description");
        return retValue;
    }
    
    public  void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this,"Description",pDescription);
    }
    
    /**
     * The stored value is overridden when it does not apply. If the built-in type does not allow
     * its length to change, that type's length is returned instead, so a stored 50 on a type fixed
     * at 10 reads back as 10. With no built-in type set, the result is null.
     */
    public  Integer getLength() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this,"Length");        
		BuiltInType bt = getBuiltInType();
		if( bt != null) {
		    if( !bt.isLengthModifiable()) {
		        retValue = bt.getLength();
		    }
		} else {
		    retValue = null;
        }
        
        return retValue;
    }
    
    public  void setLength(Integer pLength) {
        mObjectMgr.setPropVal(this,"Length",pLength);
    }
    
    /**
     * Follows the same rules as getLength, using the built-in type's precision flag and precision
     * value.
     */
    public  Integer getPrecision() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this,"Precision");
	    BuiltInType bt = getBuiltInType();
		if( bt != null) {
		    if( !bt.isPrecisionModifiable()) {
		        retValue = bt.getPrecision();
		    }
		} else {
		    retValue = null;
        }
        return retValue;
    }
    
    public  void setPrecision(Integer pPrecision) {
        mObjectMgr.setPropVal(this,"Precision",pPrecision);
    }
    
    /**
     * Follows the same rules as getLength, using the built-in type's scale flag and scale value.
     */
    public  Integer getScale() {
        Integer retValue = (Integer) mObjectMgr.getPropVal(this,"Scale");
	    BuiltInType bt = getBuiltInType();
		if( bt != null) {
		    if( !bt.isScaleModifiable()) {
		        retValue = bt.getScale();
		    }
		} else {
		    retValue = null;
        }
        return retValue;
    }
    
    public  void setScale(Integer pScale) {
        mObjectMgr.setPropVal(this,"Scale",pScale);
    }

    public  Model getModel() {
        Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsUserDefinedTypes",this);
        return retValue;
    }
    public  BuiltInType getBuiltInType() {
        BuiltInType retValue = (BuiltInType) mObjectMgr.getReferencedObject("UserDefinedTypeReferencesBuiltInType",this);
        return retValue;
    }
    /**
     * Compares the old and new types by reference and resets the dimensions only when they differ.
     * Setting the same built-in type again therefore keeps any stored length, precision and scale.
     */
    public  void setBuiltInType(BuiltInType toObject) {
    
        BuiltInType oldBt = getBuiltInType();
    
        mObjectMgr.setReference(this,"UserDefinedTypeReferencesBuiltInType", toObject);
        
        if(oldBt != toObject){
            //need to refresh length, scale, precision accordingly
            initLenPrecScale(toObject);
        }
    }

    /**
     * The manager decides which built-in types are offered for the
     * "UserDefinedTypeReferencesBuiltInType" association.
     */
    public  Collection<?> getBuiltInTypeCandidates() {
        Collection<?> retList = mObjectMgr.getCandidateObjects("UserDefinedTypeReferencesBuiltInType", this);
        return retList;
    }

    
    /**
     * Falls back to "<UNKNOWN_NAME>" when the name is null, and is marked as depending on "name".
     */
    @Override
    @ComputedProperty(dependencies="name")
    public String getDisplayName() {
        String retval = "";
        retval = getName();
        retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
    	return retval;
    }

    public IDValue getIDValue() 
    {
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
        return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsUserDefinedTypes",this);
    }
	
	//Length, precision and scale of a user-defined type are not modifiable
    @Override
    public boolean isLengthModifiable() {
        return false;
    }
    @Override
    public boolean isPrecisionModifiable() {
        return false;
    }
    @Override
    public boolean isScaleModifiable() {
        return false;
    }
    

    /**
     * Copies the new type's length, scale and precision into this type's stored values, or clears
     * all three when the type is null. Values previously set by hand are overwritten.
     */
    private void initLenPrecScale(BuiltInType pNewType){
        if(pNewType != null){
            setLength(pNewType.getLength());
            setScale(pNewType.getScale());
            setPrecision(pNewType.getPrecision());
        } else {
            setLength(null);
            setScale(null);
            setPrecision(null);
        }
    }
    
    // No min or max values for a user-defined type
    public Integer getMaxLength() { return null; };
    public Integer getMaxPrecision() { return null; };
    public Integer getMaxScale() { return null; };
    public Integer getMinPrecision() { return null; };
    public Integer getMinLength() { return null; };
    public Integer getMinScale() { return null; };
    
    
    //Helper functions
    private boolean mAutoCalc = false; 
    /**
     * The flag starts as false, is held only in this field and not written through the manager,
     * and is read by setName.
     */
    public void setAutoCalc(boolean pAutoCalc){
        mAutoCalc = pAutoCalc;
    }
    public boolean isAutoCalc(){
        return mAutoCalc;
    }
}

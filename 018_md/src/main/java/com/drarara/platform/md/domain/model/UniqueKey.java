/*
 * Models a unique key of an Entity, holding its name, label, description and validation scope in
 * an ObjMgr object manager, with KeyAttribute children ordered by their position in the key. The
 * package-private constructor registers the key, sets its default scope and links it to its
 * entity. Key attributes are created through addKeyAttribute and removed through
 * removeKeyAttribute, while getKeyAttributes and getSortedAttributes read them back from the
 * manager. getNewAttributePosition gives the next free position for a new attribute. The auto-calc
 * flag is the only state held in the Java object, and it controls whether setName also updates the
 * label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public  class UniqueKey implements IDomainSubject
{
    
    /**
     * All property and reference access goes through this manager; the object itself stores only
     * the auto-calc flag.
     */
    protected ObjMgr mObjectMgr;
    /**
     * Only keeps the manager. The boolean is not read, and nothing is registered or defaulted
     * here.
     */
    protected UniqueKey(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

     /**
      * Registers the object with the manager before any property or reference is stored on it. New
      * keys start with the POST_CONSO validation scope.
      */
     UniqueKey(ObjMgr pObjectMgr, Entity pEntity)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this,"ValidationScope",ValidationScopeType.POST_CONSO);
        mObjectMgr.setReference(this,"EntityOwnsUniqueKeys",pEntity);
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
     * With auto-calc on, the label derived from the new name is written before the name itself.
     * When NameUtil returns null, the existing label is left unchanged.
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
    
    public  ValidationScopeType getValidationScope() {
        ValidationScopeType retValue = (ValidationScopeType) mObjectMgr.getPropVal(this,"ValidationScope");
        return retValue;
    }
    
    public  void setValidationScope(ValidationScopeType pValidationScope) {
        mObjectMgr.setPropVal(this,"ValidationScope",pValidationScope);
    }

    public  Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsUniqueKeys",this);
        return retValue;
    }
    
    /**
     * The KeyAttribute constructor links the child to this key, so it appears in getKeyAttributes
     * straight away.
     */
    public  KeyAttribute addKeyAttribute() 
    {
        KeyAttribute child = new KeyAttribute(mObjectMgr,this);
        return child;
    }
    
    /**
     * Removes the child only if it is owned by this key; a null child or one owned by another key
     * is ignored.
     */
    public  void removeKeyAttribute(KeyAttribute child) 
    {
        if(child != null && child.getKey() == this) 
        {
            mObjectMgr.removeObject(child);
        }
    }
    
    public  Collection<KeyAttribute> getKeyAttributes() {
        Collection<KeyAttribute> retList = mObjectMgr.getReferencingObjects("UniqueKeyOwnsKeyAttributes", this);
        return retList;
    }
    
    /**
     * Lists the validation configurations that point at this key through the
     * "AbstractValidationConfigurationReferencesUniqueKey" association.
     */
    public  Collection<AbstractValidationConfiguration> getValidationConfiguration() {
        Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesUniqueKey", this);
        return retList;
    }

    
    /**
     * Falls back to "<UNKNOWN_NAME>" when no name is set; it is marked as depending on "name" so
     * the display name follows name changes.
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
        return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsUniqueKeys",this);
    }
	
    //Helper function
    private boolean mAutoCalc; 
	/**
	 * The flag lives only in this Java field, starts as false and is not stored through the
	 * manager; it affects only later setName calls.
	 */
	public void setAutoCalc(boolean pAutoCalc){
		mAutoCalc = pAutoCalc;
	}
	public boolean isAutoCalc(){
		return mAutoCalc;
	}
	
	
    /**
     * Sorts a copy of the owned attributes, so the returned list can be reordered without touching
     * the manager. Positions are compared with ObjectUtils.defaultCompare, and a comparison in
     * which either element is null returns -1.
     */
    public List<KeyAttribute> getSortedAttributes(){
		List<KeyAttribute> keyattrs = new ArrayList<>(getKeyAttributes());
		Collections.sort(keyattrs, new Comparator< KeyAttribute >() {
			@Override
			public int compare(KeyAttribute nka1, KeyAttribute nka2) {
				if(nka1 != null && nka2 != null) {
					return ObjectUtils.defaultCompare(nka1.getPosInKey(), nka2.getPosInKey());
				}else {
					return -1;
				}
			}
		});
		return keyattrs;
	}
	
	/**
	 * Returns one more than the highest non-null posInKey. For example, positions 0 and 2 give 3,
	 * an empty key gives 0, and attributes without a position are skipped.
	 */
	Integer getNewAttributePosition() {
		int max = -1;
		for (KeyAttribute attr : getKeyAttributes()) {
			if(attr.getPosInKey() != null) {
				max = Math.max(attr.getPosInKey(), max);
			}
		}
		return max+1;
	}

}

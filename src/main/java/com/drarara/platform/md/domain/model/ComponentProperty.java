/*
 * Holds one named, typed property value owned by a form field, keeping none of its data in Java
 * fields: every getter and setter reads or writes a named slot in the shared ObjMgr, with this
 * object as the key. The two-argument constructor registers the object with the manager and then
 * links it to its owning field. getFormField and getOwner later read back that same link. The
 * display name, ID and realm lookups also go through the manager passed at construction.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class ComponentProperty implements IDomainSubject {
/**
 * The only state the object keeps; all property values and links live in this manager and are
 * looked up with this object as key.
 */
protected ObjMgr mObjectMgr;
	/**
	* The boolean parameter only makes this constructor signature unique.
	*/
	protected ComponentProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr){
		this.mObjectMgr = pObjectMgr;
	}

	/**
	 * Registration comes before the owner link is set, and the link name must match the one read
	 * in getFormField and getOwner.
	 */
	ComponentProperty(ObjMgr pObjectMgr, AbstractField pFormField) {
		this.mObjectMgr = pObjectMgr;
		this.mObjectMgr.registerObject(this);
		this.mObjectMgr.setReference(this, "AbstractFieldOwnsComponentProperties", pFormField);
	}

	public UUID getInternalID(){
		// Each getter casts the manager's stored value for its slot name, so a value of another
		// type raises ClassCastException here.
		UUID retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID(){
		Long retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate(){
		Date retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName){
		this.mObjectMgr.setPropVal(this, "Name", pName);
	}

	public RuntimeDataType getDataType(){
		RuntimeDataType retValue = (RuntimeDataType) this.mObjectMgr.getPropVal(this, "DataType");
		return retValue;
	}

	public void setDataType(RuntimeDataType pDataType){
		this.mObjectMgr.setPropVal(this, "DataType", pDataType);
	}

	/**
	 * The value is kept as text; DataType and ValueInterpreter sit in their own slots and nothing
	 * in this class converts between them.
	 */
	public String getValue(){
		String retValue = (String) this.mObjectMgr.getPropVal(this, "Value");
		return retValue;
	}

	public void setValue(String pValue){
		this.mObjectMgr.setPropVal(this, "Value", pValue);
	}

	public PropertyValueInterpreter getValueInterpreter(){
		PropertyValueInterpreter retValue = (PropertyValueInterpreter) this.mObjectMgr.getPropVal(this, "ValueInterpreter");
		return retValue;

	}

	public void setValueInterpreter(PropertyValueInterpreter pValueInterpreter){
		this.mObjectMgr.setPropVal(this, "ValueInterpreter", pValueInterpreter);
	}

	public AbstractField getFormField(){
		// Reads the same ownership link as getOwner, typed as AbstractField instead of
		// IDomainSubject.
		AbstractField retValue = (AbstractField) this.mObjectMgr.getReferencedObject("AbstractFieldOwnsComponentProperties", this);
		return retValue;

	}

	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName(){
		// Falls back to the fixed text <UNKNOWN_NAME> only when the name is null, so toString
		// never returns null; an empty name is returned as is, and the annotation lists name as
		// the only dependency.
		String retval = "";
		retval= this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString(){
		return this.getDisplayName();
	}

	public RealmID getRealmID(){
		// The realm comes from the manager, not from this object, so every object sharing that
		// manager reports the same realm.
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner(){
		return (IDomainSubject) this.mObjectMgr.getReferencedObject("AbstractFieldOwnsComponentProperties", this);
	}
}

/*
 * Holds the shared state of a displayable item on a business area, keeping every value in the
 * object manager instead of in fields. Each getter and setter reads or writes a named property or
 * relation for this object through mObjectMgr. Display properties are separate objects tied to
 * this one by an ownership relation. setDisplayProperty, getDisplayProperty and
 * getDisplayPropertiesAsMap use them as a name-to-value store built on addDisplayProperty and
 * getDisplayProperties. copy transfers the editable values, display properties and entity
 * reference from another instance.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for objects which can be displayed (attributes, reference/collaction or filter attributes) on a Business Area
 */
public abstract class AbstractDisplayAttribute implements IDomainSubject {

	/**
	 * Source of every property value, set once by a constructor and also handed to each display
	 * property this object creates.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Stores the manager only: it neither registers this object nor seeds the defaults that the
	 * public constructor writes, and its boolean argument is never read.
	 */
	@SuppressWarnings("unused")
	protected AbstractDisplayAttribute( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr ) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Registers this object with the manager before writing any property, then seeds HelpContent
	 * as DESCRIPTION and UseCustomLabel as false.
	 */
	public AbstractDisplayAttribute( ObjMgr pObjectMgr ) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject( this );
		mObjectMgr.setPropVal( this, "HelpContent", HelpContent.DESCRIPTION );
		mObjectMgr.setPropVal( this, "UseCustomLabel", false );
	}

		/**
		 * The Internal* values are read-only here: this class has no setters for them, so they
		 * come only from the manager.
		 */
		public java.util.UUID getInternalID() {
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal( this, "InternalID" );
		return retValue;
	}


		public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalBranchID" );
		return retValue;
	}


		public java.lang.Long getInternalFromEdition() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalFromEdition" );
		return retValue;
	}


		public java.lang.Long getInternalToEdition() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalToEdition" );
		return retValue;
	}


		public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal( this, "InternalRevisionID" );
		return retValue;
	}


		public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal( this, "InternalCreationDate" );
		return retValue;
	}


		public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal( this, "InternalUpdateDate" );
		return retValue;
	}


		public java.lang.String getInternalCreationUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalCreationUser" );
		return retValue;
	}


		public java.lang.String getInternalUpdateUser() {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "InternalUpdateUser" );
		return retValue;
	}


		public java.lang.String  getName()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Name" );
		return retValue;
	}

	public void setName( java.lang.String pName ) {
		mObjectMgr.setPropVal( this, "Name", pName );
	}

		public java.lang.String  getLabel()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Label" );
		return retValue;
	}

	public void setLabel( java.lang.String pLabel ) {
		mObjectMgr.setPropVal( this, "Label", pLabel );
	}

		public java.lang.String  getDescription()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "Description" );
		return retValue;
	}

	public void setDescription( java.lang.String pDescription ) {
		mObjectMgr.setPropVal( this, "Description", pDescription );
	}

		public DisplayAttributeType  getAttributeType()  {
		DisplayAttributeType retValue = (DisplayAttributeType) mObjectMgr.getPropVal( this, "AttributeType" );
		return retValue;
	}

	public void setAttributeType( DisplayAttributeType pAttributeType ) {
		mObjectMgr.setPropVal( this, "AttributeType", pAttributeType );
	}

		public AttributeDisplayType  getDisplayType()  {
		AttributeDisplayType retValue = (AttributeDisplayType) mObjectMgr.getPropVal( this, "DisplayType" );
		return retValue;
	}

	public void setDisplayType( AttributeDisplayType pDisplayType ) {
		mObjectMgr.setPropVal( this, "DisplayType", pDisplayType );
	}

		public FieldDisplayType  getFieldDisplayType()  {
		FieldDisplayType retValue = (FieldDisplayType) mObjectMgr.getPropVal( this, "FieldDisplayType" );
		return retValue;
	}

	public void setFieldDisplayType( FieldDisplayType pFieldDisplayType ) {
		mObjectMgr.setPropVal( this, "FieldDisplayType", pFieldDisplayType );
	}

		public HelpContent  getHelpContent()  {
		HelpContent retValue = (HelpContent) mObjectMgr.getPropVal( this, "HelpContent" );
		return retValue;
	}

	public void setHelpContent( HelpContent pHelpContent ) {
		mObjectMgr.setPropVal( this, "HelpContent", pHelpContent );
	}

		public java.lang.String  getSemQLExpression()  {
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal( this, "SemQLExpression" );
		return retValue;
	}

	public void setSemQLExpression( java.lang.String pSemQLExpression ) {
		mObjectMgr.setPropVal( this, "SemQLExpression", pSemQLExpression );
	}

		public boolean  isUseCustomLabel()  {
		// The cast unboxes the stored Boolean, so a value must be present; the public constructor
		// stores false as the starting value.
		boolean retValue = (Boolean) mObjectMgr.getPropVal( this, "UseCustomLabel" );
		return retValue;
	}

	public void setUseCustomLabel( boolean pUseCustomLabel ) {
		mObjectMgr.setPropVal( this, "UseCustomLabel", pUseCustomLabel );
	}


	public DisplayProperty addDisplayProperty( ) {
		// The new DisplayProperty receives this attribute as its owner; callers such as
		// setDisplayProperty and copy set its name and value afterwards.
		DisplayProperty child = new DisplayProperty( mObjectMgr,this);

		return child;
	}

	public void removeDisplayProperty( DisplayProperty child ) {
		// A null child, or one whose form attribute is another object, is ignored instead of
		// removed.
		if(child != null && child.getFormAttribute() == this ) {
				mObjectMgr.removeObject( child );
		}
	}

	
	@SuppressWarnings("unchecked")
	public Collection< DisplayProperty > getDisplayProperties( ) {
		// Follows the ownership relation backwards to the objects that reference this attribute;
		// the order is whatever the manager returns.
		java.util.Collection< DisplayProperty > retList = mObjectMgr.getReferencingObjects( "AbstractDisplayAttributeOwnsDisplayProperties", this );
		return retList;
	}

	
	/* DIRECTED REFERENCE */
	public  Entity getReferencedEntity () {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject( "AbstractDisplayAttributeReferencesReferencedEntity", this );
		return retValue;
	}

    public  void setReferencedEntity ( Entity toObject  ) {
        mObjectMgr.setReference( this, "AbstractDisplayAttributeReferencesReferencedEntity", toObject );
    }

	
	public  Collection<?>  getReferencedEntityCandidates () {
		java.util.Collection<?> retList = mObjectMgr.getCandidateObjects( "AbstractDisplayAttributeReferencesReferencedEntity", this);
		return retList;
	}


	/**
	 * Returns the display name of the concept. This value shall be implemented based on the business logic.
	 */
	@Override
	@ComputedProperty( dependencies = "name" )
	public java.lang.String getDisplayName( ) {
		// The empty start value is always replaced below: the result is the name, or the literal
		// <UNKNOWN_NAME> when the name is null, so it is never null.
		String retval = "";
		
		/*START:DISPLAYNAME*/
		retval = this.getName();
		retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
		/*END:DISPLAYNAME*/
		
		return retval;
	}

	public IDValue getIDValue( ) {
		return mObjectMgr.getIDValue( this );
	}

	@Override
	public String toString( ) {
		return getDisplayName();
	}

	public RealmID getRealmID( ) {
		return mObjectMgr.getRealmID( );
	}

	@Override
	public IDomainSubject getOwner( ) {
		return null;
	}

	/**
	 * Works as an upsert by name: setDisplayProperty with width and 100 creates a property, and a
	 * second call with width and 200 finds it and only updates its value. A null name never
	 * matches an existing property, so each such call adds a new one.
	 */
	public void setDisplayProperty(String name, String value) {
        DisplayProperty displayProp = getDisplayProperty(name);
        if(displayProp == null) {
            displayProp = addDisplayProperty();
            displayProp.setName(name);
        }
        displayProp.setValue(value);
    }

    public DisplayProperty getDisplayProperty(final String name) {
        // Returns the first property whose name equals the argument; properties with a null name
        // are skipped, and among duplicate names the one first in the manager's order wins.
        // setDisplayProperty treats a null result as no match.
        return (DisplayProperty) ListUtil.findFirst(getDisplayProperties(), new Predicate<DisplayProperty>() {
            @Override public boolean apply (DisplayProperty prop) {
                if (prop.getName() != null && prop.getName().equals(name)) {
                    return true;
                }
                return false;
            }
        });
    }

    public Map<String, String> getDisplayPropertiesAsMap() {
        // Properties with a null name are left out, a null value becomes a null entry, and for
        // duplicate names the one iterated last overwrites earlier ones.
        Map<String, String> map = new HashMap<>();
        for (DisplayProperty prop : getDisplayProperties()) {
            if (prop.getName() != null) {
                map.put(prop.getName(), prop.getValue());
            }
        }
        return map;
    }

		/**
		 * Copies the editable values and the entity reference from source, but none of the
		 * Internal* values; the referenced entity is shared, not duplicated.
		 */
		public void copy(AbstractDisplayAttribute source ) {
		setAttributeType(source.getAttributeType());
		setDescription(source.getDescription());
		setDisplayType(source.getDisplayType());
		// Each source display property is re-created here with the same name and value, and
		// properties this attribute already has are kept alongside them.
		for ( DisplayProperty prop : source.getDisplayProperties()) {
		    DisplayProperty newProp = addDisplayProperty();
      		newProp.setName(prop.getName());
      		newProp.setValue(prop.getValue());
      	}
		setFieldDisplayType(source.getFieldDisplayType());
		setHelpContent(source.getHelpContent());
		setLabel(source.getLabel());
		setName(source.getName());
		setReferencedEntity(source.getReferencedEntity());
		setSemQLExpression(source.getSemQLExpression());
		setUseCustomLabel(source.isUseCustomLabel());
	}


	/**
	 * The base implementation has no entity and returns null.
	 */
	public Entity getEntity() {
	    return null;
	}

}

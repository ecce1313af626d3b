/*
 * Base class for a display attribute whose scalar properties live in the ObjMgr under string keys.
 * Its DisplayProperty children are found through the
 * "AbstractDisplayAttributeOwnsDisplayProperties" relation, and its DisplayCard and Entity
 * references are set through named relations, each with a matching candidate list. The name-keyed
 * helpers setDisplayProperty, getDisplayProperty and getDisplayPropertiesAsMap are all built on
 * getDisplayProperties. copy duplicates another attribute's settings and children onto this one.
 * The public constructor registers the instance and writes defaults, while the protected one only
 * stores the manager.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
  * AbstractDisplayAttribute internal implementation.
  */
public abstract class AbstractDisplayAttribute implements IDomainSubject {
    /**
     * Stores the manager without registering the object or writing defaults; the boolean only
     * makes this signature distinct and is never read.
     */
    protected AbstractDisplayAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    public AbstractDisplayAttribute(ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setPropVal(this, "HelpContent", HelpContent.DESCRIPTION);
        mObjectMgr.setPropVal(this, "OverrideReferencedDisplayCard", false);
        // Both boolean getters unbox the stored Boolean, so these defaults give them a value to
        // return on a freshly constructed object.
        mObjectMgr.setPropVal(this, "UseCustomLabel", false);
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
	public String getName() {
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }
	public String getLabel() {
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}
    public void setLabel(String pLabel) {
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }
	public String getDescription() {
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }
	public DisplayAttributeType getAttributeType() {
        DisplayAttributeType retValue = (DisplayAttributeType)mObjectMgr.getPropVal(this, "AttributeType");
		return retValue;
	}
    public void setAttributeType(DisplayAttributeType pAttributeType) {
        mObjectMgr.setPropVal(this, "AttributeType", pAttributeType);
    }
	public AttributeDisplayType getDisplayType() {
        AttributeDisplayType retValue = (AttributeDisplayType)mObjectMgr.getPropVal(this, "DisplayType");
		return retValue;
	}
    public void setDisplayType(AttributeDisplayType pDisplayType) {
        mObjectMgr.setPropVal(this, "DisplayType", pDisplayType);
    }
	public FieldDisplayType getFieldDisplayType() {
        FieldDisplayType retValue = (FieldDisplayType)mObjectMgr.getPropVal(this, "FieldDisplayType");
		return retValue;
	}
    public void setFieldDisplayType(FieldDisplayType pFieldDisplayType) {
        mObjectMgr.setPropVal(this, "FieldDisplayType", pFieldDisplayType);
    }
	public HelpContent getHelpContent() {
        HelpContent retValue = (HelpContent)mObjectMgr.getPropVal(this, "HelpContent");
		return retValue;
	}
    public void setHelpContent(HelpContent pHelpContent) {
        mObjectMgr.setPropVal(this, "HelpContent", pHelpContent);
    }
	public boolean isOverrideReferencedDisplayCard() {
        // The stored Boolean is unboxed here, so a null stored value throws NullPointerException
        // instead of returning false.
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "OverrideReferencedDisplayCard");
		return retValue;
	}
	
    public void setOverrideReferencedDisplayCard(boolean pOverrideReferencedDisplayCard) {
        mObjectMgr.setPropVal(this, "OverrideReferencedDisplayCard", pOverrideReferencedDisplayCard);
    }
	
	public String getSemQLExpression() {
        String retValue = (String)mObjectMgr.getPropVal(this, "SemQLExpression");
		return retValue;
	}
    public void setSemQLExpression(String pSemQLExpression) {
        mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression);
    }
	public boolean isUseCustomLabel() {
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseCustomLabel");
		return retValue;
	}
	
    public void setUseCustomLabel(boolean pUseCustomLabel) {
        mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
    }
	
	/** 
	 * @uml.property  name="displayProperties"
	 */
	public DisplayProperty addDisplayProperty() {
		// Creates the child by passing the manager and this attribute to DisplayProperty's
		// constructor; the new child has no name or value until they are set.
		DisplayProperty child = new DisplayProperty(mObjectMgr, this);
		return child;
	}

	/** 
	 * @uml.property  name="displayProperties"
	 */
	public void removeDisplayProperty(DisplayProperty child) {		
			// Removes the child only when it is non-null and its getFormAttribute() is this
			// object; a null child or one belonging to another attribute is ignored.
			if (child != null && child.getFormAttribute() == this) {
				mObjectMgr.removeObject(child);
			}
	}

    /** 
     * @uml.property name="displayProperties"
     */
	public Collection<DisplayProperty> getDisplayProperties() {	
		// The children are whatever objects the manager reports as referencing this attribute
		// through the named relation; the unchecked cast assumes that relation holds only
		// DisplayProperty objects.
		@SuppressWarnings("unchecked")
		Collection<DisplayProperty> retList = (Collection<DisplayProperty>) mObjectMgr.getReferencingObjects("AbstractDisplayAttributeOwnsDisplayProperties", this);
		return retList;
	}
  
	/** 
	 * @uml.property  name="displayCard"
	 */
	public DisplayCard getDisplayCard() {
		DisplayCard retValue = (DisplayCard) mObjectMgr.getReferencedObject("AbstractDisplayAttributeReferencesDisplayCard", this);
		return retValue;
	}

    /** 
     * @uml.property name="displayCard"
     */
    public void setDisplayCard(DisplayCard toObject) {
		// Writes the reference through the named relation; getDisplayCardCandidates asks the
		// manager for possible targets of that same relation.
		mObjectMgr.setReference(this, "AbstractDisplayAttributeReferencesDisplayCard", toObject);
	}

    @SuppressWarnings("unchecked")
    public java.util.Collection<DisplayCard> getDisplayCardCandidates() {
        Collection<DisplayCard> retList = (Collection<DisplayCard>)mObjectMgr.getCandidateObjects("AbstractDisplayAttributeReferencesDisplayCard", this);     
        return retList;
    }
	/** 
	 * @uml.property  name="referencedEntity"
	 */
	public Entity getReferencedEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("AbstractDisplayAttributeReferencesReferencedEntity", this);
		return retValue;
	}

    /** 
     * @uml.property name="referencedEntity"
     */
    public void setReferencedEntity(Entity toObject) {
		// Writes the referenced entity through its named relation; getReferencedEntityCandidates
		// lists possible targets of that same relation.
		mObjectMgr.setReference(this, "AbstractDisplayAttributeReferencesReferencedEntity", toObject);
	}

    @SuppressWarnings("unchecked")
    public java.util.Collection<Entity> getReferencedEntityCandidates() {
        Collection<Entity> retList = (Collection<Entity>)mObjectMgr.getCandidateObjects("AbstractDisplayAttributeReferencesReferencedEntity", this);     
        return retList;
    }
	/**
	 * Returns Name, or "<UNKNOWN_NAME>" when Name is null, and declares "name" as the property
	 * this value depends on.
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

	protected ObjMgr mObjectMgr;
		
	/**
	 * Acts as an upsert by name: the first call with "width" and "200" creates a child named
	 * "width", and a later call with "width" and "300" finds that child and overwrites its value.
	 * When several children share a name, only the one found first is updated.
	 */
	public void setDisplayProperty(String name, String value) {
		DisplayProperty displayProp = getDisplayProperty(name);
		if (displayProp == null) {
			displayProp = addDisplayProperty();
			displayProp.setName(name);
		}
		displayProp.setValue(value);
	}

	public DisplayProperty getDisplayProperty(String name) {

		// Scans the children in turn for one whose non-null name equals the argument; a null
		// argument never matches. setDisplayProperty treats a null result as "not found".
		return ListUtil.findFirst(getDisplayProperties(), new Predicate<DisplayProperty>() {
			@Override
			public boolean apply(DisplayProperty prop) {
				if (prop.getName() != null
					&& prop.getName().equals(name)) {
					return true;
				}
				return false;
			}});
		}
		
	/**
	 * Builds a new map on each call and skips nameless children. When names repeat, the child
	 * iterated later overwrites the earlier one, and null values are still stored.
	 */
	public Map<String, String> getDisplayPropertiesAsMap(){
		Map<String, String> map = new HashMap<>();
		for(DisplayProperty prop : getDisplayProperties()) {
			if (prop.getName() != null) {
				map.put(prop.getName(), prop.getValue());
			}
		}
		
		return map;
	}
	
	/**
	 * Copies every settable property and both references from the source. Each source child is
	 * re-created as a new child of this attribute, so the two attributes never share
	 * DisplayProperty objects. Existing children on this attribute are kept, which can leave two
	 * properties with the same name. The Internal* values are not copied because this class has no
	 * setters for them.
	 */
	public void copy(AbstractDisplayAttribute source) {
		setAttributeType(source.getAttributeType());
		setDescription(source.getDescription());
		setDisplayType(source.getDisplayType());
		for(DisplayProperty prop : source.getDisplayProperties()) {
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
		setOverrideReferencedDisplayCard(source.isOverrideReferencedDisplayCard());
		setDisplayCard(source.getDisplayCard());
	}
	
	/**
	 * Always returns null at this level.
	 */
	public Entity getEntity() {
		return null;
	}
}

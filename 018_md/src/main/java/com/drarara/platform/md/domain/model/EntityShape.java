/*
 * Diagram shape that stands for one Entity on a ModelDiagram, keeping every property and link in
 * the object manager rather than in Java fields. The package-private constructor ties the new
 * shape to its diagram through the ModelDiagramOwnsEntityShapes reference, which getModelDiagram
 * and getOwner both read back. Its name, label, attribute lists and parent entity are computed by
 * delegating to the Entity reached through EntityShapeReferencesEntity, so they follow that link
 * and fall back to empty, null or ID-based values while it is unset.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class EntityShape extends AbstractShape implements com.drarara.commons.mda.domainsubject.IDomainSubject 
{
	/**
	 * Passes straight to the superclass and records no owning diagram, unlike the constructor
	 * below.
	 */
	protected EntityShape(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}
	
	EntityShape(ObjMgr pObjectMgr, ModelDiagram pModelDiagram) 
	{
		super(pObjectMgr);
		// The owner reference is written inside the constructor, so the shape is tied to
		// pModelDiagram before any caller can use it.
		mObjectMgr.setReference(this, "ModelDiagramOwnsEntityShapes", pModelDiagram);
		
	}
	
	/**
	 * Gets the value of InternalID
	 */
	public java.util.UUID getInternalID()
	{
		// Like the other getters, this casts the raw manager value, so a stored value of another
		// type throws ClassCastException.
		java.util.UUID retValue = (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}


	/**
	 * Gets the value of InternalBranchID
	 */
	public Long getInternalBranchID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}


	/**
	 * Gets the value of InternalFromEdition
	 */
	public Long getInternalFromEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}


	/**
	 * Gets the value of InternalToEdition
	 */
	public Long getInternalToEdition()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}


	/**
	 * Gets the value of InternalRevisionID
	 */
	public Long getInternalRevisionID()
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}


	/**
	 * Gets the value of InternalCreationDate
	 */
	public java.util.Date getInternalCreationDate()
	{
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}


	/**
	 * Gets the value of InternalUpdateDate
	 */
	public java.util.Date getInternalUpdateDate()
	{
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}


	/**
	 * Gets the value of InternalCreationUser
	 */
	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}


	/**
	 * Gets the value of InternalUpdateUser
	 */
	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}


	/**
	 * Gets the value of BorderColor
	 */
	public String getBorderColor()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "BorderColor");
		return retValue;
	}

	/**
	 * Sets the value of BorderColor
	 */
	public void setBorderColor(String pBorderColor)
	{
		// Written through the object manager as given; nothing here checks the color string's
		// format.
		mObjectMgr.setPropVal(this, "BorderColor", pBorderColor);
	}


	/**
	 * Gets the value of FontTitleColor
	 */
	public String getFontTitleColor()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "FontTitleColor");
		return retValue;
	}

	/**
	 * Sets the value of FontTitleColor
	 */
	public void setFontTitleColor(String pFontTitleColor)
	{
		mObjectMgr.setPropVal(this, "FontTitleColor", pFontTitleColor);
	}


	/**
	 * Gets the value of ModelDiagram
	 */
	public ModelDiagram getModelDiagram()
	{
		// Reads the same ModelDiagramOwnsEntityShapes reference that getOwner returns, but typed
		// as ModelDiagram.
		ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsEntityShapes", this);
		return retValue;
	}

	/**
	 * Gets the value of Entity
	 */
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityShapeReferencesEntity", this);
		return retValue;
	}

	/**
	 * Sets the value of Entity
	 */
	public void setEntity(Entity toObject)
	{
		// No null check here; while the link reads back as null, the computed getters below return
		// their fallbacks.
		mObjectMgr.setReference(this, "EntityShapeReferencesEntity", toObject);
		
	}

	/**
	 * Gets the list of candidates for Entity
	 */
	public Collection<?> getEntityCandidates()
	{
		// The candidate set comes from the object manager for the EntityShapeReferencesEntity
		// link, not from this class.
		Collection<?> retList = mObjectMgr.getCandidateObjects("EntityShapeReferencesEntity", this);
		return retList;
	}

	@ComputedProperty(dependencies = { "entity.label" }) 
	public String getDisplayName()
	{
		String retval = "";
		// The fallback is built first, e.g. "EntityShape - " followed by the ID value's string
		// form, and is returned only when no Entity is linked.
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		Entity ent =getEntity();
		if(ent !=null){
			// With an Entity linked, its label is returned as is, including when that label is
			// null.
			return ent.getLabel();
		}
		return retval;
	}
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
	public String toString()
	{
		// The text follows the linked entity's label, so it changes whenever the Entity link
		// changes.
		return getDisplayName();
	}
	public com.drarara.commons.mda.core.RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}
	public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
	{
		// Same reference as getModelDiagram, cast to IDomainSubject for callers that work with
		// owners.
		return (com.drarara.commons.mda.domainsubject.IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsEntityShapes", this);		
	}
	  @ComputedProperty(dependencies = "entity.allAttributes")
	  public List<AbstractAttribute> getAllAttributes() {
	      final Entity ent = getEntity();
	      // Delegates to the linked Entity; with none, returns the immutable
	      // Collections.emptyList() rather than null.
	      if(ent != null) return getEntity().getAllAttributes();
	      else return Collections.emptyList();
	  }
	  @ComputedProperty(dependencies = "entity.declaredAttributes")
	  public List<AbstractAttribute> getDeclaredAttributes() {
	      final Entity ent = getEntity();
	      if(ent != null) return getEntity().getDeclaredAttributes();
	     else return Collections.emptyList();
	  }
	  
	  @ComputedProperty(dependencies = "entity.name") 
	  public String getName() {
			final Entity ent = getEntity();
			// Empty string, not null, when no Entity is linked; getLabel below does the same.
			if(ent != null) return getEntity().getName();
			else return "";
		}
		@ComputedProperty(dependencies = "entity.label") 
		public String getLabel()
		{
			final Entity ent = getEntity();
			if(ent != null) return getEntity().getLabel();
		     else return "";
			
		}
		

		
		@ComputedProperty(dependencies = "entity.parentEntity")
		public Entity getParentEntity() {
			final Entity ent = getEntity();
			// Unlike the string getters, this returns null when no Entity is linked.
			if(ent != null) return ent.getParentEntity();
			else return null;
	     
		}
}

/*
 * Places an Entity on a ModelDiagram that owns it. Its only stored properties are a border colour
 * and a title font colour. Its name, label, parent entity, attribute lists and display name are
 * computed from the referenced Entity. Each of these is annotated with the entity path it reads
 * and has a fallback for when no entity is linked. All reads and writes go through the ObjMgr
 * field inherited from AbstractShape.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class EntityShape extends AbstractShape implements IDomainSubject
{
    protected EntityShape(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
       super(dummyForConstructorUniqueSignature, pObjectMgr);
    }
    	
	/**
	 * The base constructor runs first; the diagram ownership relation is then written under the
	 * name that getModelDiagram and getOwner read back.
	 */
	EntityShape(ObjMgr pObjectMgr, ModelDiagram pModelDiagram)
	{
		super(pObjectMgr);
		
		// Set references if needed
		mObjectMgr.setReference(this,"ModelDiagramOwnsEntityShapes", pModelDiagram);
	}
    

	
	public UUID getInternalID() 
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this,"InternalID");
		return retValue;
	}

	public Long getInternalBranchID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this,"InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() 
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this,"InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"InternalUpdateUser");
		return retValue;
	}

	public String getBorderColor() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"BorderColor");
		return retValue;
	}

	public void setBorderColor(String pBorderColor) 
	{
		mObjectMgr.setPropVal(this,"BorderColor",pBorderColor);
	}

	public String getFontTitleColor() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"FontTitleColor");
		return retValue;
	}

	public void setFontTitleColor(String pFontTitleColor) 
	{
		mObjectMgr.setPropVal(this,"FontTitleColor",pFontTitleColor);
	}

	public ModelDiagram getModelDiagram()
	{
		ModelDiagram retValue = (ModelDiagram) mObjectMgr.getReferencedObject("ModelDiagramOwnsEntityShapes", this);
		return retValue;
	}
	
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityShapeReferencesEntity", this);
		return retValue;
	}

	public void setEntity(Entity toObject)
	{
		mObjectMgr.setReference(this,"EntityShapeReferencesEntity", toObject);
	}
	/**
	 * Candidates are whatever the manager offers for the relation that setEntity writes; the cast
	 * is unchecked.
	 */
	public Collection<Entity> getEntityCandidates()
	{
		Collection<Entity> retList = (Collection<Entity>) mObjectMgr.getCandidateObjects("EntityShapeReferencesEntity", this);
		return retList;
	}


	/**
	 * With an entity linked, the result is the entity's label unchanged, so a null label gives
	 * null. Without one, it is the class name and ID, such as "EntityShape - " followed by the ID
	 * text.
	 */
	@ComputedProperty(dependencies={"entity.label"})
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		Entity ent = getEntity();
		if (ent != null)
			return ent.getLabel();
		return retval;
	}
	
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
    public String toString()
    {
        return getDisplayName();
    }
	
	public RealmID getRealmID() 
    {
    	return mObjectMgr.getRealmID();
    }
	
	/** domain subject implementation
	*/
	
	@Override
	public IDomainSubject getOwner()
	{
		// Uses the same relation as getModelDiagram, so the owning diagram is the domain owner.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelDiagramOwnsEntityShapes", this);
	}
	
	/**
	 * Passes the entity's list straight through; with no entity, Collections.emptyList() returns
	 * an immutable list, so callers must not add to it.
	 */
	@ComputedProperty(dependencies={"entity.allAttributes"})
	public List<AbstractAttribute> getAllAttributes(){
		Entity ent = getEntity();
		if (ent != null) {
			return this.getEntity().getAllAttributes();
		}
		// return an empty list to be be computed
		return Collections.emptyList();
	}
	
	/**
	 * Same fallback as getAllAttributes: the entity's declared list, or an immutable empty list
	 * when no entity is linked.
	 */
	@ComputedProperty(dependencies={"entity.declaredAttributes"})
	public List<AbstractAttribute> getDeclaredAttributes(){
		Entity ent = getEntity();
		if (ent != null) {
			return this.getEntity().getDeclaredAttributes();
		}
		// return an empty list to be be computed
		return Collections.emptyList();
	}
	
	/**
	 * Falls back to an empty string rather than null, so callers can use the name without a null
	 * check.
	 */
	@ComputedProperty(dependencies={"entity.name"})
	public String getName(){
		Entity ent = getEntity();
		if (ent != null) {
			return this.getEntity().getName();
		}
		return "";
	}
	
	/**
	 * Same rule as getName, but reads the label; getDisplayName reads the same property.
	 */
	@ComputedProperty(dependencies={"entity.label"})
	public String getLabel(){
		Entity ent = getEntity();
		if (ent != null) {
			return this.getEntity().getLabel();
		}
		return "";
	}
	
	/**
	 * Unlike the string getters, this returns null when no entity is linked, so callers must check
	 * for it.
	 */
	@ComputedProperty(dependencies={"entity.parentEntity"})
	public Entity getParentEntity(){
		Entity ent = getEntity();
		if (ent != null) {
			return ent.getParentEntity();
		}
		return null;
	}

}

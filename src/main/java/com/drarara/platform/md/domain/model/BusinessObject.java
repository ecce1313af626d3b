/*
 * Holds a business object whose properties and references are kept in an ObjMgr under string keys.
 * The object owns a set of BOEntities and references one of them as the root. Entities reachable
 * from that root through transitions count as the reachable part, found by a depth-first walk.
 * That walk feeds the methods that report or remove unreachable entities and collect involved
 * entities. With autoCalc on, setting the root copies its entity's name and label, and each of
 * those setters then fills the next value in turn.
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
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BusinessObject implements IDomainSubject
{
    protected ObjMgr  mObjectMgr;
    /**
     * Plain field, false by default; when true it enables the name, label and plural-label cascade
     * in the setters.
     */
    private boolean mAutoCalc = false;
 
    protected BusinessObject(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }
    /**
     * Registers first and then links the owning model; unlike BusinessObjectView, no default
     * properties are written.
     */
    BusinessObject(ObjMgr pObjectMgr,Model pModel)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setReference(this,"ModelOwnsBusinessObjects",pModel);
    }

    public UUID getInternalID()
    {
        UUID retValue=(UUID)mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }
  
    public Long getInternalBranchID()
    {
        Long retValue=(Long)mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }
  
    public Long getInternalFromEdition()
    {
        Long retValue=(Long)mObjectMgr.getPropVal(this,"InternalFromEdition");
        return retValue;
    }
  
    public Long getInternalToEdition()
    {
        Long retValue=(Long)mObjectMgr.getPropVal(this,"InternalToEdition");
        return retValue;
    }
  
    public Long getInternalRevisionID()
    {
        Long retValue=(Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }
  
    public Date getInternalCreationDate()
    {
        Date retValue=(Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }
  
    public Date getInternalUpdateDate()
    {
        Date retValue=(Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }
  
    public String getInternalCreationUser()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }
  
    public String getInternalUpdateUser()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }
  
    public String getName()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"Name");
        return retValue;
    }
    public void setName(String pName)
    {
        // With autoCalc on, setName("x") calls setLabel with the label derived from "x", and
        // setLabel in turn copies that same text into the plural label.
        if (isAutoCalc()) 
        {
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) this.setLabel(label);
        }
        mObjectMgr.setPropVal(this,"Name",pName);
    }

    public String getLabel()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"Label");
        return retValue;
    }
    public void setLabel(String pLabel)
    {
        // With autoCalc on, the plural label receives exactly the label text, with no plural form
        // computed here.
        if (isAutoCalc()) 
		{
            this.setPluralLabel(pLabel);
        }
        mObjectMgr.setPropVal(this,"Label",pLabel);
    }

    public String getPluralLabel()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"PluralLabel");
        return retValue;
    }
    public void setPluralLabel(String pPluralLabel)
    {
        mObjectMgr.setPropVal(this,"PluralLabel",pPluralLabel);
    }

    public String getDescription()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"Description");
        return retValue;
    }
    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this,"Description",pDescription);
    }

    public String getFilter()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"Filter");
        return retValue;
    }
    public void setFilter(String pFilter)
    {
        mObjectMgr.setPropVal(this,"Filter",pFilter);
    }

	public Model getModel() 
	{
		Model retValue=(Model)mObjectMgr.getReferencedObject("ModelOwnsBusinessObjects", this);
		return retValue;
      }

	 public BOEntity addBOEntity() 
	{
        BOEntity child = new BOEntity(mObjectMgr,this);
        return child;
      }
		 
    public void removeBOEntity(BOEntity child)
	{
        // Removes only an entity owned by this exact instance; null or foreign entities are
        // ignored.
        if(child!=null && child.getBusinessObject() == this)
           mObjectMgr.removeObject(child);
    }

	public Collection<BOEntity> getBOEntities() 
	{
        Collection<BOEntity> retList = mObjectMgr.getReferencingObjects(
            "BusinessObjectOwnsBOEntities", this);
        return retList;
      }
	      
    
	public Collection<BusinessObjectView> getUsedInBOViews() 
	{
        Collection<BusinessObjectView> retList = mObjectMgr.getReferencingObjects(
            "BusinessObjectViewReferencesBusinessObject", this);
        return retList;
      }
	    
    public BOEntity getRootBOEntity() 
	{
		BOEntity retValue=(BOEntity)mObjectMgr.getReferencedObject("BusinessObjectReferencesRootBOEntity", this);
		return retValue;
      }
    public void setRootBOEntity(BOEntity toObject)
    {		
		// Name and label are inherited from root BOEntity
		if(this.isAutoCalc()){
			if (toObject!=null && toObject.getEntity()!=null ) {
				setName(toObject.getEntity().getName());
                setLabel(toObject.getEntity().getLabel());
			}
		}
		// The reference is stored even for null. Views built on this object are not resynchronized
		// here.
		mObjectMgr.setReference(this, "BusinessObjectReferencesRootBOEntity",toObject);		
	}
	
	public Collection<?> getRootBOEntityCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("BusinessObjectReferencesRootBOEntity", this);
		return retList;
	}
	
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
        return retval;
    }

    public IDValue getIDValue() 
    {
        return mObjectMgr.getIDValue(this);
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
	public RealmID getRealmID() 
    {
        return mObjectMgr.getRealmID();
    }
    
    /*
     * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
     */
    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsBusinessObjects", this);
    }
    
    /**
     * @param pAutoCalc the autoCalc to set
     */
    public void setAutoCalc(boolean pAutoCalc)
    {
        mAutoCalc = pAutoCalc;
    }
    /**
     * @return the autoCalc
     */
    public boolean isAutoCalc()
    {
        return mAutoCalc;
    }
    
    public BOEntity addBOEntity(String pName, Entity pEntity)
    {
        // Creates the entity owned by this object, then assigns the entity and finally the name.
        BOEntity boEntity = this.addBOEntity();
        boEntity.setEntity(pEntity);
        boEntity.setName(pName);
        return boEntity;
    }
    
    public boolean hasUnreachableBOEntities()
    {
        return !getUnreachableBOEntities().isEmpty();
    }
    
    public void removeUnreachableBOEntities()
    {
        // Iterates over a freshly built set, so removing entities inside the loop does not change
        // the collection being iterated. Without a root, every BO entity is removed.
        for(BOEntity boEntity: this.getUnreachableBOEntities())
        {
            removeBOEntity(boEntity);
        }
    }
    
    /**
     * @return the list of BO entities reachable from the Root BO entity by the
     *  navigation through all the transitions.
     *  Empty if there is no root BO Entity.
     */
    public Set<BOEntity> getReachableBOEntities()
    {
        Set<BOEntity> reachable = new HashSet<BOEntity>();
        computeReachableBOEntities(this.getRootBOEntity(), reachable);
        return reachable;
    }
    
    /**
     * @return the list of BO entities that are not reachable from
     * the Root BO Entity by the navigation through all the transitions.
     * By definition the Root BO Entity is reachable.
     * If there is no Root BO Entity, then all BO entities are unreachable
     */
    public Set<BOEntity> getUnreachableBOEntities()
    {
        // Takes a copy of all owned entities and subtracts the reachable ones; for entities R, A,
        // B with root R and a single transition R→A, the result is {B}.
        HashSet<BOEntity> unreachable = new HashSet<BOEntity>(this.getBOEntities());
        unreachable.removeAll(this.getReachableBOEntities());
        return unreachable;
    }

    private void computeReachableBOEntities(BOEntity pBOEntity, Set<BOEntity> pAlreadyReached){
        // Testing before adding stops revisits on cycles, and null transition targets are skipped;
        // recursion depth grows with the longest chain of transitions.
        if (pBOEntity == null || pAlreadyReached.contains(pBOEntity)) {
            return;
        }
        pAlreadyReached.add(pBOEntity);
        for (BOTransition tr : pBOEntity.getTransitions()) {
            computeReachableBOEntities(tr.getTargetBOEntity(), pAlreadyReached);
        }
    }
    
    public BOEntity getBOEntityByName(String pName)
    {
        for(BOEntity e : this.getBOEntities())
        {
            // A null name throws NullPointerException here; otherwise the first match in
            // collection order wins.
            if(pName.equals(e.getName()))
            {
                return e;
            }
        }
        return null;
    }

    public Set<Entity> getInvolvedEntities(boolean includeUnreachables)
    {
        // A set, so an entity used by several BO entities appears once; a BO entity without an
        // entity adds null, which HashSet allows.
        Set<Entity> entities = new HashSet<Entity>();
        Collection<BOEntity> boEntities;
        if (includeUnreachables)
        {
            boEntities = getBOEntities();            
        }
        else
        {
            boEntities = getReachableBOEntities();
        }
        for (BOEntity boEntity : boEntities)
        {
            entities.add(boEntity.getEntity());
        }
        return entities;
    }

}

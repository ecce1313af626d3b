/*
 * Holds a business object view whose properties and references live entirely in an ObjMgr, which
 * each accessor reads or writes by passing this object and a string key. The view mirrors the
 * entity graph of its referenced BusinessObject, using one view entity per BOEntity and one view
 * transition per BOTransition. synchronize walks that graph from the root BOEntity through its
 * transitions. On the way it reuses existing view children keyed by the model object they point at
 * and creates the missing ones. Children the walk did not reach are removed at the end. The only
 * state outside the manager is the autoCalc flag, which controls whether setName also fills in the
 * label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BusinessObjectView implements IDomainSubject
{
    /**
     * Backing store for every property and relation of this view; all getters, setters and child
     * collections go through it with string keys.
     */
    protected ObjMgr  mObjectMgr;
    /**
     * Held in a plain field rather than through the object manager, and starts as false; when
     * true, setName also derives the label.
     */
    private boolean mAutoCalc=false;
 
    /**
     * Only stores the manager: unlike the other constructor it neither registers this object nor
     * writes the default properties or the owning application.
     */
    protected BusinessObjectView(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }
    /**
     * Registers the object before writing to it, so the defaults and the owner reference are set
     * on an object the manager already knows. The defaults are to display all records on open,
     * with no search on open, and the view visible.
     */
    BusinessObjectView(ObjMgr pObjectMgr,Application pApplication)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this,"OnOpenBehavior",OnOpenBehavior.DISPLAY_ALL_RECORDS);
		mObjectMgr.setPropVal(this,"UseSearchOnOpen",false);
		mObjectMgr.setPropVal(this,"Visible",true);
        mObjectMgr.setReference(this,"ApplicationOwnsBusinessObjectViews",pApplication);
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
    /**
     * With autoCalc on, the label is derived from the new name through NameUtil before the name is
     * stored; a null label result leaves the current label unchanged.
     */
    public void setName(String pName)
    {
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
        mObjectMgr.setPropVal(this,"Label",pLabel);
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

	public OnOpenBehavior getOnOpenBehavior()
    {
        OnOpenBehavior retValue=(OnOpenBehavior)mObjectMgr.getPropVal(this,"OnOpenBehavior");
        return retValue;
    }
    public void setOnOpenBehavior(OnOpenBehavior pOnOpenBehavior)
    {
        mObjectMgr.setPropVal(this,"OnOpenBehavior",pOnOpenBehavior);
    }

    public String getRequiredRoleName()
    {
        String retValue=(String)mObjectMgr.getPropVal(this,"RequiredRoleName");
        return retValue;
    }
    public void setRequiredRoleName(String pRequiredRoleName)
    {
        mObjectMgr.setPropVal(this,"RequiredRoleName",pRequiredRoleName);
    }

    public boolean isUseSearchOnOpen()
    {
        // The stored Boolean is unboxed, so a null property value throws NullPointerException;
        // only the second constructor writes a default for it.
        boolean retValue=(Boolean)mObjectMgr.getPropVal(this,"UseSearchOnOpen");
        return retValue;
    }
    public void setUseSearchOnOpen(boolean pUseSearchOnOpen)
    {
        mObjectMgr.setPropVal(this,"UseSearchOnOpen",pUseSearchOnOpen);
    }

    public boolean isVisible()
    {
        // Unboxed like UseSearchOnOpen above; a null value throws NullPointerException.
        boolean retValue=(Boolean)mObjectMgr.getPropVal(this,"Visible");
        return retValue;
    }
    public void setVisible(boolean pVisible)
    {
        mObjectMgr.setPropVal(this,"Visible",pVisible);
    }

	public Application getApplication() 
	{
		Application retValue=(Application)mObjectMgr.getReferencedObject("ApplicationOwnsBusinessObjectViews", this);
		return retValue;
      }

	 /**
	  * The child is created with this view passed as its parent; boViewEntity and syncBOEntity set
	  * its BOEntity right after creating it.
	  */
	 public BOViewEntity addBOViewEntity() 
	{
        BOViewEntity child = new BOViewEntity(mObjectMgr,this);
        return child;
      }
		 
    public void removeBOViewEntity(BOViewEntity child)
	{
        // Removes only a child whose parent is this very instance, compared by reference; null or
        // foreign children are ignored without error.
        if(child!=null && child.getBusinessObjectView() == this)
           mObjectMgr.removeObject(child);
    }

	public Collection<BOViewEntity> getBOViewEntities() 
	{
        Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects(
            "BusinessObjectViewOwnsBOViewEntities", this);
        return retList;
      }
	      
	 public BOViewTransition addBOViewTransition() 
	{
        BOViewTransition child = new BOViewTransition(mObjectMgr,this);
        return child;
      }
		 
    public void removeBOViewTransition(BOViewTransition child)
	{
        if(child!=null && child.getBusinessObjectView() == this)
           mObjectMgr.removeObject(child);
    }

	public Collection<BOViewTransition> getBOViewTransitions() 
	{
        Collection<BOViewTransition> retList = mObjectMgr.getReferencingObjects(
            "BusinessObjectViewOwnsBOViewTransitions", this);
        return retList;
      }
	      
	public Collection<DETaskBOView> getUsedInDataEntryTasks() 
	{
        Collection<DETaskBOView> retList = mObjectMgr.getReferencingObjects(
            "DETaskBOViewReferencesBOView", this);
        return retList;
      }
	    
	public Collection<DataEntryWorkflowBOView> getUsedInDataEntryWorkflows() 
	{
        Collection<DataEntryWorkflowBOView> retList = mObjectMgr.getReferencingObjects(
            "DataEntryWorkflowBOViewReferencesBOView", this);
        return retList;
      }
	    
	public Collection<ReferenceAttributeNavigationConfig> getReferenceAttributeNavigationConfigs() 
	{
        Collection<ReferenceAttributeNavigationConfig> retList = mObjectMgr.getReferencingObjects(
            "ReferenceAttributeNavigationConfigReferencesBusinessObjectView", this);
        return retList;
      }
	    
	public BusinessObject getBusinessObject() 
	{
		BusinessObject retValue=(BusinessObject)mObjectMgr.getReferencedObject("BusinessObjectViewReferencesBusinessObject", this);
		
		return retValue;
      }

    /**
     * Every reassignment resynchronizes the view children with the new business object. For
     * example, setting null leaves synchronize with nothing to walk, so all existing view entities
     * and transitions are removed.
     */
    public void setBusinessObject(BusinessObject toObject)
    {
        mObjectMgr.setReference(this, "BusinessObjectViewReferencesBusinessObject", toObject);
        this.synchronize();
    }
	
	public Collection<?> getBusinessObjectCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("BusinessObjectViewReferencesBusinessObject", this);
		return retList;
	}
	
	public AppFolder getFolder() 
	{
		AppFolder retValue=(AppFolder)mObjectMgr.getReferencedObject("BusinessObjectViewReferencesFolder", this);
		
		return retValue;
      }

	/**
	 * Unlike setBusinessObject, changing the folder triggers no resynchronization.
	 */
	public void setFolder(AppFolder toObject)
	{
	
		
		mObjectMgr.setReference(this, "BusinessObjectViewReferencesFolder",toObject);
		
	}
	
	public Collection<?> getFolderCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("BusinessObjectViewReferencesFolder", this);
		return retList;
	}
	
    @Override
    @ComputedProperty(dependencies={"name"})
    public String getDisplayName()
    {
        String retval = "";
        retval = getName();
        // A null name is shown as "<UNKNOWN_NAME>", so display names and toString never return
        // null.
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
        // Reads the same owning relation as getApplication, typed as IDomainSubject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("ApplicationOwnsBusinessObjectViews", this);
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

    /**
     * Returns the view entity of the given BO entity, creating it if needed.
     */
    public BOViewEntity boViewEntity(BOEntity boEntity)
    {
        // A null entity fails here instead of returning null as getBOViewEntity would.
        Assert.assertArgumentNotNull(boEntity, "boEntity");
        BOViewEntity boViewEntity = this.getBOViewEntity(boEntity);
        if (boViewEntity == null)
        {
            BOViewEntity bov = addBOViewEntity();
            bov.setBOEntity(boEntity);
            boViewEntity = bov;
        }
        return boViewEntity;
    }

    /**
     * Scans every view entity in turn and returns the first one whose BOEntity equals the
     * argument; the lookup cost grows with the number of view entities.
     */
    BOViewEntity getBOViewEntity(BOEntity boEntity)
    {
        if (boEntity == null)
        {
            return null;
        }
        for (BOViewEntity bov : getBOViewEntities())
        {
            if (boEntity.equals(bov.getBOEntity()))
            {
                return bov;
            }
        }
        return null;
    }

    public boolean hasBOViewEntity(BOEntity pEntity)
    {
        if(getBOViewEntity(pEntity)!=null)
        {
            return true;
        }
        return false;
    }
    
    
    public boolean hasBOViewTransition(BOTransition transition)
    {
        if(getBOViewTransition(transition)!=null)
        {
            return true;
        }
        return false;
    }

    /**
     * Same first-match linear scan as getBOViewEntity, over view transitions and compared by
     * equals.
     */
    BOViewTransition getBOViewTransition(BOTransition pTransition)
    {
        if (pTransition != null)
        {
            for (BOViewTransition view : getBOViewTransitions())
            {
                if (pTransition.equals(view.getBOTransition()))
                {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Worked example: the view holds entities for A and B, and the business object's root A has
     * one transition to C. The walk claims A, creates C and creates that transition's view. B is
     * left over in the map and is removed. With no business object, nothing is claimed and every
     * child is removed.
     */
    public void synchronize()
    {
        BusinessObject bo = this.getBusinessObject();
        // Keyed by BOEntity, so if two view entities point at the same BOEntity, only the last one
        // put stays in the map to be reused or removed.
        Map<BOEntity, BOViewEntity> oldBOViewEntities = new HashMap<BOEntity, BOViewEntity>();
        for (BOViewEntity viewEntity : this.getBOViewEntities())
        {
            oldBOViewEntities.put(viewEntity.getBOEntity(), viewEntity);
        }

        Map<BOTransition, BOViewTransition> oldBOViewTransition = new HashMap<BOTransition, BOViewTransition>();
        for (BOViewTransition viewTransition : this.getBOViewTransitions())
        {
            oldBOViewTransition.put(viewTransition.getBOTransition(), viewTransition);
        }

        // Records every BOEntity already visited, so cycles in the transitions stop the recursion
        // instead of looping forever.
        Set<BOEntity> processedEntities = new HashSet<BOEntity>();
        if (bo != null)
        {
            this.syncBOEntity(bo.getRootBOEntity(), oldBOViewEntities, oldBOViewTransition, processedEntities);
        }

        // Removal runs only after the full walk, because syncBOEntity claims reused children by
        // taking them out of these maps; whatever is left was not reached from the root.
        for (BOViewEntity entity : oldBOViewEntities.values())
        {
            this.removeBOViewEntity(entity);
        }

        for (BOViewTransition trans : oldBOViewTransition.values())
        {
            this.removeBOViewTransition(trans);
        }
    }

    private void syncBOEntity(BOEntity boEntity,
                Map<BOEntity, BOViewEntity> oldBoViewEntities,
                Map<BOTransition, BOViewTransition> oldBoViewTransitions,
                Set<BOEntity> pProcessedEntities)
    {
        // A null entity or one already in the processed set ends this branch; the add call both
        // tests and marks it in one step.
        if (boEntity == null)
        {
            return;
        }
        if (!pProcessedEntities.add(boEntity))
        {
            return;
        }
        // Removing from the old map claims the view entity, so the cleanup in synchronize will not
        // delete it.
        BOViewEntity viewEntity = oldBoViewEntities.remove(boEntity);
        if (viewEntity == null)
        {
            viewEntity = this.addBOViewEntity();
            viewEntity.setBOEntity(boEntity);
        }
        Entity entity = boEntity.getEntity();
        if (entity != null)
        {
            // Defaults from the entity are applied only where no form or table view is set yet, so
            // existing choices survive each resync.
            if (viewEntity.getFormView() == null)
            {
                viewEntity.setFormView(entity.getDefaultFormView());
            }
            if (viewEntity.getTableView() == null)
            {
                viewEntity.setTableView(entity.getDefaultTableView());
            }
        }
        
        // The transitions of each entity are handled once, because the entity itself is processed
        // once, even when several transitions lead to it.
        for (BOTransition trans : boEntity.getTransitions())
        {
            syncBOTransition(trans, oldBoViewEntities, oldBoViewTransitions, pProcessedEntities);
        }
    }
    
    /**
     * Returns null when there is no business object, no root BOEntity, or no view entity matching
     * that root yet.
     */
    @ComputedProperty(dependencies={"businessObject.rootBOEntity", "BOViewEntities"})
    public BOViewEntity getRootBOViewEntity()
    {
        if (getBusinessObject() != null)
        {
            BOEntity rootBOEntity = this.getBusinessObject().getRootBOEntity();
            if (rootBOEntity != null)
            {
                return getBOViewEntity(rootBOEntity);
            }
        }
        return null;
    }

    private void syncBOTransition 
    (
        BOTransition boTransition, Map<BOEntity, 
        BOViewEntity> oldBoViewEntities,
        Map<BOTransition, BOViewTransition> oldBoViewTransitions,
        Set<BOEntity> pProcessedEntities
    )
    {
        // A view transition is claimed or created even when the target is null; only the recursion
        // into the target is skipped.
        BOEntity targ = boTransition.getTargetBOEntity();
        BOViewTransition viewTrans = oldBoViewTransitions.remove(boTransition);
        if (viewTrans == null)
        {
            viewTrans = addBOViewTransition();
            viewTrans.setBOTransition(boTransition);
        }
        if (targ != null)
        {
            syncBOEntity(targ, oldBoViewEntities, oldBoViewTransitions, pProcessedEntities);
        }
    }

    /**
     * Returns an empty immutable set without a business object, and otherwise delegates with the
     * same reachability flag.
     */
    public Set<? extends Entity> getInvolvedEntities(boolean includeUnreachables)
    {
        if (getBusinessObject() == null)
        {
            return Collections.emptySet();
        }
        return getBusinessObject().getInvolvedEntities(includeUnreachables);
    }

}

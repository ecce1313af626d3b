/*
 * Models a transition belonging to a BOEntity, kept like the other domain objects as named
 * properties and references in the ObjMgr. The package constructor registers it, turns
 * UseCustomLabel off and links it to its owning BOEntity, which getParentBOEntity and getOwner
 * read back. Setting a reference fills in name and label from that reference while the name is
 * still blank. The candidate lists for the target entity and the reference are narrowed by
 * comparing them with the owning BOEntity's business object and entity hierarchy.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BOTransition implements IDomainSubject
{
    /**
     * Holds every property and link of this transition; there is no other state.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Only captures the manager, with no registration, default or owner link; the boolean is not
     * read.
     */
    protected BOTransition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    BOTransition(ObjMgr pObjectMgr, BOEntity pParentBOEntity)
    {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        // Default for the only primitive flag, which isUseCustomLabel unboxes and would fail on if
        // it had no value.
        mObjectMgr.setPropVal(this, "UseCustomLabel", false);

        // cross link
        mObjectMgr.setReference(this, "BOEntityOwnsTransitions", pParentBOEntity);
    }

    public UUID getInternalID()
    {
        
        
        
        UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        
        
        
        Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        
        
        
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        
        
        
        Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        
        
        
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        
        
        
        String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    public String getName()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "Name");
        
        return retValue;
    }

    public void setName(String pName)
    {
        
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    public String getLabel()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "Label");
        
        return retValue;
    }

    public void setLabel(String pLabel)
    {
        
        mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    public String getPluralLabel()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "PluralLabel");
        
        return retValue;
    }

    public void setPluralLabel(String pPluralLabel)
    {
        
        mObjectMgr.setPropVal(this, "PluralLabel", pPluralLabel);
    }

    public String getDescription()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "Description");
        
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public String getFilter()
    {
        
        String retValue = (String)mObjectMgr.getPropVal(this, "Filter");
        
        return retValue;
    }

    public void setFilter(String pFilter)
    {
        
        mObjectMgr.setPropVal(this, "Filter", pFilter);
    }

    /**
     * Stored as an Integer, so it may be null when never set.
     */
    public Integer getPosInParent()
    {
        
        Integer retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent");
        
        return retValue;
    }

    public void setPosInParent(Integer pPosInParent)
    {
        
        mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
    }

    public boolean isUseCustomLabel()
    {
        
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this, "UseCustomLabel");
        
        return retValue;
    }

    public void setUseCustomLabel(boolean pUseCustomLabel)
    {
        
        mObjectMgr.setPropVal(this, "UseCustomLabel", pUseCustomLabel);
    }

    public BOEntity getParentBOEntity()
    {

        // parent collection read property implementation
        
        BOEntity retValue = (BOEntity)mObjectMgr.getReferencedObject("BOEntityOwnsTransitions", this);
        
        return retValue;
    }

    /**
     * Reverse lookup of the view transitions whose reference points at this transition.
     */
    public Collection<BOViewTransition> getUsedInBOViewTransitions()
    {
        
        Collection<BOViewTransition> retList = mObjectMgr.getReferencingObjects("BOViewTransitionReferencesBOTransition", this);
        
        return retList;
    }


    public BOEntity getTargetBOEntity()
    {

        
        // reference for "targetBOEntity" read property implementation
        
        BOEntity retValue = (BOEntity)mObjectMgr.getReferencedObject("BOTransitionReferencesTargetBOEntity", this);
        
        return retValue;
    }

    public void setTargetBOEntity( BOEntity toObject )
    {
        
        // reference for "targetBOEntity" write property implementation
        
        mObjectMgr.setReference(this, "BOTransitionReferencesTargetBOEntity", toObject);
    }

    /**
     * Keeps only candidate entities that belong to the same business object as the owning
     * BOEntity; e.g. with the parent in business object X, candidates of X pass and those of any
     * other business object are dropped. Collecting into a HashSet drops the manager's ordering
     * and any duplicates.
     */
    public Collection<?> getTargetBOEntityCandidates()
    {
        
        // reference for "targetBOEntity" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOTransitionReferencesTargetBOEntity", this);
        Set<BOEntity> filteredSet = new HashSet<BOEntity>();
        for (Object object : retList) {			
            BOEntity boEntity = (BOEntity) object;
            // The owning BOEntity must be set whenever there is at least one candidate, otherwise
            // this chain throws a NullPointerException.
            BusinessObject myObj = getParentBOEntity()
                    .getBusinessObject();
            if (boEntity.getBusinessObject().equals(myObj)) {
                filteredSet.add(boEntity);
            }			
        }
        retList = filteredSet;

        
        return retList;
    }

    public Reference getReference()
    {

        
        // reference for "reference" read property implementation
        
        Reference retValue = (Reference)mObjectMgr.getReferencedObject("BOTransitionReferencesReference", this);
        
        return retValue;
    }

    /**
     * Only when a non-null reference is set and StringUtils.hasText finds no text in the current
     * name are the name and label copied from the reference's from role, the label taking its
     * plural label; an existing name leaves both untouched. The copy happens before the link is
     * written.
     */
    public void setReference( final Reference toObject )
    {
        
        // reference for "reference" write property implementation
        
        if(toObject != null && !StringUtils.hasText(this.getName())) {			
            this.setName(toObject.getFromRoleName());		
            this.setLabel(toObject.getFromRolePluralLabel());		
        }		
        mObjectMgr.setReference(this, "BOTransitionReferencesReference", toObject);
    }

    public Collection<?> getReferenceCandidates()
    {
        
        // reference for "reference" candidates implementation
        
        Collection<?> retList = mObjectMgr.getCandidateObjects("BOTransitionReferencesReference", this);
        // Keeps references whose target entity is the owning BOEntity's entity or one of its
        // ancestors; e.g. for an entity C whose parent is B whose parent is A, a reference to B
        // passes and one to an unrelated D is dropped.
        retList = ListUtil.filter(retList, new Predicate<Object>(){
            public boolean apply(Object pObject) {
                Reference ref = (Reference) pObject;
                // The reference 'to' entity must be the current entity or one of its parent entities
                return isInEntityHierarchy( ref.getToEntity(), getParentBOEntity().getEntity());
            }});

        
        return retList;
    }


    /**
     * A null name shows as "<UNKNOWN_NAME>"; an empty name is returned as it is.
     */
    @Override
    @ComputedProperty(dependencies = { "name" })
    public String getDisplayName()
    {
        // This is the computed property default implementation
        String retval="";
        retval = getName();		
        retval = (retval==null) ? "<UNKNOWN_NAME>" : retval;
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


    @Override
    public IDomainSubject getOwner()
    {
        return (IDomainSubject)mObjectMgr.getReferencedObject("BOEntityOwnsTransitions", this);
    }


    /**
     * Walks up from pE2 through getParentEntity until it reaches pE1 or runs out of parents, so it
     * returns true when pE1 is pE2 itself or one of its ancestors; the recursion depth equals the
     * number of ancestors visited.
     */
    private boolean isInEntityHierarchy(Entity pE1, Entity pE2) {
        if (pE2 == null) {
            return false;
        }
        if (pE1.equals(pE2)) {
            return true;
        }
        return isInEntityHierarchy(pE1, pE2.getParentEntity());
    }

}

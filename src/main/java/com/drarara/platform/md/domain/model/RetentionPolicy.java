/*
 * Stores a model's retention settings for four kinds of data (deletions, history, source data,
 * source errors), each as a type, a duration and a time unit held as ObjMgr properties. The
 * package-private constructor registers the object with ObjMgr, sets all four types to FOREVER and
 * attaches the owning Model. Per-entity rules are EntityRetention children found through
 * RetentionPolicyOwnsEntityRetentions: adding creates one with this policy passed in, removal only
 * deletes a child owned by this policy, and lookup by entity name walks that collection.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * Retention Policy of the model
 */
public class RetentionPolicy  implements IDomainSubject
{
    /**
     * Keeps only the ObjMgr reference: the object is not registered and no defaults or owner are
     * set, unlike the other constructor.
     */
    protected RetentionPolicy( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
        mObjectMgr = pObjectMgr;
    }

    RetentionPolicy(ObjMgr pObjectMgr, Model pModel)
    {
        mObjectMgr = pObjectMgr;
        // Registered before any setPropVal call; the four type defaults and the owner are then
        // written against the registered object.
        mObjectMgr.registerObject(this);
        // Only the type fields get defaults here; durations, units and description are not set by
        // this constructor.
        mObjectMgr.setPropVal(this, "DeletionsType" , RetentionType.FOREVER );
        mObjectMgr.setPropVal(this, "HistoryType" , RetentionType.FOREVER );
        mObjectMgr.setPropVal(this, "SourceDataType" , RetentionType.FOREVER );
        mObjectMgr.setPropVal(this, "SourceErrorsType" , RetentionType.FOREVER );
        mObjectMgr.setReference(this ,"ModelOwnsRetentionPolicy", pModel );
    }

    public UUID getInternalID()
    {
        // Audit getters read the named property from ObjMgr and cast it; nothing is held in a
        // field besides mObjectMgr.
        UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }

    public Long getInternalBranchID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }

    public Long getInternalEditionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");
        return retValue;
    }

    public Long getInternalRevisionID()
    {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate()
    {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser()
    {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }

    public String getDescription()
    {
        String retValue = (String)mObjectMgr.getPropVal(this,"Description");
        return retValue;
    }

    public void setDescription(String pDescription)
    {
        mObjectMgr.setPropVal(this, "Description" , pDescription );
    }

    /**
     * The duration is a boxed Integer read as stored; it pairs with DeletionsUnit and
     * DeletionsType, which are separate properties and are not checked against each other here.
     */
    public Integer getDeletionsDuration()
    {
        Integer retValue = (Integer)mObjectMgr.getPropVal(this,"DeletionsDuration");
        return retValue;
    }

    public void setDeletionsDuration(Integer pDeletionsDuration)
    {
        mObjectMgr.setPropVal(this, "DeletionsDuration" , pDeletionsDuration );
    }

    public RetentionType getDeletionsType()
    {
        RetentionType retValue = (RetentionType)mObjectMgr.getPropVal(this,"DeletionsType");
        return retValue;
    }

    public void setDeletionsType(RetentionType pDeletionsType)
    {
        mObjectMgr.setPropVal(this, "DeletionsType" , pDeletionsType );
    }

    /**
     * Time unit for the retention duration
     */
    public RetentionTimeUnit getDeletionsUnit()
    {
        RetentionTimeUnit retValue = (RetentionTimeUnit)mObjectMgr.getPropVal(this,"DeletionsUnit");
        return retValue;
    }

    /**
     * Time unit for the retention duration
     */
    public void setDeletionsUnit(RetentionTimeUnit pDeletionsUnit)
    {
        mObjectMgr.setPropVal(this, "DeletionsUnit" , pDeletionsUnit );
    }

    public Integer getHistoryDuration()
    {
        Integer retValue = (Integer)mObjectMgr.getPropVal(this,"HistoryDuration");
        return retValue;
    }

    public void setHistoryDuration(Integer pHistoryDuration)
    {
        mObjectMgr.setPropVal(this, "HistoryDuration" , pHistoryDuration );
    }

    public RetentionType getHistoryType()
    {
        RetentionType retValue = (RetentionType)mObjectMgr.getPropVal(this,"HistoryType");
        return retValue;
    }

    public void setHistoryType(RetentionType pHistoryType)
    {
        mObjectMgr.setPropVal(this, "HistoryType" , pHistoryType );
    }

    /**
     * Time unit for the retention duration
     */
    public RetentionTimeUnit getHistoryUnit()
    {
        RetentionTimeUnit retValue = (RetentionTimeUnit)mObjectMgr.getPropVal(this,"HistoryUnit");
        return retValue;
    }

    /**
     * Time unit for the retention duration
     */
    public void setHistoryUnit(RetentionTimeUnit pHistoryUnit)
    {
        mObjectMgr.setPropVal(this, "HistoryUnit" , pHistoryUnit );
    }

    /**
     * Same pattern as deletions: duration, type and unit are independent properties for source
     * data.
     */
    public Integer getSourceDataDuration()
    {
        Integer retValue = (Integer)mObjectMgr.getPropVal(this,"SourceDataDuration");
        return retValue;
    }

    public void setSourceDataDuration(Integer pSourceDataDuration)
    {
        mObjectMgr.setPropVal(this, "SourceDataDuration" , pSourceDataDuration );
    }

    public RetentionType getSourceDataType()
    {
        RetentionType retValue = (RetentionType)mObjectMgr.getPropVal(this,"SourceDataType");
        return retValue;
    }

    public void setSourceDataType(RetentionType pSourceDataType)
    {
        mObjectMgr.setPropVal(this, "SourceDataType" , pSourceDataType );
    }

    /**
     * Time unit for the retention duration
     */
    public RetentionTimeUnit getSourceDataUnit()
    {
        RetentionTimeUnit retValue = (RetentionTimeUnit)mObjectMgr.getPropVal(this,"SourceDataUnit");
        return retValue;
    }

    /**
     * Time unit for the retention duration
     */
    public void setSourceDataUnit(RetentionTimeUnit pSourceDataUnit)
    {
        mObjectMgr.setPropVal(this, "SourceDataUnit" , pSourceDataUnit );
    }

    public Integer getSourceErrorsDuration()
    {
        Integer retValue = (Integer)mObjectMgr.getPropVal(this,"SourceErrorsDuration");
        return retValue;
    }

    public void setSourceErrorsDuration(Integer pSourceErrorsDuration)
    {
        mObjectMgr.setPropVal(this, "SourceErrorsDuration" , pSourceErrorsDuration );
    }

    public RetentionType getSourceErrorsType()
    {
        RetentionType retValue = (RetentionType)mObjectMgr.getPropVal(this,"SourceErrorsType");
        return retValue;
    }

    public void setSourceErrorsType(RetentionType pSourceErrorsType)
    {
        mObjectMgr.setPropVal(this, "SourceErrorsType" , pSourceErrorsType );
    }

    /**
     * Time unit for the retention duration
     */
    public RetentionTimeUnit getSourceErrorsUnit()
    {
        RetentionTimeUnit retValue = (RetentionTimeUnit)mObjectMgr.getPropVal(this,"SourceErrorsUnit");
        return retValue;
    }

    /**
     * Time unit for the retention duration
     */
    public void setSourceErrorsUnit(RetentionTimeUnit pSourceErrorsUnit)
    {
        mObjectMgr.setPropVal(this, "SourceErrorsUnit" , pSourceErrorsUnit );
    }

    Model getModel()
    {
        // Package-private; callers outside the package reach the owning model only through
        // getOwner, which reads the same association.
        Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsRetentionPolicy", this);
        return retValue;
    }

    public EntityRetention addEntityRetention()
    {
        // The child is created with this policy passed to its constructor and no entity set; the
        // overload taking an Entity also sets it.
        EntityRetention child = new EntityRetention(mObjectMgr, this );
        return child;
    }

    public void removeEntityRetention(EntityRetention child)
    {
        // Ignores null and children owned by another policy, so a foreign EntityRetention is never
        // removed through this policy.
        if( child != null && child.getRetentionPolicy() == this)
        {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<EntityRetention> getEntityRetentions()
    {
        // Returns the objects that point at this policy through the ownership association, as
        // ObjMgr supplies them.
        Collection<EntityRetention> retList = mObjectMgr.<EntityRetention>getReferencingObjects("RetentionPolicyOwnsEntityRetentions", this);
        return retList;
    }

    public String getDisplayName()
    {
        String retval = "";

        // This class-name-and-ID string is overwritten on the next line, so the result is always
        // the fixed label Retention Policies.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
        retval = "Retention Policies";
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

    public IDomainSubject getOwner()
    {
        return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsRetentionPolicy", this );
    }

    /**
     * Object manager holding every property and association of this policy; set by both
     * constructors.
     */
    protected ObjMgr mObjectMgr;

    /**
     * returns the EntityRetention of the entity with the given name
     * returns null if no EntityRetention exists for the given entity
     * @param pEntityName
     * @return an EntityRetention or null
     */
    public EntityRetention getEntityRetention(String pEntityName)
    {
        // Linear scan returning the first child whose entity name equals pEntityName, skipping
        // children with no entity; with retentions for Customer and Order, asking for Order
        // returns the second and asking for Product returns null.
        EntityRetention retval = null;
        Collection<EntityRetention> retList= getEntityRetentions();
        for(EntityRetention ent : retList)
        {
            if( ent.getEntity() != null && ent.getEntity().getName().equals(pEntityName) )
            {
                retval=ent;
                break;
            }
        }
        return retval;
    }

    public EntityRetention addEntityRetention(final Entity entity) {
        // The child is created first and its entity set afterwards, so between the two calls it
        // has no entity and getEntityRetention would skip it.
        EntityRetention er = this.addEntityRetention();
        er.setEntity(entity);
        return er;

    }


}

/*
 * Holds the retention settings that a RetentionPolicy keeps for one Entity. There are four
 * categories (deletions, history, source data, source errors), and each has a duration, a type and
 * a time unit. The class keeps no values in fields of its own: every property and reference is
 * read and written through the ObjMgr by a string name, and the result is cast to the expected
 * type. The package-private constructor registers the object, sets all four types to DEFAULT and
 * links the owning policy. getOwner and getRetentionPolicy both read that same ownership relation
 * back.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class EntityRetention implements IDomainSubject
{
	/**
	 * The single handle to this object's state; every accessor below passes this object and a
	 * property or relation name to it.
	 */
	protected  ObjMgr mObjectMgr;
	
    /**
     * The boolean only makes this signature distinct; unlike the constructor below, it neither
     * registers the object, sets defaults nor links a policy, so those steps are left to whoever
     * uses it.
     */
    protected EntityRetention(boolean dummyForConstructorUniqueSignature,ObjMgr pObjectMgr)
    {
       mObjectMgr = pObjectMgr;
       
    }
    	
	EntityRetention(ObjMgr pObjectMgr, RetentionPolicy pRetentionPolicy)
	{
		mObjectMgr = pObjectMgr;
				// Registration comes first, so the four type defaults and the policy link that
				// follow are written for an object the manager already holds; durations and units
				// are not initialised here.
				mObjectMgr.registerObject(this);
						// Init properties if needed
		mObjectMgr.setPropVal(this,"DeletionsType",EntityRetentionType.DEFAULT);
		mObjectMgr.setPropVal(this,"HistoryType",EntityRetentionType.DEFAULT);
		mObjectMgr.setPropVal(this,"SourceDataType",EntityRetentionType.DEFAULT);
		mObjectMgr.setPropVal(this,"SourceErrorsType",EntityRetentionType.DEFAULT);

		// Set references if needed
		mObjectMgr.setReference(this,"RetentionPolicyOwnsEntityRetentions", pRetentionPolicy);
	}
   

	
	/**
	 * The Internal* values have no setters in this class, so they can only be read here; each cast
	 * assumes the manager stores that name with exactly this type, else a ClassCastException is
	 * thrown.
	 */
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

	public String getPluralLabel() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"PluralLabel");
		return retValue;
	}

	public void setPluralLabel(String pPluralLabel) 
	{
		mObjectMgr.setPropVal(this,"PluralLabel",pPluralLabel);
	}

	public String getDescription() 
	{
		String retValue = (String) mObjectMgr.getPropVal(this,"Description");
		return retValue;
	}

	public void setDescription(String pDescription) 
	{
		mObjectMgr.setPropVal(this,"Description",pDescription);
	}

	/**
	 * Each category pairs a duration with a unit, for example 30 with a day-like unit; neither is
	 * set at construction, so both read whatever the manager holds for an unset property.
	 */
	public Integer getDeletionsDuration() 
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,"DeletionsDuration");
		return retValue;
	}

	public void setDeletionsDuration(Integer pDeletionsDuration) 
	{
		mObjectMgr.setPropVal(this,"DeletionsDuration",pDeletionsDuration);
	}

	/**
	 * Starts as DEFAULT because the constructor writes that value for all four *Type properties.
	 */
	public EntityRetentionType getDeletionsType() 
	{
		EntityRetentionType retValue = (EntityRetentionType) mObjectMgr.getPropVal(this,"DeletionsType");
		return retValue;
	}

	public void setDeletionsType(EntityRetentionType pDeletionsType) 
	{
		mObjectMgr.setPropVal(this,"DeletionsType",pDeletionsType);
	}

	public RetentionTimeUnit getDeletionsUnit() 
	{
		RetentionTimeUnit retValue = (RetentionTimeUnit) mObjectMgr.getPropVal(this,"DeletionsUnit");
		return retValue;
	}

	public void setDeletionsUnit(RetentionTimeUnit pDeletionsUnit) 
	{
		mObjectMgr.setPropVal(this,"DeletionsUnit",pDeletionsUnit);
	}

	public Integer getHistoryDuration() 
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,"HistoryDuration");
		return retValue;
	}

	public void setHistoryDuration(Integer pHistoryDuration) 
	{
		mObjectMgr.setPropVal(this,"HistoryDuration",pHistoryDuration);
	}

	public EntityRetentionType getHistoryType() 
	{
		EntityRetentionType retValue = (EntityRetentionType) mObjectMgr.getPropVal(this,"HistoryType");
		return retValue;
	}

	public void setHistoryType(EntityRetentionType pHistoryType) 
	{
		mObjectMgr.setPropVal(this,"HistoryType",pHistoryType);
	}

	public RetentionTimeUnit getHistoryUnit() 
	{
		RetentionTimeUnit retValue = (RetentionTimeUnit) mObjectMgr.getPropVal(this,"HistoryUnit");
		return retValue;
	}

	public void setHistoryUnit(RetentionTimeUnit pHistoryUnit) 
	{
		mObjectMgr.setPropVal(this,"HistoryUnit",pHistoryUnit);
	}

	public Integer getSourceDataDuration() 
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,"SourceDataDuration");
		return retValue;
	}

	public void setSourceDataDuration(Integer pSourceDataDuration) 
	{
		mObjectMgr.setPropVal(this,"SourceDataDuration",pSourceDataDuration);
	}

	public EntityRetentionType getSourceDataType() 
	{
		EntityRetentionType retValue = (EntityRetentionType) mObjectMgr.getPropVal(this,"SourceDataType");
		return retValue;
	}

	public void setSourceDataType(EntityRetentionType pSourceDataType) 
	{
		mObjectMgr.setPropVal(this,"SourceDataType",pSourceDataType);
	}

	public RetentionTimeUnit getSourceDataUnit() 
	{
		RetentionTimeUnit retValue = (RetentionTimeUnit) mObjectMgr.getPropVal(this,"SourceDataUnit");
		return retValue;
	}

	public void setSourceDataUnit(RetentionTimeUnit pSourceDataUnit) 
	{
		mObjectMgr.setPropVal(this,"SourceDataUnit",pSourceDataUnit);
	}

	public Integer getSourceErrorsDuration() 
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this,"SourceErrorsDuration");
		return retValue;
	}

	public void setSourceErrorsDuration(Integer pSourceErrorsDuration) 
	{
		mObjectMgr.setPropVal(this,"SourceErrorsDuration",pSourceErrorsDuration);
	}

	public EntityRetentionType getSourceErrorsType() 
	{
		EntityRetentionType retValue = (EntityRetentionType) mObjectMgr.getPropVal(this,"SourceErrorsType");
		return retValue;
	}

	public void setSourceErrorsType(EntityRetentionType pSourceErrorsType) 
	{
		mObjectMgr.setPropVal(this,"SourceErrorsType",pSourceErrorsType);
	}

	public RetentionTimeUnit getSourceErrorsUnit() 
	{
		RetentionTimeUnit retValue = (RetentionTimeUnit) mObjectMgr.getPropVal(this,"SourceErrorsUnit");
		return retValue;
	}

	public void setSourceErrorsUnit(RetentionTimeUnit pSourceErrorsUnit) 
	{
		mObjectMgr.setPropVal(this,"SourceErrorsUnit",pSourceErrorsUnit);
	}

	/**
	 * Written once by the package-private constructor; there is no setter, so the owning policy
	 * cannot be changed through this class.
	 */
	public RetentionPolicy getRetentionPolicy()
	{
		RetentionPolicy retValue = (RetentionPolicy) mObjectMgr.getReferencedObject("RetentionPolicyOwnsEntityRetentions", this);
		return retValue;
	}
	
	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityRetentionReferencesEntity", this);
		return retValue;
	}

	public void setEntity(Entity toObject)
	{
		mObjectMgr.setReference(this,"EntityRetentionReferencesEntity", toObject);
	}
	/**
	 * Asks the manager which Entity objects it offers for the same relation that setEntity writes;
	 * the cast to Collection<Entity> is unchecked.
	 */
	public Collection<Entity> getEntityCandidates()
	{
		Collection<Entity> retList = (Collection<Entity>) mObjectMgr.getCandidateObjects("EntityRetentionReferencesEntity", this);
		return retList;
	}

	
	/**
	 * Starts from the class simple name and ID, such as "EntityRetention - " followed by the ID
	 * text, and replaces it with "EntityRetention - " plus the entity's own display name once an
	 * entity is linked.
	 */
	public String getDisplayName()
	{
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		
		Entity entity = this.getEntity();
		if (entity!= null) {
			retval = "EntityRetention - "+ entity.getDisplayName();
		}
		return retval;
	}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}
	
    /**
     * Reuses getDisplayName, so printing the object reads the entity reference through the
     * manager.
     */
    public String toString()
    {
        return getDisplayName();
    }
	
	/**
	 * The realm comes from the manager, not from a property of this object, so every object
	 * sharing that manager reports the same realm.
	 */
	public RealmID getRealmID() 
    {
    	return mObjectMgr.getRealmID();
    }
	
	/** domain subject implementation
	*/
	
	@Override
	public IDomainSubject getOwner()
	{
		// Reads the same ownership relation as getRetentionPolicy, so the domain owner is always
		// the policy given at construction.
		return (IDomainSubject) mObjectMgr.getReferencedObject("RetentionPolicyOwnsEntityRetentions", this);
	}
}

/*
 * Keeps a row check constraint's state inside an ObjMgr, keyed by property and reference names,
 * and holds no other fields of its own. The creating constructor registers the object, sets the
 * validation scope to PRE_CONSO and links the owning Entity. Getters and setters read and write
 * named properties through the manager. getAuthoringUsages finds the validation configurations
 * that reference this constraint and collects the steppers they use for one authoring type. The
 * golden and master checks build on that lookup, and the scope queries delegate to the owning
 * entity.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * RowCheckConstraint PMD implementation.
 */
public abstract class AbstractRowCheckConstraint implements IDomainSubject
{

    /**
     * Every property and reference of this object is read and written through this manager, so it
     * must be set before any accessor runs.
     */
    protected ObjMgr mObjectMgr;
    
    /**
     * Constructor for JAVA deserialization reflection to work with inheritance
     * Do not use this constructor for your needs.
     */   
    protected AbstractRowCheckConstraint(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
    {
    	// Only stores the manager: nothing is registered and no default or owner is set, so those
    	// values come from whatever the manager later loads.
    	mObjectMgr = pObjectMgr;
    }

    
    /**
     * Constructor for real java object creation
     */
    AbstractRowCheckConstraint(ObjMgr pObjectMgr, Entity pEntity) 
	{
		mObjectMgr=pObjectMgr;
		// Registration comes first so that the default scope and owner reference below are written
		// for an object the manager already holds.
		mObjectMgr.registerObject(this);
        // Initialize defaults
		mObjectMgr.setPropVal(this, "ValidationScope", ValidationScopeType.PRE_CONSO);
		// The same reference name is read back by getEntity and getOwner.
		mObjectMgr.setReference(this, "EntityOwnsAbstractRowCheckConstraints", pEntity);
	}

    
    public UUID getInternalID() 
	{
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

  
    public Long getInternalBranchID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

  
    public Long getInternalEditionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

  
    public Long getInternalRevisionID() 
	{
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

  
    public Date getInternalCreationDate() 
	{
		java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

  
    public Date getInternalUpdateDate() 
	{
		java.util.Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

  
    public String getInternalCreationUser() 
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

  
    public String getInternalUpdateUser() 
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

  
    public String getName() 
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

  
    public void setName(String pName) 
	{
		mObjectMgr.setPropVal(this, "Name", pName);
	}

  
    public String getLabel() 
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

  
    public void setLabel(String pLabel) 
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

  
    public String getDescription() 
	{
		java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

  
    public void setDescription(String pDescription) 
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

  
    public String getValidationLabel()
    {
        java.lang.String retValue = (java.lang.String) mObjectMgr.getPropVal(this, "ValidationLabel");
        return retValue;
    }
    
    public void setValidationLabel(String pValidationLabel)
    {
        mObjectMgr.setPropVal(this, "ValidationLabel", pValidationLabel);
    }


    /**
     * A constraint built with the creating constructor reports PRE_CONSO until it is changed; the
     * deserialization constructor sets no default here.
     */
    public ValidationScopeType getValidationScope()
    {
        ValidationScopeType retValue = (ValidationScopeType) mObjectMgr.getPropVal(this, "ValidationScope");
        return retValue;
    }
    
    public void setValidationScope(ValidationScopeType pValidationScope)
    {
        mObjectMgr.setPropVal(this, "ValidationScope", pValidationScope);
    }
    

    public Entity getEntity() 
	{
        // Follows the ownership reference set in the creating constructor.
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsAbstractRowCheckConstraints", this);
		return retValue;
	}


    public Collection<AbstractValidationConfiguration> getValidationConfiguration()
    {
        // Reverse lookup: returns the configurations whose validator reference points at this
        // constraint, not objects this constraint points to.
        Collection<AbstractValidationConfiguration> retList = mObjectMgr.getReferencingObjects("AbstractValidationConfigurationReferencesValidator", this);
        return retList;
    }
    
	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getDisplayName()
	 */
	@Override
   @ComputedProperty( dependencies = { "name" } )
	public String getDisplayName()
	{
		String retval = "";
		retval = getName();
		// A missing name falls back to a fixed marker, so an unnamed constraint displays as
		// "<UNKNOWN_NAME>" and toString never returns null.
		retval = ( null == retval ) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	/**
	 * Returns the IDValue for this DomainSubject object.
	 * @return the IDValue for this DomainSubject object.
	 */
	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue(this);
	}

	/**
	 * Returns the value of the {@link #getDisplayName()} method.
	 * @return the name of this object.
	 */
	@Override
	public String toString()
	{
		return getDisplayName();
	}

	/**
	 * Returns the realm ID of this object.
	 * @return the realm ID of this object.
	 */
	public RealmID getRealmID()
	{
		return mObjectMgr.getRealmID();
	}

	/**
	 * 
	 * @see com.drarara.commons.mda.domainsubject.IDomainSubject#getOwner()
	 */
	@Override
	public IDomainSubject getOwner()
	{

		// Uses the same ownership reference as getEntity, so the owner is always the owning
		// entity.
		return (IDomainSubject) mObjectMgr.getReferencedObject( "EntityOwnsAbstractRowCheckConstraints", this );
	}


        /**
         * Returns the steppers used by the validation configurations
         * of this constraint for the given authoring.
         * 
         * @param authoringType The authoring to check.
         * @return The steppers used for the given authoring.
         */
        public Set<Stepper> getAuthoringUsages( AuthoringRecordType authoringType )
        {
            // LinkedHashSet drops duplicates while keeping first-seen order. For example, if
            // configurations A and B both return stepper S and C returns null, the result is {S}.
            Set<Stepper> activeUsages = new LinkedHashSet<>();
            final Collection<AbstractValidationConfiguration> usedInConfigs = getValidationConfiguration();
            for ( AbstractValidationConfiguration abstractValidationConfiguration : usedInConfigs )
            {
                Stepper stepper = abstractValidationConfiguration.getStepperUsed( authoringType );
                // A configuration with no stepper for this authoring type adds nothing.
                if ( stepper != null )
                {
                    activeUsages.add( stepper );
                }
            }
            return activeUsages;
        }

        /**
         * Returns whether this constraint is executed in a golden authoring.
         * 
         * @return <code>true</code> if this constraint is used by a stepper
         * of a golden authoring.
         */
        public boolean isExecutedInGoldenAuthoring()
        {
            // True when at least one referencing configuration has a stepper for GOLDEN. With no
            // configurations, the set is empty and the result is false. Each call repeats the full
            // walk.
            return !getAuthoringUsages( AuthoringRecordType.GOLDEN ).isEmpty();
        }

        public boolean isExecutedInMasterAuthoring()
        {
            // Same test for MASTER authoring.
            return !getAuthoringUsages( AuthoringRecordType.MASTER ).isEmpty();
        }
        
        public Collection<ValidationScopeType> getValidationScopeCandidates()
        {
            // Needs an owning entity, because the candidates come from it rather than from this
            // constraint.
            return getEntity().getValidationScopeCandidates();
        }
        
        public IDTDataValidation.IntegrationJobValidationConfig getIntegrationJobConfig()
        {
            // Combines this constraint's scope with the owning entity's type, so both the scope
            // and the entity must be set.
            return getValidationScope().toIntegrationJobValidationConfig( getEntity().getEntityType() );
        }

}

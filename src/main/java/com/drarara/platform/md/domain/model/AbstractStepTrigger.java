package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Trigger attached to a step. Its state lives in the ObjMgr under string property names, not in
 * fields, so every accessor must use the same names the constructor writes.
 */
public abstract class AbstractStepTrigger implements IDomainSubject{

	protected ObjMgr mObjectMgr;

	/**
	 * This ctor is here just to fullfill the task of sub-class ctor in the very common
	 * case when such a sub-class does not have P/R/L/A by itself. 
	 */
	protected AbstractStepTrigger( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {        
		// Only stores the manager: it neither registers the object nor sets Event, PosInParent or
		// the owner, so the subclass must do all of that itself.
		mObjectMgr=pObjectMgr;
	}
	
	/**
	* ctor.
	* 
        Create a new instance of AbstractStepTrigger.
        An initiate P: Event = ON_STEP_ENTER
        *@param pAbstractStep the owner of this AbstractStepTrigger ( RL: AbstractStepOwnsAbstractStepTriggers )
        *@param pObjectMgr the object manager that registers this AbstractStepTrigger
	 */
	AbstractStepTrigger( ObjMgr pObjectMgr, AbstractStep pAbstractStep) {        
		mObjectMgr=pObjectMgr;
		// Registration comes first so the property and reference writes below apply to an object
		// the manager already holds.
		mObjectMgr.registerObject(this);
                // Initiate 'Event' with default value : ON_STEP_ENTER
                mObjectMgr.setPropVal(this, "Event",StepTriggerType.ON_STEP_ENTER);
                // Initiate PosInParent with default value
                mObjectMgr.setPropVal(this, "PosInParent",0);
                // Assign to owner AbstractStep
                mObjectMgr.setReference(this, "AbstractStepOwnsAbstractStepTriggers", pAbstractStep);
        }

	/** 'Internal ID' property getter */
	public UUID getInternalID() {
		UUID retValue;
		retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue; 
	}

	/** 'Internal Branch ID' property getter */
	public Long getInternalBranchID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue; 
	}

	/** 'Internal Edition ID' property getter */
	public Long getInternalEditionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue; 
	}

	/** 'Internal Revision ID' property getter */
	public Long getInternalRevisionID() {
		Long retValue;
		retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue; 
	}

	/** 'Internal Creation Date' property getter */
	public Date getInternalCreationDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue; 
	}

	/** 'Internal Update Date' property getter */
	public Date getInternalUpdateDate() {
		Date retValue;
		retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue; 
	}

	/** 'Internal Creation User' property getter */
	public String getInternalCreationUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue; 
	}

	/** 'Internal Update User' property getter */
	public String getInternalUpdateUser() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue; 
	}

	/** 'Name' property getter */
	public String getName() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue; 
	}

	/** 'Name' property setter */
	public void setName( String pName ) {
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	/** 'Description' property getter */
	public String getDescription() {
		String retValue;
		retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue; 
	}

	/** 'Description' property setter */
	public void setDescription( String pDescription ) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/** 'Event' property getter */
	public StepTriggerType getEvent() {
		StepTriggerType retValue;
		retValue = (StepTriggerType) mObjectMgr.getPropVal(this, "Event");
		return retValue; 
	}

	/** 'Event' property setter */
	public void setEvent( StepTriggerType pEvent ) {
		mObjectMgr.setPropVal(this, "Event", pEvent);
	}

	/** 'Position in its parent' property getter */
	public int getPosInParent() {
		int retValue;
		// Unboxing to int: if no PosInParent value is stored, this throws NullPointerException
		// instead of returning 0.
		retValue = (Integer) mObjectMgr.getPropVal(this, "PosInParent");
		return retValue; 
	}

	/** 'Position in its parent' property setter */
	public void setPosInParent( int pPosInParent ) {
		mObjectMgr.setPropVal(this, "PosInParent", pPosInParent);
	}


	/** 'AbstractStep' relationship getter */
	public AbstractStep getAbstractStep() {
		AbstractStep retValue;
		retValue = (AbstractStep) mObjectMgr.getReferencedObject("AbstractStepOwnsAbstractStepTriggers", this);
		return retValue; 
	}



	/**
	 * Gets the 'display name' of this object, this string is:
	 * <ul>
	 * <li>- Not guarantied to be unique</li>
	 * <li>- Suitable to be displayed very directly</li>
	 * <li>- Interesting for human perception</li>
	 * <li>- Conveys some consistence over the versions</li>
	 * <li>- Could be quite large also</li>
	 * </ul>
	 */ 
        @Override
        @ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
                retval = getName();
                // A null name is shown as "<UNKNOWN_NAME>", so this never returns null; an empty
                // name stays empty.
                retval = (retval==null)?"<UNKNOWN_NAME>":retval;
                return retval;
	}

	/**
	 * Gets the Internal ID for an ObjMgr.
	 */
	public IDValue getIDValue() {
        	return mObjectMgr.getIDValue(this);
	}

	/**
	 * Default toString implementation for domain subjects in MDA UI.
	 */
	@Override
	public String toString(){
		return getDisplayName();
	}

	/**
	 * Gets the RealmID of this object.
	 */
	public RealmID getRealmID() {
	        return mObjectMgr.getRealmID();
	}

	/**
	 * Gets the potential owner of this object.
	 */
	@Override
	public IDomainSubject getOwner(){
	        // Same relationship as getAbstractStep, so the owner is always the parent step.
	        return (IDomainSubject) 
	               mObjectMgr.getReferencedObject("AbstractStepOwnsAbstractStepTriggers", this);
	        }

    /**
     * Copies the description, event, name and position in parent of another
     * abstract step trigger into this one.
     *
     * @param trigger the source object.
     */
    public void copyPropertiesFromAnotherAbstractStepTrigger(
        AbstractStepTrigger trigger) {
        // Copies only these four values; the owner step and the triggered enricher or procedure
        // stay as they are.
        setDescription(trigger.getDescription());
        setEvent(trigger.getEvent());
        setName(trigger.getName());
        setPosInParent(trigger.getPosInParent());
    }

    /**
     * Returns the name of the triggered element: enricher or procedure.
     * @return the name of the triggered element
     */
    public String getTriggeredElementName() {
        // Any subclass other than these two gets an empty name, not null.
        if (this instanceof StepEnricherTrigger) {
            return ((StepEnricherTrigger) this).getEnricherName();
        } else if (this instanceof StepProcedureTrigger) {
            return ((StepProcedureTrigger) this).getProcedureName();
        }

        return "";
    }

    /**
     * Sets the triggered element: enricher or procedure.
     * @param triggeredElement the enricher or SQL function to trigger
     */
    public void setTriggeredElement(Object triggeredElement) {
        // A subclass and argument pair that does not match, or a null argument, is ignored and
        // nothing is set.
        if (this instanceof StepEnricherTrigger &&
            triggeredElement instanceof AbstractEnricher) {
            ((StepEnricherTrigger) this).setEnricher((AbstractEnricher) triggeredElement);
        } else if (this instanceof StepProcedureTrigger &&
                   triggeredElement instanceof SqlFunction) {
            ((StepProcedureTrigger) this).setSqlFunction((SqlFunction) triggeredElement);
        }

    }

    /**
     * Returns the triggered element: enricher or procedure.
     * @return the triggered element: enricher or procedure.
     */
    public Object getTriggeredElement() {
        // Other subclasses get an empty String, not null, so callers cannot test for null here.
        if (this instanceof StepEnricherTrigger) {
            return ((StepEnricherTrigger) this).getEnricher();
        } else if (this instanceof StepProcedureTrigger) {
            return ((StepProcedureTrigger) this).getSqlFunction();
        }

        return "";
    }

    /**
     * Returns the candidates values for the event attribute depending on the 
     * parent step.
     * @return the candidates values for the event attribute depending on the 
     * parent step.
     */
    public List<StepTriggerType> getEventCandidates() {
        // Needs an owner step; the filters below call it for each candidate type.
        AbstractStep parentStep=getAbstractStep();
        
        // Only procedure triggers use the procedure rule; every other subclass falls through to
        // the enricher rule. Both results keep the order of valuesOrdered.
        if (this instanceof StepProcedureTrigger) {
         return StepTriggerType.valuesOrdered()
                              .stream()
                              .map(StepTriggerType.class::cast)
                              .filter(type -> parentStep.isStepTriggerTypeApplicableToStepProcedureTrigger(type))
                              .collect(Collectors.toList());
        } 
        
        return StepTriggerType.valuesOrdered()
                              .stream()
                              .map(StepTriggerType.class::cast)
                              .filter(type -> parentStep.isStepTriggerTypeApplicableToStepEnricherTrigger(type))
                              .collect(Collectors.toList());

        
    }

    /**
     * Returns the arguments of the trigger; empty by default.
     * @return  the arguments of the trigger
     */
    public String getArguments() {
        return "";
    }

    public String getNameWithPath() {
        // Needs an owner step. If the step path is "S1" and the name is "T1", the result is "S1 >
        // T1"; a null name shows as "null".
        return getAbstractStep().getNameWithPath() + " > " + getName();
    }

    /**
     * Defines the entity processed by this step trigger depending on the context.
     * @return  Entity processed by this step trigger
     */
    public Optional<Entity> getProcessedEntity() {
        // Checked before the step type, so events with no entity in scope return empty even for
        // step types that would throw below.
        if (!getEvent().hasAnEntityInScope()) {
            return Optional.empty();
        }
        if (getAbstractStep() instanceof CollectionStep) {
            CollectionStep collectionStep = (CollectionStep) getAbstractStep();
            if (getEvent().isForAll()) {
                // For-all events use the level entity, which may be absent.
                return Optional.ofNullable(collectionStep.getLevelEntity());
            }
            // Optional.of, so a null collection entity raises NullPointerException here rather
            // than giving an empty result.
            return Optional.of(collectionStep.getCollectionEntity());
        } else if (getAbstractStep() instanceof FormStep) {
            return Optional.of(getAbstractStep().getLevelEntity());
        } else {
            // Reached only for events that have an entity in scope.
            throw new IllegalStateException("Not supported step type");
        }


    }

    public abstract IDomainSubject getEnricherOrProcedure();

    public abstract void setEnricherOrProcedure(IDomainSubject enricherOrProcedure);

    public abstract Collection<? extends IDomainSubject> getEnricherOrProcedureCandidates();
}

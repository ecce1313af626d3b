/*
 * A step trigger that points at one enricher through the reference
 * "StepEnricherTriggerReferencesEnricher", stored in the ObjMgr. getEnricherCandidates starts from
 * the manager's candidate list and keeps only enrichers whose entity passes isEqualsOrParentOf
 * against the step's processed entity. It returns nothing when there is no processed entity. The
 * EnricherOrProcedure methods expose the same reference through the interface shared with other
 * step triggers, casting the subject to AbstractEnricher on set.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

public class StepEnricherTrigger extends AbstractStepTrigger implements IDomainSubject {

	protected StepEnricherTrigger(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);

	}

	/**
	 * Links the new trigger to pAbstractStep through the ownership reference after the superclass
	 * constructor runs.
	 */
	StepEnricherTrigger(ObjMgr pObjectMgr, AbstractStep pAbstractStep) {
		super(pObjectMgr, pAbstractStep);
		mObjectMgr.setReference(this, "AbstractStepOwnsAbstractStepTriggers", pAbstractStep);
	}

	@Override
	public UUID getInternalID() {
    
    UUID retValue = (UUID) mObjectMgr.getPropVal(this,
          "InternalID");
		return retValue;
    
	}

	@Override
	public Long getInternalBranchID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalBranchID");
		return retValue;
    
	}

	@Override
	public Long getInternalEditionID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalEditionID");
		return retValue;
    
	}

	@Override
	public Long getInternalRevisionID() {
    
    Long retValue = (Long) mObjectMgr.getPropVal(this,
          "InternalRevisionID");
		return retValue;
    
	}

	@Override
	public Date getInternalCreationDate() {
    
    Date retValue = (Date) mObjectMgr.getPropVal(this,
          "InternalCreationDate");
		return retValue;
    
	}

	@Override
	public Date getInternalUpdateDate() {
    
    Date retValue = (Date) mObjectMgr.getPropVal(this,
          "InternalUpdateDate");
		return retValue;
    
	}

	@Override
	public String getInternalCreationUser() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "InternalCreationUser");
		return retValue;
    
	}

	@Override
	public String getInternalUpdateUser() {
    
    String retValue = (String) mObjectMgr.getPropVal(this,
          "InternalUpdateUser");
		return retValue;
    
	}

	public AbstractEnricher getEnricher() {
    
    // Returns null while no enricher is referenced; getEnricherName relies on that check.
    AbstractEnricher retValue = (AbstractEnricher) mObjectMgr
          .getReferencedObject( "StepEnricherTriggerReferencesEnricher",
              this);
		return retValue;
    
	}

	public void setEnricher(AbstractEnricher toObject) {
    
    mObjectMgr.setReference(this,
          "StepEnricherTriggerReferencesEnricher", toObject);
	}

	public Collection<AbstractEnricher> getEnricherCandidates() {
		// The raw candidates come from the manager and are narrowed below to enrichers that fit
		// the processed entity.
		Collection<AbstractEnricher> retList = mObjectMgr.getCandidateObjects(
          "StepEnricherTriggerReferencesEnricher",
              this);
		// Code Injection for Step Enricher Trigger (begin)
		retList = retList.stream().map(AbstractEnricher.class::cast)
				.filter(enricher -> {
					// getProcessedEntity is called again for every candidate inside the filter.
					Optional<Entity> processedEntity = getProcessedEntity();
					if (processedEntity.isPresent()) {
						// Keeps an enricher when its entity is equal to, or a parent of, the
						// processed entity.
						return enricher.getEntity().isEqualsOrParentOf(processedEntity.get());
					}
					// With no processed entity every candidate is dropped, so the list is empty.
					return false;
				})
				.collect(Collectors.toList());
		// End of code injection for Step Enricher Trigger (end)
		return retList;
    
	}

	@Override
	@ComputedProperty(dependencies = "name")
	public String getDisplayName() {
		String retval = "";
		
		retval = getName();
		// A null name shows as "<UNKNOWN_NAME>"; an empty name stays empty.
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
  public String toString() {
    return getDisplayName();
  }
	
	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		
		return super.getOwner();
	}
	// Code injection for Step Enricher Trigger (begin)
	public String getEnricherName() {
		// Returns "" rather than null when no enricher is set; getEnricher is called once for the
		// check and once for the name.
		if (getEnricher() != null) {
			return getEnricher().getName();
		}
		return "";
	}
	
	@Override
	@ComputedProperty(dependencies = "enricher")
	public IDomainSubject getEnricherOrProcedure() {
		return getEnricher();
	}

	@Override
	public void setEnricherOrProcedure(IDomainSubject subject) {
		// A subject that is not an AbstractEnricher makes the cast throw ClassCastException; a
		// null subject is passed on as null.
		setEnricher((AbstractEnricher) subject);
	}

	@Override
	public Collection<? extends com.drarara.commons.mda.domainsubject.IDomainSubject> getEnricherOrProcedureCandidates() {
		// The generic candidates are the same filtered list, so pickers using the shared interface
		// see only enrichers that fit the processed entity.
		return getEnricherCandidates();
	}
	// End of code injection for Step Enricher Trigger (end)
}

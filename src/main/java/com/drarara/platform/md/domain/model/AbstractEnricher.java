/*
 * Abstract enricher model object that keeps no state of its own beyond a flag: every getter and
 * setter reads or writes a named property or reference on the ObjMgr, keyed by this instance. The
 * entity-owned constructor registers the object, defaults its scope to PRE_CONSO, links it to its
 * Entity and places it after the highest existing position. Usage queries follow the objects that
 * reference this enricher (step triggers and form step enrichers) to collect steppers for an
 * authoring type. The isExecuted methods combine those usages with the execution scope.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.logical.IEnricher;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Class AbstractEnricher.
 */
public abstract class AbstractEnricher
	implements IDomainSubject
{
	/**
	 * Member variables
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Kept in a plain field rather than through the ObjMgr; when true, setName also derives the
	 * label from the name.
	 */
	private boolean mAutoCalc = false;

	/**
	 * Protected constructor with unique signature
	 */
	protected AbstractEnricher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only stores the manager: no registration, property defaults, owner reference or position
		// are set here.
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructor for AbstractEnricher member of Entity
	 */
	AbstractEnricher(ObjMgr pObjectMgr, Entity pEntity)
	{
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setPropVal(this, "EnricherExecutionScope", EnricherScope.PRE_CONSO);
		mObjectMgr.setReference(this, "EntityOwnsEnrichers", pEntity);
		// The new position is one past the largest non-null PosInEntity among the entity's
		// enrichers, and 0 if none has one; for example positions 0, 3 and null give 4.
		int nextPos = 0;
		Collection<AbstractEnricher> enrichers = pEntity.getEnrichers();
		for (AbstractEnricher abstractEnricher : enrichers) {
			if(abstractEnricher.getPosInEntity() != null) {
				nextPos = Math.max(abstractEnricher.getPosInEntity() + 1, nextPos);
			}
		}
		setPosInEntity(nextPos);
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
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate()
	{
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName)
	{
		// With auto-calculation on, the label is derived from the name before the name is stored;
		// a null derived label leaves the current label unchanged.
		if (isAutoCalc()) {
			String label = NameUtil.getLabelFromName(pName);
			if (label != null) {
				setLabel(label);
			}
		}
		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel)
	{
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription)
	{
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getCondition()
	{
		String retValue = (String) mObjectMgr.getPropVal(this, "Condition");
		return retValue;
	}

	public void setCondition(String pCondition)
	{
		mObjectMgr.setPropVal(this, "Condition", pCondition);
	}

	public EnricherScope getEnricherExecutionScope()
	{
		EnricherScope retValue = (EnricherScope) mObjectMgr.getPropVal(this, "EnricherExecutionScope");
		return retValue;
	}

	public void setEnricherExecutionScope(EnricherScope pEnricherExecutionScope)
	{
		mObjectMgr.setPropVal(this, "EnricherExecutionScope", pEnricherExecutionScope);
	}

	public Integer getPosInEntity()
	{
		Integer retValue = (Integer) mObjectMgr.getPropVal(this, "PosInEntity");
		return retValue;
	}

	public void setPosInEntity(Integer pPosInEntity)
	{
		mObjectMgr.setPropVal(this, "PosInEntity", pPosInEntity);
	}

	public Entity getEntity()
	{
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsEnrichers", this);
		return retValue;
	}

	public Collection<DETaskEnrichment> getDETaskEnrichment()
	{
		Collection<DETaskEnrichment> retList = mObjectMgr.getReferencingObjects("DETaskEnrichmentReferencesEnricher", this);
		return retList;
	}

	public Collection<DETransitionEnrichment> getDETransitionEnrichment()
	{
		Collection<DETransitionEnrichment> retList = mObjectMgr.getReferencingObjects("DETransitionEnrichmentReferencesEnricher", this);
		return retList;
	}

	public Collection<FormStepEnricher> getFormStepEnricher()
	{
		Collection<FormStepEnricher> retList = mObjectMgr.getReferencingObjects("FormStepEnricherReferencesEnricher", this);
		return retList;
	}

	public Collection<StepEnricherTrigger> getStepEnricherTrigger()
	{
		Collection<StepEnricherTrigger> retList = mObjectMgr.getReferencingObjects("StepEnricherTriggerReferencesEnricher", this);
		return retList;
	}

	@Override
	@ComputedProperty(dependencies="name")
	public String getDisplayName()
	{
		// Compute the root display name
		String retval = "";
		retval = getName();
		// A null name falls back to a placeholder, so getDisplayName and toString never return
		// null.
		retval = (retval==null) ? "<UNKNOWN_NAME>" : retval;
		
		return retval; 
	}

	public IDValue getIDValue()
	{
		return mObjectMgr.getIDValue (this);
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
		// Reads the same owning reference as getEntity, returned as a domain subject.
		return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsEnrichers", this);
	}

	public void setAutoCalc(boolean pAutoCalc)
	{
		mAutoCalc = pAutoCalc;
	}

	public boolean isAutoCalc()
	{
		return mAutoCalc;
	}

	/**
	 * Collects steppers in two passes: first from step enricher triggers whose step is active for
	 * the type and whose stepper is used for that authoring type, then from executed form step
	 * enrichers whose form step is active and whose stepper is used for that type. The
	 * LinkedHashSet drops a stepper found twice and keeps first-seen order; with no referencing
	 * objects the set is empty.
	 */
	public Set<Stepper> getAuthoringUsages(AuthoringRecordType authoringType) {
		Set<Stepper> activeUsages = new LinkedHashSet<>();
		List<Stepper> steppersFromEnricherTriggers = getStepEnricherTrigger().stream()
				.filter(stepEnricherTrigger -> stepEnricherTrigger.getAbstractStep().getStepper().isUsedForAuthoring(authoringType) && stepEnricherTrigger.getAbstractStep().isActiveForAuthoringType(authoringType))
				.map(stepEnricherTrigger -> stepEnricherTrigger.getAbstractStep().getStepper())
				.collect(Collectors.toList());
		if (!steppersFromEnricherTriggers.isEmpty()) {
			activeUsages.addAll(steppersFromEnricherTriggers);
		}
		List<Stepper> steppersFromStepEnricher = getFormStepEnricher().stream()
				.filter(formStepEnricher -> formStepEnricher.getFormStep().isActiveForAuthoringType(authoringType))
				.filter(formStepEnricher -> formStepEnricher.isExecuted())
				.map(formStepEnricher -> formStepEnricher.getFormStep().getStepper())
				.filter(stepper -> stepper.isUsedForAuthoring(authoringType))
				.collect(Collectors.toList());
		if (!steppersFromStepEnricher.isEmpty()) {
			activeUsages.addAll(steppersFromStepEnricher);
		}
		return activeUsages;
	}

	public boolean isExecutedInGoldenAuthoring() {
		return !getAuthoringUsages(AuthoringRecordType.GOLDEN).isEmpty();
	}

	public boolean isExecutedInMasterAuthoring() {
		return !getAuthoringUsages(AuthoringRecordType.MASTER).isEmpty();
	}

	public boolean isExecutedInJob() {
		// Any scope other than NONE counts, so a null scope also returns true.
		if(getEnricherExecutionScope() != EnricherScope.NONE) {
			return true;
		}
		return false;
	}

	public boolean isExecutedSomewhere() {
		// Returns true if any check holds; the golden usages are computed first and later checks
		// run only while earlier ones are false.
		if(!isExecutedInGoldenAuthoring() && !isExecutedInMasterAuthoring() && !isExecutedInJob()) {
			return false;
		}
		return true;
	}

	public IEnricher.IntegrationJobEnricherConfig getIntegrationJobConfig() {
		// Converts the scope using the owning entity's type; a null scope or entity throws
		// NullPointerException.
		return getEnricherExecutionScope().toIntegrationJobEnricherConfig(getEntity().getEntityType());
	}
}

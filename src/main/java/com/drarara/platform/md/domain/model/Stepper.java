/*
 * Models a stepper whose properties and relations all live in an ObjMgr: getters and setters read
 * and write named properties, and ownership is kept through named references such as
 * EntityOwnsSteppers and StepperOwnsSteps. The stepper owns steps, triggers and finish
 * validations, and it points at a root collection step and a model job. Derived logic walks the
 * collection-step tree from the root to collect entities, reconciles finish validations with those
 * entities' data-authoring validations, and reads the root step's children and flags to decide
 * whether records can be created, edited, copied or imported. Authoring-use checks scan the owning
 * entity's action sets and its model's workflows.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Stepper implements IDomainSubject {
protected ObjMgr mObjectMgr;

/**
 * While true, setName also derives and stores a label from the new name.
 */
private boolean autoCalc = true;

/**
 * The boolean is never read and only gives this constructor a distinct signature; unlike the other
 * constructor, it neither registers the object nor links an owning entity.
 */
protected Stepper(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
	mObjectMgr = pObjectMgr;
	}

/**
 * Registers this stepper with the object manager, then links it to its entity through
 * EntityOwnsSteppers, the reference that getEntity and getOwner read back.
 */
Stepper(ObjMgr pObjectMgr,Entity pEntity)
	{
	mObjectMgr = pObjectMgr;
	mObjectMgr.registerObject(this);

	mObjectMgr.setReference(this,"EntityOwnsSteppers",pEntity);

	}

		/**
		 * Each getter reads a named property from the object manager and casts it, so a stored
		 * value of another type raises ClassCastException.
		 */
		public UUID getInternalID()
			{
			UUID retValue;
			retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
			return retValue;
			}
		public Long getInternalBranchID()
			{
			Long retValue;
			retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
			return retValue;
			}
		public Long getInternalEditionID()
			{
			Long retValue;
			retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
			return retValue;
			}
		public Long getInternalRevisionID()
			{
			Long retValue;
			retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
			return retValue;
			}
		public Date getInternalCreationDate()
			{
			Date retValue;
			retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
			return retValue;
			}
		public Date getInternalUpdateDate()
			{
			Date retValue;
			retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
			return retValue;
			}
		public String getInternalCreationUser()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
			return retValue;
			}
		public String getInternalUpdateUser()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
			return retValue;
			}
		public String getName()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "Name");
			return retValue;
			}
		
		/**
		 * The derived label is written before the name; when autoCalc is off, or NameUtil yields
		 * null, the existing label is left unchanged.
		 */
		public void setName(String pName)
			{
				if (isAutoCalc()) {
					String autoCalcLabel = NameUtil.getLabelFromName(pName);
					if (autoCalcLabel != null) {
						setLabel(autoCalcLabel);
					}
				}
					mObjectMgr.setPropVal(this, "Name", pName);
				
			}
		public String getLabel()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "Label");
			return retValue;
			}
		
		public void setLabel(String pLabel)
			{
			mObjectMgr.setPropVal(this, "Label", pLabel);
			}
		public String getDescription()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "Description");
			return retValue;
			}
		
		public void setDescription(String pDescription)
			{
			mObjectMgr.setPropVal(this, "Description", pDescription);
			}
		public String getIconUrl()
			{
			String retValue;
			retValue = (String)mObjectMgr.getPropVal(this, "IconUrl");
			return retValue;
			}
		
		public void setIconUrl(String pIconUrl)
			{
			mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
			}
		public Entity getEntity()
			{
			Entity retValue;
			retValue = (Entity)mObjectMgr.getReferencedObject("EntityOwnsSteppers", this);
			return retValue;
			}
		
		/**
		 * The new step is owned by this stepper but is given neither a parent collection step nor
		 * a position; addFormStep(CollectionStep) sets both for form steps.
		 */
		public CollectionStep addCollectionStep()
			{
			CollectionStep child = new CollectionStep(mObjectMgr,this);
			return child;
			}
		
		
		public FormStep addFormStep()
			{
			FormStep child = new FormStep(mObjectMgr,this);
			return child;
			}
		
		/**
		 * The parent is read before the removal so the remaining siblings can be renumbered
		 * afterwards. The renumbering runs whether or not the child was removed, e.g. positions 1,
		 * 2 and 4 become 1, 2 and 3.
		 */
		public void removeAbstractStep(AbstractStep child)
			{
			CollectionStep parent = child.getParentCollectionStep();
			if((child != null) && (child.getStepper() == this))
				mObjectMgr.removeObject(child);
			reorderStepPositions(parent);
			}
			public Collection<AbstractStep> getSteps()
				{
				Collection<AbstractStep> retList = mObjectMgr.getReferencingObjects("StepperOwnsSteps", this);
				return retList;
				}
		
		
		
		public StepperProcedureTrigger addStepperProcedureTrigger()
			{
			StepperProcedureTrigger child = new StepperProcedureTrigger(mObjectMgr,this);
			return child;
			}
		
		/**
		 * Does nothing for null or for a trigger owned by another stepper.
		 */
		public void removeAbstractStepperTrigger(AbstractStepperTrigger child)
			{
			
			if((child != null) && (child.getStepper() == this))
				mObjectMgr.removeObject(child);
			
			}
			/**
			 * Returns a new list sorted by ascending position in the parent, the order that
			 * computeNextPositionForStepperTrigger extends.
			 */
			public Collection<AbstractStepperTrigger> getTriggers()
				{
				Collection<AbstractStepperTrigger> retList = mObjectMgr.getReferencingObjects("StepperOwnsTriggers", this);
				retList = retList.stream().map(AbstractStepperTrigger.class::cast)
						.sorted(Ordering.natural().onResultOf(AbstractStepperTrigger::getPosInParent)).collect(Collectors.toList());
				return retList;
				}
		
		
		
		public StepperFinishValidation addStepperFinishValidation()
			{
			StepperFinishValidation child = new StepperFinishValidation(mObjectMgr,this);
			return child;
			}
		
		public void removeStepperFinishValidation(StepperFinishValidation child)
			{
			
			if((child != null) && (child.getStepper() == this))
				mObjectMgr.removeObject(child);
			
			}
			/**
			 * Sorts case-insensitively by managed entity name, then constraint name, then
			 * validator type name.
			 */
			public Collection<StepperFinishValidation> getStepperFinishValidations()
				{
				Collection<StepperFinishValidation> retList = mObjectMgr.getReferencingObjects("StepperOwnsStepperFinishValidations", this);
				retList = retList.stream().map(StepperFinishValidation.class::cast)
						.sorted(Comparator.comparing(AbstractValidationConfiguration::getManagedEntityName, String::compareToIgnoreCase)
				.thenComparing(AbstractValidationConfiguration::getConstraintName, String::compareToIgnoreCase)
				.thenComparing(AbstractValidationConfiguration::getValidatorTypeName,String::compareToIgnoreCase)
				).collect(Collectors.toList());
				return retList;
				}
		public ModelJob getModelJob()
			{
			ModelJob retValue;
			retValue = (ModelJob)mObjectMgr.getReferencedObject("StepperReferencesModelJob", this);
			return retValue;
			}
		
		public void setModelJob(ModelJob toObject)
			{
			mObjectMgr.setReference(this,"StepperReferencesModelJob",toObject);
			}
			public Collection<ModelJob> getModelJobCandidates()
				{
				Collection<ModelJob> retList = mObjectMgr.getCandidateObjects("StepperReferencesModelJob", this);
				return retList;
				}
		
		
		public CollectionStep getRootCollectionStep()
			{
			CollectionStep retValue;
			retValue = (CollectionStep)mObjectMgr.getReferencedObject("StepperReferencesRootCollectionStep", this);
			return retValue;
			}
		
		/**
		 * The root step always takes position 1; passing null clears the reference without
		 * touching any position.
		 */
		public void setRootCollectionStep(CollectionStep toObject)
			{
			mObjectMgr.setReference(this,"StepperReferencesRootCollectionStep",toObject);
			if(toObject!=null) {
				toObject.setPosInParent(1);
			}
			}
			public Collection<CollectionStep> getRootCollectionStepCandidates()
				{
				Collection<CollectionStep> retList = mObjectMgr.getCandidateObjects("StepperReferencesRootCollectionStep", this);
				return retList;
				}
		
		
		
		/**
		 * Declared as computed from name, and falls back to "<UNKNOWN_NAME>" when no name is set,
		 * so toString never returns null.
		 */
		@Override
		@ComputedProperty(dependencies={"name"})
		public String getDisplayName()
			{
			String retval="";
			 retval=this.getName();
				retval = (retval==null?"<UNKNOWN_NAME>":retval);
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
				return (IDomainSubject)mObjectMgr.getReferencedObject("EntityOwnsSteppers", this);
				}

	public Collection<CollectionView> getEntityCollectionViews() {
		return getEntity().getCollections();
	}

	/**
	 * The position is read from the parent before the new step joins it. The three
	 * synchronizations run only after the parent and position are set, because they act on the
	 * step in its final place.
	 */
	public FormStep addFormStep(CollectionStep parentStep) {
		Integer nextPositionInThisCollectionStep = parentStep.computeNextPositionInThisCollectionStep();
		FormStep step = addFormStep();
		step.setParentCollectionStep(parentStep);
		step.setPosInParent(nextPositionInThisCollectionStep);
		step.synchronizeFormStepEnrichers();
		step.synchronizeFormStepValidations();
		step.synchronizeStepTransitionValidations();
		return step;
	}

	public boolean isAutoCalc() {
		return autoCalc;
	}

	public void setAutoCalc(boolean autoCalc) {
		this.autoCalc = autoCalc;
	}

	/**
	 * The step name is the entity name plus "s" (entity "Customer" gives "Customers"), and the
	 * label is the entity's plural label. Making the step the root sets its position to 1 before
	 * its transition validations are synchronized.
	 */
	public CollectionStep addDefaultRootCollectionStep(CollectionView collectionView) {

		CollectionStep rootStep = addCollectionStep();
		rootStep.setName(getEntity().getName() + "s");
		rootStep.setLabel(getEntity().getPluralLabel());
		rootStep.setCanFinishSubLevel(true);
		rootStep.setEnabledOnParentCreate(true);
		rootStep.setEnabledOnParentEdit(true);
		rootStep.setEnableChildImportOnParentCreate(true);

		rootStep.setCollectionView(collectionView);
		setRootCollectionStep(rootStep);
		rootStep.synchronizeStepTransitionValidations();
		return rootStep;
	}

	/**
	 * The walk goes breadth-first, one level at a time. Each level is sorted by position across
	 * the whole level, not per parent, and only collection steps are followed, so children of form
	 * steps are never visited. The set builder drops duplicate entities but keeps first-seen
	 * order, so the root's entity comes first. The loop ends at the first level with no
	 * collection-step children.
	 */
	public ImmutableList<Entity> getStepperEntities() {

		ImmutableSet.Builder<Entity> entities = ImmutableSet.builder();
		if (getRootCollectionStep() != null) {
			// breadth-first walk over the collection step tree
			List<CollectionStep> unvisitedSteps = Arrays.asList(getRootCollectionStep());
			while (!unvisitedSteps.isEmpty()) {
				List<Entity> unvisitedStepsEntities = unvisitedSteps.stream()
						.map(CollectionStep::getCollectionEntity).collect(Collectors.toList());
				entities.addAll(unvisitedStepsEntities);
				List<CollectionStep> childCollectionSteps = unvisitedSteps.stream()
						.flatMap(step -> step.getChildSteps().stream())
						.filter(CollectionStep.class::isInstance)
						.map(CollectionStep.class::cast)
						.sorted(Ordering.natural().onResultOf(AbstractStep::getPosInParent))
						.collect(Collectors.toList());

				unvisitedSteps = childCollectionSteps;
			}
		}
		return entities.build().asList();

	}
	
	/**
	 * Returns the highest position plus one, or 1 when there are no triggers; triggers at 1, 2 and
	 * 5 give 6, so gaps are not filled.
	 */
	public Integer computeNextPositionForStepperTrigger() {
		Collection<AbstractStepperTrigger> childStepperTriggers = getTriggers();
		if (childStepperTriggers.isEmpty()) {
			return 1;
		} else {
			Ordering<AbstractStepperTrigger> o = new Ordering<>() {
				@Override
				public int compare(AbstractStepperTrigger left, AbstractStepperTrigger right) {
					return Ints.compare(left.getPosInParent(), right.getPosInParent());
				}
			};
			return o.max(childStepperTriggers).getPosInParent() + 1;
		}
	}

	/**
	 * The add list starts as every data-authoring validation of the stepper's entities. Each
	 * existing finish validation is converted and matched by DTValidation equality; a match
	 * removes one occurrence from the add list, and a miss marks the existing validation for
	 * removal. With one needed validation and two identical existing ones, the second is removed.
	 * The result is what is missing (left) and what is surplus (right).
	 */
	public Pair<List<DTValidation>, List<StepperFinishValidation>> toAddAndRemoveValidationLists() {
		List<DTValidation> validationsToAdd = new ArrayList<>();
		List<StepperFinishValidation> validationsToRemove = new ArrayList<>();
		getStepperEntities()
			.forEach( entity -> validationsToAdd.addAll(entity.getDataAuthoringValidations()));
		
		for (StepperFinishValidation stepperFinishValidation : ImmutableList.copyOf(getStepperFinishValidations())) {
			DTValidation currentDtValidation = DTValidation.fromMDAValidationConfig(stepperFinishValidation);
			if (validationsToAdd.contains(currentDtValidation)) {
				validationsToAdd.remove(currentDtValidation);
			} else {
				validationsToRemove.add(stepperFinishValidation);
			}
		}
		return new Pair<>(validationsToAdd,validationsToRemove);
	}
	
	/**
	 * Both lists are copied before any change is made, and removals run before additions.
	 */
	public void synchronizeStepperFinishValidations() {
		Pair<List<DTValidation>, List<StepperFinishValidation>> validations = toAddAndRemoveValidationLists();
		ImmutableList<DTValidation> validationsToAdd = ImmutableList.copyOf(validations.getLeft());
		ImmutableList<StepperFinishValidation> validationsToRemove = ImmutableList.copyOf(validations.getRight());
		
		validationsToRemove.forEach(toRemove -> removeStepperFinishValidation(toRemove));
		validationsToAdd.forEach(validation -> addStepperFinishValidation(validation));
	}

	/**
	 * Creates an owned finish validation and copies its settings from the given DTValidation.
	 */
	private void addStepperFinishValidation(DTValidation dtValidation) {
		StepperFinishValidation validation = addStepperFinishValidation();
		validation.setPropFromDTValidation(dtValidation);
	}

	/**
	 * Looks only at the root's direct children: true when at least one is enabled on parent
	 * create, and false when there is no root.
	 */
	public boolean canCreate() {
		if (getRootCollectionStep() != null) {
			List<AbstractStep> childStepsWithEnableOnParentCreate = getRootCollectionStep().getChildSteps().stream()
					.filter(AbstractStep::isEnabledOnParentCreate)
					.collect(Collectors.toList());
			
			if (childStepsWithEnableOnParentCreate.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Mirrors canCreate, using each direct child's enabled-on-parent-edit flag.
	 */
	public boolean canEdit() {
		if (getRootCollectionStep() != null) {
			List<AbstractStep> childStepWithEnableOnParentEdit = getRootCollectionStep().getChildSteps().stream()
					.filter(AbstractStep::isEnabledOnParentEdit)
					.collect(Collectors.toList());
			if (childStepWithEnableOnParentEdit.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Needs both the root's child-copy flag and an entity whose ID generation type is sequence or
	 * UUID.
	 */
	public boolean canCopy() {
		if (getRootCollectionStep() != null) {
			if (getRootCollectionStep().isEnableChildCopyOnParentEdit()
					&& getEntity().isIDGenerationTypeSequenceOrUUID()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Follows the root step's child-import-on-create flag, which addDefaultRootCollectionStep
	 * turns on.
	 */
	public boolean canImport() {
		if (getRootCollectionStep() != null) {
			return getRootCollectionStep().isEnableChildImportOnParentCreate();
		} else {
			return false;
		}
	}

	/**
	 * Mass update is allowed exactly when canEdit allows it.
	 */
	public boolean canMassUpdate() {
		return canEdit();
	}
	
	/**
	 * Renumbers the children 1 to n in their current position order, which closes any gap left by
	 * a removal.
	 */
	private void reorderStepPositions(CollectionStep parent) {
		if( parent != null) {
			int posInParent = 1;
			ImmutableList<AbstractStep> steps = ImmutableList.copyOf( parent.getChildSteps().stream()
					.sorted(Ordering.natural().onResultOf(AbstractStep::getPosInParent))
					.collect( Collectors.toList() ));
			
			for( AbstractStep step : steps) {
				step.setPosInParent(posInParent);
				posInParent++;
			}
		}
	}
	
	/**
	 * Finish validations are synchronized first, then every step owned by this stepper gets its
	 * transition validations synchronized; form steps also get their enrichers and validations
	 * synchronized.
	 */
	public void completeSynchronization() {
		synchronizeStepperFinishValidations();
		for (AbstractStep step : getSteps()) {
			step.synchronizeStepTransitionValidations();
			if (step instanceof FormStep) {
				FormStep formStep = (FormStep) step;
				formStep.synchronizeFormStepEnrichers();
				formStep.synchronizeFormStepValidations();
			}
		}
	}

	/**
	 * For MASTER, setting the system property
	 * com.drarara.mdm.designer.disableMasterAuthoringValidations to true forces false; otherwise
	 * the entity must be non-basic and used in a master-authoring action. Any type other than
	 * GOLDEN or MASTER gives false.
	 */
	public boolean isUsedForAuthoring(AuthoringRecordType authoringType) {
		switch (authoringType) {
		case GOLDEN:
			return isUsedForGoldenAuthoring();
		case MASTER:
			if( !SystemProperties.booleanProp("com.drarara.mdm.designer.disableMasterAuthoringValidations"
					, false)) {
				return !getEntity().isBasic() && isUsedForMasterAuthoring();
			} else {
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * True when a golden-authoring action or any workflow task uses this stepper.
	 */
	public boolean isUsedForGoldenAuthoring() {
		return usedInGoldenAuthoringAction() || usedInWorkflow();
	}

	public boolean isUsedForMasterAuthoring() {
		// Compares steppers by identity, not equality.
		return getUsedInAbstractAuthoringActionStream().anyMatch(action -> action.getStepper() == this && action.isDoingMasterAuthoring());
	}

	private boolean usedInGoldenAuthoringAction() {
		return getUsedInAbstractAuthoringActionStream().anyMatch(action -> action.getStepper() == this && action.isDoingGoldenAuthoring());
	}

	/**
	 * Keeps only the authoring actions from all of the entity's action sets.
	 */
	private Stream<AbstractAuthoringAction> getUsedInAbstractAuthoringActionStream() {
		return getEntity().getActionSets().stream()
				.flatMap(actionSet -> actionSet.getActions().stream())
				.filter(AbstractAuthoringAction.class::isInstance)
				.map(AbstractAuthoringAction.class::cast);
	}

	/**
	 * Looks at every task of every workflow in the entity's model; each task is cast to
	 * WorkflowTask and its authoring stepper is compared by identity.
	 */
	private boolean usedInWorkflow() {
		return getEntity().getModel().getWorkflows().stream()
				.flatMap(workflow -> workflow.getWorkflowTasks().stream()).map(WorkflowTask.class::cast)
				.map(WorkflowTask::getAuthoringStepper).anyMatch(stepper -> stepper == this);
	}

	/**
	 * Creates a CHECK-type finish validation for the given constraint and behaviour. A later
	 * synchronizeStepperFinishValidations removes it if it matches no data-authoring validation of
	 * the stepper's entities.
	 */
	public StepperFinishValidation addStepperFinishValidation(CheckConstraint fuzzyStepperFinishValid, ValidationBehavior validationBehaviour) {
		StepperFinishValidation validation = addStepperFinishValidation();
		validation.setType(ValidationType.CHECK);
		validation.setValidator(fuzzyStepperFinishValid);
		validation.setOnStepperFinish(validationBehaviour);		
		return validation;
	}
}

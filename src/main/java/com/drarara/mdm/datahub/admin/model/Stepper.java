package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Data stepper
 * 
 * A stepper contains several elements:
 * <ul>
 * <li>A list of steps which can be {@link FormStep} or {@link CollectionStep}
 * <li>An optional root {@link CollectionStep}
 * 	<li>Possible finish validations {@link StepperFinishValidation}
 * 	<li>A list of stepper triggers {@link AbstractStepperTrigger}
 * 	<li>An optional icon URL and an optional associated {@link ModelJob}
 * </ul>
 * 
 */
public class Stepper extends ModelElement {
	/**
	 * Every field is optional or starts as an empty list. The lists are returned and replaced by
	 * reference, so callers edit them in place.
	 */
	protected String iconUrl;
	protected ModelJob modelJob;
	protected CollectionStep rootCollectionStep;
	protected List<StepperFinishValidation> stepperFinishValidations = new ArrayList<>();
	/**
	 * Holds both FormStep and CollectionStep under their common AbstractStep type.
	 */
	protected List<AbstractStep> steps = new ArrayList<>();
	protected List<AbstractStepperTrigger> triggers = new ArrayList<>();

	@Nullable
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	/**
	 * Jackson writes only the job's identity. The job stays null when none is associated.
	 */
	@Nullable
	@JsonIdentityReference(alwaysAsId = true)
	public ModelJob getModelJob() {
		return modelJob;
	}
	public void setModelJob(ModelJob modelJob) {
		this.modelJob = modelJob;
	}
	
	/**
	 * May be null, meaning there is no root collection step. When present, it is written as an
	 * identity only.
	 */
	@Nullable
	@JsonIdentityReference(alwaysAsId = true)
	public CollectionStep getRootCollectionStep() {
		return rootCollectionStep;
	}
	public void setRootCollectionStep(CollectionStep rootCollectionStep) {
		this.rootCollectionStep = rootCollectionStep;
	}
	
	public List<StepperFinishValidation> getStepperFinishValidations() {
		return stepperFinishValidations;
	}
	public void setStepperFinishValidations(List<StepperFinishValidation> stepperFinishValidations) {
		this.stepperFinishValidations = stepperFinishValidations;
	}
	
	public List<AbstractStep> getSteps() {
		return steps;
	}
	public void setSteps(List<AbstractStep> steps) {
		this.steps = steps;
	}

	public List<AbstractStepperTrigger> getTriggers() {
		return triggers;
	}
	public void setTriggers(List<AbstractStepperTrigger> triggers) {
		this.triggers = triggers;
	}
	
}

/*
 * Declares the hooks the stepper calls as a user moves through steps: entering a step, leaving it
 * before and after validation, closing it, going back or continuing, and acting on the children of
 * a collection step (add, edit, remove, copy, import, close). Step-level hooks take the current
 * step. Child hooks take the parent collection step. Record hooks also take the record ID.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;

public interface StepperStepTriggerService {

	public void onStepEnterExecuteTrigger(StepperInstanceStep currentStep);

	public void onStepExitPreValidationExecuteTrigger(StepperInstanceStep currentStep);
	
	public void onStepExitPostValidationExecuteTrigger(StepperInstanceStep currentStep);
	
	public void onStepCloseExecuteTrigger(StepperInstanceStep currentStep);

    public void onCollectionStepCloseChild(StepperInstanceStep currentStep);
	
	public void onStepBackExecuteTrigger(StepperInstanceStep currentStep);
	
	public void onStepContinueExecuteTrigger(StepperInstanceStep currentStep);
	
	public void onCollectionStepAddChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep);

	public void onCollectionStepEditChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep);

	public void onCollectionStepRemoveChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep);

	public void onCollectionStepCopyChildExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep);
	
	public void onCollectionStepImportExecuteTrigger(StepperInstanceCollectionStep parentCollectionStep);
	
	/**
	 * This is the only hook with a result, the validation report for moving off the current step;
	 * every other hook returns nothing.
	 */
	public StepperValidationReport onStepTransitionValidate(StepperInstanceStep currentStep);

	public void onRecordImportExecuteTrigger(RecordID recordId, StepperInstanceStep subStep);

	public void onRecordAddedManyToManyExecuteTrigger(RecordID recordId, StepperInstanceStep subStep);
}

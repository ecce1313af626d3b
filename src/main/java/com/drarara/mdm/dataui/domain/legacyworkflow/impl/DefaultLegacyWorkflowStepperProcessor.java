/*
 * Wraps the shared stepper processing with legacy workflow validation triggers. Save runs the base
 * save and then the close-save trigger, while start fires the start trigger before the base start.
 * Pre-finish and finish pass the pre-validation, validation and post-validation triggers to the
 * base methods as callbacks, each one bound to the transition name. Cancelling a task skips the
 * base finish and fires the three finish triggers directly. Discarding is refused for every
 * instance.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataMassUpdator;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataAuthorizationService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStepTriggerService;

import java.util.Optional;

public class DefaultLegacyWorkflowStepperProcessor extends AbstractStepperProcessor<LegacyWorkflowStepperInstance> implements LegacyWorkflowStepperProcessor {
   private final LegacyWorkflowStepperValidationTriggerService stepperValidationTriggerService;

   public DefaultLegacyWorkflowStepperProcessor(StepperDataService stepperDataService, DataQueryService dataQueryService, StepperInstanceRepository stepperInstanceRepository, DataModelService dataModelService, DataModelAuthorizationService dataModelAuthorizationService, ChildrenDataMassUpdator childDataMassUpdator, StepperParentRecordHandleService stepperParentRecordHandleService, LegacyWorkflowStepperValidationTriggerService stepperValidationTriggerService, StepperStepTriggerService stepperStepTriggerService, PrePersistValidationService prePersistValidationService, StepperDataAuthorizationService stepperAuthorizationService, DeletionService deletionService) {
      super(stepperDataService, dataQueryService, stepperInstanceRepository, dataModelService, dataModelAuthorizationService, childDataMassUpdator, stepperParentRecordHandleService, stepperStepTriggerService, prePersistValidationService, stepperAuthorizationService, deletionService);
      this.stepperValidationTriggerService = (LegacyWorkflowStepperValidationTriggerService)Preconditions.checkNotNull(stepperValidationTriggerService);
   }

   /**
    * The close-save trigger runs only after the base save returns. A BlockingValidationException
    * from the base save propagates and skips the trigger.
    */
   public void save(LegacyWorkflowStepperInstance stepperInstance, Optional<AuthoringFormChangedData> formData) throws BlockingValidationException {
      Preconditions.checkNotNull(stepperInstance);
      Preconditions.checkNotNull(formData);
      super.save(stepperInstance, formData);
      this.stepperValidationTriggerService.onStepperCloseSaveExecuteTrigger(stepperInstance);
   }

   public LegacyWorkflowStepperInstance startStepper(LegacyWorkflowStepperInstance stepperInstance, StepperStartConfig config) {
      Preconditions.checkNotNull(stepperInstance);
      Preconditions.checkNotNull(config);
      // The start trigger fires before the base start, so it sees the instance before the base
      // start acts on it.
      this.stepperValidationTriggerService.onStepperStartExecuteTrigger(stepperInstance);
      return super.startStepper(stepperInstance, config);
   }

   public StepperValidationReport preFinish(LegacyWorkflowStepperInstance stepperInstance, Optional<AuthoringFormChangedData> formData, LegacyWorkflowTransitionName transitionName) {
      Preconditions.checkNotNull(stepperInstance);
      Preconditions.checkNotNull(transitionName);
      Preconditions.checkNotNull(formData);
      // The base pre-finish gets the pre-validation trigger and the validation call as callbacks.
      // Its report is then wrapped together with the transition name it was checked against.
      return new LegacyWorkflowTaskValidationReport(super.preFinish(stepperInstance, formData, (instance) -> {
         this.stepperValidationTriggerService.onStepperFinishPreValidationExecuteTrigger(instance, transitionName);
      }, (instance) -> {
         return this.stepperValidationTriggerService.onStepperFinishValidate(instance, transitionName);
      }), transitionName);
   }

   public void finish(LegacyWorkflowStepperInstance stepperInstance, Optional<AuthoringFormChangedData> formData, LegacyWorkflowTransitionName transitionName, boolean toCancelTask) throws BlockingValidationException {
      Preconditions.checkNotNull(stepperInstance);
      Preconditions.checkNotNull(transitionName);
      Preconditions.checkNotNull(formData);
      // For a cancelled task the three finish triggers run directly in order. The validation
      // result is not used, and neither the base finish nor the form data takes part.
      if (toCancelTask) {
         this.stepperValidationTriggerService.onStepperFinishPreValidationExecuteTrigger(stepperInstance, transitionName);
         this.stepperValidationTriggerService.onStepperFinishValidate(stepperInstance, transitionName);
         this.stepperValidationTriggerService.onStepperFinishPostValidationExecuteTrigger(stepperInstance, transitionName);
      } else {
         // Otherwise the base finish receives pre-validation, validation and post-validation
         // callbacks, all bound to the same transition name, and decides when each one runs.
         super.finish(stepperInstance, formData, (instance) -> {
            this.stepperValidationTriggerService.onStepperFinishPreValidationExecuteTrigger(instance, transitionName);
         }, (instance) -> {
            return this.stepperValidationTriggerService.onStepperFinishValidate(instance, transitionName);
         }, (instance) -> {
            this.stepperValidationTriggerService.onStepperFinishPostValidationExecuteTrigger(instance, transitionName);
         });
      }

   }

   /**
    * Returns false for any instance, whatever its state.
    */
   public boolean canDiscard(LegacyWorkflowStepperInstance stepperInstance) {
      return false;
   }
}

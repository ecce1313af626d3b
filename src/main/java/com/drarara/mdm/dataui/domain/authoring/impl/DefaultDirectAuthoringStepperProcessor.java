/*
 * Drives a direct-authoring stepper by extending the shared stepper processor. Each capability
 * check refuses once the instance's status reports its load as finished, and otherwise defers to
 * the inherited rule. The lifecycle operations wrap the inherited ones with validation triggers
 * read from the instance's direct-authoring definition. Start runs its trigger before the
 * inherited start, while save and discard run theirs after the inherited step, and discard then
 * cancels the instance in the repository. Finish hands pre-validation, validation and
 * post-validation callbacks to the inherited flow, and submits the instance to the repository only
 * once that flow returns without throwing.
 */
package com.drarara.mdm.dataui.domain.authoring.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperProcessor;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationTriggerService;
import com.drarara.mdm.dataui.domain.stepper.impl.AbstractStepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataMassUpdator;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataAuthorizationService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStepTriggerService;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * Default implementation for {@link DirectAuthoringStepperProcessor}
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDirectAuthoringStepperProcessor extends AbstractStepperProcessor<DirectAuthoringInstance> implements DirectAuthoringStepperProcessor {

    /**
     * Kept as its own typed reference, besides the copy handed to the superclass, so this class
     * can call the direct-authoring cancel and submit operations that discard and finish need.
     */
    private final DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository;
    /**
     * Not passed to the superclass; this class uses it to run the definition's stepper triggers
     * and finish validations around the inherited lifecycle steps.
     */
    private final StepperValidationTriggerService stepperValidationTriggerService;

    public DefaultDirectAuthoringStepperProcessor(
            StepperDataService stepperDataService,
            DataQueryService dataQueryService,
            DirectAuthoringStepperInstanceRepository directAuthoringStepperInstanceRepository,
            DataModelService dataModelService,
            DataModelAuthorizationService dataModelAuthorizationService,
            ChildrenDataMassUpdator childDataMassUpdator,
            StepperParentRecordHandleService stepperParentRecordHandleService,
            StepperValidationTriggerService stepperValidationTriggerService,
            StepperStepTriggerService stepperStepTriggerService,
            PrePersistValidationService prePersistValidationService,
            StepperDataAuthorizationService stepperAuthorizationService,
            DeletionService deletionService) {
        // The same repository object goes to the superclass as its instance store; the validation
        // trigger service is left out of this call and is kept only in this class's field.
        super(stepperDataService,dataQueryService,directAuthoringStepperInstanceRepository,
              dataModelService, dataModelAuthorizationService, childDataMassUpdator,
              stepperParentRecordHandleService, stepperStepTriggerService,
              prePersistValidationService, stepperAuthorizationService, deletionService);
        // checkNotNull throws NullPointerException at construction, so a missing collaborator
        // fails here rather than at the first save, discard or finish.
        this.directAuthoringStepperInstanceRepository = Preconditions.checkNotNull(directAuthoringStepperInstanceRepository);
        this.stepperValidationTriggerService=Preconditions.checkNotNull(stepperValidationTriggerService);
    }

    /**
     * Each capability check below takes the same two steps: a null instance throws
     * NullPointerException, and a status whose load is finished returns false without consulting
     * the superclass, so a finished instance offers no further actions; otherwise the inherited
     * rule decides.
     */
    @Override
    public boolean canAddAnotherRecord(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canAddAnotherRecord(stepperInstance);
    }

    @Override
    public boolean canCloseSubLevel(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canCloseSubLevel(stepperInstance);
    }

    @Override
    public boolean canDiscard(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canDiscard(stepperInstance);
    }

    @Override
    public boolean canEditNextRecord(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canEditNextRecord(stepperInstance);
    }

    @Override
    public boolean canFinish(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canFinish(stepperInstance);
    }

    @Override
    public boolean canMoveToNextStep(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canMoveToNextStep(stepperInstance);
    }

    @Override
    public boolean canMoveToPreviousStep(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canMoveToPreviousStep(stepperInstance);
    }

    @Override
    public boolean canMoveToSelectedStep(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canMoveToSelectedStep(stepperInstance);
    }

    @Override
    public boolean canSave(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canSave(stepperInstance);
    }

    @Override
    public boolean canStartSubCreate(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canStartSubCreate(stepperInstance);
    }

    @Override
    public boolean canStartSubEdit(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canStartSubEdit(stepperInstance);
    }

    @Override
    public boolean canStartSubCopy(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canStartSubCopy(stepperInstance);
    }

    @Override
    public boolean canRemove(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canRemove(stepperInstance);
    }

    /**
     * Bulk updates of the current step's children are gated the same way, so a finished load also
     * blocks them even when the inherited rule would allow them.
     */
    @Override
    public boolean canMassUpdateCurrentStepChildrenData(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        if (stepperInstance.getStatus().isLoadFinished()) {
            return false;
        }
        return super.canMassUpdateCurrentStepChildrenData(stepperInstance);
    }
    
    @Override
    public DirectAuthoringInstance startStepper(DirectAuthoringInstance stepperInstance, StepperStartConfig config) {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(config);
        // The start trigger runs before the inherited start and sees the instance as passed in; if
        // the trigger throws, the inherited start is never reached.
        stepperValidationTriggerService.onStepperStartExecuteTrigger(stepperInstance, stepperInstance.getDirectAuthoringDefinition().stepperTriggers());
        return super.startStepper(stepperInstance, config);
    }
    
    @Override
    public void save(DirectAuthoringInstance stepperInstance, Optional<AuthoringFormChangedData> formData) throws BlockingValidationException {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(formData);
        // If the inherited save throws BlockingValidationException, the close-save trigger below
        // is skipped, so it runs only after a save that got through.
        super.save(stepperInstance, formData);
        stepperValidationTriggerService.onStepperCloseSaveExecuteTrigger(stepperInstance, stepperInstance.getDirectAuthoringDefinition().stepperTriggers());
    }
    
    @Override
    public void discard(DirectAuthoringInstance stepperInstance) {
        Preconditions.checkNotNull(stepperInstance);
        super.discard(stepperInstance);
        // Order is inherited discard, then the close-discard trigger, then cancellation in the
        // repository; an exception in either earlier step leaves the instance uncancelled.
        stepperValidationTriggerService.onStepperCloseDiscardExecuteTrigger(stepperInstance, stepperInstance.getDirectAuthoringDefinition().stepperTriggers());
        directAuthoringStepperInstanceRepository.cancelDirectAuthoringInstance(stepperInstance);
    }

    @Override
    public StepperValidationReport preFinish(DirectAuthoringInstance stepperInstance,
            Optional<AuthoringFormChangedData> formData) {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(formData);
        // Delegates to the inherited overload with the pre-validation trigger and the validation
        // function and returns that overload's report; unlike finish, no post-validation callback
        // is passed here.
        return preFinish(stepperInstance, formData, onFinishPreValidationTrigger(), onFinishValidation());
    }
    
    @Override
    public void finish(DirectAuthoringInstance stepperInstance, Optional<AuthoringFormChangedData> formData) throws BlockingValidationException {
        Preconditions.checkNotNull(stepperInstance);
        Preconditions.checkNotNull(formData);
        // Three callbacks go to the inherited finish, which decides when and whether each runs. If
        // it throws BlockingValidationException, the submit below does not run, so only a finish
        // that completes is submitted.
        finish(stepperInstance, formData, onFinishPreValidationTrigger(), onFinishValidation(), onFinishPostValidationTrigger());
        directAuthoringStepperInstanceRepository.submitDirectAuthoringInstance(stepperInstance);
    }
    
    /**
     * The callback reads the triggers from whichever instance it is given at the moment it is
     * called, not when the callback is created.
     */
    @Nonnull
    private Consumer<DirectAuthoringInstance> onFinishPreValidationTrigger(){
        return stepperInstance -> stepperValidationTriggerService.onStepperFinishPreValidationExecuteTrigger(stepperInstance, stepperInstance.getDirectAuthoringDefinition().stepperTriggers());
    }
    
    @Nonnull
    private Consumer<DirectAuthoringInstance> onFinishPostValidationTrigger(){
        return stepperInstance -> stepperValidationTriggerService.onStepperFinishPostValidationExecuteTrigger(stepperInstance, stepperInstance.getDirectAuthoringDefinition().stepperTriggers());
    }
    
    /**
     * Passes the definition's finish validations and its name to the trigger service, with null as
     * the last argument, and returns that service's report.
     */
    @Nonnull
    private Function<DirectAuthoringInstance,StepperValidationReport> onFinishValidation(){
        return stepperInstance -> stepperValidationTriggerService.onStepperFinishValidate(
                stepperInstance, stepperInstance.getDirectAuthoringDefinition().finishValidations(),
                stepperInstance.getDirectAuthoringDefinition().name(), null);
    }
}

package com.drarara.mdm.dataui.domain.stepper;

import com.drarara.mdm.datahub.dataaccess.DataMap;

import java.util.Set;

/**
 * Produces a FormReevaluationResult at the three points where a form step is re-evaluated: on
 * open, on a field change and on a button click. Only the open case takes no step data; the others
 * work from the data currently in the step.
 */
public interface FormStepDataReevaluationService {
    /**
     * Reevaluates the form step data when a data change occurs in one of the fields of the form step.
     * This method must be used in the handler that is executed when the value of one of the fields of
     * the step changes.
     *
     * @param stepperInstance the instance of the stepper to use as the context
     * @param stepData        the data currently present in the step, including the current data of the changed field(s)
     * @param changedFieldNames the names of the fields that were changed
     */
    FormReevaluationResult reevaluateOnDataChange(StepperInstance stepperInstance, DataMap stepData, Set<String> changedFieldNames);

    /**
     * Reevaluates the form step data when a button is clicked.
     * This method must be used in the handler that is executed when the button is clicked
     *
     * @param stepperInstance the instance of the stepper to use as the context
     * @param stepData        the data currently present in the step
     * @param fieldNames the names of the fields to refresh after the action
     */
    FormReevaluationResult reevaluateOnButtonClick(StepperInstance stepperInstance, DataMap stepData, Set<String> fieldNames);

    /**
     * Initializes the form step data when it is opened.
     * This method must be used in the handler that is executed when the form step is opened.
     *
     * @param stepperInstance the instance of the stepper
     */
    FormReevaluationResult reevaluateOnFormOpen(StepperInstance stepperInstance);
}

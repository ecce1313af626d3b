/*
 * Builds the filter condition that picks the records a collection step of a running stepper shows.
 * It starts from the condition in the step's definition. If the data model enables deletion for
 * the collection entity, it adds a clause keeping only records whose DeleteOperation is null. If
 * the step has a parent record, it further limits the result to records reached from that parent
 * through a one-to-many expression. The data model service answers the delete question and builds
 * the parent clause; the parent handle service supplies the parent and the expression.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;

@ParametersAndReturnValuesAreNonnullByDefault
public class ChildrenDataFilterConditionFactory {
    private final DataModelService dataModelService;
    private final StepperParentRecordHandleService stepperParentRecordHandleService;

    /**
     * Both services are required; Preconditions.checkNotNull fails construction if either is null.
     */
    public ChildrenDataFilterConditionFactory(DataModelService dataModelService, StepperParentRecordHandleService stepperParentRecordHandleService) {
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.stepperParentRecordHandleService = Preconditions.checkNotNull(stepperParentRecordHandleService);
    }

    public FilterCondition getFilterCondition(StepperInstanceCollectionStep step) {
        Preconditions.checkNotNull(step);
        final StepperInstance si = step.getLevel().getStepperInstance();
        // Looks the step up by name in the stepper definition and casts it, so a step whose
        // definition is not a CollectionStep fails here with ClassCastException.
        CollectionStep stepDefinition = (CollectionStep)si.getStepperDefinition().findStep(step.getName());
        // An absent parent handle becomes null, which later selects the plain base condition.
        ParentRecordHandle parentHandle = stepperParentRecordHandleService.getParentRecordHandle(step).orElse(null);
        FilterCondition baseCondition = stepDefinition.getFilterCondition();
        // The delete check depends on both the data location and the collection entity.
        if (dataModelService.forEntity().isDeleteEnabled(si.getDataLocationName(), stepDefinition.getCollectionEntityName())) {
            baseCondition = FilterCondition.and(baseCondition, FilterCondition.from("DeleteOperation is null"));
        }
        if (parentHandle != null) {
            // This expression links the parent to the step's working view type. Together with the
            // parent's data access context and record id, it narrows the rows to those reached
            // from that parent, and the result is ANDed onto the base condition.
            String oneToManyExpressionToWorkingViewType = stepperParentRecordHandleService.getOneToManyExpressionToWorkingViewType(step, parentHandle);
            return FilterCondition.and(baseCondition, dataModelService.forFilterCondition().getMultiRecordsExpressionFilterCondition(oneToManyExpressionToWorkingViewType, parentHandle.getDataAccessContext(), parentHandle.getRecordId()));
        }
        else {
            return baseCondition;
        }
    }
}

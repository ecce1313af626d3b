/*
 * Rebuilds a legacy workflow definition so that each task's stepper definition passes through the
 * stepper security processor and each transition's finish validations pass through the validation
 * processor. Everything else is carried over through toBuilder. Both processors must be non-null
 * at construction, and the result is a newly built definition.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionDefinition;

import java.util.Objects;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
public class LegacyWorkflowDefinitionSecurityProcessor {

    private final StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor;
    private final ValidationSecurityProcessor validationSecurityProcessor;

    public LegacyWorkflowDefinitionSecurityProcessor(StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor, ValidationSecurityProcessor validationSecurityProcessor) {
        this.stepperDefinitionSecurityProcessor = Objects.requireNonNull(stepperDefinitionSecurityProcessor);
        this.validationSecurityProcessor = Objects.requireNonNull(validationSecurityProcessor);
    }

    /**
     * Processed task definitions are collected into a set, so two tasks that become equal after
     * processing collapse into one. Transitions are collected into a list, which keeps their order
     * and any duplicates.
     */
    public LegacyWorkflowDefinition processWorkflowDefinition(LegacyWorkflowDefinition legacyWorkflowDefinition) {
        return legacyWorkflowDefinition.toBuilder()
                .taskDefinitions(legacyWorkflowDefinition.taskDefinitions().stream().map(this::processWorkflowTaskDefinition).collect(Collectors.toSet()))
                .transitionDefinitions(legacyWorkflowDefinition.transitionDefinitions().stream().map(this::processWorkflowTransitionDefinition).collect(Collectors.toList()))
                .build();
    }

    /**
     * Only the stepper definition is replaced. The other task properties come from the builder
     * copy.
     */
    private LegacyWorkflowTaskDefinition processWorkflowTaskDefinition(LegacyWorkflowTaskDefinition taskDefinition) {
        return taskDefinition.toBuilder()
                .stepperDefinition(stepperDefinitionSecurityProcessor.processStepperDefinition(taskDefinition.stepperDefinition()))
                .build();
    }

    /**
     * Validations are mapped one for one and in order, and each result of processValidation is
     * kept exactly as returned.
     */
    private LegacyWorkflowTransitionDefinition processWorkflowTransitionDefinition(LegacyWorkflowTransitionDefinition transitionDefinition) {
        return transitionDefinition.toBuilder()
                .finishValidations(transitionDefinition.finishValidations().stream().map(validationSecurityProcessor::processValidation).collect(Collectors.toList()))
                .build();
    }
}

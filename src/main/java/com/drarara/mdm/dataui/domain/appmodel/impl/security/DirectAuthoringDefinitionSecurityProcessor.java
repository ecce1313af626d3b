package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.dataui.domain.appmodel.impl.security.DebugIndentSupport.callNotNull;
import static com.drarara.mdm.dataui.domain.appmodel.impl.security.DebugIndentSupport.log;
import static java.util.stream.Collectors.toList;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;

import javax.annotation.Nullable;

/**
 * Processes security for direct authoring definitions.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DirectAuthoringDefinitionSecurityProcessor {

    private final StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor;
    private final ValidationSecurityProcessor validationSecurityProcessor;
    
    public DirectAuthoringDefinitionSecurityProcessor(
            final StepperDefinitionSecurityProcessor stepperDefinitionSecurityProcessor,
            final ValidationSecurityProcessor validationSecurityProcessor) {
        this.stepperDefinitionSecurityProcessor = checkNotNull(stepperDefinitionSecurityProcessor);
        this.validationSecurityProcessor = checkNotNull(validationSecurityProcessor);
    }

    
    @Nullable
    public DirectAuthoringDefinition processDirectAuthoringDefinition(final DirectAuthoringDefinition directAuthoringDefinition) {
        checkNotNull(directAuthoringDefinition);
        
        final StepperDefinition processedStepperDefinition = callNotNull(
            () -> stepperDefinitionSecurityProcessor.processStepperDefinition(directAuthoringDefinition.stepperDefinition()),
            "Processing stepper {}",
            directAuthoringDefinition.stepperDefinition().getStepperName());
        if (processedStepperDefinition.getRootLevel().isEmpty()) {
            
            log(
                "Removing DirectAuthoringDefinition [{}] (referenced stepper is empty).",
                directAuthoringDefinition.name());
            return null;
        }
        
        return directAuthoringDefinition.toBuilder()
                .finishValidations(
                        directAuthoringDefinition.finishValidations()
                            .stream()
                            .map(validationSecurityProcessor::processValidation)
                            .collect(toList()))
                .stepperDefinition(processedStepperDefinition)
                .build();
    }

}

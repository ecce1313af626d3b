/*
 * Checks that an entity flags at most one of its action sets as the default. Having no default is
 * accepted, and any object that is not an entity gets an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Validator for the default action sets
 */
public class DefaultActionSetValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();

        if (object instanceof Entity) {
            final Entity entity = (Entity) object;

            // The defaults are collected and counted, and only one message is added however many
            // there are, so an entity with three default action sets still gets a single error.
            final List<ActionSet> defaultList = entity.getActionSets().stream().filter(ActionSet::isDefaultActionSet).collect(Collectors.toList());

            if (defaultList.size() > 1) {
                // Error : An entity should not have more than one default action set
                report.addMessage(ModelValidationMessage.entityMustHaveSingleDefaultActionSet(entity));
            }

        }

        return report;
    }
}

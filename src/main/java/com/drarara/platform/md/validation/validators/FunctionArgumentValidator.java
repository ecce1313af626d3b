/*
 * Checks the argument order of a SQL function by walking its sorted arguments with two flags, one
 * set after an array argument and one after an optional argument. Each argument after an array,
 * each array after an optional, and each mandatory argument after an optional adds a message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class FunctionArgumentValidator extends AbstractRefDefValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final SqlFunction function = (SqlFunction) object;
        ValidationReport rep = new ValidationReport();

        boolean vararray = false;
        boolean optional = false;

        // For example, with mandatory a, then optional array c, then mandatory d: c gets an
        // array-after-optional message. d gets both an after-array message and a
        // mandatory-after-optional message.
        for (final FunctionArgument arg : function.getSortedFunctionArguments()) {

            // This is tested before the current argument updates the flags, so the array argument
            // itself is not flagged.
            if (vararray) {
                rep.addMessage(ModelValidationMessage.invalidFunctionVarArrayArgument(function, arg));
            }

            if (arg.isArray()) {
                if (optional) {
                    rep.addMessage(ModelValidationMessage.invalidFunctionOptBeforeVarArgument(function, arg));
                }
                vararray = true;
            }

            if (!arg.isMandatory()) {
                optional = true;
            } else {
                if (optional) {
                    rep.addMessage(ModelValidationMessage.invalidFunctionOptBeforeMandatoryArgument(function, arg));
                }
            }
        }

        return rep;
    }
}

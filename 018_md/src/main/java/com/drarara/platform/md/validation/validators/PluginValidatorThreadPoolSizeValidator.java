/*
 * Looks up the plugin's row validator definition by ID and compares its thread-safety flag with
 * the thread count read from this validator's property. A message is added only when more than one
 * thread is configured for a plugin that is not declared thread safe.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.IRowValidatorDef;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.platform.md.domain.model.PluginValidator;

/**
 * Recommends a thread-safe plugin when more than one thread is configured.
 */
public class PluginValidatorThreadPoolSizeValidator extends StrictlyPositiveIntegerValidator {

    @Override
    public ValidationReport validate(final Object object, final IValidationContext validationContext) {
        final ValidationReport report = new ValidationReport();
        final PluginValidator pluginValidator = (PluginValidator) object;
        // With no plugin ID, or with an ID the registry does not know, the report stays empty.
        if (pluginValidator.getPluginID() != null) {
            try {
                final IRowValidatorDef rowValidatorDef = RowValidatorRegistry.getRowValidatorDef(pluginValidator
                        .getPluginID());
                final int threadCount = (Integer) this.getPropValue((IDomainSubject) object);
                // Example: a count of 4 with a plugin that is not thread safe adds the
                // recommendation. A count of 1, or any count with a thread-safe plugin, adds
                // nothing.
                if (threadCount > 1 && !rowValidatorDef.isThreadSafe()) {
                    report.addMessage(MDAValidationMessage.recommendedThreadSafePlugin((IDomainSubject) object,
                            rowValidatorDef.getName()));
                }
            } catch (final NoSuchRowValidatorException e) {
                // unknown plugin: nothing to check here
            }
        }
        return report;
    }

}

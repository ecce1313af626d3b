/*
 * Warns when a plugin validator's thread pool size is above 1 and the registered row validator is
 * not marked thread-safe, and otherwise returns an empty report.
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
 * Validator for the PluginValidator Thread pool size, it warns if the thread pool size > 1 and that the plugin
 * used isn't thread safe.
 *
 */
public class PluginValidatorThreadPoolSizeValidator extends StrictlyPositiveIntegerValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        ValidationReport report = new ValidationReport();
        // With plugin validation off, the report is returned empty before the object is even cast.
        if(NO_PLUGIN_VALIDATION) {
        	return report;
        }
        PluginValidator pluginValidator = (PluginValidator) object;
        // A validator with no plugin ID has nothing to look up, so its report stays empty.
        if (pluginValidator.getPluginID() != null) {
            try {
                IRowValidatorDef rowValidatorDef =
                    RowValidatorRegistry.getRowValidatorDef(pluginValidator.getPluginID());
                // Reads the integer value of the property this validator is bound to. For example,
                // 2 with a non-thread-safe plugin adds the recommendation, while 1 never does.
                int threadCount = (Integer)getPropValue((IDomainSubject)object);
                if (threadCount > 1 && !rowValidatorDef.isThreadSafe()) {
                    report.addMessage(MDAValidationMessage.recommendedThreadSafePlugin((IDomainSubject)object,
                                                                                       rowValidatorDef.getName()));
                }
            } catch (NoSuchRowValidatorException e) {
                // Unknown plugin: no thread-safety check
            }

        }

        return report;
    }
}

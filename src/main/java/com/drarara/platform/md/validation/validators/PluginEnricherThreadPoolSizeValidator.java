/*
 * Warns when a Java plugin enricher's thread pool size is above 1 and the registered row
 * transformer is not marked thread-safe, and otherwise returns an empty report.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.md.domain.model.PluginEnricher;

/**
 * Validator for the PluginEnricher Thread pool size, it warns if the thread pool size > 1 and that the plugin
 * used isn't thread safe.
 *
 */
public class PluginEnricherThreadPoolSizeValidator extends StrictlyPositiveIntegerValidator {

    @Override
    public ValidationReport validate(Object object, IValidationContext validationContext) {
        ValidationReport report = new ValidationReport();
        // With plugin validation off, the report is returned empty before the enricher is even
        // cast.
        if(NO_PLUGIN_VALIDATION) {
        	return report;
        }
        PluginEnricher pluginEnricher = (PluginEnricher) object;
        // Enrichers without an API, and REST client enrichers, get no messages.
        if (pluginEnricher.hasApi()) {
            switch (pluginEnricher.getEnricherType()) {
                case JAVA_PLUGIN:
                    try {
                        IRowTransformerDef rowEnricherDef =
                            RowTransformerRegistry.getRowTransformerDef(pluginEnricher.getApiIdentifier());
                        // Reads the integer value of the property this validator is bound to. For
                        // example, 4 with a non-thread-safe plugin adds the recommendation, while
                        // 1 adds nothing.
                        int threadCount = (Integer)getPropValue((IDomainSubject)object);
                        if (threadCount > 1 && !rowEnricherDef.isThreadSafe()) {
                            report.addMessage(MDAValidationMessage.recommendedThreadSafePlugin((IDomainSubject)object,
                                                                                               rowEnricherDef.getName()));
                        }
                    } catch (NoSuchRowValidatorException e) {
                        // Unknown plugin: no thread-safety check
                    }
                    return report;
                // REST clients have no thread-safety flag to check, so the empty report is
                // returned below.
                case REST_CLIENT:
                    break;

            }
        }

        return report;
    }
}

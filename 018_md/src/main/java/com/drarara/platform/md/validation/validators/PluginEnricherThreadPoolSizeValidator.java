/*
 * Warns when an enricher is configured with more than one thread while its row transformer plugin
 * is not declared thread safe. The plugin definition is looked up in the registry by plugin ID.
 * The thread count is the integer value of the validated property.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.IRowTransformerDef;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.md.domain.model.PluginEnricher;

/**
 * The Enricher plugin thread pool size. A warning is returned when greater than 1
 * and the plugin is not thread safe.
 */
public class PluginEnricherThreadPoolSizeValidator extends StrictlyPositiveIntegerValidator {

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport();
		PluginEnricher pluginEnricher = (PluginEnricher)object;
		// With no plugin ID there is no definition to consult, so an empty report is returned.
		if (pluginEnricher.getPluginID()!=null) {
			try {
				IRowTransformerDef rowEnricherDef = RowTransformerRegistry.getRowTransformerDef(pluginEnricher.getPluginID());
				int threadCount = (Integer)getPropValue((IDomainSubject)object);
				// A count of 1 never warns, and neither does 4 with a thread-safe plugin; 4 with a
				// plugin that is not thread safe adds one message naming the plugin.
				if (threadCount > 1 && !rowEnricherDef.isThreadSafe()) {
					report.addMessage((ValidationMessage) MDAValidationMessage.recommendedThreadSafePlugin((IDomainSubject)object, rowEnricherDef.getName()));
				}
			} catch (NoSuchRowValidatorException ex ) {
				// Unknown plugin: nothing to check here
			}
		}
		return report;
	}
}

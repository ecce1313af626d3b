/*
 * Checks that a field's value data type fits the "value" property that the component registry
 * declares for the field's component. When FieldConfigurer.isValid rejects the pair, it adds one
 * message naming the data type and the component.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Validator for {@link AbstractField} Default value property
 * which must have a value correct with the value of the Value Data Type 
 */
public class FieldDefaultDataTypeValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
		// The registry service is looked up in the validation context under its class name.
		final DesignTimeComponentRegistryService registryService = (DesignTimeComponentRegistryService) pValidationContext.getValue(DesignTimeComponentRegistryService.class.getName());
		final AbstractField field = (AbstractField) pObject;
		final ValidationReport report = new ValidationReport();
		// A field with no component name, or whose component has no registry properties, is not
		// checked and yields an empty report.
		if (field.getComponentName() != null) {
			final RegistryProperties properties = registryService.getRegistryProperties(field.getComponentName());
			if (properties != null) {
				// The property is looked up by the lowercase name "value" and passed to isValid as
				// returned.
				final RegistryProperty prop = properties.getProperty("value");
				if (!FieldConfigurer.isValid(field.getValueDataType(), prop)) {
					report.addMessage(ModelValidationMessage.invalidValueDefaultType(field, field.getValueDataType(), field.getComponentName()));
				}
			}

		}
		return report;
	}

}

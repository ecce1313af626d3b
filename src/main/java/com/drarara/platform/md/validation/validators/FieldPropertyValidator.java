/*
 * Checks a field's component properties against the design-time component registry entry named by
 * the field. It builds the set of property names the component enables for forms or tables and
 * matches the field's properties against it by name. Each matched property with a value is checked
 * in one of two ways: a literal is parsed as its declared data type, and a SemQL expression is
 * parsed against the field's entity. Properties the registry does not expect are reported as
 * invalid, and expected names the field lacks are reported as missing.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Validator attached to a field; the caller must put a DesignTimeComponentRegistryService into the
 * validation context under its class name.
 */
public class FieldPropertyValidator extends AbstractRefDefValidator {

	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final AbstractField field = (AbstractField) pObject;
		final ValidationReport report = new ValidationReport();
		final DesignTimeComponentRegistryService componentRegistryService = (DesignTimeComponentRegistryService) pValidationContext
				.getValue(DesignTimeComponentRegistryService.class.getName());

		// A field with no component name, or with a component unknown to the registry, gets an
		// empty report.
		if (!Strings.isNullOrEmpty(field.getComponentName())) {
			final RegistryProperties properties = componentRegistryService.getRegistryProperties(field.getComponentName());
			if (properties != null) {
				// The property set is copied, so removing names here does not alter the registry's
				// own set. Form fields use the form-enabled names and other fields use the
				// table-enabled names.
				Set<String> propertiesToHave = new HashSet<>(pObject instanceof FormField ? properties.getFormEnabledPropertyNames()
						: properties.getTableEnabledPropertyNames());
				// "value" is never required. "isVisible" is also dropped for form fields, so
				// neither name is reported as missing.
				propertiesToHave.remove("value");
				if (field instanceof FormField) {
					propertiesToHave.remove("isVisible");
				}

				// Starts as every property on the field. Each property matched below is removed,
				// and whatever is left over is reported as invalid after the loop.
				final Set<ComponentProperty> currentProperties = new HashSet<>(field.getComponentProperties());

				final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
				final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
				// The runtime entity is looked up by the design-time entity's name, so both models
				// must use the same name.
				final IEntity entity = logicalModel.getEntity(field.getEntity().getName());

				// The attribute, function and bind-variable providers are built once here and
				// shared by every SemQL parser created in the loop.
				final SemQLAttributeExpressionProvider attrProvider = semQLModel.getSemQLAttrMapping(entity)
						.getFormAndTableViewAttributesSemQLAttrProvider();
				final IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext)
						.createFunctionProvider(logicalModel, false);
				final BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);

				for (ComponentProperty componentProperty : field.getComponentProperties()) {
					// The call returns true only the first time a name is seen, so a second
					// property with the same name stays in currentProperties and is reported as
					// invalid. Example: with form names {value, label, isVisible, width} and
					// properties {label, color}, label is checked, color is invalid, and width is
					// missing.
					if (propertiesToHave.remove(componentProperty.getName())) {
						currentProperties.remove(componentProperty);

						final RegistryProperty registryProperty = properties.getProperty(componentProperty.getName());
						final RuntimeDataType dataType = componentProperty.getDataType();
						if (!FieldConfigurer.isValid(dataType, registryProperty)) {
							report.addMessage(ModelValidationMessage.inconsistentPropertyDataType(componentProperty, dataType,
									registryProperty.getTypes()));
						}

						// A registry property flagged with a default value must have a non-empty
						// value on the field, or a mandatory-value message is added.
						if (registryProperty.isWithDefaultValue() && Strings.isNullOrEmpty(componentProperty.getValue())) {
							report.addMessage(ModelValidationMessage.mandatoryProperyValue(componentProperty));
						}
						// Empty values skip parsing, so each message below applies only to
						// non-empty text.
						if (Strings.isNullOrEmpty(componentProperty.getValue()) == false) {
							switch (componentProperty.getValueInterpreter()) {
							case LITERAL:
								switch (dataType) {
								case BINARY:
									try {
										// Values must be valid Base64 text for the decoder to
										// accept them.
										Base64.getDecoder().decode(componentProperty.getValue());
									} catch (IllegalArgumentException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case BYTE_INTEGER:
									try {
										// Byte range is -128..127, so "200" fails here even though
										// it would pass as an INTEGER or SHORT_INTEGER.
										Byte.valueOf(componentProperty.getValue());
									} catch (NumberFormatException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case DATE:
									try {
										// ISO_DATE accepts a date with or without an offset
										// suffix, and any other shape raises
										// DateTimeParseException.
										DateTimeFormatter.ISO_DATE.parse(componentProperty.getValue());
									} catch (DateTimeParseException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case DECIMAL:
									try {
										// BigDecimal accepts forms like "1.5" and "1E3", but
										// rejects surrounding spaces and "".
										new BigDecimal(componentProperty.getValue());
									} catch (NumberFormatException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case INTEGER:
									try {
										Integer.valueOf(componentProperty.getValue());
									} catch (NumberFormatException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case LONG_INTEGER:
									try {
										Long.valueOf(componentProperty.getValue());
									} catch (NumberFormatException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case SHORT_INTEGER:
									try {
										Short.valueOf(componentProperty.getValue());
									} catch (NumberFormatException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case TIMESTAMP:
									try {
										// TIMESTAMP values must match the format supplied by
										// FieldConfigurer, and any ParseException becomes an
										// invalid-value message.
										FieldConfigurer.getDateFormat().parse(componentProperty.getValue());
									} catch (ParseException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								case UUID:
									try {
										UUID.fromString(componentProperty.getValue());
									} catch (IllegalArgumentException e) {
										report.addMessage(
												ModelValidationMessage.invalidProperyValue(componentProperty, dataType, componentProperty.getValue()));
									}
									break;
								// Other data types get no literal value check.
								default:
									break;
								}
								break;
							case SEMQL:
								// A new parser is made for each SEMQL property, and the value is
								// parsed as a standalone expression.
								final SemQLParser parser = new SemQLParser(attrProvider, functionProvider, bindVariableProvider);
								final ParsingResult<?> parsingResult = parser.parse(componentProperty.getValue(),
										SemQLParser.ElementType.EXPRESSION);

								for (SemQLParsingMessage parsingMessage : parsingResult.getParsingMessages()) {
									// The reported text is the line/char position followed by a
									// space and the parser's message.
									final String message = parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
									switch (parsingMessage.getSeverity()) {
									case INFO:
										report.addMessage(ModelValidationMessage.semQLInfo(componentProperty, componentProperty,
												getPropDef(), parsingResult.getElementType(), message));
										break;
									case WARNING:
										report.addMessage(ModelValidationMessage.semQLWarning(componentProperty, componentProperty,
												getPropDef(), parsingResult.getElementType(), message));
										break;
									case ERROR:
										final Severity sev = Severity.ERROR;
										report.addMessage(ModelValidationMessage.invalidSemQL(sev, componentProperty, componentProperty, getPropDef(),
												parsingResult.getElementType(), message));
										break;
									default:
										break;
									}
								}
								break;
							default:
								// Any interpreter other than LITERAL or SEMQL throws, which aborts
								// the validation of the whole field instead of adding a message.
								throw new IllegalStateException("not supported " + componentProperty.getValueInterpreter());
							}

						}
					}
				}

				for (ComponentProperty componentProperty : currentProperties) {
					report.addMessage(ModelValidationMessage.invalidProperty(componentProperty));
				}
				for (String propName : propertiesToHave) {
					report.addMessage(ModelValidationMessage.missingProperty(field, propName));
				}
				return report;
			}
		}
		return report;
	}

	/**
	 * Supplies the meta-model definition of ComponentProperty's "Value" property, which the SemQL
	 * messages above are attached to.
	 */
	private PropDef getPropDef() {
		return getMetaModel().getPropDef(ComponentProperty.class, "Value");
	}

}

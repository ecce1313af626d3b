/*
 * Checks that the component chosen for a form field or table column can display the field's SemQL
 * value expression. validate picks the Value property definition for the field's class and builds
 * a parser for that property from the validation context with getSemQLParser. It passes the parser
 * and the component registry to isComponentUsable, and a false result adds one invalid-component
 * message.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dataui.domain.appmodel.impl.FieldSupport;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.IExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractField;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.TableColumn;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.util.view.FieldConfigurer;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Set;

/**
 * Validator for {@link FormField} Value property. The field component
 * associated to the field must support the expression defined as the semQL
 * expression
 * 
 */
public class FieldComponentValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object object, final IValidationContext validationContext) {
		final ValidationReport report = new ValidationReport();

		final IDomainSubject validatedSubject = (IDomainSubject) object;
		// The object must be both an IDomainSubject and an AbstractField; any other type fails the
		// cast.
		final AbstractField field = (AbstractField) object;
		PropDef propDef = null;
		if (object instanceof FormField) {
			propDef = getMetaModel().getPropDef(FormField.class, "Value");
		} else {
			propDef = getMetaModel().getPropDef(TableColumn.class, "Value");
		}

		if (!isComponentUsable(field.getValue(), field.getComponentName(), getSemQLParser(validationContext, validatedSubject, propDef), ModelValidationContextFactory.getComponentRegistryService(validationContext))) {
			report.addMessage(ModelValidationMessage.invalidComponentType(field));
		}
		return report;
	}

	/**
	 * Returns true if the component is usable for the expression and the
	 * component registry
	 */
	public boolean isComponentUsable(final String expression, final String componentName, final SemQLParser parser, final DesignTimeComponentRegistryService componentRegistryService) {

		// Any exception thrown while parsing, resolving the attribute or querying the registry is
		// turned into false by the catch below.
		try {
			final ParsingResult<IExpression> parsed = parser.parseExpression(expression);
			// Returns false without consulting the component registry.
			if (parsed.hasErrors()) {
				// Model error not a component issue
				return false;
			}
			// A single attribute that is an id, reference or complex attribute accepts only its
			// one dedicated component. A single attribute of any other kind falls through to the
			// data type check.
			if (parsed.isSingleAttributeExpression()) {
				final IViewAttribute<?> viewAttribute = FieldConfigurer.getViewAttribute(parsed);
				if (FieldSupport.isIdAttribute(viewAttribute)) {
					return componentName.equals(ComponentName.idField());
				}
				if (FieldSupport.isReferenceAttribute(viewAttribute)) {
					return componentName.equals(ComponentName.referenceField());
				}
				if (FieldSupport.isComplexAttribute(viewAttribute)) {
					return componentName.equals(ComponentName.complexField());
				}
			}
			// For all other expressions the registry decides: the component must be among those it
			// supports for the expression's computed data type.
			final DataTypeInfo dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsed);
			final Set<String> supportedComponents = FieldSupport.getSupportedComponents(componentRegistryService, dataTypeInfo);
			return supportedComponents.contains(componentName);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Builds a parser whose attribute provider resolves names against the logical and SemQL models
	 * held in the validation context, scoped to the validated subject and the expression property.
	 * The other two constructor arguments are passed as null.
	 */
	static SemQLParser getSemQLParser(final IValidationContext validationContext, final IDomainSubject validatedSubject, final PropDef exprPropDef) {
		final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();

		final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(validationContext);
		final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(validationContext);
		final SemQLAttributeExpressionProvider attrProvider = semQLMeta.getAttributeProvider(logicalModel, semQLModel, validatedSubject, exprPropDef);
		return new SemQLParser(attrProvider, null, null);
	}
}

/*
 * Validates the SemQL expression of an object property and returns every finding in one report. A
 * value that the mandatory-property check treats as null is reported as denied and is not parsed.
 * Otherwise parseSemQL builds a parser from the query object's entity attributes, the context's
 * functions, and default bind variables plus the named query's parameters, then parses the text as
 * a many-path or an expression depending on the property type. createValidationMessages copies
 * each parser message into the report by severity. Only when parsing has no errors does validate
 * check that the expression reaches the property's target entity.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessSortingSemQLAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.bindvariable.SimpleBindVariable;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.QueryParameter;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Every SemQL message carries the property definition returned by getPropDef, not the one passed
 * to createValidationMessages.
 */
public class ObjectPropertySemQLValidator extends AbstractPropDefValidator {

	@Override
	public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {

		final ObjectProperty subject = (ObjectProperty) pObject;

		final PropDef propDef = getPropDef();
		final String propValue = subject.getSemQLExpression();

		final ValidationReport report = new ValidationReport();

		if (!MandatoryPropValidator.isPropValueNull(propValue)) {

			final ParsingResult<?> parsingResult = parseSemQL(pValidationContext, subject, propDef, propValue);
			// Parser messages are added first, so one report can hold parser warnings and
			// target-entity errors together.
			createValidationMessages(subject, propDef, propValue, report, parsingResult);

			// The target checks need resolved attributes, so an expression with parse errors gets
			// only parser messages; VALUE properties have no case here and get no target check.
			if (!parsingResult.hasErrors()) {
				// Check the semql query targets the good object
				switch (subject.getType()) {
					case MULTI_RECORDS:
						// Only the first attribute is inspected; a MANY_PATH parse is expected to
						// give a navigation path whose end view has an entity.
						final SemQLAttributeExpression orig = parsingResult.getSemQLAttributes().iterator().next();
						final SemQLDataAccessNodePath attr = SemQLAttrExpressionUtil.unwrap(orig,
								SemQLDataAccessNodePath.class);
						final IViewNavigation navigationNode = attr.getNavigationNode();
						final IEntity entity = navigationNode.getToView().getEntity();
						// Entities are compared by name; e.g. a path reaching "Customer" while the
						// target object's entity is "Contact" adds one invalid-target message
						// naming both.
						if (!entity.getName().equals(subject.getTargetObject().getEntity().getName()))
							report.addMessage(ModelValidationMessage.objectPropertyInvalidTarget(subject, entity.getName(),
									subject.getTargetObject().getEntity().getName()));
						break;
					case SINGLE_RECORD:
						// Zero attributes, or more than one, cannot denote a single referenced
						// record and are reported as an invalid type.
						if (parsingResult.getSemQLAttributes().size() == 1) {
							final SemQLAttributeExpression orig1 = parsingResult.getSemQLAttributes().iterator().next();
							final SemQLDataAccessViewAttributeExpression vattr = SemQLAttrExpressionUtil
									.unwrap(orig1, SemQLDataAccessViewAttributeExpression.class);
							// Only a foreign DN view attribute leads to another entity; a plain
							// value attribute is reported as an invalid type instead.
							if (vattr.getViewAttribute() instanceof IForeignDNViewAttribute) {
								final IEntity entity1 = ((IForeignDNViewAttribute) vattr.getViewAttribute()).getAttribute()
										.getToEntity();
								if (!entity1.getName().equals(subject.getTargetObject().getEntity().getName())) {
									report.addMessage(ModelValidationMessage.objectPropertyInvalidTarget(subject, entity1.getName(),
											subject.getTargetObject().getEntity().getName()));
								}
							} else {
								report.addMessage(ModelValidationMessage.objectPropertyInvalidType(subject));
							}
						} else {
							report.addMessage(ModelValidationMessage.objectPropertyInvalidType(subject));
						}
						break;

				}

			}
		} else {
			report.addMessage(MDAValidationMessage.nullPropValDenied(subject, propDef));
		}

		return report;
	}

	/**
	 * Requires the validation context to supply the logical model, the SemQL model and a function
	 * provider factory, and the property's query object to have a named query.
	 */
	static ParsingResult<?> parseSemQL(final IValidationContext pValidationContext, final ObjectProperty subject,
			final PropDef propDef, final String propValue) {
		final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
		final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
		// Attributes are resolved against the form and table view attributes of the query object's
		// entity, looked up in the logical model by name.
		final SemQLDataAccessSortingSemQLAttrExpressionProvider provider = new SemQLDataAccessSortingSemQLAttrExpressionProvider(
				getSemQLAttrProvider(subject.getQueryObject().getEntity(), logicalModel, semQLModel));
		IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext).createFunctionProvider(logicalModel, false);
		final BindVariableProvider bindVariableProvider = BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
		final NamedQuery q = subject.getQueryObject().getNamedQuery();
		// Each named-query parameter is declared by its binding name, so the expression may
		// reference it without an unknown-variable error.
		for (QueryParameter param : q.getQueryParameters()) {
			bindVariableProvider.add(new SimpleBindVariable(param.getBindingName()));
		}

		final SemQLParser parser = new SemQLParser(provider, functionProvider, bindVariableProvider);

		SemQLParser.ElementType elemType;
		// SINGLE_RECORD and VALUE parse the same way; what separates them is the target check in
		// validate.
		switch (subject.getType()) {
			case MULTI_RECORDS:
				elemType = SemQLParser.ElementType.MANY_PATH;
				break;
			case SINGLE_RECORD:
				elemType = SemQLParser.ElementType.EXPRESSION;
				break;
			case VALUE:
				elemType = SemQLParser.ElementType.EXPRESSION;
				break;
			default:
				elemType = null;
				break;
		}
		// Any other property type is a hard failure rather than a report message.
		if (elemType==null) {
			throw new RuntimeException("No SemQLMetada for "+propDef);
		}
		return parser.parse(propValue, elemType);
	}

	private static SemQLAttributeExpressionProvider getSemQLAttrProvider(final Entity modelEntity, final IModel logicalModel, // NOSONAR
			final SemQLAttributeProviderRegistry semqlModel) {
		final IEntity entity = logicalModel.getEntity(modelEntity.getName());
		return semqlModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
	}


	protected void createValidationMessages(final IDomainSubject validatedSubject, final PropDef validatedSemQLPropDef,
			final String pSemQLText, final ValidationReport report, final ParsingResult<?> parsingResult) {

		final IDomainSubject objectToFocus = validatedSubject;

		// Each report text is the message position's string form, a space, then the parser's text.
		for (final SemQLParsingMessage parsingMessage : parsingResult.getParsingMessages()) {
			final String message = parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
			Severity sev;
			switch (parsingMessage.getSeverity()) {
				case INFO:
					report.addMessage(ModelValidationMessage.semQLInfo(objectToFocus, validatedSubject, getPropDef(),
							parsingResult.getElementType(), message));
					break;
				case WARNING:
					report.addMessage(ModelValidationMessage.semQLWarning(objectToFocus, validatedSubject, getPropDef(),
							parsingResult.getElementType(), message));
					break;
				case ERROR:
					sev = Severity.ERROR;
					report.addMessage(ModelValidationMessage.invalidSemQL(sev, objectToFocus, validatedSubject, getPropDef(),
							parsingResult.getElementType(), message));
					break;
				// Severities other than INFO, WARNING and ERROR add nothing to the report.
				default:
					// SKIP OK
					break;
			}
		}

	}
}

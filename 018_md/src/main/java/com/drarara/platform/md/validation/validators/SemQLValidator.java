/*
 * Validates a SemQL-valued property of any domain subject. validate reads the property and, if it
 * is non-empty, parseSemQL builds a parser whose attribute provider and element type come from
 * SemQLMetadata for the subject's class and property. createValidationMessages then converts the
 * parser's messages into report entries. setUseWarning lets a configured instance report parse
 * errors as warnings instead of errors. parseSemQL is static and package-visible, so other code in
 * the package can reuse the same parsing setup.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.SemQLParsingMessage;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.metadata.semql.SemQLMetadata;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class SemQLValidator extends AbstractPropDefValidator {

	/**
	 * When true, parser ERROR messages are reported as WARNING; it is false unless setUseWarning
	 * changes it.
	 */
	private boolean mUseWarning;

	public SemQLValidator() {
		mUseWarning = false;
	}

	public void setUseWarning(boolean pUseWarning) {
		mUseWarning = pUseWarning;
	}

	/*
	 * (non-Javadoc)
	 * @see com.drarara.commons.mda.validation.AbstractPropDefValidator#validate(java.lang.Object, com.drarara.commons.validation.IValidationContext)
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		final IDomainSubject obj = (IDomainSubject) pObject;
		final PropDef propDef = getPropDef();
		final String semqlProp = (String) getPropValue(obj);

		final ValidationReport rep = new ValidationReport();

		// A null or empty value skips parsing and yields an empty report. One SemQLMetadata
		// instance serves both parsing and message creation, so the attribute provider, element
		// type and focus subject come from the same source.
		if (!MandatoryPropValidator.isPropValueNull(semqlProp)) {
			final SemQLMetadata semQLMetadata = new SemQLMetadata();
			final ParsingResult<?> parsingResult = parseSemQL(pValidationContext, obj, propDef, semqlProp, semQLMetadata);
			createValidationMessages(obj, propDef, semqlProp, rep, semQLMetadata, parsingResult);
		}
		return rep;
	}

	/**
	 * Builds the parser from the logical model, the SemQL model and the function provider held by
	 * the validation context, plus a default bind variable provider derived from the logical
	 * model. It then parses with the element type registered for the subject's runtime class and
	 * the property.
	 */
	static ParsingResult<?> parseSemQL(IValidationContext pValidationContext, final IDomainSubject obj, final PropDef propDef, final String semqlProp, SemQLMetadata semQLMetadata) {
		final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
		final ISemQLModel semqlModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);
		final ISemQLAttrProvider semqlAttributeProvider = semQLMetadata.getAttributeProvider(logicalModel, semqlModel, obj, propDef);
		final IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProvider(pValidationContext);
		final SemQLParser parser = new SemQLParser(semqlAttributeProvider, functionProvider, BindVariableProviderUtil.createDefaultBindVariableProvider(logicalModel));
		final ElementType elementType = semQLMetadata.getElementType(obj.getClass(), propDef);

		// A missing element type means the property has no SemQL metadata; this throws instead of
		// adding a report message.
		if (elementType == null) {
			throw new RuntimeException("No SemQLMetada for " + propDef);
		}
		final ParsingResult<?> parsingResult = parser.parse(semqlProp, elementType);
		return parsingResult;
	}

	protected void createValidationMessages(IDomainSubject validatedSubject, PropDef validatedSemQLPropDef, String pSemQLText, ValidationReport pValidationReport, SemQLMetadata semQLMetadata,
			ParsingResult<?> parsingResult) {
		// Messages are focused on the subject chosen by SemQLMetadata for this property, which may
		// differ from the validated subject. The element type is taken from the parsing result.
		final IDomainSubject objectToFocus = semQLMetadata.getSubjectToFocus(validatedSubject, validatedSemQLPropDef);

		for (final SemQLParsingMessage parsingMessage : parsingResult.getParsingMessages()) {
			final String message = parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
			switch (parsingMessage.getSeverity()) {
			case INFO:
				pValidationReport.addMessage(ModelValidationMessage.semQLInfo(objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), pSemQLText, message));
				break;
			case WARNING:
				pValidationReport.addMessage(ModelValidationMessage.semQLWarning(objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), pSemQLText, message));
				break;
			case ERROR:
				// For example, a parse error becomes an ERROR entry by default, but a WARNING
				// entry after setUseWarning(true).
				Severity sev = Severity.ERROR;
				if (mUseWarning) {
					sev = Severity.WARNING;
				}
				pValidationReport.addMessage(ModelValidationMessage.invalidSemQL(sev, objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), pSemQLText, message));
				break;
			}
		}
	}
}

/*
 * Parses a SemQL-valued property of a domain subject and turns each parser message into a
 * validation message. validate reads the property, skips null or empty values and calls
 * parseSemQL. That method builds a parser from the logical model, SemQL attribute registry and
 * function provider factory in the validation context, plus the metadata registry.
 * createValidationMessages then maps each parser severity into the report. Subclasses reuse the
 * two helpers behind their own gating.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

public class SemQLValidator extends AbstractPropDefValidator {

    /**
     * When true, parser errors are reported with WARNING severity instead of ERROR. INFO and
     * WARNING parser messages are unaffected.
     */
    private boolean mUseWarning = false;

    public void setUseWarning(final boolean pUseWarning) {
        mUseWarning = pUseWarning;
    }

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final IDomainSubject subject = (IDomainSubject) pObject;
        final PropDef propDef = getPropDef();
        final String propValue = (String) getPropValue(subject);
        final ValidationReport report = new ValidationReport();

        // Uses the MandatoryPropValidator null check, so a null or empty expression yields an
        // empty report.
        if (!MandatoryPropValidator.isPropValueNull(propValue)) {
            final SemQLMetadataRegistry semQLMeta = SemQLMetadataRegistry.instance();

            ParsingResult<?> parsingResult = parseSemQL(pValidationContext, subject, propDef, propValue, semQLMeta);

            createValidationMessages(subject, propDef, report, semQLMeta, parsingResult);

        }

        return report;
    }

    /**
     * The attribute provider and the bind variable provider are both scoped to the subject and
     * property. Functions come from a provider created for the logical model. The element type is
     * looked up by the subject's class and the property.
     */
    public static ParsingResult<?> parseSemQL(final IValidationContext pValidationContext, final IDomainSubject subject, final PropDef propDef,
            final String propValue, final SemQLMetadataRegistry semQLMeta) {
        final IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
        final SemQLAttributeProviderRegistry semQLModel = ModelValidationContextFactory.getSemQLModel(pValidationContext);

        final SemQLAttributeExpressionProvider attrProvider = semQLMeta.getAttributeProvider(logicalModel, semQLModel, subject, propDef);

        final IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext)
                .createFunctionProvider(logicalModel, false);

        final SemQLParser parser = new SemQLParser(attrProvider, functionProvider, semQLMeta.getBindVariableProvider(logicalModel, subject, propDef));

        final SemQLParser.ElementType elemType = semQLMeta.getElementType(subject.getClass(), propDef);
        // A subject class and property with no registered element type stops validation with a
        // RuntimeException rather than a report message.
        if (elemType == null) {
            throw new RuntimeException("No SemQLMetada for " + propDef);
        }
        return parser.parse(propValue, elemType);
    }

    protected void createValidationMessages(final IDomainSubject validatedSubject, final PropDef validatedSemQLPropDef, final ValidationReport report,
            final SemQLMetadataRegistry semQLMeta, final ParsingResult<?> parsingResult) {
        // The focus subject comes from the metadata registry. It and the validated subject are
        // both passed to every message.
        final IDomainSubject objectToFocus = semQLMeta.getSubjectToFocus(validatedSubject, validatedSemQLPropDef);

        for (SemQLParsingMessage parsingMessage : parsingResult.getParsingMessages()) {
            // Every report message text carries the parser's line and character position.
            String message = buildValidationMessageText(parsingMessage);

            switch (parsingMessage.getSeverity()) {
            case INFO:
                report.addMessage(ModelValidationMessage.semQLInfo(objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), message));
                break;
            case WARNING:
                report.addMessage(
                        ModelValidationMessage.semQLWarning(objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), message));
                break;
            case ERROR:
                // Only ERROR-level parser messages honour the warning switch.
                Severity sev = Severity.ERROR;
                if (mUseWarning) {
                    sev = Severity.WARNING;
                }
                report.addMessage(
                        ModelValidationMessage.invalidSemQL(sev, objectToFocus, validatedSubject, getPropDef(), parsingResult.getElementType(), message));
                break;
            // Any other severity is dropped without a message.
            default:
                break;
            }
        }
    }

    /**
     * The position's toString, a space, then the parser text. If the position rendered as "1:5"
     * and the text were "Unknown attribute", the result would be "1:5 Unknown attribute".
     */
    public static String buildValidationMessageText(final SemQLParsingMessage parsingMessage) {
        return parsingMessage.getLineCharPosition().toString() + " " + parsingMessage.getMessageText();
    }

}

/*
 * Checks the SemQL expression bound to a procedure argument, where the argument belongs either to
 * a step's procedure trigger or to a stepper's procedure trigger. validate first takes the
 * stepper, the expression, the procedure name and an optional scope entity from the subject. It
 * then parses the expression once, using the context's function provider and integration-job bind
 * variables. If a scope entity exists, attributes come from providers merged over several data
 * access view types, and the same parse result is checked again for the views used by golden or
 * master authoring; otherwise the parser gets no attributes at all. createValidationMessages turns
 * the parser's messages into report messages and lowers errors to warnings when the stepper is
 * used for neither kind of authoring.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLValidatorAttrProviderUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.StepProcedureArgBinding;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperProcedureArgBinding;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ProcedureArgumentsInAuthoringValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(Object validatedObject, IValidationContext validationContext) {
        // The cast is unchecked: input that is not an IDomainSubject fails here with a
        // ClassCastException, and any other subject type reaches the exception in the final else
        // branch.
        IDomainSubject validatedSubject = (IDomainSubject) validatedObject;

        IModel logicalModel = ModelValidationContextFactory.getLogicalModel(validationContext);
        Stepper stepper;
        String semql;
        String procedureName;
        Optional<IEntity> scopeEntity;
        // A step-level binding reaches its stepper through trigger, then step. The scope entity is
        // the trigger's processed entity looked up by name in the logical model, so the Optional
        // is empty when there is no processed entity or when the model lookup returns null.
        if (validatedSubject instanceof StepProcedureArgBinding) {
            StepProcedureArgBinding argBinding = (StepProcedureArgBinding) validatedSubject;
            StepProcedureTrigger stepProcedureTrigger = argBinding.getStepProcedureTrigger();
            AbstractStep step = stepProcedureTrigger.getAbstractStep();
            stepper = step.getStepper();
            semql = argBinding.getSemQLExpression();
            procedureName = stepProcedureTrigger.getNameWithPath();
            scopeEntity = stepProcedureTrigger.getProcessedEntity().map(e -> logicalModel.getEntity(e.getEntityName()));
        } else if (validatedSubject instanceof StepperProcedureArgBinding) {
            StepperProcedureArgBinding stepperArgBinding = (StepperProcedureArgBinding) validatedSubject;
            stepper = stepperArgBinding.getStepperProcedureTrigger().getStepper();
            semql = stepperArgBinding.getSemQLExpression();
            procedureName = stepperArgBinding.getStepperProcedureTrigger().getNameWithPath();
            scopeEntity = Optional.empty();
        } else {
            // Any other subject type stops validation with an unchecked exception instead of
            // returning an empty report.
            throw new RuntimeException("Unexpected validated validatedSubject " + validatedSubject);
        }

        boolean executedInGoldenAuthoring = stepper.isUsedForGoldenAuthoring();
        boolean executedInMasterAuthoring = stepper.isUsedForMasterAuthoring();
        // isProcedureUsed is false only when both flags are off, and in that case parse errors are
        // reported at warning level at most.
        boolean isProcedureUsed = executedInGoldenAuthoring || executedInMasterAuthoring;

        // Get a parser
        IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(validationContext)
                .createFunctionProvider(logicalModel, false);
        // The bind variables are those of integration jobs, built on the same logical model as the
        // function provider.
        BindVariableProvider bindVariableProvider = BindVariableProviderFactory
                .createIntegrationJobVariableProvider(logicalModel);

        // Both branches create the parser in the same way and differ only in the attribute
        // provider they give it.
        if (scopeEntity.isPresent()) {
            // Parse for all views
            ValidationReport report = new ValidationReport();

            IDataAccessModel dataAccessModel = ModelValidationContextFactory.getRuntimeModelProvider(validationContext)
                    .getDataAccessModel();

            // The order of this list matters, because the positions of SA4L and SD4L in it pick
            // out the per-provider results inside the merged parse result. The merged attribute
            // provider must therefore be built from exactly this list.
            List<DataAccessViewType> viewTypes = SemQLValidatorAttrProviderUtils
                    .validatorViewTypes(scopeEntity.get().getEntityType(), true, true,
                            IDTDataValidation.IntegrationJobValidationConfig.executedEverywhere());

            // Only public attributes are exposed. Merging the providers of all view types lets one
            // parse resolve attributes from any of them while keeping results for each provider.
            SemQLAttributeExpressionProvider attrProvider = SemQLDataAccessAttrExpressionProvider
                    .createMergedAttributeProviders(dataAccessModel, scopeEntity.get().getEntityName(),
                            SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(), viewTypes);
            SemQLParser mergedParser = new SemQLParser(attrProvider, functionProvider, bindVariableProvider);
            ParsingResult<?> mergedParsingResult = mergedParser.parse(semql, SemQLParser.ElementType.EXPRESSION);
            // The merged parse's own messages go in first. The per-view checks below run only when
            // a flag is true, which also means useWarningAtMost is false at that point, so their
            // messages are always ERROR.
            createValidationMessages(!isProcedureUsed, validatedSubject, report,
                    mergedParsingResult.getParsingMessages(), SemQLParser.ElementType.EXPRESSION);

            if (executedInGoldenAuthoring) {
                // Parsing for Golden last step
                int viewIndex = viewTypes.indexOf(DataAccessViewType.SA4L);
                // The helper collects the attributes used by the merged parse that the provider at
                // viewIndex cannot supply.
                Set<String> attributesNotAvailable = SemQLAttrExpressionUtil
                        .findMissingAttributesForProviderAtIndex(mergedParsingResult, viewIndex);
                // All missing attributes go into a single message together with the procedure name
                // and the stepper.
                if (!attributesNotAvailable.isEmpty()) {
                    report.addMessage(ModelValidationMessage
                            .procedureArgBindingUsesAttributesUnavailableForGoldenAuthoring(Severity.ERROR,
                                    validatedSubject, procedureName, attributesNotAvailable, stepper));
                }
            }
            // This check is independent of the golden one. A stepper used for both kinds of
            // authoring can get two messages for the same expression.
            if (executedInMasterAuthoring) {
                // Parsing for Master last step
                int viewIndex = viewTypes.indexOf(DataAccessViewType.SD4L);
                // The same lookup as above, this time against the provider of the SD4L view.
                Set<String> attributesNotAvailable = SemQLAttrExpressionUtil
                        .findMissingAttributesForProviderAtIndex(mergedParsingResult, viewIndex);
                if (!attributesNotAvailable.isEmpty()) {
                    report.addMessage(ModelValidationMessage
                            .procedureArgBindingUsesAttributesUnavailableForMasterAuthoring(Severity.ERROR,
                                    validatedSubject, procedureName, attributesNotAvailable, stepper));
                }
            }
            // The report holds the parser messages, followed by the per-view errors, if any.
            return report;
        } else {
            ValidationReport report = new ValidationReport();
            // With no attributes to resolve, the expression can only use functions, literals and
            // bind variables.
            SemQLAttributeExpressionProvider attrProvider = SemQLAttributeExpressionProviders.emptyAttributeProvider();
            SemQLParser mergedParser = new SemQLParser(attrProvider, functionProvider, bindVariableProvider);
            ParsingResult<?> mergedParsingResult = mergedParser.parse(semql, SemQLParser.ElementType.EXPRESSION);
            createValidationMessages(!isProcedureUsed, validatedSubject, report,
                    mergedParsingResult.getParsingMessages(), SemQLParser.ElementType.EXPRESSION);
            return report;
        }
    }

    /**
     * Convert all SemQL parsing errors/infos/warnings into validation messages.
     *
     * @param useWarningAtMost When true, report warnings instead of errors
     * @param validatedSubject The subject to validate
     * @param report           The report to append messages to
     * @param parsingMessages  The list of errors from the SemQL parsing
     * @param elementType      The element type to use for every error message
     */
    private void createValidationMessages(boolean useWarningAtMost, IDomainSubject validatedSubject,
                                          ValidationReport report, List<SemQLParsingMessage> parsingMessages, SemQLParser.ElementType elementType) {
        // Each parser message becomes at most one report message. An empty list leaves the report
        // unchanged.
        for (SemQLParsingMessage parsingMessage : parsingMessages) {
            // The text is the position's toString, a space, and then the parser's message text.
            final String message = parsingMessage.getLineCharPosition().toString() + " "
                    + parsingMessage.getMessageText();
            // Only ERROR depends on useWarningAtMost; WARNING and INFO keep their level, and any
            // other severity is dropped by the default case.
            switch (parsingMessage.getSeverity()) {
                case ERROR:
                    // The binding is passed twice, once as the typed owner and once as the generic
                    // subject. A subject of any other type adds no message.
                    if (validatedSubject instanceof StepProcedureArgBinding) {
                        StepProcedureArgBinding argBinding = (StepProcedureArgBinding) validatedSubject;
                        report.addMessage(
                                ModelValidationMessage.invalidSemQL(useWarningAtMost ? Severity.WARNING : Severity.ERROR,
                                        argBinding, validatedSubject, getPropDef(), elementType, message));
                    } else if (validatedSubject instanceof StepperProcedureArgBinding) {
                        StepperProcedureArgBinding stepperArgBinding = (StepperProcedureArgBinding) validatedSubject;
                        report.addMessage(
                                ModelValidationMessage.invalidSemQL(useWarningAtMost ? Severity.WARNING : Severity.ERROR,
                                        stepperArgBinding, validatedSubject, getPropDef(), elementType, message));
                    }
                    break;
                // Parser warnings are reported as SemQL warnings whatever the value of
                // useWarningAtMost.
                case WARNING:
                    if (validatedSubject instanceof StepProcedureArgBinding) {
                        StepProcedureArgBinding argBinding = (StepProcedureArgBinding) validatedSubject;
                        report.addMessage(ModelValidationMessage.semQLWarning(argBinding, validatedSubject, getPropDef(),
                                elementType, message));
                    } else if (validatedSubject instanceof StepperProcedureArgBinding) {
                        StepperProcedureArgBinding stepperArgBinding = (StepperProcedureArgBinding) validatedSubject;
                        report.addMessage(ModelValidationMessage.semQLWarning(stepperArgBinding, validatedSubject,
                                getPropDef(), elementType, message));
                    }
                    break;
                // Parser infos are passed on as SemQL infos, using the same owner and subject
                // pairing.
                case INFO:
                    if (validatedSubject instanceof StepProcedureArgBinding) {
                        StepProcedureArgBinding argBinding = (StepProcedureArgBinding) validatedSubject;
                        report.addMessage(ModelValidationMessage.semQLInfo(argBinding, validatedSubject, getPropDef(),
                                elementType, message));
                    } else if (validatedSubject instanceof StepperProcedureArgBinding) {
                        StepperProcedureArgBinding stepperArgBinding = (StepperProcedureArgBinding) validatedSubject;
                        report.addMessage(ModelValidationMessage.semQLInfo(stepperArgBinding, validatedSubject,
                                getPropDef(), elementType, message));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

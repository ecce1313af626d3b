/*
 * Validates a plugin enricher against the metadata that its row transformer plugin declares in the
 * registry. The plugin ID is resolved to metadata for the default locale. Three anonymous
 * FieldListValidator subclasses then match the enricher's params, inputs and outputs by name
 * against the declared parameter, input and output lists. After that, SemQL and mandatory-property
 * validators run on each input's expression and each output's attribute name. All messages go into
 * one report that the anonymous classes capture, and for an inactive enricher the field and
 * expression messages are issued as warnings.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.AbstractFieldList;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherInput;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginEnricherParam;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Locale;

public class PluginEnricherMetaValidator extends AbstractPropDefValidator {

    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final PluginEnricher enricher = (PluginEnricher) pObject;
        final ValidationReport report = new ValidationReport();
        // Without a plugin ID there is nothing to look up, so only the null-value message is
        // reported and none of the other checks run.
        if (enricher.getPluginID() == null) {
            report.addMessage((ValidationMessage) MDAValidationMessage.nullPropValDenied(enricher, getPropDef()));
        } else {
            try {
                // An unknown ID throws NoSuchRowTransformerException here, before any field check,
                // and the catch below reports it as a single message.
                final IRowTransformerMetadata meta = RowTransformerRegistry.getRowTransformerMetadata(enricher.getPluginID(), Locale.getDefault());
                // Each subclass only tells FieldListValidator how to read a name from a model
                // object and which message to add for each of the two mismatch kinds.
                new FieldListValidator<PluginEnricherParam>() {

                    @Override
                    protected String getFieldName(final PluginEnricherParam pMdObject) {
                        return pMdObject.getParamName();
                    }

                    @Override
                    protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherParam pReferencingMDObject) {
                        // The message is attached to the param itself, with ERROR for an active
                        // enricher and WARNING for an inactive one.
                        report.addMessage(ModelValidationMessage.noSuchRowTransformerParam(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isActive())));
                    }

                    @Override
                    protected void notMappedMandatoryFieldMessage(final String pFieldName) {
                        // A mandatory parameter that is not mapped has no param object to carry
                        // the message, so the message is attached to the enricher.
                        report.addMessage(ModelValidationMessage.mandatoryRowTransformerParam(enricher, pFieldName, getSeverityFromActiveStatus(enricher.isActive())));
                    }
                }.validate(enricher.getPluginParams(), (AbstractFieldList) meta.getParameterList());

                new FieldListValidator<PluginEnricherInput>() {

                    @Override
                    protected String getFieldName(final PluginEnricherInput pMdObject) {
                        return pMdObject.getInputName();
                    }

                    @Override
                    protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherInput pReferencingMDObject) {
                        report.addMessage(ModelValidationMessage.noSuchRowTransformerInput(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isActive())));
                    }

                    @Override
                    protected void notMappedMandatoryFieldMessage(final String pFieldName) {
                        report.addMessage(ModelValidationMessage.mandatoryRowTransformerInput(enricher, pFieldName, getSeverityFromActiveStatus(enricher.isActive())));
                    }
                }.validate(enricher.getPluginInputs(), (AbstractFieldList) meta.getInputFieldList());

                new FieldListValidator<PluginEnricherOutput>() {

                    @Override
                    protected String getFieldName(final PluginEnricherOutput pMdObject) {
                        return pMdObject.getOutputName();
                    }

                    @Override
                    protected void noSuchFieldMessage(final String pFieldName, final PluginEnricherOutput pReferencingMDObject) {
                        // Output names the plugin does not declare are reported the same way as
                        // unknown params and inputs.
                        report.addMessage(ModelValidationMessage.noSuchRowTransformerOutput(pReferencingMDObject, pFieldName, getSeverityFromActiveStatus(enricher.isActive())));
                    }

                    @Override
                    protected void notMappedMandatoryFieldMessage(final String pFieldName) {
                        // Mandatory outputs are checked by the output validators below
                    }
                }.validate(enricher.getPluginOutputs(), (AbstractFieldList) meta.getOutputFieldList());

                // Inputs and outputs get separate validator instances because setParameters binds
                // each instance to a different property definition.
                final SemQLValidator inputExprSemqlValidator = new SemQLValidator();
                final MandatoryPropValidator inputMandatoryValidator = new MandatoryPropValidator();

                // For an inactive enricher these failures become warnings, which matches the
                // severity that getSeverityFromActiveStatus gives the field-list messages.
                if (!enricher.isActive()) {
                    inputExprSemqlValidator.setUseWarning(true);
                    inputMandatoryValidator.setUseWarning(true);
                }
                // Both input validators receive the Expression property definition as their only
                // parameter.
                PropDef propDef = getMetaModel().getPropDef(PluginEnricherInput.class, "Expression");
                inputExprSemqlValidator.setParameters(new Object[] { propDef });
                inputMandatoryValidator.setParameters(new Object[] { propDef });
                // Sub-reports are appended in input order, with the SemQL result before the
                // mandatory result for each input; an enricher with no inputs adds nothing.
                for (PluginEnricherInput pluginEnricherInput : enricher.getPluginInputs()) {
                    ValidationReport subreport = inputExprSemqlValidator.validate(pluginEnricherInput, pValidationContext);
                    report.appendReport(subreport);

                    subreport = inputMandatoryValidator.validate(pluginEnricherInput, pValidationContext);
                    report.appendReport(subreport);
                }

                final SemQLValidator outputExprSemqlValidator = new SemQLValidator();
                final MandatoryPropValidator outputMandatoryValidator = new MandatoryPropValidator();
                if (!enricher.isActive()) {
                    outputExprSemqlValidator.setUseWarning(true);
                    outputMandatoryValidator.setUseWarning(true);
                }
                // For outputs both validators are bound to AttributeName, so they examine the
                // output's attribute name rather than an expression.
                propDef = getMetaModel().getPropDef(PluginEnricherOutput.class, "AttributeName");
                outputExprSemqlValidator.setParameters(new Object[] { propDef });
                outputMandatoryValidator.setParameters(new Object[] { propDef });
                for (PluginEnricherOutput pluginEnricherOutput : enricher.getPluginOutputs()) {
                    ValidationReport subreport = outputExprSemqlValidator.validate(pluginEnricherOutput, pValidationContext);
                    report.appendReport(subreport);

                    subreport = outputMandatoryValidator.validate(pluginEnricherOutput, pValidationContext);
                    report.appendReport(subreport);
                }

            } catch (NoSuchRowTransformerException e) {
                // The message is tied to the validated plugin-ID property and carries the unknown
                // ID; unlike the field messages, no severity based on the active flag is passed.
                report.addMessage(ModelValidationMessage.noSuchRowTransformer(enricher, getPropDef(), enricher.getPluginID()));
            }
        }
        return report;

    }

    /**
     * Maps the enricher's active flag to a severity: true gives ERROR and false gives WARNING.
     */
    private Severity getSeverityFromActiveStatus(final boolean pActiveStatus) {
        Severity warningOrError = Severity.ERROR;
        if (!pActiveStatus) {
            warningOrError = Severity.WARNING;
        }
        return warningOrError;
    }

}

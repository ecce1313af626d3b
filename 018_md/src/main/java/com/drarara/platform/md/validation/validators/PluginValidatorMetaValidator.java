/*
 * Checks a plugin validator definition against the row validator metadata registered for its
 * plugin ID. A missing plugin ID gives a null-value message. Otherwise the registry metadata
 * drives two field-list checks. One matches the configured parameters to the plugin's parameter
 * list, the other matches the configured inputs to its input field list, and both write into one
 * shared report. Each input's Expression property is then run through a SemQL check and a
 * mandatory check. An unknown plugin ID yields a single no-such-row-validator message instead of
 * any field checks.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.engine.extensionpoint.AbstractFieldList;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Locale;

public class PluginValidatorMetaValidator extends AbstractPropDefValidator {
    @SuppressWarnings("unchecked")
    @Override
    public ValidationReport validate(final Object pObject, final IValidationContext pValidationContext) {
        final PluginValidator mdValidator = (PluginValidator) pObject;
        final ValidationReport report = new ValidationReport();
        // Without a plugin ID nothing can be looked up in the registry, so only the null-value
        // message for this validator's own property is reported and every field check is skipped.
        if (mdValidator.getPluginID() == null) {
            report.addMessage(MDAValidationMessage.nullPropValDenied(mdValidator, getPropDef()));
        } else {
            try {
                // The lookup uses the default locale and throws NoSuchRowValidatorException for an
                // unregistered ID, which jumps straight to the catch before any parameter or input
                // check runs.
                final IRowValidatorMetadata meta = RowValidatorRegistry.getRowValidatorMetadata(
                        mdValidator.getPluginID(), Locale.getDefault());
                // Params validations

                new FieldListValidator<PluginValidatorParam>() {

                    // Parameters are matched to the plugin's declared parameter list by their
                    // parameter name.
                    @Override
                    protected String getFieldName(final PluginValidatorParam pMdObject) {
                        return pMdObject.getParamName();
                    }

                    // Called for a configured parameter whose name the plugin does not declare, so
                    // the message is attached to that parameter object; the severity follows the
                    // validation scope.
                    @Override
                    protected void noSuchFieldMessage(final String pFieldName,
                            final PluginValidatorParam pReferencingMDObject) {
                        report.addMessage(ModelValidationMessage.noSuchRowValidatorParam(pReferencingMDObject,
                                pFieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));
                    }

                    // Called for a field the plugin requires but no configured parameter maps to;
                    // with no parameter object to point at, the message is attached to the whole
                    // plugin validator.
                    @Override
                    protected void notMappedMandatoryFieldMessage(final String pFieldName) {
                        report.addMessage(ModelValidationMessage.mandatoryRowValidatorParam(mdValidator, pFieldName,
                                getSeverityFromValidationScope(mdValidator.getValidationScope())));
                    }
                }.validate(mdValidator.getPluginParams(), (AbstractFieldList) meta.getParameterList());

                // Same check for inputs, matched by input name against the plugin's input field
                // list and reported with input-specific messages.
                new FieldListValidator<PluginValidatorInput>() {

                    @Override
                    protected String getFieldName(final PluginValidatorInput pMdObject) {
                        return pMdObject.getInputName();
                    }

                    @Override
                    protected void noSuchFieldMessage(final String pFieldName,
                            final PluginValidatorInput pReferencingMDObject) {
                        report.addMessage(ModelValidationMessage.noSuchRowValidatorInput(pReferencingMDObject,
                                pFieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));
                    }

                    @Override
                    protected void notMappedMandatoryFieldMessage(final String pFieldName) {
                        report.addMessage(ModelValidationMessage.mandatoryRowValidatorInput(mdValidator, pFieldName,
                                getSeverityFromValidationScope(mdValidator.getValidationScope())));
                    }
                }.validate(mdValidator.getPluginInputs(), (AbstractFieldList) meta.getInputFieldList());

                // Both validators are built once and reused for every input. Below, they are given
                // the Expression property definition of PluginValidatorInput rather than this
                // validator's own property.
                final RowCheckConstraintSemQLValidator inputExprSemqlValidator = new RowCheckConstraintSemQLValidator();
                final MandatoryPropValidator inputMandatoryValidator = new MandatoryPropValidator();
                // With scope NONE a missing expression is downgraded to a warning, which keeps it
                // in line with the severity rule used for parameter and input messages.
                if (mdValidator.getValidationScope() == ValidationScopeType.NONE) {
                    inputMandatoryValidator.setUseWarning(true);
                }

                final PropDef propDef = getMetaModel().getPropDef(PluginValidatorInput.class, "Expression");
                inputExprSemqlValidator.setParameters(new Object[]{propDef});
                inputMandatoryValidator.setParameters(new Object[]{propDef});

                // Each input gets the SemQL check first and then the mandatory check, and both
                // sub-reports are appended to the shared report; an empty input list adds nothing.
                for (final PluginValidatorInput pluginValidatorInput : mdValidator.getPluginInputs()) {

                    ValidationReport subreport = inputExprSemqlValidator.validate(pluginValidatorInput,
                            pValidationContext);
                    report.appendReport(subreport);
                    subreport = inputMandatoryValidator.validate(pluginValidatorInput, pValidationContext);
                    report.appendReport(subreport);
                }

            } catch (final NoSuchRowValidatorException e) {
                // When the registry lookup fails, the unknown ID is reported against this
                // validator's own property, and no parameter, input or expression message is
                // produced.
                report.addMessage(ModelValidationMessage.noSuchRowValidator(mdValidator, getPropDef(),
                        mdValidator.getPluginID()));
            }
        }
        return report;
    }

    /**
     * Maps the validation scope to a severity: NONE gives WARNING, and any other scope, including
     * null, gives ERROR.
     */
    private Severity getSeverityFromValidationScope(final ValidationScopeType pScopeType) {
        Severity warningOrError = Severity.ERROR;
        if (pScopeType == ValidationScopeType.NONE)
            warningOrError = Severity.WARNING;
        return warningOrError;
    }
}

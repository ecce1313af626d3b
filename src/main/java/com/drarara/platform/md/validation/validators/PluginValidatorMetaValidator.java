/*
 * Checks a plugin validator's parameter and input mappings against the metadata of the registered
 * row validator, then runs row-check SemQL and mandatory checks on each input's Expression.
 * Mapping problems are ERRORs unless the validation scope is NONE, in which case they are
 * WARNINGs. A null plugin ID gives a null-value message, and an unknown plugin gives a single
 * unknown-validator message.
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
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.PluginValidatorParam;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.Locale;

/**
 * Validations :
 * <ul>
 * <li>Each parameter must match an existing parameter</li>
 * <li>Each mandatory parameter must be mapped</li>
 * </ul>
 */
public class PluginValidatorMetaValidator extends AbstractPropDefValidator {

	public PluginValidatorMetaValidator() {
		super();
	}


	@Override
	public ValidationReport validate(final Object pObject, IValidationContext pValidationContext) {

		final PluginValidator mdValidator = (PluginValidator) pObject;

		final ValidationReport report = new ValidationReport();

		// Returning here also skips the null plugin ID check below.
		if(NO_PLUGIN_VALIDATION) {
			return report;
		}


		if (mdValidator.getPluginID() == null) {
			// getPropDef is the property this validator is bound to, so the null-value message
			// points at that property.
			final ValidationMessage message = MDAValidationMessage.nullPropValDenied(mdValidator, getPropDef());
			report.addMessage(message);
		} else {
			try {
				// If this lookup throws, the catch below adds one message, and the mapping and
				// SemQL checks are all skipped.
				final IRowValidatorMetadata meta = RowValidatorRegistry.getRowValidatorMetadata(mdValidator.getPluginID(), Locale.getDefault());

				// This anonymous subclass tells the shared FieldListValidator how to read a
				// parameter's name and which message to add for each of its hooks. The input
				// validator below works the same way.
				new FieldListValidator<PluginValidatorParam>() {

					@Override
					protected String getFieldName(final PluginValidatorParam pMdObject) {
						return pMdObject.getParamName();
					}

					@SuppressWarnings("synthetic-access")
					@Override
					protected void noSuchFieldMessage(final String fieldName, final PluginValidatorParam mdObject) {
						report.addMessage(ModelValidationMessage.noSuchRowValidatorParam(mdObject, fieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));

					}

					@SuppressWarnings("synthetic-access")
					@Override
					protected void notMappedMandatoryFieldMessage(final String fieldName) {
						// A missing mandatory parameter is reported on the validator itself, since
						// no parameter object exists for it.
						report.addMessage(ModelValidationMessage.mandatoryRowValidatorParam(mdValidator, fieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));
					}
				}.validate(mdValidator.getPluginParams(), (AbstractFieldList) meta.getParameterList());

				new FieldListValidator<PluginValidatorInput>() {

					@Override
					protected String getFieldName(final PluginValidatorInput pMdObject) {
						return pMdObject.getInputName();
					}

					@SuppressWarnings("synthetic-access")
					@Override
					protected void noSuchFieldMessage(final String fieldName, final PluginValidatorInput mdObject) {
						report.addMessage(ModelValidationMessage.noSuchRowValidatorInput(mdObject, fieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));
					}

					@SuppressWarnings("synthetic-access")
					@Override
					protected void notMappedMandatoryFieldMessage(final String fieldName) {
						report.addMessage(ModelValidationMessage.mandatoryRowValidatorInput(mdValidator, fieldName, getSeverityFromValidationScope(mdValidator.getValidationScope())));
					}
				}.validate(mdValidator.getPluginInputs(), (AbstractFieldList) meta.getInputFieldList());

				// Uses the row-check variant of the SemQL validator, unlike the plain
				// SemQLValidator used for enrichers.
				final RowCheckConstraintSemQLValidator inputExprSemqlValidator = new RowCheckConstraintSemQLValidator();
				final MandatoryPropValidator inputMandatoryValidator = new MandatoryPropValidator();

				// Only the mandatory check is downgraded for scope NONE, so the SemQL check keeps
				// its own default severity.
				if (mdValidator.getValidationScope() == ValidationScopeType.NONE) {
					inputMandatoryValidator.setUseWarning(true);
				}

				final PropDef propDef = this.getMetaModel().getPropDef(PluginValidatorInput.class, "Expression");
				inputExprSemqlValidator.initialize(this.getMetaModel(), propDef);
				inputMandatoryValidator.initialize(this.getMetaModel(), propDef);

				for (final PluginValidatorInput pluginValidatorInput : mdValidator.getPluginInputs()) {
					ValidationReport subreport = inputExprSemqlValidator.validate(pluginValidatorInput, pValidationContext);
					report.appendReport(subreport);
					subreport = inputMandatoryValidator.validate(pluginValidatorInput, pValidationContext);
					report.appendReport(subreport);
				}

			} catch (final NoSuchRowValidatorException e) {
				report.addMessage(ModelValidationMessage.noSuchRowValidator(mdValidator, mdValidator.getPluginID()));
			}
		}
		return report;
	}

	/**
	 * Gives WARNING only for scope NONE. Every other scope, and null, gives ERROR.
	 */
	private Severity getSeverityFromValidationScope(final ValidationScopeType pScopeType) {
		Severity warningOrError = Severity.ERROR;
		if (pScopeType == ValidationScopeType.NONE) {
			warningOrError = Severity.WARNING;
		}
		return warningOrError;
	}
}

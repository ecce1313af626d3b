/*
 * Checks the SemQL text of a row check constraint: the condition of a CheckConstraint, or the
 * expression of a PluginValidatorInput. validate parses the text once, against a merged attribute
 * provider built from the entity's validation view types, and turns the parser's messages into
 * report messages through createValidationMessages. Then, for each context the constraint actually
 * runs in, it asks which referenced attributes could not be resolved in that context's view and
 * reports them as errors. The viewTypes list links the two steps: the same list builds the merged
 * provider and gives, through its positions, the index of each view's provider in the parsing
 * result.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.mda.validation.validators.MandatoryPropValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation.IntegrationJobValidationConfig;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLValidatorAttrProviderUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.PluginValidatorInput;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.List;
import java.util.Set;

/**
 * Validator triggered for check constraints entered by the user.
 */
public class RowCheckConstraintSemQLValidator extends AbstractPropDefValidator {

	/**
	 * Returns an empty report for a missing expression. Otherwise the report holds the parse
	 * diagnostics plus, per execution context, one error when that context's view lacks attributes
	 * the expression uses.
	 */
	@Override
	public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
		// The cast runs before the instanceof checks, so an object that is not an IDomainSubject
		// fails with ClassCastException instead of reaching the RuntimeException below.
		IDomainSubject validatedSubject = (IDomainSubject) pObject;
		AbstractRowCheckConstraint abstractCheckConstraint;
		String semql;
		ElementType elementType;
		
		// constraint in the constraints list or in the entity condition
		if (pObject instanceof CheckConstraint) {
			CheckConstraint checkConstraint = (CheckConstraint) validatedSubject;
			abstractCheckConstraint = checkConstraint;
			semql = checkConstraint.getCondition();			
			// A check constraint's text is parsed as a condition, while a plugin input's text is
			// parsed as an expression; the element type is also passed into every parsing message.
			elementType = ElementType.CONDITION;
			
			// plugin validator
		} else if (pObject instanceof PluginValidatorInput) {
			PluginValidatorInput pluginInput = (PluginValidatorInput) validatedSubject;
			abstractCheckConstraint = pluginInput.getValidator();
			semql = pluginInput.getExpression();
			elementType = ElementType.EXPRESSION;
			
		} else {
			// Any other subject type is a usage error, not a validation message.
			throw new RuntimeException("Unexpected validated object " + validatedSubject);
		}

		// Without an expression there is nothing to parse, so model lookup, provider creation and
		// parsing are all skipped.
		if (MandatoryPropValidator.isPropValueNull(semql)) {
			return ValidationReport.EMPTY_REPORT;
		}

		// The scope, resolved for the entity type, tells whether the validator runs in integration
		// jobs and on which data (source authoring, source external, golden); the job checks
		// further down depend on it.
		IntegrationJobValidationConfig jobConfig = abstractCheckConstraint
				.getValidationScope()
				.toIntegrationJobValidationConfig(abstractCheckConstraint.getEntity().getEntityType());

		boolean executedInGoldenAuthoring = abstractCheckConstraint.isExecutedInGoldenAuthoring();
		boolean executedInMasterAuthoring = abstractCheckConstraint.isExecutedInMasterAuthoring();

		// False only when the constraint runs in no job and in neither authoring mode. Example: a
		// job config not executed in jobs with both authoring flags false gives false, so
		// useWarningAtMost is true and parse errors become warnings.
		boolean isValidatorUsed = jobConfig.isExecutedInJob() || executedInGoldenAuthoring || executedInMasterAuthoring;

		ValidationReport report = new ValidationReport();

		IModel logicalModel = ModelValidationContextFactory.getLogicalModel(pValidationContext);
		// The runtime entity is looked up in the logical model by the domain entity's name.
		IEntity entity = logicalModel.getEntity(abstractCheckConstraint.getEntity().getName());

		// Use the merged attributes provider that contains all valid attributes for both golden authoring and master authoring.
		List<DataAccessViewType> viewTypes = SemQLValidatorAttrProviderUtils.validatorViewTypes(
				entity.getEntityType(), true, true, IntegrationJobValidationConfig.executedEverywhere());

		IDataAccessModel dataAccessModel = ModelValidationContextFactory.getRuntimeModelProvider(pValidationContext)
				.getDataAccessModel();

		// Built from the full viewTypes list (requested for every context, not just this
		// constraint's scope) with public attributes only. One parse against it can therefore
		// serve every per-view check below.
		SemQLAttributeExpressionProvider attrProvider = SemQLDataAccessAttrExpressionProvider
				.createMergedAttributeProviders(
						dataAccessModel,
						entity.getEntityName(),
						ExposedAttributesStrategy.publicOnly(),
						viewTypes);
		
		IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(pValidationContext)
		        .createFunctionProvider(logicalModel, false);

		// The parser combines the merged attributes, the logical model's functions and the
		// integration job bind variables.
		SemQLParser mergedParser = new SemQLParser(
				attrProvider,
				functionProvider,
				BindVariableProviderFactory.createIntegrationJobVariableProvider(logicalModel));

		// Parsed only once; each per-view check below reads the unresolved attributes for its
		// provider index from this result.
		ParsingResult<?> mergedParsingResult = mergedParser.parse(semql, elementType);
		
		// Parse diagnostics go in first, so they precede any per-view error in the report.
		createValidationMessages(!isValidatorUsed, abstractCheckConstraint, validatedSubject, report, mergedParsingResult.getParsingMessages(), elementType);

		// Each block below requires both that the constraint runs in that context and that the
		// view type is in the list; the contains guard keeps indexOf from yielding -1 as a
		// provider index.
		if (isValidatorUsed) {
			
			if (executedInGoldenAuthoring
					&& viewTypes.contains(SemQLValidatorAttrProviderUtils.goldenAuthoringValidationViewType())) {
				int stepperValidationViewIndex = viewTypes.indexOf(SemQLValidatorAttrProviderUtils.goldenAuthoringValidationViewType());
				Set<String> attributesNotAvailableInStepperValidations = SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(mergedParsingResult, stepperValidationViewIndex);
				if (!attributesNotAvailableInStepperValidations.isEmpty()) {
					// The golden authoring steppers that use this constraint are attached so the
					// message can name them.
					Set<Stepper> stepperUsages = abstractCheckConstraint.getAuthoringUsages(AuthoringRecordType.GOLDEN);
					report.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForGoldenAuthoring(
							Severity.ERROR,
							abstractCheckConstraint,
							attributesNotAvailableInStepperValidations,
							stepperUsages));
				}
			}

			if (executedInMasterAuthoring
					&& viewTypes.contains(SemQLValidatorAttrProviderUtils.masterAuthoringValidationViewType())) {
				int stepperValidationViewIndex = viewTypes.indexOf(SemQLValidatorAttrProviderUtils.masterAuthoringValidationViewType());
				Set<String> attributesNotAvailableInStepperValidations = SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(mergedParsingResult, stepperValidationViewIndex);
				if (!attributesNotAvailableInStepperValidations.isEmpty()) {
					// Same check as for golden authoring, with the master authoring view and
					// master stepper usages.
					Set<Stepper> stepperUsages = abstractCheckConstraint.getAuthoringUsages(AuthoringRecordType.MASTER);
					report.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForMasterAuthoring(
							Severity.ERROR,
							abstractCheckConstraint,
							attributesNotAvailableInStepperValidations,
							stepperUsages));
				}
			}

			// The source authoring and source external checks use the same message builder, which,
			// unlike the authoring messages, also gets the validated subject and property
			// definition.
			if (jobConfig.isExecutedOnSourceAuthoringData()
					&& viewTypes.contains(
							SemQLValidatorAttrProviderUtils.jobSourceAuthoringValidationViewType())) {
				Set<String> attributesNotAvailableForView = SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(mergedParsingResult,
						viewTypes.indexOf(SemQLValidatorAttrProviderUtils.jobSourceAuthoringValidationViewType()));
				if (!attributesNotAvailableForView.isEmpty()) {
					report.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForSourceValidation(
							Severity.ERROR,
							abstractCheckConstraint,
							validatedSubject,
							getPropDef(),
							attributesNotAvailableForView));
				}
			}

			if (jobConfig.isExecutedOnSourceExternalData()
					&& viewTypes.contains(SemQLValidatorAttrProviderUtils.jobSourceExternalDataValidationViewType())) {
				Set<String> attributesNotAvailableForView = SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(mergedParsingResult,
						viewTypes.indexOf(SemQLValidatorAttrProviderUtils.jobSourceExternalDataValidationViewType()));
				if (!attributesNotAvailableForView.isEmpty()) {
					report.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForSourceValidation(
							Severity.ERROR,
							abstractCheckConstraint,
							validatedSubject,
							getPropDef(),
							attributesNotAvailableForView));
				}
			}

			// Golden data in integration jobs is checked against its own view, with its own
			// message.
			if (jobConfig.isExecutedOnGoldenData()
					&& viewTypes.contains(SemQLValidatorAttrProviderUtils.jobGoldenValidationViewType())) {
				Set<String> attributesNotAvailableForView = SemQLAttrExpressionUtil.findMissingAttributesForProviderAtIndex(mergedParsingResult,
						viewTypes.indexOf(SemQLValidatorAttrProviderUtils.jobGoldenValidationViewType()));
				if (!attributesNotAvailableForView.isEmpty()) {
					report.addMessage(ModelValidationMessage.validatorUsesAttributesUnavailableForGoldenDataValidation(
							Severity.ERROR,
							abstractCheckConstraint,
							validatedSubject,
							getPropDef(),
							attributesNotAvailableForView));
				}
			}

		} // if isValidatorUsed

		return report;
	}

	/**
	 * Maps each parser message to a report message whose text is the message's line/character
	 * position, a space, then the parser text. INFO and WARNING keep their level; ERROR becomes
	 * WARNING when useWarningAtMost is true, which happens when the validator runs nowhere.
	 */
	private void createValidationMessages(
			boolean useWarningAtMost,
			AbstractRowCheckConstraint checkConstraintToFocus,
			IDomainSubject validatedSubject,
			ValidationReport report,
			List<SemQLParsingMessage> parsingMessages, ElementType elementType) {

		for (SemQLParsingMessage parsingMessage : parsingMessages) {
			String message = parsingMessage.getLineCharPosition().toString()
					+ " " + parsingMessage.getMessageText();
			switch (parsingMessage.getSeverity()) {
				case INFO:
					report.addMessage(ModelValidationMessage.semQLInfo(checkConstraintToFocus,
							validatedSubject, getPropDef(), elementType, message));
					break;
				case WARNING:
					report.addMessage(ModelValidationMessage.semQLWarning(checkConstraintToFocus,
							validatedSubject,
							getPropDef(), elementType, message));
					break;
				case ERROR:
					report.addMessage(ModelValidationMessage.invalidSemQL(
							useWarningAtMost ? Severity.WARNING : Severity.ERROR,
							checkConstraintToFocus,
							validatedSubject,
							getPropDef(), elementType,
							message));
					break;
			}
		}
	}
}

/*
 * Checks the UNIQUE and DETECT_DUPS validations defined on authoring steppers, whether they are
 * attached to a form step, a step transition or a stepper finish. validate first finds the owning
 * stepper, whose name is used in every message. It then handles the validation by its type. A
 * UNIQUE validation that is used by a master-record stepper gets a warning. A DETECT_DUPS
 * validation has the match rules of its entity's SemQL matcher parsed by validateMatcher, once for
 * each record type (golden, master) whose stepper uses it, against that type's data access view.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.validation.AbstractPropDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.sqlgen.match.RecordPairQuery;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.ast.ICondition;
import com.drarara.platform.language.semql.parsing.attributes.MultiRootsAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractValidationConfiguration;
import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.drarara.platform.md.domain.model.FormStepValidation;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.StepTransitionValidation;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.StepperFinishValidation;
import com.drarara.platform.md.domain.model.ValidationType;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Validation of Unique and Duplicate validation on Authoring Form Steps
 */
public class DupsAndUniqueValidationInAuthoringValidator extends AbstractPropDefValidator {

	public DupsAndUniqueValidationInAuthoringValidator() {
	};

	/**
	 * Parses each match rule condition of the matcher as a record-pair condition and reports at
	 * most one message for the whole matcher. For example, 3 rules with 3 failures give the "all
	 * invalid" message, 3 rules with 1 failure give the "some invalid" message, and 0 failures
	 * give no message. A matcher with no rules leaves the list empty, so nothing is reported.
	 */
	private void validateMatcher(ValidationReport report, AbstractValidationConfiguration validation,
			SemQLMatcher matcher, DataAccessViewType type, IDataAccessModel dataAccessModel,
			IFunctionProvider functionProvider, String stepperName) {
		// Attribute expressions are resolved against the entity's view of the given type, and
		// internal attributes are exposed as well as public ones.
		final SemQLDataAccessAttrExpressionProvider r1ViewAttrProvider = new SemQLDataAccessAttrExpressionProvider(
				dataAccessModel, dataAccessModel.getView(validation.getEntity().getEntityName(), type), //SA4L for
																															// golden view,
																															// SD4L for master
																															// view
				SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicAndInternalAttributes());
		
		// Both pair roots map to the same view provider, so a condition can refer to either record
		// and each is resolved against that single view.
		final MultiRootsAttributeExpressionProvider r1r2AttributeProvider = new MultiRootsAttributeExpressionProvider(
				ImmutableMap.of(RecordPairQuery.RECORD1, r1ViewAttrProvider, RecordPairQuery.RECORD2, r1ViewAttrProvider));

		final SemQLParser r1r2Parser = new SemQLParser(r1r2AttributeProvider, functionProvider);
		
		// Only the number of failed parses is used later. The parse results themselves are kept
		// but never read.
		List<ParsingResult<ICondition>> invalid = new ArrayList<>();
		matcher.getMatchRules().forEach(r -> {
			ParsingResult<ICondition> parsedJoinCondition = r1r2Parser.parseCondition(r.getCondition());
			if (parsedJoinCondition.hasErrors()) {
				invalid.add(parsedJoinCondition);
			}
		});
		if (!invalid.isEmpty()) {
			// Comparing against the full rule count decides between the two messages. It relies on
			// each rule having been parsed exactly once above.
			if (invalid.size() == matcher.getMatchRules().size()) {
				report.addMessage(ModelValidationMessage.allInvalidDupsValidationMatchRule(validation, stepperName));
			} else {
				report.addMessage(ModelValidationMessage.someInvalidDupsValidationMatchRule(validation, stepperName));
			}
		}
	}

	@Override
	public ValidationReport validate(Object object, IValidationContext validationContext) {
		ValidationReport report = new ValidationReport();

		// The stepper is needed only for its name in the messages. Each accepted type reaches it
		// through a different path.
		Stepper stepper;
		if (object instanceof FormStepValidation) {
			stepper = ((FormStepValidation) object).getFormStep().getStepper();
		} else if (object instanceof StepperFinishValidation) {
			stepper = ((StepperFinishValidation) object).getStepper();
		} else if (object instanceof StepTransitionValidation) {
			stepper = ((StepTransitionValidation) object).getAbstractStep().getStepper();
		} else {
			// Any other type, including a null object, ends validation with an unchecked exception
			// instead of a report entry.
			throw new RuntimeException("Unexpected validated object " + (IDomainSubject) object);
		}
		// This cast relies on each of the three accepted types being an
		// AbstractValidationConfiguration.
		AbstractValidationConfiguration validation = (AbstractValidationConfiguration) object;
		if (validation.getType().equals(ValidationType.UNIQUE)) {
			// A UNIQUE validation that is used by a master stepper is only flagged with a WARNING.
			// Its use from golden steppers is not checked here.
			if (validation.getStepperUsed(AuthoringRecordType.MASTER) != null) {
				report.addMessage(ModelValidationMessage.invalidValidationTypeInMasterAuthoring(Severity.WARNING,
						validation, stepper.getName()));
			}
		}
		if (validation.getType().equals(ValidationType.DETECT_DUPS)) {
			
			// The data access model and the function provider are built once and shared by the
			// golden and master checks below.
			final IDataAccessModel dataAccessModel = ModelValidationContextFactory
					.getRuntimeModelProvider(validationContext).getDataAccessModel();
			final IFunctionProvider functionProvider = ModelValidationContextFactory.getFunctionProviderFactory(validationContext)
					.createFunctionProvider(dataAccessModel.getModel(), false);

			// The golden and master checks are independent. A validation used by both kinds of
			// stepper is parsed twice, once against SA4L and once against SD4L, and can get two
			// messages. A missing matcher, or one that is not a SemQLMatcher, is skipped without a
			// message.
			if (validation.getStepperUsed(AuthoringRecordType.GOLDEN) != null) {
				AbstractMatcher matcher = validation.getEntity().getMatcher();
				if (matcher != null && matcher instanceof SemQLMatcher) {
					validateMatcher(report, validation, (SemQLMatcher) matcher, DataAccessViewType.SA4L, dataAccessModel, functionProvider, stepper.getName());
				}
			}
			if (validation.getStepperUsed(AuthoringRecordType.MASTER) != null) {
				AbstractMatcher matcher = validation.getEntity().getMatcher();
				if (matcher != null && matcher instanceof SemQLMatcher) {
					validateMatcher(report, validation, (SemQLMatcher) matcher, DataAccessViewType.SD4L, dataAccessModel, functionProvider, stepper.getName());
				}
			}
		}
		// The report can be empty, or hold messages from the UNIQUE branch or the DETECT_DUPS
		// branch, depending on the type.
		return report;
	}

}

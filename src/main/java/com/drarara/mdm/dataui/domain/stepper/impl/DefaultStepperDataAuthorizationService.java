/*
 * When a step is left, checks every changed attribute expression of the current level's record
 * against the signed-in user's write rights on the entity of the collection step that opened the
 * level. It throws one blocking report that lists every denied expression. The user comes from the
 * security context holder and the entity label from the locale context holder, and both are read
 * on each call. Nothing is kept between calls besides the two services.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueType;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.restapi.authoring.ValidationPhase;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;

import java.util.Optional;

/**
 * Checks that the signed-in user's roles may write each attribute changed on the current step's
 * record (the record of the current level, of the entity of the collection step that opened it).
 * The root level has no record of its own: nothing is checked there.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultStepperDataAuthorizationService implements StepperDataAuthorizationService {

	private final DataModelAuthorizationService dataModelAuthorizationService;
	private final DataModelService dataModelService;

	public DefaultStepperDataAuthorizationService(DataModelAuthorizationService dataModelAuthorizationService, DataModelService dataModelService) {
		this.dataModelAuthorizationService = Preconditions.checkNotNull(dataModelAuthorizationService);
		this.dataModelService = Preconditions.checkNotNull(dataModelService);
	}

	@Override
	public void checkStepExitAuthorizations(StepperInstance stepperInstance, Optional<DataMap> changedData, boolean leavingLevel)
			throws BlockingValidationException {
		// An empty Optional means no data changed, so there is nothing to authorize. The root
		// level has no parent collection step to take an entity from.
		if (!changedData.isPresent() || stepperInstance.getCurrentLevel().isRootLevel()) {
			return;
		}
		final UserAuth user = SecurityContextHolder.getSecurityContext().getUserAuth();
		// Throws IllegalStateException when no user is in the security context, rather than
		// checking against no roles.
		Preconditions.checkState(user != null, "no user connected!");
		// The context uses the stepper's working view type, so rights are checked on the same view
		// the stepper writes to.
		final EntityName entityName = StepperDefinitionSupport.parentStepDefinition(stepperInstance).getCollectionEntityName();
		final DataAccessContext context = DataAccessContext.getContext(stepperInstance.getDataLocationName(), entityName,
				stepperInstance.getWorkingViewType());
		// Resolved once in the current locale and reused as both the primary text and the entity
		// label of each issue.
		final String entityLabel = dataModelService.forEntity().getEntityLabel(stepperInstance.getDataLocationName(), entityName,
				LocaleContextHolder.getLocale());
		final ImmutableSet.Builder<StepperValidationIssue> issues = ImmutableSet.builder();
		for (final String expression : changedData.get().expressions()) {
			// Each expression is checked on its own and the loop does not stop at the first
			// denial, so the report names every denied attribute; for example, three changed
			// expressions with two denied give two issues.
			if (!dataModelAuthorizationService.isWriteAuthorizedSemqlValueExpression(expression, context, user.roles())) {
				// The issue carries the denied expression as secondary text, the current step name
				// as label and the level's authored record id, and is tagged with the step-exit
				// phase.
				issues.add(StepperValidationIssue.builder()
						.level(ValidationIssueSeverity.ERROR)
						.issueType(ValidationIssueType.PERMISSION_DENIED)
						.issuePrimaryText(entityLabel)
						.issueSecondaryText(expression)
						.issueLabel(stepperInstance.getCurrentLevel().getCurrentStep().getName())
						.entityName(entityName.toString())
						.entityLabel(entityLabel)
						.recordId(stepperInstance.getCurrentLevel().getAuthoredRecordId())
						.validationPhase(ValidationPhase.STEP_EXIT)
						.build());
			}
		}
		final ImmutableSet<StepperValidationIssue> deniedIssues = issues.build();
		// Returns normally when every expression is allowed; otherwise the exception carries the
		// whole set of issues.
		if (!deniedIssues.isEmpty()) {
			throw new BlockingValidationException(SimpleStepperValidationReport.create(true, deniedIssues));
		}
	}
}

/*
 * Runs each browsing action of a set through processAction and builds a new set from the actions
 * that survive, in the input's iteration order. processAction checks the required role first. It
 * then rejects an authoring or workflow action whose definition the injected predicates report as
 * unavailable. Finally it asks the security support for the authorized condition that matches the
 * action's kind and merges that condition into the action's record condition. authoringCondition
 * maps an authoring type to the privilege whose condition applies.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.AuthoringAwareAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExportAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

/**
 * Keeps the browsing actions that the roles may run, each restricted to the records the roles
 * hold the matching privilege on: an action whose required role the roles lack is removed, an
 * authoring, delete or export action gets the authorized condition of its kind added to its
 * record condition and is removed when no record can be authorized. Authoring actions whose
 * definition did not survive the security filtering are removed as well.
 */
public class BrowsingActionSetSecurityProcessor {

	/**
	 * Gives both the role check and the per-privilege authorized conditions, each computed for the
	 * data access context passed in.
	 */
	private final ApplicationModelSecuritySupport securitySupport;
	/**
	 * Supplied by the caller and tested on the DirectAuthoringAction itself, not on its definition
	 * name.
	 */
	private final Predicate<AuthoringAwareAction> authoringDefinitionAvailable;
	/**
	 * Supplied by the caller and tested on the workflow name of a LegacyWorkflowAction.
	 */
	private final Predicate<LegacyWorkflowName> workflowDefinitionAvailable;

	BrowsingActionSetSecurityProcessor(ApplicationModelSecuritySupport securitySupport,
			Predicate<AuthoringAwareAction> authoringDefinitionAvailable,
			Predicate<LegacyWorkflowName> workflowDefinitionAvailable) {
		this.securitySupport = securitySupport;
		this.authoringDefinitionAvailable = authoringDefinitionAvailable;
		this.workflowDefinitionAvailable = workflowDefinitionAvailable;
	}

	/**
	 * processAction returns null for a removed action, so only non-null results go into the new
	 * set; an empty input gives an empty set.
	 */
	public BrowsingActionSet processActionSet(BrowsingActionSet actionSet, DataAccessContext dac) {
		final List<BrowsingAction> authorized = new ArrayList<>();
		for (BrowsingAction action : actionSet) {
			final BrowsingAction processed = processAction(action, dac);
			if (processed != null) {
				authorized.add(processed);
			}
		}
		return BrowsingActionSet.from(authorized);
	}

	@Nullable
	private BrowsingAction processAction(BrowsingAction action, DataAccessContext dac) {
		// The role is checked before any condition is computed, so an action the roles cannot run
		// costs no condition lookup.
		if (!securitySupport.hasRequiredRoleExplicitly(action.getRequiredRole())) {
			DebugIndentSupport.log("Removing action [{}] (required role {})", action.getName(), action.getRequiredRole());
			return null;
		}
		final FilterCondition authorizedCondition;
		// Only these four action kinds are restricted by record; any other kind that passed the
		// role check is returned unchanged.
		if (action instanceof DirectAuthoringAction) {
			final DirectAuthoringAction authoringAction = (DirectAuthoringAction) action;
			if (!authoringDefinitionAvailable.test(authoringAction)) {
				DebugIndentSupport.log("Removing action [{}] (authoring definition {} not available)", action.getName(),
						authoringAction.getDirectAuthoringDefinitionName());
				return null;
			}
			// The authoring type, not the action class, decides which privilege's condition
			// applies.
			authorizedCondition = authoringCondition(authoringAction.getAuthoringType(), dac);
		} else if (action instanceof LegacyWorkflowAction) {
			final LegacyWorkflowAction workflowAction = (LegacyWorkflowAction) action;
			if (!workflowDefinitionAvailable.test(workflowAction.getWorkflowName())) {
				DebugIndentSupport.log("Removing action [{}] (workflow {} not available)", action.getName(),
						workflowAction.getWorkflowName());
				return null;
			}
			// A workflow action goes through the same type-to-privilege mapping as a direct
			// authoring action.
			authorizedCondition = authoringCondition(workflowAction.getAuthoringType(), dac);
		} else if (action instanceof DeleteAction) {
			authorizedCondition = securitySupport.getDeleteAuthorizedCondition(dac);
		} else if (action instanceof ExportAction) {
			authorizedCondition = securitySupport.getExportAuthorizedCondition(dac);
		} else {
			return action;
		}
		// FALSE means the roles may run the action on no record at all, so the action is dropped
		// rather than kept with a condition nothing can match.
		if (FilterCondition.FALSE.equals(authorizedCondition)) {
			DebugIndentSupport.log("Removing action [{}] (no record authorized)", action.getName());
			return null;
		}
		// TRUE means every record is authorized, so the action is returned as is, without an "and
		// TRUE" added to its condition.
		if (FilterCondition.TRUE.equals(authorizedCondition)) {
			return action;
		}
		// The action is narrowed, not replaced: a record condition R with authorized condition C
		// becomes and(R, C), so only records matching both stay actionable.
		return action.withRecordCondition(FilterCondition.and(action.getRecordCondition(), authorizedCondition));
	}

	/**
	 * CREATE_SINGLE and CREATE_MULTI use the create condition, the three import types use the
	 * import condition, and COPY uses the copy condition. Every other type falls to default and
	 * uses the edit condition.
	 */
	private FilterCondition authoringCondition(AuthoringType authoringType, DataAccessContext dac) {
		switch (authoringType) {
		case CREATE_SINGLE:
		case CREATE_MULTI:
			return securitySupport.getCreateAuthorizedCondition(dac);
		case IMPORT:
		case IMPORT_CREATE:
		case IMPORT_UPDATE:
			return securitySupport.getImportAuthorizedCondition(dac);
		case COPY:
			return securitySupport.getCopyAuthorizedCondition(dac);
		default:
			return securitySupport.getEditAuthorizedCondition(dac);
		}
	}
}

/*
 * Builds the entity actions of an ActionSet in two ways: createAllAllowedActions derives them from
 * the entity, while createActionSetActions adds exactly the ones a caller flags in a map. The
 * derived path adds the workflow- and stepper-based actions first, then the direct-confirm dups
 * action, then three dups actions per dups manager, and finally the explain action. Permission
 * checks go through ActionSetUtils, and every action is built by an add method on ActionSet
 * itself. The factory keeps no state.
 */
package com.drarara.platform.md.util;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.metamodel.domain.WorkflowDefinition;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormTab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Utility for ActionSet creation and update.
 *
 */
public class ActionSetFactory {

	/**
	 * Keys of the map read by createActionSetActions, which reads all fourteen of them, so a map
	 * that lacks any key or holds a null value makes the unboxing call throw a
	 * NullPointerException.
	 */
	public static final String REVIEW_AND_CONFIRM_DUPS = "ReviewAndConfirmDups";
	public static final String REVIEW_SUGGESTIONS_DUPS = "ReviewSuggestionsDups";
	public static final String MERGE_OR_SPLIT_DUPS = "MergeOrSplitDups";
	public static final String DIRECT_CONFIRM_DUPS = "DirectConfirmDups";
	public static final String IMPORT = "Import";
	public static final String MASS_UPD = "MassUpd";
	public static final String COPY = "Copy";
	public static final String EDIT = "Edit";
	public static final String CREATE = "Create";
	public static final String BROWSE_GRAPH = "BrowseGraph";
	public static final String DELETE = "Delete";
	public static final String EXPORT = "Export";
	public static final String EXPLAIN = "Explain";
	public static final String START_WORKFLOW = "StartWorkflow";

	/**
	 * Creates all actions allowed for the entity managed by the action set. This
	 * includes:
	 * <ul>
	 * <li>Default actions based on the workflows or steppers related to the entity.</li>
	 * <li>Dups actions if the entity is fuzzy-matched or has dups managers.</li>
	 * <li>Explain action if the entity supports explain records.</li>
	 * </ul>
	 *
	 * @param actionSet the action set where the actions must be added.
	 * @param entity    the entity.
	 * @param locale    the default locale.
	 */
	public void createAllAllowedActions(ActionSet actionSet, Entity entity, Locale locale) {
		createDefaultActionsForActionSet(actionSet, entity, locale);
		createDirectConfirmDupsAction(actionSet, entity, locale);
		// Dups actions are added per manager without any permission check; an entity with two dups
		// managers gets six actions here, in review-and-confirm, merge-or-split,
		// review-suggestions order for each.
		entity.getDupsManagers().forEach(dupsManager -> {
			actionSet.addReviewAndConfirmAction(locale, dupsManager);

			actionSet.addMergeOrSplitAction(locale, dupsManager);

			actionSet.addReviewSuggestionsAction(locale, dupsManager);
		});
		createExplainRecordAction(actionSet, entity, locale);
	}

	/**
	 * Create default actions available on every ActionSet with actions link to existing workflow, such as :
	 * - Create
	 * - Edit
	 * - Mass Update
	 * - Copy
	 * - Delete
	 * - Export
	 * - Import
	 * - Browse Graph
	 * @param actionSet The ActionSet on which adding action.
	 * @param entity The entity the actionSet is related to.
	 * @param locale The locale use by translation.
	 */
	public void createDefaultActionsForActionSet(ActionSet actionSet, Entity entity, Locale locale) {
		// Keeps only the model's workflows whose primary managed entity equals this entity,
		// skipping those with none before equals is called. The collected list then receives the
		// entity's steppers, so it must be modifiable.
		final Collection<IDomainSubject> legacyWorkflowsOrSteppers = entity.getModel()
				.getWorkflows()
				.stream()
				.filter(w -> w.getPrimaryEntityManaged()!=null && w.getPrimaryEntityManaged().equals(entity))
				.collect(Collectors.toList());
		legacyWorkflowsOrSteppers.addAll(entity.getSteppers());

		// Each action kind loops over all workflows and steppers separately, so every Create
		// action is added before any Edit action. Delete, Export and Browse Graph are added once
		// whatever the workflow count, and Export and Browse Graph with no check at all.
		legacyWorkflowsOrSteppers.forEach(ws -> createCreateAction(actionSet, entity, ws, locale));

		legacyWorkflowsOrSteppers.forEach(ws -> createEditAction(actionSet, entity, ws, locale));

		legacyWorkflowsOrSteppers.forEach(ws -> createMassUpdateAction(actionSet, entity, ws, locale));

		legacyWorkflowsOrSteppers.forEach(ws -> createCopyAction(actionSet, ws, locale));

		createDeleteAction(actionSet, entity, locale);

		actionSet.addExportAction(locale);

		legacyWorkflowsOrSteppers.forEach(ws -> createImportAction(actionSet, entity, ws, locale));

		actionSet.addBrowseGraphAction(locale);

	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createCreateAction(ActionSet actionSet, Entity entity, IDomainSubject workflowOrStepper, Locale locale) {
		// False when either argument is null; otherwise true only if the workflow or stepper
		// answers Boolean.TRUE to a reflective canCreate call, so a null or non-Boolean answer
		// adds nothing.
		if (ActionSetUtils.isCreateActionAllowed(entity, workflowOrStepper)) {
			actionSet.addCreateAction(locale, workflowOrStepper);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createEditAction(ActionSet actionSet, Entity entity, IDomainSubject workflowOrStepper, Locale locale) {
		if (ActionSetUtils.isEditActionAllowed(entity, workflowOrStepper)) {
			actionSet.addEditAction(locale, workflowOrStepper);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createMassUpdateAction(ActionSet actionSet, Entity entity, IDomainSubject workflowOrStepper, Locale locale) {
		if (ActionSetUtils.isMassUpdateActionAllowed(entity, workflowOrStepper)) {
			actionSet.addMassUpdateAction(locale, workflowOrStepper);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createCopyAction(ActionSet actionSet, IDomainSubject workflowOrStepper, Locale locale) {
		// Only the workflow or stepper is consulted, through its canCopy answer; the entity plays
		// no part here.
		if (ActionSetUtils.isCopyActionAllowed(workflowOrStepper)) {
			actionSet.addCopyAction(locale, workflowOrStepper);
		}
	}

	private void createDeleteAction(ActionSet actionSet, Entity entity, Locale locale) {
		// Depends solely on the entity's delete flag, so no workflow is needed for Delete.
		if (ActionSetUtils.isDeleteActionAllowed(entity)) {
			actionSet.addDeleteAction(locale);
		}
	}

	private void createDirectConfirmDupsAction(ActionSet actionSet, Entity entity, Locale locale) {
		// Same condition that ActionSetUtils.isDupsCreateAllowed tests.
		if (entity.isFuzzyMatched()) {
			actionSet.addDirectConfirmDupsAction(locale);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void createImportAction(ActionSet actionSet, Entity entity, IDomainSubject workflowOrStepper, Locale locale) {
		// Needs both import support on the entity type and a Boolean.TRUE canImport answer.
		if (ActionSetUtils.isImportActionAllowed(entity, workflowOrStepper)) {
			actionSet.addImportAction(locale, workflowOrStepper);
		}
	}

	private void createExplainRecordAction(ActionSet actionSet, Entity entity, Locale locale) {
		// Needs explain support and a default form; the first tab of that form is passed, or null
		// when it has no tabs.
		if (entity.getEntityType().isExplainRecordSupported() && entity.getDefaultForm() != null) {

			Optional<FormTab> formTab = entity.getDefaultForm().getFormTabs().stream()
					.findFirst();

			actionSet.addExplainRecordAction(locale, entity.getDefaultDisplayCard()
					, formTab.orElse(null));

		}
	}

	/**
	 * Creates the actions flagged as <code>true</code> in the given map.
	 * @return the created actions.
	 */
	public List<AbstractEntityAction> createActionSetActions(ActionSet actionSet, final  IDomainSubject legacyWorkflowOrStepper, final DupsManager dupsManager, final WorkflowDefinition workflowDefinition, final WorkflowDefinition.StartEvent workflowStartEvent, final Map<String, Boolean> actionToCreate, Locale locale){
		// Nothing here checks permissions: every key flagged true yields an action. The list
		// follows the fixed order of the checks below, not the map's order; a map with only EXPORT
		// and CREATE true returns the Create action, then the Export action.
		List<AbstractEntityAction> createdActions=new ArrayList<>();

		if(actionToCreate.get(ActionSetFactory.CREATE).booleanValue())
			createdActions.add(actionSet.addCreateAction(locale, legacyWorkflowOrStepper));

		if(actionToCreate.get(ActionSetFactory.EDIT).booleanValue())
			createdActions.add(actionSet.addEditAction(locale, legacyWorkflowOrStepper));
		if(actionToCreate.get(ActionSetFactory.MASS_UPD).booleanValue())
			createdActions.add(actionSet.addMassUpdateAction(locale, legacyWorkflowOrStepper));
		if(actionToCreate.get(ActionSetFactory.COPY).booleanValue())
			createdActions.add(actionSet.addCopyAction(locale, legacyWorkflowOrStepper));
		if(actionToCreate.get(ActionSetFactory.DELETE).booleanValue())
			createdActions.add(actionSet.addDeleteAction(locale));
		if(actionToCreate.get(ActionSetFactory.DIRECT_CONFIRM_DUPS).booleanValue())
			createdActions.add(actionSet.addDirectConfirmDupsAction(locale));
		// The dups manager is read only by the three dups keys, the legacy workflow or stepper
		// only by Create, Edit, Mass Update, Copy and Import, and the workflow definition and
		// start event only by START_WORKFLOW.
		if(actionToCreate.get(ActionSetFactory.REVIEW_AND_CONFIRM_DUPS).booleanValue())
			createdActions.add(actionSet.addReviewAndConfirmAction(locale, dupsManager));
		if(actionToCreate.get(ActionSetFactory.MERGE_OR_SPLIT_DUPS).booleanValue())
			createdActions.add(actionSet.addMergeOrSplitAction(locale, dupsManager));
		if(actionToCreate.get(ActionSetFactory.REVIEW_SUGGESTIONS_DUPS).booleanValue())
			createdActions.add(actionSet.addReviewSuggestionsAction(locale, dupsManager));
		if(actionToCreate.get(ActionSetFactory.EXPORT).booleanValue())
			createdActions.add(actionSet.addExportAction(locale));
		if(actionToCreate.get(ActionSetFactory.IMPORT).booleanValue())
			createdActions.add(actionSet.addImportAction(locale, legacyWorkflowOrStepper));
		if(actionToCreate.get(ActionSetFactory.BROWSE_GRAPH).booleanValue())
			createdActions.add(actionSet.addBrowseGraphAction(locale));
		if(actionToCreate.get(ActionSetFactory.EXPLAIN).booleanValue()) {
			// Uses the action set's own entity and getFirstFormTabOfDefaultForm, and skips the
			// entity-type support check that createExplainRecordAction makes.
			Entity entity=actionSet.getEntity();
			createdActions.add(actionSet.addExplainRecordAction(locale, entity.getDefaultDisplayCard(), entity.getFirstFormTabOfDefaultForm()));
		}
		if(actionToCreate.get(ActionSetFactory.START_WORKFLOW).booleanValue())
			createdActions.add(actionSet.addStartWorkflowEntityAction(locale, workflowDefinition, workflowStartEvent));
		return createdActions;

	}
}

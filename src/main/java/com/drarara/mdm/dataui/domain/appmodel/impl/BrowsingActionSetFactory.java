/*
 * Converts the logical model's action sets, taken from a business object view root, a form
 * collection, a transition target or a form, into UI browsing action sets. Each public entry point
 * resolves the action set, entity name, view type and table support, then delegates to
 * toBrowsingActionSet. That method filters child actions for availability, converts each one
 * through toBrowsingAction into its UI counterpart, and for forms applies a further form filter.
 * Start-workflow actions are resolved against workflows and start events looked up by name in the
 * logical model held by the instance. The instance keeps only its three constructor arguments and
 * never changes them.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowseGraphAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsConfirmAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsMgmtAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DupsMgmtType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExplainRecordAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExportAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.MergeOrSplitType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ReviewAndConfirmType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.StartWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.SuggestionReviewType;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.AbstractEntityAction;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.AuthoringAction;
import com.drarara.mdm.runtime.model.logical.CopyAction;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.DirectConfirmDupsManagementAction;
import com.drarara.mdm.runtime.model.logical.EditAction;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ManageDupsAction;
import com.drarara.mdm.runtime.model.logical.MassUpdateAction;
import com.drarara.mdm.runtime.model.logical.MergeOrSplit;
import com.drarara.mdm.runtime.model.logical.ReviewAndConfirm;
import com.drarara.mdm.runtime.model.logical.ReviewSuggestions;
import com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction;
import com.drarara.mdm.runtime.model.logical.workflow.DataRecordOutput;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition.StartFromNothingStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition.StartFromParentStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition.StartFromSelectionStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.StartupParamsDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent;
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringSourceType;
import com.drarara.mdm.runtime.model.logical.workflow.authoring.DataAuthoringWorkflow;
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RecordCardinality;
import com.drarara.mdm.runtime.model.logical.workflow.authoring.RootEntity;
import com.drarara.mdm.runtime.model.logical.workflow.authoring.SemQLCondition;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Converts a logical {@link ActionSet} to an application {@link BrowsingActionSet}. 
 */
@ParametersAreNonnullByDefault
public class BrowsingActionSetFactory {
	/**
	 * ANDed only into the duplicates-management condition for suggestion review, so that action is
	 * enabled only on records that carry a suggested merge.
	 */
	private static final FilterCondition WITH_SUGGESTION_FILTER_CONDITION = 
			FilterCondition.from("SuggestedMergeID is not null");
	/**
	 * ANDed into the review-and-confirm and direct-confirm conditions, so those actions are
	 * disabled on records already confirmed.
	 */
	private static final FilterCondition NOT_CONFIRMED_FILTER_CONDITION = 
			FilterCondition.from("IsConfirmed <> '1'");
	/**
	 * ANDed into every duplicates-management and direct-confirm condition built below.
	 */
	private static final FilterCondition MASTER_BASED_FILTER_CONDITION = 
			FilterCondition.from("GoldenType = 'MASTER_BASED'");
	

	/**
	 * Maps an absent limit to Integer.MAX_VALUE so the UI action always gets a concrete number.
	 * For example, null gives 2147483647 and 50 stays 50. Zero or negative values pass through
	 * unchanged.
	 */
	private static int itemsLimit(@Nullable Integer limit) {
		if(limit == null) {
			return Integer.MAX_VALUE;
		} else {
			return limit;
		}
	}

	/**
	 * Used both to build the DataAccessContext for support checks and to scope every label
	 * MessageKey.
	 */
	private final DataLocationName dlocName;
	/**
	 * Handed to each BrowsingActionSupport created in toBrowsingActionSet.
	 */
	private final DataModelService dataModelService;
	/**
	 * Source of workflows looked up by name for start-workflow actions.
	 */
	private final IModel logicalModel;

	public BrowsingActionSetFactory(
			DataLocationName dlocName, 
			DataModelService dataModelService,
			IModel logicalModel
			) {
		this.dlocName = dlocName;
		this.dataModelService = dataModelService;
		this.logicalModel = logicalModel;
	}
	
	/**
	 * Creates the browsing action set for the root collection
	 * @param bov the {@link IBusinessObjectView}s
	 * @param viewType the data access view type
	 * @return the corresponding {@link BrowsingActionSet}
	 */
	public BrowsingActionSet createRootCollectionActionSet(IBusinessObjectView bov, String viewType) {
		// The action set, entity and table flags are all taken from the view's root entity.
		IBOViewEntity rootBOViewEntity = bov.getRootBOViewEntity();
		ActionSet actionSet = rootBOViewEntity.getActionSetOrEntityDefault();
		IEntity entity = rootBOViewEntity.getEntity();
		
		// Table support needs both conditions: the entity must allow tables and its browsing
		// collection must have table info.
		boolean supportTable = rootBOViewEntity.isTableAllowed() && rootBOViewEntity.getBrowsingCollection().hasTableInfo();
		
		// DataAccessViewType.valueOf throws IllegalArgumentException when viewType is not the
		// exact name of an enum constant.
		return createCollectionBrowsingActionSet(actionSet, entity.getEntityName(), DataAccessViewType.valueOf(viewType), supportTable);
	}
	
	/**
	 * Creates the browsing action set for the provided collection
	 * @param formCollection the collection under treatment to which the action set will belong
	 * @param collectionView the collection view to be used to get the data access view type
	 * @return the corresponding {@link BrowsingActionSet}
	 */
	public BrowsingActionSet createCollectionActionSet(FormCollection formCollection, IView collectionView) {
		IEntity entity = collectionView.getEntity();
		ActionSet actionSet = formCollection.getActionSetOrEntityDefault();
		// Uses the form collection's own table flag and collection view. The view type comes typed
		// from collectionView, so no string parsing happens here.
		boolean supportTable = formCollection.isAllowTable() && formCollection.getCollectionView().hasTableInfo();
		
		return createCollectionBrowsingActionSet(actionSet, entity.getEntityName(), collectionView.getDataAccessViewType(), supportTable);
	}
	
	/**
	 * Creates the browsing action set for the transition collection
	 * @param transition the transition under treatment, from which we will extract the action set 
	 * @param viewType the data access view type
	 * @return the corresponding {@link BrowsingActionSet}
	 */
	public BrowsingActionSet createTransitionCollectionActionSet(IBOViewTransition transition, String viewType) {
		ActionSet actionSet = transition.getTargetBOViewEntity().getActionSetOrEntityDefault();
		IEntity entity = transition.getTargetBOViewEntity().getEntity();

		// Same table rule as the root collection, applied to the transition's target entity.
		boolean collectionSupportsTable = transition.getTargetBOViewEntity().isTableAllowed() && transition.getTargetBOViewEntity().getBrowsingCollection().hasTableInfo();
		return createCollectionBrowsingActionSet(actionSet, entity.getEntityName(), DataAccessViewType.valueOf(viewType), collectionSupportsTable);
	}
	
	/**
	 * Creates the browsing action set for the provided form
	 * @param bovEntity the form under treatment
	 * @param viewType the data access view type
	 * @return the corresponding {@link BrowsingActionSet}
	 */
	public BrowsingActionSet createFormActionSet(IBOViewEntity bovEntity, String viewType) {
		ActionSet actionSet = bovEntity.getActionSetOrEntityDefault();
		IEntity entity = bovEntity.getEntity();
		// Goes through the form path, which forces table support off and applies
		// isActionAvailableInForm.
		return createFormBrowsingActionSet(actionSet, entity.getEntityName(), DataAccessViewType.valueOf(viewType));
	}
	
	/** 
	 * Gets the action set related to the provided collection within a FormCollection or an 
	 * IBusinessObjectView rootCollection
	 */
	public BrowsingActionSet createCollectionBrowsingActionSet(@Nullable ActionSet actionSet, EntityName entityName, DataAccessViewType viewType, boolean collectionSupportsTable) {
		// This predicate accepts everything, so a collection keeps every supported action.
		return toBrowsingActionSet(actionSet,  entityName, viewType, action -> true, collectionSupportsTable);
	}

	/** 
	 * Gets the action set related to the provided form
	 */
	public BrowsingActionSet createFormBrowsingActionSet(@Nullable ActionSet actionSet, EntityName entityName, DataAccessViewType viewType) {
		return toBrowsingActionSet(actionSet, entityName, viewType, this::isActionAvailableInForm, false); // Form does not support table
	}
	
	/**
	 * Converts the supported child actions of the action set.
	 * @param additionalActionPredicate predicate filtering the converted actions
	 */
	private BrowsingActionSet toBrowsingActionSet(@Nullable ActionSet actionSet,  EntityName entityName, DataAccessViewType viewType, Predicate<BrowsingAction> additionalActionPredicate, boolean supportTable) {

		// A null action set, or a null or empty child list, yields an empty set before any
		// workflow lookup or support check runs.
		if(actionSet == null || actionSet.getChildActions() == null || actionSet.getChildActions().isEmpty()) {
			return BrowsingActionSet.from();
		}
		
		// A fresh support object is created per call because it carries this call's table flag.
		BrowsingActionSupport browsingActionSupport = new BrowsingActionSupport(dataModelService, supportTable);
		
		ImmutableList<BrowsingAction> browsingActions = actionSet.getChildActions().stream()
				.filter(action -> {
					// Start-workflow actions skip BrowsingActionSupport and are judged only by
					// their start event's context against the view type. This lookup throws if the
					// workflow or start event is missing. All other actions are checked against a
					// context built from the data location, entity and view type.
					if(action instanceof StartWorkflowEntityAction) {
						return isStartWorkflowActionAvailableForViewType((StartWorkflowEntityAction) action, viewType);
					} else {
						return browsingActionSupport.isActionSupported(action, DataAccessContext.getContext(this.dlocName, entityName, viewType));	
					}
				
				})
				.map(action -> toBrowsingAction(actionSet.getName(), action, entityName, viewType))
				.filter(additionalActionPredicate) // Actually only filter actions used in a Form
				.collect(GuavaCollectors.toImmutableList());
		
		// The order of the logical child actions is kept in the resulting list.
		return BrowsingActionSet.from(browsingActions);
	}
	
	/**
	 * Tells whether the browsing action is available in a form
	 */
	private boolean isActionAvailableInForm(BrowsingAction browsingAction) {
		
		// Delete and export never appear in a form. Authoring actions appear only for create, edit
		// and copy. Any BrowsingAction subtype not listed here reaches the final throw, so each
		// new subtype needs its own branch or form building fails.
		if(browsingAction instanceof DeleteAction) {
			return false;
		}
		if(browsingAction instanceof ExportAction) {
			return false;
		}
		if(browsingAction instanceof BrowseGraphAction) { 
			return true;
		}
		
		if(browsingAction instanceof DirectAuthoringAction) {
			AuthoringType authoringType = ((DirectAuthoringAction) browsingAction).getAuthoringType();
			// The default arm also turns any authoring type not listed into false.
			return switch (authoringType) {
	
			case CREATE_SINGLE, CREATE_MULTI, EDIT, COPY -> true;	
	
			case IMPORT, IMPORT_CREATE, IMPORT_UPDATE, MASS_UPDATE -> false;
			default -> false;
			};
		}

		// Legacy workflow actions follow the same authoring-type rule as direct authoring actions.
		if(browsingAction instanceof LegacyWorkflowAction) {
			AuthoringType authoringType = ((LegacyWorkflowAction) browsingAction).getAuthoringType();
			return switch (authoringType) {
	
			case CREATE_SINGLE, CREATE_MULTI, EDIT, COPY -> true;	
	
			case IMPORT, IMPORT_CREATE, IMPORT_UPDATE, MASS_UPDATE -> false;
			default -> false;
			};
		}
		if(browsingAction instanceof ExplainRecordAction) {
			return true;
		}
		if(browsingAction instanceof DirectDupsMgmtAction) {
			return true;
		}
		if(browsingAction instanceof DirectDupsConfirmAction) {
			return true;
		}
		if(browsingAction instanceof StartWorkflowAction) {
			return true;
		}
		
		// Fires only for a BrowsingAction subtype that matches none of the checks above.
		throw new IllegalArgumentException("Unhandled action type " + browsingAction);
	}


	/**
	 * Convert {@link AbstractEntityAction} to {@link BrowsingAction} 
	 */
	private BrowsingAction toBrowsingAction(String actionSetName, AbstractEntityAction action, EntityName entityName, DataAccessViewType viewType) {
		
		// Authoring actions first collect the shared properties, then fill the type-specific ones
		// in the chain below. The result becomes a legacy workflow action or a direct authoring
		// action.
		if (action instanceof AuthoringAction) {
			AuthoringAction authoringAction = (AuthoringAction) action;
			String actionName = action.getName();
			MessageKey labelKey = createLabelMessageKey(action);
			String requiredRole = action.getRequiredRole();
						
			AuthoringType authoringType;
			// Inferred before the subtype is known, so an unsupported view type throws even for
			// create and import, which then overwrite this value with their own record type.
			AuthoredRecordType authoredRecordType = inferAuthoredRecordTypeFromViewType(viewType);
			@Nullable String defaultPublisher = null;
			// Only create and import set publisher settings. For other authoring types these
			// defaults (no default publisher, other publishers allowed) reach
			// MasterAuthoringConfig.
			boolean allowOtherPublishers = true;
			FilterCondition recordCondition;
			// Stays null for create and import, which itemsLimit later turns into
			// Integer.MAX_VALUE.
			Integer itemsLimit = null;
			
			boolean enabledWithoutSelection;
			boolean enabledWithMultiSelection;
			
			// Create needs no selection and applies to every record (condition TRUE). The authored
			// record type is mapped by enum constant name from the logical action.
			if(authoringAction instanceof CreateAction) {
				CreateAction createAction = ((CreateAction) authoringAction);
				authoringType = createAction.isCreateMultiple() ?  AuthoringType.CREATE_MULTI : AuthoringType.CREATE_SINGLE;
				authoredRecordType = AuthoredRecordType.valueOf(createAction.getAuthoredRecordType().name());
				defaultPublisher = createAction.getDefaultPublisher();
				allowOtherPublishers = createAction.isAllowOtherPublishers();
				recordCondition = FilterCondition.TRUE;
				enabledWithoutSelection = true;
				enabledWithMultiSelection = true;
			} else if(authoringAction instanceof ImportAction) {
				ImportAction importAction = ((ImportAction) authoringAction);
				// Maps each import mode to its authoring type: CREATE_AND_UPDATE becomes IMPORT,
				// CREATE_ONLY becomes IMPORT_CREATE, and UPDATE_ONLY becomes IMPORT_UPDATE.
				authoringType = switch (importAction.getImportMode()) {
					case CREATE_AND_UPDATE -> AuthoringType.IMPORT;
					case CREATE_ONLY -> AuthoringType.IMPORT_CREATE;
					case UPDATE_ONLY -> AuthoringType.IMPORT_UPDATE;
					// Any other import mode, including null, ends in IllegalStateException with
					// the mode's text.
					default -> throw new IllegalStateException(String.valueOf(importAction.getImportMode()));
				};
				authoredRecordType = AuthoredRecordType.valueOf(importAction.getAuthoredRecordType().name());
				defaultPublisher = importAction.getDefaultPublisher();
				allowOtherPublishers = importAction.isAllowOtherPublishers();
				recordCondition = FilterCondition.TRUE;
				enabledWithoutSelection = true;
				enabledWithMultiSelection = true;
			} else if(authoringAction instanceof EditAction) {
				// Edit requires a selection. Multi-selection follows the action's flag, and a null
				// logical condition is passed through fromNullable.
				EditAction editAction = ((EditAction) authoringAction);
				authoringType = AuthoringType.EDIT;
				recordCondition = FilterCondition.fromNullable(editAction.getCondition());
				enabledWithoutSelection = false;
				enabledWithMultiSelection = editAction.isMultipleSelectionAllowed();
				itemsLimit = editAction.getItemsLimit();
			} else if(authoringAction instanceof CopyAction) {
				// Copy gets exactly the same selection rules, condition handling and limit as
				// edit.
				CopyAction copyAction = ((CopyAction) authoringAction);
				authoringType = AuthoringType.COPY;
				recordCondition = FilterCondition.fromNullable(copyAction.getCondition());
				enabledWithoutSelection = false;
				enabledWithMultiSelection = copyAction.isMultipleSelectionAllowed();
				itemsLimit = copyAction.getItemsLimit();
			} else if(authoringAction instanceof MassUpdateAction) {
				// Mass update always allows multi-selection, but never runs without a selection.
				MassUpdateAction massUpdateAction = ((MassUpdateAction) authoringAction);
				authoringType = AuthoringType.MASS_UPDATE;
				recordCondition = FilterCondition.fromNullable(massUpdateAction.getCondition());
				enabledWithoutSelection = false;
				enabledWithMultiSelection = true;
				itemsLimit = massUpdateAction.getItemsLimit();
			} else {
				// Reached by any other AuthoringAction subclass.
				throw new IllegalStateException("Not supported " + authoringAction.getClass().getName());
			}
			
			// A null or empty icon on the logical action falls back to the authoring type's own
			// icon.
			String iconUrl = Strings.isNullOrEmpty(action.getIconUrl()) ? authoringType.iconUrl() : action.getIconUrl();
			
			// A linked workflow makes this a legacy workflow action. That builder receives no
			// authored record type or publisher settings. Single selection is always enabled for
			// both result kinds.
			if(authoringAction.getWorkflow() != null) {

				return LegacyWorkflowAction.builder()
						.authoringType(authoringType)
						.recordCondition(recordCondition)
						.enabledWithoutSelection(enabledWithoutSelection)
						.enabledWithSingleSelection(true)
						.enabledWithMultiSelection(enabledWithMultiSelection)
						.itemsLimit(itemsLimit(itemsLimit)) 
						.iconUrl(iconUrl)
						.labelKey(labelKey)
						.name(actionName) 
						.requiredRole(requiredRole)
					    .workflowName(LegacyWorkflowName.valueOf(authoringAction.getWorkflow().getName()))
						.build(); 
			} else {
				// Without a workflow the action must have a stepper; a null stepper throws
				// NullPointerException with "Null Stepper". The stepper's name becomes the direct
				// authoring definition name.
				return DirectAuthoringAction.builder()
						.name(actionName)
						.labelKey(labelKey)
						.requiredRole(requiredRole)
						.directAuthoringDefinitionName(Objects.requireNonNull(authoringAction.getStepper(),"Null Stepper").getName())
						.authoringType(authoringType) 
						.authoredRecordType(authoredRecordType)
						.masterAuthoringConfig(
								Optional.ofNullable(
										authoredRecordType == AuthoredRecordType.MASTER ? 
												MasterAuthoringConfig.create(Optional.ofNullable(defaultPublisher), allowOtherPublishers) : 
											    null))
						.recordCondition(recordCondition)
						.itemsLimit(itemsLimit(itemsLimit))
						.enabledWithMultiSelection(enabledWithMultiSelection)
						.enabledWithoutSelection(enabledWithoutSelection)
						.enabledWithSingleSelection(true)
						.iconUrl(iconUrl)
						.waitDialogEnabled(authoringAction.isWaitDialogEnabled())
						.build();
			}
			
		} else if(action instanceof com.drarara.mdm.runtime.model.logical.ExportAction) {
			// Export is enabled with no, single or multiple selection and on every record.
			return ExportAction.builder()
					.name(action.getName())
					.labelKey(createLabelMessageKey(action))
					.requiredRole(action.getRequiredRole())
					.iconUrl(getIconUrlOrDefault(action.getIconUrl(), ExportAction.defaultIconUrl()))
					.recordCondition(FilterCondition.TRUE)
					.itemsLimit(itemsLimit(((com.drarara.mdm.runtime.model.logical.ExportAction) action).getItemsLimit()))
					.enabledWithoutSelection(true)
					.enabledWithSingleSelection(true)
					.enabledWithMultiSelection(true)
					.build();

		} else if(action instanceof com.drarara.mdm.runtime.model.logical.BrowseGraphAction) {
			
			// Graph browsing needs exactly one selected record. The graph and node names come from
			// GraphViewFactory defaults for this entity, and the view type is carried so the graph
			// opens on the same view.
			return BrowseGraphAction.builder()
					.name(action.getName())
					.labelKey(createLabelMessageKey(action))
					.requiredRole(action.getRequiredRole())
					.iconUrl(getIconUrlOrDefault(action.getIconUrl(), BrowseGraphAction.defaultIconUrl()))
					.recordCondition(FilterCondition.TRUE)
					.enabledWithoutSelection(false)
					.enabledWithSingleSelection(true)
					.enabledWithMultiSelection(false)
					.graphName(GraphViewFactory.defaultGraphName())
					.graphNodeName(GraphViewFactory.defaultGraphNodeName(entityName))
					.viewType(viewType)
					.build();

		}  else if(action instanceof com.drarara.mdm.runtime.model.logical.DeleteAction) {
			
			// Delete needs a selection, and multi-selection follows the action's flag. The delete
			// type is mapped by enum constant name, and the on-finish job's name becomes the
			// integration job name.
			com.drarara.mdm.runtime.model.logical.DeleteAction deleteAction = (com.drarara.mdm.runtime.model.logical.DeleteAction) action;
			
			return DeleteAction.builder()
					.name(action.getName())
					.labelKey(createLabelMessageKey(action))
					.requiredRole(action.getRequiredRole())
					.iconUrl(getIconUrlOrDefault(action.getIconUrl(), DeleteAction.defaultIconUrl()))
					.deleteType(DeleteType.valueOf(deleteAction.getDeleteType().name()))
					.recordCondition(FilterCondition.fromNullable(deleteAction.getCondition()))
					.itemsLimit(itemsLimit(((com.drarara.mdm.runtime.model.logical.DeleteAction) action).getItemsLimit()))
					.enabledWithoutSelection(false)
					.enabledWithSingleSelection(true)
					.enabledWithMultiSelection(deleteAction.isMultipleSelectionAllowed())
					.integrationJobName(IntegrationJobName.valueOf(deleteAction.getOnFinishJob().getName()))
					.waitDialogEnabled(deleteAction.isWaitDialogEnabled())
					.build();
		}
		else if(action instanceof com.drarara.mdm.runtime.model.logical.ExplainRecordAction) {
			
			com.drarara.mdm.runtime.model.logical.ExplainRecordAction explainAction = (com.drarara.mdm.runtime.model.logical.ExplainRecordAction) action;
			
			// Explain works on exactly one record. Its config name combines the action set name
			// with the action name, which is why actionSetName is passed into toBrowsingAction.
			return ExplainRecordAction.builder()
					.name(action.getName())
					.entityName(entityName)
					.labelKey(createLabelMessageKey(action))
					.requiredRole(action.getRequiredRole())
					.iconUrl(getIconUrlOrDefault(action.getIconUrl(), ExplainRecordAction.defaultIconUrl()))
					.recordCondition(FilterCondition.fromNullable(explainAction.getCondition()))
					.enabledWithoutSelection(false)
					.enabledWithSingleSelection(true)
					.enabledWithMultiSelection(false)
					.explainRecordConfig(ExplainRecordDescriptor.descriptorName(actionSetName, action.getName()))
					.build();
		} else if(action instanceof DirectConfirmDupsManagementAction) {
			// The direct-confirm check must come before ManageDupsAction. Each check is a separate
			// instanceof, so if the logical type were a subtype of ManageDupsAction, reordering
			// would send it to the wrong converter.
			return toDirectDupsConfirmAction((DirectConfirmDupsManagementAction) action);
		} else if(action instanceof ManageDupsAction) {
			return toDirectDupsMgmtAction((ManageDupsAction) action);
		} else if(action instanceof StartWorkflowEntityAction) {
			return toStartWorkflowAction((StartWorkflowEntityAction) action, entityName);
		}
			

		// Reached by any logical action type not handled above.
		throw new IllegalArgumentException("Unhandled Action type" + action);
	}

	/**
	 * Only manual startup contexts are accepted; any other context ends in the final
	 * IllegalArgumentException. The start-from-nothing, start-from-selection and start-from-parent
	 * variants narrow the selection flags, record condition and cardinality.
	 */
	private StartWorkflowAction toStartWorkflowAction(StartWorkflowEntityAction action, EntityName entityName) {
		
		// Throws IllegalArgumentException when the workflow is absent or is not a data authoring
		// workflow.
		DataAuthoringWorkflow dataAuthoringWorkflow = dataAuthoringWorkflowByName(action.getWorkflowName());
		WorkflowStartEvent startEvent = workflowStartEventByName(action.getStartEventName(), dataAuthoringWorkflow);
		
		// These defaults (every record, basket cardinality) are kept for the nothing and parent
		// contexts. Only start-from-selection replaces them.
		FilterCondition recordCondition = FilterCondition.TRUE;
		RecordCardinality recordCardinality = RecordCardinality.BASKET;
		boolean enabledWithMultiSelection;
		boolean enabledWithoutSelection;
		boolean enabledWithSingleSelection;
		@Nullable EntityName parentEntityName = null;

		StartupContextDefinition startupContextDefinition = startEvent.getStartupContextDefinition();
		if(startupContextDefinition instanceof ManualStartupContextDefinition) {
			ManualStartupContextDefinition manualStartupContextDefinition = (ManualStartupContextDefinition)startupContextDefinition;

			StartupParamsDefinition logicalStartupParamsDefinition = manualStartupContextDefinition.getStartupParamsDefinition();


			// All three selection modes start enabled, and each context branch turns off the modes
			// it does not allow.
			enabledWithMultiSelection = true;
			enabledWithoutSelection = true;
			enabledWithSingleSelection = true;

			// Start from nothing keeps only the no-selection mode.
			if(startEvent.getStartupContextDefinition() instanceof StartFromNothingStartupContextDefinition) {
				enabledWithMultiSelection=false;
				enabledWithSingleSelection=false;
			}  else if(startupContextDefinition instanceof StartFromSelectionStartupContextDefinition) {
				// Start from selection requires a selection. The condition comes from the record
				// output's SemQL condition (TRUE when absent). The cardinality comes from the data
				// scope entry for the output's root entity, and a missing entry throws
				// NullPointerException.
				StartFromSelectionStartupContextDefinition contextDefinition = (StartFromSelectionStartupContextDefinition)startupContextDefinition;
				enabledWithoutSelection=false;

				DataRecordOutput dataRecordOutput = contextDefinition.getDataRecordOutput();
				recordCondition = createFilterCondition(dataRecordOutput.getConditionOnDataRecord());
				RootEntity rootEntity = Objects.requireNonNull(dataAuthoringWorkflow.getDataScope().findByEntityName(dataRecordOutput.getRootEntityName()));
				recordCardinality = rootEntity.getCardinality();
			} else if(startupContextDefinition instanceof StartFromParentStartupContextDefinition) {
				// Start from parent never allows multi-selection. For example, browsing Customer
				// with parent Customer enables single selection only. Browsing Contact with parent
				// Customer enables only no selection, and the parent name is passed on to the
				// action.
				StartFromParentStartupContextDefinition contextDefinition = (StartFromParentStartupContextDefinition)startupContextDefinition;
				parentEntityName = contextDefinition.getParentEntityName();
				enabledWithMultiSelection = false;
				// Single selection only when browsing the parent entity itself
				enabledWithSingleSelection = entityName.nameString().equals(parentEntityName.nameString());
				enabledWithoutSelection = !entityName.nameString().equals(parentEntityName.nameString());
			}

			// Copies each logical startup parameter setting one-for-one into the UI definition
			// used for the start dialog.
			com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition startupParamsDefinition = new com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition(
					logicalStartupParamsDefinition.getDescriptionParamSupported(),
					logicalStartupParamsDefinition.getCommentParamSupported(),
					logicalStartupParamsDefinition.getCommentParamRequired(),
					logicalStartupParamsDefinition.getPriorityParamSupported(),
					logicalStartupParamsDefinition.getDueDateParamSupported(),
					logicalStartupParamsDefinition.getDueDateParamRequired(),
					logicalStartupParamsDefinition.getAttachmentParamSupported(),
					logicalStartupParamsDefinition.getAttachmentParamRequired(),
					logicalStartupParamsDefinition.getAttachmentParamMimeTypes(),
					logicalStartupParamsDefinition.getAttachmentParamMaxFileSize(),
					logicalStartupParamsDefinition.getAttachmentParamMaxFileCount(),
					logicalStartupParamsDefinition.getNextTaskAssigneeParamSupported(),
					logicalStartupParamsDefinition.getNextTaskAssigneeParamRequired()
					);

			// A description key is set only when the description parameter is supported. It is
			// built from the workflow's own label translation key.
			MessageKey defaultDescriptionKey = null;

			if(startupParamsDefinition.getDescriptionParamSupported()) {
				defaultDescriptionKey = createLabelMessageKey(dataAuthoringWorkflow);
			}

			@Nullable String defaultPriority = null;
			// A default priority is passed only when the priority parameter is supported;
			// otherwise it stays null.
			if(startupParamsDefinition.getPriorityParamSupported()) {
				defaultPriority = startEvent.getDefaultPriority();
			}

			Preconditions.checkArgument(startEvent.getStartupContextDefinition() instanceof ManualStartupContextDefinition, "Unsupported (non-manual) start event");

			// Dialog title and label use the same key. Basket mode is enabled only for BASKET
			// cardinality, and a null items limit becomes Integer.MAX_VALUE.
			return StartWorkflowAction.builder()
					.name(action.getName())
					.workflowName(action.getWorkflowName())
					.startEventName(action.getStartEventName())
					.parentEntityName(parentEntityName)
					.dialogTitleKey(createLabelMessageKey(action))
					.workflowDescriptionKey(defaultDescriptionKey)
					.labelKey(createLabelMessageKey(action))
					.requiredRole(action.getRequiredRole())
					.iconUrl(
							getIconUrlOrDefault(action.getIconUrl(), StartWorkflowAction.defaultIconUrl())
							)
					.workflowPriority(defaultPriority)
					.recordCondition(recordCondition)
					.enabledWithMultiSelection(enabledWithMultiSelection)
					.enabledWithSingleSelection(enabledWithSingleSelection)
					.enabledWithoutSelection(enabledWithoutSelection)
					.basketEnabled(recordCardinality == RecordCardinality.BASKET)
					.dialogParams(startupParamsDefinition)
					.showWaitDialog(manualStartupContextDefinition.getShowWaitDialog())
					.itemsLimit(itemsLimit(action.getItemsLimit()))
					.build();
		} else {
			throw new IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '" + action.getName() + "\"");
		}
	}
	
	/**
	 * Each authoring source type matches exactly one view type: GOLDEN_DATA matches GD,
	 * GOLDEN_DATA_WITH_ERRORS matches GDWE, and AUTHORING_DATA_WITH_ERRORS matches SAWE. Any other
	 * source type throws IllegalStateException.
	 */
	private boolean isSourceTypeCompatibleWithViewType(DataAuthoringSourceType sourceType, DataAccessViewType viewType) {
		return switch(sourceType) {
			case GOLDEN_DATA ->  {
				yield viewType == DataAccessViewType.GD;
			}
			case GOLDEN_DATA_WITH_ERRORS -> {
				yield viewType == DataAccessViewType.GDWE;
			}
			case AUTHORING_DATA_WITH_ERRORS -> {
				yield viewType == DataAccessViewType.SAWE;
			}
			default -> throw new IllegalStateException(String.valueOf(sourceType));
		};
	}
	
	/**
	 * Start from nothing is offered only on GD views. The selection and parent contexts compare
	 * their record source type with the view; for example, a GOLDEN_DATA_WITH_ERRORS source is
	 * offered on GDWE and dropped on GD. Any other context class throws
	 * UnsupportedOperationException.
	 */
	private boolean isStartWorkflowActionAvailableForViewType(StartWorkflowEntityAction action, DataAccessViewType viewType) {
		WorkflowStartEvent startEvent = startEventOfAction(action);
		if(startEvent.getStartupContextDefinition() instanceof StartFromNothingStartupContextDefinition) {
			if(viewType == DataAccessViewType.GD) {
				return true;
			} else {
				return false;
			}
		} else if (startEvent.getStartupContextDefinition() instanceof StartFromSelectionStartupContextDefinition startupContextDefinition) {
			return isSourceTypeCompatibleWithViewType(startupContextDefinition.getDataRecordOutput().getDataRecordSourceType(), viewType);
		} else if (startEvent.getStartupContextDefinition() instanceof StartFromParentStartupContextDefinition startupContextDefinition) {
			return isSourceTypeCompatibleWithViewType(startupContextDefinition.getParentRecordSourceType(), viewType);
		} else {
			throw new UnsupportedOperationException("Unknown workflow startup context " + startEvent.getStartupContextDefinition().getClass().getSimpleName());
		}
	}
	
	/**
	 * Returns the first workflow step whose name matches the action's start event and which is a
	 * WorkflowStartEvent. A step with that name but another type is skipped, and no match throws
	 * IllegalArgumentException.
	 */
	private WorkflowStartEvent startEventOfAction(StartWorkflowEntityAction action) {
		DataAuthoringWorkflow dataAuthoringWorkflow = dataAuthoringWorkflowByName(action.getWorkflowName());
		
		return (WorkflowStartEvent) dataAuthoringWorkflow.getSteps().stream()
				.filter(s->s.getName().equals(action.getStartEventName()) && (s instanceof WorkflowStartEvent))
				.findFirst()
				.orElseThrow(()-> new IllegalArgumentException("StartEvent " + action.getStartEventName() + " not found in workflow " + dataAuthoringWorkflow.getName()));
	}
	
	/**
	 * A null result from getWorkflow makes requireNonNull throw, and the catch turns that into a
	 * "not found" IllegalArgumentException. The catch also converts any NullPointerException
	 * raised inside getWorkflow itself.
	 */
	private DataAuthoringWorkflow dataAuthoringWorkflowByName(String workflowName) {
		try {
			Workflow workflow = Objects.requireNonNull(logicalModel.getWorkflow(workflowName));
			if(workflow instanceof DataAuthoringWorkflow dataAuthoringWorkflow) {
				return dataAuthoringWorkflow;
			} else {
				throw new IllegalArgumentException("Unsupported workflow type");
			}
		} catch (NullPointerException exception) {
			throw new IllegalArgumentException("Workflow " + workflowName + " not found");
		}
	}
	
	/**
	 * Uses the same name-and-type match as startEventOfAction, but on an already resolved
	 * workflow.
	 */
	private WorkflowStartEvent workflowStartEventByName(String startEventName, DataAuthoringWorkflow dataAuthoringWorkflow) {
		return (WorkflowStartEvent) dataAuthoringWorkflow.getSteps().stream()
				.filter(s->s.getName().equals(startEventName) && (s instanceof WorkflowStartEvent))
				.findFirst()
				.orElseThrow(()-> new IllegalArgumentException("StartEvent " + startEventName + " not found in workflow " + dataAuthoringWorkflow.getName()));
	}
	
	/**
	 * An absent SemQL condition means the action applies to every record.
	 */
	private FilterCondition createFilterCondition(@Nullable SemQLCondition semQLCondition) {
		return semQLCondition != null ? FilterCondition.from(semQLCondition.getValue()) : FilterCondition.TRUE;
	}

	/**
	 * Suppose that the authored record type is strictly infered from the view type
	 */
	private AuthoredRecordType inferAuthoredRecordTypeFromViewType(DataAccessViewType viewType) {
		// GD, GDWE and SAWE views author golden records, MD and SDWE views author master records,
		// and any other view type throws.
		return switch (viewType) {
			case GD, GDWE, SAWE -> AuthoredRecordType.GOLDEN;
			case MD, SDWE -> AuthoredRecordType.MASTER;
			default -> throw new UnsupportedOperationException("Authoring is not supported for view " + viewType);
		};
	}
	
	private DirectDupsConfirmAction toDirectDupsConfirmAction(DirectConfirmDupsManagementAction action) {
		// Enabled only on master-based records that are not yet confirmed and that also meet the
		// action's own optional condition.
		FilterCondition enabledCondition = FilterCondition.and(
				MASTER_BASED_FILTER_CONDITION,
				NOT_CONFIRMED_FILTER_CONDITION,
				FilterCondition.fromNullable(action.getCondition()));
		return DirectDupsConfirmAction.builder()
				.integrationJobName(IntegrationJobName.valueOf(action.getOnFinishJob().getName()))
				.name(action.getName())
				.labelKey(createLabelMessageKey(action))
				.iconUrl(getIconUrlOrDefault(action.getIconUrl(), DirectDupsConfirmAction.defaultIconUrl()))
				.requiredRole(action.getRequiredRole())
				.recordCondition(enabledCondition)
				.itemsLimit(itemsLimit(action.getItemsLimit()))
			    .enabledWithoutSelection(false)
			    .enabledWithSingleSelection(true)
			    .enabledWithMultiSelection(true)
			    .waitDialogEnabled(action.isWaitDialogEnabled())
				.build();
	}

	/**
	 * The record condition depends on the subtype. All three require master-based records;
	 * review-and-confirm adds not-confirmed, suggestion review adds has-suggestion, and
	 * merge-or-split adds nothing more. Each subtype also supplies its own fallback icon.
	 */
	private DirectDupsMgmtAction toDirectDupsMgmtAction(ManageDupsAction action) {
		
		String iconUrl;
		DupsMgmtType dupsMgmtType;
		FilterCondition goldenRecordsCondition;
		
		if(action instanceof ReviewAndConfirm) {
			iconUrl = ReviewAndConfirmType.defaultIconUrl();
			ReviewAndConfirm reviewAndConfirmAction = ((ReviewAndConfirm) action);
			dupsMgmtType = ReviewAndConfirmType.builder()
					.confirmAllRequired(reviewAndConfirmAction.isMandateConfirmAll())
					.editGoldenEnabled(reviewAndConfirmAction.isEnableEdit())
					.build();
			goldenRecordsCondition = FilterCondition.and(
					MASTER_BASED_FILTER_CONDITION,
					NOT_CONFIRMED_FILTER_CONDITION,
					FilterCondition.fromNullable(action.getCondition()));
		}
		else if(action instanceof MergeOrSplit) {
			iconUrl = MergeOrSplitType.defaultIconUrl();
			MergeOrSplit mergeOrSplitAction = (MergeOrSplit) action;
			dupsMgmtType = MergeOrSplitType.builder()
					.editGoldenEnabled(mergeOrSplitAction.isEnableEdit())
					.build();
			goldenRecordsCondition = FilterCondition.and(
					MASTER_BASED_FILTER_CONDITION,
					FilterCondition.fromNullable(action.getCondition()));
		}
		else if(action instanceof ReviewSuggestions) {
			iconUrl = SuggestionReviewType.defaultIconUrl();
			ReviewSuggestions reviewSuggestionsAction = (ReviewSuggestions) action;
			dupsMgmtType = SuggestionReviewType.builder()
					.goldenIdPromptedOnAcceptSuggestion(reviewSuggestionsAction.isOnAcceptPromptGoldenId())
					.resolveAllSuggestionRequired(reviewSuggestionsAction.isMandateResolveAllSuggestions())
					.editGoldenEnabled(reviewSuggestionsAction.isEnableEdit())
					.build();
			goldenRecordsCondition = FilterCondition.and(
					MASTER_BASED_FILTER_CONDITION,
					WITH_SUGGESTION_FILTER_CONDITION,
					FilterCondition.fromNullable(action.getCondition()));
		} else {
			throw new UnsupportedOperationException("Action of type " + action.getClass().getSimpleName() + " not (yet) supported");
		}
		
		// The action's own icon still wins over the subtype's default icon. Selection is always
		// required, and multi-selection is always allowed.
		return DirectDupsMgmtAction.builder()
				.dupsManagerName(action.getDupsManager().getName())
				.editEnabled(action.isEnableEdit())
				.dupsMgmtType(dupsMgmtType)
				.name(action.getName())
				.labelKey(createLabelMessageKey(action))
				.iconUrl(getIconUrlOrDefault(action.getIconUrl(), iconUrl))
				.requiredRole(action.getRequiredRole())
				.recordCondition(goldenRecordsCondition)
				.itemsLimit(itemsLimit(action.getItemsLimit()))
			    .enabledWithoutSelection(false)
			    .enabledWithSingleSelection(true)
			    .enabledWithMultiSelection(true)
			    .waitDialogEnabled(action.isWaitDialogEnabled())
				.build();
	}

	/**
	 * An empty string counts as absent, the same as null.
	 */
	private String getIconUrlOrDefault(@Nullable String actionUrl, String defaultUrl) {
		if(Strings.isNullOrEmpty(actionUrl)) {
			return defaultUrl;
		} else {
			return actionUrl;
		}
	}

	/**
	 * The key pairs the object's label translation key with this factory's data location, so the
	 * same action gets distinct keys in different data locations.
	 */
	private MessageKey createLabelMessageKey(IUniquelyNamed object) {
		return MessageKey.create(I18NKeyUtils.getLabelTranslationKey(object),dlocName);
	}
}

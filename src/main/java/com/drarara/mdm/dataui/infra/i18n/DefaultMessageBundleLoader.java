/*
 * Builds the message bundle for one data location by collecting localized strings from four
 * sources: the model's own translation bundles, labels computed for model elements that do not use
 * custom labels, built-in runtime-model strings, and built-in data UI strings. doLoadMessageBundle
 * overrides the base loader's hook. It fetches the data access model for the location, passes one
 * MessageBundle.Builder through the four register methods, and builds the bundle at the end. Each
 * register method assembles maps from keys to strings and hands them to Builder.addMessages for
 * one locale at a time. The loader keeps no state besides the model provider, so calls share
 * nothing except the builder passed between them.
 */
package com.drarara.mdm.dataui.infra.i18n;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.dataui.infra.i18n.MessageBundle.Builder;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.AbstractEntityAction;
import com.drarara.mdm.runtime.model.logical.AbstractField;
import com.drarara.mdm.runtime.model.logical.AuthoringAction;
import com.drarara.mdm.runtime.model.logical.BrowseGraphAction;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.CopyAction;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.DeleteAction;
import com.drarara.mdm.runtime.model.logical.DirectConfirmDupsManagementAction;
import com.drarara.mdm.runtime.model.logical.EditAction;
import com.drarara.mdm.runtime.model.logical.ExplainRecordAction;
import com.drarara.mdm.runtime.model.logical.ExportAction;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ManageDupsAction;
import com.drarara.mdm.runtime.model.logical.MassUpdateAction;
import com.drarara.mdm.runtime.model.logical.MergeOrSplit;
import com.drarara.mdm.runtime.model.logical.ReviewAndConfirm;
import com.drarara.mdm.runtime.model.logical.ReviewSuggestions;
import com.drarara.mdm.runtime.model.logical.StartWorkflowEntityAction;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Fills a bundle per data location on request. Every key it writes is either read from a
 * translation source or computed by the model's label helpers for the locales the model and the
 * built-in resources declare.
 */
public class DefaultMessageBundleLoader extends AbstractMessageBundleLoader {

	public static final String BUILT_IN_SEARCH_FORM_TIP = "BuiltIn_SearchForm_Tip";
	public static final String BUILT_IN_SEARCH_FORM_LABEL = "BuiltIn_SearchForm_Label";
	public static final String BUILT_IN_SEARCH_FORM_SEARCH_FIELDS_SECTION_LABEL = "BuiltIn_SearchForm_SearchFieldsSection_Label";
	public static final String BUILT_IN_SEARCH_FORM_BUILT_IN_FIELDS_SECTION_LABEL = "BuiltIn_SearchForm_BuiltInFieldsSection_Label";
	public static final String BUILT_IN_LOV_NULL_LABEL = "BuiltIn_LOV_NullValue_Label";
	/**
	 * Private key, but it is still loaded into every bundle by
	 * registerDataUIBuiltInMetadataTranslations. The "$" is part of the literal key text.
	 */
	private static final String BUILT_IN_DUPS_DETECTION_VALIDATION_MATCH_RULE_NAME = "DupsDetectionValidation_$matchRuleName";
	private static final String BUILT_IN_DUPS_DETECTION_VALIDATION_MATCH_SCORE = "DupsDetectionValidation_$matchScore";

	public static final String BUILT_IN_EMPTY_STRING = "BuiltIn_Empty";
	public static final String BUILT_IN_DUPS_MANAGER_STEPPER_LABEL = "BuiltIn_DupsManager_Stepper_Label";
	public static final String ERROR_BROWSING_ERROR_DETAILS_COLLECTION_LABEL = "ErrorBrowsing_ErrorDetailsCollection_Label";
	public static final String ERROR_BROWSING_ERROR_MESSAGE_COLUMN_LABEL = "ErrorBrowsing_ErrorMessage_ColumnLabel";
	public static final String ERROR_BROWSING_ERRORS_COLUMN_LABEL = "ErrorBrowsing_Errors_ColumnLabel";
	public static final String ERROR_BROWSING_FILTER_BY_ERROR_TIP = "ErrorBrowsing_FilterByError_Tip";
	public static final String ERROR_BROWSING_FILTER_BY_ERROR_LABEL = "ErrorBrowsing_FilterByError_Label";
	public static final String ERROR_BROWSING_FILTER_BY_ERROR_CONSTRAINT_NAME_LABEL = "ErrorBrowsing_FilterByError_ConstraintName_Label";
	public static final String ERROR_BROWSING_FILTER_BY_ERROR_CONSTRAINT_TYPE_LABEL = "ErrorBrowsing_FilterByError_ConstraintType_Label";

	public static final String DUPS_TABLE_VIEW_CONFIDENCE_SCORE_COLUMN_LABEL = "DupsTableView_ConfidenceScore_ColumnLabel";
	public static final String DUPS_TABLE_VIEW_MASTERS_COUNT_COLUMN_LABEL = "DupsTableView_MastersCount_ColumnLabel";
	public static final String DUPS_TABLE_VIEW_CONFIRMED_COLUMN_LABEL = "DupsTableView_Confirmed_ColumnLabel";
	public static final String DUPS_TABLE_VIEW_ID_COLUMN_LABEL = "DupsTableView_ID_ColumnLabel";

	public static final String MY_TASKS_DIRECT_AUTHORING_SECONDARY_TEXT = "MyTasks_DirectAuthoring_secondaryText";
	public static final String MY_TASKS_DUPLICATES_MANAGER_SECONDARY_TEXT = "MyTasks_DuplicatesManager_secondaryText";

	public static final String TASK_TABLE_VIEW_DESCRIPTION_COLUMN_LABEL = "TaskTableView_DESCRIPTION_ColumnLabel";
	public static final String TASK_TABLE_VIEW_WORKFLOW_START_DATE_COLUMN_LABEL = "TaskTableView_WORKFLOW_START_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_WORKFLOW_COLUMN_LABEL = "TaskTableView_WORKFLOW_ColumnLabel";
	public static final String TASK_TABLE_VIEW_CREATION_DATE_COLUMN_LABEL = "TaskTableView_CREATION_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_START_DATE_COLUMN_LABEL = "TaskTableView_START_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_END_DATE_COLUMN_LABEL = "TaskTableView_END_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_DUE_DATE_COLUMN_LABEL = "TaskTableView_DUE_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_AVAILABLE_SINCE_COLUMN_LABEL = "TaskTableView_AVAILABLE_SINCE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_STARTED_ON_COLUMN_LABEL = "TaskTableView_STARTED_ON_ColumnLabel";
	public static final String TASK_TABLE_VIEW_TASK_CREATION_DATE_COLUMN_LABEL = "TaskTableView_TASK_CREATION_DATE_ColumnLabel";
	public static final String TASK_TABLE_VIEW_COMPLETED_ON_COLUMN_LABEL = "TaskTableView_COMPLETED_ON_ColumnLabel";
	public static final String TASK_TABLE_VIEW_PRIORITY_COLUMN_LABEL = "TaskTableView_PRIORITY_ColumnLabel";
	public static final String TASK_TABLE_VIEW_INITIATOR_COLUMN_LABEL = "TaskTableView_INITIATOR_ColumnLabel";
	public static final String TASK_TABLE_VIEW_STEP_COLUMN_LABEL = "TaskTableView_STEP_ColumnLabel";
	public static final String TASK_TABLE_VIEW_STATUS_COLUMN_LABEL = "TaskTableView_STATUS_ColumnLabel";
	public static final String TASK_TABLE_VIEW_CURRENT_STEP_COLUMN_LABEL = "TaskTableView_CURRENT_STEP_ColumnLabel";
	public static final String TASK_TABLE_VIEW_CURRENT_ROOT_STEP_COLUMN_LABEL = "TaskTableView_CURRENT_ROOT_STEP_ColumnLabel";
	public static final String TASK_TABLE_VIEW_ASSIGNED_TO_COLUMN_LABEL = "TaskTableView_ASSIGNED_TO_ColumnLabel";
	public static final String TASK_TABLE_VIEW_ID_COLUMN_LABEL = "TaskTableView_ID_ColumnLabel";
	public static final String TASK_ITEM_DATA_SUGGESTION_REVIEW_LABEL = "TaskItemData_SUGGESTION_REVIEW_label";
	public static final String TASK_ITEM_DATA_REVIEW_AND_CONFIRM_LABEL = "TaskItemData_REVIEW_AND_CONFIRM_label";
	public static final String TASK_ITEM_DATA_MERGE_OR_SPLIT_LABEL = "TaskItemData_MERGE_OR_SPLIT_label";
	public static final String TASK_ITEM_DATA_SINGLE_CREATE_LABEL = "TaskItemData_SINGLE_CREATE_label";
	public static final String TASK_ITEM_DATA_SINGLE_EDIT_LABEL = "TaskItemData_SINGLE_EDIT_label";
	public static final String TASK_ITEM_DATA_SINGLE_COPY_LABEL = "TaskItemData_SINGLE_COPY_label";
	public static final String TASK_ITEM_DATA_MULTI_RECORDS_LABEL = "TaskItemData_MULTI_RECORDS_label";
	public static final String TASK_ITEM_DATA_LOW_LABEL = "TaskItemData_LOW_label";
	public static final String TASK_ITEM_DATA_NORMAL_LABEL = "TaskItemData_NORMAL_label";
	public static final String TASK_ITEM_DATA_HIGH_LABEL = "TaskItemData_HIGH_label";
	public static final String TASK_ITEM_DATA_CRITICAL_LABEL = "TaskItemData_CRITICAL_label";
	public static final String TASK_ITEM_DATA_RUNNING_LABEL = "TaskItemData_RUNNING_label";
	public static final String TASK_ITEM_DATA_CANCELED_LABEL = "TaskItemData_CANCELED_label";
	public static final String TASK_ITEM_DATA_PENDING_LABEL = "TaskItemData_PENDING_label";
	public static final String TASK_ITEM_DATA_SCHEDULED_LABEL = "TaskItemData_SCHEDULED_label";
	public static final String TASK_ITEM_DATA_PROCESSING_LABEL = "TaskItemData_PROCESSING_label";
	public static final String TASK_ITEM_DATA_SUSPENDED_LABEL = "TaskItemData_SUSPENDED_label";
	public static final String TASK_ITEM_DATA_STOPPED_LABEL = "TaskItemData_STOPPED_label";
	public static final String TASK_ITEM_DATA_WARNING_LABEL = "TaskItemData_WARNING_label";
	public static final String TASK_ITEM_DATA_DONE_LABEL = "TaskItemData_DONE_label";
	public static final String TASK_ITEM_DATA_ERROR_LABEL = "TaskItemData_ERROR_label";
	public static final String TASK_ITEM_DATA_IN_PROGRESS_LABEL = "TaskItemData_IN_PROGRESS_label";
	public static final String TASK_ITEM_DATA_IN_PROGRESS_WITH_ERRORS_LABEL = "TaskItemData_IN_PROGRESS_WITH_ERRORS_label";
	public static final String TASK_ITEM_DATA_COMPLETED_LABEL = "TaskItemData_COMPLETED_label";
	public static final String TASK_ITEM_DATA_KILLED_LABEL = "TaskItemData_KILLED_label";
	public static final String TASK_ITEM_DATA_KILLED_WITH_ERRORS_LABEL = "TaskItemData_KILLED_WITH_ERRORS_label";

	public static final String TASK_ACTION_CLAIM_LABEL = "TaskAction_CLAIM_label";
	public static final String TASK_ACTION_CLAIM_AND_START_LABEL = "TaskAction_CLAIM_AND_START_label";
	public static final String TASK_ACTION_START_LABEL = "TaskAction_START_label";
	public static final String TASK_ACTION_RESUME_LABEL = "TaskAction_RESUME_label";
	public static final String TASK_ACTION_ASSIGN_LABEL = "TaskAction_ASSIGN_label";
	public static final String TASK_ACTION_REASSIGN_LABEL = "TaskAction_REASSIGN_label";
	public static final String TASK_ACTION_RELEASE_LABEL = "TaskAction_RELEASE_label";
	public static final String TASK_ACTION_DETAILS_LABEL = "TaskAction_DETAILS_label";
	public static final String TASK_ACTION_KILL_LABEL = "TASK_ACTION_KILL_LABEL";
	public static final String TASK_ACTION_CANCEL_LABEL = "TaskAction_CANCEL_label";

	public static final String COLLECTION_VIEW_FUZZY_LOOKUP_SCORE_COLUMN_LABEL = "CollectionView_FuzzyLookupScore_label";

	/**
	 * Search-criteria keys are composed as prefix + criterion name + suffix; for example
	 * "workflowName" gives "SearchCriteria_workflowName_label".
	 */
	public static final String SEARCH_CRITERIA_PREFIX = "SearchCriteria_";
	/**
	 * Composed with a status name and SEARCH_CRITERIA_SUFFIX, this gives one key per
	 * WorkflowExtendedStatus entry, "SearchCriteria_workflowStatus_<name>_label".
	 */
	public static final String SEARCH_CRITERIA_WORKFLOW_STATUS_PREFIX = SEARCH_CRITERIA_PREFIX + "workflowStatus_";
	public static final String SEARCH_CRITERIA_SUFFIX = "_label";

	/**
	 * Locales that always receive built-in strings, whatever translations the model or resource
	 * classes declare. Locale.ROOT stands for the locale-neutral fallback entry.
	 */
	private static final Locale[] BUILT_IN_LOCALES = {Locale.FRENCH, Locale.ENGLISH, Locale.ROOT};

	/**
	 * Source of the data access model for each location. It is the only dependency this class
	 * holds itself; the bundle registry goes to the superclass.
	 */
	private final DataAccessModelProvider dataModelRegistry;

	public DefaultMessageBundleLoader(MessageBundleRegistry messageBundleRegistry, DataAccessModelProvider dataModelRegistry) {
		super(messageBundleRegistry);
		// checkNotNull makes a missing provider fail at construction time with a
		// NullPointerException, instead of later on the first load.
		this.dataModelRegistry = Preconditions.checkNotNull(dataModelRegistry);
	}

	@Override
	protected MessageBundle doLoadMessageBundle(DataLocationName dataLocation) {
		// The whole bundle is derived from this single model snapshot; every register method below
		// reads from this model or from the static resource classes.
		final IDataAccessModel model = dataModelRegistry.getDataModel(dataLocation);
		Builder bundleBuilder = MessageBundle.builder(dataLocation);

		// Messages are added in this order: model translations, computed labels, runtime-model
		// built-ins, data UI built-ins. Keep the order if the builder's handling of repeated keys
		// depends on it.
		registerCustomMetadataTranslations(model, bundleBuilder);

		registerAdhocMetadataTranslations(model, bundleBuilder);

		registerRuntimeModelBuiltInMetadataTranslations(bundleBuilder);

		registerDataUIBuiltInMetadataTranslations(bundleBuilder);

		return bundleBuilder.build();
	}

	/**
	 * Yields the non-base bundles first and the base bundle last. Both the custom-translation
	 * registration and the locale computation see the bundles in this order.
	 */
	private Iterable<ITranslationBundle> getMetadataTranslationBundles(IModel logicalModel) {
		return FluentIterable.from(logicalModel.getNotBaseTranslationBundles())
				.append(logicalModel.getBaseTranslationBundle());
	}

	/**
	 * Copies every key/value pair of every model translation bundle into the builder under that
	 * bundle's locale, one addMessages call per bundle.
	 */
	private void registerCustomMetadataTranslations(final IDataAccessModel model, Builder bundleBuilder) {
		for (ITranslationBundle bundle : getMetadataTranslationBundles(model.getModel())) {
			// ImmutableMap.Builder rejects null keys or values with a NullPointerException when
			// put is called, and build throws IllegalArgumentException if a bundle reports the
			// same key twice.
			ImmutableMap.Builder<String, String> messagesBuilder = ImmutableMap.builder();
			for (String key : bundle.getKeys()) {
				messagesBuilder.put(key, bundle.getValue(key));
			}
			bundleBuilder.addMessages(bundle.getLocale(), messagesBuilder.build());
		}
	}

	/**
	 * Resolves a fixed list of data UI keys, plus one search-criteria key per workflow status,
	 * against the data UI Messages resources for each supported locale. The ErrorBrowsing
	 * constants for the details collection and the filter-by-error entries are not in this list;
	 * their keys are loaded from the runtime-model resources instead.
	 */
	private void registerDataUIBuiltInMetadataTranslations(Builder bundleBuilder) {
		List<String> builtInKeys = Lists.newArrayList(
				BUILT_IN_SEARCH_FORM_LABEL,
				BUILT_IN_SEARCH_FORM_TIP,
				BUILT_IN_SEARCH_FORM_SEARCH_FIELDS_SECTION_LABEL,
				BUILT_IN_SEARCH_FORM_BUILT_IN_FIELDS_SECTION_LABEL,
				BUILT_IN_DUPS_DETECTION_VALIDATION_MATCH_RULE_NAME,
				BUILT_IN_DUPS_DETECTION_VALIDATION_MATCH_SCORE,
				BUILT_IN_EMPTY_STRING,
				BUILT_IN_DUPS_MANAGER_STEPPER_LABEL,
				DUPS_TABLE_VIEW_CONFIDENCE_SCORE_COLUMN_LABEL,
				DUPS_TABLE_VIEW_MASTERS_COUNT_COLUMN_LABEL,
				DUPS_TABLE_VIEW_CONFIRMED_COLUMN_LABEL,
				DUPS_TABLE_VIEW_ID_COLUMN_LABEL,
				BUILT_IN_LOV_NULL_LABEL,
				ERROR_BROWSING_ERROR_MESSAGE_COLUMN_LABEL,
				ERROR_BROWSING_ERRORS_COLUMN_LABEL,
				MY_TASKS_DIRECT_AUTHORING_SECONDARY_TEXT,
				MY_TASKS_DUPLICATES_MANAGER_SECONDARY_TEXT,
				TASK_TABLE_VIEW_DESCRIPTION_COLUMN_LABEL,
				TASK_TABLE_VIEW_WORKFLOW_START_DATE_COLUMN_LABEL, TASK_TABLE_VIEW_WORKFLOW_COLUMN_LABEL,
				TASK_TABLE_VIEW_CREATION_DATE_COLUMN_LABEL, TASK_TABLE_VIEW_START_DATE_COLUMN_LABEL,
				TASK_TABLE_VIEW_END_DATE_COLUMN_LABEL, TASK_TABLE_VIEW_DUE_DATE_COLUMN_LABEL,
				TASK_TABLE_VIEW_AVAILABLE_SINCE_COLUMN_LABEL, TASK_TABLE_VIEW_STARTED_ON_COLUMN_LABEL,
				TASK_TABLE_VIEW_TASK_CREATION_DATE_COLUMN_LABEL, TASK_TABLE_VIEW_COMPLETED_ON_COLUMN_LABEL,
				TASK_TABLE_VIEW_PRIORITY_COLUMN_LABEL, TASK_TABLE_VIEW_INITIATOR_COLUMN_LABEL,
				TASK_TABLE_VIEW_STEP_COLUMN_LABEL, TASK_TABLE_VIEW_STATUS_COLUMN_LABEL,
				TASK_TABLE_VIEW_CURRENT_STEP_COLUMN_LABEL, TASK_TABLE_VIEW_CURRENT_ROOT_STEP_COLUMN_LABEL,
				TASK_TABLE_VIEW_ASSIGNED_TO_COLUMN_LABEL, TASK_TABLE_VIEW_ID_COLUMN_LABEL,
				TASK_ITEM_DATA_SUGGESTION_REVIEW_LABEL,
				TASK_ITEM_DATA_REVIEW_AND_CONFIRM_LABEL, TASK_ITEM_DATA_MERGE_OR_SPLIT_LABEL,
				TASK_ITEM_DATA_SINGLE_CREATE_LABEL, TASK_ITEM_DATA_SINGLE_EDIT_LABEL,
				TASK_ITEM_DATA_SINGLE_COPY_LABEL,
				TASK_ITEM_DATA_MULTI_RECORDS_LABEL, TASK_ITEM_DATA_LOW_LABEL, TASK_ITEM_DATA_NORMAL_LABEL,
				TASK_ITEM_DATA_HIGH_LABEL, TASK_ITEM_DATA_CRITICAL_LABEL, TASK_ITEM_DATA_RUNNING_LABEL,
				TASK_ITEM_DATA_CANCELED_LABEL,
				TASK_ITEM_DATA_PENDING_LABEL, TASK_ITEM_DATA_SCHEDULED_LABEL,
				TASK_ITEM_DATA_PROCESSING_LABEL, TASK_ITEM_DATA_SUSPENDED_LABEL, TASK_ITEM_DATA_STOPPED_LABEL,
				TASK_ITEM_DATA_WARNING_LABEL, TASK_ITEM_DATA_DONE_LABEL, TASK_ITEM_DATA_ERROR_LABEL,
				TASK_ITEM_DATA_IN_PROGRESS_LABEL, TASK_ITEM_DATA_IN_PROGRESS_WITH_ERRORS_LABEL,
				TASK_ITEM_DATA_COMPLETED_LABEL, TASK_ITEM_DATA_KILLED_LABEL, TASK_ITEM_DATA_KILLED_WITH_ERRORS_LABEL,
				TASK_ACTION_CLAIM_LABEL, TASK_ACTION_CLAIM_AND_START_LABEL,
				TASK_ACTION_START_LABEL, TASK_ACTION_RESUME_LABEL, TASK_ACTION_ASSIGN_LABEL, TASK_ACTION_REASSIGN_LABEL,
				TASK_ACTION_RELEASE_LABEL, TASK_ACTION_DETAILS_LABEL, TASK_ACTION_KILL_LABEL, TASK_ACTION_CANCEL_LABEL,
				COLLECTION_VIEW_FUZZY_LOOKUP_SCORE_COLUMN_LABEL,
				SEARCH_CRITERIA_PREFIX + "workflowInstanceId" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "workflowDescription" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "workflowName" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "workflowStatus" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "workflowCurrentStep" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "workflowCurrentStepAssignee" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskName" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskTransition" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskStartDateAfter" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskStartDateBefore" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskEndDateAfter" + SEARCH_CRITERIA_SUFFIX,
				SEARCH_CRITERIA_PREFIX + "userTaskEndDateBefore" + SEARCH_CRITERIA_SUFFIX);
		// The status keys are generated instead of being listed, so the set follows whatever
		// entries WorkflowExtendedStatus.getEntries returns at load time.
		for (WorkflowExtendedStatus workflowStatus : WorkflowExtendedStatus.getEntries()) {
			builtInKeys.add(SEARCH_CRITERIA_WORKFLOW_STATUS_PREFIX + workflowStatus.name() + SEARCH_CRITERIA_SUFFIX);
		}
		// Sets.union iterates the built-in locales first, then any custom locale not already among
		// them, so each locale gets exactly one map.
		for (Locale locale : Sets.union(ImmutableSet.copyOf(BUILT_IN_LOCALES), Messages.getCustomTranslationLocales())) {
			ImmutableMap.Builder<String, String> messages = ImmutableMap.builder();
			// Every key is resolved for every locale. A key that appears twice in builtInKeys
			// makes build throw, and a null from getString makes put throw.
			for (String key : builtInKeys) {
				messages.put(key, Messages.getString(key, locale));
			}
			bundleBuilder.addMessages(locale, messages.build());
		}
	}

	/**
	 * Same pattern as the data UI built-ins, but the keys are fixed literals resolved through the
	 * runtime-model Messages class and its own set of custom translation locales.
	 */
	private void registerRuntimeModelBuiltInMetadataTranslations(Builder bundleBuilder) {
		String[] builtInKeys = {
				"IBuiltInNode_CANCEL_Description",
				"IBuiltInNode_CANCEL_Label",
				"IBuiltInNode_END_Description",
				"IBuiltInNode_END_Label",
				"IBuiltInNode_START_Description",
				"IBuiltInNode_START_Label",
				"IBuiltInNode_SUBMIT_Description",
				"IBuiltInNode_SUBMIT_Label",
				"AppAction_GlobalSearchAction_Label",
				"AppAction_GlobalSearchAction_Description",
				"AppAction_MyTasksAction_Label",
				"AppAction_MyTasksAction_Description",
				"AppAction_ViewProfileAction_Label",
				"AppAction_ViewProfileAction_Description",
				"AppAction_UrlAction_Label",
				"AppAction_UrlAction_Description",
				"AppAction_FolderAction_Label",
				"AppAction_FolderAction_Description",
				"ErrorBrowsing_ErrorDetailsCollection_Label",
				"ErrorBrowsing_FilterByError_Label",
				"ErrorBrowsing_FilterByError_Tip",
				"ErrorBrowsing_FilterByError_ConstraintName_Label",
				"ErrorBrowsing_FilterByError_ConstraintType_Label",
				"AppAction_BrowseEntitiesFolderAppAction_Label",
				"AppAction_BrowseEntitiesFolderAppAction_Description",
				"AppAction_OpenDashboardAction_Label",
				"AppAction_OpenDashboardAction_Description",
				"AppAction_OpenDocumentationAction_Label",
				"AppAction_OpenDocumentationAction_Description",
				"AppAction_StartWorkflowAction_Label",
				"AppAction_StartWorkflowAction_Description",
				"ViewType_GD_Label",
				"ViewType_GD_Description",
				"ViewType_MD_Label",
				"ViewType_MD_Description",
				"ViewType_SD_Label",
				"ViewType_SD_Description",
				"ViewType_SA_Label",
				"ViewType_SA_Description",
				"ViewType_GDWE_Label",
				"ViewType_GDWE_Description",
				"ViewType_SDWE_Label",
				"ViewType_SDWE_Description",
				"ViewType_SAWE_Label",
				"ViewType_SAWE_Description",
				"Builtin_Properties_Label",
				"BuiltInLineageNode_SourceRecords_Label",
				"BuiltInLineageNode_GoldenHistoryRecords_Label",
				"BuiltInLineageNode_MasterHistoryRecords_Label",
				"BuiltInLineageNode_MasterRecords_Label",
				"BuiltInLineageNode_PostConsolidationErrors_Label",
				"BuiltInLineageNode_SourceErrors_Label",
				"BuiltInLineageNode_Errors_Label",
				"BuiltInLineageNode_SourceAuthoringRecords_Label"
		};
		// The locale set here comes from the runtime-model Messages class, which can differ from
		// the data UI set used above, so the two built-in groups may cover different locales.
		for (Locale locale : Sets.union(ImmutableSet.copyOf(BUILT_IN_LOCALES), com.drarara.mdm.runtime.model.i18n.Messages.getCustomTranslationLocales())) {
			ImmutableMap.Builder<String, String> messages = ImmutableMap.builder();
			for (String key : builtInKeys) {
				messages.put(key, com.drarara.mdm.runtime.model.i18n.Messages.getString(key, locale));
			}
			bundleBuilder.addMessages(locale, messages.build());
		}
	}

	/**
	 * Computes a fallback label for each model element that does not use a custom label, for every
	 * locale reported by getAdhocTranslationLocales. It covers view attributes, table columns,
	 * form fields and collections, stepper steps, entity actions and BO view transitions. One
	 * ExpressionLabelHelper is shared across all locales and elements.
	 */
	private void registerAdhocMetadataTranslations(final IDataAccessModel model, Builder bundleBuilder) {
		ExpressionLabelHelper labelHelper = new ExpressionLabelHelper(model);
		for (Locale locale : getAdhocTranslationLocales(model)) {
			for (IView view : model.getViews()) {
				// View attributes use the data access model's runtime label provider, while
				// stepper steps below use the logical model's label provider.
				registerViewAttributeTranslations(view, locale, model.getLabelProvider(), bundleBuilder);
			}
			for (IEntity entity : model.getModel().getEntities()) {
				entity.getCollectionViews().forEach(col -> {
					// Only collection views that report table info contribute column labels.
					// requireNonNull then fails with a NullPointerException if hasTableInfo is
					// true but getTableInfo returns null.
					if (col.hasTableInfo()) {
						Objects.requireNonNull(col.getTableInfo()).getTableColumns()
						.forEach(tableColumn -> registerAdhocFieldTranslations(entity, tableColumn, locale, labelHelper, bundleBuilder));
					}
				});
				// Walks each form's tabs and hands every top-level element to the recursive
				// overload, which descends into containers.
				entity.getForms().forEach(form -> form.getFormTabs()
						.forEach(formTab -> formTab.getChildElements().forEach(formElement -> registerAdhocMetadataTranslations(entity, formElement, locale, labelHelper, bundleBuilder)))
						);
				entity.getSteppers().forEach(stepper -> {
					// The root step is registered on its own because
					// flattenListChildCollectionSteps is used only for the steps below it.
					this.registerAdhocCollectionStepTranslations(stepper.getRootCollectionStep(), locale, model.getModel().getLabelProvider(), bundleBuilder);
					stepper.getRootCollectionStep().flattenListChildCollectionSteps()
					.forEach(step -> this.registerAdhocCollectionStepTranslations(step, locale, model.getModel().getLabelProvider(), bundleBuilder));
				});
				entity.getActionSets().forEach(actionSet -> actionSet.getChildActions().forEach(action -> registerAdhocActionTranslations(action, locale, bundleBuilder)));
			}

			// Gathers transitions from every BO view entity of every BO view of every entity, then
			// registers each transition once for the current locale. The list is rebuilt on each
			// pass of the locale loop.
			final List<IBOViewTransition> allTransitions = model.getModel().getEntities()
					.stream().flatMap(e -> e.getAllBOViews().stream()).flatMap(e -> e.getAllBOViewEntities().stream())
					.flatMap(e -> e.getTransitions().stream())
					.toList();
			for (IBOViewTransition transition : allTransitions) {
				registerAdhocTransitionTranslations(transition, locale, labelHelper, bundleBuilder);
			}
		}
	}

	/**
	 * Skips actions with a custom label. Otherwise it adds a single label key whose value comes
	 * from computeActionFallbackLabel.
	 */
	private void registerAdhocActionTranslations(final AbstractEntityAction action, final Locale locale, Builder bundleBuilder) {
		if (action.isUseCustomLabel()) {
			return;
		}
		bundleBuilder.addMessages(locale,
				Map.of(I18NKeyUtils.getLabelTranslationKey(action), this.computeActionFallbackLabel(action, locale))
				);
	}

	/**
	 * Maps an action's type to a runtime-model label key, and falls back to the action's own name
	 * when no branch matches. The first matching instanceof wins, so the AuthoringAction and
	 * ManageDupsAction branches take precedence over later checks. Within them, unknown subtypes
	 * also return getName, not a translated string.
	 */
	private String computeActionFallbackLabel(final AbstractEntityAction action, final Locale locale) {
		if (action instanceof AuthoringAction) {
			if (action instanceof CopyAction) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_CopyAction_Label", locale);
			}
			if (action instanceof CreateAction) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_CreateAction_Label", locale);
			}
			if (action instanceof EditAction) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_EditAction_Label", locale);
			}
			if (action instanceof ImportAction) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_ImportAction_Label", locale);
			}
			if (action instanceof MassUpdateAction) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_MassUpdateAction_Label", locale);
			}
			return action.getName();
		} else if (action instanceof BrowseGraphAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_BrowseGraphAction_Label", locale);
		} else if (action instanceof DeleteAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_DeleteAction_Label", locale);
		} else if (action instanceof DirectConfirmDupsManagementAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_DirectConfirmDupsAction_Label", locale);
		} else if (action instanceof ExplainRecordAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_ExplainRecordAction_Label", locale);
		} else if (action instanceof ExportAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_ExportAction_Label", locale);
		} else if (action instanceof ManageDupsAction) {
			if (action instanceof MergeOrSplit) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_MergeOrSplit_Label", locale);
			}
			if (action instanceof ReviewAndConfirm) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_ReviewAndConfirm_Label", locale);
			}
			if (action instanceof ReviewSuggestions) {
				return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_ReviewSuggestions_Label", locale);
			}
			return action.getName();
		} else if (action instanceof StartWorkflowEntityAction) {
			return com.drarara.mdm.runtime.model.i18n.Messages.getString("ActionSet_StartWorkflowEntityAction_Label", locale);
		} else {
			return action.getName();
		}
	}

	/**
	 * Skips steps with a custom collection label. Otherwise it stores the provider's computed
	 * collection label for this step and locale.
	 */
	private void registerAdhocCollectionStepTranslations(final CollectionStep step, final Locale locale, IModelLabelProvider labelProvider, Builder bundleBuilder) {
		if (step.isUseCustomCollectionLabel()) {
			return;
		}
		bundleBuilder.addMessages(locale,
				Map.of(I18NKeyUtils.getCollectionStepCollectionLabelTranslationKey(step), labelProvider.getCollectionStepCollectionLabel(step, locale))
				);

	}

	/**
	 * Recursive dispatch over form elements: containers descend into their children, fields and
	 * collections are registered, and any other element type adds nothing.
	 */
	private void registerAdhocMetadataTranslations(final IEntity entity, final FormElement formElement, final Locale locale, final ExpressionLabelHelper labelHelper, Builder bundleBuilder) {
		if (formElement instanceof FormContainer) {
			((FormContainer)formElement).getChildElements().forEach(childElement -> registerAdhocMetadataTranslations(entity, childElement, locale, labelHelper, bundleBuilder));
		} else if (formElement instanceof FormField) {
			registerAdhocFieldTranslations(entity, (FormField)formElement, locale, labelHelper, bundleBuilder);
		} else if (formElement instanceof FormCollection) {
			registerAdhocFormCollectionTranslations(entity, (FormCollection)formElement, locale, labelHelper, bundleBuilder);
		}
	}

	private void registerAdhocTransitionTranslations(final IBOViewTransition transition, final Locale locale, final ExpressionLabelHelper labelHelper, Builder bundleBuilder) {
		if (transition.isUseCustomLabel()) {
			// Do not generate any translation key if the transition uses a custom label
			return;
		}
		// Registers the label, plural label and description under three distinct keys. Map.of
		// throws IllegalArgumentException if two keys are equal and a NullPointerException if any
		// computed value is null.
		bundleBuilder.addMessages(locale, Map.of(
				I18NKeyUtils.getLabelTranslationKey(transition),
				labelHelper.getTransitionNonCustomLabel(transition, locale),
				I18NKeyUtils.getPluralLabelTranslationKey(transition), 
				labelHelper.getTransitionNonCustomPluralLabel(transition, locale),
				I18NKeyUtils.getDescriptionTranslationKey(transition),
				labelHelper.getTransitionNonCustomDescription(transition, locale)
				));
	}

	/**
	 * Uses the entity-aware overloads of the helper's transition label methods to compute the
	 * collection's label, plural label and description.
	 */
	private void registerAdhocFormCollectionTranslations(final IEntity entity, final FormCollection formCollection, final Locale locale, final ExpressionLabelHelper labelHelper, Builder bundleBuilder) {
		if (formCollection.isCustomLabel()) {
			// Do not generate any translation key if the form collection uses a custom label
			return;
		}
		bundleBuilder.addMessages(locale, Map.of(
				I18NKeyUtils.getLabelTranslationKey(formCollection),
				labelHelper.getTransitionNonCustomLabel(entity, formCollection, locale),
				I18NKeyUtils.getPluralLabelTranslationKey(formCollection), 
				labelHelper.getTransitionNonCustomPluralLabel(entity, formCollection, locale),
				I18NKeyUtils.getDescriptionTranslationKey(formCollection),
				labelHelper.getTransitionNonCustomDescription(entity, formCollection, locale))
				);
	}

	/**
	 * Locales come from the model's bundles first, then the built-in locales. toSet removes
	 * duplicates and keeps first-seen order. For example, bundles in German then English give
	 * German, English, French, root; the second English is dropped.
	 */
	private Iterable<Locale> getAdhocTranslationLocales(IDataAccessModel model) {
		return FluentIterable.from(getMetadataTranslationBundles(model.getModel()))
				.transform(ITranslationBundle::getLocale)
				.append(BUILT_IN_LOCALES)
				.toSet();
	}

	/**
	 * Shared by form fields and table columns, since both are passed as AbstractField. It
	 * registers label, description and documentation keys unless the field uses a custom label.
	 */
	private void registerAdhocFieldTranslations(final IEntity entity, final AbstractField formField, final Locale locale, final ExpressionLabelHelper labelHelper, Builder bundleBuilder) {
		if (formField.isCustomLabel()) {
			return;
		}
		bundleBuilder.addMessages(locale,
				Map.of(
						I18NKeyUtils.getLabelTranslationKey(formField), labelHelper.getLabel(entity, formField, locale),
						I18NKeyUtils.getDescriptionTranslationKey(formField), labelHelper.getDescription(entity, formField, locale),
						I18NKeyUtils.getDocumentationTranslationKey(formField), labelHelper.getDocumentation(entity, formField, locale)
						));
	}

	/**
	 * Each public attribute of the view gets one label key resolved by the runtime label provider.
	 * Attributes that are not public get nothing.
	 */
	private void registerViewAttributeTranslations(IView view, Locale locale, IRuntimeLabelProvider labelProvider, Builder bundleBuilder) {
		for (IViewAttribute<?> attr: view.getPublicAttributes()) {
			bundleBuilder.addMessages(locale,
					Map.ofEntries(
							Map.entry(I18NKeyUtils.getLabelTranslationKey(attr), labelProvider.getLabel(attr, locale))
							)
					);
		}
	}
}

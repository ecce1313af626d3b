/*
 * Builds the MessageKey objects that the data UI uses to look up translated text, each pairing a
 * translation key string with the one data location name given at construction. Keys come from
 * three sources: strings derived from model objects through I18NKeyUtils, fixed key literals, and
 * literals with a caller-supplied segment spliced in. The only state is the final data location
 * name, so the methods can be called in any order and from any number of callers. Each result is
 * whatever MessageKey.create returns for that key and location.
 */
package com.drarara.mdm.dataui.infra.i18n;

import com.drarara.datahub.runtime.workflow.service.management.data.WorkflowExtendedStatus;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Parameters are declared non-null by default, and the methods pass them on without checks, so
 * callers must not supply null.
 */
@ParametersAreNonnullByDefault
public class MessageKeyFactory {
  /**
   * Every key this factory produces carries this same data location, so keys for another location
   * need another factory instance.
   */
  private final DataLocationName dlocName;

  public MessageKeyFactory(final DataLocationName dlocName) {
    this.dlocName = dlocName;
  }

  /**
   * Wraps the caller's string unchanged, with no prefix or lookup, so the caller owns the exact
   * key text.
   */
  public MessageKey createFakeMessageKey(final String key) {
    return MessageKey.create(key, dlocName);
  }

  /**
   * The error-browsing keys call MessageKey.create with a literal directly; this gives the same
   * result as routing the literal through createBuiltInKey.
   */
  public MessageKey createErrorBrowsingErrorDetailsCollectionLabelKey() {
    return MessageKey.create("ErrorBrowsing_ErrorDetailsCollection_Label", dlocName);
  }

  public MessageKey createErrorBrowsingErrorMessageColumnLabelKey() {
    return MessageKey.create("ErrorBrowsing_ErrorMessage_ColumnLabel", dlocName);
  }

  public MessageKey createErrorBrowsingErrorsColumnLabelKey() {
    return MessageKey.create("ErrorBrowsing_Errors_ColumnLabel", dlocName);
  }

  public MessageKey createErrorBrowsingFilterByErrorLabelKey() {
    return MessageKey.create("ErrorBrowsing_FilterByError_Label", dlocName);
  }

  public MessageKey createErrorBrowsingFilterByErrorConstraintNameLabelKey() {
    return MessageKey.create("ErrorBrowsing_FilterByError_ConstraintName_Label", dlocName);
  }

  public MessageKey createErrorBrowsingFilterByErrorConstraintTypeLabelKey() {
    return MessageKey.create("ErrorBrowsing_FilterByError_ConstraintType_Label", dlocName);
  }

  /**
   * Java picks between this overload and the IViewAttribute one from the argument's declared type
   * at compile time. A reference typed as IUniquelyNamed reaches this method even if the object
   * behind it is a view attribute.
   */
  public MessageKey createLabelMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getLabelTranslationKey(object), dlocName);
  }

  public MessageKey createLabelMessageKey(final IViewAttribute<?> object) {
    return MessageKey.create(I18NKeyUtils.getLabelTranslationKey(object), dlocName);
  }

  /**
   * Subject and message keys come from I18NKeyUtils for the same named object, so one object can
   * own several distinct translations.
   */
  public MessageKey createSubjectMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getSubjectTranslationKey(object), dlocName);
  }

  public MessageKey createMessageMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getMessageTranslationKey(object), dlocName);
  }

  /**
   * A reference's from-role has label, plural label and documentation keys here, while its to-role
   * has only a label key.
   */
  public MessageKey createReferenceFromRoleLabelMessageKey(final IReference object) {
    return MessageKey.create(I18NKeyUtils.getFromRoleLabelTranslationKey(object), dlocName);
  }

  public MessageKey createReferenceFromRolePluralLabelMessageKey(final IReference object) {
    return MessageKey.create(I18NKeyUtils.getFromRolePluralLabelTranslationKey(object), dlocName);
  }

  public MessageKey createReferenceFromRoleDocumentationLabelMessageKey(final IReference object) {
    return MessageKey.create(I18NKeyUtils.getFromRoleDocumentationTranslationKey(object), dlocName);
  }

  public MessageKey createReferenceToRoleLabelMessageKey(final IReference object) {
    return MessageKey.create(I18NKeyUtils.getToRoleLabelTranslationKey(object), dlocName);
  }

  /**
   * Documentation, display-card column, description and plural keys differ only in which
   * I18NKeyUtils method derives the key string from the object.
   */
  public MessageKey createDocumentationMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getDocumentationTranslationKey(object), dlocName);
  }

  public MessageKey createDisplayCardColumnLabelMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getDisplayCardColumnLabelTranslationKey(object), dlocName);
  }

  public MessageKey createDescriptionMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getDescriptionTranslationKey(object), dlocName);
  }

  public MessageKey createPluralLabelMessageKey(final IUniquelyNamed object) {
    return MessageKey.create(I18NKeyUtils.getPluralLabelTranslationKey(object), dlocName);
  }

  /**
   * The search tip key is derived from the search form itself; createBuiltInSearchFormTipKey gives
   * the shared fixed tip key instead.
   */
  public MessageKey createSearchTipMessageKey(final ISearchForm sf) {
    return MessageKey.create(I18NKeyUtils.getSearchTipTranslationKey(sf), dlocName);
  }

  /**
   * Only a list of values whose null label is customized gets a key derived from that list. Every
   * other list shares the single built-in null-value key, so they all show the same translated
   * text.
   */
  public MessageKey createLovNullLabelMessageKey(final ILov lov) {
    if (lov.isNullLabelCustomized()) {
      return MessageKey.create(I18NKeyUtils.getLovNullLabelTranslationKey(lov), dlocName);
    } else {
      return createBuiltInKey("BuiltIn_LOV_NullValue_Label");
    }
  }

  /**
   * The search-form built-ins are fixed literals and never depend on a particular search form.
   */
  public MessageKey createBuiltInSearchFormTipKey() {
    return createBuiltInKey("BuiltIn_SearchForm_Tip");
  }

  public MessageKey createBuiltInSearchFormLabelKey() {
    return createBuiltInKey("BuiltIn_SearchForm_Label");
  }

  public MessageKey createBuiltInEmptyStringKey() {
    return createBuiltInKey("BuiltIn_Empty");
  }

  public MessageKey createBuiltInDupsManagerStepperLabelKey() {
    return createBuiltInKey("BuiltIn_DupsManager_Stepper_Label");
  }

  public MessageKey createBuiltInSearchFormSearchFieldsSectionLabelKey() {
    return createBuiltInKey("BuiltIn_SearchForm_SearchFieldsSection_Label");
  }

  public MessageKey createBuiltInSearchFormBuiltInFieldsSectionLabelKey() {
    return createBuiltInKey("BuiltIn_SearchForm_BuiltInFieldsSection_Label");
  }

  /**
   * This is the one place where a fixed key literal becomes a MessageKey. It makes the same
   * MessageKey.create call as the model-derived methods, and only the source of the key string
   * differs.
   */
  private MessageKey createBuiltInKey(final String builtInKey) {
    return MessageKey.create(builtInKey, dlocName);
  }

  /**
   * The title key is derived from the application object, so each application can carry its own
   * translated title.
   */
  public MessageKey createApplicationTitleMessageKey(final IApplication object) {
    return MessageKey.create(I18NKeyUtils.getApplicationTitleTranslationKey(object), dlocName);
  }

  /**
   * The root-data label and plural label keys are derived from the business object view. The
   * browse-action methods further down derive override keys for the same labels from a browse
   * action.
   */
  public MessageKey createRootDataLabelMessageKey(final IBusinessObjectView object) {
    return MessageKey.create(I18NKeyUtils.getRootDataLabelKey(object), dlocName);
  }

  public MessageKey createRootDataPluralLabelMessageKey(final IBusinessObjectView object) {
    return MessageKey.create(I18NKeyUtils.getRootDataPluralLabelKey(object), dlocName);
  }

  /**
   * Both collection-step keys are derived from the step. One names the collection and the other
   * names an entity within it.
   */
  public MessageKey createCollectionStepCollectionLabelMessageKey(final CollectionStep collectionStep) {
    return MessageKey.create(I18NKeyUtils.getCollectionStepCollectionLabelTranslationKey(collectionStep), dlocName);
  }

  public MessageKey createCollectionStepCollectionEntityLabelMessageKey(final CollectionStep collectionStep) {
    return MessageKey.create(I18NKeyUtils.getCollectionStepCollectionEntityLabelTranslationKey(collectionStep),
        dlocName);
  }

  /**
   * The duplicates-table keys go through createBuiltInKey but carry no "BuiltIn_" prefix, because
   * the key text is used exactly as written.
   */
  public MessageKey createDupsTableViewConfidenceScoreColumnLabelMessageKey() {
    return createBuiltInKey("DupsTableView_ConfidenceScore_ColumnLabel");
  }

  public MessageKey createDupsTableViewMastersCountColumnLabelMessageKey() {
    return createBuiltInKey("DupsTableView_MastersCount_ColumnLabel");
  }

  public MessageKey createDupsTableViewConfirmedColumnLabelMessageKey() {
    return createBuiltInKey("DupsTableView_Confirmed_ColumnLabel");
  }

  public MessageKey createDupsTableViewIdColumnLabelMessageKey() {
    return createBuiltInKey("DupsTableView_ID_ColumnLabel");
  }

  /**
   * Task table column keys put the column name in upper case between "TaskTableView_" and
   * "_ColumnLabel", so translation entries must match that casing.
   */
  public MessageKey createTaskTableViewDescriptionColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_DESCRIPTION_ColumnLabel");
  }

  public MessageKey createTaskTableViewWorkflowStartDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_WORKFLOW_START_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewWorkflowColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_WORKFLOW_ColumnLabel");
  }

  public MessageKey createTaskTableViewCreationDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_CREATION_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewStartDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_START_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewEndDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_END_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewDueDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_DUE_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewAvailableSinceColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_AVAILABLE_SINCE_ColumnLabel");
  }

  public MessageKey createTaskTableViewStartedOnColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_STARTED_ON_ColumnLabel");
  }

  public MessageKey createTaskTableViewTaskCreationDateColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_TASK_CREATION_DATE_ColumnLabel");
  }

  public MessageKey createTaskTableViewCompletedOnColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_COMPLETED_ON_ColumnLabel");
  }

  public MessageKey createTaskTableViewPriorityColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_PRIORITY_ColumnLabel");
  }

  public MessageKey createTaskTableViewInitiatorColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_INITIATOR_ColumnLabel");
  }

  public MessageKey createTaskTableViewStepColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_STEP_ColumnLabel");
  }

  public MessageKey createTaskTableViewStatusColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_STATUS_ColumnLabel");
  }

  public MessageKey createTaskTableViewCurrentRootStepColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_CURRENT_ROOT_STEP_ColumnLabel");
  }

  public MessageKey createTaskTableViewAssignedToColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_ASSIGNED_TO_ColumnLabel");
  }

  public MessageKey createTaskTableViewIdColumnLabelMessageKey() {
    return createBuiltInKey("TaskTableView_ID_ColumnLabel");
  }

  /**
   * The label is spliced in verbatim with its case kept. For example, "owner" yields the key
   * "TaskItemData_owner_label", and a translation entry must exist under exactly that text.
   */
  public MessageKey createTaskTableItemDataLabelMessageKey(final String label) {
    return createBuiltInKey("TaskItemData_" + label + "_label");
  }

  /**
   * Task action keys follow the pattern "TaskAction_<ACTION>_label", with the action name in upper
   * case.
   */
  public MessageKey createTaskActionClaimLabelMessageKey() {
    return createBuiltInKey("TaskAction_CLAIM_label");
  }

  public MessageKey createTaskActionClaimAndStartLabelMessageKey() {
    return createBuiltInKey("TaskAction_CLAIM_AND_START_label");
  }

  public MessageKey createTaskActionStartLabelMessageKey() {
    return createBuiltInKey("TaskAction_START_label");
  }

  public MessageKey createTaskActionResumeLabelMessageKey() {
    return createBuiltInKey("TaskAction_RESUME_label");
  }

  public MessageKey createTaskActionAssignLabelMessageKey() {
    return createBuiltInKey("TaskAction_ASSIGN_label");
  }

  public MessageKey createTaskActionReassignLabelMessageKey() {
    return createBuiltInKey("TaskAction_REASSIGN_label");
  }

  public MessageKey createTaskActionReleaseLabelMessageKey() {
    return createBuiltInKey("TaskAction_RELEASE_label");
  }

  public MessageKey createTaskActionDetailsLabelMessageKey() {
    return createBuiltInKey("TaskAction_DETAILS_label");
  }

  public MessageKey createTaskActionCancelLabelMessageKey() {
    return createBuiltInKey("TaskAction_CANCEL_label");
  }

  /**
   * This column key ends in "_label" rather than the "_ColumnLabel" used by the table-view column
   * keys. Lookups must use the literal as written.
   */
  public MessageKey createCollectionViewFuzzyLookupScoreColumnLabelMessageKey() {
    return createBuiltInKey("CollectionView_FuzzyLookupScore_label");
  }

  /**
   * The label is inserted as given. For example, "name" becomes "SearchCriteria_name_label", so
   * the caller's label text must match the translation entries exactly.
   */
  public MessageKey createSearchCriterionLabelMessageKey(final String label) {
    return createBuiltInKey(
        "SearchCriteria_" + label + "_label");
  }

  /**
   * String concatenation inserts the status through its toString(). A status whose toString()
   * returns "X" yields "SearchCriteria_workflowStatus_X_label", so changing that text changes
   * which translation is found.
   */
  public MessageKey createSearchCriterionWorkflowStatusLabelMessageKey(final WorkflowExtendedStatus workflowStatus) {
    return createBuiltInKey(
        "SearchCriteria_workflowStatus_" + workflowStatus + "_label");
  }

  /**
   * Override keys are derived from the browse action rather than from the view it opens, so one
   * view can be labelled differently per action.
   */
  public MessageKey createBrowseActionBoViewLabelOverrideMessageKey(final BrowseBusinessViewAction object) {
    return MessageKey.create(I18NKeyUtils.getBrowseActionBusinessViewLabelOverrideKey(object), dlocName);
  }

  public MessageKey createBrowseActionBoViewRootDataLabelOverrideKey(final BrowseBusinessViewAction object) {
    return MessageKey.create(I18NKeyUtils.getBrowseActionBusinessViewRootDataLabelOverrideKey(object), dlocName);
  }

  /**
   * The plural override is a separate key from the singular root-data override, so each needs its
   * own translation entry.
   */
  public MessageKey createBrowseActionBoViewRootDataPluralLabelOverrideKey(final BrowseBusinessViewAction object) {
    return MessageKey.create(I18NKeyUtils.getBrowseActionBusinessViewRootDataPluralLabelOverrideKey(object), dlocName);
  }
}

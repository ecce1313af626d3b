/*
 * Collects the link relation names that DataUI resources use, alongside those inherited from
 * LinkRels. Most values are plain string literals. The block after the constructor builds
 * namespaced values by passing a "dataui/..." path to XdmLinkRels.xdmRelation while the class is
 * initialized. The class is final and its constructor throws, so it is used only through its
 * static fields.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.drarara.commons.rest.LinkRels;
import com.drarara.commons.rest.XdmLinkRels;

/**
 * REST hypermedia relations proprietary to the DataUI (namespaced).
 *
 */
public final class DataUILinkRels extends LinkRels {

    /**
     * The literal values are constant expressions, so the compiler copies them into every class
     * that reads them; after a value is edited, those classes must be recompiled to see it. "prev"
     * and "next" are IANA-registered relation names.
     */
    public static final String PREVIOUS = "prev";

    public static final String NEXT = "next";

    public static final String PARENT = "parent";

    public static final String DEFINITION = "definition";

    public static final String FOLDER_DETAIL = "folder-detail";

    public static final String UPDATOR_DISPLAY_CARD = "updator-display-card";

    /**
     * Both deprecated relations keep their values, so existing references still compile, though
     * other classes that use them get deprecation warnings.
     */
    @Deprecated
    public static final String PROFILE_IMAGE = "profile-image";

    @Deprecated
    public static final String USER_DISPLAY_CARD = "user-display-card";

    public static final String MODEL_DOC = "model-doc";

    public static final String BOVIEW_ROOT = "boview-root";

    public static final String BOVIEW_DETAIL = "boview-detail";

    public static final String HIERARCHY_PREF = "hierarchy-pref";

    /**
     * The field-* relations share one prefix, with one value per name part: instance, definition,
     * golden value, master values and timeline.
     */
    public static final String FIELD_INSTANCE = "field-instance";

    public static final String FIELD_DEFINITION = "field-definition";

    public static final String FIELD_GOLDEN_VALUE = "field-golden-value";

    public static final String FIELD_MASTER_VALUES = "field-master-values";

    public static final String FIELD_TIMELINE = "field-timeline";

    public static final String BROWSING_COLLECTION = "browsing-collection";

    /**
     * Filters come in three families: owned, selected and shared. Each family has a plural and a
     * singular value, such as owned-filters and owned-filter, which differ only by the trailing s.
     */
    public static final String OWNED_FILTERS = "owned-filters";
    public static final String OWNED_FILTER = "owned-filter";

    public static final String SELECTED_FILTERS = "selected-filters";
    public static final String SELECTED_FILTER = "selected-filter";

    public static final String SHARED_FILTERS = "shared-filters";
    public static final String SHARED_FILTER = "shared-filter";

    public static final String CONDITION_VALIDATION = "condition-validation";

    /**
     * data-page, data-record and data-count form a triple that the collection-popup and
     * reference-popup relations repeat with their own prefix. The child-data relations have only a
     * page and a count value.
     */
    public static final String DATA_PAGE = "data-page";

    public static final String DATA_RECORD = "data-record";

    public static final String DATA_COUNT = "data-count";

    public static final String DATA_EXPORT = "data-export";

    public static final String CHILD_DATA_PAGE = "child-data-page";

    public static final String CHILD_DATA_COUNT = "child-data-count";

    public static final String COLLECTION_POPUP_DATA_RECORD = "collection-popup-data-record";

    public static final String COLLECTION_POPUP_DATA_PAGE = "collection-popup-data-page";

    public static final String COLLECTION_POPUP_DATA_COUNT = "collection-popup-data-count";

    public static final String REFERENCE_POPUP_DATA_RECORD = "reference-popup-data-record";

    public static final String REFERENCE_POPUP_DATA_PAGE = "reference-popup-data-page";

    public static final String REFERENCE_POPUP_DATA_COUNT = "reference-popup-data-count";

    public static final String COLLECTION_CONFIG = "collection-config";

    public static final String NAVIGATION_DRAWER = "navigation-drawer";

    public static final String EXPORT_CONFIG = "export-config";

    public static final String GLOBAL_SEARCH_CONFIG = "global-search-config";

    public static final String DLOC_MODEL_REFRESH = "dloc-model-refresh";

    /**
     * The import relations mix prefixed and bare values: DATA_PREVIEW is "preview", the load,
     * create, save and delete mapping values start with "mapping-", and DATA_IMPORT_PERFORM is
     * just "perform". Only the constant names carry the data-import prefix.
     */
    public static final String DATA_IMPORT = "data-import";

    public static final String DATA_PREVIEW = "preview";

    public static final String DATA_IMPORT_MAPPINGS = "mappings";

    public static final String DATA_IMPORT_LOAD_MAPPING = "mapping-load";

    public static final String DATA_IMPORT_CREATE_MAPPING = "mapping-create";

    public static final String DATA_IMPORT_SAVE_MAPPING = "mapping-save";

    public static final String DATA_IMPORT_DELETE_MAPPING = "mapping-delete";

    public static final String DATA_IMPORT_CURRENT_MAPPING = "current-mapping";

    public static final String DATA_IMPORT_SUGGEST_MAPPING = "suggest-mapping";

    /**
     * DATA_IMPORT_PERFORM ("perform") is not the same as PERFORM further down, whose value is
     * namespaced, so the two never compare equal.
     */
    public static final String DATA_IMPORT_PERFORM = "perform";

    /**
     * The stepper-* values follow the constant names with hyphens, with one exception:
     * STEPPER_PRE_FINISH is "stepper-prefinish", with no hyphen between pre and finish.
     */
    public static final String STEPPER = "stepper";

    public static final String STEPPER_FINISH = "stepper-finish";

    public static final String STEPPER_PRE_FINISH = "stepper-prefinish";

    public static final String STEPPER_SAVE = "stepper-save";

    public static final String STEPPER_DISCARD = "stepper-discard";

    public static final String STEPPER_EDIT_NEXT = "stepper-edit-next";

    public static final String STEPPER_ADD_ANOTHER = "stepper-add-another";

    public static final String STEPPER_START_SUB_EDIT = "stepper-start-sub-edit";

    public static final String STEPPER_START_SUB_CREATE = "stepper-start-sub-create";

    public static final String STEPPER_NEXT_STEP = "stepper-next-step";

    public static final String STEPPER_PREV_STEP = "stepper-prev-step";

    public static final String STEPPER_SELECT_STEP = "stepper-select-step";

    public static final String STEPPER_CLOSE_SUB_LEVEL = "stepper-close-sub-level";

    public static final String STEPPER_MASS_UPDATE_INFO = "stepper-mass-update-info";

    /**
     * STEPPER_START_SUB_COPY joins the start-sub-edit and start-sub-create values declared above.
     */
    public static final String STEPPER_MASS_UPDATE = "stepper-mass-update";
    public static final String STEPPER_REMOVE = "stepper-remove";
    public static final String STEPPER_DELETE = "stepper-delete";
    public static final String STEPPER_START_SUB_COPY = "stepper-start-sub-copy";

    /**
     * All dups-* relations share that prefix and map one to one from their constant names, for
     * example DUPS_MOVE_MASTER_TO_GOLDEN to "dups-move-master-to-golden".
     */
    public static final String DUPS_START_MODIFY = "dups-start-modify";

    public static final String DUPS_FINISH_MODIFY = "dups-finish-modify";

    public static final String DUPS_REVERT = "dups-revert";

    public static final String DUPS_ACCEPT_SUGGESTION = "dups-accept-suggestion";

    public static final String DUPS_REJECT_SUGGESTION = "dups-reject-suggestion";

    public static final String DUPS_CONFIRM_OPERATION = "dups-confirm-operation";

    public static final String DUPS_ADD_RECORDS = "dups-add-records";

    public static final String DUPS_REMOVE_OPERATION = "dups-remove-operation";

    public static final String DUPS_MOVE_MASTER_TO_GOLDEN = "dups-move-master-to-golden";

    public static final String DUPS_MERGE_GOLDEN = "dups-merge-golden";

    public static final String DUPS_EDIT_GOLDEN = "dups-edit-golden";

    public static final String DUPS_FINISH = "dups-finish";

    public static final String DUPS_DISCARD = "dups-discard";

    public static final String DUPS_PICKER = "dups-picker";

    public static final String URL_EMBEDDING = "url-embedding";

    public static final String DASHBOARD_EMBEDDING = "dashboard-embedding";

    /**
     * Where a constant name has DUPS_MGMT, the value writes it as one word, as in
     * "direct-dupsmgmt". DUPS_CONFIRM and "dupsconfirm" below follow the same pattern.
     */
    public static final String DIRECT_AUTHORING = "direct-authoring";

    public static final String DIRECT_DUPS_MGMT = "direct-dupsmgmt";

    public static final String LEGACY_WORKFLOW = "legacy-workflow";

    public static final String LOAD_INFO = "load-info";

    public static final String DATA_REEVALUATE = "data-reevaluate";

    /**
     * REF_PICKER and MANY_PICKER have unhyphenated values, "refpicker" and "manypicker", unlike
     * the "dups-picker" value of DUPS_PICKER.
     */
    public static final String REF_PICKER = "refpicker";

    public static final String MANY_PICKER = "manypicker";

    public static final String DUPLICATES = "duplicates";

    /**
     * The validate-*, proceed-* and perform-* groups cover the same subjects, except that delete
     * and export have only validate and proceed values. Authoring, legacy workflow, workflow,
     * dupsmgmt and dupsconfirm have all three.
     */
    public static final String VALIDATE_DELETE = "validate-delete";

    public static final String VALIDATE_EXPORT = "validate-export";

    public static final String VALIDATE_AUTHORING = "validate-authoring";

    public static final String VALIDATE_LEGACY_WORKFLOW = "validate-legacy-workflow";

    public static final String VALIDATE_WORKFLOW = "validate-workflow";

    public static final String VALIDATE_DUPS_MGMT = "validate-dupsmgmt";

    public static final String VALIDATE_DUPS_CONFIRM = "validate-dupsconfirm";

    public static final String PROCEED_DELETE = "proceed-delete";

    public static final String PROCEED_EXPORT = "proceed-export";

    public static final String PROCEED_AUTHORING = "proceed-authoring";

    public static final String PROCEED_LEGACY_WORKFLOW = "proceed-legacy-workflow";

    public static final String PROCEED_WORKFLOW = "proceed-workflow";

    public static final String PROCEED_DUPS_MGMT = "proceed-dupsmgmt";

    public static final String PROCEED_DUPS_CONFIRM = "proceed-dupsconfirm";

    public static final String PERFORM_AUTHORING = "perform-authoring";

    public static final String PERFORM_LEGACY_WORKFLOW = "perform-legacy-workflow";

    public static final String PERFORM_WORKFLOW = "perform-workflow";

    public static final String PERFORM_DUPS_MGMT = "perform-dupsmgmt";

    public static final String PERFORM_DUPS_CONFIRM = "perform-dupsconfirm";

    public static final String GRAPH = "graph";

    public static final String GRAPH_DATA = "graph-data";

    public static final String GRAPH_EXPANDED_DATA = "graph-expanded-data";

    public static final String PICKER_VALUE_LIST = "picker-value-list";

    public static final String PICKER_PRIMARY_TEXT = "picker-primary-text";

    public static final String START = "start";

    /**
     * LEGACY_ASSIGN holds the bare value "assign", while ASSIGN below is namespaced from
     * "dataui/assign", so the two are different strings.
     */
    public static final String LEGACY_ASSIGN = "assign";

    public static final String UNASSIGN = "unassign";

    public static final String REASSIGN = "reassign";

    public static final String RENAME = "rename";

    public static final String REPLACE = "replace";

    public static final String TODO = "todo";

    public static final String DONE = "done";

    /**
     * USER_TASK and NEXT_USER_TASK_CANDIDATES are bare values. USER_TASKS and
     * DATAUI_NEXT_USER_TASK_CANDIDATES below have similar names but different, namespaced strings.
     */
    public static final String USER_TASK = "user-task";

    public static final String NEXT_USER_TASK_CANDIDATES = "next-user-task-candidates";

    public static final String ADVANCED_SEARCH_ATTRIBUTES = "advanced-search-attributes";

    public static final String ADVANCED_SEARCH_VALUES = "advanced-search-values";

    public static final String EXPLAIN_RECORD = "explain-record";

    public static final String SELECTION_VALIDATOR = "selection-validator";

    /**
     * PROCEED is the bare "proceed", which differs from every proceed-* value above.
     */
    public static final String PROCEED = "proceed";

    /**
     * Throwing here, rather than only making the constructor private, also stops instantiation
     * through reflection.
     */
    private DataUILinkRels() {
        throw new UnsupportedOperationException("This class cannot be instantiated!");
    }

    /**
     * These values are computed by XdmLinkRels.xdmRelation when the class is initialized, so they
     * are not compile-time constants. They cannot appear where Java needs a constant, such as an
     * annotation element or a switch case label. A change to xdmRelation takes effect without
     * recompiling the classes that read them.
     */
    public static final String TASK_BOARD = XdmLinkRels.xdmRelation("dataui/task-board");

    public static final String CONTINUATION = XdmLinkRels.xdmRelation("dataui/continuation");

    public static final String FIND = XdmLinkRels.xdmRelation("dataui/find");

    public static final String WORKFLOWS = XdmLinkRels.xdmRelation("dataui/workflows");

    public static final String USER_TASKS = XdmLinkRels.xdmRelation("dataui/user-tasks");

    public static final String DETAILS = XdmLinkRels.xdmRelation("dataui/details");

    public static final String PREFS = XdmLinkRels.xdmRelation("dataui/prefs");

    public static final String ACTIONS = XdmLinkRels.xdmRelation("dataui/actions");

    public static final String PERFORM = XdmLinkRels.xdmRelation("dataui/perform");

    public static final String HISTORY = XdmLinkRels.xdmRelation("dataui/history");

    public static final String ATTACHMENTS = XdmLinkRels.xdmRelation("dataui/attachments");

    public static final String KILL = XdmLinkRels.xdmRelation("dataui/kill");

    public static final String RETRY = XdmLinkRels.xdmRelation("dataui/retry");

    public static final String ASSIGN = XdmLinkRels.xdmRelation("dataui/assign");

    public static final String REFRESH = XdmLinkRels.xdmRelation("dataui/refresh");

    public static final String RELEASE = XdmLinkRels.xdmRelation("dataui/release");

    public static final String COMPLETE = XdmLinkRels.xdmRelation("dataui/complete");

    /**
     * DATAUI_STEPPER is namespaced from "dataui/stepper" and so is a different string from the
     * bare STEPPER value "stepper".
     */
    public static final String DATAUI_STEPPER = XdmLinkRels.xdmRelation("dataui/stepper");

    public static final String DATAUI_NEXT_USER_TASK_CANDIDATES = XdmLinkRels.xdmRelation("dataui/next-user-task-candidates");

    public static final String SIZE = XdmLinkRels.xdmRelation("dataui/size");

    public static final String USER = XdmLinkRels.xdmRelation("dataui/user");

}

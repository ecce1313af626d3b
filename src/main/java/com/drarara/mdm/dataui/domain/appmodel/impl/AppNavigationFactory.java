/*
 * Turns the logical application model into the data UI's navigation model: drawer groups, folders
 * and their items, URL and dashboard embeddings, and the app model action behind each logical
 * action. createNavigationConfig and createFolder map each logical action to an item whose label,
 * icon and badge come from shared private helpers. The item's target comes from createAppAction,
 * which picks a branch by instanceof checks and throws for any type it does not know. Embeddings
 * are built separately and referenced from actions only by the action name. The folder path rule
 * is written twice, in createFolders and createAppAction, so both copies must change together.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.EmbedUrlAction;
import com.drarara.mdm.dataui.domain.appmodel.action.GlobalSearchAction;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.MyTasksAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenDocumentationAction;
import com.drarara.mdm.dataui.domain.appmodel.action.OpenUrlAction;
import com.drarara.mdm.dataui.domain.appmodel.action.PreFilteringConfig;
import com.drarara.mdm.dataui.domain.appmodel.action.StartWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.ViewProfileAction;
import com.drarara.mdm.dataui.domain.appmodel.action.workflow.StartupParamsDefinition;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.navigation.BadgeCounter;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.appmodel.navigation.FolderItem;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationConfig;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationGroup;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationItem;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpression;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.AuthoringAction;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.BrowseEntitiesFolderAppAction;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.CreateDataAppAction;
import com.drarara.mdm.runtime.model.logical.DashboardParameter;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.FolderNavigationGroup;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ImportDataAppAction;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.StartWorkflowAction;
import com.drarara.mdm.runtime.model.logical.UrlAction;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the navigation of an application: the navigation drawer groups, the folders and their
 * items, the URL and dashboard embeddings, and the application model action behind each logical
 * application action. Browse actions point at the business object views given by
 * {@link #setBoViews(ImmutableList)}.
 */
public class AppNavigationFactory {

	private static final Logger logger = LoggerFactory.getLogger(AppNavigationFactory.class);
	/**
	 * Joins a parent path and a name: a parent of "Data" and a name of "Entities" give
	 * "Data/Entities".
	 */
	private static final String PATH_SEPARATOR = "/";

	private final IModel logicalModel;
	private final IDataAccessModel dataAccessModel;
	private final ApplicationName appName;
	private final MessageKeyFactory msgKeyFactory;
	private final IDataAccessParser expressionParser;
	private final DashboardDomainService dashboardDomainService;
	private ImmutableList<BoView> boViews = ImmutableList.of();

	public AppNavigationFactory(IModel logicalModel, IDataAccessModel dataAccessModel, ApplicationName appName,
			MessageKeyFactory msgKeyFactory, IDataAccessParser expressionParser, DashboardDomainService dashboardDomainService) {
		this.logicalModel = logicalModel;
		this.dataAccessModel = dataAccessModel;
		this.appName = appName;
		this.msgKeyFactory = msgKeyFactory;
		this.expressionParser = expressionParser;
		this.dashboardDomainService = dashboardDomainService;
	}

	public void setBoViews(ImmutableList<BoView> boViews) {
		this.boViews = boViews;
	}

	public NavigationConfig createNavigationConfig(IApplication application) {
		final ImmutableList.Builder<NavigationGroup> groups = ImmutableList.builder();
		// Groups keep the application's order, and each one becomes exactly one NavigationGroup
		// whose items keep the order of its actions.
		for (AbstractNavigationGroup group : application.getNavigationGroups()) {
			final List<com.drarara.mdm.runtime.model.logical.AppAction> actions;
			final MessageKey labelKey;
			// Default groups list their own items, while folder groups show the children of their
			// folder action and take that action's label. Any other group subtype throws
			// IllegalArgumentException, so a new subtype needs a branch here.
			if (group instanceof DefaultNavigationGroup) {
				actions = ((DefaultNavigationGroup) group).items();
				labelKey = msgKeyFactory.createLabelMessageKey((DefaultNavigationGroup) group);
			} else if (group instanceof FolderNavigationGroup) {
				actions = ((FolderNavigationGroup) group).folderAction().childActions();
				labelKey = msgKeyFactory.createLabelMessageKey(((FolderNavigationGroup) group).folderAction());
			} else {
				throw new IllegalArgumentException("Unsupported navigation group " + group);
			}
			// The label key is always computed, but it is passed as null when the group's label is
			// hidden; each action becomes an item through createNavigationItem.
			groups.add(NavigationGroup.builder()
					.labelKey(group.labelVisible() ? labelKey : null)
					.dividerVisible(group.dividerVisible())
					.items(actions.stream().map(this::createNavigationItem).collect(GuavaCollectors.toImmutableList()))
					.build());
		}
		return NavigationConfig.builder().groups(groups.build()).build();
	}

	/**
	 * The path comes straight from the action and each child becomes an item through
	 * createFolderItem. The sort strategy is read on every call from the model's application named
	 * by appName.
	 */
	public Folder createFolder(com.drarara.mdm.runtime.model.logical.FolderAction action) {
		return Folder.builder()
				.path(action.folderPath())
				.labelKey(msgKeyFactory.createLabelMessageKey(action))
				.descriptionKey(msgKeyFactory.createDescriptionMessageKey(action))
				.iconUrl(action.icon())
				.items(action.childActions().stream().map(this::createFolderItem).collect(GuavaCollectors.toImmutableList()))
				.sortStrategy(logicalModel.getApplication(appName).getSortStrategy())
				.build();
	}

	/**
	 * One folder listing every entity of the model, each browsed through its entity business
	 * object view.
	 */
	public List<Folder> createFolders(BrowseEntitiesFolderAppAction action) {
		// A null or empty parent path yields the bare name. createAppAction applies the same rule
		// to build the folder action that opens this folder, so the two paths must stay equal.
		final String path = Strings.isNullOrEmpty(action.parentPath()) ? action.name() : action.parentPath() + PATH_SEPARATOR + action.name();
		// One item per model entity, in the order the model returns them. A missing avatar becomes
		// an empty image URL, alignment and mode use the same defaults as createFolderItem, and
		// each item inherits the action's required role and browses the entity view named from the
		// entity and the lineage flag.
		final ImmutableList<FolderItem> items = logicalModel.getEntities().stream()
				.map(entity -> FolderItem.builder()
						.primaryTextKey(msgKeyFactory.createPluralLabelMessageKey(entity))
						.secondaryTextKey(msgKeyFactory.createDescriptionMessageKey(entity))
						.imageUrl(Strings.nullToEmpty(entity.getDefaultDisplayCard().getAvatarImageValue()))
						.imageAlign("middle-center")
						.imageMode("fit")
						.requiredRole(action.requiredRole())
						.action(BrowseAction.browse(BoViewFactory.entityBoViewName(entity.getName(), action.lineageEnabled())))
						.build())
				.collect(GuavaCollectors.toImmutableList());
		return ImmutableList.of(Folder.builder()
				.path(path)
				.labelKey(msgKeyFactory.createLabelMessageKey(action))
				.descriptionKey(msgKeyFactory.createDescriptionMessageKey(action))
				.iconUrl(action.icon())
				.items(items)
				.sortStrategy(logicalModel.getApplication(appName).getSortStrategy())
				.build());
	}

	/**
	 * The embedding is named after the action, and that name is what EmbedUrlAction refers to in
	 * createAppAction.
	 */
	public UrlEmbedding createUrlEmbedding(UrlAction action) {
		return UrlEmbedding.builder()
				.name(action.name())
				.titleKey(msgKeyFactory.createLabelMessageKey(action))
				.url(action.url())
				.build();
	}

	/**
	 * @return null when the dashboard cannot be found.
	 */
	@Nullable
	public DashboardEmbedding createDashboardEmbedding(com.drarara.mdm.runtime.model.logical.OpenDashboardAction action) {
		// The required-role lookup serves only as an existence check, and its result is discarded.
		// Any RuntimeException it throws is logged with its message and turns into a null return,
		// so callers must handle a missing embedding.
		try {
			dashboardDomainService.getDashboardRequiredRole(action.dashboardApplication(), action.dashboard());
		} catch (RuntimeException e) {
			logger.warn("Dashboard {} of {} not available for action {}: {}", action.dashboard(), action.dashboardApplication(),
					action.name(), e.getMessage());
			return null;
		}
		final Map<String, RecordlessSemQLExpression> unresolved = new LinkedHashMap<>();
		final Map<String, Object> resolved = new LinkedHashMap<>();
		// SEMQL parameters keep their text as an expression to be evaluated later, other
		// parameters keep their object value, and a non-SEMQL parameter whose object value is null
		// is left out. LinkedHashMap keeps declaration order, and a repeated name overwrites the
		// earlier entry. For example, a SEMQL parameter "region" and a fixed "limit" of 10 give
		// unresolved {region} and resolved {limit=10}.
		for (DashboardParameter parameter : action.parameters()) {
			if (parameter.getValueInterpreter() == PropertyValueInterpreter.SEMQL) {
				unresolved.put(parameter.getName(), RecordlessSemQLExpression.create(parameter.getTextValue()));
			} else if (parameter.getObjectValue() != null) {
				resolved.put(parameter.getName(), parameter.getObjectValue());
			}
		}
		return DashboardEmbedding.builder()
				.name(action.name())
				.dashboardApplicationName(action.dashboardApplication())
				.dashboardName(action.dashboard())
				.unresolvedParameters(unresolved)
				.resolvedParameters(resolved)
				.build();
	}

	@Nullable
	public AppAction createAppAction(@Nullable com.drarara.mdm.runtime.model.logical.AppAction action) {
		// A null action maps to null instead of failing, so callers may pass an absent action
		// straight through.
		if (action == null) {
			return null;
		}
		final String role = action.requiredRole();
		// Types are tested in the order below and the first match wins; an action of none of these
		// types reaches the exception at the end.
		if (action instanceof BrowseBusinessViewAction) {
			final BrowseBusinessViewAction browse = (BrowseBusinessViewAction) action;
			// The view type is mapped by enum constant name, so a logical value with no
			// DataAccessViewType of the same name makes valueOf throw IllegalArgumentException.
			// The prefiltering config is null when the action has nothing to pass on.
			return BrowseAction.builder()
					.name(browse.name())
					.requiredRole(role)
					.boViewName(browse.businessViewName())
					.searchOnOpen(browse.searchOnOpen())
					.viewType(DataAccessViewType.valueOf(browse.viewType().name()))
					.preFilteringConfig(preFilteringConfig(browse))
					.build();
		}
		if (action instanceof com.drarara.mdm.runtime.model.logical.FolderAction) {
			return com.drarara.mdm.dataui.domain.appmodel.action.FolderAction.builder()
					.requiredRole(role)
					.folderPath(((com.drarara.mdm.runtime.model.logical.FolderAction) action).folderPath())
					.build();
		}
		if (action instanceof BrowseEntitiesFolderAppAction) {
			final BrowseEntitiesFolderAppAction browse = (BrowseEntitiesFolderAppAction) action;
			// Opens the folder that createFolders builds for this action, so this path must match
			// the one computed there.
			return com.drarara.mdm.dataui.domain.appmodel.action.FolderAction.builder()
					.requiredRole(role)
					.folderPath(Strings.isNullOrEmpty(browse.parentPath()) ? browse.name() : browse.parentPath() + PATH_SEPARATOR + browse.name())
					.build();
		}
		if (action instanceof UrlAction) {
			final UrlAction url = (UrlAction) action;
			// Editor embeddings refer to the UrlEmbedding that createUrlEmbedding builds under the
			// same action name; other URL actions open the address directly.
			if (url.isEditorEmbedding()) {
				return EmbedUrlAction.builder().requiredRole(role).urlEmbeddingName(url.name()).build();
			}
			// A new browser tab is chosen only when the target's constant name contains "NEW"; a
			// null target gives false.
			return OpenUrlAction.builder()
					.requiredRole(role)
					.url(url.url())
					.openInNewBrowserTab(url.target() != null && url.target().name().contains("NEW"))
					.build();
		}
		if (action instanceof com.drarara.mdm.runtime.model.logical.OpenDashboardAction) {
			// Refers by action name to the embedding that createDashboardEmbedding builds for the
			// same action.
			return com.drarara.mdm.dataui.domain.appmodel.action.OpenDashboardAction.builder()
					.requiredRole(role)
					.dashboardEmbeddingName(action.name())
					.build();
		}
		if (action instanceof CreateDataAppAction) {
			final CreateAction create = ((CreateDataAppAction) action).createAction();
			// Creating several records maps to CREATE_MULTI and creating one maps to
			// CREATE_SINGLE; everything else is shared with imports through authoringAppAction.
			return authoringAppAction(action.name(), role, create,
					create.isCreateMultiple() ? AuthoringType.CREATE_MULTI : AuthoringType.CREATE_SINGLE,
					create.getAuthoredRecordType(), create.getDefaultPublisher(), create.isAllowOtherPublishers());
		}
		if (action instanceof ImportDataAppAction) {
			final ImportAction importAction = ((ImportDataAppAction) action).importAction();
			final AuthoringType type;
			// CREATE_ONLY and UPDATE_ONLY get their own import types; every other mode falls
			// through to plain IMPORT.
			switch (importAction.getImportMode()) {
			case CREATE_ONLY:
				type = AuthoringType.IMPORT_CREATE;
				break;
			case UPDATE_ONLY:
				type = AuthoringType.IMPORT_UPDATE;
				break;
			default:
				type = AuthoringType.IMPORT;
			}
			return authoringAppAction(action.name(), role, importAction, type, importAction.getAuthoredRecordType(),
					importAction.getDefaultPublisher(), importAction.isAllowOtherPublishers());
		}
		if (action instanceof StartWorkflowAction) {
			// Resolves the start event from the workflow's steps and throws when that event does
			// not exist.
			return startWorkflowAppAction((StartWorkflowAction) action);
		}
		// These four actions carry nothing but the required role.
		if (action instanceof com.drarara.mdm.runtime.model.logical.GlobalSearchAction) {
			return GlobalSearchAction.builder().requiredRole(role).build();
		}
		if (action instanceof com.drarara.mdm.runtime.model.logical.MyTasksAction) {
			return MyTasksAction.builder().requiredRole(role).build();
		}
		if (action instanceof com.drarara.mdm.runtime.model.logical.ViewProfileAction) {
			return ViewProfileAction.builder().requiredRole(role).build();
		}
		if (action instanceof com.drarara.mdm.runtime.model.logical.OpenDocumentationAction) {
			return OpenDocumentationAction.builder().requiredRole(role).build();
		}
		// A new logical action type must get a branch above, or building any navigation or folder
		// that contains it throws.
		throw new IllegalArgumentException("Unsupported application action " + action);
	}

	/**
	 * Label, icon and badge come from the same helpers as folder items, so an action looks the
	 * same in the drawer and in a folder; a null icon becomes an empty string.
	 */
	private NavigationItem createNavigationItem(com.drarara.mdm.runtime.model.logical.AppAction action) {
		return NavigationItem.builder()
				.action(createAppAction(action))
				.labelKey(labelKey(action))
				.descriptionKey(msgKeyFactory.createDescriptionMessageKey(action))
				.labelColor(action.labelColor())
				.iconUrl(Strings.nullToEmpty(iconUrl(action)))
				.iconColor(action.iconColor())
				.badgeCounter(badgeCounter(action))
				.build();
	}

	/**
	 * The image prefers the action's own image, then the icon fallback of iconUrl, then an empty
	 * string. Alignment and mode default to "middle-center" and "fit" when the action sets none.
	 */
	private FolderItem createFolderItem(com.drarara.mdm.runtime.model.logical.AppAction action) {
		return FolderItem.builder()
				.primaryTextKey(labelKey(action))
				.secondaryTextKey(msgKeyFactory.createDescriptionMessageKey(action))
				.imageUrl(Strings.nullToEmpty(action.image() == null ? iconUrl(action) : action.image()))
				.imageAlign(action.imageAlign() == null ? "middle-center" : action.imageAlign().toRuntimeEnumString())
				.imageMode(action.imageMode() == null ? "fit" : action.imageMode().toRuntimeEnumString())
				.action(createAppAction(action))
				.requiredRole(action.requiredRole())
				.badgeCounter(badgeCounter(action))
				.build();
	}

	/**
	 * Browse actions take their business object view's label and icon unless they use their own.
	 */
	private MessageKey labelKey(com.drarara.mdm.runtime.model.logical.AppAction action) {
		// For browse actions only the useCustomLabel flag decides; non-browse actions always use
		// their own label key.
		if (action instanceof BrowseBusinessViewAction && !action.useCustomLabel()) {
			return msgKeyFactory.createLabelMessageKey(((BrowseBusinessViewAction) action).businessView());
		}
		return msgKeyFactory.createLabelMessageKey(action);
	}

	@Nullable
	private String iconUrl(com.drarara.mdm.runtime.model.logical.AppAction action) {
		// For a browse action with an empty icon, the icon override is used first, then the view's
		// own icon; an empty icon with override "a.png" gives "a.png". A non-empty icon always
		// wins.
		if (action instanceof BrowseBusinessViewAction && Strings.isNullOrEmpty(action.icon())) {
			final BrowseBusinessViewAction browse = (BrowseBusinessViewAction) action;
			return browse.businessViewIconUrlOverride() != null ? browse.businessViewIconUrlOverride() : browse.businessView().getIconUrl();
		}
		return action.icon();
	}

	@Nullable
	private static BadgeCounter badgeCounter(com.drarara.mdm.runtime.model.logical.AppAction action) {
		// Only browse actions that show a record count get a badge, drawn in the action's
		// background color; null means no badge.
		if (action instanceof BrowseBusinessViewAction && ((BrowseBusinessViewAction) action).recordsCountBadgeVisible()) {
			return BadgeCounter.create(((BrowseBusinessViewAction) action).recordsCountBadgeBackgroundColor());
		}
		return null;
	}

	/**
	 * Browsing with an applied filter, or with an overridden label or icon, carries them to the
	 * browsed view.
	 */
	@Nullable
	private PreFilteringConfig preFilteringConfig(BrowseBusinessViewAction browse) {
		// Returns null only when there is no filter, none of the three label overrides and no icon
		// override.
		if (browse.appliedFilter() == null && !browse.overrideBusinessViewLabel() && !browse.overrideBusinessViewRootLabel()
				&& !browse.overrideBusinessViewRootPluralLabel() && browse.businessViewIconUrlOverride() == null) {
			return null;
		}
		// Without a filter, the search filter name is an empty string. Each label key is set only
		// when its own override flag is on and is null otherwise, and the icon override passes
		// through as is, null included.
		return PreFilteringConfig.builder()
				.builtInSearchFilterName(browse.appliedFilter() == null ? "" : browse.appliedFilter().getName())
				.boViewLabelKey(browse.overrideBusinessViewLabel() ? msgKeyFactory.createBrowseActionBoViewLabelOverrideMessageKey(browse) : null)
				.boViewIconUrl(browse.businessViewIconUrlOverride())
				.boViewRootLabelKey(browse.overrideBusinessViewRootLabel()
						? msgKeyFactory.createBrowseActionBoViewRootDataLabelOverrideKey(browse) : null)
				.boViewRootPluralLabelKey(browse.overrideBusinessViewRootPluralLabel()
						? msgKeyFactory.createBrowseActionBoViewRootDataPluralLabelOverrideKey(browse) : null)
				.build();
	}

	/**
	 * An action bound to a legacy workflow starts it; any other one opens the stepper as direct
	 * authoring.
	 */
	private AppAction authoringAppAction(String name, @Nullable String role, AuthoringAction authoringAction, AuthoringType type,
			AuthoringAction.AuthoredRecordType logicalRecordType, @Nullable String defaultPublisher, boolean allowOtherPublishers) {
		// A bound workflow takes precedence over the stepper: such actions start the legacy
		// workflow named after it and carry no record type or publisher settings.
		if (authoringAction.getWorkflow() != null) {
			return LegacyWorkflowAppAction.builder()
					.name(name)
					.requiredRole(role)
					.authoringType(type)
					.workflowName(LegacyWorkflowName.valueOf(authoringAction.getWorkflow().getName()))
					.build();
		}
		// The record type is carried over by its constant name.
		final AuthoredRecordType recordType = AuthoredRecordType.valueOf(logicalRecordType.name());
		// Master settings exist only for MASTER records, with an absent default publisher when
		// none is given. getStepper() is dereferenced here, so an action with neither a workflow
		// nor a stepper throws NullPointerException.
		return DirectAuthoringAppAction.builder()
				.name(name)
				.requiredRole(role)
				.authoringType(type)
				.authoredRecordType(recordType)
				.masterAuthoringConfig(recordType == AuthoredRecordType.MASTER
						? Optional.of(MasterAuthoringConfig.create(Optional.ofNullable(defaultPublisher), allowOtherPublishers))
						: Optional.empty())
				.directAuthoringDefinitionName(authoringAction.getStepper().getName())
				.waitDialogEnabled(authoringAction.isWaitDialogEnabled())
				.build();
	}

	private AppAction startWorkflowAppAction(StartWorkflowAction action) {
		// The start event is the first step that is a WorkflowStartEvent with the action's start
		// event name; if none matches, an IllegalArgumentException names both the event and the
		// workflow.
		final WorkflowStartEvent startEvent = logicalModel.getWorkflow(action.workflowName()).getSteps().stream()
				.filter(step -> step instanceof WorkflowStartEvent && step.getName().equals(action.startEventName()))
				.map(WorkflowStartEvent.class::cast)
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("StartEvent " + action.startEventName() + " not found in workflow "
						+ action.workflowName()));
		// Defaults for start events without a manual startup context: a no-argument parameter
		// definition and no wait dialog.
		StartupParamsDefinition params = new StartupParamsDefinition();
		boolean showWaitDialog = false;
		if (startEvent.getStartupContextDefinition() instanceof ManualStartupContextDefinition) {
			final ManualStartupContextDefinition manual = (ManualStartupContextDefinition) startEvent.getStartupContextDefinition();
			final com.drarara.mdm.runtime.model.logical.workflow.StartupParamsDefinition logical = manual.getStartupParamsDefinition();
			// Copies each logical startup parameter flag and limit into the app model's own type.
			// The arguments are positional, so their order must follow that constructor.
			params = new StartupParamsDefinition(logical.getDescriptionParamSupported(), logical.getCommentParamSupported(),
					logical.getCommentParamRequired(), logical.getPriorityParamSupported(), logical.getDueDateParamSupported(),
					logical.getDueDateParamRequired(), logical.getAttachmentParamSupported(), logical.getAttachmentParamRequired(),
					logical.getAttachmentParamMimeTypes(), logical.getAttachmentParamMaxFileSize(), logical.getAttachmentParamMaxFileCount(),
					logical.getNextTaskAssigneeParamSupported(), logical.getNextTaskAssigneeParamRequired());
			showWaitDialog = manual.getShowWaitDialog();
		}
		// The description key and the default priority are set only when their parameter is
		// supported and are null otherwise. The dialog title reuses the action's label key, the
		// same key the description uses.
		return StartWorkflowAppAction.builder()
				.name(action.name())
				.requiredRole(action.requiredRole())
				.workflowName(action.workflowName())
				.workflowDescriptionKey(params.getDescriptionParamSupported() ? msgKeyFactory.createLabelMessageKey(action) : null)
				.workflowPriority(params.getPriorityParamSupported() ? startEvent.getDefaultPriority() : null)
				.startEventName(action.startEventName())
				.dialogTitleKey(msgKeyFactory.createLabelMessageKey(action))
				.dialogParams(params)
				.showWaitDialog(showWaitDialog)
				.build();
	}
}

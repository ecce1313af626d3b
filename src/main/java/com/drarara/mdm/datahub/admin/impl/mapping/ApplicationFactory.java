/*
 * Adds runtime applications to a model under construction, one for each source application that is
 * not disabled. buildAndMutate copies each application's settings, then builds its action tree
 * from the flat source action list by recursing from the root folder through buildFolderAction.
 * Navigation groups and the global search are built after that tree, because they look actions,
 * entities and business views up in it and in the model. Entities, action sets, business views,
 * workflows and model diagrams must already be in the model, since every lookup goes through it.
 * All translations go into the model's shared label provider.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.admin.model.AbstractAppAction;
import com.drarara.mdm.datahub.admin.model.AbstractEntityAction;
import com.drarara.mdm.datahub.admin.model.ActionDashboardParameter;
import com.drarara.mdm.datahub.admin.model.Application;
import com.drarara.mdm.datahub.admin.model.BusinessEntitySearchTypeConfig;
import com.drarara.mdm.datahub.admin.model.BusinessObjectView;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DocumentationConfigDiagram;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.FolderNavigationGroup;
import com.drarara.mdm.datahub.admin.model.GlobalSearchBoView;
import com.drarara.mdm.datahub.admin.model.GlobalSearchConfig;
import com.drarara.mdm.datahub.admin.model.NavigationConfig;
import com.drarara.mdm.datahub.admin.model.NavigationGroup;
import com.drarara.mdm.datahub.admin.model.NavigationItem;
import com.drarara.mdm.datahub.admin.model.Visibility;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.BrowseEntitiesFolderAppAction;
import com.drarara.mdm.runtime.model.logical.DashboardParameter;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.DefaultNavigationGroup;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.ImageAlign;
import com.drarara.mdm.runtime.model.logical.ImageMode;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.GlobalSearchConfigImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.workflow.ManualStartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.StartupContextDefinition;
import com.drarara.mdm.runtime.model.logical.workflow.Step;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.drarara.mdm.runtime.model.logical.workflow.WorkflowStartEvent;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model's applications that are not disabled, by name: their settings, documentation, folder
 * of actions, navigation groups and global search. The data hub model keeps an application's
 * actions in one flat list, each action naming its parent folder; the root folder has none.
 */
final class ApplicationFactory {

    /**
     * Used only to report start-workflow actions that are dropped because their workflow or start
     * event is missing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationFactory.class);

    /**
     * May be null: the constructor does not check it, and buildOpenDashboardAction checks it only
     * when an application has an open-dashboard action.
     */
    private final DashboardDomainService dashboardDomainService;

    ApplicationFactory(DashboardDomainService dashboardDomainService) {
        this.dashboardDomainService = dashboardDomainService;
    }

    /**
     * Mutates the model in place and returns nothing. Any failed lookup throws and stops the build
     * partway, so applications added before it stay in the model.
     */
    void buildAndMutate(ModelImpl model, DataHubModel source) {
        // Disabled applications are skipped before anything is built. The rest are added in the
        // order of Comparators.SORT_BY_LOCAL_NAME, and each takes the visible flag only when its
        // visibility is exactly VISIBLE.
        final List<Application> applications = source.getApplications().stream()
                .filter(application -> Visibility.DISABLED != application.getVisibility())
                .sorted(Comparators.SORT_BY_LOCAL_NAME)
                .toList();
        for (final Application application : applications) {
            // A missing sort strategy defaults to LABEL. Otherwise the source constant is matched
            // to the runtime enum by its text, and valueOf throws IllegalArgumentException when no
            // runtime constant has that name.
            final ApplicationSortStrategy sortStrategy = application.getSortStrategy() == null ? ApplicationSortStrategy.LABEL
                    : ApplicationSortStrategy.valueOf(application.getSortStrategy().toString());
            // Source and runtime scopes are matched by constant name, so both enums must declare
            // the same names.
            final DashboardScope dashboardScope = DashboardScope.valueOf(application.getDashboardScope().name());
            final ApplicationImpl applicationImpl = model.addApplication(application.getName(), sortStrategy, dashboardScope,
                    Visibility.VISIBLE == application.getVisibility());

            // The display settings below are copied over as they are, with no defaults applied, so
            // null values stay null.
            applicationImpl.setApplicationTitle(application.getApplicationTitle());
            applicationImpl.setApplicationTitlecolor(application.getTitleColor());
            applicationImpl.setAvatarImageUrl(application.getAvatarImageUrl());
            applicationImpl.setCoverImageUrl(application.getCoverImageUrl());
            applicationImpl.setLogoUrl(application.getLogoUrl());
            applicationImpl.setFavIcon(application.getFavIcon());
            applicationImpl.setEntitiesListEnabled(application.isEntitiesListEnabled());
            applicationImpl.setActivitiesSectionEnabled(application.isActivitiesSectionEnabled());
            applicationImpl.setHomeSectionEnabled(application.isHomeSectionEnabled());
            applicationImpl.setRequiredRoleName(application.getRequiredRoleName());
            applicationImpl.setEntitiesListRequiredRoleName(application.getEntitiesListRequiredRoleName());

            // Each optional section comes as a pair: an enabled flag and the role name that the
            // section requires.
            applicationImpl.setCertificationQueueEnabled(application.isCertificationQueueEnabled());
            applicationImpl.setCertificationQueueRoleName(application.getCertificationQueueRequiredRoleName());
            applicationImpl.setDashboardEnabled(application.isDashboardEnabled());
            applicationImpl.setDashboardRequiredRoleName(application.getDashboardRequiredRoleName());
            applicationImpl.setLineageEnabled(application.isLineageEnabled());
            applicationImpl.setLineageRequiredRoleName(application.getLineageRequiredRoleName());
            applicationImpl.setErrorsNavigationEnabled(application.isErrorsNavigationEnabled());
            applicationImpl.setErrorsNavigationRoleName(application.getErrorsNavigationRequiredRoleName());

            // The title bar has one colour and one contrast colour for each of its three states:
            // default, error and authoring.
            applicationImpl.setTitleBarDefaultColor(application.getTitleBarDefaultColor());
            applicationImpl.setTitleBarDefaultContrastColor(application.getTitleBarDefaultContrastColor());
            applicationImpl.setTitleBarErrorColor(application.getTitleBarErrorColor());
            applicationImpl.setTitleBarErrorContrastColor(application.getTitleBarErrorContrastColor());
            applicationImpl.setTitleBarAuthoringColor(application.getTitleBarAuthoringColor());
            applicationImpl.setTitleBarAuthoringContrastColor(application.getTitleBarAuthoringContrastColor());

            applicationImpl.setTitleNavBarDefaultColor(application.getTitleNavBarDefaultColor());
            applicationImpl.setTitleNavBarDefaultContrastColor(application.getTitleNavBarDefaultContrastColor());
            applicationImpl.setTitleNavBarErrorColor(application.getTitleNavBarErrorColor());
            applicationImpl.setTitleNavBarErrorContrastColor(application.getTitleNavBarErrorContrastColor());
            applicationImpl.setTitleNavBarAuthoringColor(application.getTitleNavBarAuthoringColor());
            applicationImpl.setTitleNavBarAuthoringContrastColor(application.getTitleNavBarAuthoringContrastColor());

            // The theme colours are copied directly.
            applicationImpl.setPrimaryColor(application.getPrimaryColor());
            applicationImpl.setSecondaryColor(application.getSecondaryColor());
            applicationImpl.setErrorColor(application.getErrorColor());

            // The model diagrams are built before the applications (see LogicalModelFactory).
            applicationImpl.setDocumentationConfig(buildDocumentationConfig(model, application));

            // Translations are registered against the runtime application under three keys. The
            // key order does not matter, because each key names a separate property.
            Translator.setTranslations(model.getLabelProvider(), applicationImpl, application, "Label", "Description", "ApplicationTitle");

            // The root folder is the first FolderAction without a parent folder, in source list
            // order. An application without one fails the whole build with IllegalStateException.
            final com.drarara.mdm.datahub.admin.model.FolderAction sourceRootFolder = application.getAbstractAppActions().stream()
                    .filter(com.drarara.mdm.datahub.admin.model.FolderAction.class::isInstance)
                    .map(com.drarara.mdm.datahub.admin.model.FolderAction.class::cast)
                    .filter(folder -> folder.getParentFolder() == null)
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("Missing root folder for: " + application.getName()));
            // Builds the entire folder tree depth first. Every action receives the application's
            // unique name, so each one records which application it belongs to.
            final FolderAction rootFolderAction = buildFolderAction(model, source, application, applicationImpl.getUniqueName(), sourceRootFolder);
            // Only the name of the default action is passed here. The action itself is looked up
            // by initApplicationActions.
            applicationImpl.initApplicationActions(rootFolderAction, application.getDefaultAction().getName());
            // The index covers the root and every nested action. Guava's uniqueIndex throws
            // IllegalArgumentException when two actions share a name. Dropped start-workflow
            // actions are not in the index, so navigation items that point to them are filtered
            // out later.
            applicationImpl.setNavigationGroups(buildNavigationGroups(application, application.getNavigationConfig(),
                    Maps.uniqueIndex(rootFolderAction.actionWithAllContainedActions(), AppAction::name), model.getLabelProvider()));

            // The two display options come from the source config. The business views are added to
            // it one at a time below.
            final GlobalSearchConfig sourceGlobalSearchConfig = application.getGlobalSearchConfig();
            final GlobalSearchConfigImpl globalSearchConfig = new GlobalSearchConfigImpl(sourceGlobalSearchConfig.isDisplaySearchForDropdown(),
                    sourceGlobalSearchConfig.isSortBoViewsAlphabetically());
            // The global-search business views are processed by ascending position. sortedCopy
            // returns a new list and leaves the source list as it was.
            for (final GlobalSearchBoView sourceBoView : Ordering.natural().onResultOf(GlobalSearchBoView::getPosition)
                    .sortedCopy(sourceGlobalSearchConfig.getGlobalSearchBoViews())) {
                final IBusinessObjectView boView = findBoView(model, source, sourceBoView.getBusinessObjectView());
                final BusinessEntitySearchTypeConfig sourceSearchType = sourceBoView.getSearchTypeConfig();
                ISearchParameter searchParameter = null;
                // Picks the first search type config of the view's root entity that matches the
                // source search type. Iterables.find throws NoSuchElementException when none
                // matches.
                final ISearchTypeConfig searchType = Iterables.find(boView.getRootBOViewEntity().getSearchTypeConfigs(),
                        config -> matchesSearchTypeConfig(sourceSearchType, config));
                // Only a custom search carries a search parameter. For the built-in search types
                // the parameter stays null.
                if (searchType.isCustomSearch()) {
                    // The parameter is looked up inside the named custom form by its name. A name
                    // that does not exist in the form throws NoSuchElementException.
                    final ISearchForm searchForm = boView.getRootBOViewEntity().getEntity()
                            .getSearchForm(sourceSearchType.getSearchTypeConfig().getCustomForm().getName());
                    searchParameter = Iterables.find(searchForm.getSearchParameters(),
                            parameter -> parameter.getName().equals(sourceBoView.getSearchParameter().getName()));
                }
                // The view type is matched from the source enum to the runtime enum by constant
                // name.
                final IGlobalSearchBoView globalSearchBoView = globalSearchConfig.addGlobalSearchBoView(sourceBoView.getName(),
                        sourceBoView.getPosition(), boView, BrowseBusinessViewAction.ViewType.valueOf(sourceBoView.getViewType().name()),
                        searchType, searchParameter, sourceBoView.getMaxResults());
                Translator.setTranslations(model.getLabelProvider(), globalSearchBoView, sourceBoView, "Label");
            }
            // Set once all the business views have been added to the config.
            applicationImpl.setGlobalSearchConfig(globalSearchConfig);

            applicationImpl.setHistoryBrowsingEnabled(application.isHistoryBrowsingEnabled());
            applicationImpl.setHistoryBrowsingRequiredRole(application.getHistoryBrowsingRequiredRole());
        }
    }

    /**
     * The diagrams in their positions, each the model diagram of that name; a null documentation
     * is empty.
     */
    private static DocumentationConfig buildDocumentationConfig(ModelImpl model, Application application) {
        // Diagrams are taken by ascending position, so source positions 2 then 1 come out as the
        // diagram at 1, then the one at 2. Each one is found by a linear scan of the model's
        // diagrams by name. A name that is not found throws IllegalStateException, so the diagrams
        // must be built before this method runs.
        final ImmutableList<IModelDiagram> modelDiagrams = application.getDocumentationConfig()
                .getDocumentationConfigDiagrams()
                .stream()
                .sorted(Comparator.comparingInt(DocumentationConfigDiagram::getPosition))
                .map(diagramRef -> (IModelDiagram) model.getModelDiagrams().stream()
                        .filter(diagram -> diagramRef.getModelDiagram().getName().equals(diagram.getName()))
                        .findFirst().orElseThrow(() -> new IllegalStateException(
                                "Diagram " + diagramRef.getModelDiagram().getName() + " not found in model under construction")))
                .collect(GuavaCollectors.toImmutableList());
        // The config is keyed by the application's name, and a null documentation text becomes an
        // empty string.
        final DocumentationConfig config = DocumentationConfig.builder(application.getName())
                .documentation(StringUtils.nullToEmpty(application.getDocumentationConfig().getDocumentation()))
                .modelDiagrams(modelDiagrams)
                .build();
        // The documentation text is translated under the "Documentation" key, against the runtime
        // config.
        Translator.setTranslations(model.getLabelProvider(), config, application.getDocumentationConfig(), "Documentation");
        return config;
    }

    /**
     * Builds the groups in ascending position order and returns them as an immutable list. Any
     * group type other than a folder group or a default group throws.
     */
    private static ImmutableList<AbstractNavigationGroup> buildNavigationGroups(Application application, NavigationConfig navigationConfig,
            ImmutableMap<String, AppAction> actionsByName, DefaultLabelProviderImpl labelProvider) {
        return FluentIterable.from(Ordering.natural()
                        .onResultOf(com.drarara.mdm.datahub.admin.model.AbstractNavigationGroup::getPosition)
                        .immutableSortedCopy(navigationConfig.getNavigationGroups()))
                .transform(group -> buildNavigationGroup(application, actionsByName, labelProvider, group))
                .toList();
    }

    private static AbstractNavigationGroup buildNavigationGroup(Application application, ImmutableMap<String, AppAction> actionsByName,
            DefaultLabelProviderImpl labelProvider, com.drarara.mdm.datahub.admin.model.AbstractNavigationGroup group) {
        // A folder group points to an action in the already-built tree, found by its folder's name
        // and cast to FolderAction. Labels are translated only in the default-group branch below.
        if (group instanceof FolderNavigationGroup) {
            return com.drarara.mdm.runtime.model.logical.FolderNavigationGroup.builder()
                    .name(group.getName())
                    .labelVisible(group.isLabelVisible())
                    .dividerVisible(group.isDividerVisible())
                    .folderAction((FolderAction) actionsByName.get(((FolderNavigationGroup) group).getUnderlyingFolder().getName()))
                    .build();
        } else if (group instanceof NavigationGroup) {
            // Items are sorted by position and then resolved by action name. Names missing from
            // the index are filtered out instead of failing. For example, items at positions 1, 2
            // and 3, where item 2 names a dropped workflow action, give a group of two items.
            final ImmutableList<AppAction> items = FluentIterable.from(Ordering.natural().onResultOf(NavigationItem::getPosition)
                            .immutableSortedCopy(((NavigationGroup) group).getNavigationItems()))
                    .transform(item -> actionsByName.get(item.getAppAction().getName()))
                    .filter(Objects::nonNull)
                    .toList();
            // The unique name is qualified with the application name: application "Sales" and
            // group "Main" give "Sales.Main".
            final DefaultNavigationGroup navigationGroup = DefaultNavigationGroup.builder()
                    .name(group.getName())
                    .uniqueName(application.getName() + "." + group.getName())
                    .labelVisible(group.isLabelVisible())
                    .dividerVisible(group.isDividerVisible())
                    .items(items)
                    .build();
            Translator.setTranslations(labelProvider, navigationGroup, group, "Label");
            return navigationGroup;
        } else {
            throw new IllegalArgumentException("Unexpected nav group " + group);
        }
    }

    /**
     * The folder with its child actions (the application's actions whose parent it is), built
     * first, in their positions.
     */
    private FolderAction buildFolderAction(ModelImpl model, DataHubModel source, Application application, String applicationUniqueName,
            com.drarara.mdm.datahub.admin.model.FolderAction sourceFolder) {
        // All actions in the tree write their translations into this one shared provider.
        final DefaultLabelProviderImpl labelProvider = model.getLabelProvider();
        final ImmutableList.Builder<AppAction> childActions = new ImmutableList.Builder<>();
        // The children of a folder are the application actions whose parent equals this folder,
        // sorted by position in the folder. The whole flat list is scanned for every folder, so
        // the cost grows with folders times actions. For example, children at positions 3, 1 and 2
        // are built in the order 1, 2, 3.
        final List<AbstractAppAction> sourceChildActions = Ordering.natural().onResultOf(AbstractAppAction::getPosInFolder)
                .sortedCopy(application.getAbstractAppActions().stream().filter(action -> sourceFolder.equals(action.getParentFolder())).toList());
        for (final AbstractAppAction sourceAction : sourceChildActions) {
            final AppAction action;
            // A nested folder is built completely, including its own children, before the loop
            // moves on to the next sibling.
            if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.FolderAction) {
                action = buildFolderAction(model, source, application, applicationUniqueName, (com.drarara.mdm.datahub.admin.model.FolderAction) sourceAction);
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.BrowseBusinessViewAction) {
                // The business view is resolved through the source entity that defines it. Its
                // override labels are translated inside the helper.
                action = buildBrowseBusinessViewAction(model, source, applicationUniqueName, (com.drarara.mdm.datahub.admin.model.BrowseBusinessViewAction) sourceAction);
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.GlobalSearchAction) {
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.GlobalSearchAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.MyTasksAction) {
                final com.drarara.mdm.datahub.admin.model.MyTasksAction myTasksAction = (com.drarara.mdm.datahub.admin.model.MyTasksAction) sourceAction;
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.MyTasksAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .tasksCountBadgeVisible(myTasksAction.isBadgeVisible())
                        .tasksCountBadgeBackgroundColor(myTasksAction.getBadgeBackgroundColor())
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.UrlAction) {
                final com.drarara.mdm.datahub.admin.model.UrlAction urlAction = (com.drarara.mdm.datahub.admin.model.UrlAction) sourceAction;
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.UrlAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .url(urlAction.getUrl())
                        .target(com.drarara.mdm.runtime.model.logical.UrlAction.UrlActionTarget.valueOf(urlAction.getTarget().name()))
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.ViewProfileAction) {
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.ViewProfileAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.ImportDataAppAction) {
                // The import action is resolved in the runtime action set that holds the source
                // action, by the action's name, and then cast to ImportAction.
                final AbstractEntityAction sourceEntityAction = ((com.drarara.mdm.datahub.admin.model.ImportDataAppAction) sourceAction).getImportAction();
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.ImportDataAppAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .importAction((com.drarara.mdm.runtime.model.logical.ImportAction) findActionSet(model, source, sourceEntityAction)
                                .getEntityAction(sourceEntityAction.getName()))
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.CreateDataAppAction) {
                // The same lookup as for import actions, with the result cast to CreateAction.
                final AbstractEntityAction sourceEntityAction = ((com.drarara.mdm.datahub.admin.model.CreateDataAppAction) sourceAction).getCreateAction();
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.CreateDataAppAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .createAction((com.drarara.mdm.runtime.model.logical.CreateAction) findActionSet(model, source, sourceEntityAction)
                                .getEntityAction(sourceEntityAction.getName()))
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.BrowseEntitiesFolderAction) {
                // The action's parent is this folder and is never null at this point, so the path
                // goes up to the root.
                action = withSharedProperties(BrowseEntitiesFolderAppAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .parentPath(folderPath(sourceAction.getParentFolder()))
                        .lineageEnabled(((com.drarara.mdm.datahub.admin.model.BrowseEntitiesFolderAction) sourceAction).isLineageEnabled())
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.OpenDashboardAction) {
                // Throws IllegalStateException when the factory was created without a dashboard
                // domain service.
                action = buildOpenDashboardAction(applicationUniqueName, (com.drarara.mdm.datahub.admin.model.OpenDashboardAction) sourceAction);
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.OpenDocumentationAction) {
                action = withSharedProperties(com.drarara.mdm.runtime.model.logical.OpenDocumentationAction.builder(), sourceAction)
                        .applicationName(applicationUniqueName)
                        .build();
            } else if (sourceAction instanceof com.drarara.mdm.datahub.admin.model.StartWorkflowAction) {
                // Dropped when the workflow or its start event is not in the model.
                action = buildStartWorkflowAction(model, applicationUniqueName, (com.drarara.mdm.datahub.admin.model.StartWorkflowAction) sourceAction);
            } else {
                // An action subtype that is not handled here fails the whole build.
                throw new IllegalArgumentException("Unhandled action type: " + sourceAction);
            }
            // The action is null only when a start-workflow action is dropped. Dropped actions are
            // left out of the folder.
            if (action != null) {
                // Folders register their own translations when they are built (see the end of this
                // method), so they are skipped here to avoid translating them twice. Other actions
                // get labels and descriptions only when they use a custom label.
                if (!(action instanceof FolderAction) && action.useCustomLabel()) {
                    Translator.setTranslations(labelProvider, action, sourceAction, "Label", "Description");
                }
                childActions.add(action);
            }
        }
        // The folder is built after its children so it can take the completed child list. Shared
        // properties give it its name, icon, image and role.
        final FolderAction folderAction = withSharedProperties(FolderAction.builder(), sourceFolder)
                .applicationName(applicationUniqueName)
                .folderPath(folderPath(sourceFolder))
                .childActions(childActions.build())
                .build();
        // Folders are always translated, whatever their custom-label flag says.
        Translator.setTranslations(labelProvider, folderAction, sourceFolder, "Label", "Description");
        return folderAction;
    }

    /**
     * The names of the folder's ancestors and its own, from the root, separated by slashes.
     */
    private static String folderPath(com.drarara.mdm.datahub.admin.model.FolderAction folder) {
        // Recurses once per level of nesting: a root "Root" with child "Data" and grandchild
        // "Sales" gives "Root/Data/Sales".
        return folder.getParentFolder() == null ? folder.getName() : folderPath(folder.getParentFolder()) + "/" + folder.getName();
    }

    private static BrowseBusinessViewAction buildBrowseBusinessViewAction(ModelImpl model, DataHubModel source, String applicationUniqueName,
            com.drarara.mdm.datahub.admin.model.BrowseBusinessViewAction sourceAction) {
        // Throws IllegalArgumentException when no source entity lists this business view.
        final IBusinessObjectView boView = findBoView(model, source, sourceAction.getBusinessObjectView());
        // Each override flag is true exactly when the override text is present. The text itself is
        // registered as a translation after the action is built.
        final BrowseBusinessViewAction action = withSharedProperties(BrowseBusinessViewAction.builder(), sourceAction)
                .applicationName(applicationUniqueName)
                .businessView(boView)
                .viewType(BrowseBusinessViewAction.ViewType.valueOf(sourceAction.getViewType().name()))
                .searchOnOpen(sourceAction.isUseSearchOnOpen())
                .appliedFilter(sourceAction.getAppliedFilter() == null ? null
                        : boView.getRootBOViewEntity().getBuiltInFilter(sourceAction.getAppliedFilter().getName()))
                .businessViewIconUrlOverride(sourceAction.getBusinessViewIconOverride())
                .overrideBusinessViewLabel(sourceAction.getBusinessViewLabelOverride() != null)
                .overrideBusinessViewRootLabel(sourceAction.getBusinessViewRootLabelOverride() != null)
                .overrideBusinessViewRootPluralLabel(sourceAction.getBusinessViewRootPluralLabelOverride() != null)
                .recordsCountBadgeVisible(sourceAction.isNbRecordsBadgeVisible())
                .recordsCountBadgeBackgroundColor(sourceAction.getNbRecordsBadgeBackgroundColor())
                .build();
        // Each override is translated under its own key, and only when present, matching the flags
        // set on the builder.
        if (sourceAction.getBusinessViewLabelOverride() != null) {
            Translator.setTranslations(model.getLabelProvider(), action, sourceAction, "BusinessViewLabelOverride");
        }
        if (sourceAction.getBusinessViewRootLabelOverride() != null) {
            Translator.setTranslations(model.getLabelProvider(), action, sourceAction, "BusinessViewRootLabelOverride");
        }
        if (sourceAction.getBusinessViewRootPluralLabelOverride() != null) {
            Translator.setTranslations(model.getLabelProvider(), action, sourceAction, "BusinessViewRootPluralLabelOverride");
        }
        return action;
    }

    /**
     * The parameters take the data types that the dashboard domain gives them.
     */
    private com.drarara.mdm.runtime.model.logical.OpenDashboardAction buildOpenDashboardAction(String applicationUniqueName,
            com.drarara.mdm.datahub.admin.model.OpenDashboardAction sourceAction) {
        // This check runs on first use, not in the constructor, so a factory without the service
        // still works for applications that have no dashboard actions.
        Preconditions.checkState(this.dashboardDomainService != null, "No dashboardDomainService has been provided");
        final ImmutableSet.Builder<DashboardParameter> parameters = ImmutableSet.builder();
        // The data type of each parameter comes from the dashboard domain, is read by its enum
        // name, and is mapped to LogicalDataType by that name. The value interpreter is mapped by
        // name in the same way.
        for (final ActionDashboardParameter parameter : sourceAction.getParameters()) {
            final String dataType = this.dashboardDomainService.getDashboardParameterValueDataType(sourceAction.getDashboardApplication(),
                    sourceAction.getDashboard(), parameter.getName()).name();
            parameters.add(DashboardParameter.create(parameter.getName(), parameter.getValue(),
                    PropertyValueInterpreter.valueOf(parameter.getValueInterpreter().name()), LogicalDataType.valueOf(dataType)));
        }
        // The parameters are collected in a set, so equal parameters appear only once.
        return withSharedProperties(com.drarara.mdm.runtime.model.logical.OpenDashboardAction.builder(), sourceAction)
                .applicationName(applicationUniqueName)
                .dashboardApplication(sourceAction.getDashboardApplication())
                .dashboard(sourceAction.getDashboard())
                .parameters(parameters.build())
                .build();
    }

    /**
     * Null, logged at debug level, when the workflow or its start event is not in the model. The
     * action takes the required role of the start event's manual startup.
     */
    private static com.drarara.mdm.runtime.model.logical.StartWorkflowAction buildStartWorkflowAction(ModelImpl model, String applicationUniqueName,
            com.drarara.mdm.datahub.admin.model.StartWorkflowAction sourceAction) {
        final String workflowName = sourceAction.getWorkflow().getName();
        final String startEventName = sourceAction.getStartEvent().getName();
        // A missing workflow drops the action with a debug log instead of failing the build.
        final Workflow workflow = model.getWorkflow(workflowName);
        if (workflow == null) {
            LOGGER.debug("Workflow '{}' not found", workflowName);
            return null;
        }
        // The step must have the requested name and also be a WorkflowStartEvent. A step that has
        // the name but is of another kind does not match.
        final Optional<Step> startEventStep = workflow.getSteps().stream()
                .filter(step -> startEventName.equals(step.getName()) && step instanceof WorkflowStartEvent)
                .findFirst();
        if (startEventStep.isEmpty()) {
            LOGGER.debug("StartEvent '{}' not found in Workflow '{}'", startEventName, workflowName);
            return null;
        }
        final StartupContextDefinition startupContextDefinition = ((WorkflowStartEvent) startEventStep.get()).getStartupContextDefinition();
        // Unlike a missing workflow or start event, a start event that is not started manually
        // fails the build with IllegalArgumentException.
        if (!(startupContextDefinition instanceof ManualStartupContextDefinition)) {
            throw new IllegalArgumentException("Invalid StartupContextDefinition for start workflow action '" + sourceAction.getName() + "\"");
        }
        // withSharedProperties sets the source's required role first. The requiredRole call that
        // follows replaces it with the manual startup's initiator role, and the name is set again
        // with the same value.
        return withSharedProperties(com.drarara.mdm.runtime.model.logical.StartWorkflowAction.builder(), sourceAction)
                .requiredRole(((ManualStartupContextDefinition) startupContextDefinition).getInitiatorRequiredRole())
                .name(sourceAction.getName())
                .workflowName(workflowName)
                .startEventName(startEventName)
                .applicationName(applicationUniqueName)
                .build();
    }

    /**
     * The self-typed builder parameter lets the shared setters return the concrete builder, so
     * callers can chain the setters specific to their subtype. Image align and image mode are
     * mapped to the runtime enums by constant name.
     */
    private static <B extends AppAction.AppActionBuilder<B, A>, A extends AppAction> B withSharedProperties(B builder,
            AbstractAppAction sourceAction) {
        return builder.name(sourceAction.getName())
                .icon(sourceAction.getIcon())
                .iconColor(sourceAction.getIconColor())
                .image(sourceAction.getImage())
                .imageAlign(ImageAlign.valueOf(sourceAction.getImageAlign().name()))
                .imageMode(ImageMode.valueOf(sourceAction.getImageMode().name()))
                .labelColor(sourceAction.getLabelColor())
                .useCustomLabel(sourceAction.isUseCustomLabel())
                .requiredRole(sourceAction.getRequiredRole());
    }

    /**
     * The runtime action set of the entity whose action set holds the action.
     */
    private static ActionSet findActionSet(ModelImpl model, DataHubModel source, AbstractEntityAction sourceAction) {
        // The search is linear over all entities and their action sets, and the first action set
        // containing the action wins. The runtime entity and action set are then fetched by the
        // source names, so the runtime names must match the source names.
        for (final Entity entity : source.getEntities()) {
            for (final com.drarara.mdm.datahub.admin.model.ActionSet actionSet : entity.getActionSets()) {
                if (actionSet.getActions().contains(sourceAction)) {
                    return model.getEntity(entity.getName()).getActionSet(actionSet.getName());
                }
            }
        }
        // Reached only when no action set of any entity contains the action.
        throw new IllegalArgumentException("Lookup error: no action set defines the action " + sourceAction);
    }

    /**
     * The runtime business view of the entity that defines it.
     */
    private static IBusinessObjectView findBoView(ModelImpl model, DataHubModel source, BusinessObjectView sourceBoView) {
        // The first source entity whose business views contain the view is used. Its runtime
        // counterpart is found by entity name, and the view by its own name.
        final IEntity entity = source.getEntities().stream()
                .filter(e -> e.getBusinessObjectViews().contains(sourceBoView))
                .findFirst()
                .map(e -> model.getEntity(e.getName()))
                .orElseThrow(() -> new IllegalArgumentException("Lookup error: no entity defines the business view " + sourceBoView));
        return entity.getBOView(sourceBoView.getName());
    }

    /**
     * Each built-in source search type matches the runtime config that has the corresponding
     * built-in flag set. A custom form also needs the runtime form's name to equal the source
     * form's name.
     */
    private static boolean matchesSearchTypeConfig(BusinessEntitySearchTypeConfig sourceConfig, ISearchTypeConfig config) {
        switch (sourceConfig.getSearchTypeConfig().getSearchType()) {
        case BY_FORM:
            return config.isBuiltInByFormSearch();
        case ADVANCED:
            return config.isBuiltInAdvancedSearch();
        case TEXT:
            return config.isBuiltInTextSearch();
        case SEMQL:
            return config.isBuiltInSemQLSearch();
        case CUSTOM_FORM:
            return config.isCustomSearch()
                    && config.getSearchForm().getName().equals(sourceConfig.getSearchTypeConfig().getCustomForm().getName());
        default:
            // A source search type that has no case above throws IllegalArgumentException.
            throw new IllegalArgumentException("Unsupported search type " + sourceConfig.getSearchTypeConfig().getSearchType());
        }
    }
}

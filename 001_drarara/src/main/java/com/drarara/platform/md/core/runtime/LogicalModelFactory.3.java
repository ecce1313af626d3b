package com.drarara.platform.md.core.runtime;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;
import com.drarara.mdm.runtime.model.logical.FieldDisplayDescriptor;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchBoView;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.ISearchParameter;
import com.drarara.mdm.runtime.model.logical.ISearchTypeConfig;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityShapeImpl;
import com.drarara.mdm.runtime.model.logical.impl.GlobalSearchConfigImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelDiagramImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelVariableImpl;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BusinessEntitySearchTypeConfig;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.LovDisplayMode;
import com.drarara.platform.md.domain.model.LovSortMode;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.md.domain.model.Visibility;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class LogicalModelFactory {


    /**
     * Maps the design-time mode to the runtime mode with the same constant name. Null maps to
     * null. A name without a runtime counterpart throws IllegalArgumentException.
     */
    private FieldDisplayDescriptor.LovDisplayMode translateLovDisplayMode(LovDisplayMode lovDisplayMode) {
        if (lovDisplayMode == null) {
            return null;
        }

        return FieldDisplayDescriptor.LovDisplayMode.valueOf((FieldDisplayDescriptor.LovDisplayMode.class), lovDisplayMode.name());
    }

    /**
     * Same name-based mapping as translateLovDisplayMode. Null maps to null, and an unmatched name
     * throws IllegalArgumentException.
     */
    private FieldDisplayDescriptor.LovSortMode translateLovSortMode(LovSortMode lovSortMode) {
        if (lovSortMode == null) {
            return null;
        }

        return FieldDisplayDescriptor.LovSortMode.valueOf(FieldDisplayDescriptor.LovSortMode.class, lovSortMode.name());
    }

    private void createModelDiagrams(ModelImpl pModelImpl, Model pModel) {
        final List<IModelDiagram> rtDiags = new ArrayList<>();

        for (final ModelDiagram diag : pModel.getModelDiagrams()) {
            final ModelDiagramImpl rtDiag = new ModelDiagramImpl(diag.getName());
            rtDiag.setIconUrl(diag.getIconUrl());
            rtDiag.setShowForeignAttr(diag.isShowForeignAttr());
            rtDiag.setShowDataType(diag.isShowDataType());
            rtDiag.setShowInheritedAttr(diag.isShowInheritedAttr());
            rtDiag.setShowInheritLinkName(diag.isShowInheritLinkName());
            rtDiag.setShowReferenceCardinality(diag.isShowReferenceCardinality());
            rtDiag.setShowReferenceName(diag.isShowReferenceName());
            rtDiag.setShowReferenceRoles(diag.isShowReferenceRoles());

            // Translations are keyed on the runtime diagram, so they are registered once the
            // diagram object exists.
            setTranslations(pModelImpl.getLabelProvider(), rtDiag, diag, "Label", "Description");
            rtDiags.add(rtDiag);

            // Links are resolved through this map, so every shape of the diagram must be
            // registered before any reference or extension link is added.
            final Map<EntityShape, EntityShapeImpl> shapeMap = new HashMap<>();

            for (final EntityShape entityShape : diag.getEntityShapes()) {

                final EntityShapeImpl rtEntityShape = rtDiag
                        .addEntityShape(pModelImpl.getEntity(entityShape.getEntity().getName()));
                copyShapeInfo(entityShape, rtEntityShape);
                rtEntityShape.setFontTitleColor(entityShape.getFontTitleColor());
                rtEntityShape.setBorderColor(entityShape.getBorderColor());
                shapeMap.put(entityShape, rtEntityShape);
            }

            for (final ReferenceLink refLink : diag.getReferenceLinks()) {
                // Shapes are looked up only in this diagram's map. A link endpoint that isn't a
                // shape of the same diagram resolves to null here, and that null is passed on as
                // it is.
                final EntityShapeImpl fromShape = shapeMap.get(refLink.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(refLink.getToShape());

                rtDiag.addReferenceLink(pModelImpl.getReference(refLink.getReference().getName()), fromShape, toShape,
                        getBendPoints(refLink), refLink.getWidth(), refLink.isAbsoluteBendPoints());
            }

            for (final ExtensionLink link : diag.getExtensionLinks()) {
                final EntityShapeImpl fromShape = shapeMap.get(link.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(link.getToShape());

                rtDiag.addExtensionLink(fromShape, toShape, getBendPoints(link), link.getWidth(),
                        link.isAbsoluteBendPoints());
            }

            rtDiags.add(rtDiag);
        }

        pModelImpl.setModelDiagrams(rtDiags);
    }

    /**
     * The runtime data type is matched by constant name. A design-time type with no DataType
     * counterpart throws IllegalArgumentException.
     */
    public IModelVariable createModelVariable(ModelEditionVariable pModelVariable) {

        DataType rtType = DataType.valueOf(pModelVariable.getType().name());

        ModelVariableImpl rtVariable = new ModelVariableImpl(pModelVariable.getName(), rtType);
        rtVariable.setProviderName(pModelVariable.getProviderName());
        rtVariable.setQueryString(pModelVariable.getQueryString());
        rtVariable.setOnErrorValue(pModelVariable.getTypedOnErrorValue());
        return rtVariable;
    }

    /**
     * Walks the form tree depth-first and collects fields by name. A later field with the same
     * name replaces an earlier one. Elements that are neither containers nor fields are ignored.
     */
    private void findFormFields(FormElement element, final Map<String, FormField> allFormFields) {
        if (element instanceof FormContainer) {
            FormContainer container = (FormContainer) element;
            container.getChildElements().forEach(childElement -> findFormFields(childElement, allFormFields));
        } else if (element instanceof FormField) {
            allFormFields.put(((FormField) element).getName(), (FormField) element);
        }
    }

    /**
     * Applications are filtered by _lambda$12 and then sorted by name. This makes runtime
     * application order independent of the order in the design-time collection.
     */
    private void createApplications(final ModelImpl pModelImpl, final Model pModel, final BuildType pBuildType) {
        for (final Application application : ListUtil.sortedCopy(
                Collections2.filter(pModel.getApplications(), candidate -> _lambda$12(candidate)),
                ObjectUtils.propertyComparator(new String[]{"name"}))) {

            // Used when the application defines no sort strategy.
            ApplicationSortStrategy sortStrategy = ApplicationSortStrategy.LABEL;

            if (application.getSortStrategy() != null) {
                // Converts through toString(), not name(). The design-time strategy's string form
                // must equal a runtime constant name, or valueOf throws IllegalArgumentException.
                sortStrategy = ApplicationSortStrategy.valueOf(application.getSortStrategy().toString());
            }

            // Unlike the sort strategy, the dashboard scope has no default. A null scope fails
            // here, and a name with no runtime counterpart throws IllegalArgumentException.
            DashboardScope dashboardScope = DashboardScope.valueOf(application.getDashboardScope().name());

            // The == test treats a null or any non-VISIBLE visibility as hidden.
            final ApplicationImpl applicationImpl = pModelImpl.addApplication(application.getName(), sortStrategy, dashboardScope, Visibility.VISIBLE == application.getVisibility());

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

            applicationImpl.setCertificationQueueEnabled(application.isCertificationQueueEnabled());
            applicationImpl.setCertificationQueueRoleName(application.getCertificationQueueRequiredRoleName());
            applicationImpl.setDashboardEnabled(application.isDashboardEnabled());
            applicationImpl.setDashboardRequiredRoleName(application.getDashboardRequiredRoleName());
            applicationImpl.setLineageEnabled(application.isLineageEnabled());
            applicationImpl.setLineageRequiredRoleName(application.getLineageRequiredRoleName());
            applicationImpl.setErrorsNavigationEnabled(application.isErrorsNavigationEnabled());
            applicationImpl.setErrorsNavigationRoleName(application.getErrorsNavigationRequiredRoleName());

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

            applicationImpl.setPrimaryColor(application.getPrimaryColor());
            applicationImpl.setSecondaryColor(application.getSecondaryColor());
            applicationImpl.setErrorColor(application.getErrorColor());

            // Needs pModelImpl's model diagrams to be set first, because buildDocumentationConfig
            // looks them up by name and throws IllegalStateException for any it can't find. So
            // createModelDiagrams must run before createApplications.
            applicationImpl.setDocumentationConfig(buildDocumentationConfig(pModelImpl, application));

            setTranslations(pModelImpl.getLabelProvider(), applicationImpl, application, "Label", "Description", "ApplicationTitle");

            // Actions, navigation and global search are only built for full builds
            if (pBuildType != BuildType.FULL) {
                continue;
            }

            final FolderAction rootFolderAction = createFolderAction(pModelImpl.getLabelProvider(), applicationImpl.getUniqueName(), application.getRootFolderAction(), pModelImpl);
            applicationImpl.initApplicationActions(rootFolderAction, application.getDefaultAction().getName());
            // Maps.uniqueIndex indexes every action in the folder tree by name. It throws
            // IllegalArgumentException if two actions anywhere in the tree share a name, so action
            // names must be unique across the whole application.
            applicationImpl.setNavigationGroups(createNavigationGroups(application.getNavigationConfig(), Maps.uniqueIndex(rootFolderAction.actionWithAllContainedActions(), AppAction::name), pModelImpl.getLabelProvider()));


            // Map Global search config
            final GlobalSearchConfig mdaGSConfig = application.getGlobalSearchConfig();
            // On full builds every application is expected to carry a global search config. It is
            // dereferenced without a null check.
            final GlobalSearchConfigImpl rtGSConfig = new GlobalSearchConfigImpl(mdaGSConfig.isDisplaySearchForDropdown(), mdaGSConfig.isSortBOViewsAlphabetically());

            // Views are processed in ascending position, so they are added to rtGSConfig in that
            // order. Ordering.natural() does not accept null positions.
            for (final GlobalSearchBoView mdaGSBoView : Ordering.natural().onResultOf(GlobalSearchBoView::getPosition).sortedCopy(mdaGSConfig.getGlobalSearchBoViews())) {
                final BusinessObjectView mdaBoView = mdaGSBoView.getBusinessObjectView();
                final IBusinessObjectView rtBoView = pModelImpl.getEntity(mdaBoView.getEntity().getEntityName()).getBOView(mdaBoView.getName());
                final BusinessEntitySearchTypeConfig mdaSearchType = mdaGSBoView.getSearchTypeConfig();

                ISearchParameter rtSearchParameter =  null;
                // Iterables.find throws NoSuchElementException when no runtime search type
                // matches. Every search type used by a global search view must therefore exist on
                // the root entity of its business object view.
                final ISearchTypeConfig rtSearchType = Iterables.find(rtBoView.getRootBOViewEntity().getSearchTypeConfigs(), typeConfig -> _lambda$15(mdaSearchType, typeConfig));
                if(rtSearchType.isCustomSearch()){
                    final ISearchForm rtSearchForm = rtBoView.getRootBOViewEntity().getEntity().getSearchForm(mdaSearchType.getCustomForm().getName());
                    // A custom search needs its form to define a parameter matched by _lambda$16.
                    // As above, if none matches, find throws instead of leaving the parameter
                    // null.
                    rtSearchParameter = Iterables.find(rtSearchForm.getSearchParameters(), param -> _lambda$16(mdaGSBoView, param));
                }
                final IGlobalSearchBoView gsbov = rtGSConfig.addGlobalSearchBoView(mdaGSBoView.getName(), mdaGSBoView.getPosition(), rtBoView, BrowseBusinessViewAction.ViewType.valueOf(mdaGSBoView.getViewType().name()), rtSearchType, rtSearchParameter, mdaGSBoView.getMaxResults());
                setTranslations(pModelImpl.getLabelProvider(), gsbov, mdaGSBoView, "Label");
            }
            applicationImpl.setGlobalSearchConfig(rtGSConfig);

            applicationImpl.setHistoryBrowsingEnabled(application.isHistoryBrowsingEnabled());
            applicationImpl.setHistoryBrowsingRequiredRole(application.getHistoryBrowsingRequiredRole());
        }
    }

    /**
     * Diagrams follow ascending DocumentationConfigDiagram position. Each reference takes the
     * first model diagram with the same name. A null documentation text becomes an empty string,
     * so the config never holds null documentation.
     */
    @Nonnull
    private DocumentationConfig buildDocumentationConfig(final ModelImpl pModelImpl, final Application application) {
        final ImmutableList<IModelDiagram> modelDiagrams = application.getDocumentationConfig()
                .getDocumentationConfigDiagrams()
                .stream()
                .sorted(Comparator.comparingInt(DocumentationConfigDiagram::getPosition))
                .map(diagramRef -> (IModelDiagram) pModelImpl.getModelDiagrams().stream()
                        .filter(diagram -> diagramRef.getModelDiagram().getName().equals(diagram.getName()))
                        .findFirst().orElseThrow(
                                () -> new IllegalStateException(
                                        "Diagram " + diagramRef.getModelDiagram().getName() + " not found in model under construction")))
                .collect(GuavaCollectors.toImmutableList());

        final DocumentationConfig rtConfig = DocumentationConfig.builder(application.getName())
                .documentation(StringUtils.nullToEmpty(application.getDocumentationConfig().getDocumentation()))
                .modelDiagrams(modelDiagrams)
                .build();
        setTranslations(pModelImpl.getLabelProvider(), rtConfig, application.getDocumentationConfig(), "Documentation");
        return rtConfig;
    }

    /**
     * Groups are ordered by ascending position before conversion, and toList copies the result
     * eagerly into an immutable list. actionsByName is expected to hold every action of the
     * application so that _lambda$22 can resolve actions by name.
     */
    private ImmutableList<AbstractNavigationGroup> createNavigationGroups(NavigationConfig navigationConfig,
                                                                          final ImmutableMap<String, AppAction> actionsByName, final DefaultLabelProviderImpl labelProvider) {

        // immutableSortedCopy rejects null elements, so the navigation config must not contain
        // null groups.
        final ImmutableList<com.drarara.platform.md.domain.model.AbstractNavigationGroup> sortedDtGroups = Ordering.natural()
                .onResultOf(com.drarara.platform.md.domain.model.AbstractNavigationGroup::getPosition)
                .immutableSortedCopy(navigationConfig.getNavigationGroups());

        return FluentIterable.from(sortedDtGroups)
                .transform(group -> _lambda$22(actionsByName, navigationConfig, labelProvider, group))
                .toList();
    }

    /**
     * Builds a folder action recursively, depth-first. All children, including nested folders, are
     * built before the folder itself because the builder takes the finished child list. Children
     * follow ascending getPosInFolder.
     */
    private FolderAction createFolderAction(final DefaultLabelProviderImpl labelProvider, final String applicationUniqueName, final com.drarara.platform.md.domain.model.FolderAction designTimeFolderAction, final ModelImpl model) {
        final ImmutableList.Builder<AppAction> childActions = new ImmutableList.Builder<>();

        final List<AbstractAppAction> sortedDesignTimeChildActions = Ordering.natural().onResultOf(AbstractAppAction::getPosInFolder).sortedCopy(designTimeFolderAction.getChildActions());

        for (final AbstractAppAction designTimeAppAction : sortedDesignTimeChildActions) {
            if (designTimeAppAction instanceof com.drarara.platform.md.domain.model.FolderAction) {
                childActions.add(createFolderAction(labelProvider, applicationUniqueName, (com.drarara.platform.md.domain.model.FolderAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof com.drarara.platform.md.domain.model.BrowseBusinessViewAction) {
                childActions.add(createBrowseBusinessViewAction(labelProvider, applicationUniqueName, (com.drarara.platform.md.domain.model.BrowseBusinessViewAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof GlobalSearchAction) {
                childActions.add(createGlobalSearchAction(labelProvider, applicationUniqueName, (GlobalSearchAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof MyTasksAction) {
                childActions.add(createMyTasksAction(labelProvider, applicationUniqueName, (MyTasksAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof UrlAction) {
                childActions.add(createUrlAction(labelProvider, applicationUniqueName, (UrlAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof ViewProfileAction) {
                childActions.add(createViewProfileAction(labelProvider, applicationUniqueName, (ViewProfileAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof ImportDataAppAction) {
                childActions.add(createImportDataAppAction(labelProvider, applicationUniqueName, (ImportDataAppAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof CreateDataAppAction) {
                childActions.add(createCreateDataAppAction(labelProvider, applicationUniqueName, (CreateDataAppAction) designTimeAppAction, model));
            } else if (designTimeAppAction instanceof BrowseEntitiesFolderAction) {
                childActions.add(createBrowseEntitiesAppAction(labelProvider, applicationUniqueName, (BrowseEntitiesFolderAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof OpenDashboardAction) {
                childActions.add(createOpenDashboardAppAction(labelProvider, applicationUniqueName, (OpenDashboardAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof OpenDocumentationAction) {
                childActions.add(createOpenDocumentationAppAction(labelProvider, applicationUniqueName, (OpenDocumentationAction) designTimeAppAction));
            } else if (designTimeAppAction instanceof StartWorkflowAction) {
                // A start-workflow action may be dropped. When maybeCreateStartWorkflowAction
                // returns null, nothing is added, so the runtime folder can have fewer children
                // than the design-time folder.
                final com.drarara.mdm.runtime.model.logical.StartWorkflowAction startWorkflowAction = maybeCreateStartWorkflowAction(labelProvider,
                        applicationUniqueName, (StartWorkflowAction) designTimeAppAction, model);
                if (startWorkflowAction != null) {
                    childActions.add(startWorkflowAction);
                }
            } else {
                // Every design-time action type must have a branch above. Any other subtype fails
                // the whole build rather than being skipped.
                throw new IllegalArgumentException("Unhandled action type: " + designTimeAppAction);
            }
        }

        final FolderAction.Builder actionBuilder = FolderAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeFolderAction);

        final FolderAction folderAction = actionBuilder
                .applicationName(applicationUniqueName)
                .folderPath(designTimeFolderAction.getFolderPath())
                .childActions(childActions.build())
                .build();

        // Registered after build() because translations are attached to the finished runtime
        // action.
        setTranslations(labelProvider, folderAction,
                designTimeFolderAction, "Label",
                "Description");
        return folderAction;
    }


    private com.drarara.mdm.runtime.model.logical.ViewProfileAction createViewProfileAction(DefaultLabelProviderImpl labelProvider,
                                                                                             String applicationUniqueName, com.drarara.platform.md.domain.model.ViewProfileAction designTimeAppAction) {
        com.drarara.mdm.runtime.model.logical.ViewProfileAction.Builder actionBuilder = com.drarara.mdm.runtime.model.logical.ViewProfileAction.builder();
        buildSharedActionProperties(actionBuilder, designTimeAppAction);

        final com.drarara.mdm.runtime.model.logical.ViewProfileAction action = actionBuilder
                .applicationName(applicationUniqueName)
                .build();

        // Translations are registered only for a custom label. Otherwise the action keeps whatever
        // default label the runtime type supplies.
        if (action.useCustomLabel()) {
            setTranslations(labelProvider, action, designTimeAppAction, "Label", "Description");
        }
        return action;
    }
}

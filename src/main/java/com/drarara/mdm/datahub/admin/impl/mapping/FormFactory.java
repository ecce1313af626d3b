/*
 * Copies each source entity's forms into the runtime model, sorted by local name, and within each
 * form adds its tabs in order of position. From every tab, buildChildren gathers the elements
 * whose parent is the current container from the form's five flat lists. It orders them by
 * position, dispatches each to a builder for its kind, and recurses into sections and containers.
 * Visibility and documentation follow one pattern across kinds: a LITERAL interpreter stores a
 * flag or translated text, and a SEMQL one stores an expression. The dashboard domain service is
 * needed only once a chart or dashboard is built.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.admin.model.AbstractFormContainer;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.Form;
import com.drarara.mdm.datahub.admin.model.FormChart;
import com.drarara.mdm.datahub.admin.model.FormChartParameter;
import com.drarara.mdm.datahub.admin.model.FormCollection;
import com.drarara.mdm.datahub.admin.model.FormContainer;
import com.drarara.mdm.datahub.admin.model.FormDashboard;
import com.drarara.mdm.datahub.admin.model.FormDashboardParameter;
import com.drarara.mdm.datahub.admin.model.FormField;
import com.drarara.mdm.datahub.admin.model.FormSection2;
import com.drarara.mdm.datahub.admin.model.FormTab;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.EmbeddedMode;
import com.drarara.mdm.runtime.model.logical.FormTabDisplay;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.LayoutDirection;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.TitlePlacement;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The entities' forms: their tabs, and in each tab (and in its sections and containers) the form
 * fields, collections, charts and dashboards, in the order of their positions. The data hub model
 * keeps a form's elements in flat lists, each element naming its parent container; tabs have
 * none.
 */
final class FormFactory {

    /**
     * Passed on to CollectionViewFactory when each form field is configured.
     */
    private final DesignTimeComponentRegistryService componentRegistryService;
    /**
     * Gives the data types of chart and dashboard parameters. It may be null, because
     * buildFormChart and buildFormDashboard check it before use and fail only then.
     */
    private final DashboardDomainService dashboardDomainService;

    FormFactory(DesignTimeComponentRegistryService componentRegistryService,
            DashboardDomainService dashboardDomainService) {
        this.componentRegistryService = componentRegistryService;
        this.dashboardDomainService = dashboardDomainService;
    }

    /**
     * Mutates the runtime entities in place, so each source entity must already have a runtime
     * entity of the same name that is an EntityImpl. Form collections look up collection views on
     * their target entities, so those views must be built before this runs.
     */
    void buildAndMutate(ModelImpl model, DataHubModel source) {
        for (final Entity entity : source.getEntities()) {
            final EntityImpl rtEntity = (EntityImpl) model.getEntity(entity.getName());
            // The entity's form list is copied before sorting, so the source model's own list
            // keeps its order.
            final List<Form> forms = new ArrayList<>(entity.getForms());
            forms.sort(Comparators.SORT_BY_LOCAL_NAME);
            for (final Form form : forms) {
                // The form is created with its default flag, and only Description and
                // Documentation are translated for it.
                final com.drarara.mdm.runtime.model.logical.Form rtForm = rtEntity.addForm(form.getName(), form.isDefaultValue());
                Translator.setTranslations(model.getLabelProvider(), rtForm, form, "Description", "Documentation");
                final List<FormTab> formTabs = new ArrayList<>();
                // Only tabs are taken from the flat container list here; every other container is
                // reached through buildChildren from its parent.
                for (final AbstractFormContainer container : form.getFormContainers()) {
                    if (container instanceof FormTab) {
                        formTabs.add((FormTab) container);
                    }
                }
                // Tabs are added to the runtime form in ascending position, e.g. source positions
                // 2, 0, 1 are added as 0, 1, 2.
                formTabs.sort(Comparator.comparing(FormTab::getPosInParent));
                for (final FormTab formTab : formTabs) {
                    final com.drarara.mdm.runtime.model.logical.FormTab rtFormTab = rtForm.addFormTab(formTab.getName());
                    // A tab without its own icon URL inherits the entity's. Source enums map to
                    // runtime enums by constant name, so both need a constant of that name or
                    // valueOf throws.
                    rtFormTab.iconUrl(formTab.getIconUrl() == null ? rtEntity.getIconUrl() : formTab.getIconUrl())
                            .displayFormTabAs(FormTabDisplay.valueOf(formTab.getDisplayFormTabAs().name()))
                            .visibleValueInterpreter(PropertyValueInterpreter.valueOf(formTab.getVisibleValueInterpreter().name()))
                            .documentationInterpreter(PropertyValueInterpreter.valueOf(formTab.getDocumentationInterpreter().name()))
                            .labelWidth(formTab.getLabelWidth());
                    // The switch reads the interpreter just set on the runtime tab. Under LITERAL
                    // only the exact string "1" makes the tab visible, so "1" gives true while
                    // "true", "0" or null give false. Under SEMQL the text is kept as an
                    // expression, and any other interpreter leaves the visible value unset.
                    switch (rtFormTab.getVisibleValueInterpreter()) {
                    case LITERAL:
                        rtFormTab.visibleValue("1".equals(formTab.getVisibleValue()));
                        break;
                    case SEMQL:
                        rtFormTab.visibleValue(formTab.getVisibleValue());
                        break;
                    default:
                        break;
                    }
                    // LITERAL documentation is translatable text, so it is translated along with
                    // Label and Description. SEMQL documentation is stored as an expression, which
                    // leaves only Label and Description translated.
                    switch (rtFormTab.getDocumentationInterpreter()) {
                    case LITERAL:
                        Translator.setTranslations(model.getLabelProvider(), rtFormTab, formTab, "Label", "Description", "Documentation");
                        break;
                    case SEMQL:
                        rtFormTab.documentationExpression(formTab.getDocumentation());
                        Translator.setTranslations(model.getLabelProvider(), rtFormTab, formTab, "Label", "Description");
                        break;
                    // Any other documentation interpreter sets no translation at all, so the tab's
                    // label and description stay untranslated as well.
                    default:
                    }
                    // Everything inside the tab is built by this recursive call.
                    buildChildren(model, rtEntity, form, rtFormTab, formTab);
                }
            }
        }
    }

    /**
     * The elements of the form whose parent is the given container, added to the runtime
     * container in the order of their positions.
     */
    private void buildChildren(ModelImpl model, IEntity rtEntity, Form form,
            com.drarara.mdm.runtime.model.logical.FormContainer rtContainer, AbstractFormContainer container) {
        // Children of all kinds go into one untyped list so they can be sorted together by
        // position. Parenthood is decided by equality with the container, so an element whose
        // parent is null is never picked up here.
        final List<Object> children = new ArrayList<>();
        form.getFormContainers().stream().filter(child -> container.equals(child.getParentFormContainer())).forEach(children::add);
        form.getFormCollections().stream().filter(child -> container.equals(child.getParentFormContainer())).forEach(children::add);
        form.getFormFields().stream().filter(child -> container.equals(child.getParentFormContainer())).forEach(children::add);
        form.getFormCharts().stream().filter(child -> container.equals(child.getParentFormContainer())).forEach(children::add);
        form.getFormDashboards().stream().filter(child -> container.equals(child.getParentFormContainer())).forEach(children::add);
        // List.sort is stable, so children sharing a position keep the gathering order:
        // containers, then collections, fields, charts and dashboards. Null positions go last.
        // Example: a field at 1, a collection at 1 and a section without a position come out as
        // collection, field, section.
        children.sort(Comparator.comparing(FormFactory::posInParent, Comparator.nullsLast(Comparator.naturalOrder())));
        // Each runtime child is created by the container's add method and then configured by the
        // builder for its kind.
        for (final Object child : children) {
            if (child instanceof FormField) {
                final FormField formField = (FormField) child;
                buildFormField(model, rtEntity, rtContainer.addChildFormField(formField.getName()), formField);
            } else if (child instanceof FormCollection) {
                final FormCollection formCollection = (FormCollection) child;
                buildFormCollection(model, rtContainer.addChildCollection(formCollection.getName()), formCollection);
            } else if (child instanceof FormChart) {
                final FormChart formChart = (FormChart) child;
                buildFormChart(model, rtContainer.addChildChart(formChart.getName()), formChart);
            } else if (child instanceof FormDashboard) {
                final FormDashboard formDashboard = (FormDashboard) child;
                buildFormDashboard(rtContainer.addChildDashboard(formDashboard.getName()), formDashboard);
            } else if (child instanceof FormSection2) {
                final FormSection2 formSection = (FormSection2) child;
                final com.drarara.mdm.runtime.model.logical.FormSection rtFormSection = rtContainer.addChildSection(formSection.getName());
                rtFormSection.visibleValueInterpreter(PropertyValueInterpreter.valueOf(formSection.getVisibleValueInterpreter().name()))
                        .relativeWidth(formSection.getRelativeWidth())
                        .labelWidth(formSection.getLabelWidth())
                        .layoutDirection(LayoutDirection.valueOf(formSection.getLayoutDirection().name()));
                // Same visible-value rule as tabs: under LITERAL only the exact string "1" means
                // visible.
                switch (rtFormSection.getVisibleValueInterpreter()) {
                case LITERAL:
                    rtFormSection.visibleValue("1".equals(formSection.getVisibleValue()));
                    break;
                case SEMQL:
                    rtFormSection.visibleValue(formSection.getVisibleValue());
                    break;
                default:
                    break;
                }
                Translator.setTranslations(model.getLabelProvider(), rtFormSection, formSection, "Label", "Description", "Documentation");
                // Sections and containers recurse, so nesting can go to any depth, and each level
                // sorts its own children.
                buildChildren(model, rtEntity, form, rtFormSection, formSection);
            } else if (child instanceof FormContainer) {
                final FormContainer formContainer = (FormContainer) child;
                // The runtime container is created without a name and named afterwards. Unlike a
                // section, it gets no visibility setting and no translations.
                final com.drarara.mdm.runtime.model.logical.FormContainer rtChildContainer = rtContainer.addChildContainer();
                rtChildContainer.name(formContainer.getName())
                        .relativeWidth(formContainer.getRelativeWidth())
                        .labelWidth(formContainer.getLabelWidth())
                        .layoutDirection(LayoutDirection.valueOf(formContainer.getLayoutDirection().name()));
                buildChildren(model, rtEntity, form, rtChildContainer, formContainer);
            } else {
                // Any child that is none of the handled kinds stops the whole build with
                // IllegalStateException.
                throw new IllegalStateException("Unsupported " + child);
            }
        }
    }

    /**
     * Reads the position from whichever of the five element kinds the child is, and the result may
     * be null, which the caller sorts last. Anything that is not one of the first four kinds is
     * cast to FormDashboard, so an unexpected type fails here with ClassCastException.
     */
    private static Integer posInParent(Object child) {
        if (child instanceof AbstractFormContainer) {
            return ((AbstractFormContainer) child).getPosInParent();
        } else if (child instanceof FormCollection) {
            return ((FormCollection) child).getPosInParent();
        } else if (child instanceof FormField) {
            return ((FormField) child).getPosInParent();
        } else if (child instanceof FormChart) {
            return ((FormChart) child).getPosInParent();
        }
        return ((FormDashboard) child).getPosInParent();
    }

    private void buildFormField(ModelImpl model, IEntity rtEntity, com.drarara.mdm.runtime.model.logical.FormField rtFormField,
            FormField formField) {
        // The shared field setup is delegated to CollectionViewFactory together with the component
        // registry; only relative width and visibility are set here.
        CollectionViewFactory.configureField(this.componentRegistryService, model, rtEntity, rtFormField, formField);
        rtFormField.relativeWidth(formField.getRelativeWidth())
                .visibleValueInterpreter(PropertyValueInterpreter.valueOf(formField.getVisibleValueInterpreter().name()));
        // Same visible-value rule as tabs: under LITERAL only the exact string "1" means visible.
        switch (rtFormField.getVisibleValueInterpreter()) {
        case LITERAL:
            rtFormField.visibleValue("1".equals(formField.getVisibleValue()));
            break;
        case SEMQL:
            rtFormField.visibleValue(formField.getVisibleValue());
            break;
        default:
        }
    }

    /**
     * The collection of the target entity, with its built-in filters (by name) and search types (in
     * their order).
     */
    private static void buildFormCollection(ModelImpl model, com.drarara.mdm.runtime.model.logical.FormCollection rtFormCollection,
            FormCollection formCollection) {
        // Translation keys are gathered while the settings are read and are applied once at the
        // end. A custom label adds Label, PluralLabel and Description, and LITERAL documentation
        // adds Documentation. For example, a collection without a custom label and with SEMQL
        // documentation gathers no keys and gets no translations.
        final List<String> i18nKeys = new ArrayList<>();
        if (formCollection.isUseCustomLabel()) {
            i18nKeys.add("Label");
            i18nKeys.add("PluralLabel");
            i18nKeys.add("Description");
        }
        // The target entity is found by name on the runtime model, so it and the named collection
        // view must already exist.
        final IEntity targetEntity = model.getEntity(formCollection.getTargetEntity().getName());
        final ImmutableList<BuiltInFilter> builtInFilters = formCollection.getFormCollectionBuiltInFilters().stream()
                .map(sourceFilter -> {
                    // Each built-in filter is created under the runtime collection's unique name
                    // and its Label is translated. The filters are then sorted by name whatever
                    // their source order, so "Open", "Closed" becomes "Closed", "Open".
                    final BuiltInFilter filter = BuiltInFilter.create(sourceFilter.getName(), rtFormCollection.getUniqueName(),
                            sourceFilter.getSemQlCondition(), sourceFilter.isVisible());
                    Translator.setTranslations(model.getLabelProvider(), filter, sourceFilter, "Label");
                    return filter;
                })
                .sorted(Ordering.natural().onResultOf(BuiltInFilter::getName))
                .collect(GuavaCollectors.toImmutableList());
        // The action set is passed only by name, or null when the collection has none.
        rtFormCollection.collectionView(targetEntity.getCollectionView(formCollection.getCollection().getName()))
                .displayRecordCount(DisplayRecordCount.valueOf(formCollection.getDisplayRecordCount().name()))
                .customLabel(formCollection.isUseCustomLabel())
                .allowTable(formCollection.isTableAllowed())
                .allowGrid(formCollection.isGridAllowed())
                .allowList(formCollection.isListAllowed())
                .height(formCollection.getHeight())
                .relativeWidth(formCollection.getRelativeWidth())
                .filter(formCollection.getFilter())
                .sortExpression(formCollection.getSortExpression())
                .allowUserSort(formCollection.isEnableUserDefinedSort())
                .transitionPath(formCollection.getTransitionPath())
                .visibleValueInterpreter(PropertyValueInterpreter.valueOf(formCollection.getVisibleValueInterpreter().name()))
                .documentationInterpreter(PropertyValueInterpreter.valueOf(formCollection.getDocumentationInterpreter().name()))
                .actionSet(formCollection.getActionSet() == null ? null : formCollection.getActionSet().getName())
                .builtInFilters(builtInFilters)
                .entity(targetEntity);
        // Same visible-value rule as tabs: under LITERAL only the exact string "1" means visible.
        switch (rtFormCollection.getVisibleValueInterpreter()) {
        case LITERAL:
            rtFormCollection.visibleValue("1".equals(formCollection.getVisibleValue()));
            break;
        case SEMQL:
            rtFormCollection.visibleValue(formCollection.getVisibleValue());
            break;
        default:
        }
        switch (rtFormCollection.getDocumentationInterpreter()) {
        case LITERAL:
            i18nKeys.add("Documentation");
            break;
        case SEMQL:
            rtFormCollection.documentationExpression(formCollection.getDocumentation());
            break;
        default:
        }
        rtFormCollection.limit(formCollection.getLimit());
        // Search configs are added in source order, each with its enabled flag. CUSTOM_FORM needs
        // a custom form, whose search form is looked up on the target entity; without one,
        // requireNonNull throws NullPointerException with a message naming the collection. Any
        // other search type throws IllegalStateException.
        formCollection.getFormCollectionSearchConfigs().forEach(config -> {
            switch (config.getSearchType()) {
            case ADVANCED:
                rtFormCollection.addBuiltInAdvancedSearchConfig(config.isEnabled());
                break;
            case BY_FORM:
                rtFormCollection.addBuiltInByFormSearchConfig(config.isEnabled());
                break;
            case CUSTOM_FORM:
                rtFormCollection.addCustomSearchConfig(config.isEnabled(), targetEntity.getSearchForm(Objects.requireNonNull(
                        config.getCustomForm(), () -> "No form defined on a search type of " + formCollection).getName()));
                break;
            case SEMQL:
                rtFormCollection.addBuiltInSemQLSearchConfig(config.isEnabled());
                break;
            case TEXT:
                rtFormCollection.addBuiltInTextSearchConfig(config.isEnabled());
                break;
            default:
                throw new IllegalStateException("Not Supported " + config.getSearchType());
            }
        });
        if (!i18nKeys.isEmpty()) {
            Translator.setTranslations(model.getLabelProvider(), rtFormCollection, formCollection, i18nKeys.toArray(new String[0]));
        }
    }

    /**
     * The chart of a dashboard application, whose parameters take the data types that the dashboard
     * domain gives them.
     */
    private void buildFormChart(ModelImpl model, com.drarara.mdm.runtime.model.logical.FormChart rtFormChart, FormChart formChart) {
        // Checking here rather than in the constructor lets forms that have no charts or
        // dashboards build with a null dashboard domain service.
        Preconditions.checkState(this.dashboardDomainService != null, "No dashboardDomainService has been provided");
        // Uses the same key scheme as form collections, but without PluralLabel.
        final List<String> i18nKeys = new ArrayList<>();
        if (formChart.isUseCustomLabel()) {
            i18nKeys.add("Label");
            i18nKeys.add("Description");
        }
        // customDocumentation is true only when the documentation text is non-null and non-empty,
        // whatever the documentation interpreter.
        rtFormChart.customLabel(formChart.isUseCustomLabel())
                .height(formChart.getHeight())
                .relativeWidth(formChart.getRelativeWidth())
                .visibleValueInterpreter(PropertyValueInterpreter.valueOf(formChart.getVisibleValueInterpreter().name()))
                .documentationInterpreter(PropertyValueInterpreter.valueOf(formChart.getDocumentationInterpreter().name()))
                .customDocumentation(!Strings.isNullOrEmpty(formChart.getDocumentation()))
                .setChart(formChart.getChart())
                .setDashboardApplication(formChart.getDashboardApplication())
                .setEmbeddeMode(EmbeddedMode.valueOf(formChart.getEmbeddedMode().name()))
                .setShowDivider(formChart.isShowDivider())
                .setTitlePlacement(TitlePlacement.valueOf(formChart.getTitlePlacement().name()));
        // For each query attribute, the dashboard domain service returns the parameter's data type
        // by application, chart and parameter name. That constant's name must also exist in
        // LogicalDataType, or valueOf throws.
        for (final FormChartParameter parameter : formChart.getQueryAttributes()) {
            final String dataType = this.dashboardDomainService.getChartParameterValueDataType(formChart.getDashboardApplication(),
                    formChart.getChart(), parameter.getName()).name();
            rtFormChart.addParameter(parameter.getName(), parameter.getValue(),
                    PropertyValueInterpreter.valueOf(parameter.getValueInterpreter().name()), LogicalDataType.valueOf(dataType));
        }
        // Same visible-value rule as tabs: under LITERAL only the exact string "1" means visible.
        switch (rtFormChart.getVisibleValueInterpreter()) {
        case LITERAL:
            rtFormChart.visibleValue("1".equals(formChart.getVisibleValue()));
            break;
        case SEMQL:
            rtFormChart.visibleValue(formChart.getVisibleValue());
            break;
        default:
        }
        switch (rtFormChart.getDocumentationInterpreter()) {
        case LITERAL:
            i18nKeys.add("Documentation");
            break;
        case SEMQL:
            rtFormChart.documentationExpression(formChart.getDocumentation());
            break;
        default:
        }
        if (!i18nKeys.isEmpty()) {
            Translator.setTranslations(model.getLabelProvider(), rtFormChart, formChart, i18nKeys.toArray(new String[0]));
        }
    }

    /**
     * A dashboard tab of a dashboard application, whose parameters take the data types that the
     * dashboard domain gives them.
     */
    private void buildFormDashboard(com.drarara.mdm.runtime.model.logical.FormDashboard rtFormDashboard, FormDashboard formDashboard) {
        Preconditions.checkState(this.dashboardDomainService != null, "No dashboardDomainService has been provided");
        // Unlike charts, dashboards get no custom label, documentation or translations: only size,
        // visibility, the dashboard reference and typed parameters are set.
        rtFormDashboard.height(formDashboard.getHeight())
                .relativeWidth(formDashboard.getRelativeWidth())
                .visibleValueInterpreter(PropertyValueInterpreter.valueOf(formDashboard.getVisibleValueInterpreter().name()))
                .setDashboard(formDashboard.getDashboard())
                .setTab(formDashboard.getTab())
                .setDashboardApplication(formDashboard.getDashboardApplication());
        // Parameter types are resolved the same way as for charts, keyed by the dashboard instead
        // of the chart.
        for (final FormDashboardParameter parameter : formDashboard.getParameters()) {
            final String dataType = this.dashboardDomainService.getDashboardParameterValueDataType(formDashboard.getDashboardApplication(),
                    formDashboard.getDashboard(), parameter.getName()).name();
            rtFormDashboard.addParameter(parameter.getName(), parameter.getValue(),
                    PropertyValueInterpreter.valueOf(parameter.getValueInterpreter().name()), LogicalDataType.valueOf(dataType));
        }
        // Same visible-value rule as tabs: under LITERAL only the exact string "1" means visible.
        switch (rtFormDashboard.getVisibleValueInterpreter()) {
        case LITERAL:
            rtFormDashboard.visibleValue("1".equals(formDashboard.getVisibleValue()));
            break;
        case SEMQL:
            rtFormDashboard.visibleValue(formDashboard.getVisibleValue());
            break;
        default:
        }
    }
}

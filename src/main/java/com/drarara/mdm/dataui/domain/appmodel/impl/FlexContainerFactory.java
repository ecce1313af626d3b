/*
 * Builds the application-model layout of a view's forms from its logical form containers,
 * recursing down the container tree. createFormTabs and createFormContainer are the entry points.
 * Both narrow the caller's context with the container's own label width. createChildren then walks
 * the child elements, and createElement dispatches on the element kind, calling back into
 * createChildren for sections and into createFormContainer for nested containers. A field with an
 * invalid value expression, or a collection whose path or filter is unusable, comes back as null
 * and is dropped, so the rest of the form is still built. The context flows down the recursion
 * unchanged except for the label width, while an element kind that is not handled throws
 * IllegalArgumentException.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.auto.value.AutoValue;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoViewBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.BrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EmbeddedMode;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormChart;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormDashboard;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormSection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.LabelPlacement;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.QueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessManyPath;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.DashboardParameter;
import com.drarara.mdm.runtime.model.logical.FormCollectionConfig;
import com.drarara.mdm.runtime.model.logical.FormElement;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the containers of the logical forms (tabs, sections, plain containers) into the flex
 * containers of the application model, with their fields, collections, charts and dashboards. A
 * collection whose path does not lead to a reversible many-records path of the view is left out.
 */
public class FlexContainerFactory {

	/**
	 * Used only to record, at debug level, why a field or collection was left out of the layout.
	 */
	private static final Logger logger = LoggerFactory.getLogger(FlexContainerFactory.class);

	/**
	 * What a form needs from the business object view it is shown in: how its references browse,
	 * which collections are transitions of the view, how the other collections browse, and the
	 * label width of its fields.
	 */
	@AutoValue
	abstract static class FlexContainerFactoryContext {

		/**
		 * Keyed by the logical field object itself; createElement looks each field up and hands
		 * the field factory null when there is no entry.
		 */
		abstract ImmutableMap<com.drarara.mdm.runtime.model.logical.FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs();

		/**
		 * Keyed by collection name; a hit makes createFormCollection query and browse through the
		 * named transition instead of the collection's own path and config.
		 */
		abstract ImmutableMap<String, IBOViewTransition> collectionToTransitionNameMap();

		/**
		 * Keyed by collection name and read only for collections that are not transitions; a
		 * missing entry leaves the collection with a null browsing config.
		 */
		abstract ImmutableMap<String, FormCollectionConfig> colConfigMapping();

		/**
		 * Null until a container sets a non-empty label width; labelWidth replaces it with the
		 * nearest enclosing container's width, and fields receive whatever value is current.
		 */
		@Nullable
		abstract String defaultLabelWidth();

		/**
		 * Lets labelWidth copy a context while changing only the label width, so the three maps
		 * are shared between the copies.
		 */
		abstract Builder toBuilder();

		static Builder builder() {
			return new AutoValue_FlexContainerFactory_FlexContainerFactoryContext.Builder();
		}

		/**
		 * With every map empty, no field gets a reference browsing config, no collection is a
		 * transition, and every other collection gets a null browsing config.
		 */
		static FlexContainerFactoryContext empty() {
			return builder()
					.referenceBrowsingConfigs(ImmutableMap.of())
					.collectionToTransitionNameMap(ImmutableMap.of())
					.colConfigMapping(ImmutableMap.of())
					.defaultLabelWidth(null)
					.build();
		}

		@AutoValue.Builder
		abstract static class Builder {
			abstract Builder referenceBrowsingConfigs(
					Map<com.drarara.mdm.runtime.model.logical.FormField, ReferenceBrowsingConfig> referenceBrowsingConfigs);

			abstract Builder collectionToTransitionNameMap(Map<String, IBOViewTransition> collectionToTransitionNameMap);

			abstract Builder colConfigMapping(Map<String, FormCollectionConfig> colConfigMapping);

			abstract Builder defaultLabelWidth(@Nullable String defaultLabelWidth);

			abstract FlexContainerFactoryContext build();
		}
	}

	/**
	 * Data location shared by every DataAccessContext that dataAccessContext builds, for the
	 * source view and for collection target views alike.
	 */
	private final DataLocationName dlocName;
	private final MessageKeyFactory msgKeyFactory;
	private final IDataAccessParser expressionParser;
	private final IDataAccessModel dataAccessModel;
	private final BrowsingActionSetFactory browsingActionSetFactory;
	private final FieldFactory fieldFactory;
	private final CollectionViewFactory collectionViewFactory;
	private final FieldFactory.PopupFormViewFactory popupFormViewFactory;
	private final SemqlAvailabilitySupport semqlAvailabilitySupport;
	private final SearchFilterFactory searchFilterFactory;
	private final DashboardDomainService dashboardDomainService;
	private final BuiltInSearchFilterFactory builtinFilterFactory;
	private final DataModelService dataModelService;

	public FlexContainerFactory(DataLocationName dlocName, MessageKeyFactory msgKeyFactory, IDataAccessParser expressionParser,
			IDataAccessModel dataAccessModel, BrowsingActionSetFactory browsingActionSetFactory, FieldFactory fieldFactory,
			CollectionViewFactory collectionViewFactory, FieldFactory.PopupFormViewFactory popupFormViewFactory,
			SemqlAvailabilitySupport semqlAvailabilitySupport, SearchFilterFactory searchFilterFactory,
			DashboardDomainService dashboardDomainService, BuiltInSearchFilterFactory builtinFilterFactory,
			DataModelService dataModelService) {
		this.dlocName = dlocName;
		this.msgKeyFactory = msgKeyFactory;
		this.expressionParser = expressionParser;
		this.dataAccessModel = dataAccessModel;
		this.browsingActionSetFactory = browsingActionSetFactory;
		this.fieldFactory = fieldFactory;
		this.collectionViewFactory = collectionViewFactory;
		this.popupFormViewFactory = popupFormViewFactory;
		this.semqlAvailabilitySupport = semqlAvailabilitySupport;
		this.searchFilterFactory = searchFilterFactory;
		this.dashboardDomainService = dashboardDomainService;
		this.builtinFilterFactory = builtinFilterFactory;
		this.dataModelService = dataModelService;
	}

	/**
	 * The content of one tab shown in a side panel: a single column container holding the tab's
	 * elements, collections browsing nowhere.
	 */
	public FormContainer createSidenavDetailFormContainer(IView view, com.drarara.mdm.runtime.model.logical.FormTab formTab) {
		// Because the context is empty, the tab's collections get neither a transition nor a
		// browsing config, and no inherited label width applies.
		return createFormContainer(view, formTab, FlexContainerFactoryContext.empty()).toMonoColumnFormContainer();
	}

	/**
	 * The container of a form step: a tab's or a section's elements.
	 */
	public FormContainer createFormContainer(IView view, com.drarara.mdm.runtime.model.logical.FormContainer container,
			FlexContainerFactoryContext context) {
		// The width is narrowed before the children are built so that fields here and in nested
		// containers inherit it, unless a nested container sets its own.
		final FlexContainerFactoryContext ctx = labelWidth(context, container);
		return FormContainer.builder()
				.name(container.getName())
				.layoutDirection(layoutDirection(container))
				.flexValue(flexValue(container.getRelativeWidth()))
				.children(createChildren(view, container, ctx))
				.build();
	}

	public ImmutableList<FormTab> createFormTabs(IView view, com.drarara.mdm.runtime.model.logical.Form form,
			FlexContainerFactoryContext context) {
		// Built once per form from the view and used for every tab's visibility expression.
		final DataAccessContext dataAccessContext = dataAccessContext(view);
		final ImmutableList.Builder<FormTab> tabs = ImmutableList.builder();
		for (com.drarara.mdm.runtime.model.logical.FormTab tab : form.getFormTabs()) {
			// Each tab starts again from the caller's context rather than from the previous tab's,
			// so one tab's label width never leaks into the next tab.
			final FlexContainerFactoryContext ctx = labelWidth(context, tab);
			tabs.add(FormTab.builder()
					.name(tab.getName())
					.labelKey(msgKeyFactory.createLabelMessageKey(tab))
					.iconUrl(tab.getIconUrl())
					.displayMode(LogicalModelUtils.toDisplayMode(Strings.isNullOrEmpty(tab.getIconUrl()) ? null : tab.getDisplayFormTabAs()))
					.visibleValueSource(fieldFactory.visible(tab.isVisible(), tab.getVisibleExpression(),
							tab.getVisibleValueInterpreter(), dataAccessContext))
					.children(createChildren(view, tab, ctx))
					.build());
		}
		return tabs.build();
	}

	private ImmutableList<FlexElement> createChildren(IView view, com.drarara.mdm.runtime.model.logical.FormContainer container,
			FlexContainerFactoryContext ctx) {
		// Null results are skipped, so a form with an invalid field keeps its other children in
		// their original order.
		final List<FlexElement> children = new ArrayList<>();
		for (FormElement element : container.getChildElements()) {
			final FlexElement child = createElement(view, element, ctx);
			if (child != null) {
				children.add(child);
			}
		}
		return ImmutableList.copyOf(children);
	}

	@Nullable
	private FlexElement createElement(IView view, FormElement element, FlexContainerFactoryContext ctx) {
		// Built on every call from the source view, even for fields and nested containers that do
		// not use it.
		final DataAccessContext dataAccessContext = dataAccessContext(view);
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormField) {
			final com.drarara.mdm.runtime.model.logical.FormField field = (com.drarara.mdm.runtime.model.logical.FormField) element;
			// The value expression is parsed against the view that holds the form, and an invalid
			// one drops only this field.
			if (!expressionParser.parseSelectExpression(view, field.getValueExpression()).isValid()) {
				logger.debug("Field {} left out: invalid expression {} on {}", field.getName(), field.getValueExpression(), view.getViewName());
				return null;
			}
			// The reference browsing config is null when the context has no entry for this field,
			// as is always the case with the empty context.
			return fieldFactory.createFormField(view, field, ctx.referenceBrowsingConfigs().get(field), ctx.defaultLabelWidth());
		}
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormSection) {
			final com.drarara.mdm.runtime.model.logical.FormSection section = (com.drarara.mdm.runtime.model.logical.FormSection) element;
			return FormSection.builder()
					.name(section.getName())
					.labelKey(msgKeyFactory.createLabelMessageKey(section))
					.flexValue(flexValue(section.getRelativeWidth()))
					.layoutDirection(layoutDirection(section))
					.visibleValueSource(fieldFactory.visible(section.isVisible(), section.getVisibleExpression(),
							section.getVisibleValueInterpreter(), dataAccessContext))
					.children(createChildren(view, section, labelWidth(ctx, section)))
					.build();
		}
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormCollection) {
			// May return null, which createChildren then drops.
			return createFormCollection(view, (com.drarara.mdm.runtime.model.logical.FormCollection) element, ctx);
		}
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormChart) {
			final com.drarara.mdm.runtime.model.logical.FormChart chart = (com.drarara.mdm.runtime.model.logical.FormChart) element;
			return FormChart.builder()
					.name(chart.getName())
					.flexValue(flexValue(chart.getRelativeWidth()))
					.labelKey(msgKeyFactory.createLabelMessageKey(chart))
					.documentation(Strings.isNullOrEmpty(chart.getDocumentationExpression()) ? null
							: interpret(chart.getDocumentationExpression(), chart.getDocumentationInterpreter(), dataAccessContext))
					.dashboardApplicationName(chart.getDashboardApplication())
					.chartName(chart.getChart())
					.parameters(parameters(chart.getParameters(), dataAccessContext))
					.height(chart.getHeight() == null ? null : String.valueOf(chart.getHeight()))
					.visible(fieldFactory.visible(chart.isVisible(), chart.getVisibleExpression(), chart.getVisibleValueInterpreter(),
							dataAccessContext))
					.embedMode(chart.getEmbeddedMode() == null ? EmbeddedMode.CARD : EmbeddedMode.valueOf(chart.getEmbeddedMode().name()))
					.labelPlacement(chart.getTitlePlacement() == null ? LabelPlacement.TOP
							: LabelPlacement.valueOf(chart.getTitlePlacement().name()))
					.showLabelDivider(chart.isShowDivider())
					.build();
		}
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormDashboard) {
			final com.drarara.mdm.runtime.model.logical.FormDashboard dashboard = (com.drarara.mdm.runtime.model.logical.FormDashboard) element;
			return FormDashboard.builder()
					.name(dashboard.getName())
					.flexValue(flexValue(dashboard.getRelativeWidth()))
					.dashboardApplicationName(dashboard.getDashboardApplication())
					.dashboardName(dashboard.getDashboard())
					.tabName(dashboard.getTab())
					.parameters(parameters(dashboard.getParameters(), dataAccessContext))
					.height(dashboard.getHeight() == null ? null : String.valueOf(dashboard.getHeight()))
					.visible(fieldFactory.visible(dashboard.isVisible(), dashboard.getVisibleExpression(),
							dashboard.getVisibleValueInterpreter(), dataAccessContext))
					.build();
		}
		// Sections are FormContainer subtypes here, since they are passed to createChildren and
		// labelWidth, so this generic check must come after the section check or sections would be
		// built as plain containers.
		if (element instanceof com.drarara.mdm.runtime.model.logical.FormContainer) {
			return createFormContainer(view, (com.drarara.mdm.runtime.model.logical.FormContainer) element, ctx);
		}
		// Any other element kind aborts the whole form build, not just this element.
		throw new IllegalArgumentException("Unsupported form element " + element);
	}

	/**
	 * A collection that is a transition of the business object view is queried and browsed
	 * through the transition; any other one is queried through its own path and browses as its
	 * collection config says.
	 */
	@Nullable
	private FormCollection createFormCollection(IView view, com.drarara.mdm.runtime.model.logical.FormCollection collection,
			FlexContainerFactoryContext ctx) {
		// The path is parsed against the source view; its ending view is the view the collection's
		// records come from.
		final DataAccessManyPath path = expressionParser.parseManyPath(view, collection.getTransitionPath());
		// The path must be both valid and reversible, and the filter must be usable on the target
		// view; failing either test drops the collection.
		if (!semqlAvailabilitySupport.isValidAndReversableManyPath(path)
				|| !semqlAvailabilitySupport.isAvailableOptionalConditionExpression(collection.getFilter(), path.getEndingView())) {
			logger.debug("Collection {} left out: invalid path {} on {}", collection.getName(), collection.getTransitionPath(), view.getViewName());
			return null;
		}
		final IView targetView = path.getEndingView();
		final String viewType = targetView.getViewType();
		// Query filter and sort expressions are evaluated in the target view's context, while the
		// visibility expression below still uses the source view's context.
		final DataAccessContext targetContext = dataAccessContext(targetView);
		final CollectionView collectionView = collectionViewFactory.createCollectionView(collection.getEntity(),
				collection.getCollectionView(), viewType, collection.isAllowUserSort(), collection.isAllowTable(),
				collection.isAllowList(), collection.isAllowGrid(), null, collection.getDisplayRecordCount());

		final QueryConfig queryConfig;
		final BrowsingConfig browsingConfig;
		final IBOViewTransition transition = ctx.collectionToTransitionNameMap().get(collection.getName());
		if (transition != null) {
			queryConfig = TransitionQueryConfig.create(transition.getName());
			browsingConfig = TransitionBrowsingConfig.create(transition.getName());
		} else {
			final SimpleQueryConfig.Builder query = SimpleQueryConfig.builder()
					.multiRecordsExpression(collection.getTransitionPath())
					.filterExpression(collection.getFilter())
					.dataAccessContext(targetContext);
			if (!Strings.isNullOrEmpty(collection.getSortExpression())) {
				query.defaultSort(dataModelService.forExpression().getSortCriteria(targetContext, collection.getSortExpression()));
			}
			// The limit applies only when it is positive; null, 0 or a negative value leaves the
			// query without a global limit, and 50, for example, caps it at 50.
			if (collection.getLimit() != null && collection.getLimit() > 0) {
				query.globalLimit(collection.getLimit());
			}
			queryConfig = query.build();
			// Null when the collection has no config entry or its browsing mode is neither of the
			// two handled ones.
			browsingConfig = browsingConfig(collection, ctx.colConfigMapping().get(collection.getName()), viewType);
		}

		return FormCollection.builder()
				.name(collection.getName())
				.labelKey(msgKeyFactory.createLabelMessageKey(collection))
				.flexValue(flexValue(collection.getRelativeWidth()))
				.collectionView(collectionView)
				.queryConfig(queryConfig)
				.browsingConfig(browsingConfig)
				.historizationTag(HistorizationTagUtils.getHistorizationTag(collection.getEntity(), targetView.getDataAccessViewType()))
				.height(collection.getHeight() == null ? null : String.valueOf(collection.getHeight()))
				.visibleValueSource(fieldFactory.visible(collection.isVisible(), collection.getVisibleExpression(),
						collection.getVisibleValueInterpreter(), dataAccessContext(view)))
				.actionSet(browsingActionSetFactory.createCollectionActionSet(collection, targetView))
				.searchFilterTypes(searchFilterFactory.toSearchFilterTypes(collection.getSearchTypeConfigs(), viewType, collection.getEntity()))
				.builtInSearchFilters(builtinFilterFactory.createBuiltInSearchFilters(collection.getBuiltInFilters(), targetView))
				.build();
	}

	@Nullable
	private BrowsingConfig browsingConfig(com.drarara.mdm.runtime.model.logical.FormCollection collection,
			@Nullable FormCollectionConfig config, String viewType) {
		// With no config, the collection gets no browsing.
		if (config == null) {
			return null;
		}
		// Only business object view and modal form browsing produce a config; any other mode gives
		// null.
		switch (config.getBrowsingMode()) {
		case BUSINESS_OBJECT_VIEW:
			return BoViewBrowsingConfig.create(config.getTargetBusinessView());
		case MODAL_FORM:
			return PopupBrowsingConfig.create(popupFormViewFactory.createPopupFormView(collection.getEntity(), config.getTargetForm(), viewType));
		default:
			return null;
		}
	}

	private ImmutableMap<String, AtomicValueSource> parameters(List<DashboardParameter> parameters, DataAccessContext context) {
		// Insertion order follows the parameter list; a repeated name keeps its first position but
		// takes the later value, so [a=1, b=2, a=3] yields {a=3, b=2}.
		final Map<String, AtomicValueSource> values = new LinkedHashMap<>();
		for (DashboardParameter parameter : parameters) {
			// A SEMQL parameter's text is evaluated as an expression in the given context; any
			// other interpreter uses the object value as a literal.
			values.put(parameter.getName(), parameter.getValueInterpreter() == PropertyValueInterpreter.SEMQL
					? dataModelService.forValueSource().getAtomicValueSource(parameter.getTextValue(), context)
					: AtomicValueSource.fromLiteral(parameter.getObjectValue()));
		}
		return ImmutableMap.copyOf(values);
	}

	private AtomicValueSource interpret(String value, @Nullable PropertyValueInterpreter interpreter, DataAccessContext context) {
		// A null interpreter, or any interpreter other than SEMQL, makes the value a plain string
		// literal.
		return interpreter == PropertyValueInterpreter.SEMQL
				? dataModelService.forValueSource().getAtomicValueSource(value, context)
				: AtomicValueSource.fromStringLiteral(value);
	}

	private static FlexContainerFactoryContext labelWidth(FlexContainerFactoryContext ctx,
			com.drarara.mdm.runtime.model.logical.FormContainer container) {
		// A null or empty width returns the same context instance; a non-empty width yields a copy
		// in which only the label width is replaced.
		return Strings.isNullOrEmpty(container.getLabelWidth()) ? ctx : ctx.toBuilder().defaultLabelWidth(container.getLabelWidth()).build();
	}

	private static LayoutDirection layoutDirection(com.drarara.mdm.runtime.model.logical.FormContainer container) {
		// A missing direction defaults to COLUMN; otherwise the constant is matched by name.
		return container.getLayoutDirection() == null ? LayoutDirection.COLUMN
				: LayoutDirection.valueOf(container.getLayoutDirection().name());
	}

	@Nullable
	private static String flexValue(@Nullable Integer relativeWidth) {
		// Turns 2 into "2" and keeps null as null, so an element without a relative width gets no
		// flex value.
		return relativeWidth == null ? null : String.valueOf(relativeWidth);
	}

	private DataAccessContext dataAccessContext(IView view) {
		// The view type string must be the name of a DataAccessViewType constant, or valueOf
		// throws.
		return DataAccessContext.getContext(dlocName, EntityName.valueOf(view.getEntity().getName()),
				DataAccessViewType.valueOf(view.getViewType()));
	}
}

/*
 * Turns designed business object views and plain entities into browsable application-model views.
 * createBoView keeps, in list order, the view types of BROWSABLE_VIEW_TYPES that the root entity
 * supports, and builds one variant per kept type. A variant holds entity objects for the view's
 * entities supported on that type, their forms with transition tabs, an error-details tab on views
 * of records with errors, optional hierarchy settings, and a root collection with its filter,
 * actions and search filters. createEntityBoView builds the same kind of view for one entity from
 * its default form, collection and action set, keeping only GD when lineage is off. Every data
 * access context is built on the factory's data location.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dataaccess.error.ErrorMessageLookupService;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.RootView;
import com.drarara.mdm.dataui.domain.appmodel.boview.Transition;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.IBOViewEntity;
import com.drarara.mdm.runtime.model.logical.IBOViewTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.TransitionType;
import com.drarara.mdm.backend.field.registry.ComponentName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.ComputedValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueComputer;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the business object views of the application model: one variant per data access view
 * type that the root entity has, each holding one entity object per entity of the view with its
 * form, transitions and hierarchy, and the root collection the view is browsed from. Browsing an
 * entity directly (the "browse entities" folders) uses a one-entity view built from the entity's
 * default form and collection.
 */
public class BoViewFactory {

	private static final Logger logger = LoggerFactory.getLogger(BoViewFactory.class);

	/**
	 * For each view of the records with errors, the view of their error details.
	 */
	public static final ImmutableMap<DataAccessViewType, DataAccessViewType> WITH_ERROR_VIEWS_AND_ERROR_DETAILS = ImmutableMap.of(
			DataAccessViewType.GDWE, DataAccessViewType.GE,
			DataAccessViewType.SDWE, DataAccessViewType.SE,
			DataAccessViewType.SAWE, DataAccessViewType.AE);

	/** The navigation of a record with errors to its errors, the error details tab and its message column. */
	private static final String ERRORS_NAVIGATION = "Errors";
	private static final String ERROR_DETAILS = "ErrorDetails";
	private static final String ERROR_MESSAGE = "ErrorMessage";

	/** The view types a designed business object view is browsed on, when its root entity has them. */
	private static final ImmutableList<DataAccessViewType> BROWSABLE_VIEW_TYPES = ImmutableList.of(DataAccessViewType.GD,
			DataAccessViewType.MD, DataAccessViewType.SD, DataAccessViewType.SA, DataAccessViewType.GDWE, DataAccessViewType.SDWE,
			DataAccessViewType.SAWE, DataAccessViewType.GH4B, DataAccessViewType.MH4B);

	/** An entity browsed without its lineage shows its golden data only. */
	private static final Set<DataAccessViewType> WITHOUT_LINEAGE_VIEW_TYPES = EnumSet.of(DataAccessViewType.GD);

	static final String ENTITY_BOVIEW_PREFIX = "SEM_ENTITY_";
	static final String ENTITY_WITH_LINEAGE_BOVIEW_PREFIX = "SEM_ENTITY_LINEAGE_";

	private final IDataAccessModel dataAccessModel;
	/**
	 * Data location of every DataAccessContext built by context() and of every error message
	 * lookup.
	 */
	private final DataLocationName dlocName;
	private final DataModelService dataModelService;
	private final IDataAccessParser expressionParser;
	private final SemqlAvailabilitySupport semqlAvailabilitySupport;
	private final MessageKeyFactory msgKeyFactory;
	private final BrowsingActionSetFactory browsingActionSetFactory;
	private final SearchFilterFactory searchFilterFactory;
	private final DisplayCardValueSourceFactory displayCardValueSourceFactory;
	private final FlexContainerFactory flexContainerFactory;
	private final CollectionViewFactory collectionViewFactory;
	private final HierarchyViewFactory hierarchyViewFactory;
	private final BuiltInSearchFilterFactory builtinFilterFactory;
	private final ErrorMessageLookupService errorMessageLookupService;

	public BoViewFactory(IDataAccessModel dataAccessModel, DataLocationName dlocName, DataModelService dataModelService,
			IDataAccessParser expressionParser, SemqlAvailabilitySupport semqlAvailabilitySupport, MessageKeyFactory msgKeyFactory,
			BrowsingActionSetFactory browsingActionSetFactory, SearchFilterFactory searchFilterFactory,
			DisplayCardValueSourceFactory displayCardValueSourceFactory, FlexContainerFactory flexContainerFactory,
			CollectionViewFactory collectionViewFactory, HierarchyViewFactory hierarchyViewFactory,
			BuiltInSearchFilterFactory builtinFilterFactory, ErrorMessageLookupService errorMessageLookupService) {
		this.dataAccessModel = dataAccessModel;
		this.dlocName = dlocName;
		this.dataModelService = dataModelService;
		this.expressionParser = expressionParser;
		this.semqlAvailabilitySupport = semqlAvailabilitySupport;
		this.msgKeyFactory = msgKeyFactory;
		this.browsingActionSetFactory = browsingActionSetFactory;
		this.searchFilterFactory = searchFilterFactory;
		this.displayCardValueSourceFactory = displayCardValueSourceFactory;
		this.flexContainerFactory = flexContainerFactory;
		this.collectionViewFactory = collectionViewFactory;
		this.hierarchyViewFactory = hierarchyViewFactory;
		this.builtinFilterFactory = builtinFilterFactory;
		this.errorMessageLookupService = errorMessageLookupService;
	}

	/**
	 * The name of the business object view browsing one entity.
	 */
	public static String entityBoViewName(String entityName, boolean withLineage) {
		// Example: entity Product gives SEM_ENTITY_LINEAGE_Product with lineage and
		// SEM_ENTITY_Product without; createEntityBoView names its views this way.
		return (withLineage ? ENTITY_WITH_LINEAGE_BOVIEW_PREFIX : ENTITY_BOVIEW_PREFIX) + entityName;
	}

	/**
	 * A business object view is available when its root entity has a golden view on which its
	 * filter parses.
	 */
	public boolean isAvailableBoView(IBusinessObjectView boView) {
		// Availability is judged on the golden view only, whichever view types the variants later
		// use. A null or empty filter is passed as null, the optional form of the condition.
		final IView goldenView = dataAccessModel.getView(boView.getEntity().getEntityName(), DataAccessViewType.GD);
		final boolean available = semqlAvailabilitySupport.isAvailableOptionalConditionExpression(emptyToNull(boView.getFilter()), goldenView);
		if (!available) {
			logger.debug("BoView {} is not available: invalid filter {}", boView.getName(), boView.getFilter());
		}
		return available;
	}

	public BoView createBoView(IBusinessObjectView boView) {
		final IEntity rootEntity = boView.getRootBOViewEntity().getEntity();
		// Variants follow the order of BROWSABLE_VIEW_TYPES. A type is dropped when the root
		// entity does not support it, so a view whose root supports none of them gets an empty
		// variant list.
		final ImmutableList<Variant> variants = BROWSABLE_VIEW_TYPES.stream()
				.filter(viewType -> isSupported(rootEntity, viewType))
				.map(viewType -> createVariant(boView, viewType))
				.collect(GuavaCollectors.toImmutableList());
		// A missing icon URL becomes the empty string.
		return BoView.builder()
				.name(boView.getName())
				.labelKey(msgKeyFactory.createLabelMessageKey(boView))
				.iconUrl(Strings.nullToEmpty(boView.getIconUrl()))
				.descriptionKey(msgKeyFactory.createDescriptionMessageKey(boView))
				.rootLabelKey(msgKeyFactory.createRootDataLabelMessageKey(boView))
				.rootPluralLabelKey(msgKeyFactory.createRootDataPluralLabelMessageKey(boView))
				.requiredRoleName(boView.getRequiredRoleName())
				.variants(variants)
				.build();
	}

	/**
	 * Browses the entity on each type of BROWSABLE_VIEW_TYPES that it supports.
	 */
	public BoView createEntityBoViewWithLinage(IEntity entity) {
		return createEntityBoView(entity, true);
	}

	/**
	 * Browses the entity on GD only, and only if the entity supports it.
	 */
	public BoView createEntityBoViewWithoutLinage(IEntity entity) {
		return createEntityBoView(entity, false);
	}

	/**
	 * A form shown in a popup: the records it shows cannot be browsed further, and it has no
	 * action.
	 */
	public FormView createPopupFormView(IEntity entity, Form form, String viewName) {
		// The view is looked up by the given name rather than by a view type. The form view gets
		// no action set and no error-details tab.
		final IView view = dataAccessModel.getView(entity, viewName);
		final DataAccessContext context = context(view);
		return FormView.builder()
				.formName(Optional.of(form.getName()))
				.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(context))
				.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(entity.getDefaultDisplayCard(), context))
				.historizationTag(HistorizationTagUtils.getHistorizationTag(entity, view.getDataAccessViewType()))
				.formTabs(flexContainerFactory.createFormTabs(view, form, FlexContainerFactory.FlexContainerFactoryContext.empty()))
				.build();
	}

	private BoView createEntityBoView(IEntity entity, boolean withLineage) {
		// Example: without lineage, only GD passes the first filter, giving at most one variant;
		// with lineage, each supported type gives one variant, in list order.
		final ImmutableList<Variant> variants = BROWSABLE_VIEW_TYPES.stream()
				.filter(viewType -> withLineage || WITHOUT_LINEAGE_VIEW_TYPES.contains(viewType))
				.filter(viewType -> isSupported(entity, viewType))
				.map(viewType -> createEntityVariant(entity, viewType))
				.collect(GuavaCollectors.toImmutableList());
		return BoView.builder()
				.name(entityBoViewName(entity.getName(), withLineage))
				.labelKey(msgKeyFactory.createPluralLabelMessageKey(entity))
				.iconUrl(entity.getDefaultDisplayCard().getAvatarImageValue() == null ? "" : entity.getDefaultDisplayCard().getAvatarImageValue())
				.descriptionKey(msgKeyFactory.createDescriptionMessageKey(entity))
				.rootLabelKey(msgKeyFactory.createLabelMessageKey(entity))
				.rootPluralLabelKey(msgKeyFactory.createPluralLabelMessageKey(entity))
				.variants(variants)
				.build();
	}

	private Variant createEntityVariant(IEntity entity, DataAccessViewType viewType) {
		final IView view = dataAccessModel.getView(entity.getEntityName(), viewType);
		final DataAccessContext context = context(view);
		// Either of these may be null. A missing default form gives a form view with no form name
		// and no designed tabs, only the error-details tab where the view has one. A missing
		// default collection gives the entity's built-in collection view.
		final CollectionView collection = entity.getDefaultCollection();
		final Form form = entity.getDefaultForm();
		// The root view refers to this entity object by the entity's name; the default sort is
		// left empty.
		final EntityObject entityObject = EntityObject.builder()
				.name(entity.getName())
				.dataAccessContext(context)
				.formView(FormView.builder()
						.formName(Optional.ofNullable(form).map(Form::getName))
						.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(context))
						.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(entity.getDefaultDisplayCard(), context))
						.historizationTag(HistorizationTagUtils.getHistorizationTag(entity, viewType))
						.formTabs(withErrorDetails(form == null ? ImmutableList.of() : flexContainerFactory.createFormTabs(view, form,
								FlexContainerFactory.FlexContainerFactoryContext.empty()), entity, view))
						.actionSet(browsingActionSetFactory.createFormBrowsingActionSet(entity.getDefaultActionSet().orElse(null),
								entity.getEntityName(), viewType))
						.build())
				.defaultSort(SortCriteria.EMPTY_SORT_CRITERIA)
				.build();
		// The root search filters are always text and SemQL, plus the by-error filter on views of
		// records with errors.
		return Variant.builder()
				.entityObjects(entityObject)
				.rootView(RootView.builder()
						.entityObjectName(entity.getName())
						.collectionView(collection == null ? collectionViewFactory.createBuiltinCollectionView(entity, viewType.name())
								: collectionViewFactory.createCollectionView(entity, collection, viewType.name(), true, true, true, true, null,
										DisplayRecordCount.ON_DEMAND))
						.actionSet(browsingActionSetFactory.createCollectionBrowsingActionSet(entity.getDefaultActionSet().orElse(null),
								entity.getEntityName(), viewType, true))
						.searchFilterTypes(withErrorFilter(defaultSearchFilterTypes(), context))
						.historizationTag(HistorizationTagUtils.getHistorizationTag(entity, viewType))
						.build())
				.build();
	}

	private Variant createVariant(IBusinessObjectView boView, DataAccessViewType viewType) {
		final IBOViewEntity root = boView.getRootBOViewEntity();
		final List<EntityObject> entityObjects = new ArrayList<>();
		// The supported entities are collected in a first pass so that createEntityObject can drop
		// transitions to entities missing on this view type, whatever order the entities are
		// listed in.
		final Set<String> included = new HashSet<>();
		for (IBOViewEntity viewEntity : boView.getAllBOViewEntities()) {
			if (isSupported(viewEntity.getEntity(), viewType)) {
				included.add(viewEntity.getName());
			}
		}
		// The second pass keeps the view's listing order for the entity objects.
		for (IBOViewEntity viewEntity : boView.getAllBOViewEntities()) {
			if (included.contains(viewEntity.getName())) {
				entityObjects.add(createEntityObject(boView, viewEntity, viewType, included));
			}
		}
		// The root entity was already checked by isSupported for this view type in createBoView.
		final IView rootView = dataAccessModel.getView(root.getEntity().getEntityName(), viewType);
		final DataAccessContext rootContext = context(rootView);
		// A null or empty designed filter becomes FilterCondition.TRUE; otherwise the condition is
		// built from the filter text. Search filter types come from the root's search configs,
		// with the by-error filter appended on views of records with errors.
		final Variant.Builder variant = Variant.builder()
				.entityObjects(ImmutableList.copyOf(entityObjects))
				.rootView(RootView.builder()
						.entityObjectName(root.getName())
						.collectionView(collectionViewFactory.createCollectionView(boView, root, viewType.name()))
						.filterCondition(Strings.isNullOrEmpty(boView.getFilter()) ? FilterCondition.TRUE : FilterCondition.from(boView.getFilter()))
						.actionSet(browsingActionSetFactory.createRootCollectionActionSet(boView, viewType.name()))
						.searchFilterTypes(withErrorFilter(searchFilterFactory.toSearchFilterTypes(root.getSearchTypeConfigs(), viewType.name(),
								root.getEntity()), rootContext))
						.builtInSearchFilters(builtinFilterFactory.createBuiltInSearchFilters(root.getBuiltInFilters(), rootView))
						.historizationTag(HistorizationTagUtils.getHistorizationTag(root.getEntity(), viewType))
						.build());
		// Hierarchy settings are set only when the hierarchy view is enabled; otherwise the
		// variant gets no hierarchy config.
		if (boView.isEnableHierarchyView()) {
			variant.hierarchyConfig(HierarchyConfig.builder()
					.hierarchyOpenedByDefault(boView.isUseHierarchyOnOpen())
					.rootNodeDisplayMode(LogicalModelUtils.toDisplayMode(boView.getDisplayRootNodeAs()))
					.build());
		}
		return variant.build();
	}

	private EntityObject createEntityObject(IBusinessObjectView boView, IBOViewEntity viewEntity, DataAccessViewType viewType,
			Set<String> includedEntityObjects) {
		final IEntity entity = viewEntity.getEntity();
		final IView view = dataAccessModel.getView(entity.getEntityName(), viewType);
		final DataAccessContext context = context(view);

		final List<Transition> transitions = new ArrayList<>();
		final List<FormTab> transitionTabs = new ArrayList<>();
		// Keyed by form collection name so that the flex container can tie each embedded
		// collection of the form to its transition. A later transition for the same collection
		// replaces the earlier one.
		final Map<String, IBOViewTransition> embeddedCollections = new LinkedHashMap<>();
		for (IBOViewTransition transition : viewEntity.getTransitions()) {
			final IBOViewEntity target = transition.getTargetBOViewEntity();
			// A transition whose target is not included, or that is unavailable on this view type,
			// is dropped entirely: it gets no transition, no tab and no embedded collection.
			if (!includedEntityObjects.contains(target.getName())
					|| !semqlAvailabilitySupport.isAvailableTransition(viewEntity, transition, viewType)) {
				logger.debug("Transition {} of {} not available on {}", transition.getName(), viewEntity.getName(), viewType);
				continue;
			}
			transitions.add(Transition.builder()
					.name(transition.getName())
					.multiRecordsExpression(transition.getSelfOrEmbeddedCollectionTransitionPath())
					.filterExpression(emptyToNull(transition.getFilter()))
					.targetEntityObject(target.getName())
					.build());
			// An embedded collection transition shows inside the form where its collection sits;
			// every other transition gets a tab of its own. A transition with no visibility
			// condition gets a literal true, so its tab is always visible.
			if (transition.getTransitionType() == TransitionType.EMBEDDED_COLLECTION) {
				embeddedCollections.put(transition.getFormCollection(), transition);
			} else {
				// The target's view is needed only for its built-in search filters.
				final IView targetView = dataAccessModel.getView(target.getEntity().getEntityName(), viewType);
				transitionTabs.add(FormTab.createTransitionTab(transition.getName(),
						collectionViewFactory.createCollectionView(boView, target, viewType.name()),
						msgKeyFactory.createLabelMessageKey(transition),
						Strings.isNullOrEmpty(transition.getIconUrl()) ? null : transition.getIconUrl(),
						LogicalModelUtils.toDisplayMode(Strings.isNullOrEmpty(transition.getIconUrl()) ? null : transition.getDisplayFormTabAs()),
						transition.getVisibleAsFormTabCondition() == null ? AtomicValueSource.fromBooleanLiteral(true)
								: dataModelService.forValueSource().createBooleanValueSourceFromCondition(transition.getVisibleAsFormTabCondition()),
						browsingActionSetFactory.createTransitionCollectionActionSet(transition, viewType.name()),
						HistorizationTagUtils.getHistorizationTag(target.getEntity(), viewType),
						searchFilterFactory.toSearchFilterTypes(target.getSearchTypeConfigs(), viewType.name(), target.getEntity()),
						builtinFilterFactory.createBuiltInSearchFilters(target.getBuiltInFilters(), targetView)));
			}
		}

		// Form collection configs are re-keyed by collection name; the embedded collections
		// gathered above go to the flex container in their insertion order.
		final FlexContainerFactory.FlexContainerFactoryContext flexContext = FlexContainerFactory.FlexContainerFactoryContext.builder()
				.referenceBrowsingConfigs(viewEntity.getReferenceBrowsingConfigs())
				.collectionToTransitionNameMap(embeddedCollections)
				.colConfigMapping(viewEntity.getFormCollectionConfigs().entrySet().stream()
						.collect(GuavaCollectors.toImmutableMap(e -> e.getKey().getName(), Map.Entry::getValue)))
				.defaultLabelWidth(null)
				.build();
		// Tab order: the form's own tabs, then the transition tabs, then the error-details tab
		// when the view has one.
		final ImmutableList<FormTab> tabs = withErrorDetails(ImmutableList.<FormTab>builder()
				.addAll(flexContainerFactory.createFormTabs(view, viewEntity.getForm(), flexContext))
				.addAll(transitionTabs)
				.build(), entity, view);

		// The view entity's record display card overrides the entity default. The hierarchy view
		// is built only when enabled. The default sort is used only when the override flag is set
		// and the expression is non-empty; otherwise the sort is empty.
		return EntityObject.builder()
				.name(viewEntity.getName())
				.dataAccessContext(context)
				.formView(FormView.builder()
						.formName(Optional.of(viewEntity.getForm().getName()))
						.recordIdValueSource(dataModelService.forValueSource().getRecordIdValueSource(context))
						.displayCardValueSource(displayCardValueSourceFactory.createDisplayCardValueSource(
								viewEntity.getRecordDisplayCard() != null ? viewEntity.getRecordDisplayCard() : entity.getDefaultDisplayCard(),
								context))
						.historizationTag(HistorizationTagUtils.getHistorizationTag(entity, viewType))
						.formTabs(tabs)
						.actionSet(browsingActionSetFactory.createFormActionSet(viewEntity, viewType.name()))
						.build())
				.hierarchyView(boView.isEnableHierarchyView() ? hierarchyViewFactory.createHierachyView(viewEntity, viewType, includedEntityObjects) : null)
				.outlineVisible(viewEntity.isOutlineVisible())
				.defaultSort(viewEntity.isOverrideDefaultSort() && !Strings.isNullOrEmpty(viewEntity.getSortExpression())
						? dataModelService.forExpression().getSortCriteria(context, viewEntity.getSortExpression())
						: SortCriteria.EMPTY_SORT_CRITERIA)
				.transitions(transitions)
				.build();
	}

	/**
	 * The form of a record with errors also shows its error details: the records that the view's
	 * "Errors" navigation leads to (on the error view of {@link #WITH_ERROR_VIEWS_AND_ERROR_DETAILS}),
	 * with the message of each error's constraint.
	 */
	private ImmutableList<FormTab> withErrorDetails(ImmutableList<FormTab> tabs, IEntity entity, IView view) {
		// Only with-errors view types look up the Errors navigation. Example: an SD view returns
		// the tabs unchanged, while an SDWE view that has the navigation gets one more tab.
		final Optional<ILineageNavigation> errors = WITH_ERROR_VIEWS_AND_ERROR_DETAILS.containsKey(view.getDataAccessViewType())
				? view.tryGetLineageNavigation(ERRORS_NAVIGATION)
				: Optional.empty();
		if (errors.isEmpty()) {
			return tabs;
		}
		final IView errorsView = errors.get().getToView();
		// The built-in collection of the authored entity is created for the type name of the
		// errors view.
		final com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView builtin = collectionViewFactory.createBuiltinCollectionView(entity,
				errorsView.getDataAccessViewType().name());
		// Computed per row: looks up the error message for the row's values in the current locale
		// and stores it under ErrorMessage. A lookup with no result stores null.
		final ValueComputer.DataRowValueComputer errorMessage = (row, queryContext) -> row.toBuilder()
				.dataMap(row.dataMap().withValues(DataMap.create(ERROR_MESSAGE, errorMessageLookupService
						.query(dlocName, entity.getEntityName(), row.asMap(), LocaleContextHolder.getLocale()).orElse(null))))
				.build();
		// The message column is visible by default and not sortable; its value comes from the row
		// computer above.
		final TableColumn errorMessageColumn = TableColumn.builder()
				.name(ERROR_MESSAGE)
				.headerLabelKey(msgKeyFactory.createErrorBrowsingErrorMessageColumnLabelKey())
				.visibleByDefault(true)
				.sortable(false)
				.componentConfig(ComponentName.textField(), Map.of("value", ComputedValueSource.fromStringExpression(ERROR_MESSAGE, errorMessage)))
				.build();
		// A copy of the built-in view with the message column appended after its own columns.
		final com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView collectionView = builtin.toBuilder()
				.tableInfo(builtin.getTableInfo().toBuilder().tableColumns(ImmutableList.<TableColumn>builder()
						.addAll(builtin.getTableInfo().getTableColumns()).add(errorMessageColumn).build()).build())
				.build();
		final MessageKey label = msgKeyFactory.createErrorBrowsingErrorDetailsCollectionLabelKey();
		// The tab and its single collection share the same name and label. The collection queries
		// the Errors navigation from the record, in the errors view's context.
		return ImmutableList.<FormTab>builder().addAll(tabs).add(FormTab.builder()
				.name(ERROR_DETAILS)
				.labelKey(label)
				.displayMode(LogicalModelUtils.toDisplayMode(null))
				.children(FormCollection.builder()
						.name(ERROR_DETAILS)
						.labelKey(label)
						.flexValue("1")
						.collectionView(collectionView)
						.queryConfig(SimpleQueryConfig.builder()
								.multiRecordsExpression(errors.get().getName())
								.dataAccessContext(context(errorsView))
								.build())
						.historizationTag(HistorizationTagUtils.getHistorizationTag(entity, errorsView.getDataAccessViewType()))
						.build())
				.build()).build();
	}

	/**
	 * The views of the records with errors also search by error.
	 */
	private SearchFilterTypes withErrorFilter(SearchFilterTypes types, DataAccessContext context) {
		// Example: an SAWE context gets the by-error filter appended after the given types, while
		// a GD context returns the types unchanged.
		if (!WITH_ERROR_VIEWS_AND_ERROR_DETAILS.containsKey(context.getViewType())) {
			return types;
		}
		return SearchFilterTypes.from(ImmutableList.<SearchFilterType>builder()
				.addAll(types)
				.add(SearchFilterType.searchFormFilterType(searchFilterFactory.createByErrorFilter(context)))
				.build());
	}

	/**
	 * Text and SemQL search only, used for browsing entities directly.
	 */
	private static SearchFilterTypes defaultSearchFilterTypes() {
		return SearchFilterTypes.from(SearchFilterType.TEXT_FILTER_TYPE, SearchFilterType.SEMQL_FILTER_TYPE);
	}

	/**
	 * The view type decides from the entity's type, its delete setting, and whether its golden and
	 * master data are historized.
	 */
	private static boolean isSupported(IEntity entity, DataAccessViewType viewType) {
		return viewType.isSupportedFor(entity.getEntityType(), entity.isEnableDelete(), entity.isHistorizeGolden(),
				entity.isHistorizeMaster());
	}

	private static String emptyToNull(String value) {
		// Example: null and the empty string give null, while "X" stays "X".
		return Strings.isNullOrEmpty(value) ? null : value;
	}

	private DataAccessContext context(IView view) {
		// Built on the factory's data location, for the view's entity and view type.
		return DataAccessContext.getContext(dlocName, view.getEntityName(), view.getDataAccessViewType());
	}
}

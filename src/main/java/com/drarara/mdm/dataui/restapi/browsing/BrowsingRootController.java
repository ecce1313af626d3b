/*
 * Serves a JAX-RS resource tree for one bo view of an application, seen on one view type. Every
 * request method starts by rebuilding a BrowsingContext from the path values and the current user
 * through browsingContext, either directly or through rootDataAccessContext. The GET methods
 * answer with HAL representations whose links carry the same path values, plus the applied filters
 * where they matter. The sub-resource locators build a controller per request from the services
 * injected here and pass it to the ResourceContext for injection. The root representation offers
 * only the links that the root view's search filter types and hierarchy allow, so clients follow
 * those links instead of building URIs.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;
import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON;

import com.drarara.commons.rest.RelSemantic;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;
import com.drarara.mdm.dataui.domain.appmodel.action.PreFilteringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.CollectionDataBrowser;
import com.drarara.mdm.dataui.domain.browsing.CollectionDataConditionProvider;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.BrowsingAdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.filters.BrowsingSearchFormPickerValueListProvider;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.saved.admin.FilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.explore.FilterExplorerService;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.export.ExportConfig;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.filtering.AdvancedSearchAttributesController;
import com.drarara.mdm.dataui.restapi.filtering.AdvancedSearchCriterionValueListController;
import com.drarara.mdm.dataui.restapi.filtering.CriterionValueListParams;
import com.drarara.mdm.dataui.restapi.filtering.SemqlConditionValidatorController;
import com.drarara.mdm.dataui.restapi.filtering.ValuePickerPrimaryTextProviderController;
import com.drarara.mdm.dataui.restapi.filtering.ValuePickerValueListProviderController;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.datahub.runtime.workflow.service.definition.WorkflowDefinitionQueryService;
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsConfirmAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsMgmtAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.StartWorkflowAction;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.deletion.DirectRecordDeletionService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsConfirmationService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor;
import com.drarara.mdm.dataui.restapi.browsing.ItemProcessingActionController.TargetDetail;

import jakarta.ws.rs.NotFoundException;

import org.springframework.transaction.PlatformTransactionManager;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The root of browsing one bo view of an application on one view type: its root collection, the
 * pages of its records and their export, with the filters that the user applies; and the
 * sub-resources that filter it: the user's saved filters, the SemQL condition validator, the
 * advanced search and the value pickers of the search forms.
 */
@Path(BrowsingRootController.URI_PATH)
@Produces({"application/hal+json", APPLICATION_JSON})
public class BrowsingRootController extends AbstractDataUIRestResourceController {
	// Base path of every method below; the {bovName} and {viewType} templates are filled from
	// BoViewContext.toUriParams when links are built.
	public static final String URI_PATH = "/dlocs/{dlocName}/apps/{appName}/boviews/{bovName}/{viewType}";
	// getBrowsingRoot reads this query value and echoes it in its self link, so a reloaded root
	// keeps the labels of the browse action.
	private static final String FROM_ACTION_PARAM = "fromAction";

	/** The application, the bo view and the view type of the request's path. */
	public static class BoViewContext extends ApplicationContext {
		@PathParam("bovName")
		private String boViewName;

		/**
		 * Converted from the path segment by JAX-RS; browsingContext rejects a null value through
		 * checkNotNull.
		 */
		@PathParam("viewType")
		private DataAccessViewType viewType;

		public BoViewContext() {
			// required for resource construction
		}

		/**
		 * Lets code fill a context without a request, so that the same toUriParams yields the path
		 * values of a link to this resource.
		 */
		public BoViewContext(DataLocationName dataLocationName, ApplicationName applicationName, String boViewName, DataAccessViewType viewType) {
			super(dataLocationName, applicationName);
			this.boViewName = boViewName;
			this.viewType = viewType;
		}

		@Override
		public Map<String, Object> toUriParams() {
			// Copies the parent's map before adding to it, so the parent's own map is never
			// changed here; the two keys match the bovName and viewType path templates.
			final Map<String, Object> params = new HashMap<>(super.toUriParams());
			params.put("bovName", boViewName);
			params.put("viewType", viewType);
			return params;
		}
	}

	/** The filters applied to the root collection: a quick filter, saved filters and built-in filters by name. */
	public static class AppliedFiltersParams {
		/**
		 * Parsed from the q query value by JAX-RS; null when the request has none, and it stays
		 * null in AppliedFilters.
		 */
		@QueryParam("q")
		private SearchFilter quickFilter;

		/**
		 * Repeated filterId values fill the set; JAX-RS gives an empty set when there are none,
		 * but instances built with the constructor may hold null, and toAppliedFilters guards
		 * against that.
		 */
		@QueryParam("filterId")
		private Set<FilterId> savedFilters;

		@QueryParam("builtInFilter")
		private Set<String> builtInFilters;

		public AppliedFiltersParams() {
			// required for resource construction
		}

		/**
		 * Accepts nulls for any of the three; toAppliedFilters and toUriParams both cope with
		 * them.
		 */
		public AppliedFiltersParams(SearchFilter quickFilter, Set<FilterId> savedFilters, Set<String> builtInFilters) {
			this.quickFilter = quickFilter;
			this.savedFilters = savedFilters;
			this.builtInFilters = builtInFilters;
		}

		/**
		 * Replaces null saved or built-in filter sets with empty ones, so AppliedFilters never
		 * receives a null set; only the quick filter may stay null.
		 */
		AppliedFilters toAppliedFilters() {
			return AppliedFilters.builder().quickFilter(quickFilter).savedFilters(savedFilters == null ? Set.of() : savedFilters)
					.builtInFilters(builtInFilters == null ? Set.of() : builtInFilters).build();
		}

		/** The filters as the query values of a link that applies them too. */
		Map<String, Object> toUriParams() {
			// The keys match the @QueryParam names of this class, so a link built from them is
			// read back into the same filters; null values are put too, and callers pass the map
			// through NewLinkBuilderUtils.adaptQueryValues before linking.
			final Map<String, Object> params = new HashMap<>();
			params.put("q", quickFilter);
			params.put("filterId", savedFilters);
			params.put("builtInFilter", builtInFilters);
			return params;
		}
	}

	/** The root of a bo view as the user opens it, under the labels of the browse action that opens it. */
	public record BrowsingRoot(String boViewName, MessageKey label, String iconUrl, MessageKey rootLabel, MessageKey rootPluralLabel,
			CollectionView collectionView, SearchFilterTypes searchFilterTypes, String preFilter, boolean searchOnOpen) {
	}

	private final ApplicationModelProvider applicationModelProvider;
	private final CollectionDataBrowser collectionDataBrowser;
	private final CollectionDataConditionProvider collectionDataConditionProvider;
	private final BrowsingQueryContextProvider browsingQueryContextProvider;
	private final FilterExplorerService filterExplorerService;
	private final FilterAdminService filterAdminService;
	private final DataModelService dataModelService;
	private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
	private final ReportingQueryService reportingQueryService;
	private final PreferenceStore preferenceStore;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final ExportConfigService exportConfigService;
	private final DataExportService dataExportService;
	private final DataQueryService dataQueryService;
	private final CollectionDataFilteringHelper collectionDataFilteringHelper;
	private final CollectionDataSortingHelper collectionDataSortingHelper;
	// A single transaction manager handed to the action controllers next to the per-data-location
	// managers that dataLocationTransactionManagerProvider gives.
	private final PlatformTransactionManager repositoryTransactionManager;
	private final LegacyWorkflowProcessor legacyWorkflowProcessor;
	private final WorkflowInstanceApplicationService workflowInstanceApplicationService;
	private final WorkflowDefinitionQueryService workflowDefinitionQueryService;
	private final DirectRecordDeletionService directRecordDeletionService;
	private final DirectDupsConfirmationService directDupsConfirmationService;
	private final DirectDupsManagementProcessor directDupsManagementProcessor;
	// Injected by JAX-RS; its initResource lets the controllers built by hand below receive their
	// own injections before they serve the request.
	@Context
	private ResourceContext resourceContext;

	public BrowsingRootController(ApplicationModelProvider applicationModelProvider, CollectionDataBrowser collectionDataBrowser,
			CollectionDataConditionProvider collectionDataConditionProvider, BrowsingQueryContextProvider browsingQueryContextProvider,
			FilterExplorerService filterExplorerService, FilterAdminService filterAdminService, DataModelService dataModelService,
			AdvancedSearchAttributeProvider advancedSearchAttributeProvider, ReportingQueryService reportingQueryService,
			PreferenceStore preferenceStore, DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			ExportConfigService exportConfigService, DataExportService dataExportService,
			DataQueryService dataQueryService, CollectionDataFilteringHelper collectionDataFilteringHelper,
			CollectionDataSortingHelper collectionDataSortingHelper, PlatformTransactionManager repositoryTransactionManager,
			LegacyWorkflowProcessor legacyWorkflowProcessor, WorkflowInstanceApplicationService workflowInstanceApplicationService,
			WorkflowDefinitionQueryService workflowDefinitionQueryService, DirectRecordDeletionService directRecordDeletionService,
			DirectDupsConfirmationService directDupsConfirmationService, DirectDupsManagementProcessor directDupsManagementProcessor) {
		// Each dependency is checked here, so a missing one fails when the controller is built
		// instead of at the first request that uses it.
		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.collectionDataBrowser = checkNotNull(collectionDataBrowser);
		this.collectionDataConditionProvider = checkNotNull(collectionDataConditionProvider);
		this.browsingQueryContextProvider = checkNotNull(browsingQueryContextProvider);
		this.filterExplorerService = checkNotNull(filterExplorerService);
		this.filterAdminService = checkNotNull(filterAdminService);
		this.dataModelService = checkNotNull(dataModelService);
		this.advancedSearchAttributeProvider = checkNotNull(advancedSearchAttributeProvider);
		this.reportingQueryService = checkNotNull(reportingQueryService);
		this.preferenceStore = checkNotNull(preferenceStore);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
		this.exportConfigService = checkNotNull(exportConfigService);
		this.dataExportService = checkNotNull(dataExportService);
		this.dataQueryService = checkNotNull(dataQueryService);
		this.collectionDataFilteringHelper = checkNotNull(collectionDataFilteringHelper);
		this.collectionDataSortingHelper = checkNotNull(collectionDataSortingHelper);
		this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
		this.legacyWorkflowProcessor = checkNotNull(legacyWorkflowProcessor);
		this.workflowInstanceApplicationService = checkNotNull(workflowInstanceApplicationService);
		this.workflowDefinitionQueryService = checkNotNull(workflowDefinitionQueryService);
		this.directRecordDeletionService = checkNotNull(directRecordDeletionService);
		this.directDupsConfirmationService = checkNotNull(directDupsConfirmationService);
		this.directDupsManagementProcessor = checkNotNull(directDupsManagementProcessor);
	}

	// The root collection of the bo view, with the links to its data and to the filters that its
	// search filter types allow. Opened from a browse action, the action's pre-filtering gives the
	// labels and the built-in filter that the data link applies.
	@GET
	public Representation getBrowsingRoot(@BeanParam BoViewContext context, @QueryParam(FROM_ACTION_PARAM) String fromAction) {
		final BrowsingContext browsing = browsingContext(context);
		final BoView boView = browsing.getBoView();
		// Without fromAction, neither the action nor its pre-filtering is looked up, and every
		// label below falls back to the bo view's own.
		final BrowseAction action = fromAction == null ? null : context.getApplicationModel(applicationModelProvider).findBrowseAction(fromAction);
		final PreFilteringConfig preFiltering = action == null ? null : action.getPreFilteringConfig();
		final SearchFilterTypes filterTypes = browsing.getBrowsingVariant().getRootView().getSearchFilterTypes();
		// The self link repeats fromAction, so following it rebuilds the same labels and
		// search-on-open flag.
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.put(FROM_ACTION_PARAM, fromAction);
		// Each of the four display values comes from the pre-filtering only when it sets that
		// value, else from the bo view, one value at a time. For example, a pre-filtering that
		// sets only a root label key changes the root label and keeps the bo view's label, icon
		// and plural label. searchOnOpen is false whenever no action was found.
		final Representation representation = new Representation(new BrowsingRoot(boView.getName(),
				preFiltering != null && preFiltering.getBoViewLabelKey() != null ? preFiltering.getBoViewLabelKey() : boView.getLabelKey(),
				preFiltering != null && preFiltering.getBoViewIconUrl() != null ? preFiltering.getBoViewIconUrl() : boView.getIconUrl(),
				preFiltering != null && preFiltering.getBoViewRootLabelKey() != null ? preFiltering.getBoViewRootLabelKey() : boView.getRootLabelKey(),
				preFiltering != null && preFiltering.getBoViewRootPluralLabelKey() != null ? preFiltering.getBoViewRootPluralLabelKey()
						: boView.getRootPluralLabelKey(),
				browsing.getBrowsingVariant().getRootView().getCollectionView(), filterTypes,
				preFiltering == null ? null : preFiltering.getBuiltInSearchFilterName(), action != null && action.getSearchOnOpen()),
				linkTo(this.getClass(), "getBrowsingRoot").withParameters(NewLinkBuilderUtils.adaptQueryValues(params)).toUri());
		// The data link starts from the path values alone and adds only the pre-filtering's
		// built-in filter, as a one-element builtInFilter list; without pre-filtering the key maps
		// to null.
		final Map<String, Object> dataParams = new HashMap<>(context.toUriParams());
		dataParams.put("builtInFilter", preFiltering == null ? null : List.of(preFiltering.getBuiltInSearchFilterName()));
		representation.addLinks(linkTo(this.getClass(), "getRootDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(dataParams)).withRel("data"),
				linkTo(this.getClass(), "exportRootData").withParameters(context.toUriParams()).withRel("export"),
				linkTo(this.getClass(), "getOwnedFiltersController").withParameters(context.toUriParams()).withRel("owned-filters"),
				linkTo(this.getClass(), "getSharedFiltersController").withParameters(context.toUriParams()).withRel("shared-filters"),
				linkTo(this.getClass(), "getSelectedFiltersController").withParameters(context.toUriParams()).withRel("selected-filters"));
		// A record of the bo view (templated on its id), and the user's preference of its hierarchy.
		representation.addLinks(linkTo(DataRecordController.class, "getRootDataRecord").withParameters(context.toUriParams())
				.withRel(DataUILinkRels.BOVIEW_DETAIL));
		if (browsing.getBrowsingVariant().getHierarchyConfig() != null) {
			representation.addLinks(linkTo(DataRecordController.class, "getHierarchyPref").withParameters(context.toUriParams())
					.withRel(DataUILinkRels.HIERARCHY_PREF));
		}
		// Sub-resource links are offered only for the filter types that the root view allows, so a
		// client is shown the validator or the advanced search only where those filters apply.
		if (filterTypes.contains(SearchFilterType.SEMQL_FILTER_TYPE)) {
			representation.addLinks(linkTo(this.getClass(), "getSemqlConditionValidatorController").withParameters(context.toUriParams())
					.withRel("condition-validation"));
		}
		if (filterTypes.contains(SearchFilterType.ADVANCED_FILTER_TYPE)) {
			representation.addLinks(linkTo(this.getClass(), "getAdvancedSearchAttributesController").withParameters(context.toUriParams())
					.withRel("advanced-search-attributes"), linkTo(this.getClass(), "getAdvancedSearchCriterionValueListController")
					.withParameters(context.toUriParams()).withRel("advanced-search-values"));
		}
		// One declared search form with a value-picker field is enough to offer both picker links;
		// with no declared forms the stream is empty and neither link is added.
		if (filterTypes.getDeclaredSearchForms().asCollection().stream().anyMatch(form -> form.hasValuePickerField())) {
			representation.addLinks(linkTo(this.getClass(), "getValuePickerPrimaryTextProviderController").withParameters(context.toUriParams())
					.withRel("picker-primary-text"), linkTo(this.getClass(), "getValuePickerValueListProviderController")
					.withParameters(context.toUriParams()).withRel("picker-value-list"));
		}
		return representation;
	}

	// One page of the root collection's records that the applied filters keep, with the table
	// columns asked for ("tc=all" for all of them).
	@GET
	@Path("data")
	public Representation getRootDataPage(@BeanParam BoViewContext context, @BeanParam AppliedFiltersParams filters,
			@BeanParam TableColumns columns, @DefaultValue("0") @QueryParam("offset") long offset,
			@DefaultValue("50") @QueryParam("limit") int limit) {
		final BrowsingContext browsing = browsingContext(context);
		final CollectionView collection = browsing.getBrowsingVariant().getRootView().getCollectionView();
		// With no tc values the asked names become an empty list rather than null, which the
		// choice below relies on.
		final Collection<String> asked = columns.getColumnNames() == null ? List.of() : columns.getColumnNames();
		// The table's columns replace the asked names only when some names were asked and
		// isAllTableColumns holds; otherwise the asked names are used as given. With no names
		// asked the list stays empty even if all columns were flagged, and a collection without
		// table info yields no columns.
		final List<String> columnNames = asked.isEmpty() || !columns.isAllTableColumns() ? List.copyOf(asked)
				: collection.getTableInfo() == null ? List.of() : collection.getTableInfo().getTableColumns().stream().map(TableColumn::getName).toList();
		final DataPage<DataRow> page;
		try {
			// Filters are resolved inside the fetch, so a filter that does not fit this collection
			// surfaces here as InapplicableFiltersException.
			page = collectionDataBrowser.fetchRootDataPage(browsing, columnNames, List.of(), filters.toAppliedFilters(), offset, limit);
		} catch (InapplicableFiltersException e) {
			// That case becomes a 400 carrying the exception's message instead of a server error.
			throw new BadRequestException(e.getMessage(), e);
		}
		// Self, next and prev links share the path values, the columns, the filters and the limit;
		// only offset is set per link, so they differ in offset alone.
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.putAll(columns.toUriParams());
		params.putAll(filters.toUriParams());
		params.put("limit", limit);
		final Representation representation = new Representation(page,
				linkTo(this.getClass(), "getRootDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(params)).withParameter("offset", offset).toUri());
		// next and prev are added only when the page reports them, at the offsets DataPage
		// computes, so the first page has no prev link and the last page has no next link.
		if (page.isNextPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), "getRootDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(params))
					.withParameter("offset", page.nextPageOffset()).withRel("next"));
		}
		if (page.isPreviousPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), "getRootDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(params))
					.withParameter("offset", page.previousPageOffset()).withRel("prev"));
		}
		// Each element links to its record (in the elements' order), in the page's filters.
		final Map<String, Object> recordParams = new HashMap<>(context.toUriParams());
		// Record links reuse the page's filters but not its columns, limit or offset, and each row
		// adds its own recordID as the recordId value.
		recordParams.putAll(filters.toUriParams());
		representation.setRelSemantic(DataUILinkRels.DATA_RECORD, RelSemantic.COLLECTION);
		page.getElements().forEach(row -> representation.addLinks(linkTo(DataRecordController.class, "getRootDataRecord")
				.withParameters(NewLinkBuilderUtils.adaptQueryValues(recordParams)).withParameter("recordId", row.recordID())
				.withRel(DataUILinkRels.DATA_RECORD)));
		return representation;
	}

	// The root collection's records that the applied filters keep, in the default sort of the root
	// entity, exported with the user's export configuration in the format asked for (else the
	// configuration's).
	@GET
	@Path("export")
	public Response exportRootData(@BeanParam BoViewContext context, @BeanParam AppliedFiltersParams filters,
			@QueryParam("format") ExportConfig.ExportFormat format) {
		final BrowsingContext browsing = browsingContext(context);
		// The root entity object's data access context gives the query context that the export
		// runs in.
		final DataAccessContext rootContext = browsing.getBrowsingVariant().getRootEntityObject().getDataAccessContext();
		final ConditionalRecordIDList records;
		try {
			// No rows are fetched here: the export receives the root filter condition and the root
			// entity's default sort, and reads the records itself while it streams.
			records = ConditionalRecordIDList.create(
					collectionDataConditionProvider.getRootCollectionFilterCondition(browsing, filters.toAppliedFilters()),
					browsing.getBrowsingVariant().getRootEntityObject().getDefaultSort());
		} catch (InapplicableFiltersException e) {
			// Raised before any response exists, so a filter that does not apply yields a 400
			// rather than a broken download.
			throw new BadRequestException(e.getMessage(), e);
		}
		// The user's export configuration is looked up by data location and application, so every
		// bo view of the application shares it.
		final ExportConfig userConfig = exportConfigService.getExportConfig(browsing.getUserName(), context.getDataLocationName(),
				context.getApplicationName());
		// Only the format is overridden from the query, and the user's other settings are kept;
		// for example, format=CSV on a user configuration in another format exports CSV with the
		// user's other settings.
		final ExportConfig config = format == null ? userConfig : userConfig.toBuilder().exportFormat(format).build();
		// The export runs only when JAX-RS writes the response body, after this method has
		// returned, so an error thrown during it cannot be turned into a 400 here, and the status
		// may already have been sent.
		final StreamingOutput output = out -> dataExportService.export(browsingQueryContextProvider.getQueryContext(rootContext, null), records,
				browsing.getBrowsingVariant().getRootView().getCollectionView(), null, config, true, out);
		// CSV is sent as text/csv and every other format as application/octet-stream; the file is
		// named after the bo view plus the format's extension, so a bo view named Customer gives
		// Customer followed by that extension.
		return Response.ok(output).type(config.exportFormat() == ExportConfig.ExportFormat.CSV ? "text/csv" : "application/octet-stream")
				.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + browsing.getBoView().getName() + "."
						+ config.exportFormat().extension() + "\"")
				.build();
	}

	@Path("owned-filters")
	public OwnedFiltersController getOwnedFiltersController(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		// Each of the three filter controllers gets the request context, the root entity, the view
		// type and the root view's search filter types, all taken from one browsing context.
		return resourceContext.initResource(new OwnedFiltersController(filterExplorerService, filterAdminService, context,
				browsing.getBoView().getRootEntity(), browsing.getViewType(), browsing.getBrowsingVariant().getRootView().getSearchFilterTypes()));
	}

	@Path("shared-filters")
	public SharedFiltersController getSharedFiltersController(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		return resourceContext.initResource(new SharedFiltersController(filterExplorerService, filterAdminService, context,
				browsing.getBoView().getRootEntity(), browsing.getViewType(), browsing.getBrowsingVariant().getRootView().getSearchFilterTypes()));
	}

	@Path("selected-filters")
	public SelectedFiltersController getSelectedFiltersController(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		// The selected-filters controller also gets the URI of the shared-filters resource of this
		// same bo view and view type.
		return resourceContext.initResource(new SelectedFiltersController(filterExplorerService, filterAdminService, context,
				browsing.getBoView().getRootEntity(), browsing.getViewType(), browsing.getBrowsingVariant().getRootView().getSearchFilterTypes(),
				linkTo(this.getClass(), "getSharedFiltersController").withParameters(context.toUriParams()).toUri()));
	}

	@Path("semql-condition-validator")
	public SemqlConditionValidatorController getSemqlConditionValidatorController(@BeanParam BoViewContext context) {
		// The validator checks SemQL conditions against the root entity object's data access
		// context.
		return resourceContext.initResource(new SemqlConditionValidatorController(dataModelService, rootDataAccessContext(context)));
	}

	@Path("advanced-search/attributes")
	public AdvancedSearchAttributesController getAdvancedSearchAttributesController(@BeanParam BoViewContext context,
			@QueryParam("singleRecordExpression") String singleRecordExpression) {
		// singleRecordExpression is passed on unchanged, and it is null when the query has none.
		return resourceContext.initResource(
				new AdvancedSearchAttributesController(advancedSearchAttributeProvider, rootDataAccessContext(context), singleRecordExpression));
	}

	// The values that the advanced search's criterion lists are taken from the records that the
	// bo view's root condition keeps.
	@Path("advanced-search/values")
	public AdvancedSearchCriterionValueListController getAdvancedSearchCriterionValueListController(@BeanParam BoViewContext context,
			@BeanParam CriterionValueListParams params) {
		final BrowsingContext browsing = browsingContext(context);
		// The provider is built per request around the root view's filter condition;
		// rootDataAccessContext below rebuilds the browsing context a second time for the same
		// request.
		return resourceContext.initResource(new AdvancedSearchCriterionValueListController(
				new BrowsingAdvancedSearchCriterionValueListProvider(reportingQueryService, browsingQueryContextProvider, dataModelService,
						browsing.getBrowsingVariant().getRootView().getFilterCondition(), null),
				params, rootDataAccessContext(context)));
	}

	@Path("form-search/value-pickers/primary-texts")
	public ValuePickerPrimaryTextProviderController getValuePickerPrimaryTextProviderController(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		// The lambda ignores asOfDate and parentId: each call makes a fresh provider over the same
		// root values, using the browsing context captured here. The transaction manager is the
		// one of the request's data location.
		return resourceContext.initResource(new ValuePickerPrimaryTextProviderController(
				dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()),
				(asOfDate, parentId) -> valuePickerValues(browsing),
				browsing.getBrowsingVariant().getRootView().getSearchFilterTypes().getDeclaredSearchForms()));
	}

	@Path("form-search/value-pickers/values")
	public ValuePickerValueListProviderController getValuePickerValueListProviderController(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		// Built the same way as the primary-text locator, so both picker resources read the same
		// values for the same declared forms.
		return resourceContext.initResource(new ValuePickerValueListProviderController(
				dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()),
				(asOfDate, parentId) -> valuePickerValues(browsing),
				browsing.getBrowsingVariant().getRootView().getSearchFilterTypes().getDeclaredSearchForms()));
	}

	// The legacy workflow action of that name on the records selected in the root collection or, with
	// formCollection, in that form collection of the entity object eoName (the root one by default).
	@Path("legacy-workflow-actions/{actionName}")
	public LegacyWorkflowActionController getLegacyWorkflowActionController(@BeanParam BoViewContext context,
			@PathParam("actionName") String actionName, @QueryParam("eoName") String eoName, @QueryParam("formCollection") String formCollection) {
		final BrowsingContext browsing = browsingContext(context);
		// eoName and formCollection reach both collectionAction, which picks the action, and the
		// controller; the controller receives a TargetDetail only when eoName is given.
		return resourceContext.initResource(new LegacyWorkflowActionController(dataQueryService, dataModelService, legacyWorkflowProcessor,
				repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider, collectionDataFilteringHelper,
				collectionDataSortingHelper, collectionAction(browsing, LegacyWorkflowAction.class, actionName, eoName, formCollection), browsing,
				eoName == null ? null : new TargetDetail(eoName), formCollection));
	}

	// The same for the action that starts a workflow of the workflow engine.
	@Path("workflow-actions/{actionName}")
	public StartWorkflowActionController getStartWorkflowActionController(@BeanParam BoViewContext context,
			@PathParam("actionName") String actionName, @QueryParam("eoName") String eoName, @QueryParam("formCollection") String formCollection) {
		final BrowsingContext browsing = browsingContext(context);
		// Besides the selection services, the controller gets the workflow engine's instance and
		// definition services, which it needs to start a workflow.
		return resourceContext.initResource(new StartWorkflowActionController(workflowInstanceApplicationService, workflowDefinitionQueryService,
				dataQueryService, dataModelService, repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider,
				collectionDataFilteringHelper, collectionDataSortingHelper,
				collectionAction(browsing, StartWorkflowAction.class, actionName, eoName, formCollection), browsing,
				eoName == null ? null : new TargetDetail(eoName), formCollection));
	}

	// The delete action of that name on the records selected in the root collection.
	@Path("delete-actions/{actionName}")
	public DeleteActionController getDeleteActionController(@BeanParam BoViewContext context, @PathParam("actionName") String actionName) {
		final BrowsingContext browsing = browsingContext(context);
		// Delete actions are looked up in the root view's action set only, so this path takes
		// neither eoName nor formCollection.
		return resourceContext.initResource(new DeleteActionController(dataQueryService, dataModelService, directRecordDeletionService,
				repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider, collectionDataFilteringHelper,
				collectionDataSortingHelper, collectionAction(browsing, DeleteAction.class, actionName, null, null), browsing));
	}

	// The action confirming the matches of the selected golden records, as the legacy workflow action.
	@Path("dupsconfirm-actions/{actionName}")
	public DirectDupsConfirmActionController getDirectDupsConfirmActionController(@BeanParam BoViewContext context,
			@PathParam("actionName") String actionName, @QueryParam("eoName") String eoName, @QueryParam("formCollection") String formCollection) {
		final BrowsingContext browsing = browsingContext(context);
		// Built like the legacy workflow controller, with the duplicates confirmation service in
		// place of the legacy workflow processor.
		return resourceContext.initResource(new DirectDupsConfirmActionController(dataQueryService, dataModelService, directDupsConfirmationService,
				repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider, collectionDataFilteringHelper,
				collectionDataSortingHelper, collectionAction(browsing, DirectDupsConfirmAction.class, actionName, eoName, formCollection), browsing,
				eoName == null ? null : new TargetDetail(eoName), formCollection));
	}

	// The action starting a duplicates management on the selected golden records, as the legacy workflow action.
	@Path("dupsmgmt-actions/{actionName}")
	public DirectDupsMgmtActionController getDirectDupsMgmtActionController(@BeanParam BoViewContext context,
			@PathParam("actionName") String actionName, @QueryParam("eoName") String eoName, @QueryParam("formCollection") String formCollection) {
		final BrowsingContext browsing = browsingContext(context);
		// Built like the legacy workflow controller, with the duplicates management processor in
		// place of the legacy workflow processor.
		return resourceContext.initResource(new DirectDupsMgmtActionController(dataQueryService, dataModelService, directDupsManagementProcessor,
				repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider, collectionDataFilteringHelper,
				collectionDataSortingHelper, collectionAction(browsing, DirectDupsMgmtAction.class, actionName, eoName, formCollection), browsing,
				eoName == null ? null : new TargetDetail(eoName), formCollection));
	}

	// The action of that name and type in the collection's action set; 404 when it has none.
	private <A extends BrowsingAction> A collectionAction(BrowsingContext browsing, Class<A> type, String actionName, String eoName,
			String formCollection) {
		// The entity object matters only when formCollection is given; an eoName without
		// formCollection still takes the action from the root view's action set.
		final EntityObject eo = eoName == null ? browsing.getBrowsingVariant().getRootEntityObject()
				: browsing.getBrowsingVariant().getEntityObjectByName(eoName);
		final BrowsingAction action = (formCollection == null ? browsing.getBrowsingVariant().getRootView().getActionSet()
				: eo.getFormView().getFormCollectionByName(formCollection).getActionSet()).getAction(actionName);
		// isInstance is false for null, so both a missing action and an action of another type
		// give 404; for example, asking delete-actions for the name of a legacy workflow action
		// fails here.
		if (!type.isInstance(action)) {
			throw new NotFoundException("No " + type.getSimpleName() + " named " + actionName);
		}
		return type.cast(action);
	}

	// The search forms' value pickers pick among the values of the records that the bo view's root
	// condition keeps.
	private BrowsingSearchFormPickerValueListProvider valuePickerValues(BrowsingContext browsing) {
		// A new provider is made per call, always over the root entity object's data access
		// context and the root view's filter condition.
		return new BrowsingSearchFormPickerValueListProvider(dataModelService, reportingQueryService, preferenceStore,
				browsingQueryContextProvider, browsing.getBrowsingVariant().getRootEntityObject().getDataAccessContext(),
				browsing.getBrowsingVariant().getRootView().getFilterCondition(), null);
	}

	private DataAccessContext rootDataAccessContext(BoViewContext context) {
		// Rebuilds the whole browsing context only to reach the root entity object's data access
		// context.
		return browsingContext(context).getBrowsingVariant().getRootEntityObject().getDataAccessContext();
	}

	// The bo view of the user's application model; an unknown application, bo view or variant gives 404.
	private BrowsingContext browsingContext(BoViewContext context) {
		// The application model is resolved per request; the view type must be present or
		// checkNotNull throws NullPointerException, and the user name is read from
		// SecurityContextHolder when this runs.
		final ApplicationModel am = context.getApplicationModel(applicationModelProvider);
		return BrowsingContext.builder().dataLocationName(context.getDataLocationName()).applicationName(context.getApplicationName())
				.boView(am.getBoViewByName(context.boViewName)).viewType(checkNotNull(context.viewType)).userName(SecurityContextHolder.getUserName()).build();
	}
}

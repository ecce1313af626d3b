/*
 * Serves the records of a bo view over REST. Each endpoint first builds a BrowsingContext from the
 * request's BoViewContext: the application model, the bo view found by name, the view type and the
 * current user. It then hands the work to the record browser, the collection browser, the
 * golden-value or timeline provider, or the hierarchy preference repository. The result is wrapped
 * in a Representation whose self and navigation links are built with linkTo against this same
 * class. Those links only resolve if the parameter names put into the maps match the {…} names in
 * the @Path templates, so changing a path or a parameter name needs both sides changed together.
 * Inapplicable filters and a missing parentId give 400; a non-transition collection, a missing
 * golden value, an unavailable timeline or a missing hierarchy give 404.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;
import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON;

import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.RelSemantic;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionBrowsingConfig;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.CollectionDataBrowser;
import com.drarara.mdm.dataui.domain.browsing.DataRecord;
import com.drarara.mdm.dataui.domain.browsing.DataRecordBrowser;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;
import com.drarara.mdm.dataui.domain.fieldvalue.FieldGoldenValueProvider;
import com.drarara.mdm.dataui.domain.timeline.DetailBrowsingContext;
import com.drarara.mdm.dataui.domain.timeline.FieldTimelineProvider;
import com.drarara.mdm.dataui.domain.timeline.UnavailableTimelineException;
import com.drarara.mdm.dataui.domain.userprefs.UserPrefContext;
import com.drarara.mdm.dataui.domain.userprefs.hierarchy.HierarchyViewPref;
import com.drarara.mdm.dataui.domain.userprefs.hierarchy.HierarchyViewPrefRepository;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.AppliedFiltersParams;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController.BoViewContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import org.springframework.transaction.support.TransactionTemplate;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of a bo view browsed on a view type, under the bo view's root
 * ({@link BrowsingRootController#URI_PATH}): a root record in the root collection's filters and
 * sort, with its previous and next; the child collections of a record and their records (with the
 * parent's id as {@code parentId}); the records of the collection and reference popups and their
 * collections; a field's golden value and timeline; and the user's hierarchy preference of the bo
 * view.
 */
@Path(BrowsingRootController.URI_PATH)
@Produces({"application/hal+json", APPLICATION_JSON})
public class DataRecordController extends AbstractDataUIRestResourceController {

	/** The hierarchy preference that the user saves. */
	public static class HierarchyPrefPayload {
		/**
		 * Bound from the JSON body of the PUT; a property absent from the body leaves Java's
		 * default, false here and 0 for sashPosition.
		 */
		public boolean hierarchyVisible;
		public int sashPosition;
	}

	// The collaborators are set once in the constructor and never reassigned, so the controller
	// keeps no state between requests.
	private final ApplicationModelProvider applicationModelProvider;
	private final DataRecordBrowser dataRecordBrowser;
	private final CollectionDataBrowser collectionDataBrowser;
	private final FieldGoldenValueProvider fieldGoldenValueProvider;
	private final FieldTimelineProvider fieldTimelineProvider;
	private final HierarchyViewPrefRepository hierarchyViewPrefRepository;
	// Used only by saveHierarchyPref, to pick the transaction manager of the request's data
	// location.
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;

	public DataRecordController(ApplicationModelProvider applicationModelProvider, DataRecordBrowser dataRecordBrowser,
			CollectionDataBrowser collectionDataBrowser, FieldGoldenValueProvider fieldGoldenValueProvider,
			FieldTimelineProvider fieldTimelineProvider, HierarchyViewPrefRepository hierarchyViewPrefRepository,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider) {
		// checkNotNull makes a missing collaborator fail at construction with a
		// NullPointerException instead of at the first request that needs it.
		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.dataRecordBrowser = checkNotNull(dataRecordBrowser);
		this.collectionDataBrowser = checkNotNull(collectionDataBrowser);
		this.fieldGoldenValueProvider = checkNotNull(fieldGoldenValueProvider);
		this.fieldTimelineProvider = checkNotNull(fieldTimelineProvider);
		this.hierarchyViewPrefRepository = checkNotNull(hierarchyViewPrefRepository);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
	}

	// A record of the root collection, with the previous and next records in the collection's filters
	// and sort (those of the collection's page).
	@GET
	@Path("records/{recordId}")
	public Representation getRootDataRecord(@BeanParam BoViewContext context, @BeanParam AppliedFiltersParams filters,
			@PathParam("recordId") RecordID recordId) {
		// Resolving the bo view here can fail with 404 before any record is read.
		final BrowsingContext browsing = browsingContext(context);
		final DataRecord record;
		try {
			// The browser signals filters that don't fit the root collection with
			// InapplicableFiltersException; it becomes a 400 carrying the same message, so the
			// client sees its own input was wrong.
			record = dataRecordBrowser.getRootDataRecord(browsing, List.of(), filters.toAppliedFilters(), recordId);
		} catch (InapplicableFiltersException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
		// The context's parameters are copied into a fresh map so that the filter parameters added
		// next don't write into the map that toUriParams returned.
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.putAll(filters.toUriParams());
		// The self, previous and next links are built from the same params, so following previous
		// or next keeps the caller's filters and stays in the same filtered, sorted sequence.
		final Representation representation = new Representation(record, rootRecordLink(params, recordId).toUri());
		// A null neighbour id means there is nothing on that side; for example, the first record
		// of the filtered order gets a next link but no previous link.
		if (record.getPrevRecordId() != null) {
			representation.addLinks(rootRecordLink(params, record.getPrevRecordId()).withRel(DataUILinkRels.PREVIOUS));
		}
		if (record.getNextRecordId() != null) {
			representation.addLinks(rootRecordLink(params, record.getNextRecordId()).withRel(DataUILinkRels.NEXT));
		}
		// The record links are those of the variant's root entity object, the type of every record
		// served here.
		return withRecordLinks(representation, context, browsing.getBrowsingVariant().getRootEntityObject(), recordId);
	}

	// A record of a parent's child collection (browsed through a transition), with its previous and
	// next records in that collection.
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/records/{recordId}")
	public Representation getChildDataRecord(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @BeanParam ParentIdInfo parent, @BeanParam AppliedFiltersParams filters,
			@PathParam("recordId") RecordID recordId) {
		// Looking up the collection's transition rejects, with 404, a collection that isn't
		// browsed through a transition, before any data is read.
		final BrowsingContext browsing = browsingContext(context);
		final EntityObject parentEo = browsing.getBrowsingVariant().getEntityObjectByName(eoName);
		final String transitionName = transitionName(parentEo, collectionName);
		final DataRecord record;
		try {
			// requiredParentId runs as an argument, so a request without parentId fails with 400
			// before the browser is called.
			record = dataRecordBrowser.getChildDataRecord(browsing, eoName, transitionName, List.of(), filters.toAppliedFilters(),
					requiredParentId(parent), recordId);
		} catch (InapplicableFiltersException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
		// childParams includes the parent's parameters, so the prev and next links keep parentId
		// and stay within the same parent's children.
		final Map<String, Object> params = childParams(context, eoName, collectionName, parent);
		params.putAll(filters.toUriParams());
		final Representation representation = new Representation(record, childRecordLink(params, recordId).toUri());
		if (record.getPrevRecordId() != null) {
			representation.addLinks(childRecordLink(params, record.getPrevRecordId()).withRel(DataUILinkRels.PREVIOUS));
		}
		if (record.getNextRecordId() != null) {
			representation.addLinks(childRecordLink(params, record.getNextRecordId()).withRel(DataUILinkRels.NEXT));
		}
		// A child record is of the transition's target entity object, not of parentEo; the target
		// is looked up by name so the record's links describe its own collections and fields.
		return withRecordLinks(representation, context,
				browsing.getBrowsingVariant().getEntityObjectByName(parentEo.getTransitionByName(transitionName).getTargetEntityObject()),
				recordId);
	}

	// One page of a parent's child collection that the applied filters keep, each element linked to
	// its record.
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/data")
	public Representation getChildDataPage(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @BeanParam ParentIdInfo parent, @BeanParam AppliedFiltersParams filters,
			@BeanParam TableColumns columns, @DefaultValue("0") @QueryParam("offset") long offset,
			@DefaultValue("50") @QueryParam("limit") int limit) {
		// The collection is looked up only to read its browsing config and table info; the data
		// itself comes from the collection browser.
		final BrowsingContext browsing = browsingContext(context);
		final FormCollection collection = browsing.getBrowsingVariant().getEntityObjectByName(eoName).getFormView()
				.getFormCollectionByName(collectionName);
		// Column choice, traced: no names asked gives an empty list; names asked with
		// isAllTableColumns false gives exactly those names, e.g. [a, b] stays [a, b]; names asked
		// with isAllTableColumns true gives every column name of the collection view's table, or
		// an empty list when the view has no table info.
		final Collection<String> asked = columns.getColumnNames() == null ? List.of() : columns.getColumnNames();
		final List<String> columnNames = asked.isEmpty() || !columns.isAllTableColumns() ? List.copyOf(asked)
				: collection.getCollectionView().getTableInfo() == null ? List.of()
						: collection.getCollectionView().getTableInfo().getTableColumns().stream().map(TableColumn::getName).toList();
		final DataPage<DataRow> page;
		try {
			// offset and limit come straight from the query, defaulting to 0 and 50;
			// requiredParentId gives 400 when parentId is absent.
			page = collectionDataBrowser.fetchChildDataPage(browsing, eoName, collectionName, columnNames, List.of(), requiredParentId(parent),
					filters.toAppliedFilters(), offset, limit);
		} catch (InapplicableFiltersException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
		final Map<String, Object> params = childParams(context, eoName, collectionName, parent);
		params.putAll(filters.toUriParams());
		// Page links get a separate map holding columns and limit, so the record links added below
		// from params carry only context, parent and filters and no paging or column parameters.
		final Map<String, Object> pageParams = new HashMap<>(params);
		pageParams.putAll(columns.toUriParams());
		pageParams.put("limit", limit);
		// The self link repeats the requested offset; the next and previous links reuse pageParams
		// and take only their offsets from the page.
		final Representation representation = new Representation(page, linkTo(this.getClass(), "getChildDataPage")
				.withParameters(NewLinkBuilderUtils.adaptQueryValues(pageParams)).withParameter("offset", offset).toUri());
		if (page.isNextPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), "getChildDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(pageParams))
					.withParameter("offset", page.nextPageOffset()).withRel(DataUILinkRels.NEXT));
		}
		if (page.isPreviousPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), "getChildDataPage").withParameters(NewLinkBuilderUtils.adaptQueryValues(pageParams))
					.withParameter("offset", page.previousPageOffset()).withRel(DataUILinkRels.PREVIOUS));
		}
		// Record links are added only for transition-browsed collections because
		// getChildDataRecord answers 404 for any other collection; the DATA_RECORD rel is declared
		// with collection semantics, since every row adds one link under it.
		if (collection.getBrowsingConfig() instanceof TransitionBrowsingConfig) {
			representation.setRelSemantic(DataUILinkRels.DATA_RECORD, RelSemantic.COLLECTION);
			// Each row's link points at getChildDataRecord with the same parent and filters, so
			// following it and then prev/next walks the same filtered list.
			page.getElements().forEach(row -> representation.addLinks(childRecordLink(params, row.recordID()).withRel(DataUILinkRels.DATA_RECORD)));
		}
		return representation;
	}

	// The count of a parent's child collection that the applied filters keep.
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/count")
	public Representation getChildDataCount(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @BeanParam ParentIdInfo parent, @BeanParam AppliedFiltersParams filters) {
		// The count uses the same parent and filter handling as the page, so the count and the
		// pages agree for the same query.
		final BrowsingContext browsing = browsingContext(context);
		final long count;
		try {
			count = collectionDataBrowser.requestForChildDataCount(browsing, eoName, collectionName, requiredParentId(parent),
					filters.toAppliedFilters());
		} catch (InapplicableFiltersException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
		final Map<String, Object> params = childParams(context, eoName, collectionName, parent);
		params.putAll(filters.toUriParams());
		// The count is wrapped as a single "count" property; its self link carries the filters so
		// it identifies the same filtered set.
		return new Representation(SimpleContent.builder().addProperty("count", count).build(),
				linkTo(this.getClass(), "getChildDataCount").withParameters(NewLinkBuilderUtils.adaptQueryValues(params)).toUri());
	}

	// The record of a collection popup (a collection of the entity object browsed in a popup).
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/popup-records/{recordId}")
	public Representation getCollectionPopupDataRecord(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @PathParam("recordId") RecordID recordId) {
		final BrowsingContext browsing = browsingContext(context);
		// The collection overload of getPopupDataRecord; recordId is the id of the record shown in
		// the popup, not of a parent.
		final DataRecord record = dataRecordBrowser.getPopupDataRecord(browsing, eoName, collectionName, recordId);
		// This map is later passed to withPopupCollectionLinks, which adds popupCollectionName to
		// it; the self link is built first so it does not pick that parameter up.
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("collectionName", collectionName);
		final Representation representation = new Representation(record,
				linkTo(this.getClass(), "getCollectionPopupDataRecord").withParameters(params).toUri());
		// The cast requires the collection's browsing config to be a PopupBrowsingConfig; its form
		// view supplies the popup's own collections.
		final FormCollection collection = browsing.getBrowsingVariant().getEntityObjectByName(eoName).getFormView()
				.getFormCollectionByName(collectionName);
		return withPopupCollectionLinks(representation, (PopupBrowsingConfig) collection.getBrowsingConfig(), params, "getCollectionPopupDataPage",
				DataUILinkRels.COLLECTION_POPUP_DATA_PAGE, "getCollectionPopupDataCount", DataUILinkRels.COLLECTION_POPUP_DATA_COUNT);
	}

	// One page of a collection of the collection popup's form for the popup record recordId;
	// offset and limit default to 0 and 50.
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/popup-records/{recordId}/collections/{popupCollectionName}/data")
	public Representation getCollectionPopupDataPage(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @PathParam("recordId") RecordID recordId,
			@PathParam("popupCollectionName") String popupCollectionName, @DefaultValue("0") @QueryParam("offset") long offset,
			@DefaultValue("50") @QueryParam("limit") int limit) {
		final DataPage<DataRow> page = collectionDataBrowser.fetchPopupChildDataPage(browsingContext(context), eoName, collectionName, recordId,
				popupCollectionName, offset, limit);
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("collectionName", collectionName);
		params.put("popupCollectionName", popupCollectionName);
		// limit is kept in the parameters so the next and previous links request pages of the same
		// size, while popupPage sets each link's offset.
		params.put("limit", limit);
		return popupPage(page, "getCollectionPopupDataPage", params, offset);
	}

	// The count of a collection of the collection popup's form for the popup record recordId;
	// unlike the child count it takes no filters.
	@GET
	@Path("eos/{eoName}/collections/{collectionName}/popup-records/{recordId}/collections/{popupCollectionName}/count")
	public Representation getCollectionPopupDataCount(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("collectionName") String collectionName, @PathParam("recordId") RecordID recordId,
			@PathParam("popupCollectionName") String popupCollectionName) {
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("collectionName", collectionName);
		params.put("popupCollectionName", popupCollectionName);
		return new Representation(SimpleContent.builder().addProperty("count", collectionDataBrowser.requestForPopupChildDataCount(
				browsingContext(context), eoName, collectionName, recordId, popupCollectionName)).build(),
				linkTo(this.getClass(), "getCollectionPopupDataCount").withParameters(params).toUri());
	}

	// The record of a reference popup (the record that a field's reference, held by the field's
	// component property, leads to, browsed in a popup).
	@GET
	@Path("eos/{eoName}/fields/{fieldName}/references/{referenceProperty}/popup-records/{recordId}")
	public Representation getReferencePopupDataRecord(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("fieldName") String fieldName, @PathParam("referenceProperty") String referenceProperty,
			@PathParam("recordId") RecordID recordId) {
		final BrowsingContext browsing = browsingContext(context);
		// The reference overload of getPopupDataRecord, which names the field and its component
		// property instead of a collection.
		final DataRecord record = dataRecordBrowser.getPopupDataRecord(browsing, eoName, fieldName, referenceProperty, recordId);
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("fieldName", fieldName);
		params.put("referenceProperty", referenceProperty);
		final Representation representation = new Representation(record,
				linkTo(this.getClass(), "getReferencePopupDataRecord").withParameters(params).toUri());
		// The reference is the value of the field's component property named referenceProperty;
		// the casts require that value to be a ReferenceValueSource whose browsing config is a
		// PopupBrowsingConfig.
		final ReferenceValueSource reference = (ReferenceValueSource) browsing.getBrowsingVariant().getEntityObjectByName(eoName).getFormView()
				.getFormFieldByName(fieldName).getComponentConfig().getProperties().get(referenceProperty);
		return withPopupCollectionLinks(representation, (PopupBrowsingConfig) reference.getBrowsingConfig(), params, "getReferencePopupDataPage",
				DataUILinkRels.REFERENCE_POPUP_DATA_PAGE, "getReferencePopupDataCount", DataUILinkRels.REFERENCE_POPUP_DATA_COUNT);
	}

	// One page of a collection of the reference popup's form for the popup record recordId; offset
	// and limit default to 0 and 50.
	@GET
	@Path("eos/{eoName}/fields/{fieldName}/references/{referenceProperty}/popup-records/{recordId}/collections/{popupCollectionName}/data")
	public Representation getReferencePopupDataPage(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("fieldName") String fieldName, @PathParam("referenceProperty") String referenceProperty,
			@PathParam("recordId") RecordID recordId, @PathParam("popupCollectionName") String popupCollectionName,
			@DefaultValue("0") @QueryParam("offset") long offset, @DefaultValue("50") @QueryParam("limit") int limit) {
		final DataPage<DataRow> page = collectionDataBrowser.fetchPopupChildDataPage(browsingContext(context), eoName, fieldName,
				referenceProperty, recordId, popupCollectionName, offset, limit);
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("fieldName", fieldName);
		params.put("referenceProperty", referenceProperty);
		params.put("popupCollectionName", popupCollectionName);
		params.put("limit", limit);
		return popupPage(page, "getReferencePopupDataPage", params, offset);
	}

	// The count of a collection of the reference popup's form for the popup record recordId,
	// without filters.
	@GET
	@Path("eos/{eoName}/fields/{fieldName}/references/{referenceProperty}/popup-records/{recordId}/collections/{popupCollectionName}/count")
	public Representation getReferencePopupDataCount(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("fieldName") String fieldName, @PathParam("referenceProperty") String referenceProperty,
			@PathParam("recordId") RecordID recordId, @PathParam("popupCollectionName") String popupCollectionName) {
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("fieldName", fieldName);
		params.put("referenceProperty", referenceProperty);
		params.put("popupCollectionName", popupCollectionName);
		return new Representation(SimpleContent.builder().addProperty("count", collectionDataBrowser.requestForPopupChildDataCount(
				browsingContext(context), eoName, fieldName, referenceProperty, recordId, popupCollectionName)).build(),
				linkTo(this.getClass(), "getReferencePopupDataCount").withParameters(params).toUri());
	}

	// The golden value of a golden record's field, with its last updater and status; as of a date,
	// the value that the record had then.
	@GET
	@Path("eos/{eoName}/records/{recordId}/fields/{fieldName}/golden-value")
	public Representation getFieldGoldenValue(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("recordId") RecordID recordId, @PathParam("fieldName") String fieldName, @QueryParam("asOfDate") Date asOfDate) {
		// The entity object and field are resolved from the browsing variant; the entity object's
		// own data access context is then switched to the view type chosen below.
		final EntityObject eo = browsingContext(context).getBrowsingVariant().getEntityObjectByName(eoName);
		final FormField field = eo.getFormView().getFormFieldByName(fieldName);
		// Without asOfDate the value is read on the GD view type; with asOfDate it is read on the
		// GH4B view type at that date.
		final Object value = asOfDate == null
				? fieldGoldenValueProvider.getGoldenValue(recordId, field, eo.getDataAccessContext().withViewType(DataAccessViewType.GD))
				: fieldGoldenValueProvider.getGoldenValue(recordId, field, eo.getDataAccessContext().withViewType(DataAccessViewType.GH4B), asOfDate);
		// A null value gives 404; without a date the message reads, for example, "No golden value
		// of name as of null".
		if (value == null) {
			throw new NotFoundException("No golden value of " + fieldName + " as of " + asOfDate);
		}
		final Map<String, Object> params = fieldParams(context, eoName, recordId, fieldName);
		// asOfDate is put into the self link's parameters so the link names the same point in time
		// as the request.
		params.put("asOfDate", asOfDate);
		return new Representation(value, linkTo(this.getClass(), "getFieldGoldenValue").withParameters(NewLinkBuilderUtils.adaptQueryValues(params)).toUri());
	}

	// The changes of a record's field, the latest first; 404 when the field has no timeline.
	@GET
	@Path("eos/{eoName}/records/{recordId}/fields/{fieldName}/timeline")
	public Representation getFieldTimeline(@BeanParam BoViewContext context, @PathParam("eoName") String eoName,
			@PathParam("recordId") RecordID recordId, @PathParam("fieldName") String fieldName) {
		final BrowsingContext browsing = browsingContext(context);
		final List<?> events;
		try {
			// The timeline context is taken wholly from the browsing context, so it uses the same
			// data location, application, bo view and view type as the request.
			events = fieldTimelineProvider.getTimeline(fieldName, DetailBrowsingContext.builder().entityObjectName(eoName)
					.boViewName(browsing.getBoView().getName()).boViewDataAccessViewType(browsing.getViewType())
					.dataLocationName(browsing.getDataLocationName()).applicationName(browsing.getApplicationName())
					.asOfDate(browsing.getAsOfDate()).build(), recordId);
		} catch (UnavailableTimelineException e) {
			// A timeline that can't be given becomes 404 with the provider's message.
			throw new NotFoundException(e.getMessage(), e);
		}
		return new Representation(SimpleContent.builder().addProperty("events", events).build(),
				linkTo(this.getClass(), "getFieldTimeline").withParameters(fieldParams(context, eoName, recordId, fieldName)).toUri());
	}

	// The user's preference of the bo view's hierarchy panel; the variant's default when the user has
	// saved none, 404 when the bo view has no hierarchy.
	@GET
	@Path("hierarchy-pref")
	public Representation getHierarchyPref(@BeanParam BoViewContext context) {
		final BrowsingContext browsing = browsingContext(context);
		// Preferences are keyed by data location, application and user, then by bo view name and
		// view type; saveHierarchyPref writes under the same key.
		HierarchyViewPref pref = hierarchyViewPrefRepository.getHierarchyViewPref(userPrefContext(browsing), browsing.getBoView().getName(),
				browsing.getViewType());
		// A saved preference is returned as it is; only when none is saved is the hierarchy config
		// checked, so 404 comes only when there is neither a saved preference nor a hierarchy
		// config.
		if (pref == null) {
			if (browsing.getBrowsingVariant().getHierarchyConfig() == null) {
				throw new NotFoundException("No hierarchy in bo view " + browsing.getBoView().getName());
			}
			pref = HierarchyViewPref.defaultPref(browsing.getBrowsingVariant());
		}
		// The self link carries only the context's parameters because the preference is per bo
		// view, not per record.
		return new Representation(pref, linkTo(this.getClass(), "getHierarchyPref").withParameters(context.toUriParams()).toUri());
	}

	// Stores the user's hierarchy preference for the bo view and view type and returns it.
	@PUT
	@Path("hierarchy-pref")
	@Consumes(APPLICATION_JSON)
	public Representation saveHierarchyPref(@BeanParam BoViewContext context, HierarchyPrefPayload payload) {
		final BrowsingContext browsing = browsingContext(context);
		// Only the two payload values are kept; the key comes from the browsing context and the
		// current user.
		final HierarchyViewPref pref = HierarchyViewPref.builder().hierarchyVisible(payload.hierarchyVisible).sashPosition(payload.sashPosition)
				.build();
		// Saved in a transaction of the data location's database.
		new TransactionTemplate(dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()))
				.executeWithoutResult(status -> hierarchyViewPrefRepository.saveHierarchyViewPref(userPrefContext(browsing),
						browsing.getBoView().getName(), browsing.getViewType(), pref));
		// The stored preference is returned as built here, not read back, with the GET endpoint's
		// link so the client can read it again.
		return new Representation(pref, linkTo(this.getClass(), "getHierarchyPref").withParameters(context.toUriParams()).toUri());
	}

	// The links of a record of the entity object: to its child collections (named by collection),
	// to its collection popups and its fields' reference popups (templated on the popup record's id),
	// and to its fields' golden values (on the golden view) and timelines (templated on the field).
	private Representation withRecordLinks(Representation representation, BoViewContext context, EntityObject eo, RecordID recordId) {
		final FormView form = eo.getFormView();
		// Each collection's link depends on its browsing config: transition configs get page and
		// count links, popup configs get a popup record link, and any other config gets none.
		for (String collectionName : form.getFormCollectionNames()) {
			final FormCollection collection = form.getFormCollectionByName(collectionName);
			if (collection.getBrowsingConfig() instanceof TransitionBrowsingConfig) {
				final Map<String, Object> params = new HashMap<>(context.toUriParams());
				params.put("eoName", eo.getName());
				params.put("collectionName", collectionName);
				// The record being shown becomes the parentId of its child collections' page and
				// count links.
				params.put(ParentIdInfo.PARENT_ID_PARAM, recordId);
				representation.addLinks(linkTo(this.getClass(), "getChildDataPage").withParameters(params)
						.withRel(DataUILinkRels.CHILD_DATA_PAGE).withName(collectionName),
						linkTo(this.getClass(), "getChildDataCount").withParameters(params)
								.withRel(DataUILinkRels.CHILD_DATA_COUNT).withName(collectionName));
			} else if (collection.getBrowsingConfig() instanceof PopupBrowsingConfig) {
				final Map<String, Object> params = new HashMap<>(context.toUriParams());
				params.put("eoName", eo.getName());
				params.put("collectionName", collectionName);
				representation.addLinks(linkTo(this.getClass(), "getCollectionPopupDataRecord").withParameters(params)
						.withRel(DataUILinkRels.COLLECTION_POPUP_DATA_RECORD).withName(collectionName));
			}
		}
		// One field can yield several reference popup links, one per component property holding a
		// popup reference; they share the field's name and differ by referenceProperty.
		for (String fieldName : form.getFormFieldNames()) {
			form.getFormFieldByName(fieldName).getComponentConfig().getProperties().forEach((property, valueSource) -> {
				if (valueSource instanceof ReferenceValueSource && ((ReferenceValueSource) valueSource).getBrowsingConfig() instanceof PopupBrowsingConfig) {
					final Map<String, Object> params = new HashMap<>(context.toUriParams());
					params.put("eoName", eo.getName());
					params.put("fieldName", fieldName);
					params.put("referenceProperty", property);
					representation.addLinks(linkTo(this.getClass(), "getReferencePopupDataRecord").withParameters(params)
							.withRel(DataUILinkRels.REFERENCE_POPUP_DATA_RECORD).withName(fieldName));
				}
			});
		}
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.put("eoName", eo.getName());
		params.put("recordId", recordId);
		// The golden value link is offered only when the entity object's data access view type is
		// GD, while the timeline link below is always added.
		if (eo.getDataAccessContext().getViewType() == DataAccessViewType.GD) {
			representation.addLinks(linkTo(this.getClass(), "getFieldGoldenValue").withParameters(params).withRel(DataUILinkRels.FIELD_GOLDEN_VALUE));
		}
		representation.addLinks(linkTo(this.getClass(), "getFieldTimeline").withParameters(params).withRel(DataUILinkRels.FIELD_TIMELINE));
		return representation;
	}

	// Shared by the self, previous and next links of a root record, so the three differ only in
	// recordId.
	private com.drarara.commons.rest.LinkBuilder rootRecordLink(Map<String, Object> params, RecordID recordId) {
		return linkTo(this.getClass(), "getRootDataRecord").withParameters(NewLinkBuilderUtils.adaptQueryValues(params))
				.withParameter("recordId", recordId);
	}

	// Shared by the self, previous and next links of a child record and by the row links of a
	// child page, so they differ only in recordId.
	private com.drarara.commons.rest.LinkBuilder childRecordLink(Map<String, Object> params, RecordID recordId) {
		return linkTo(this.getClass(), "getChildDataRecord").withParameters(NewLinkBuilderUtils.adaptQueryValues(params))
				.withParameter("recordId", recordId);
	}

	/** A popup record's links to the page and the count of each collection of its popup form. */
	private Representation withPopupCollectionLinks(Representation representation, PopupBrowsingConfig popup, Map<String, Object> params,
			String pageMethod, String pageRel, String countMethod, String countRel) {
		// params is the caller's map and is changed in place: popupCollectionName is replaced on
		// each pass, so after the loop it holds the last collection's name.
		for (String popupCollectionName : popup.getFormView().getFormCollectionNames()) {
			params.put("popupCollectionName", popupCollectionName);
			representation.addLinks(linkTo(this.getClass(), pageMethod).withParameters(params).withRel(pageRel).withName(popupCollectionName),
					linkTo(this.getClass(), countMethod).withParameters(params).withRel(countRel).withName(popupCollectionName));
		}
		return representation;
	}

	// Builds the self link at the requested offset, then next and previous links whose offsets
	// come from the page; the caller supplies every other parameter, including limit.
	private Representation popupPage(DataPage<DataRow> page, String method, Map<String, Object> params, long offset) {
		final Representation representation = new Representation(page, linkTo(this.getClass(), method).withParameters(params)
				.withParameter("offset", offset).toUri());
		if (page.isNextPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), method).withParameters(params).withParameter("offset", page.nextPageOffset())
					.withRel(DataUILinkRels.NEXT));
		}
		if (page.isPreviousPageAvailable()) {
			representation.addLinks(linkTo(this.getClass(), method).withParameters(params).withParameter("offset", page.previousPageOffset())
					.withRel(DataUILinkRels.PREVIOUS));
		}
		return representation;
	}

	// Returns a fresh mutable map so callers can add filter parameters without touching the
	// context's map.
	private static Map<String, Object> childParams(BoViewContext context, String eoName, String collectionName, ParentIdInfo parent) {
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.put("eoName", eoName);
		params.put("collectionName", collectionName);
		params.putAll(parent.toUriParams());
		return params;
	}

	// The record id here is of the popup record or, through fieldParams, of the record whose field
	// is read.
	private static Map<String, Object> popupParams(BoViewContext context, String eoName, RecordID recordId) {
		final Map<String, Object> params = new HashMap<>(context.toUriParams());
		params.put("eoName", eoName);
		params.put("recordId", recordId);
		return params;
	}

	// Builds on popupParams, so the field endpoints share the eoName and recordId parameter names.
	private static Map<String, Object> fieldParams(BoViewContext context, String eoName, RecordID recordId, String fieldName) {
		final Map<String, Object> params = popupParams(context, eoName, recordId);
		params.put("fieldName", fieldName);
		return params;
	}

	// A child's resources need the parent's id.
	private static RecordID requiredParentId(ParentIdInfo parent) {
		// A missing parentId is a client error, reported as 400 naming the expected parameter.
		if (parent.getParentId() == null) {
			throw new BadRequestException("Missing " + ParentIdInfo.PARENT_ID_PARAM);
		}
		return parent.getParentId();
	}

	// The transition that the entity object's collection browses; 404 for another collection.
	private static String transitionName(EntityObject eo, String collectionName) {
		// The collection is looked up on the parent entity object's form view, so the collection
		// name must be one of that form's collections.
		final FormCollection collection = eo.getFormView().getFormCollectionByName(collectionName);
		if (!(collection.getBrowsingConfig() instanceof TransitionBrowsingConfig)) {
			throw new NotFoundException("No child records in collection " + collectionName);
		}
		return ((TransitionBrowsingConfig) collection.getBrowsingConfig()).getTransitionName();
	}

	// The data location, application and user make up the key's user part; get and save build it
	// the same way, so a saved preference is found again.
	private static UserPrefContext userPrefContext(BrowsingContext browsing) {
		return UserPrefContext.builder().dlocName(browsing.getDataLocationName()).appName(browsing.getApplicationName())
				.userName(browsing.getUserName()).build();
	}

	// The bo view of the user's application model, as BrowsingRootController's; an unknown
	// application, bo view or variant gives 404.
	private BrowsingContext browsingContext(BoViewContext context) {
		// The bo view name and view type are read from the context's URI parameters; a missing
		// view type fails checkNotNull with a NullPointerException, and the user name comes from
		// the security context of the current request.
		return BrowsingContext.builder().dataLocationName(context.getDataLocationName()).applicationName(context.getApplicationName())
				.boView(context.getApplicationModel(applicationModelProvider).getBoViewByName((String) context.toUriParams().get("bovName")))
				.viewType(checkNotNull((DataAccessViewType) context.toUriParams().get("viewType"))).userName(SecurityContextHolder.getUserName()).build();
	}
}

package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ItemProcessingAction;
import com.drarara.mdm.dataui.domain.browsing.AppliedFilters;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.InapplicableFiltersException;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.TransitionQueryConfigUtils;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * Runs a browsing action on the records selected in a collection: the root collection of the
 * business object view, or, for a child record action, the form collection of the target entity
 * object below a parent record. The selection is kept to the collection's records that the action's
 * record condition accepts, at most the action's items limit. "check" tells how many records the
 * action would process and whether that passes the warning limit; "perform" runs it in a data
 * location transaction with a repository transaction inside.
 */
public abstract class ItemProcessingActionController<A extends ItemProcessingAction> extends AbstractDataUIRestResourceController {

	protected final A action;
	protected final BrowsingContext browsingContext;
	private final DataQueryService dataQueryService;
	private final DataModelService dataModelService;
	private final PlatformTransactionManager repositoryTransactionManager;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final BrowsingQueryContextProvider browsingQueryContextProvider;
	private final CollectionDataFilteringHelper collectionDataFilteringHelper;
	private final CollectionDataSortingHelper collectionDataSortingHelper;
	@Nullable
	private final TargetDetail targetDetail;
	@Nullable
	private final String formCollectionName;

	protected ItemProcessingActionController(DataQueryService dataQueryService, DataModelService dataModelService,
			PlatformTransactionManager repositoryTransactionManager, DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			BrowsingQueryContextProvider browsingQueryContextProvider, CollectionDataFilteringHelper collectionDataFilteringHelper,
			CollectionDataSortingHelper collectionDataSortingHelper, A action, BrowsingContext browsingContext, @Nullable TargetDetail targetDetail,
			@Nullable String formCollectionName) {
		this.dataQueryService = checkNotNull(dataQueryService);
		this.dataModelService = checkNotNull(dataModelService);
		this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
		this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
		this.browsingQueryContextProvider = checkNotNull(browsingQueryContextProvider);
		this.collectionDataFilteringHelper = checkNotNull(collectionDataFilteringHelper);
		this.collectionDataSortingHelper = checkNotNull(collectionDataSortingHelper);
		this.action = checkNotNull(action);
		this.browsingContext = checkNotNull(browsingContext);
		this.targetDetail = targetDetail;
		this.formCollectionName = formCollectionName;
	}

	/**
	 * The number of records the action would process, with the link to perform it.
	 */
	@POST
	@Path("check")
	@Consumes(MediaType.APPLICATION_JSON)
	public Representation check(ActionPerformParams payload) {
		checkRequest();
		checkPayload(payload);
		final DataRowSelection selection = getProcessableRecordsSelection(payload);
		final long count = Math.min(dataQueryService.countDataRows(browsingQueryContextProvider.getQueryContext(getDataAccessContext(),
				payload.getAsOfDate()), selection.filterCondition()), selection.limit());
		return new Representation(Map.of("recordCount", count, "perfWarning", count > getActionPerfWarnLimit()))
				.addLinks(linkTo(getClass(), "perform").withRel(getProceedWithActionRel()));
	}

	@POST
	@Path("perform")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response perform(ActionPerformParams payload) {
		checkRequest();
		checkPayload(payload);
		payload.locale = LocaleContextHolder.getLocale();
		return new DataLocationTransactionSupport(dataLocationTransactionManagerProvider).doInTransaction(browsingContext.getDataLocationName(),
				(Function<TransactionStatus, Response>) dlocTx -> new RepositoryTransactionSupport(repositoryTransactionManager)
						.doInTransaction((Function<TransactionStatus, Response>) repoTx -> doPerform(payload)));
	}

	/**
	 * The same, from a form: its "payload" part holds the parameters, every other part is passed on.
	 */
	@POST
	@Path("perform")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response performWithAttachments(@Multipart("payload") ActionPerformParams payload, List<Attachment> parts) {
		payload.formAttachments = parts.stream().filter(part -> !"payload".equals(part.getDataHandler().getName())).collect(Collectors.toList());
		return perform(payload);
	}

	protected abstract Response doPerform(ActionPerformParams payload);

	/**
	 * The link relation of the action's "perform".
	 */
	protected abstract String getProceedWithActionRel();

	/**
	 * Refuses a request that the action cannot run on, before its payload is read.
	 */
	protected abstract void checkRequest() throws ClientErrorException;

	protected void checkPayload(ActionPerformParams payload) throws BadRequestException {
		if (payload == null) {
			throw new BadRequestException("payload is missing");
		}
		// A child record action selects its records below the parent record.
		if (isChildRecordAction() && payload.getParentRecordId() == null) {
			throw new BadRequestException("parentId is missing from payload");
		}
	}

	/**
	 * Above this number of records, a check warns before the action is performed.
	 */
	protected int getActionPerfWarnLimit() {
		return 100;
	}

	protected boolean isChildRecordAction() {
		return formCollectionName != null;
	}

	/**
	 * Whether the action processes selected records (those that only start without a selection do not).
	 */
	protected boolean isSelectionSupported() {
		return action.isEnabledWithSingleSelection() || action.isEnabledWithMultiSelection();
	}

	/**
	 * The records' data access context: the form collection's for a child record action, else the
	 * root entity object's.
	 */
	protected DataAccessContext getDataAccessContext() {
		return isChildRecordAction() ? formCollectionQueryConfig().getDataAccessContext()
				: browsingContext.getBrowsingVariant().getRootEntityObject().getDataAccessContext();
	}

	/**
	 * The parent record of a child record action's collection.
	 */
	protected ParentRecordHandle getParentRecordHandle(RecordID parentRecordId) {
		return ParentRecordHandle.builder().recordId(parentRecordId).dataAccessContext(targetEntityObject().getDataAccessContext())
				.oneToManyRefExpression(formCollectionQueryConfig().getMultiRecordsExpression()).build();
	}

	/**
	 * The selected records of the collection, in its sort; none (a FALSE condition) when nothing is
	 * selected.
	 */
	protected DataRowSelection getProcessableRecordsSelection(ActionPerformParams payload) {
		final List<RecordID> selected = payload.getSelectedRecordIds();
		if (selected == null || selected.isEmpty()) {
			return new DataRowSelection(FilterCondition.FALSE, SortCriteria.EMPTY_SORT_CRITERIA, action.getItemsLimit());
		}
		try {
			final FilterCondition collection = isChildRecordAction()
					? collectionDataFilteringHelper.createFormCollectionFilterCondition(browsingContext, checkNotNull(payload.getParentRecordId()),
							targetEntityObject().getName(), formCollectionName, AppliedFilters.noFilter(), BindingNameProvider.create())
					: collectionDataFilteringHelper.createRootCollectionFilterCondition(browsingContext, AppliedFilters.noFilter(),
							BindingNameProvider.create());
			final SortCriteria sort = isChildRecordAction()
					? collectionDataSortingHelper.createFormCollectionSortCriteria(browsingContext, targetEntityObject().getName(), formCollectionName,
							List.of())
					: collectionDataSortingHelper.createRootCollectionSortCriteria(browsingContext, List.of());
			return new DataRowSelection(FilterCondition.and(collection, action.getRecordCondition(),
					dataModelService.forFilterCondition().getFindByIdsFilterCondition(selected, getDataAccessContext())), sort, action.getItemsLimit());
		} catch (InapplicableFiltersException e) {
			throw new BadRequestException(e);
		}
	}

	protected DataRowQuery createSelectionQuery(DataRowSelection selection, @Nullable Date asOfDate) {
		return new DataRowQuery(browsingQueryContextProvider.getQueryContext(getDataAccessContext(), asOfDate), selection);
	}

	private EntityObject targetEntityObject() {
		return targetDetail == null ? browsingContext.getBrowsingVariant().getRootEntityObject()
				: browsingContext.getBrowsingVariant().getEntityObjectByName(targetDetail.getEntityObjectName());
	}

	private SimpleQueryConfig formCollectionQueryConfig() {
		final EntityObject parent = targetEntityObject();
		final Object config = parent.getFormView().getFormCollectionByName(formCollectionName).getQueryConfig();
		return config instanceof TransitionQueryConfig
				? TransitionQueryConfigUtils.toSimpleQueryConfig((TransitionQueryConfig) config, parent, browsingContext.getBrowsingVariant())
				: (SimpleQueryConfig) config;
	}

	/**
	 * The entity object of the business object view whose form holds the target collection.
	 */
	public static class TargetDetail {
		private final String entityObjectName;

		public TargetDetail(String entityObjectName) {
			this.entityObjectName = checkNotNull(entityObjectName);
		}

		public String getEntityObjectName() {
			return entityObjectName;
		}
	}

	/**
	 * What a request of the action holds: the selected records, the parent record of a child record
	 * action and the date to read the records at; with the request's locale and form parts.
	 */
	public static class ActionPerformParams {
		@JsonProperty
		private List<RecordID> selectedRecordIds;
		@JsonProperty
		private RecordID parentRecordId;
		@JsonProperty
		private Date asOfDate;
		@JsonIgnore
		private Locale locale;
		@JsonIgnore
		private List<Attachment> formAttachments;

		public List<RecordID> getSelectedRecordIds() {
			return selectedRecordIds;
		}

		public RecordID getParentRecordId() {
			return parentRecordId;
		}

		public Date getAsOfDate() {
			return asOfDate;
		}

		public Locale getLocale() {
			return locale;
		}

		public List<Attachment> getFormAttachments() {
			return formAttachments;
		}
	}

	/**
	 * A condition on the records, their sort and the most records to take.
	 */
	public static class DataRowSelection {
		private final FilterCondition filterCondition;
		private final SortCriteria sortCriteria;
		private final int limit;

		DataRowSelection(FilterCondition filterCondition, SortCriteria sortCriteria, int limit) {
			this.filterCondition = filterCondition;
			this.sortCriteria = sortCriteria;
			this.limit = limit;
		}

		public FilterCondition filterCondition() {
			return filterCondition;
		}

		public SortCriteria sortCriteria() {
			return sortCriteria;
		}

		public int limit() {
			return limit;
		}
	}

	/**
	 * A selection to read in a query context.
	 */
	protected static class DataRowQuery {
		private final QueryContext queryContext;
		private final DataRowSelection selection;

		DataRowQuery(QueryContext queryContext, DataRowSelection selection) {
			this.queryContext = queryContext;
			this.selection = selection;
		}

		public List<DataRow> execute(DataQueryService dataQueryService) {
			return dataQueryService.queryForList(queryContext, ExpressionSet.EMPTY_EXPRESSION_SET, selection.filterCondition(),
					selection.sortCriteria(), 0, selection.limit());
		}

		public static List<RecordID> mapToRecordIds(List<DataRow> rows) {
			return rows.stream().map(DataRow::recordID).collect(Collectors.toList());
		}
	}
}

/*
 * Exposes a web service that reads model data and edits data-entry rows. The read path, used by
 * queryRows, queryCount and checkoutRows, turns a DataQuery into a Query through prepareQuery and
 * runs it on a data manager. queryRows and queryCount use a manager chosen by load ID, while
 * checkoutRows uses the data-entry manager. queryRows then turns each result row into a list of
 * NamedValue entries. The edit path, used by persistRow, removeRowFromTx and checkoutRows, first
 * resolves the activity task by UUID through createDataEntryContext, then works on each entity's
 * "SDE" view. The logical, data access and built-in models are read once in the constructor and
 * shared by every call.
 */
package com.drarara.platform.data.ws;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.ws.data.generic.CheckoutRows;
import com.drarara.mdm.ws.data.generic.CheckoutRowsResponse;
import com.drarara.mdm.ws.data.generic.DataEntryRow;
import com.drarara.mdm.ws.data.generic.DataQuery;
import com.drarara.mdm.ws.data.generic.DataRow;
import com.drarara.mdm.ws.data.generic.GenericDataService;
import com.drarara.mdm.ws.data.generic.NamedValue;
import com.drarara.mdm.ws.data.generic.NewRowTarget;
import com.drarara.mdm.ws.data.generic.ObjectFactory;
import com.drarara.mdm.ws.data.generic.PersistRow;
import com.drarara.mdm.ws.data.generic.PersistRowResponse;
import com.drarara.mdm.ws.data.generic.QuerySource;
import com.drarara.mdm.ws.data.generic.RemoveRowFromTx;
import com.drarara.mdm.ws.data.generic.RemoveRowFromTxResponse;
import com.drarara.mdm.ws.data.generic.RowQueryResponse;
import com.drarara.mdm.ws.data.generic.SelectExpr;
import com.drarara.mdm.ws.data.impl.DataWSUtil;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryCheckoutService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dataentry.impl.InternalDataEntryService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataSource;
import javax.jws.WebService;

/**
 * Concrete implementation of the {@link GenericDataService} web service.
 */
@WebService(serviceName = "GenericDataService", portName = "GenericDataServicePort", targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService", wsdlLocation = "../wsdl/DataService.wsdl", endpointInterface = "com.drarara.mdm.ws.data.generic.GenericDataService")
public class GenericDataServiceImpl implements GenericDataService {

	/**
	 * Supplies a data manager for each load ID for queries, and the data location data source used
	 * by checkout.
	 */
	private WSDataManagerFactory mDataManagerProvider;
	private IDataAccessModel mDataAccessModel;
	private IModel mLogicalModel;
	private IBuiltInMetadataRegistry mBTRegistry;
	private ObjectFactory mObjFactory;
	private final ThreadSafeInterpreter mThreadSafeInterpreter;
	/**
	 * Supplies the branch number stamped on new data-entry rows and checked on existing ones.
	 */
	private final DataEditionID mDataEditionFullID;
	private final DataEntryServicesFactory dataEntryServicesFactory;
	private final DataSecurityContextProvider dataSecurityContextProvider;
	private final IDataAccessParser dataAccessParser;
	private final ActivityHelper activityHelper;
	private final IExtendedRuntimeModelsProvider modelsProvider;

	/**
	 * Holds what one request needs to run. parsedExpressions is in the same order as the request's
	 * select list, which lets createWSRow pair each one with its alias by index. A null
	 * pageCriteria means all rows. For counts, parsedExpressions and pageCriteria stay null.
	 */
	private static class PreparedQuery {
		Query query;
		List<DataAccessSelectExpression> parsedExpressions;
		PageCriteria pageCriteria;
	}

	public GenericDataServiceImpl(IExtendedRuntimeModelsProvider pModelsProvider, WSDataManagerFactory pDataManagerProvider,
			IDataAccessParser dataAccessParser, DataSecurityContextProvider dataSecurityContextProvider, UUID pDataEditionUUID,
			ThreadSafeInterpreter pThreadSafeInterpreter, DataEditionID pDataEditionFullID, ActivityHelper activityHelper,
			DataEntryServicesFactory dataEntryServicesFactory) {
		super();

		this.modelsProvider = pModelsProvider;
		// The registry and both models are fetched once here, so every request sees the models
		// captured at construction time.
		this.mBTRegistry = pModelsProvider.getBuiltInMetadataRegistry();
		this.mLogicalModel = pModelsProvider.getLogicalModel();
		this.mDataAccessModel = pModelsProvider.getDataAccessModel();

		this.activityHelper = activityHelper;
		this.dataEntryServicesFactory = dataEntryServicesFactory;
		this.dataAccessParser = dataAccessParser;
		this.dataSecurityContextProvider = dataSecurityContextProvider;

		this.mDataManagerProvider = pDataManagerProvider;
		this.mThreadSafeInterpreter = pThreadSafeInterpreter;
		this.mDataEditionFullID = pDataEditionFullID;
		mObjFactory = new ObjectFactory();
	}

	/**
	 * Asks for a page when the request gave page criteria and for all rows otherwise. It builds
	 * one DataRow per result row, with values in select-list order. Any failure, including a bad
	 * view type or a duplicate alias, is printed and rethrown wrapped in a RuntimeException.
	 */
	public RowQueryResponse queryRows(DataQuery wsQuery) {

		try {
			PreparedQuery prepQry = prepareQuery(wsQuery, false);
			PageCriteria pageCriteria = prepQry.pageCriteria;
			List<IDataRow> rows = null;
			// May be null; prepareQuery rejects a null load ID only for non-standard views.
			Long loadID = wsQuery.getQuerySource().getLoadID();

			if (pageCriteria != null) {
				rows = createDataManager(loadID).getDataPage(prepQry.query, pageCriteria).getRows();
			} else {
				rows = createDataManager(loadID).getAllRows(prepQry.query);
			}
			RowQueryResponse result = mObjFactory.createRowQueryResponse();
			for (IDataRow iDataRow : rows) {
				result.getRow()
						.add(createWSRow(prepQry.parsedExpressions, iDataRow, wsQuery.getSelectExpression()));

			}

			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	private IDataManager createDataManager(Long loadID) {
		return mDataManagerProvider.getDataManager(loadID);
	}

	/**
	 * Position i in pParsedExpr and in pExprAliases describes the same select expression, because
	 * both come from the same request list. The value is always read by the expression text, and
	 * the alias only renames the output. Example: select "Name" with alias "n" yields a NamedValue
	 * called "n" that holds the row's "Name" value.
	 */
	private DataRow createWSRow(List<DataAccessSelectExpression> pParsedExpr, IDataRow pIDataRow,
			List<SelectExpr> pExprAliases) {
		DataRow dataRow = mObjFactory.createDataRow();
		for (int i = 0; i < pParsedExpr.size(); i++) {
			DataAccessSelectExpression dataAccessExpr = pParsedExpr.get(i);
			final String expression = dataAccessExpr.getExpression();
			String name = expression;
			if (pExprAliases != null) {
				final SelectExpr selectExpr = pExprAliases.get(i);
				if (selectExpr.getAlias() != null)
					name = selectExpr.getAlias();
			}
			final NamedValue namedValue = createNamedValue(name, dataAccessExpr, pIDataRow.getValue(expression));
			dataRow.getValue().add(namedValue);
		}
		return dataRow;
	}

	/**
	 * The logical type comes from the parsed expression, so the output type follows the view
	 * attribute rather than the Java class of the value.
	 */
	private NamedValue createNamedValue(String pName, DataAccessSelectExpression pDataAccessExpr, Object pJavaValue) {
		LogicalDataType logicalType = pDataAccessExpr.getLogicalType();

		return createNamedValue(pName, pJavaValue,logicalType);
	}


	private NamedValue createNamedValue(String pName, Object pJavaValue,LogicalDataType logicalType) {

		// Long text is read fully into a String before it is returned.
		if (pJavaValue instanceof ILongText) {
			return DataWSUtil.createNamedValue(pName, ((ILongText) pJavaValue).getAsString(), logicalType);
		} if (pJavaValue instanceof ILongBinary) {
			// Long binary data is not copied. Each getInputStream call reopens the row's binary
			// stream, writing is refused, and the content type is always generic octet-stream.
			DataSource binaryDataSource = new DataSource() {
				@Override
				public OutputStream getOutputStream() throws IOException {
					throw new RuntimeException();
				}

				@Override
				public String getName() {
					return null;
				}

				@Override
				public InputStream getInputStream() throws IOException {
					return ((ILongBinary) pJavaValue).getBinaryStream();
				}

				@Override
				public String getContentType() {
					return "application/octet-stream";
				}
			};

			return DataWSUtil.createNamedValue(pName, binaryDataSource,logicalType);

		} else {
			return DataWSUtil.createNamedValue(pName, pJavaValue, logicalType);
		}

	}

	/**
	 * Returns null when the request has no page criteria, and callers then fetch every row.
	 */
	private PageCriteria buildPageCriteria(DataQuery pWsQuery) {
		if (pWsQuery.getPageCriteria() != null) {
			return new PageCriteria(pWsQuery.getPageCriteria().getStartIndex(), pWsQuery.getPageCriteria().getPageSize());
		} else
			return null;
	}

	private PreparedQuery prepareQuery(DataQuery wsQuery, boolean pForCount) {
		/*
		 * Retrieve View used to execute the query
		 */
		QuerySource src = wsQuery.getQuerySource();

		// The view is found by entity plus view type name. The type must be known to the built-in
		// registry, or the call fails with "Unknown View Type".
		IEntity entity = mLogicalModel.getEntity(src.getEntityName());
		String viewTypeName = wsQuery.getQuerySource().getViewType();
		IViewType viewType = mBTRegistry.getViewType(viewTypeName);
		if (viewType == null)
			throw new RuntimeException("Unknown View Type " + viewTypeName);
		IView view = mDataAccessModel.getEntityViewMapping(entity).getViewByType(viewType.getName());
		// A view that is not standard only makes sense for one load, so a load ID is required
		// before any query is built.
		if (!view.isStandard() && wsQuery.getQuerySource().getLoadID() == null) {
			throw new RuntimeException("loadID attribute on QuerySource is mandatory for this view");
		}

		Query qry = new Query(view);
		PreparedQuery prepQuery = new PreparedQuery();
		prepQuery.query = qry;

		/*
		 * WhereCondition
		 */
		if (wsQuery.getWhereCondition() != null) {
			// Where, group-by, having and bindings are applied for both row and count queries, so
			// a count matches the rows a row query would return.
			qry.setCondition(wsQuery.getWhereCondition());
		}

		/*
		 * GroupByExpressions
		 */
		for (String grpByExpr : wsQuery.getGroupByExpression()) {
			qry.addGroupByExpression(grpByExpr);
		}

		if (wsQuery.getHavingCondition() != null) {
			qry.setHavingCondition(wsQuery.getHavingCondition());

		}
		/*
		 * Bindings
		 */
		for (NamedValue wsBinding : wsQuery.getBinding()) {
			// Bindings are converted from their web service form to Java values by DataWSUtil
			// before they are attached by name.
			qry.addBinding(wsBinding.getName(), DataWSUtil.getJavaValue(wsBinding));
		}

		// Select expressions, ordering and paging do not change a row count, so count requests
		// skip them, along with the alias check.
		if (!pForCount) {
			// Don't compute anything else for count.
			/*
			 * Aliases
			 */
			validateReturnAliasesUnicity(wsQuery);
			prepQuery.parsedExpressions = new ArrayList<DataAccessSelectExpression>();
			for (SelectExpr selExpr : wsQuery.getSelectExpression()) {
				final String expr = selExpr.getValue();
				qry.addSelectExpression(expr);
				// Each expression is added to the query and also parsed against the same view,
				// which gives createWSRow the logical type of each column.
				prepQuery.parsedExpressions.add(dataAccessParser.parseSelectExpression(view, expr));
			}

			/*
			 * OrderByCriterias
			 */
			for (DataQuery.OrderByCriteria wsOrderByCrit : wsQuery.getOrderByCriteria()) {
				qry.addOrderByCriteria(wsOrderByCrit.getValue(), wsOrderByCrit.isDescending());
			}

			// Whether the view's default ordering applies is taken as sent by the caller.
			qry.setUseDefaultOrderBy(wsQuery.isUseDefaultOrderBy());

			prepQuery.pageCriteria = buildPageCriteria(wsQuery);
		}
		return prepQuery;
	}

	/**
	 * An unaliased expression is checked under its own text. All duplicates are gathered before
	 * one exception is thrown. Example: selecting "Name" twice without aliases fails with
	 * "Duplicate return aliases: [Name]".
	 */
	private void validateReturnAliasesUnicity(DataQuery wsQuery) {
		Set<String> returnAliases = new HashSet<String>();
		Set<String> dupReturnAliases = new HashSet<String>();
		for (SelectExpr selExpr : wsQuery.getSelectExpression()) {
			String alias = selExpr.getAlias();
			if (alias == null)
				alias = selExpr.getValue();
			if (returnAliases.contains(alias))
				dupReturnAliases.add(alias);
			else {
				returnAliases.add(alias);
			}

		}
		if (!dupReturnAliases.isEmpty()) {
			throw new RuntimeException("Duplicate return aliases: " + dupReturnAliases);

		}
	}

	/**
	 * Uses the count form of prepareQuery, which carries only filtering, grouping and bindings, on
	 * the data manager for the request's load ID. Failures are wrapped but not printed.
	 */
	public long queryCount(DataQuery wsQuery) {
		try {
			Query qry = prepareQuery(wsQuery, true).query;

			Long loadID = wsQuery.getQuerySource().getLoadID();

			return createDataManager(loadID).getRowCount(qry);
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Stamps publisher, load, branch and class name into the caller's map, or checks them against
	 * what the caller sent. The row is then looked up on the entity's SDE view by its source ID.
	 * The map is changed in place, so the added keys become part of the select list.
	 */
	private IDataEntryDataRow getDBDataEntryDataRow(String pPublisherID, long pLoadID, String pEntityName,
			Map<String, Object> pValueMap, WSDEContext pContext) {
		assertOrInit(pValueMap, "PublisherID", pPublisherID);
		assertOrInit(pValueMap, "LoadID", pLoadID);
		assertOrInit(pValueMap, "BranchID", getDataBranchNumber());
		assertOrInit(pValueMap, "ClassName", pEntityName);
		IEntityViewMapping viewMapping=mDataAccessModel.getEntityViewMapping(mLogicalModel.getEntity(pEntityName));
		IView view=viewMapping.getViewByType("SDE");
		if (pValueMap.containsKey(DataAccessModelConstants.getSourceIDAttrName(view))) {
			Object sourceID = pValueMap.get(DataAccessModelConstants.getSourceIDAttrName(view));
			List<String> selExprList = new ArrayList<String>(pValueMap.keySet());
			// The select list is the full key set, sorted so that a given set of keys always gives
			// the same list order.
			Collections.sort(selExprList);
			return pContext.getDataEntryService().getDataEntryRow(view, pLoadID, pPublisherID, sourceID, selExprList);
		} else {
			// An existing row cannot be found without its source ID, so a missing one stops the
			// update before anything is loaded.
			throw new RuntimeException("Value for attribute " + DataAccessModelConstants
					.getSourceIDAttrName(view) + " is required");
		}
	}
	

	/**
	 * A key already present must equal the expected value, or the call fails. An absent key is
	 * added, so later steps always find it.
	 */
	private void assertOrInit(Map<String, Object> pValueMap, String pAttrName, Object pValue) {
		if (pValueMap.containsKey(pAttrName)) {
			if (!pValueMap.get(pAttrName).equals(pValue)) {
				throw new RuntimeException("Value for expression " + pAttrName + " should be " + pValue);
			}
		} else {
			pValueMap.put(pAttrName, pValue);
		}

	}

	/**
	 * Converts each NamedValue to a Java value. If a name repeats, the later value replaces the
	 * earlier one.
	 */
	protected Map<String, Object> getValueMap(DataRow dataRow) {
		Map<String, Object> valueMap = new HashMap<String, Object>();
		for (NamedValue namedValue : dataRow.getValue()) {
			valueMap.put(namedValue.getName(), DataWSUtil.getJavaValue(namedValue));
		}
		return valueMap;
	}

	/**
	 * Builds a row on the entity's SDE view from the values the client sent, without reading the
	 * database.
	 */
	private IEntityDataRow toEntityDataRow(DataEntryRow pDataRow) {
		IEntityViewMapping viewMapping = mDataAccessModel.getEntityViewMapping(mLogicalModel.getEntity(pDataRow.getEntityName()));
		IView view=viewMapping.getViewByType("SDE");
		EntityDataRow row = new EntityDataRow(view);
		initValuesFromWS(row, pDataRow.getDataRow());
		return row;
	}

	
	private void initValuesFromWS(EntityDataRow pRow, DataRow pWSDataRow) {
		Set<String> attrNames= new HashSet<String>();
		// Only names that match a view attribute are copied, and any other sent names are dropped
		// without error.
		for (IViewAttribute<? extends IAttribute> attr: pRow.getView().getAttributes()) {
			attrNames.add(attr.getName());
		}
		Map<String, Object> valueMap = getValueMap(pWSDataRow);
		for (Map.Entry<String, Object> values : valueMap.entrySet()) {
			String selExpr = values.getKey();
			if (attrNames.contains(values.getKey())) {
				Object v = valueMap.get(selExpr);
				pRow.setSemQLExpressionValue(selExpr, v);
				// A ClassName value also sets the row's actual entity, which may be more specific
				// than the entity the view belongs to.
				if ("ClassName".equals(selExpr)) {
					String entityName=(String)v;
					pRow.initActualEntity(mDataAccessModel,entityName);
				}
			}
		}
	}

	/**
	 * A new row is created with the task's branch, load and publisher. An existing row is loaded
	 * by source ID. The sent values are then applied and the row is persisted in the task's
	 * transaction. The response lists values that differ from what was sent or that were not sent
	 * at all.
	 */
	public PersistRowResponse persistRow(PersistRow pParameters) {
		UUID taskUUID=UUID.fromString(pParameters.getDETaskUUID());
		WSDEContext context= createDataEntryContext(taskUUID);
		IActivityTask activityTask = context.getActivityTask();
		InternalDataEntryService dataEntryService = context.getDataEntryService();

		DataEntryRow wsDataEntryRow = pParameters.getDataRow();
		IEntity entity = mLogicalModel.getEntity(wsDataEntryRow.getEntityName());
		IDataEntryDataRow dataEntryRow = null;
		if (wsDataEntryRow.isNew()) {
			dataEntryRow = dataEntryService.createDataEntryDataRow(entity,
					getDataBranchNumber(), loadID(activityTask),
					publisherID(activityTask));
		} else {
			// This map gets the stamped keys added by getDBDataEntryDataRow, so the caller's
			// values are read again below into a fresh map.
			Map<String, Object> valueMap = getValueMap(wsDataEntryRow.getDataRow());
			dataEntryRow = getDBDataEntryDataRow(publisherID(activityTask),loadID(activityTask),wsDataEntryRow.getEntityName(),
					valueMap,context);
		}
		Map<String, Object> originalValueMap = getValueMap(wsDataEntryRow.getDataRow());
		for (Map.Entry<String, Object> entry : originalValueMap.entrySet()) {
			DataAccessSelectExpression expr = dataAccessParser.parseSelectExpression(dataEntryRow.getView(),entry.getKey());
			// Each sent name must parse as a view or nested attribute of the row's view. A bad
			// name stops the call before persistDataEntryDataRow, so nothing is persisted.
			if (!(expr.getParsingResult().isOk() && expr.isViewOrNestedAttribute())) {
				throw new RuntimeException("Expression " + entry.getKey() + " is not valid for "
						+ dataEntryRow.getView().getViewName());
			} else {
				final IViewAttribute<?> viewAttribute = expr.getSemQLAttribute().getViewAttribute();
				// Writability depends on whether the row is new, and values for read-only
				// attributes are skipped without error.
				if (viewAttribute.isWritable(wsDataEntryRow.isNew())) {
					dataEntryRow.setValue(entry.getKey(),entry.getValue());
				}
			}
		}
		dataEntryService.persistDataEntryDataRow(taskUUID, dataEntryRow);

		PersistRowResponse resp = mObjFactory.createPersistRowResponse();
		Map<String, Object> newValues = dataEntryRow.valueMap();
		// Example: the caller sends Name="a", and persisting turns it into "A" and fills a
		// generated key. The response then holds Name="A" and the key, while unchanged sent values
		// are left out.
		for (Map.Entry<String, Object> entry : newValues.entrySet()) {
			// Only report values that differ from what the caller sent
			if (originalValueMap.containsKey(entry.getKey())
					&& ObjectUtils.nullSafeEquals(originalValueMap.get(entry.getKey()), entry.getValue())) { 
				continue;
			}
			resp.getUpdatedFields().add(createNamedValue(entry.getKey(),
						dataAccessParser.parseSelectExpression(dataEntryRow.getView(), entry.getKey()),
						entry.getValue()));

		}
		return resp;
	}

	/**
	 * Resolves the task by UUID through the activity helper, then builds data-entry services bound
	 * to that task's load ID. The context object carries both the task and those services to the
	 * caller.
	 */
	private WSDEContext createDataEntryContext(UUID taskUUID) {
		final IActivityTask task = activityHelper.assertBeforeAction(taskUUID);
		final DataEntryServicesFactory.DataEntryServicesHolder servicesHolder = dataEntryServicesFactory
				.createDataEntryServices(task.getLoadID());
		
		return new WSDEContext(taskUUID, task.getLoadID(), 
				servicesHolder.getDataEntryDataManager(), servicesHolder.getInternalDataEntryService(),
				task, servicesHolder.getDataEntryDBService());
	}

	private long getDataBranchNumber() {
		return mDataEditionFullID.getBranchNumber();
	}

	private long loadID(IActivityTask pActivityTask) {
		return pActivityTask.getLoadID();
	}

	/**
	 * The task's human workflow is cast to IDataEntryWorkflow, so a task from any other kind of
	 * workflow fails with a ClassCastException.
	 */
	private String publisherID(IActivityTask pActivityTask) {
		return ((IDataEntryWorkflow)pActivityTask.getHumanWorkflow()).getDataEntryPublisher().getCode();
	}


	
	public RemoveRowFromTxResponse removeRowFromTx(RemoveRowFromTx pParameters) {
		UUID taskUUID=UUID.fromString(pParameters.getDETaskUUID());
		WSDEContext context= createDataEntryContext(taskUUID);

		IActivityTask activityTask = context.getActivityTask();
		DataEntryRow datarow = pParameters.getRowToRemove();
		// The row to remove is rebuilt from the client's values and is not read back from the
		// database.
		IEntityDataRow drow = toEntityDataRow(datarow);
		IDETask deTask = (IDETask) activityTask.getHumanTask();
		// Removal is limited to the task's load and to the business object views of its data-entry
		// task.
		context.getDataEntryService().removeFromTransaction(
						Collections.singletonList(drow),
						activityTask.getLoadID(),
						deTask.getBOViews());
		
		return mObjFactory.createRemoveRowFromTxResponse();
	}

	public CheckoutRowsResponse checkoutRows(CheckoutRows pParameters) {
		UUID taskUUID=UUID.fromString(pParameters.getDETaskUUID());
		WSDEContext context= createDataEntryContext(taskUUID);
		IActivityTask activityTask = context.getActivityTask();
		// The query is prepared just as for queryRows, but it runs on the data-entry data manager
		// built for this task's load.
		PreparedQuery prepQry = prepareQuery(pParameters.getCheckoutQuery(), false);
		List<IEntityDataRow> rowsToCheckout = null;
		if (prepQry.pageCriteria == null) {
			// The cast goes through a raw List, with no check on each element.
			rowsToCheckout = (List<IEntityDataRow>) (List) context.getDataEntryDataManager()
					.getAllRows(prepQry.query);
		} else {
			rowsToCheckout = (List<IEntityDataRow>) (List) context.getDataEntryDataManager().getDataPage(prepQry.query,
					prepQry.pageCriteria).getRows();
		}
		NewRowTarget target = pParameters.getTarget();
		IBusinessObject businessObject = mLogicalModel.getBusinessObject(target.getBusinessObject());
		IBOEntity boEntity = null;
		IBOTransition intoTransition = null;
		IEntityDataRow intoDataRow = null;
		// Without an into-row, rows are checked out as roots of the business object, and the
		// parent row and transition stay null. Otherwise the parent entity's named transition
		// gives the target entity, and the parent row is rebuilt from client values.
		if (target.getIntoRow() == null) {
			boEntity = businessObject.getRootBOEntity();
		} else {
			NewRowTarget.IntoRow intoRow = target.getIntoRow();
			intoTransition = businessObject.getBOEntity(intoRow.getParentBOEntity()).getTransition(intoRow.getBOTransition());
			boEntity = intoTransition.getTargetBOEntity();
			intoDataRow = toEntityDataRow(intoRow.getParentDataRow());
		}
		// A new checkout service is built for each call with the task, the interpreter, the data
		// location source, the models, the current security context and this task's data-entry
		// manager and database service.
		DataEntryCheckoutService checkoutAction = new DataEntryCheckoutService(activityTask, mThreadSafeInterpreter, 
				mDataManagerProvider.getDataLocationDataSource(), modelsProvider, dataSecurityContextProvider.getSecurityContext(),
				(DataManagerImpl) context.getDataEntryDataManager(), context.getDataEntryDBService());
		checkoutAction.checkout(rowsToCheckout, boEntity, intoDataRow, intoTransition);
		return mObjFactory.createCheckoutRowsResponse();
	}

}

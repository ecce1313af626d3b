/*
 * Exposes integration loads as a web service: callers obtain a load id, stage rows into it, query
 * or count the staged rows, then submit or cancel it. Each public operation first resolves the
 * logical model, from a branch and data location or from a load id through runtimeModelCache. It
 * then checks the calling user's write permission on that model before delegating to the submit
 * service or to a data manager. Queries are built by prepareQuery against the entity's "SDE" view,
 * and result rows are turned back into named values by createWSRow. Staged rows of one payload are
 * persisted inside a single SQLUtils transaction callback on the data edition's data source.
 */
package com.drarara.platform.integration.ws1_2;

import com.drarara.commons.sql.ITransactionCallbackWithDialect;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.ws.common.WSRuntimeProviderCache;
import com.drarara.mdm.ws.common1_0.BaseQuery;
import com.drarara.mdm.ws.common1_0.DataBranchId;
import com.drarara.mdm.ws.common1_0.DataRow;
import com.drarara.mdm.ws.common1_0.LoadDataQuery;
import com.drarara.mdm.ws.common1_0.NamedValue;
import com.drarara.mdm.ws.common1_0.ObjectFactory;
import com.drarara.mdm.ws.common1_0.SelectExpr;
import com.drarara.mdm.ws.common1_0.impl.CommonUtil;
import com.drarara.mdm.ws.integration1_2.EntityRows;
import com.drarara.mdm.ws.integration1_2.IntegrationLoadService;
import com.drarara.mdm.ws.integration1_2.LoadRows;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.integration.submit.IIntegrationLoadService;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.platform.security.WSPlatformUserProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataSource;
import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * Published as the 1.2 IntegrationLoadService endpoint; the fields below are shared by every
 * operation invoked on this instance.
 */
@WebService(endpointInterface = "com.drarara.mdm.ws.integration1_2.IntegrationLoadService", targetNamespace = "http://www.drarara.com/xml/ws/1.2/platform/IntegrationLoadService", serviceName = "IntegrationLoadService")
public class IntegrationLoadServiceImpl implements IntegrationLoadService {

    /**
     * Allocates load ids and submits or cancels loads; every operation passes it the caller's user
     * name.
     */
    private IIntegrationLoadService submitService;
    /**
     * Null until the first getUser call creates it from wsContext.
     */
    private IDrararaPlatformUserProvider userProvider;
    /**
     * Source of models, data editions, data managers, data sources and parsers, looked up by
     * branch or by load id.
     */
    private WSRuntimeProviderCache runtimeModelCache;
    /**
     * Creates the DataRow objects returned by queryRowsFromLoad.
     */
    private ObjectFactory commonObjectFactory;
    @Resource
    WebServiceContext wsContext;

    /**
     * Builds the provider on the first call and reuses it afterwards, so later calls only ask the
     * existing provider for the current user.
     */
    private IDrararaPlatformUser getUser() {
        if (userProvider == null) {
            userProvider = new WSPlatformUserProvider(wsContext, runtimeModelCache.getConfiguredMDAProvider());
        }
        return userProvider.getUser();
    }

    private String getUserName() {
        return getUser().getUsername();
    }

    /**
     * Every public operation calls this before doing any work, passing the model of the branch or
     * load it is about to touch.
     */
    private void assertDataLocationWritePermission(IModel model) {
        com.drarara.platform.integration.submit.IntegrationLoadService.assertDataLocationWritePermission(getUser(),
                model);
    }

    /**
     * userProvider is left null here because wsContext is only injected after construction.
     */
    public IntegrationLoadServiceImpl(IIntegrationLoadService loadService,
            WSRuntimeProviderCache runtimeModelCache) {
        this.submitService = loadService;
        this.runtimeModelCache = runtimeModelCache;
        this.commonObjectFactory = new ObjectFactory();
    }

    @Override
    public long getNewLoadId(DataBranchId branchId, String programName,
            String loadDescription) {
        // For a new load there is no load id yet, so the model is found from the branch id and
        // data location name.
        assertDataLocationWritePermission(runtimeModelCache.getModel(branchId.getBranchId(),
                branchId.getDataLocationName()));
        return submitService.getNewLoadID(branchId.getDataLocationName(), branchId
                .getBranchId(), programName, loadDescription, getUserName());
    }

    @Override
    public void cancelLoad(long loadId) {
        // An existing load is mapped to its model provider and data edition by its id; only the
        // logical model is used for the check.
        assertDataLocationWritePermission(runtimeModelCache.getRuntimeModelProviderAndDataEdition(loadId)
                .getLeft().getLogicalModel());
        submitService.cancelLoad(loadId, getUserName());
    }

    @Override
    public long submitLoad(long loadId, String jobName) {
        assertDataLocationWritePermission(runtimeModelCache.getRuntimeModelProviderAndDataEdition(loadId)
                .getLeft().getLogicalModel());
        return submitService.submitLoad(loadId, jobName, getUserName());
    }

    /**
     * Resolves the load's model and edition, builds the query, and fetches either one page or all
     * rows depending on whether page criteria were sent. Each row is then converted to a DataRow.
     * Any checked or unchecked failure inside the try is rethrown wrapped in a RuntimeException.
     */
    @Override
    public List<DataRow> queryRowsFromLoad(LoadDataQuery query) {
        assertDataLocationWritePermission(runtimeModelCache.getRuntimeModelProviderAndDataEdition(query
                .getLoadId()).getLeft().getLogicalModel());
        try {

            // The same lookup as the permission check above; the pair is needed here for the model
            // provider and the data edition.
            Pair<IExtendedRuntimeModelsProvider, DataEdition> pair = runtimeModelCache
                    .getRuntimeModelProviderAndDataEdition(query.getLoadId());
            PreparedQuery prepQry = prepareQuery(query, false, pair.getLeft());
            PageCriteria pageCriteria = prepQry.pageCriteria;
            List<IDataRow> rows = null;
            IDrararaPlatformUser user = getUser();
            // createDataManager returns a manager and security provider pair; only the manager is
            // needed for reading.
            IDataManager dataManager = (IDataManager) runtimeModelCache.createDataManager(query.getLoadId(), pair
                    .getRight(), user.getUsername(), user.getDrararaRoles()).getLeft();
            // Null page criteria means the caller sent no paging, so the whole result is read.
            if (pageCriteria != null) {
                rows = dataManager
                        .getDataPage(prepQry.query, pageCriteria)
                        .getRows();
            } else {
                rows = dataManager.getAllRows(prepQry.query);
            }

            List<DataRow> result = new ArrayList<DataRow>();
            for (IDataRow iDataRow : rows) {
                // Without a base query there are no aliases to pass, and parsedExpressions is
                // empty as well, so each row comes back with no values.
                result.add(createWSRow(prepQry.parsedExpressions,
                        iDataRow,
                        query.getBaseQuery() == null ? null : query.getBaseQuery()
                                .getSelectExpression()));
            }
            return result;

        } catch (Exception ex) {
            throw new RuntimeException(ex);

        }
    }

    /**
     * Takes the logical type from the parsed expression so the value is typed by the view column,
     * not by its Java class.
     */
    private NamedValue createNamedValue(String pName, DataAccessSelectExpression pDataAccessExpr, Object pJavaValue) {
        LogicalDataType logicalType = pDataAccessExpr.getLogicalType();
        return createNamedValue(pName,
                pJavaValue,
                logicalType);
    }

    /**
     * Long text is read into a String and long binary is wrapped in a DataSource; any other value
     * is passed to CommonUtil unchanged.
     */
    private NamedValue createNamedValue(String pName, Object pJavaValue, LogicalDataType logicalType) {
        if (pJavaValue instanceof ILongText) {
            return CommonUtil.createNamedValue(pName, ((ILongText) pJavaValue).getAsString(),
                    logicalType);
        }
        if (pJavaValue instanceof ILongBinary) {
            // The DataSource holds only a reference to the binary value; the stream is opened when
            // a consumer asks for it.
            DataSource binaryDataSource = new DataSource() {

                @Override
                public OutputStream getOutputStream() throws IOException {
                    // Binary results are read-only; writing through this DataSource throws.
                    throw new RuntimeException();
                }

                @Override
                public String getName() {
                    return null;
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    // Each call asks the binary value for its stream again rather than returning a
                    // stored stream.
                    return ((ILongBinary) pJavaValue).getBinaryStream();
                }

                @Override
                public String getContentType() {

                    // No real content type is known, so the generic binary MIME type is reported.
                    return "application/octet-stream";
                }
            };

            return CommonUtil.createNamedValue(pName, binaryDataSource, logicalType);

        }

        return CommonUtil.createNamedValue(pName, pJavaValue, logicalType);
    }

    /**
     * Pairs parsed expressions with select expressions by position; this holds because
     * prepareQuery adds one parsed entry per select expression in the same order. Example: selects
     * "A" with no alias and "B" aliased "X" give names "A" and "X", while values are read from the
     * row by the expression texts "A" and "B".
     */
    private DataRow createWSRow(List<DataAccessSelectExpression> pParsedExpr, IDataRow pIDataRow,
            List<SelectExpr> pExprAliases) {
        DataRow dataRow = commonObjectFactory.createDataRow();
        for (int i = 0; i < pParsedExpr.size(); i++) {
            DataAccessSelectExpression dataAccessExpr = pParsedExpr.get(i);
            String expression = dataAccessExpr.getExpression();
            String name = expression;
            if (pExprAliases != null) {
                SelectExpr selectExpr = pExprAliases.get(i);
                // A missing alias falls back to the expression text, the same rule
                // validateReturnAliasesUnicity checks.
                if (selectExpr.getAlias() != null) {
                    name = selectExpr.getAlias();
                }
            }
            dataRow.getValue().add(createNamedValue(name, dataAccessExpr, pIDataRow.getValue(expression)));
        }
        return dataRow;
    }

    /**
     * Builds a Query on the entity's SDE view. Where, group-by, having and bindings are always
     * applied. Select expressions, ordering and paging are only added when pForCount is false, so
     * a count query carries just the filter and grouping.
     */
    private PreparedQuery prepareQuery(LoadDataQuery wsQuery, boolean pForCount,
            IExtendedRuntimeModelsProvider modelProvider) {
        IModel model = modelProvider.getLogicalModel();
        // The entity name comes straight from the request; lookups below use whatever getEntity
        // returns for it.
        IEntity entity = model.getEntity(wsQuery.getEntityName());
        IViewType viewType = modelProvider.getBuiltInMetadataRegistry().getViewType("SDE");
        IView view = modelProvider.getDataAccessModel().getEntityViewMapping(entity)
                .getViewByType(viewType.getName());
        Query qry = new Query(view);

        PreparedQuery prepQuery = new PreparedQuery();
        prepQuery.query = qry;
        if (wsQuery.getBaseQuery() != null) {
            if (wsQuery.getBaseQuery()
                    .getWhereCondition() != null) {
                qry.setCondition(wsQuery.getBaseQuery()
                        .getWhereCondition());
            }
            for (String grpByExpr : wsQuery.getBaseQuery()
                    .getGroupByExpression()) {
                qry.addGroupByExpression(grpByExpr);
            }
            if (wsQuery.getBaseQuery()
                    .getHavingCondition() != null) {
                qry.setHavingCondition(wsQuery.getBaseQuery()
                        .getHavingCondition());
            }

            for (NamedValue wsBinding : wsQuery.getBaseQuery()
                    .getBinding()) {
                // Each binding is converted from its web-service form to a Java value before the
                // data manager sees it.
                qry.addBinding(wsBinding.getName(), CommonUtil.getJavaValue(wsBinding));
            }
        }
        if (!pForCount) {
            // Done before any select expression is added, so a duplicate name stops the query
            // before parsing.
            validateReturnAliasesUnicity(wsQuery);

            prepQuery.parsedExpressions = new ArrayList<>();
            if (wsQuery.getBaseQuery() != null) {
                for (SelectExpr selExpr : wsQuery.getBaseQuery()
                        .getSelectExpression()) {
                    String expr = selExpr.getValue();

                    qry.addSelectExpression(expr);

                    // Each select expression is parsed against the same view so its logical type
                    // is known when results are converted.
                    prepQuery.parsedExpressions.add(
                            runtimeModelCache.getDataAccessParser(modelProvider)
                                    .parseSelectExpression(
                                    view,
                                    expr));
                }

                for (BaseQuery.OrderByCriteria wsOrderByCrit : wsQuery.getBaseQuery()
                        .getOrderByCriteria()) {
                    qry.addOrderByCriteria(wsOrderByCrit.getValue(),
                            wsOrderByCrit.isDescending());
                }
                // Applied after the explicit order-by criteria, using the flag sent by the caller.
                qry.setUseDefaultOrderBy(wsQuery.getBaseQuery()
                        .isUseDefaultOrderBy());
            }
            prepQuery.pageCriteria = buildPageCriteria(wsQuery);
        }
        return prepQuery;
    }

    /**
     * Returns null when either the base query or its page criteria is absent, which makes
     * queryRowsFromLoad read all rows.
     */
    private PageCriteria buildPageCriteria(LoadDataQuery pWsQuery) {
        if (pWsQuery.getBaseQuery() != null && pWsQuery.getBaseQuery()
                .getPageCriteria() != null) {
            return new PageCriteria(pWsQuery.getBaseQuery()
                    .getPageCriteria()
                    .getStartIndex(), pWsQuery.getBaseQuery()
                    .getPageCriteria()
                    .getPageSize());
        }
        return null;
    }

    /**
     * Uses the alias, or the expression text when there is no alias, as each result name, and
     * throws listing every name seen more than once. Example: "A" and "B" aliased "A" both map to
     * "A", so the error names [A]. Without this, one DataRow could hold two values with the same
     * name.
     */
    private void validateReturnAliasesUnicity(LoadDataQuery wsQuery) {
        Set<String> returnAliases = new HashSet<>();
        Set<String> dupReturnAliases = new HashSet<>();
        if (wsQuery.getBaseQuery() == null) {
            return;
        }
        for (SelectExpr selExpr : wsQuery.getBaseQuery()
                .getSelectExpression()) {
            String alias = selExpr.getAlias();
            if (alias == null) {
                alias = selExpr.getValue();
            }
            if (returnAliases.contains(alias)) {
                dupReturnAliases.add(alias);
            } else {
                returnAliases.add(alias);
            }
        }
        if (!dupReturnAliases.isEmpty()) {
            throw new RuntimeException("Duplicate return aliases: " + dupReturnAliases);
        }
    }

    /**
     * Result of prepareQuery; parsedExpressions and pageCriteria stay null when the query was
     * prepared for counting.
     */
    private static class PreparedQuery {
        Query query;
        List<DataAccessSelectExpression> parsedExpressions;
        PageCriteria pageCriteria;
    }

    @Override
    public void persistRowsInLoad(long loadId, LoadRows payload) {
        assertDataLocationWritePermission(runtimeModelCache.getRuntimeModelProviderAndDataEdition(loadId)
                .getLeft().getLogicalModel());
        // The permission check is done here, so doPersistRowsInLoad itself performs none.
        doPersistRowsInLoad(loadId, payload);

    }

    /**
     * Resolves the model, edition, user and data manager once, then runs every row of every entity
     * in one transaction callback on the edition's data source. All rows share the same
     * connection, dialect, data manager and security provider.
     */
    private void doPersistRowsInLoad(final long loadId, final LoadRows payload) {
        final Pair<IExtendedRuntimeModelsProvider, DataEdition> pair = runtimeModelCache
                .getRuntimeModelProviderAndDataEdition(loadId);
        final IExtendedRuntimeModelsProvider modelProvider = pair.getLeft();

        IDrararaPlatformUser user = getUser();
        final String username = user.getUsername();
        final Set<String> roles = user.getDrararaRoles();

        final Pair<IDataManager, IDataAccessModelSecurityProvider> dataManager = runtimeModelCache
                .createDataManager(loadId, pair
                        .getRight(), username, roles);
        SQLUtils.execute(runtimeModelCache.getDataEditionDataSource(pair
                .getRight()), new ITransactionCallbackWithDialect<Object>() {

                    public Object doInTransaction(Connection connection, SQLDialect dialect) {
                        for (EntityRows entityRows : payload.getEntityRows()) {
                            IEntity entity = modelProvider.getLogicalModel().getEntity(entityRows.getEntityName());

                            // The SDE view is looked up again for each entity because rows of
                            // several entities can arrive in one payload.
                            IViewType viewType = modelProvider.getBuiltInMetadataRegistry().getViewType("SDE");
                            IView view = modelProvider.getDataAccessModel().getEntityViewMapping(entity)
                                    .getViewByType(viewType.getName());

                            for (DataRow dataRow : entityRows.getDataRowsToPersist()) {
                                // The branch id comes from the load's data edition, not from the
                                // request, and the payload's default publisher applies to every
                                // row.
                                doPersistRow(dialect, loadId, pair.getRight().getBranchID(), dataRow, view,
                                        payload.getDefaultPublisherId(), connection, dataManager.getLeft(), dataManager
                                                .getRight());
                            }
                        }
                        return null;

                    }
                });

    }

    /**
     * Flattens a row's named values into a map keyed by name; if a name repeats, the later value
     * replaces the earlier one. The map is then handed to the shared static persistence routine
     * with the open connection.
     */
    private void doPersistRow(SQLDialect dialect, long loadId, long branchId, DataRow dataRow, IView view,
            String defaultPublisher, Connection connection, IDataManager dataManager,
            IDataAccessModelSecurityProvider securityProvider) {
        Map<String, Object> dataRowValues = new HashMap<String, Object>();
        for (NamedValue namedValue : dataRow.getValue()) {
            dataRowValues.put(namedValue.getName(), CommonUtil.getJavaValue(namedValue));
        }
        com.drarara.platform.integration.submit.IntegrationLoadService.doPersistRecords(dialect, dataRowValues,
                dataManager, loadId, branchId, view, defaultPublisher, connection, securityProvider);
    }

    /**
     * Checks permission once on the branch's model, allocates a load, persists the payload into it
     * and submits it with the given job name. It calls doPersistRowsInLoad directly because the
     * check has already been made for this model.
     */
    @Override
    public long loadAndSubmitRows(DataBranchId branchId, String programName, String loadDescription,
            String jobName, LoadRows payload) {

        assertDataLocationWritePermission(runtimeModelCache.getModel(branchId.getBranchId(),
                branchId.getDataLocationName()));
        long loadId = submitService
                .getNewLoadID(branchId.getDataLocationName(), branchId.getBranchId(), programName,
                        loadDescription, getUserName());

        doPersistRowsInLoad(loadId, payload);

        return submitService.submitLoad(loadId, jobName, getUserName());

    }

    /**
     * Prepares the query with pForCount set, so no select, ordering or paging is applied and alias
     * uniqueness is not checked before counting.
     */
    @Override
    public long queryCountFromLoad(LoadDataQuery query) {
        assertDataLocationWritePermission(runtimeModelCache.getRuntimeModelProviderAndDataEdition(query
                .getLoadId()).getLeft().getLogicalModel());
        try {

            Pair<IExtendedRuntimeModelsProvider, DataEdition> pair = runtimeModelCache
                    .getRuntimeModelProviderAndDataEdition(query.getLoadId());
            PreparedQuery prepQry = prepareQuery(query, true, pair.getLeft());

            IDrararaPlatformUser user = getUser();
            IDataManager dataManager = (IDataManager) runtimeModelCache.createDataManager(query.getLoadId(), pair
                    .getRight(), user.getUsername(), user.getDrararaRoles()).getLeft();

            // Counts over the filtered and grouped query only; failures are wrapped in a
            // RuntimeException like the row query.
            return dataManager.getRowCount(prepQry.query);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}

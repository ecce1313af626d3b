/*
 * Reads one golden record's selected data from the UG view when the data model defines one for the
 * entity, and from the GI view otherwise or when the UG read fails. The constructor takes the
 * data-URL adapter from the factory once. Each call picks that adapter or none based on the
 * front-end flag. It then builds a query context for the chosen view and a find-by-id filter
 * against that context. Finally it asks the query service for exactly one row and returns that
 * row's DataMap.
 */
package com.drarara.mdm.dataui.domain.stepper.consolidation.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.datahub.dataaccess.DataAccessContext.getContext;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService.DataAdapter;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.datapermission.DataPermissionDeniedException;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.consolidation.ConsolidatedDataQueryService;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapter;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

public class DefaultConsolidatedDataQueryService implements ConsolidatedDataQueryService {
    /**
     * Taken once from the factory in the constructor and reused for every front-end query.
     */
    private final LongObjectToUrlAdapter      longObjectToDataUrlAdapter;
    private final AdaptableDataQueryService dataQueryService;
    private final DataModelService          dataModelService;

    public DefaultConsolidatedDataQueryService(LongObjectToUrlAdapterFactory adapterFactory, AdaptableDataQueryService dataQueryService, DataModelService dataModelService) {
        this.longObjectToDataUrlAdapter = checkNotNull(adapterFactory).forDataUrl();
        this.dataQueryService = checkNotNull(dataQueryService);
        this.dataModelService = checkNotNull(dataModelService);
    }
    
    
    @Override
    public DataMap getConsolidatedData(
            RecordID goldenRecordId,
            EntityName entityName,
            ExpressionSet selectExpressions,
            LoadId loadId,
            DataLocationName dlocName,
            boolean forFrontEnd
    ) {

        // forFrontEnd is a primitive and needs no check; the five reference arguments fail fast
        // with NullPointerException before any query runs.
        checkNotNull(goldenRecordId);
        checkNotNull(entityName);
        checkNotNull(selectExpressions);
        checkNotNull(loadId);
        checkNotNull(dlocName);

        // Front-end callers get values passed through the data-URL adapter; all other callers get
        // rows with no adaptation.
        final DataAdapter adapter = forFrontEnd ? longObjectToDataUrlAdapter : DataAdapter.NO_ADAPTER;

        DataRow dataRow;
        // The GI context carries no load id and is built up front because both the fallback branch
        // and the plain branch use it.
        QueryContext giContext = QueryContext.create(getContext(dlocName, entityName, DataAccessViewType.GI));

        if (dataModelService.forEntity().hasViewOfType(dlocName, entityName, DataAccessViewType.UG)) {
            try {
                // Unlike the GI context, this one is created with the load id.
                QueryContext ugContext = QueryContext.create(getContext(dlocName, entityName, DataAccessViewType.UG), loadId);
                // The find-by-id filter is built against the UG context's own data access context,
                // not the GI one.
                dataRow = dataQueryService.queryForSingleton(
                        ugContext,
                        selectExpressions,
                        dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenRecordId, ugContext.getDataAccessContext()),
                        adapter,
                        DefaultDataTypeResolverFactory.NO_RESOLVER
                );
            } catch (DataRowNotFoundException|DataPermissionDeniedException ignore) {
                // A missing row or a permission denial on the UG view is swallowed and the GI view
                // is queried instead; any exception from this second query reaches the caller.
                dataRow = dataQueryService.queryForSingleton(
                        giContext,
                        selectExpressions,
                        dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenRecordId, giContext.getDataAccessContext()),
                        adapter,
                        DefaultDataTypeResolverFactory.NO_RESOLVER
                );
            }
        } else {
            dataRow = dataQueryService.queryForSingleton(
                    giContext,
                    selectExpressions,
                    dataModelService.forFilterCondition().getFindByIdFilterCondition(goldenRecordId, giContext.getDataAccessContext()),
                    adapter,
                    DefaultDataTypeResolverFactory.NO_RESOLVER);
        }

        return dataRow.dataMap();
    }

}

/*
 * Loads the master records that belong to one dups operation from the UM view and turns each row
 * into a DupsData.DupsMasterRecord. queryDupsMasterRecords adds the bookkeeping attributes and the
 * golden ID attribute to the caller's expressions, filters on DupsOperationID and fetches from
 * offset 0 up to a fixed limit. Each row then goes through createDupsMasterRecord, which reads
 * those attributes and trims the row back to the caller's expressions. Calls share no state beyond
 * the two services passed to the constructor.
 */
package com.drarara.mdm.datahub.dups.operation.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.AttributeNamesProvider;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.ExclusionGroupId;
import com.drarara.mdm.datahub.dups.MasterConfirmationStatus;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class DupsMasterDataQueryService {

    private final DataQueryService dataQueryService;

    private final AttributeNamesProvider attributeNamesProvider;

    /**
     * Caps the rows fetched per call; with offset 0 and empty sort criteria, matches beyond the
     * first 1000 are not returned, and the shown code fixes no order among them.
     */
    private static final int MASTER_QUERY_LIMIT = 1000;


    public DupsMasterDataQueryService(
            final DataQueryService dataQueryService,
            final AttributeNamesProvider attributeNamesProvider) {
        this.dataQueryService = dataQueryService;
        this.attributeNamesProvider = attributeNamesProvider;
    }


    public Collection<DupsData.DupsMasterRecord> queryDupsMasterRecords(
            final DataLocationName dataLocationName,
            final EntityName entityName,
            final LoadId loadId,
            final ExpressionSet dataMapExpressionSet,
            final DupsOperationId dupsOperationId) {

        final DataAccessContext umContext = DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UM);
        // The query set is the caller's expressions plus every attribute createDupsMasterRecord
        // reads; the golden ID attribute name depends on the UM context.
        final ExpressionSet queryExpressionSet = dataMapExpressionSet.withSet("PublisherID",
                "ConfirmationStatus", "SuggestedMergeID", "ExclusionGroupID",
                this.attributeNamesProvider.getGoldenIdAttributeName(umContext));

        final FilterCondition condition = dupsOperationIdCondition(dupsOperationId);
        // Rows come from the UM view for the given load.
        final QueryContext queryContext = QueryContext.create(DataAccessContext.getContext(dataLocationName, entityName, DataAccessViewType.UM), loadId);

        final List<DataRow> umRecords =
                this.dataQueryService.queryForList(queryContext, queryExpressionSet, condition, SortCriteria.EMPTY_SORT_CRITERIA,
                        0L, MASTER_QUERY_LIMIT);

        // The result is an immutable list with one record per row, in the order the query service
        // returned them.
        return umRecords.stream().map(dr -> createDupsMasterRecord(umContext, dr, dataMapExpressionSet))
                .collect(GuavaCollectors.toImmutableList());
    }

    /**
     * Builds one master record from a UM row; dataMapExpressionSet must match the one the query
     * set was built from, since the row is cut back to it.
     */
    private DupsData.DupsMasterRecord createDupsMasterRecord(
            final DataAccessContext umContext,
            final DataRow masterDataRow,
            final ExpressionSet dataMapExpressionSet) {
        final DataMap dataMap = masterDataRow.dataMap();

        // The golden ID value is looked up under the UM view's attribute name.
        final Object goldenLogicalId = dataMap.get(this.attributeNamesProvider.getGoldenIdAttributeName(umContext));

        // Pairs the value read in the UM view with the golden ID attribute name of the SA4L view.
        final RecordID goldenRecordId = RecordID.create(
                this.attributeNamesProvider.getGoldenIdAttributeName(umContext.withViewType(DataAccessViewType.SA4L)),
                goldenLogicalId);

        final String publisherId = (String) dataMap.get("PublisherID");
        // A missing SuggestedMergeID reaches SuggestionId.fromNullable as null rather than failing
        // the cast.
        final SuggestionId suggestionId = SuggestionId.fromNullable((Number) dataMap.get("SuggestedMergeID"));
        final UUID exclusionGroupUuid = (UUID) dataMap.get("ExclusionGroupID");
        // A null exclusion group UUID gives a null ExclusionGroupId on the record.
        final ExclusionGroupId exclusionGroupId = exclusionGroupUuid == null ? null : ExclusionGroupId.fromInternalId(exclusionGroupUuid);
        // True only when the stored status string equals the CONFIRMED constant's name; the status
        // must be non-null, as equals is called on it.
        final boolean confirmed = dataMap.get("ConfirmationStatus").equals(MasterConfirmationStatus.CONFIRMED.name());

        return DupsData.DupsMasterRecord.builder()
                .dataRow(masterDataRow.withExpressions(dataMapExpressionSet))
                .goldenRecordId(goldenRecordId)
                .confirmed(confirmed)
                .publisherId(publisherId)
                .suggestionId(suggestionId)
                .exclusionGroupId(exclusionGroupId)
                .build();
    }

    /**
     * Binds the operation ID as a long, so operation 42 filters on DupsOperationID = 42.
     */
    private FilterCondition dupsOperationIdCondition(final DupsOperationId dupsOperationId) {
        return FilterCondition.from("DupsOperationID = :V_DUPSOPERATIONID", ImmutableMap.of("V_DUPSOPERATIONID",
                TypedData.createLong(dupsOperationId.longValue())));
    }

}

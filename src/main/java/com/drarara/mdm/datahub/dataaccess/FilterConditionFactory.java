package com.drarara.mdm.datahub.dataaccess;

import java.util.Collection;

/**
 * Builds filter conditions selecting records of the view designated by a data access context.
 */
public interface FilterConditionFactory {

    FilterCondition getFindByIdFilterCondition(RecordID recordId, DataAccessContext context);

    /**
     * @return a condition matching any of the records, FALSE for no record
     */
    FilterCondition getFindByIdsFilterCondition(Collection<RecordID> recordIds, DataAccessContext context);

    /**
     * @return the condition on the records reached from the source record through the multi-records
     *         (to-many) expression
     */
    FilterCondition getMultiRecordsExpressionFilterCondition(String multiRecordsExpression, DataAccessContext sourceContext,
                                                             RecordID sourceRecordId);

    /**
     * @return the condition matching the records whose expressions have the values of the criteria
     */
    FilterCondition getFindByCriteriaFilterCondition(DataMap criteria, DataAccessContext context);
}

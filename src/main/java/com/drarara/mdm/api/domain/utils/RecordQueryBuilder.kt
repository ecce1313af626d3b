package com.drarara.mdm.api.domain.utils

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.domain.ids.RecordId
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionService
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.services.match.PotentialMatch
import com.drarara.mdm.datahub.services.query.datamgr.DefaultBindNameProvider
import com.drarara.mdm.datahub.services.query.datamgr.Query
import com.drarara.mdm.datahub.services.query.datamgr.QueryConditionSupport
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel

/**
 * All overloads funnel into the RecordId plus ExpressionSet variant. Each builds a query for a
 * single record.
 */
class RecordQueryBuilder(private val dataAccessModelProvider: DataAccessModelProvider) {
    private var recordIdConversionService = RecordIdConversionService(dataAccessModelProvider)


    /**
     * Builds a Query to query a record for a given data location, entity, view type, hubId and attribute expressions.
     *
     * @param dataLocationName the data location name
     * @param entityName       the entity name
     * @param viewType         the view type
     * @param recordId         the record hubId
     * @param expressions      the select expressions
     * @return the corresponding Query
     */
    fun buildQuery(dataLocationName: DataLocationName,
                   entityName: EntityName,
                   viewType: DataAccessViewType,
                   recordId: RecordId,
                   expressions: ExpressionSet): Query {
        // A new provider is created for each query, and the id condition takes its bind names from
        // it.
        val bindNameProvider = DefaultBindNameProvider()
        val dataAccessModel = dataAccessModel(dataLocationName)
        val view = dataAccessModel.getView(entityName, viewType)
        // The condition is built from the same model instance as the view, so the entity and view
        // type used for the id match the queried view.
        val idCondition = QueryConditionSupport(dataAccessModel).byIdCondition(entityName, viewType, recordId, bindNameProvider)
        return Query(view).apply {
            // The id condition is the only condition, so the query selects just the one record.
            appendCondition(idCondition)
            setSelectExpressions(expressions.asSet())
        }
    }

    /**
     * Builds a Query to query a record for a given data location, entity, view type, hubId and attribute expressions.
     *
     * @param dataLocationName the data location name
     * @param entityName       the entity name
     * @param viewType         the view type
     * @param recordID         the record hubId
     * @param expressions      the select expressions
     * @return the corresponding Query
     */
    fun buildQuery(dataLocationName: DataLocationName,
                   entityName: EntityName,
                   viewType: DataAccessViewType,
                   recordID: RecordID,
                   expressions: ExpressionSet): Query {
        // A data access RecordID is converted to a data hub RecordId within a context of location,
        // entity and view type. The same RecordID may therefore convert differently for each view
        // type.
        val recordId = toDataHubRecordId(dataLocationName, entityName, viewType, recordID)
        return buildQuery(dataLocationName, entityName, viewType, recordId, expressions)
    }

    /**
     * Builds a Query to query a record for a given data location, entity, view type, hubId and all attributes.
     *
     * @param dataLocationName the data location name
     * @param entityName       the entity name
     * @param viewType         the view type
     * @param recordId         the record hubId
     * @return the corresponding Query
     */
    fun buildQuery(dataLocationName: DataLocationName,
                   entityName: EntityName,
                   viewType: DataAccessViewType,
                   recordId: RecordId): Query {
        // This selects every attribute of the view, including complex ones, with no visibility or
        // authorization filtering. The model is looked up here and again in the overload this
        // delegates to.
        val attributes = dataAccessModel(dataLocationName).getView(entityName, viewType).attributes
        val expressions = ExpressionSet.from(attributes.map { it.name })
        return buildQuery(dataLocationName, entityName, viewType, recordId, expressions)
    }

    /**
     * Builds a Query to query a record for a given data location, entity, view type, hubId and all attributes.
     *
     * @param dataLocationName the data location name
     * @param entityName       the entity name
     * @param viewType         the view type
     * @param recordID         the record hubId
     * @return the corresponding Query
     */
    fun buildQuery(dataLocationName: DataLocationName,
                   entityName: EntityName,
                   viewType: DataAccessViewType,
                   recordID: RecordID): Query {
        val recordId = toDataHubRecordId(dataLocationName, entityName, viewType, recordID)

        return buildQuery(dataLocationName, entityName, viewType, recordId)
    }

    /**
     * Builds a Query to query a potential match record for a given data location, entity and potential match
     * and attribute expressions.
     *
     * @param dataLocationName the data location name
     * @param entityName       the entity name
     * @param potentialMatch   the potential match
     * @param expressions      the select expressions
     * @return the corresponding Query
     */
    fun buildQuery(dataLocationName: DataLocationName,
                   entityName: EntityName,
                   potentialMatch: PotentialMatch,
                   expressions: ExpressionSet): Query {
        // The view type comes from the potential match's location rather than from the caller, so
        // it follows where the match record lives.
        return buildQuery(dataLocationName,
                entityName,
                potentialMatch.potentialMatchLocation().dataAccessViewType,
                potentialMatch.potentialMatchRecordId(),
                expressions)
    }

    private fun toDataHubRecordId(dataLocationName: DataLocationName,
                                  entityName: EntityName,
                                  viewType: DataAccessViewType,
                                  recordID: RecordID): RecordId = recordIdConversionService
            .toDataHubCoreRecordId(recordID, DataAccessContext.getContext(dataLocationName, entityName, viewType))

    private fun dataAccessModel(dataLocationName: DataLocationName): IDataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
}

package com.drarara.mdm.dataui.domain.dataaccess.impl

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IPKAttribute

/**
 * The data model service of the signed-in user's requests: the given data model service, with the
 * searchable expressions of a view and the id lookups of the data and source authoring views.
 */
class DefaultAuthenticatedDataModelService(
    private val dataModelService: DataModelService,
    private val dataAccessModelProvider: DataAccessModelProvider
) : AuthenticatedDataModelService, DataModelService by dataModelService {

    /** The public simple and id attributes of the view that are searchable. */
    override fun getSearchableExpressions(context: DataAccessContext): ExpressionSet {
        val view = dataAccessModelProvider.getDataModel(context.dloc).getView(context.entity, context.viewType)
        return ExpressionSet.from(view.publicAttributes
            .filter { (it.attribute as? IAtomicAttribute)?.isSearchable ?: (it.attribute as? IPKAttribute)?.isSearchable ?: false }
            .map { it.name })
    }

    /**
     * The source records of the given record: for a golden record, those whose master record has its golden id
     * (the SD view reaches its master record by publisher and source id); otherwise those of the record's id.
     */
    override fun getFindSdByIdFilterCondition(id: RecordID, context: DataAccessContext): FilterCondition {
        if (!context.viewType.isOneOf(DataAccessViewType.GD, DataAccessViewType.GH4B)) {
            return dataModelService.forFilterCondition().getFindByIdFilterCondition(id, context)
        }
        val goldenId = id.get(dataModelService.forExpression().getGoldenIdExpression(context))
        val masterGoldenIdExpression = dataModelService.forExpression().getGoldenIdExpression(context.withViewType(DataAccessViewType.MD))
        return dataModelService.forFilterCondition().getFindByCriteriaFilterCondition(
            DataMap.create("MasterRecord.$masterGoldenIdExpression", goldenId), context.withViewType(DataAccessViewType.SD))
    }

    /** The record of the view whose golden id is the single value of the given golden record id. */
    override fun getFindSaByIdFilterCondition(id: RecordID, context: DataAccessContext): FilterCondition {
        require(id.asMap().size == 1) { "A golden record id is expected: $id" }
        val goldenIdExpression = dataModelService.forExpression().getGoldenIdExpression(context)
        return dataModelService.forFilterCondition()
            .getFindByCriteriaFilterCondition(DataMap.create(goldenIdExpression, id.asMap().values.single()), context)
    }
}

/*
 * Builds the expressions and bound parameter values that a fuzzy lookup rule needs, tailored to
 * the record being edited. adaptFuzzyLookupRuleForCurrentRecord first gets an expression factory
 * for the rule. If a record id is given, it loads that record's stored values through
 * getCurrentRecordData. It then lays the form values over the stored values and packages the
 * factory's sort, binning, score and min-score expressions with the resolved bindings into
 * FuzzyLookupRuleAdapted.
 */
package com.drarara.mdm.dataui.domain.fuzzylookup.impl

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService
import com.drarara.mdm.dataui.domain.dataaccess.FuzzyLookupRuleExpressionFactory
import com.drarara.mdm.runtime.model.common.TypedData

class FuzzyLookupRuleSupport(
        private val authenticatedDataModelService: AuthenticatedDataModelService,
        private val dataQueryService: DataQueryService) {

    /**
     * A new factory is created on each call, so every result reflects the location, view type and
     * rule passed in; nothing is kept between calls.
     */
    fun adaptFuzzyLookupRuleForCurrentRecord(dataLocationName: DataLocationName,
                                             fuzzyLookupRule: FuzzyLookupRule,
                                             viewType: DataAccessViewType,
                                             currentRecordId: RecordID?,
                                             formData: DataMap?,
                                             loadId: LoadId): FuzzyLookupRuleAdapted {
        val fuzzyLookupRuleExpressionFactory = authenticatedDataModelService
                .forExpression()
                .getFuzzyLookupRuleExpressionFactory(dataLocationName, viewType, fuzzyLookupRule)
        // With no record id, no query runs and only form data feeds the bindings; otherwise the
        // query requests just the expression set the factory provides for resolving bindings.
        val currentRecordData: Map<String, Any>? = if (currentRecordId == null) null else getCurrentRecordData(dataLocationName, fuzzyLookupRule.entityName, viewType, currentRecordId, loadId, fuzzyLookupRuleExpressionFactory.currentRecordExpressionsForBindingsResolution())?.asMap()
        // Form values take precedence over the stored record values
        val updatedRecordDataMap = DataMap.create((currentRecordData
                ?: emptyMap<String, Any>()) + (formData?.asMap() ?: emptyMap<String, TypedData>()))
        // All four expressions come from the same factory, so they share the location, view type
        // and rule it was created with.
        return FuzzyLookupRuleAdapted(
                sortExpression = fuzzyLookupRuleExpressionFactory.createSortExpression(),
                binningCondition = fuzzyLookupRuleExpressionFactory.createBinningCondition(),
                lookupScoreExpression = fuzzyLookupRuleExpressionFactory.createLookupScoreExpression(),
                minScoreCondition = fuzzyLookupRuleExpressionFactory.createFuzzyLookupMinScoreCondition(),
                bindings = fuzzyLookupRuleExpressionFactory.resolveBindingFromDataMap(updatedRecordDataMap!!))
    }

    private fun getCurrentRecordData(dataLocationName: DataLocationName,
                                     entityName: EntityName,
                                     viewType: DataAccessViewType,
                                     currentRecordId: RecordID,
                                     loadId: LoadId,
                                     expressionSet: ExpressionSet): DataMap {
        // The query context pairs the entity's data access context with the given load id.
        val context = QueryContext.create(DataAccessContext.getContext(dataLocationName, entityName, viewType), loadId)
        // The find-by-id filter is built from the same data access context that the query runs
        // against.
        val filterCondition: FilterCondition = authenticatedDataModelService.forFilterCondition()
                .getFindByIdFilterCondition(currentRecordId, context.dataAccessContext)
        // queryForSingleton is used because the id filter should match a single record; that
        // record's data map is returned.
        return dataQueryService.queryForSingleton(context, expressionSet, filterCondition).dataMap()
    }


    /**
     * Result of adaptation: four rule expressions plus bindings resolved from the merged record
     * and form values.
     */
    data class FuzzyLookupRuleAdapted(val sortExpression: ExpressionSet,
                                      val binningCondition: FilterCondition,
                                      val lookupScoreExpression: ExpressionSet,
                                      val minScoreCondition: FilterCondition,
                                      val bindings: Map<String, TypedData>)
}

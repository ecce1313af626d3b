/*
 * Finds candidate records for a fuzzy lookup by running one paged query against the referenced
 * entity. FuzzyLookupRuleSupport first adapts the rule to the current record and any unsaved form
 * data. The adapted score expression, conditions, sort expression and bindings then feed the
 * query. Callers may name the score with the alias "FuzzyLookupScore" in expressions and sort
 * criteria. The alias is swapped for the real score expression before querying and swapped back as
 * the column key in each returned row.
 */
package com.drarara.mdm.dataui.domain.fuzzylookup.impl

import com.drarara.commons.util.pagination.DataPage
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.DataQueryService
import com.drarara.mdm.datahub.dataaccess.DataRow
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.dataaccess.SortCriteria
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService
import com.drarara.mdm.dataui.domain.fuzzylookup.ReferencePickerData

class FuzzyLookupRuleServiceImpl(private val authenticatedDataModelService: AuthenticatedDataModelService,
                                 private val dataQueryService: DataQueryService
) : FuzzyLookupRuleService {

    companion object {
        /**
         * Fixed page size for every candidate query; through ReferencePickerData the caller
         * chooses only the offset, not the page length.
         */
        const val DEFAULT_FUZZY_LOOKUP_LIMIT = 10 // Limit the query for the Fuzzy lookup to those first element.
    }

    private val fuzzyLookupRuleSupport = FuzzyLookupRuleSupport(authenticatedDataModelService, dataQueryService)

    override fun listCandidateRefs(dataLocationName: DataLocationName, viewType: DataAccessViewType, fuzzyLookupRule: FuzzyLookupRule, currentRecordId: RecordID?, loadId: LoadId, referencePickerData: ReferencePickerData): DataPage<DataRow> {
        val candidatesQueryContext = candidatesQueryContext(dataLocationName, viewType, fuzzyLookupRule.referencedEntityName, loadId)
        // Everything below reads from the adapted rule; the rule passed in is not used again.
        val fuzzyLookupRuleAdapted = fuzzyLookupRuleSupport.adaptFuzzyLookupRuleForCurrentRecord(dataLocationName, fuzzyLookupRule, viewType, currentRecordId, referencePickerData.formData, loadId)

        // Map the 'FuzzyLookupScore' alias to the actual score expression and always select the score expression.
        val expressionSet = ExpressionSet.builder()
                .addAllExpressions(mapFuzzyLookupScoreExpression(referencePickerData.expressions, fuzzyLookupRuleAdapted.lookupScoreExpression))
                .addAllExpressions(fuzzyLookupRuleAdapted.lookupScoreExpression)
                .build()
        // All three must hold, so the picker filter (TRUE by default) can only narrow candidates
        // within the rule's bins and minimum score.
        val filterCondition = FilterCondition.and(referencePickerData.filterCondition, fuzzyLookupRuleAdapted.binningCondition, fuzzyLookupRuleAdapted.minScoreCondition)

        // Order matters: the caller's criteria rank first, then the score criteria after invert(),
        // then the rule's sort expression, which decides only among rows tied on everything before
        // it.
        val sortCriteria=SortCriteria.create()
                .withCriteria(mapFuzzyLookupScoreExpression(referencePickerData.sortCriteria, fuzzyLookupRuleAdapted.lookupScoreExpression))
                .withCriteria(SortCriteria.from(fuzzyLookupRuleAdapted.lookupScoreExpression).invert())
                .withCriteria(SortCriteria.from(fuzzyLookupRuleAdapted.sortExpression))
        // At most DEFAULT_FUZZY_LOOKUP_LIMIT rows are fetched from the picker offset; for example,
        // offset 20 returns at most the 21st to 30th rows.
        val page = dataQueryService.queryForDataPage(candidatesQueryContext, expressionSet, filterCondition, sortCriteria, referencePickerData.offset, DEFAULT_FUZZY_LOOKUP_LIMIT, fuzzyLookupRuleAdapted.bindings)

        // Rows come back keyed by the raw score expression; renaming that key restores the alias
        // callers use.
        return mapFuzzyLookupScoreExpression(page, fuzzyLookupRuleAdapted.lookupScoreExpression)
    }

    /**
     * Constructs the [QueryContext] for the candidates query (basic entities are always queried through SA4LK).
     */
    private fun candidatesQueryContext(dataLocationName: DataLocationName, viewType: DataAccessViewType, referencedEntity: EntityName, loadId: LoadId): QueryContext {
        val dataAccessViewType = if (authenticatedDataModelService.forEntity().isBasic(dataLocationName, referencedEntity)) {
            DataAccessViewType.SA4LK
        } else {
            viewType
        }
        return QueryContext.create(DataAccessContext.getContext(dataLocationName, referencedEntity, dataAccessViewType), loadId)
    }

    /**
     * Only entries equal to the exact string "FuzzyLookupScore" are rewritten, and other
     * expressions pass through unchanged; an empty input yields an empty set.
     */
    private fun mapFuzzyLookupScoreExpression(expressions: ExpressionSet, fuzzyLookupScoreExpression: ExpressionSet): ExpressionSet {
        val expressionSet = expressions.asSet()
                .map { expression ->
                    when (expression) {
                        "FuzzyLookupScore" -> fuzzyLookupScoreExpression.singleExpression()
                        else -> expression
                    }
                }
        return ExpressionSet.from(expressionSet)
    }

    private fun mapFuzzyLookupScoreExpression(input: SortCriteria, fuzzyLookupScoreExpression: ExpressionSet): SortCriteria {
        val inputCriteria = input.map { criterion ->
            if (criterion.expression == "FuzzyLookupScore") {
                // The replacement keeps the caller's direction, so FuzzyLookupScore descending
                // becomes the score expression descending.
                when (criterion.isAscending) {
                    true -> SortCriteria.Criterion.ascending(fuzzyLookupScoreExpression.singleExpression())
                    false -> SortCriteria.Criterion.descending(fuzzyLookupScoreExpression.singleExpression())
                }
            } else {
                criterion
            }
        }
        return SortCriteria.create(inputCriteria)
    }

    private fun mapFuzzyLookupScoreExpression(input: DataPage<DataRow>, fuzzyLookupScoreExpression: ExpressionSet): DataPage<DataRow> {
        return input.withMappedElements { dataRow ->
            val updatedMap = HashMap(dataRow.dataMap().asMap())
            // This runs for every row: if the score column is absent, the alias is set to null
            // rather than skipped.
            updatedMap["FuzzyLookupScore"] = updatedMap[fuzzyLookupScoreExpression.singleExpression()]
            // Removing the raw key leaves the score exposed only under FuzzyLookupScore.
            updatedMap.remove(fuzzyLookupScoreExpression.singleExpression())

            val updatedDataMap = DataMap.create(updatedMap)
            dataRow.toBuilder().dataMap(updatedDataMap).build()
        }
    }
}

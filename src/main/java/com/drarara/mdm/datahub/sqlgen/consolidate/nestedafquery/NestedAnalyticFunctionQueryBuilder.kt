/*
 * Builds consolidation SELECT statements that group records by a golden id or grouping attribute
 * and reduce each other column with a strategy taken from survivorship or resolution rules. Each
 * of the two public entry points gathers DataColumnDescriptor entries pairing a select alias with
 * a ColumnSource. It then adds a GroupingColumn and a source and wraps them in a
 * ConsolidationDescriptor. ConsolidationQuerySupport renders that descriptor for the model's
 * target database type. Ranked strategies build an ORDER BY-style string from rule ranking,
 * preferred publishers or value length, always ending with the primary-key order as a tie-breaker.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.google.common.collect.ImmutableMap
import com.drarara.commons.sql.meta.AbstractDialect
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationQueryBuilder
import com.drarara.mdm.datahub.sqlgen.consolidate.ConsolidationSelectDescriptor
import com.drarara.mdm.datahub.sqlgen.consolidate.IntegJobMiConsolidationQueryDescriptor
import com.drarara.mdm.runtime.model.common.IColumnAttribute
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewConsolidationDescriptor.AttributeResolutionDescriptor
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnExpressionProvider
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider

/**
 * Holds only its constructor dependencies, so each call builds its query independently of earlier
 * calls.
 */
class NestedAnalyticFunctionQueryBuilder(private val dataAccessModel: IDataAccessModel,
                                         private val semQLModel: SemQLAttributeProviderRegistry,
                                         private val functionProvider: IFunctionProvider)
	: ConsolidationQueryBuilder {

	/**
	 * Consolidates the MI view of the named entity. The returned alias list holds only rule-driven
	 * columns, while the built-in template columns still appear in the select ahead of them.
	 */
	override fun createIntegrationJobConsolidationQuery(entityName: String, includeSingletons: Boolean): IntegJobMiConsolidationQueryDescriptor {

		val sourceView = this.dataAccessModel.getView(EntityName.valueOf(entityName), DataAccessViewType.MI)
		val entity = sourceView.entity

		val survivorshipRuleSet = entity.survivorshipRuleSet
		// The MI view's mapping must be a ViewStaticSqlMapping, since the cast throws otherwise.
		val staticSqlMapping = sourceView.sqlMapping as ViewStaticSqlMapping

		// Preprocess consolidated columns
		val consolidatedColumns = ArrayList<DataColumnDescriptor>()
		// Kept apart from consolidatedColumns so these built-in columns go into the select but not
		// into the returned alias list.
		val templateHardCodedConsolidatedColumns = ArrayList<DataColumnDescriptor>()

		// If there's any fuzzy specific column, add them
		// - Built-in counts
		templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_MASTERSCOUNT", ColumnSource.CountValueConsolidation("1")))

		if (entity.isFuzzyMatched) {
			// Adds 1 per CONFIRMED record, so a group of three records with two confirmed gives 2.
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_CONFIRMEDMASTERSCOUNT", ColumnSource.SumValueConsolidation("case ConfirmationStatus when 'CONFIRMED' then 1 else 0 end")))
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_NOTCONFIRMEDMASTERSCOUNT", ColumnSource.SumValueConsolidation("case ConfirmationStatus when 'NOT_CONFIRMED' then 1 else 0 end")))

			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_CONFSCORE", ColumnSource.PassThroughSourceAttribute("ConfidenceScore")))
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_CONFSCORETYPE", ColumnSource.PassThroughSourceAttribute("ConfidenceScoreType")))
			// Add the suggested merge metadata
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_SUGGMERGEID", ColumnSource.PassThroughSourceAttribute("SuggestedMergeID")))
			// Unlike the pass-through metadata around it, this takes the first value in
			// primary-key order and keeps nulls.
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_HASSUGGMERGE", ColumnSource.FirstValueConsolidation("HasSuggestedMerge", pkRanking(sourceView), NullsStrategy.KEEP_NULLS)))
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_SUGGMERGEMASTERSCOUNT", ColumnSource.PassThroughSourceAttribute("SuggestedMergeMastersCount")))
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_SUGGMERGECONFSCORE", ColumnSource.PassThroughSourceAttribute("SuggestedMergeConfidenceScore")))
			templateHardCodedConsolidatedColumns.add(DataColumnDescriptor("B_SUGGMERGECONFSCORETYPE", ColumnSource.PassThroughSourceAttribute("SuggestedMergeConfidenceScoreType")))
			// A fuzzy-matched entity must define an id survivorship rule, because get() throws
			// when the Optional is empty.
			val idConsolidationRule = survivorshipRuleSet.idSurvivorshipRule.map(IdSurvivorshipRule::getConsolidationRule).get()
			// PublisherID and SourceID share the id rule and go into consolidatedColumns, so their
			// aliases are returned.
			consolidatedColumns.add(DataColumnDescriptor("B_PUBID", createColumnSource(sourceView, "PublisherID", idConsolidationRule)))
			consolidatedColumns.add(DataColumnDescriptor("B_SOURCEID", createColumnSource(sourceView, "SourceID", idConsolidationRule)))
		}

		// Add the survivorship rule consolidated columns
		val nonConsolidatedColumns = ArrayList<String>()

		// Pairs of view attribute name and physical column name, with foreign attributes already
		// expanded.
		val viewAttributesWithColumnsToConsider = buildViewAttributeToColumnList(entity)
		for ((attributeName, columnName) in viewAttributesWithColumnsToConsider) {
			// An attribute with no survivorship rule, or with a rule lacking a consolidation rule,
			// yields an empty Optional here.
			val consoRule = survivorshipRuleSet
					.findSurvivorshipRule(sourceView.getAttribute(attributeName).attribute)
					.flatMap(SurvivorshipRule::getConsolidationRule)

			if (consoRule.isPresent) {
				consolidatedColumns.add(DataColumnDescriptor(columnName,
						createColumnSource(sourceView, attributeName, consoRule.get())))
			} else {
				// Columns without a rule are left out of the select and only reported back to the
				// caller.
				nonConsolidatedColumns += columnName
			}
		}

		val goldIdAttribute = AttributeNames.goldenIdName(sourceView)
		// The golden id's table column serves as the select alias of the grouping column.
		val tableColumn = staticSqlMapping.getTableColumn(goldIdAttribute)

		val groupingColumn = GroupingColumn(tableColumn, goldIdAttribute)
		// includeSingletons is handed to the source, which decides whether single-record groups
		// take part.
		val source = MiConsolidationSource(sourceView, includeSingletons)

		val consolidationDescriptor = ConsolidationDescriptor(groupingColumn,
				templateHardCodedConsolidatedColumns + consolidatedColumns, source)
		val select = ConsolidationQuerySupport(dataAccessModel.model.targetDatabaseType,
				consolidationDescriptor, functionProvider)
				.build()

		// The first list is always empty for integration-job queries.
		return IntegJobMiConsolidationQueryDescriptor(emptyList(),
				select,
				consolidatedColumns.map(DataColumnDescriptor::selectAlias),
				nonConsolidatedColumns)

	}

	/**
	 * Expands each consolidator output column into view-attribute and column pairs. For a foreign
	 * attribute on column CUST that references a fuzzy-matched entity, it yields the referenced id
	 * to F_CUST, the publisher id to FP_CUST and the source id to FS_CUST. A plain column
	 * attribute maps its SemQL text to its column, and other attribute kinds are dropped.
	 */
	private fun buildViewAttributeToColumnList(entity: IEntity): List<Pair<String, String>> {
		// Use the consolidatorOutputAttrProvider to extract the mapping between view attributes and table columns
		val consolidatorOutputAttrProvider = semQLModel.getSemQLAttrMapping(entity).consolidatorOutputAttrProvider

		// The provider must be a SQLAttrColumnExpressionProvider, since the cast throws otherwise.
		return (consolidatorOutputAttrProvider as SQLAttrColumnExpressionProvider).semQLAttrColumns
				.filter {
					// Attributes without a physical column cannot be consolidated, so they are
					// skipped.
					it.columnName != null
				}
				.flatMap { semqlAttrColumn ->
					when (val attribute = semqlAttrColumn.attribute) {
						is IForeignAttribute -> {
							val fPair = AttributeNames.referencedIdName(attribute) to "F_" + semqlAttrColumn.columnName
							if  (attribute.toEntity.isFuzzyMatched) {
								val fpPair = AttributeNames.referencedPublisherdIdName(attribute) to "FP_" + semqlAttrColumn.columnName
								val fsPair = AttributeNames.referencedSourceIdName(attribute) to "FS_" + semqlAttrColumn.columnName
								listOf(fPair, fpPair, fsPair)
							} else {
								listOf(fPair)
							}
						}

						is IColumnAttribute -> listOf(semqlAttrColumn.semQLText to semqlAttrColumn.columnName)

						else -> emptyList()
					}
				}
	}

	/**
	 * Consolidates a data access view for a caller-chosen set of attributes. selectAttributes maps
	 * view attribute names to select aliases and is passed on to build the result descriptor.
	 */
	override fun createConsolidationQuery(
			viewConsolidationDescriptor: ViewConsolidationDescriptor,
			selectAttributes: ImmutableMap<String, String>): ConsolidationSelectDescriptor {
		val sourceView = this.dataAccessModel.getView(viewConsolidationDescriptor.entityName, viewConsolidationDescriptor.sourceViewType)

		val groupingSourceAttributeName = viewConsolidationDescriptor.groupingSourceAttributeName
		// If the grouping attribute is not among the selected ones, an alias is built from the
		// grouping source attribute name, given the aliases already in use.
		val groupingSelectAlias = selectAttributes[viewConsolidationDescriptor.groupingAttributeName] ?:
		AliasBuilder(dataAccessModel.model.targetDatabaseType, selectAttributes.values)
				.buildAlias(groupingSourceAttributeName)

		val groupingColumn = GroupingColumn(groupingSelectAlias, groupingSourceAttributeName)

		// Every selected attribute except the grouping one becomes a column, resolved through the
		// descriptor's setting for that attribute.
		val consolidationColumns = selectAttributes
				.filterKeys { key -> key != viewConsolidationDescriptor.groupingAttributeName }
				.map { (viewAttr, alias) -> DataColumnDescriptor(
						alias,
						createColumnSource(sourceView,
								viewAttr,
								viewConsolidationDescriptor.getAttributeConsolidation(viewAttr)))
				}

		val source = DataAccessViewConsolidationSource(sourceView)

		val consolidationDescriptor = ConsolidationDescriptor(groupingColumn, consolidationColumns, source)
		val select = ConsolidationQuerySupport(dataAccessModel.model.targetDatabaseType, consolidationDescriptor, functionProvider)
				.build()

		return ConsolidationSelectDescriptor.create(select, selectAttributes)
	}

	// The confirmation status has its own dedicated consolidation, whatever the resolution descriptor says
	private fun createColumnSource(sourceView: IView, attributeName: String,
	                               resolutionDescriptor: ViewConsolidationDescriptor.AttributeResolutionDescriptor)
			: ColumnSource = if (attributeName == "ConfirmationStatus") ColumnSource.ConfirmationStatusConsolidation else when (resolutionDescriptor.consolidationType) {
		// For this type the descriptor must carry a consolidation rule, since !! throws on null.
		// The rule is then handled by the overload below.
		AttributeResolutionDescriptor.AttributeResolutionType.CONSOLIDATED_FROM_SOURCE_ATTRIBUTE -> createColumnSource(
				sourceView,
				attributeName,
				resolutionDescriptor.consolidationRule!!)
		// For this type the descriptor must carry a SQL literal expression, since !! throws on
		// null.
		AttributeResolutionDescriptor.AttributeResolutionType.FROM_SQL_LITERAL -> ColumnSource.SemqlLiteral(resolutionDescriptor.sqlLiteralExpression!!)
	}

	/**
	 * Maps a consolidation strategy to a column source. Every ranked strategy appends pkRanking
	 * last, so records tied on the rule's ranking still get a fixed order.
	 */
	private fun createColumnSource(sourceView: IView, attributeName: String, consolidationRule: ConsolidationRule)
			: ColumnSource =
			when (consolidationRule.strategy) {
				// The column is always null, whatever the group's values.
				ConsolidationRule.ConsolidationStrategy.NULL_VALUE
				-> ColumnSource.SemqlLiteral("null")
				ConsolidationRule.ConsolidationStrategy.MOST_FREQUENT_VALUE
				-> ColumnSource.MostFrequentValueConsolidation(attributeName)
				// Largest and smallest still pass a ranking string, built from the rule's ranking
				// followed by primary-key order.
				ConsolidationRule.ConsolidationStrategy.LARGEST_VALUE
				-> ColumnSource.MaxValueConsolidation(attributeName,
				combineRanking(consolidationRule.rankingExpression, pkRanking(sourceView)))
				ConsolidationRule.ConsolidationStrategy.SMALLEST_VALUE
				-> ColumnSource.MinValueConsolidation(attributeName,
				combineRanking(consolidationRule.rankingExpression, pkRanking(sourceView)))
				ConsolidationRule.ConsolidationStrategy.CUSTOM_RANKING ->
					ColumnSource.FirstValueConsolidation(
							attributeName,
							combineRanking(consolidationRule.rankingExpression, pkRanking(sourceView)),
							NullsStrategy.from(consolidationRule.isSkipNulls))
				// Preferred publishers rank first, then the rule's own ranking, then primary keys.
				// With no preferred publishers, the null part is dropped by combineRanking.
				ConsolidationRule.ConsolidationStrategy.PREFERRED_PUBLISHER ->
					ColumnSource.FirstValueConsolidation(
							attributeName,
							combineRanking(
									preferredPublisherRankingExpression(consolidationRule.preferredPublihers),
									consolidationRule.rankingExpression,
									pkRanking(sourceView)),
							NullsStrategy.from(consolidationRule.isSkipNulls))
				// Orders by value length descending, so the longest value wins. Nulls are always
				// skipped here, whatever the rule's flag says.
				ConsolidationRule.ConsolidationStrategy.LONGEST_VALUE ->
					ColumnSource.FirstValueConsolidation(
							attributeName,
							combineRanking(
									attributeLength(sourceView, attributeName) + " desc",
									consolidationRule.rankingExpression,
									pkRanking(sourceView)),
							NullsStrategy.SKIP_NULLS)
				// Same as LONGEST_VALUE but ascending, so the shortest value wins.
				ConsolidationRule.ConsolidationStrategy.SHORTEST_VALUE ->
					ColumnSource.FirstValueConsolidation(
							attributeName,
							combineRanking(
									attributeLength(sourceView, attributeName) + " asc",
									consolidationRule.rankingExpression,
									pkRanking(sourceView)),
							NullsStrategy.SKIP_NULLS)
			}

	/**
	 * Drops null parts and comma-joins the rest, so (null, "X desc", "ID ASC") gives "X desc, ID
	 * ASC". It gives an empty string if every part is null.
	 */
	private fun combineRanking(vararg exprs: String?): String = exprs.filterNotNull().joinToString(", ")

	/**
	 * On PostgreSQL, non-string attributes are first passed through SEM_CAST_STRING before LENGTH
	 * is applied. Other databases apply LENGTH directly.
	 */
	private fun attributeLength(sourceView: IView, attributeName: String): String =
			if (dataAccessModel.model.targetDatabaseType == DBType.POSTGRESQL
					&& sourceView.getAttribute(attributeName).dataTypeInfo.logicalType != LogicalDataType.STRING)
				"LENGTH(SEM_CAST_STRING($attributeName))" else "LENGTH($attributeName)"

	/**
	 * Ranks records by their id attributes in ascending order.
	 */
	private fun pkRanking(sourceView: IView): String = sourceView.idViewAttributes
			.joinToString(", ") { "${it.name} ASC" }

	/**
	 * Builds a CASE that ranks PublisherID by its position in the list. For ["A","B"] it gives
	 * when A then 0, when B then 1 and else 2, sorted ascending. It returns null for an empty
	 * list.
	 */
	private fun preferredPublisherRankingExpression(preferredPublihers: List<String>): String? {
		if (preferredPublihers.isEmpty()) {
			return null
		}

		// Using the list size as the else rank sorts every non-preferred publisher after all
		// preferred ones.
		val elseRank = preferredPublihers.size
		// The list index doubles as the rank, so earlier entries win.
		val whens = (0..(preferredPublihers.size - 1)).joinToString(" ") {
			val pubRank = it
			val pubCode = preferredPublihers[pubRank]
			"when ${AbstractDialect.toIsoStringLiteral(pubCode)} then $pubRank"
		}

		return "case PublisherID $whens else $elseRank end ASC";
	}
}

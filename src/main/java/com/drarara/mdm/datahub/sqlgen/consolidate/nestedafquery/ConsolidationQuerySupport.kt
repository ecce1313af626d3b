/*
 * Generates SQL that consolidates source rows per grouping attribute, computing each output column
 * with window functions partitioned by that attribute and then de-duplicating. build() splits the
 * columns into aggregable ones and non-aggregable ones (large text or binary the dialect cannot
 * aggregate). Aggregable columns are computed directly. For each non-aggregable column, the main
 * select computes the primary-key values of the winning row instead, and joins the source back on
 * those keys to fetch the value. Attribute names are mapped to generated aliases, and SemQL value
 * and ranking expressions are rewritten to SQL against those aliases. The assembled text is
 * finally passed through the dialect's template resolution.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

import com.google.common.collect.ImmutableSet
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.meta.DBType.ORACLE
import com.drarara.commons.sql.meta.SQLDialectTemplates
import com.drarara.commons.util.lang.StringUtils.indentButFirst
import com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery.NullsStrategy.KEEP_NULLS
import com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery.NullsStrategy.SKIP_NULLS
import com.drarara.mdm.datahub.sqlgen.toSemQlDialect
import com.drarara.mdm.runtime.model.common.LogicalDataType.BINARY
import com.drarara.mdm.runtime.model.common.LogicalDataType.BOOLEAN
import com.drarara.mdm.runtime.model.common.LogicalDataType.LONG_TEXT
import com.drarara.mdm.runtime.model.common.LogicalDataType.UUID
import com.drarara.platform.language.semql.parsing.SemQLParser
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider
import com.drarara.platform.language.semql.sqlgen.MapBasedAttributeSqlBuilder
import com.drarara.platform.language.semql.sqlgen.SemQLtoSQLSupport

/**
 * Holds only constructor inputs, so every build() call recomputes the whole query from the
 * descriptor.
 */
internal class ConsolidationQuerySupport(private val dbType: DBType,
                                         private val consolidationDescriptor: ConsolidationDescriptor,
                                         private val functionProvider: IFunctionProvider) {

  companion object {
    /**
     * Alias of the subquery that feeds the main consolidation select.
     */
    private const val MCS_ALIAS = "MCS"
    /**
     * Alias of the source view nested inside the most-frequent count select.
     */
    private const val MFS_ALIAS = "MFS"
    /**
     * Alias of the main consolidation select when it is joined to the lookup subqueries.
     */
    private const val MAIN_CONSO_ALIAS = "MC"
  }

  /**
   * A fresh parser is built on every call; it is used both to collect attribute names and to
   * rewrite expressions.
   */
  private fun sourceExpressionsParser() = SemQLParser(null, functionProvider)

  fun build(): String {
    // A column is aggregable unless its value expression is a plain source attribute of a LOB type
    // the dialect cannot aggregate.
    val aggregableColumns = consolidationDescriptor.columns.filter { usesAggregableExpression(it.source) }
    // List subtraction keeps the original order of the remaining columns.
    val nonAggregableColumns = consolidationDescriptor.columns - aggregableColumns
    val groupingColumn = consolidationDescriptor.groupingColumn

    // The lookup-and-join form is used only when at least one column cannot be aggregated
    // directly.
    val sql = if (nonAggregableColumns.isNotEmpty()) {
      buildSelectNonAggregableResolution(groupingColumn, nonAggregableColumns, aggregableColumns)
    } else {
      buildMainConsolidationSelect(groupingColumn, aggregableColumns)
    }
    // Resolves the dialect-specific templated fragments embedded in the generated text, such as
    // the analytic function templates, into SQL for dbType.
    return dbType.dialect.resolveTemplatedRequest(sql)
  }

  /**
   * Pass-through, confirmation status and literal sources are treated as aggregable without
   * checking any type.
   */
  private fun usesAggregableExpression(columnSource: ColumnSource) =
      when (columnSource) {
        is ColumnSource.FirstValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.MostFrequentValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.MaxValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.MinValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.CountValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.SumValueConsolidation -> isAggregableExpression(columnSource.sourceValueExpression)
        is ColumnSource.PassThroughSourceAttribute -> true
        ColumnSource.ConfirmationStatusConsolidation -> true
        is ColumnSource.SemqlLiteral -> true
      }

  /**
   * logicalType returns null for expressions that are not plain source attributes, so those fall
   * into else and count as aggregable. For example, a LONG_TEXT attribute is non-aggregable on a
   * dialect whose isClobAggregable is false.
   */
  private fun isAggregableExpression(sourceValueExpression: String) =
      when (logicalType(sourceValueExpression)) {
        LONG_TEXT -> dialect().isClobAggregable
        BINARY -> dialect().isBlobAggregable
        else -> true
      }

  /**
   * Builds an outer select that reads grouping and aggregable columns from the main consolidation
   * (MC). It joins one lookup subquery LLn per non-aggregable column to fetch that column's value
   * from the row chosen by the consolidation.
   */
  private fun buildSelectNonAggregableResolution(groupingColumn: GroupingColumn,
                                                 nonAggregableColumns: List<DataColumnDescriptor>,
                                                 aggregableColumns: List<DataColumnDescriptor>): String {

    // The builder is seeded with the aliases already used by the outer select, so lookup aliases
    // are built against them.
    val aliasBuilder = AliasBuilder(dbType, setOf(groupingColumn.selectAlias) + aggregableColumns.map(DataColumnDescriptor::selectAlias))
    val pkAttributeNames = consolidationDescriptor.consolidationSource.pkAttributeNames
    // For each non-aggregable column, one lookup column is derived per primary-key attribute. It
    // applies the column's consolidation rule to the key instead of the value, yielding the key of
    // the winning row.
    val nonAggregableColumnForMainSelect = nonAggregableColumns.map { nonAggColumn ->
      val lookupColumns = pkAttributeNames.mapIndexed { index, pkAttr ->
        val selectAlias = aliasBuilder.buildAlias("LK" + pkAttr.substring(0, 1) + "_" + nonAggColumn.selectAlias)
        val lookupColSource = when (val nonAggColumnSource = nonAggColumn.source) {
          is ColumnSource.FirstValueConsolidation -> {
            // With SKIP_NULLS, rows whose value is null are pushed last before the original
            // ranking applies. For example, value NOTES with ranking "UpdDate desc" gives "case
            // when NOTES is null then 1 else 0 end asc,UpdDate desc". The lookup itself then keeps
            // nulls, because it selects the key, not the value.
            val rankingExpression = if (nonAggColumnSource.nullsStrategy == SKIP_NULLS) {
              nullLastOrderBy(nonAggColumnSource.sourceValueExpression) + "," + nonAggColumnSource.rankingSemQLExpression
            } else {
              nonAggColumnSource.rankingSemQLExpression
            }

            // The lookup takes first_value of the key attribute under the derived ranking, i.e.
            // the key of the row whose value would have won.
            ColumnSource.FirstValueConsolidation(pkAttr, rankingExpression, KEEP_NULLS)
          }
          is ColumnSource.MostFrequentValueConsolidation -> {
            // check throws IllegalStateException when the frequency expression differs from the
            // value expression.
            check(nonAggColumnSource.sourceValueExpression == nonAggColumnSource.sourceExpressionForFrequency) {
              "Non Aggregable MostFrequentValueConsolidation is only supported if sourceValueExpression = sourceExpressionForFrequency"
            }

            // Frequencies are counted on a hash of the value, so the LOB itself is not used in the
            // count's partition. The unwrapped expression is kept as the third argument, and
            // buildMostFreqSelect compares it with the hashed one.
            ColumnSource.MostFrequentValueConsolidation(
                pkAttr,
                wrapWithHashFunction(nonAggColumnSource.sourceValueExpression),
                nonAggColumnSource.sourceValueExpression)
          }
          else -> throw IllegalArgumentException("ColumnSource not supported for non Aggregable")
        }

        DataColumnDescriptor(selectAlias, lookupColSource)
      }
      // toMap keeps insertion order, so the index used for the LLn aliases in the select list
      // matches the index used when building each join.
      nonAggColumn to lookupColumns
    }.toMap()

    // The main select computes the aggregable columns plus every lookup key column; the
    // non-aggregable values themselves are not selected there.
    val mainConsoSelect = buildMainConsolidationSelect(groupingColumn,
        aggregableColumns + nonAggregableColumnForMainSelect.values.flatten())

    // The first non-aggregable column is read from LL0, the next from LL1, and so on, following
    // the map order.
    val selectExpressions = listOf(AliasedSql(MAIN_CONSO_ALIAS + "." + groupingColumn.selectAlias, groupingColumn.selectAlias)) +
        aggregableColumns.map { AliasedSql(MAIN_CONSO_ALIAS + "." + it.selectAlias, it.selectAlias) } +
        nonAggregableColumnForMainSelect.keys.mapIndexed { index, lkCol -> AliasedSql("LL" + index + "." + lkCol.selectAlias, lkCol.selectAlias) }

    // The nested text is indented with a "|" prefix on each line after the first, so the margin
    // survives trimMargin.
    return """
                |select
                |  ${selectExpressions.map(AliasedSql::toSql).joinToString(",\n|  ")}
                |from
                |  (
                |    ${indentButFirst(mainConsoSelect, "|    ")}
                |  ) $MAIN_CONSO_ALIAS
                |  ${nonAggregableColumnForMainSelect.asSequence().mapIndexed { index, entry ->
      buildLobLookup(index, entry.key, entry.value)
    }.joinToString("\n|  ")}
            """.trimMargin()
  }

  /**
   * Builds an inner join to the source select that projects the LOB value plus each key attribute.
   * The keys are aliased with the lookup aliases so the join condition can match them to MC.
   */
  private fun buildLobLookup(index: Int, lobColumn: DataColumnDescriptor, lookupColumns: List<DataColumnDescriptor>): String {
    val pkAttributeNames = consolidationDescriptor.consolidationSource.pkAttributeNames
    // Only consolidations that carry a source expression can be looked up; confirmation status and
    // literals throw IllegalArgumentException.
    val sourceValueExpression = when (val source = lobColumn.source) {
      is ColumnSource.FirstValueConsolidation -> source.sourceValueExpression
      is ColumnSource.MaxValueConsolidation -> source.sourceValueExpression
      is ColumnSource.MinValueConsolidation -> source.sourceValueExpression
      is ColumnSource.MostFrequentValueConsolidation -> source.sourceValueExpression
      is ColumnSource.CountValueConsolidation -> source.sourceValueExpression
      is ColumnSource.SumValueConsolidation -> source.sourceValueExpression
      is ColumnSource.PassThroughSourceAttribute -> source.sourceAttributeName
      is ColumnSource.ConfirmationStatusConsolidation -> throw IllegalArgumentException()
      is ColumnSource.SemqlLiteral -> throw IllegalArgumentException()
    }
    // zip pairs key attributes with lookup aliases by position, which holds because the lookup
    // columns were built by mapping pkAttributeNames in order. With key ID and alias LKI_NOTES
    // this yields {NOTES: NOTES, ID: LKI_NOTES}.
    val lookupSelect = (listOf(sourceValueExpression to lobColumn.selectAlias) +
        pkAttributeNames.zip(lookupColumns.map(DataColumnDescriptor::selectAlias))).toMap()

    // The source builds its own select from this attribute-to-alias map.
    val select = consolidationDescriptor.consolidationSource.buildSelect(lookupSelect)
    val indentedSelect = indentButFirst(select, "|    ")
    // With two keys at index 0 this gives "LL0.LKI_X = MC.LKI_X and LL0.LKN_X = MC.LKN_X", where X
    // is the column alias.
    val onCond = lookupColumns.map { "LL" + index + "." + it.selectAlias + " = " + MAIN_CONSO_ALIAS + "." + it.selectAlias }.joinToString(" and ")

    // The trailing empty line separates consecutive joins in the outer select.
    return """
                |inner join (
                |    $indentedSelect
                |  ) LL$index
                |  on ($onCond)
                |
            """.trimMargin()
  }

  /**
   * Null input is replaced by a raw single space before hashing, so every row gets a hash.
   * Non-Oracle databases throw IllegalStateException.
   */
  private fun wrapWithHashFunction(expression: String): String {
    return when (dbType) {
      ORACLE -> "sys.dbms_crypto.hash(nvl($expression,utl_raw.cast_to_raw(' ')),2)"
      else -> throw IllegalStateException("wrapWithHashFunction only supported for ORACLE")
    }
  }

  /**
   * Null rows sort as 1 and non-null rows as 0, so nulls come last in ascending order.
   */
  private fun nullLastOrderBy(attribute: String) = "case when $attribute is null then 1 else 0 end asc"

  /**
   * Builds a select distinct over the source view (MCS) where each column is a window expression
   * partitioned by the grouping attribute. Window results repeat on every row of a group, so
   * distinct collapses rows with identical outputs. A most-frequent count layer is nested in
   * between when any column needs one.
   */
  private fun buildMainConsolidationSelect(groupingColumn: GroupingColumn,
                                           columns: List<DataColumnDescriptor>): String {

    // These are the attributes the main select reads through MCS: the grouping attribute plus each
    // column's value and ranking attributes.
    val sourceViewAttributesRequiredForMainSelect = setOf(groupingColumn.sourceAttributeName) +
        columns.flatMap { computeAttributesRequiredForMainSelect(it.source) }.toSet()
    val mostFreqSources = columns.map(DataColumnDescriptor::source).filterIsInstance(ColumnSource.MostFrequentValueConsolidation::class.java)

    // Attributes used only by frequency expressions must also come from the source view, because
    // the count layer reads them.
    val sourceViewAttributesRequiredForMostFreqCountSelect = mostFreqSources.flatMap { expressionAttributes(it.sourceExpressionForFrequency) }.toSet()
    val allSourceViewRequiredAttributes = sourceViewAttributesRequiredForMainSelect + sourceViewAttributesRequiredForMostFreqCountSelect

    // Each required attribute gets one alias from a fresh builder.
    val srcViewAliasBuilder = AliasBuilder(dbType)
    val sourceViewAttributesToAlias = allSourceViewRequiredAttributes.map { attrName ->
      attrName to srcViewAliasBuilder.buildAlias(attrName)
    }.toMap()

    // Count aliases are built against the attribute aliases already in use.
    val mostFreqAliasBuilder = AliasBuilder(dbType, sourceViewAttributesToAlias.values.toSet())
    val mostFreqCountAliases = mostFreqSources.map { mf ->
      val alias = mostFreqAliasBuilder.buildAlias("CNT_" + mf.sourceExpressionForFrequency)
      // Keyed by frequency expression, so columns sharing one frequency expression share a single
      // count column; the value keeps the count alias and the unwrapped expression.
      mf.sourceExpressionForFrequency to (alias to mf.sourceExpressionBeforeWrapping)
    }.toMap()

    // Without most-frequent columns, MCS is the plain source view select.
    val nextLevelSelect = if (mostFreqCountAliases.isNotEmpty()) {
      buildMostFreqSelect(groupingColumn, sourceViewAttributesToAlias, sourceViewAttributesRequiredForMainSelect, mostFreqCountAliases)
    } else {
      buildSourceViewSelect(sourceViewAttributesToAlias)
    }

    // The grouping attribute is always in the alias map because it was added to the required set
    // first.
    val mainConsoSelectExpressions = listOf(AliasedSql(MCS_ALIAS + "." + sourceViewAttributesToAlias[groupingColumn.sourceAttributeName]!!, groupingColumn.selectAlias)) +
        columns.map { buildMainConsolidationSelectExpression(it, groupingColumn, MCS_ALIAS, sourceViewAttributesToAlias, mostFreqCountAliases) }

    return """
                    |select distinct
                    |  ${mainConsoSelectExpressions.map { it.toSql() }.joinToString(",\n|  ")}
                    |from
                    |  (
                    |    ${indentButFirst(nextLevelSelect, "|    ")}
                    |  ) $MCS_ALIAS
                    |
            """.trimMargin()
  }


  /**
   * For most-frequent sources only the value attributes are collected here; their frequency
   * attributes are gathered separately in buildMainConsolidationSelect.
   */
  private fun computeAttributesRequiredForMainSelect(source: ColumnSource): Set<String> =
      when (source) {
        is ColumnSource.SemqlLiteral -> ImmutableSet.of()
        is ColumnSource.PassThroughSourceAttribute -> setOf(source.sourceAttributeName)
        is ColumnSource.FirstValueConsolidation -> rankingExpressionAttributes(source.rankingSemQLExpression) + expressionAttributes(source.sourceValueExpression)
        is ColumnSource.MaxValueConsolidation -> rankingExpressionAttributes(source.rankingSemQLExpression) + expressionAttributes(source.sourceValueExpression)
        is ColumnSource.MinValueConsolidation -> rankingExpressionAttributes(source.rankingSemQLExpression) + expressionAttributes(source.sourceValueExpression)
        is ColumnSource.MostFrequentValueConsolidation -> expressionAttributes(source.sourceValueExpression)
        is ColumnSource.ConfirmationStatusConsolidation -> setOf(source.sourceConfirmationStatusAttribute)
        is ColumnSource.CountValueConsolidation -> expressionAttributes(source.sourceValueExpression)
        is ColumnSource.SumValueConsolidation -> expressionAttributes(source.sourceValueExpression)
      }

  /**
   * Parses the ranking as an order-by list and returns the qualified names of all attributes it
   * references.
   */
  private fun rankingExpressionAttributes(rankingExpression: String): Set<String> {
    val parsingResult = sourceExpressionsParser().parseOrderByList(rankingExpression)
    return parsingResult.attributes.keys.map(AttributeSpecExpr::qualifiedName).toSet()
  }

  /**
   * Same as rankingExpressionAttributes, but for a single value expression.
   */
  private fun expressionAttributes(valueExpression: String): Set<String> {
    val parsingResult = sourceExpressionsParser().parseExpression(valueExpression)
    return parsingResult.attributes.keys.map(AttributeSpecExpr::qualifiedName).toSet()
  }


  /**
   * @param srcAlias table alias of the source to be used to refer to the column.
   */
  private fun buildMainConsolidationSelectExpression(
      column: DataColumnDescriptor,
      groupingColumn: GroupingColumn,
      srcAlias: String,
      sourceViewAttributesToAlias: Map<String, String>,
      mostFreqCountAliases: Map<String, Pair<String, String>>): AliasedSql {
    // Produces one aliased select expression for a column, reading source attributes through
    // srcAlias and their generated aliases.
    val source = column.source

    // Every window function partitions by the aliased grouping attribute, e.g. "MCS.GRP_1" for a
    // hypothetical alias GRP_1.
    val groupingExpression = srcAlias + "." + sourceViewAttributesToAlias[groupingColumn.sourceAttributeName]

    return AliasedSql(
        when (source) {
          is ColumnSource.SemqlLiteral -> source.literal
          is ColumnSource.PassThroughSourceAttribute -> sourceViewAttributesToAlias.getValue(source.sourceAttributeName)
          is ColumnSource.FirstValueConsolidation -> buildAnalyticConsoExpression("first_value",
              rewriteExpression(srcAlias, sourceViewAttributesToAlias, source.sourceValueExpression),
              groupingExpression,
              rewriteRankingExpression(srcAlias, sourceViewAttributesToAlias, source.rankingSemQLExpression),
              source.nullsStrategy, true)
          is ColumnSource.MaxValueConsolidation -> buildAnalyticConsoExpression(maxFunction(source.sourceValueExpression),
              rewriteExpression(srcAlias, sourceViewAttributesToAlias, source.sourceValueExpression),
              groupingExpression,
              rewriteRankingExpression(srcAlias, sourceViewAttributesToAlias, source.rankingSemQLExpression),
              KEEP_NULLS, true)
          is ColumnSource.MinValueConsolidation -> buildAnalyticConsoExpression(minFunction(source.sourceValueExpression),
              rewriteExpression(srcAlias, sourceViewAttributesToAlias, source.sourceValueExpression),
              groupingExpression,
              rewriteRankingExpression(srcAlias, sourceViewAttributesToAlias, source.rankingSemQLExpression),
              KEEP_NULLS, true)
          is ColumnSource.CountValueConsolidation -> "count(${rewriteExpression(srcAlias, sourceViewAttributesToAlias, source.sourceValueExpression)}) over (partition by $groupingExpression)"
          is ColumnSource.SumValueConsolidation -> "sum(${rewriteExpression(srcAlias, sourceViewAttributesToAlias, source.sourceValueExpression)}) over (partition by $groupingExpression)"
          is ColumnSource.MostFrequentValueConsolidation -> {
            // The most-frequent value is first_value of the value ordered by its count descending
            // within the group. The value expression is looked up directly in the alias map, so it
            // must be a plain attribute name, or getValue throws NoSuchElementException.
            val countAlias = mostFreqCountAliases.getValue(source.sourceExpressionForFrequency)

            buildAnalyticConsoExpression("first_value",
                sourceViewAttributesToAlias.getValue(source.sourceValueExpression),
                groupingExpression,
                srcAlias + "." + countAlias.first + " desc",
                KEEP_NULLS, true)
          }
          is ColumnSource.ConfirmationStatusConsolidation -> {
            // A group is CONFIRMED when every row is confirmed, NOT_CONFIRMED when every row is
            // not confirmed, and PARTIALLY_CONFIRMED otherwise. For example, 3 rows with 2
            // confirmed gives count 3 and sum 2, so the result is partial; a null status counts as
            // neither.
            val sourceConfirmationStatus = srcAlias + "." + sourceViewAttributesToAlias[source.sourceConfirmationStatusAttribute]
            val overPartition = "over (partition by $groupingExpression)"

            """
                    case
                      when
                        count(1) $overPartition = sum(case $sourceConfirmationStatus when 'CONFIRMED' then 1 else 0 end) $overPartition
                      then 'CONFIRMED'
                      when
                        count(1) $overPartition = sum(case $sourceConfirmationStatus when 'NOT_CONFIRMED' then 1 else 0 end) $overPartition
                      then 'NOT_CONFIRMED'
                      else 'PARTIALLY_CONFIRMED'
                    end
                    """.trimIndent()
          }

        }, column.selectAlias)
  }

  /**
   * UUID and BOOLEAN attributes use the dedicated function names maxUUID and maxBoolean; any other
   * or non-attribute expression uses plain max.
   */
  private fun maxFunction(sourceValueExpression: String) =
      when (logicalType(sourceValueExpression)) {
        UUID -> "maxUUID"
        BOOLEAN -> "maxBoolean"
        else -> "max"
      }

  /**
   * Mirrors maxFunction for the minimum.
   */
  private fun minFunction(sourceValueExpression: String) =
      when (logicalType(sourceValueExpression)) {
        UUID -> "minUUID"
        BOOLEAN -> "minBoolean"
        else -> "min"
      }

  /**
   * Delegates to the dialect template for an analytic function with window. The nulls strategy is
   * passed as the string "true" for SKIP_NULLS and "false" otherwise.
   */
  private fun buildAnalyticConsoExpression(
      analyticFunction: String,
      sqlValueExpression: String,
      sqlGroupingExpression: String,
      orderByExpression: String = "",
      nullsStrategy: NullsStrategy = KEEP_NULLS,
      unboundedRange: Boolean = true): String {

    // An unbounded range makes first_value and friends see the whole partition rather than just
    // the rows up to the current one.
    val windowingClause = if (unboundedRange) " RANGE BETWEEN UNBOUNDED PRECEDING and UNBOUNDED FOLLOWING" else ""
    return SQLDialectTemplates.analyticFunctionWithWindow(analyticFunction,
        sqlValueExpression,
        sqlGroupingExpression,
        orderByExpression,
        windowingClause,
        (nullsStrategy == SKIP_NULLS).toString())
  }

  /**
   * @param srcAlias table alias to be used to refer to the columns involved in ranking expression
   *
   * @param sourceViewAttributesToAlias alias by quilied name (TABLE.COLUMN_NAME)
   *
   * @param rankingExpression ranking expression that uses attributes by their qualified names
   */
  protected fun rewriteRankingExpression(srcAlias: String,
                                         sourceViewAttributesToAlias: Map<String, String>,
                                         rankingExpression: String): String {
    // Parses the ranking as an order-by list and renders it as SQL. Each attribute is mapped
    // through sourceViewAttributesToAlias and prefixed with "srcAlias.".
    val rewriteSupport = SemQLtoSQLSupport(functionProvider, dbType.toSemQlDialect())

    val parser = sourceExpressionsParser()
    val result = parser.parseOrderByList(rankingExpression)
    val attributeBuilder = MapBasedAttributeSqlBuilder(sourceViewAttributesToAlias, "$srcAlias.")

    return rewriteSupport.buildSQLOrderBy(result, attributeBuilder)
  }

  /**
   * @param srcAlias table alias to be used to refer to the columns involved in value expression
   *
   * @param sourceViewSelectedAttributesToAlias alias by quilied name (TABLE.COLUMN_NAME)
   *
   * @param sourceValueExpression the consolidation source value expression
   */
  private fun rewriteExpression(srcAlias: String,
                                sourceViewSelectedAttributesToAlias: Map<String, String>,
                                sourceValueExpression: String): String {

    // Same rewriting as rewriteRankingExpression, but for a single value expression.
    val rewriteSupport = SemQLtoSQLSupport(functionProvider, dbType.toSemQlDialect())
    val parser = sourceExpressionsParser()
    val result = parser.parseExpression(sourceValueExpression)
    val attributeBuilder = MapBasedAttributeSqlBuilder(sourceViewSelectedAttributesToAlias, "$srcAlias.")
    return rewriteSupport.buildSQLExpression(result, attributeBuilder)
  }


  /**
   * The innermost select, projecting each required source attribute under its generated alias.
   */
  private fun buildSourceViewSelect(sourceViewSelectedAttributesToAlias: Map<String, String>) =
      consolidationDescriptor
          .consolidationSource
          .buildSelect(sourceViewSelectedAttributesToAlias)

  /**
   * Builds the middle layer over the source view (MFS). It re-exposes the attributes needed by the
   * main select and adds one window count per frequency expression.
   */
  private fun buildMostFreqSelect(groupingColumn: GroupingColumn,
                                  sourceViewAttributesToAlias: Map<String, String>,
                                  sourceViewAttributesRequiredForMainSelect: Set<String>,
                                  mostFreqCountAliases: Map<String, Pair<String, String>>): String {

    // select all attributes + one count per mostFreq source expression: count(source_expression) OVER (PARTITION BY group_by_attribute, source_value_expression)
    val selectAttributeRequiredForMainSelect = sourceViewAttributesRequiredForMainSelect.map { sourceAttr ->
      val attrAlias = sourceViewAttributesToAlias.getValue(sourceAttr)
      // Attributes are re-selected under the same alias, so the main select can refer to them
      // unchanged.
      MFS_ALIAS + "." + attrAlias + " AS " + attrAlias
    }
    val groupingExpression = MFS_ALIAS + "." + sourceViewAttributesToAlias.getValue(groupingColumn.sourceAttributeName)

    // count ignores nulls and partitions by group and value. For values A, A, B in one group, A
    // rows get 2 and B gets 1, and a null value gets 0.
    val countAnalyticFunctions = mostFreqCountAliases.map { (frequenceExpression, countAlias) ->
      val valueExpression = rewriteExpression(MFS_ALIAS, sourceViewAttributesToAlias, frequenceExpression)
      val valueExpressionWithoutWrapping = rewriteExpression(MFS_ALIAS, sourceViewAttributesToAlias, countAlias.second)

      // when the expression is wrapped (hashed LOBs), rows whose unwrapped value is null get a count of 0
      if (dbType == ORACLE && valueExpression != valueExpressionWithoutWrapping) {
        "nvl2(" + valueExpressionWithoutWrapping + ",count(" + valueExpression + ") OVER (PARTITION BY " + groupingExpression + ", " + valueExpression + "), 0) AS " + countAlias.first
      } else {
        "count(" + valueExpression + ") OVER (PARTITION BY " + groupingExpression + ", " + valueExpression + ") AS " + countAlias.first
      }
    }

    // Only attributes needed by the main select are projected, plus the counts; attributes used
    // solely by frequency expressions stay inside MFS.
    val allSelectExprs = selectAttributeRequiredForMainSelect + countAnalyticFunctions

    return """
                |select
                |  ${allSelectExprs.joinToString(",\n  ")}
                |from
                |  (
                |    ${indentButFirst(buildSourceViewSelect(sourceViewAttributesToAlias), "|    ")}
                |  ) $MFS_ALIAS
            """.trimMargin()

  }

  private fun dialect() = dbType.dialect
  /**
   * Returns null when the expression is not a plain attribute of the consolidation source, which
   * callers treat as an ordinary, aggregable type.
   */
  private fun logicalType(sourceValueExpression: String) =
      if (consolidationDescriptor.consolidationSource.hasAttribute(sourceValueExpression)) {
        consolidationDescriptor.consolidationSource.getAttributeDataTypeInfo(sourceValueExpression).logicalType
      } else {
        null
      }
}

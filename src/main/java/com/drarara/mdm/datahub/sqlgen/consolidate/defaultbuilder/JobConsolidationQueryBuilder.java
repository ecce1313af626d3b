/*
 * Generates the SQL that merges each group of source records, keyed by a grouping column, into one
 * consolidated row, using the consolidation rules of a survivorship rule set. The constructor
 * resolves the consolidator attribute columns and an order-by converter. build() first turns each
 * consolidated attribute into entries of two alias maps: one for the CONSOLIDATED CTE and one for
 * the outer select. It then appends the extra expressions and renders an optional MOST_FREQ_VALS
 * CTE, the CONSOLIDATED CTE and the outer select part, which reads CONSOLIDATED as C and joins one
 * source subquery per LOB column. The getters return null until build() has run.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.defaultbuilder;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.IdSurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnExpressionProvider;
import com.drarara.mdm.runtime.semql.column.SemQLAttributeExpressionColumn;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects per-column SQL fragments into insertion-ordered maps, so the order in which attributes
 * are visited is the column order of the generated SQL.
 */
class JobConsolidationQueryBuilder {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Alias of the full source-view subquery inside the CONSOLIDATED CTE; it is also handed to
     * every AttributeConsolidationExpressionBuilder.
     */
    protected static final String S2 = "S2";
    /**
     * Alias under which MOST_FREQ_VALS is joined, so a most-frequent column is read as
     * FREQ.<column>.
     */
    private static final String FREQ = "FREQ";

    // The merged group by after consolidation is named "C"
    protected static final String C = "C";

    /**
     * Its dialect resolves the templated SQL of each generated fragment.
     */
    private final DBType dbType;

    private final IEntity entity;

    /**
     * Columns exposed by the consolidator output attribute provider; the only attributes examined
     * when preparing expressions.
     */
    private final List<SemQLAttributeExpressionColumn> consolidatorSqlAttrColumns;
    private final ConsolidationSourceView consolidationSourceView;
    /**
     * Column that identifies a group; CONSOLIDATED and the outer select both start with it.
     */
    private final String groupingColumnName;
    /**
     * Built from the consolidator input attribute provider and shared by every expression builder
     * created here.
     */
    private final SemQLToSQLSimpleConverter orderBySemQlToSqlConverter;
    /**
     * When true, CONSOLIDATED keeps only groups having more than one source row.
     */
    private final boolean excludeSingletons;

    /**
     * Output alias to SQL expression for the CONSOLIDATED CTE; NULL_VALUE columns never get an
     * entry here.
     */
    private final LinkedHashMap<String, String> consoExpressions = new LinkedHashMap<>();
    /**
     * Output alias to expression for the outer select, such as C.NAME, LL0.DOC or the literal
     * null.
     */
    private final LinkedHashMap<String, String> finalExpressions = new LinkedHashMap<>();

    /**
     * Columns whose strategy is MOST_FREQUENT_VALUE; non-empty means MOST_FREQ_VALS is generated
     * and joined.
     */
    private final LinkedHashSet<String> mostFreqColumns = new LinkedHashSet<>();
    /**
     * Generated join alias (LL0, LL1, …) to the LOB column that join fetches.
     */
    private final LinkedHashMap<String, String> lobs = new LinkedHashMap<>();

    /**
     * View attribute name (FID_x, PublisherID_x, SemQL text, …) to SQL column alias; its values
     * back getConsolidatedColumns().
     */
    private final LinkedHashMap<String, String> consolidatedViewAttributesToSqlAliasMapping = new LinkedHashMap<>();

    private ImmutableList<String> selectCteExpressions;
    private String selectSelectPart;
    /**
     * Output alias to SQL expression, added after the attribute expressions.
     */
    private final ImmutableMap<String, String> additionalConsolidatedExpressions;

    private final SurvivorshipRuleSet survivorshipRuleSet;

    // Columns of the attributes that have no consolidation rule
    private final List<String> nonConsolidatedColumns = new ArrayList<>();

    /**
     * Uses the entity's own survivorship rule set; the entity is dereferenced before the other
     * constructor's null check, so a null entity fails here with a NullPointerException.
     */
    public JobConsolidationQueryBuilder(final DBType dbType,
            final SemQLAttributeProviderRegistry semQlModel,
            final IFunctionProvider functionProvider,
            final IEntity entity,
            final ConsolidationSourceView consolidationSourceView,
            final String groupingColumn,
            final boolean excludeSingletons,
            final ImmutableMap<String, String>additionalConsolidatedExpressions) {
        this(
                dbType,
                semQlModel,
                functionProvider,
                entity,
                entity.getSurvivorshipRuleSet(),
                consolidationSourceView,
                groupingColumn,
                excludeSingletons,
                additionalConsolidatedExpressions
        );
    }

    /**
     * The output provider is cast to SQLAttrColumnExpressionProvider, so any other provider type
     * fails with a ClassCastException. The rule set and extra expressions are not null-checked; a
     * null there fails later, in build().
     */
    public JobConsolidationQueryBuilder(final DBType dbType,
            final SemQLAttributeProviderRegistry semQlModel,
            final IFunctionProvider functionProvider,
            final IEntity entity,
            final SurvivorshipRuleSet survivorshipRuleSet,
            final ConsolidationSourceView consolidationSourceView,
            final String groupingColumn,
            final boolean excludeSingletons,
            final ImmutableMap<String, String>additionalConsolidatedExpressions) {
        this.dbType = Preconditions.checkNotNull(dbType);
        this.entity = Preconditions.checkNotNull(entity);
        this.consolidationSourceView = Preconditions.checkNotNull(consolidationSourceView);
        this.groupingColumnName = Preconditions.checkNotNull(groupingColumn);
        final SemQLAttributeExpressionProvider customOrderByAttrProvider = semQlModel.getSemQLAttrMapping(entity).getConsolidatorInputAttrProvider();
        this.orderBySemQlToSqlConverter = new SemQLToSQLSimpleConverter(customOrderByAttrProvider, functionProvider, dbType);
        this.consolidatorSqlAttrColumns = ((SQLAttrColumnExpressionProvider) semQlModel.getSemQLAttrMapping(entity).getConsolidatorOutputAttrProvider()).getSemQLAttrColumns();

        // The given survivorship rules are used instead of the entity ones, so a conso view can be built with other rules
        this.survivorshipRuleSet = survivorshipRuleSet;
        this.excludeSingletons = excludeSingletons;
        this.additionalConsolidatedExpressions = additionalConsolidatedExpressions;
    }

    /**
     * Order matters: the CTE and select builders only read the maps filled by the two prepare
     * steps. Extra expressions run second, so on a key clash they replace an attribute's
     * expressions while LinkedHashMap keeps the attribute's original position.
     */
    public void build() {
        prepareConsolidateAttributeExpressions();
        prepareAdditionalConsolidatedExpressions();
        this.selectCteExpressions = buildCteExpressions();
        this.selectSelectPart = buildSelectQuerySelectPart();
    }


    /**
     * Each extra alias becomes a CONSOLIDATED column and is re-exposed unchanged as C.<alias> in
     * the outer select.
     */
    protected void prepareAdditionalConsolidatedExpressions(){
        for (Map.Entry<String, String> entry : this.additionalConsolidatedExpressions.entrySet()) {
            this.consoExpressions.put(entry.getKey(), entry.getValue());
            this.finalExpressions.put(entry.getKey(), C + "." + entry.getKey());
        }
    }

    public List<String> getSelectCteExpressions() {
        return selectCteExpressions;
    }

    public String getSelectStatementSelectPart() {
        return selectSelectPart;
    }

    /**
     * Returns a snapshot of the SQL aliases in mapping order.
     */
    public ImmutableList<String> getConsolidatedColumns() {
        return ImmutableList.copyOf(consolidatedViewAttributesToSqlAliasMapping.values());
    }

    /**
     * Returns the live list, so callers see and can alter the builder's own state.
     */
    public List<String> getNonConsolidatedColumns() {
        return nonConsolidatedColumns;
    }    

    /**
     * Prepares the attribute consolidation expressions from the SemQL attribute columns.
     */
    private void prepareConsolidateAttributeExpressions() {
        // Case of Match Attributes
        if (entity.isFuzzyMatched()) {
            // Matched Master ID
            AttributeConsolidationExpressionBuilder masterIdConso = createFuzzyMasterIdAttributeConsolidationExpressionBuilder();
            // For a fuzzy-matched entity, both master-id columns use one builder built from the ID
            // survivorship rule, with LOB, UUID and boolean handling all off.
            consolidatedViewAttributesToSqlAliasMapping.put("PublisherID", "B_PUBID");
            prepareExpressionsForSourceColumnAttribute("B_PUBID", masterIdConso, false, false, false);
            consolidatedViewAttributesToSqlAliasMapping.put("SourceID", "B_SOURCEID");
            prepareExpressionsForSourceColumnAttribute("B_SOURCEID", masterIdConso, false, false, false);
        }

        // Fill FID_, FIDP -attributes and column attributes
        for (final SemQLAttributeExpressionColumn semQLAttrColumn : consolidatorSqlAttrColumns) {
            // Skip attributes without column (filters)
            if (semQLAttrColumn.getColumnName() == null) {
                // Entries without a column cannot be selected from the source view, so they get
                // neither expressions nor a non-consolidated entry.
                continue;
            }

            // Find attribute type
            final IAttribute attribute = semQLAttrColumn.getAttribute();
            // An attribute counts as consolidated only when its survivorship rule carries a
            // consolidation rule; all other attributes are just listed as non-consolidated.
            if (isConsolidated(attribute)) {
                if (attribute instanceof IForeignAttribute) {
                    final IForeignAttribute foreignAttribute = (IForeignAttribute) attribute;
                    // The foreign-key column is F_<column> and is consolidated only when the
                    // source view actually has it.
                    final String fColumnName = "F_" + semQLAttrColumn.getColumnName();
                    if (consolidationSourceView.containsColumn(fColumnName)) {
                        consolidatedViewAttributesToSqlAliasMapping.put(
                                "FID_" + foreignAttribute.getName(),
                                fColumnName);
                        // Consolidation Expression concerning the foreign attribute as FK
                        prepareExpressionsForSourceColumnAttribute(fColumnName, foreignAttribute);
                    }

                    // Determine the consolidation use of the Foreign ID
                    if (foreignAttribute.getToEntity().isFuzzyMatched()) {
                        // The publisher-id and source-id foreign columns exist only toward
                        // fuzzy-matched entities. Each is checked against the source view
                        // separately.
                        final String fpColumnName = "FP_" + semQLAttrColumn.getColumnName();
                        if (consolidationSourceView.containsColumn(fpColumnName)) {
                            consolidatedViewAttributesToSqlAliasMapping.put(
                                    "PublisherID_" + foreignAttribute.getName(),
                                    fpColumnName);
                            // Consolidation Expression concerning the foreign attribute as Matched Publisher Id
                            prepareExpressionsForSourceColumnAttribute(fpColumnName, foreignAttribute);
                        }

                        final String fsColumnName = "FS_" + semQLAttrColumn.getColumnName();
                        if (consolidationSourceView.containsColumn(fsColumnName)) {
                            consolidatedViewAttributesToSqlAliasMapping.put(
                                    "SourceID_" + foreignAttribute.getName(),
                                    fsColumnName);
                            // Consolidation Expression concerning the foreign attribute as Matched Source Id
                            prepareExpressionsForSourceColumnAttribute(fsColumnName, foreignAttribute);
                        }
                    }
                } else if (attribute instanceof IColumnAttribute) {
                    final IColumnAttribute columnAttribute = (IColumnAttribute) attribute;
                    // The key is the attribute's SemQL text; a second column with the same text
                    // aborts with an AssertionError instead of silently overwriting the mapping.
                    final String viewAttributeName = semQLAttrColumn.getSemQLText();
                    if (consolidatedViewAttributesToSqlAliasMapping.containsKey(viewAttributeName)) {
                        throw new AssertionError("Same view attribute is mapped to 2 columns!!!");
                    }
                    consolidatedViewAttributesToSqlAliasMapping.put(viewAttributeName, semQLAttrColumn.getColumnName());
                    // Consolidation Expression for this column.
                    prepareExpressionsForSourceColumnAttribute(semQLAttrColumn.getColumnName(), columnAttribute);
                }
            }

            else {
                // Add Non consolidated columns
                if (attribute instanceof IForeignAttribute) {
                    // Unlike the consolidated branch, these prefixed names are listed without
                    // checking that the source view contains them.
                    nonConsolidatedColumns.add("F_" + semQLAttrColumn.getColumnName());
                    if (((IForeignAttribute)attribute).getToEntity().isFuzzyMatched()) {
                        nonConsolidatedColumns.add("FP_" + semQLAttrColumn.getColumnName());
                        nonConsolidatedColumns.add("FS_" + semQLAttrColumn.getColumnName());
                    }
                }
                else if (attribute instanceof IColumnAttribute) {
                    nonConsolidatedColumns.add(semQLAttrColumn.getColumnName());
                }
            }

        }
    }

    /**
     * Optional.get() throws NoSuchElementException when the rule set has no ID survivorship rule,
     * so fuzzy-matched entities require one.
     */
    private AttributeConsolidationExpressionBuilder createFuzzyMasterIdAttributeConsolidationExpressionBuilder(){
        return new AttributeConsolidationExpressionBuilder(
                this.survivorshipRuleSet.getIdSurvivorshipRule().map(IdSurvivorshipRule::getConsolidationRule).get(),
                S2,
                orderBySemQlToSqlConverter,
                sourceIdColumn(),
                "B_PUBID",
                groupingColumnName);       
    }

    /**
     * Common function used to prepare the consolidation of a column attribute or a foreign attribute
     * @param consoColumnName should be a column name when the attribute is a column attribute, 
     * and should be an F_, FP_ or FS_ column name when it is a foreign attribute
     * @param attribute
     */
    private void prepareExpressionsForSourceColumnAttribute(final String consoColumnName, final IAttribute attribute) {
        // The three flags come from the logical type of a column attribute only; for a foreign
        // attribute all three are false.
        final AttributeConsolidationExpressionBuilder consolidatorDescriptor = consolidationDescriptor(attribute);
        final boolean lobAttribute = isLob(attribute);
        final boolean uuidAttribute = isUuid(attribute);
        final boolean booleanAttribute = isBoolean(attribute);
        prepareExpressionsForSourceColumnAttribute(consoColumnName, consolidatorDescriptor, lobAttribute, uuidAttribute, booleanAttribute);
    }

    private void prepareExpressionsForSourceColumnAttribute(
            final String consoColumnName,
            final AttributeConsolidationExpressionBuilder consolidatorDescriptor,
            final boolean lobAttribute,
            final boolean uuidAttribute,
            final boolean booleanAttribute) {

        // Strategy is tested before the LOB flag, so a LOB with NULL_VALUE or MOST_FREQUENT_VALUE
        // never goes through the LOB path. NULL_VALUE yields only the literal null in the outer
        // select, with no CONSOLIDATED column.
        if (consolidatorDescriptor.getRule().getStrategy() == ConsolidationRule.ConsolidationStrategy.NULL_VALUE) {
            finalExpressions.put(consoColumnName, "null");
        } else if (consolidatorDescriptor.getRule().getStrategy() == ConsolidationRule.ConsolidationStrategy.MOST_FREQUENT_VALUE) {
            mostFreqColumns.add(consoColumnName);
            consoExpressions.put(consoColumnName, FREQ + "." + consoColumnName);
            finalExpressions.put(consoColumnName, C + "." + consoColumnName);
        } else if (lobAttribute) {
            // The two expressions are built over the source-id column and over B_PUBID. The outer
            // select matches C.LS_<col> and C.LP_<col> against those columns to pick the source
            // row whose LOB value is returned, rather than carrying the LOB through CONSOLIDATED.
            final String ls = "LS_" + consoColumnName;
            consoExpressions.put(ls, consolidatorDescriptor.buildLobConsolidationExpression(sourceIdColumn(), consoColumnName));
            final String lp = "LP_" + consoColumnName;
            consoExpressions.put(lp, consolidatorDescriptor.buildLobConsolidationExpression("B_PUBID", consoColumnName));

            // The size is read before the put, so the first LOB gets LL0 and the second LL1,
            // giving each join a distinct alias.
            final String sourceLobAlias = "LL" + lobs.size();
            lobs.put(sourceLobAlias, consoColumnName);
            finalExpressions.put(consoColumnName, sourceLobAlias + "." + consoColumnName);
        } else {
            consoExpressions.put(consoColumnName, consolidatorDescriptor.buildStandardConsolidationExpression(consoColumnName, uuidAttribute, booleanAttribute));
            finalExpressions.put(consoColumnName, C + "." + consoColumnName);
        }
    }

    /**
     * Creates a new builder per call; findConsolidationRule throws for attributes without a rule,
     * which is why callers check isConsolidated first.
     */
    private AttributeConsolidationExpressionBuilder consolidationDescriptor(final IAttribute attribute) {
        return new AttributeConsolidationExpressionBuilder(
                findConsolidationRule(attribute),
                S2,
                orderBySemQlToSqlConverter,
                sourceIdColumn(),
                "B_PUBID",
                groupingColumnName);
    }

    private boolean isConsolidated(final IAttribute attribute) {
        return this.survivorshipRuleSet.findSurvivorshipRule(attribute)
                .flatMap(SurvivorshipRule::getConsolidationRule)
                .isPresent();
    }

    /**
     * Same lookup as isConsolidated, but a missing rule raises IllegalArgumentException naming the
     * attribute and entity.
     */
    private ConsolidationRule findConsolidationRule(final IAttribute attribute) {
        return this.survivorshipRuleSet.findSurvivorshipRule(attribute)
                .flatMap(SurvivorshipRule::getConsolidationRule)
                .orElseThrow(() -> new IllegalArgumentException(String.format(
                        "Should only call with consolidated attributes but attribute [%s] on entity [%s] has no conso rule.",
                        attribute.getName(),
                        this.entity.getName())));
    }

    /**
     * Relies on the logical type's own isLOB() rather than a single enum value, unlike the UUID
     * and boolean checks.
     */
    private boolean isLob(final IAttribute attribute) {
        if (attribute instanceof IColumnAttribute
                && ((IColumnAttribute) attribute).getDataTypeInfo().getLogicalType().isLOB()) {
            return true;
        }
        return false;
    }

    private boolean isUuid(final IAttribute attribute) {
        if (attribute instanceof IColumnAttribute
                && ((IColumnAttribute) attribute).getDataTypeInfo().getLogicalType() == LogicalDataType.UUID) {
            return true;
        }
        return false;
    }

    private boolean isBoolean(final IAttribute attribute) {
        if (attribute instanceof IColumnAttribute
                && ((IColumnAttribute) attribute).getDataTypeInfo().getLogicalType() == LogicalDataType.BOOLEAN) {
            return true;
        }
        return false;
    }

    /**
     * Example: a standard column NAME adds "C.NAME AS NAME". A first LOB column DOC adds "LL0.DOC
     * AS DOC" plus an inner join of a source subquery selecting B_PUBID, the source-id column and
     * DOC, matched on C.LP_DOC and C.LS_DOC.
     */
    private String buildSelectQuerySelectPart() {

        final StringBuilder selectBuilder = new StringBuilder();
        selectBuilder.append("select\n");
        selectBuilder.append("  " + C + "." + groupingColumnName + ",\n");
        selectBuilder.append(
                "  " + Joiner.on(",\n  ").join(Iterables.transform(finalExpressions.entrySet(), TO_COLUMN_WITH_ALIAS))
                        + "\n");
        selectBuilder.append("from\n");
        selectBuilder.append("  CONSOLIDATED " + C + "\n");

        for (final Map.Entry<String, String> lob : lobs.entrySet()) {
            final String lobAlias = lob.getKey();
            selectBuilder.append("  inner join (\n");
            selectBuilder.append(StringUtils.indent(consolidationSourceView.select(ImmutableList.of("B_PUBID", sourceIdColumn(), lob.getValue())), "    ") + "\n");
            selectBuilder.append("    ) " + lobAlias + "\n");
            selectBuilder.append("    on (" + C + ".LP_" + lob.getValue() + " = " + lobAlias + ".B_PUBID and " + C + ".LS_" + lob.getValue() + " = " + lobAlias + "." + sourceIdColumn() + ")\n");
        }
        // Resolving the dialect templates turns the assembled text into SQL for the configured
        // database type.
        return dbType.getDialect().resolveTemplatedRequest(selectBuilder.toString());
    }

    /**
     * Renders a map entry as "<value> AS <key>", so the keys of consoExpressions and
     * finalExpressions are the output column names.
     */
    private static final Function<Map.Entry<String, String>, String> TO_COLUMN_WITH_ALIAS = new Function<Map.Entry<String, String>, String>() {
        @Override
        public String apply(final Map.Entry<String, String> entry) {
            return entry.getValue() + " AS " + entry.getKey();
        }
    };

    /**
     * Returns CTE bodies without the WITH keyword. MOST_FREQ_VALS, when present, comes first
     * because CONSOLIDATED joins it.
     */
    private ImmutableList<String> buildCteExpressions() {
        final ImmutableList.Builder<String> cteExpressions = ImmutableList.builder();
        //
        // MOST_FREQ_VALS
        // Only if consolidation strategy = most frequent
        //
        if (!mostFreqColumns.isEmpty()) {
            final StringBuilder mostFreqValues = new StringBuilder();

            final Function<String, String> TO_STATS_MOD_WITH_ALIAS = new Function<String, String>() {
                @Override
                public String apply(final String column) {
                    return SQLDialectTemplates.statsMode("M", column, consolidationSourceView.select(ImmutableList.of(groupingColumnName, column)), groupingColumnName) + " " + column;
                }
            };

            mostFreqValues.append("  MOST_FREQ_VALS as (\n");
            mostFreqValues.append("    select\n");
            mostFreqValues.append("      M." + groupingColumnName + ",\n");
            mostFreqValues.append("      " + Joiner.on(",\n    ").join(Iterables.transform(mostFreqColumns, TO_STATS_MOD_WITH_ALIAS)) + "\n");
            mostFreqValues.append("    from (\n");
            // One subquery supplies the grouping column and every most-frequent column, grouped
            // once by the grouping column.
            mostFreqValues.append(StringUtils.indent(consolidationSourceView.select(Iterables.concat(ImmutableList.of(groupingColumnName), mostFreqColumns)), "      ") + "\n");
            mostFreqValues.append("      ) M\n");
            mostFreqValues.append("    group by M." + groupingColumnName + "\n");
            mostFreqValues.append("  )");

            cteExpressions.add(dbType.getDialect().resolveTemplatedRequest(mostFreqValues.toString()));
        }

        //
        // CONSOLIDATED
        //
        final StringBuilder consolidatedCteBuilder = new StringBuilder();
        consolidatedCteBuilder.append("  CONSOLIDATED as (\n");
        // The in-query comment refers to windowing functions, so expressions are evaluated per
        // source row. distinct then collapses a group's identical rows into one.
        consolidatedCteBuilder.append("    select distinct\n");
        consolidatedCteBuilder.append("      S2." + groupingColumnName + ",\n");
        consolidatedCteBuilder.append("      "
                + Joiner.on(",\n      ").join(Iterables.transform(consoExpressions.entrySet(), TO_COLUMN_WITH_ALIAS))
                + "\n");
        consolidatedCteBuilder.append("    from\n");
        consolidatedCteBuilder.append("      (\n");
        consolidatedCteBuilder.append(StringUtils.indent(consolidationSourceView.selectAll(), "        ") + "\n");
        consolidatedCteBuilder.append("      ) S2\n");

        // Optimization used to exclude non-duplicated record
        if (excludeSingletons) {
            consolidatedCteBuilder.append(
                    "      /* Join on Duplicated masters only to avoid Windowing functions overhead on singletons */\n");
            consolidatedCteBuilder.append("      inner join (\n");
            consolidatedCteBuilder.append("        select\n");
            consolidatedCteBuilder.append("          M." + groupingColumnName + "\n");
            consolidatedCteBuilder.append("        from (\n");
            consolidatedCteBuilder.append(StringUtils
                    .indent(consolidationSourceView.select(ImmutableList.of(groupingColumnName)), "          ") + "\n");
            consolidatedCteBuilder.append("          ) M\n");
            consolidatedCteBuilder.append("        group by M." + groupingColumnName + "\n");
            consolidatedCteBuilder.append("        having count(*) > 1\n");
            consolidatedCteBuilder.append("      ) DUPS\n");
            consolidatedCteBuilder.append(
                    "      on (S2." + groupingColumnName + " = DUPS." + groupingColumnName + ")\n");
        }

        // Needed whenever consoExpressions reference FREQ.<column>; it is an inner join over the
        // same source view and grouping column.
        if (!mostFreqColumns.isEmpty()) {
            consolidatedCteBuilder.append(
                    "      inner join MOST_FREQ_VALS FREQ on (FREQ." + groupingColumnName + " = S2." + groupingColumnName
                            + ")\n");
        }
        consolidatedCteBuilder.append("  )\n");
        cteExpressions.add(dbType.getDialect().resolveTemplatedRequest(consolidatedCteBuilder.toString()));
        return cteExpressions.build();
    }

    /**
     * Source-id column name comes from the entity; it is used for LOB expressions, LOB joins and
     * the builders' constructor argument.
     */
    private String sourceIdColumn() {
        return ColumnNames.sourceIdColumnName(entity);
    }
}

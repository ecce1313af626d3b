/*
 * Generates the SQL that feeds plugin validations: a select that reads record ids and plugin input
 * expressions from a data access view, a select that evaluates input expressions against a dual
 * row with bound values, and, for jobs, an insert that copies failing records into the error
 * table. Each entry point resolves the plugin validation and builds an expression-to-alias map
 * from a fresh alias provider for the target database. It then runs the select builder and maps
 * each plugin input name to its column alias, so callers can read the plugin's arguments from the
 * result columns. The job path also reuses the id aliases as bind parameter names in the insert's
 * where clause, so its select and insert must come from the same alias map.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import com.google.common.collect.Maps
import com.drarara.commons.util.collections.MapUtil
import com.drarara.commons.util.lang.Assert
import com.drarara.commons.util.lang.Pair
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition
import com.drarara.mdm.datahub.sqlgen.SqlGenSemqlUtils
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IPluginInput
import com.drarara.mdm.runtime.model.logical.IPluginValidation
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.DefaultSqlColumnAliasProviderFactory
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProvider
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview.SqlColumnAliasProviderFactory

/**
 * Holds the logical, physical and data access models plus the select builder; the public methods
 * keep no per-call state, because each call asks the factory for its own alias provider.
 */
public class PluginValidationSqlBuilder(
    val model: IModel,
    val physicalModel: IPhysicalModel,
    val dataAccessModel: IDataAccessModel,
    val dataAccessSelectQueryBuilder: DataAccessSelectQueryBuilder
) {

    /**
     * One factory per builder; a new alias provider is created from it on every call, using the
     * model's target database type.
     */
    private val aliasProviderFactory: SqlColumnAliasProviderFactory

    init {
        this.aliasProviderFactory = DefaultSqlColumnAliasProviderFactory()
    }

    /**
     * Prepare the interactive validation plugin.
     * <br></br>
     * The statement is:
     * `select SEM_IDCOL1, SEM_IDCOL2, ...,	; record id
     * COL1, COL2, ... ; plugin columns
     * from DABC_VE_CLI v`
     *
     * @return the interactive validation descriptor
     */
    fun buildInteractivePluginValidationDescriptor(entityName: EntityName,
                                                   validationId: ValidationId,
                                                   sourceDataType: SourceDataType,
                                                   recordsCondition: FilterCondition?): InteractivePluginValidationDescriptor {
        // The validated data type chooses both the view queried here and, in buildSelectCondition,
        // whether the batch filter is added.
        val computedValidatedDataType = sourceDataType.toValidatedDataType()

        // Restrict to the requested records, if any.
        val validCondition = recordsCondition?.let { QueryCondition.fromFilterCondition(it) }

        // hasSubEntities is passed as true here, unlike the job path, and the caller's record
        // filter is and-ed with the other conditions.
        val selectCondition = buildSelectCondition(entityName, computedValidatedDataType, true, validCondition)

        // The cast throws ClassCastException when the validation found for this id is not a plugin
        // validation.
        val pluginValidation = getValidation(model, entityName, validationId) as IPluginValidation

        val validateDataSetView = dataAccessModel.getView(entityName, computedValidatedDataType.validatedDataViewType)

        //Identify selectExpressions
        val idExpressions = validateDataSetView.idViewAttributes.map {
            // The !! throws NullPointerException on a null id attribute; the names become the
            // leading select expressions, so each result row identifies its record.
            it!!.name
        }.toList()
        // Build the plugin select
        val select = buildPluginSelect(pluginValidation,
                                       validateDataSetView,
                                       selectCondition,
                                       idExpressions)
        // Aliases in this map are the result column names for both the id names and the input
        // expressions.
        val expressionsToAliasMap = select.expressionsToAliasMap
        val inputs = pluginValidation.pluginValidator.inputs
        val inputNameColumnAliasMap = buildInputNameColumnAliasMap(inputs, expressionsToAliasMap)
        return InteractivePluginValidationDescriptor.create(select.select,
                                                            inputNameColumnAliasMap)
    }

    /**
     * Prepare the interactive validation plugin.
     * <br></br>
     * The statement is:
     * `select :col1, ... from SYS_DUAL S1`
     *
     * @return the interactive dual validation descriptor
     */
    fun buildInteractivePluginValidationFromDualDescriptor(entityName: EntityName,
                                                           validationId: ValidationId,
                                                           sourceDataType: SourceDataType): InteractivePluginValidationFromDualDescriptor {


        val pluginValidation = getValidation(model, entityName, validationId) as IPluginValidation

        // The landing view of the source data type is handed to the dual select builder; no
        // validated data type or record condition is used on this path.
        val dataSetView = dataAccessModel.getView(entityName, sourceDataType.landingViewType)

        // Build the global alias provider
        val globalAliasProvider = aliasProviderFactory.createAliasProvider(
                dataAccessModel.model.targetDatabaseType)
        //Build the plugin select
        val inputs = pluginValidation.pluginValidator.inputs
        // associate keeps the last entry for a repeated expression, so two inputs with the same
        // expression share one alias.
        val expressionsToAliasMap: Map<String, String> = inputs
                .associate { it.expression to globalAliasProvider.createColumnAlias(it.expression) }
        // Builds a select over the dual table; the bound expressions it collects are copied into
        // the descriptor so the caller can supply their values.
        val select = dataAccessSelectQueryBuilder.buildSqlSelectFromDual(
                dataSetView,
                DataAccessSelectQueryBuilder.SelectExpressionList.fromExpressionsWithAliasMap(expressionsToAliasMap, false),
                BindingNameProvider.create(),
                null)

        // Map the plugin input names to their column aliases
        val inputNameColumnAliasMap = buildInputNameColumnAliasMap(inputs, expressionsToAliasMap)
        return InteractivePluginValidationFromDualDescriptor(select.sql(),
                                                             inputNameColumnAliasMap,
                                                             ImmutableMap.copyOf(select.boundExpressions()))
    }

    /**
     * Prepare the plugin validation for golden and enriched tables.
     * <br></br>
     * The statement is:
     * `select SEM_IDCOL1, SEM_IDCOL2, ...,	; record id
     * COL1, COL2, ... ; plugin columns
     * from DABC_VE_CLI v`.
     *
     * @return the jb plugin validation descriptor
     */
    fun buildJobPluginValidationDescriptor(entityName: EntityName,
                                           validationId: ValidationId,
                                           validatedDataType: ValidatedDataType,
                                           jobParams: ModelJobParams): IntegrationJobPluginValidationDescriptor {

        // hasSubEntities is false and there is no extra record filter, so the job selects every
        // record that passes the class, deletion and batch conditions.
        val selectCondition = buildSelectCondition(entityName, validatedDataType, false, null)

        val pluginValidation = getValidation(model, entityName, validationId) as IPluginValidation

        val validateDataSetView = dataAccessModel.getView(entityName, validatedDataType.validatedDataViewType)

        //Build the select. Keep the id semql expression because it's used in where clause of the insert statement
        val idAttributeNames = validateDataSetView.idViewAttributes.map { it!!.name }.toList()
        // Physical column names of the same id attributes, in the same order as idAttributeNames;
        // the zip below relies on that order to pair each attribute name with its column.
        val selectExpression = validateDataSetView.idViewAttributes.map { SqlMappingUtil.tableColumn(it) }.toList()
        val select = buildPluginSelect(pluginValidation,
                                       validateDataSetView,
                                       selectCondition,
                                       idAttributeNames)
        val expressionsToAliasMap = select.expressionsToAliasMap
        val inputs = pluginValidation.pluginValidator.inputs
        // Both descriptors and the insert depend on this one alias map, which buildPluginSelect
        // built from the id names and inputs.
        val inputNameColumnAliasMap = buildInputNameColumnAliasMap(inputs, expressionsToAliasMap)

        //retrieve insert columns and select columns for the insert statement
        val insertSelectPairs = buildPluginInsertSelectPairs(pluginValidation,
                                                             entityName,
                                                             validatedDataType.errorTableType,
                                                             selectExpression)

        //retrieve id where conditions for the insert statement
        val idWhereConditionPairs = idAttributeNames
                .zip(selectExpression) { attName, columnName -> Pair.create("S.$columnName", ":" + select.expressionsToAliasMap[attName]) }

        //toBuild the insert statement
        val validatedSet = physicalModel.getTable(entityName, validatedDataType.validatedDataTableType)
        val errorSet = physicalModel.getTable(entityName, validatedDataType.errorTableType)
        // Every line starts with a | margin marker, and the joins insert ",\n|  " so continuation
        // lines keep the marker and trimMargin strips it too. The column list and select list come
        // from the same pairs, so their positions match. For an id column C whose attribute has
        // alias A, the where clause reads S.C = :A, so id values read from one select row pick
        // that same row from the validated table S. The load id line is added only when the
        // validated table has B_LOADID.
        val insertStatement = """
            |insert into ${errorSet.tableName} (
            |  ${insertSelectPairs.map { it.left }.joinToString(",\n|  ")}
            |)
            |select
            |  ${insertSelectPairs.map { it.right }.joinToString(",\n|  ")}
            |from
            |  ${validatedSet.tableName} S
            |where 
            |  ${idWhereConditionPairs.map { p -> "${p.left} = ${p.right}" }.joinToString("\n|  and ")}
            |  and S.B_CLASSNAME = '${entityName.nameString()}'
            |  ${if (validatedSet.containsColumn("B_LOADID")) "  and S.B_LOADID = :V_LOADID\n" else ""}   
            |
            """.trimMargin()

        //keep the alias for id semql expression because it's used for id binding in the insert statement
        val idAliases = idAttributeNames.map { expressionsToAliasMap.getValue(it) }.toList()
        // idAliases follow the id attribute order and name the result columns whose values bind
        // the :alias parameters of the insert.
        return IntegrationJobPluginValidationDescriptor(select.select,
                                                        ImmutableList.copyOf(idAliases),
                                                        inputNameColumnAliasMap,
                                                        insertStatement)
    }


    /**
     * Ands the class name condition with the not-deleted condition when the view has a
     * DeleteOperation attribute, then the BatchID = :V_BATCHID filter when the view type does not
     * require a load id, and finally the optional caller condition, in that order.
     */
    private fun buildSelectCondition(entityName: EntityName,
                                     validatedDataType: ValidatedDataType,
                                     hasSubEntities: Boolean,
                                     optionalAdditionalCondition: QueryCondition?): QueryCondition {
        val validateDataSetView = dataAccessModel.getView(entityName, validatedDataType.validatedDataViewType)

        // build condition
        val conditions = mutableListOf<QueryCondition>()

        //add classTypeCondition
        val entity = model.getEntity(entityName)
        // hasSubEntities is passed through to SqlGenSemqlUtils.classNameCondition together with
        // the entity.
        conditions.add(QueryCondition(SqlGenSemqlUtils.classNameCondition(entity, hasSubEntities)))

        // Only non deleted records.
        if (validateDataSetView.containsAttribute("DeleteOperation")) {
            conditions.add(QueryCondition(SqlGenSemqlUtils.NOT_DELETED_CONDITION))
        }

        // Only records of the current batch when the view does not require a load id.
        if (!validatedDataType.validatedDataViewType.isRequiringLoadId) {
            // V_BATCHID is a bind variable that the caller must supply when it runs the select.
            conditions.add(QueryCondition("BatchID = :V_BATCHID"))
        }

        // Add the additional condition.
        if (optionalAdditionalCondition != null) {
            conditions.add(optionalAdditionalCondition)
        }
        return if (conditions.isEmpty()) QueryCondition.TRUE else QueryCondition.and(conditions)
    }

    /**
     * Select expressions are the id names followed by the plugin input expressions. The map is
     * keyed by expression, so an input that repeats an id expression reuses its alias. The view
     * select builder receives the map and the condition text, and the map is kept with the SQL so
     * callers can find each column by its expression.
     */
    private fun buildPluginSelect(pluginValidation: IPluginValidation,
                                  dataSetView: IView,
                                  queryCondition: QueryCondition,
                                  idExpressions: List<String>): Select {
        val selectExpressions = idExpressions + pluginValidation.pluginValidator.inputs.map { it.expression }
        val globalAliasProvider: SqlColumnAliasProvider =
                aliasProviderFactory.createAliasProvider(dataAccessModel.model.targetDatabaseType)
        val expressionsToAliasMap = Maps.toMap(selectExpressions) { expression -> globalAliasProvider.createColumnAlias(expression) }
        val select = dataAccessSelectQueryBuilder.buildSqlSelectFromView(dataSetView, expressionsToAliasMap, queryCondition.condition)
        return Select(select, expressionsToAliasMap)
    }

    /**
     * Keeps input order. getValue throws NoSuchElementException if an input expression has no
     * alias, and ImmutableMap.Builder.build throws IllegalArgumentException if two inputs share a
     * name.
     */
    private fun buildInputNameColumnAliasMap(inputs: List<IPluginInput>,
                                             expressionsToAliasMap: Map<String, String>): ImmutableMap<String, String> {
        val mapBuilder = ImmutableMap.builder<String, String>()
        for (input in inputs) {
            val expression = input.expression
            mapBuilder.put(input.inputName, expressionsToAliasMap.getValue(expression))
        }
        return mapBuilder.build()
    }

    /**
     * Returns (error column, select expression) pairs in insert order: each id column copied from
     * the validated row S, the constraint name and type as quoted literals, V_BATCHID and V_LOADID
     * binds only for those error table columns that exist, and the class name copied from S. For
     * one id column C and an error table with both batch and load columns, that gives six pairs.
     */
    private fun buildPluginInsertSelectPairs(pluginValidation: IPluginValidation,
                                             entityName: EntityName,
                                             errorTableType: TableType,
                                             errorTableColumns: List<String>): List<Pair<String, String>> {
        val cols = ArrayList<Pair<String, String>>()

        //add id select expression
        cols.addAll(errorTableColumns.map { col -> Pair.create<String, String>(col, "S.$col") }.toList())

        //add static bindings and columns
        cols.add(Pair.create<String, String>("B_CONSTRAINTNAME", "'${pluginValidation.constraintName}'"))
        cols.add(Pair.create<String, String>("B_CONSTRAINTTYPE", "'${pluginValidation.constraintType}'"))
        val errorSet = physicalModel.getTable(entityName, errorTableType)
        if (errorSet.containsColumn("B_BATCHID")) {
            cols.add(Pair.create("B_BATCHID", ":V_BATCHID"))
        }
        if (errorSet.containsColumn("B_LOADID")) {
            cols.add(Pair.create("B_LOADID", ":V_LOADID"))
        }
        cols.add(Pair.create<String, String>("B_CLASSNAME", "S.B_CLASSNAME"))
        return cols
    }

    /**
     * Pairs the select SQL with its expression-to-alias map; init checks the SQL through
     * assertArgumentHasText and stores the copy of the map made by MapUtil.immutableCopy.
     */
    class Select(select: String, expressionsToAliasMap: Map<String, String>) {
        val select: String

        val expressionsToAliasMap: Map<String, String>

        init {
            this.select = Assert.assertArgumentHasText(select, "select")
            this.expressionsToAliasMap = MapUtil.immutableCopy(expressionsToAliasMap)
        }


        override fun toString(): String {
            return "select=" + select + ", expressionsToAliasMap=" + expressionsToAliasMap
        }
    }
}

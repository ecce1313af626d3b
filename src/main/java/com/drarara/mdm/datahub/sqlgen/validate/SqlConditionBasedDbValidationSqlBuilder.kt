/*
 * Builds the SQL text that checks data validations whose invalid-record conditions can be written
 * as SQL; subclasses supply those conditions and the sub-select used for the existence check. The
 * two error builders pick the key columns for the data type, collect the row filters and pass them
 * to buildSelectErrors, which renders one select over the validated table under alias S.
 * buildInsertErrors wraps that select in an insert into the matching error table.
 * buildSelectHasErrorFromDual wraps the subclass sub-select in a "select 1" filtered by the
 * subclass conditions and passes on its bound expressions.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.commons.util.lang.StringUtils
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel

/**
 * Implements [DbValidationSqlBuilder] for validations with conditions that can be translated into SQL.
 */
abstract class SqlConditionBasedDbValidationSqlBuilder(
        val model: IModel,
        val physicalModel: IPhysicalModel,
        private val validateRecordsConditionToSqlRewriter: ValidateRecordsConditionToSqlRewriter
) : DbValidationSqlBuilder {

    companion object {
        /**
         * Alias of the validated table or sub-select in every generated query; the rewriter
         * receives it too, but buildSelectErrors and insertSelectExpressions also hard-code "S.",
         * so renaming it means changing those literals as well.
         */
        const val S = "S"
    }

    override fun buildSelectErrorsWithSubEntities(
            entityName: EntityName,
            validationId: ValidationId,
            sourceDataType: SourceDataType,
            recordsCondition: FilterCondition?): String {


        // Authoring rows are identified by the entity's primary key column, external rows by the
        // pair B_PUBID plus the source id column, the same keys pkColumns returns for the source
        // data types.
        val selectSqlExpressions = when (sourceDataType) {
            SourceDataType.AUTHORING_DATA -> listOf("${S}.${model.getEntity(entityName).pkAttribute.physicalName}")
            SourceDataType.EXTERNAL_DATA -> listOf("${S}.B_PUBID", "${S}.${ColumnNames.sourceIdColumnName(model.getEntity(entityName))}")
        }

        val validatedDataType = sourceDataType.toValidatedDataType()

        val invalidRecordsConditions = buildInvalidRecordsCondition(entityName, validationId, validatedDataType)
        val sqlRecordsConditions =
                if (recordsCondition != null) {
                    // The caller's record filter is translated against the validated data view
                    // under alias S and wrapped in parentheses, so an "or" inside it cannot bind
                    // with the surrounding "and" conditions.
                    val sqlRecordsCondition = validateRecordsConditionToSqlRewriter.buildSqlCondition(
                            entityName,
                            validatedDataType.validatedDataViewType,
                            S,
                            recordsCondition)
                    listOf("($sqlRecordsCondition)")
                } else listOf()


        // includeSubEntities is true here, so rows of the entity's sub-entities are listed too;
        // the record filter comes before the subclass's invalid-record conditions.
        return buildSelectErrors(entityName,
                validatedDataType,
                selectSqlExpressions,
                true,
                sqlRecordsConditions + invalidRecordsConditions)
    }

    override fun buildSelectHasErrorFromDual(
            entityName: EntityName, validationId: ValidationId,
            sourceDataType: SourceDataType): SelectFromDual {

        val validatedDataType = sourceDataType.toValidatedDataType()
        val condition = buildFromDualInvalidRecordsCondition(entityName, validationId, validatedDataType)
        val subSelect = buildSubSelectFromDual(entityName, validationId, validatedDataType)
        // The sub-select is aliased S so the subclass conditions can refer to its columns; the
        // bound expressions of the sub-select are returned unchanged for the caller to bind.
        return SelectFromDual(
                """
                |select 1
                |from (
                |   ${StringUtils.indentButFirst(subSelect.sql, "|    ")}
                |) $S
                |where
                |  ${condition.joinToString("\n|  and ") { StringUtils.indentButFirst(it, "|    ") }}
                """.trimMargin(), subSelect.boundExpressions
        )
    }

    override fun buildInsertErrors(
            entityName: EntityName,
            validationId: ValidationId,
            validatedDataType: ValidatedDataType,
            jobParams: ModelJobParams): String {

        val pkColumns = pkColumns(validatedDataType, entityName)
        val insertSelectExpressions =
                insertSelectExpressions(pkColumns, entityName, validationId, validatedDataType)
        // Only this path passes jobParams to the subclass; the other callers rely on its null
        // default.
        val invalidRecordsConditions = buildInvalidRecordsCondition(
                entityName,
                validationId,
                validatedDataType,
                jobParams)

        // includeSubEntities is false here, so only rows whose class name equals this entity
        // exactly are inserted.
        val selectErrors = buildSelectErrors(
                entityName,
                validatedDataType,
                insertSelectExpressions.selectSqlExpressions,
                false,
                invalidRecordsConditions)

        // Column list and select list come from the same pairs, so they match position by
        // position.
        return """
            |insert into ${physicalModel.getTable(entityName, validatedDataType.errorTableType).tableName} (
            |  ${insertSelectExpressions.insertColumns.joinToString(",\n${"|"}  ")}
            |)
            |${StringUtils.indentButFirst(selectErrors, "|")}
            """.trimMargin()

    }


    private fun buildSelectErrors(
            entityName: EntityName,
            validatedDataType: ValidatedDataType,
            selectSqlExpressions: List<String>,
            includeSubEntities: Boolean,
            additionalDataRecordsSqlConditions: List<String>): String {

        val conditions = ArrayList<String>()

        // Source data is limited to the current load and skips rows marked for deletion; golden
        // data is limited to the current batch; the caller must bind :V_LOADID or :V_BATCHID.
        if (validatedDataType.isSourceData) {
            conditions.add("S.B_LOADID = :V_LOADID")
            conditions.add("S.B_DELETEOPERATION is null")
        } else {
            conditions.add("S.B_BATCHID = :V_BATCHID")
        }


        conditions.add(classNameCondition(entityName, includeSubEntities, S))

        conditions.addAll(additionalDataRecordsSqlConditions)

        // Each condition after the first is prefixed with "and"; multi-line conditions get the
        // margin prefix on their later lines so trimMargin aligns them under their first line. The
        // list always holds at least two conditions, so the where clause is never empty.
        val selectErrors =
                """
                |select
                |  ${selectSqlExpressions.joinToString(",\n${"|"}  ")}
                |from ${physicalModel.getTable(entityName, validatedDataType.validatedDataTableType).tableName} $S
                |where
                |  ${conditions.joinToString("\n${"|"}  and ") { StringUtils.indentButFirst(it, "|    ") }}
            """.trimMargin()

        return selectErrors
    }

    abstract fun buildInvalidRecordsCondition(
            entityName: EntityName,
            validationId: ValidationId,
            validatedDataType: ValidatedDataType,
            jobParams: ModelJobParams? = null): List<String>

    abstract fun buildFromDualInvalidRecordsCondition(
            entityName: EntityName,
            validationId: ValidationId,
            validatedDataType: ValidatedDataType): List<String>


    abstract fun buildSubSelectFromDual(
            entityName: EntityName,
            validationId: ValidationId,
            validatedDataType: ValidatedDataType): SelectFromDual

    protected fun classNameCondition(
            entityName: EntityName,
            includeSubEntities: Boolean,
            tableAlias: String?): String {

        // A null alias yields the bare column name for queries without a table alias.
        val classNameColumn = if (tableAlias == null) "B_CLASSNAME" else "$tableAlias.B_CLASSNAME"
        if (includeSubEntities) {
            // For sub-entities named A and B this gives "S.B_CLASSNAME in ('A','B')".
            return "$classNameColumn in (${model.getEntity(entityName).allSubEntities.joinToString(",") { "'${it.name}'" }})"
        } else {
            return "$classNameColumn = '${entityName.nameString()}'"
        }
    }

    protected fun pkColumns(validatedDataType: ValidatedDataType, entityName: EntityName): List<String> {
        val entity = model.getEntity(entityName)
        return when (validatedDataType) {
            // Golden and source authoring data both use the single primary key column.
            ValidatedDataType.SOURCE_AUTHORING_DATA, ValidatedDataType.GOLDEN_DATA -> listOf(entity.pkAttribute.physicalName)
            ValidatedDataType.SOURCE_EXTERNAL_DATA -> listOf("B_PUBID", ColumnNames.sourceIdColumnName(entity))
        }
    }

    private fun insertSelectExpressions(pkColumns: List<String>,
                                        entityName: EntityName,
                                        validationId: ValidationId,
                                        validatedDataType: ValidatedDataType
    ): ErrorsInsertSelectSqlExpressions {
        val dataValidation = model.getValidation(entityName, validationId)

        // B_LOADID and B_BATCHID are inserted only when the error table has that column, each
        // taking its bind variable; the constraint name, constraint type and class name are quoted
        // as literals in the target dialect.
        val errorTable = physicalModel.getTable(entityName, validatedDataType.errorTableType)

        // Pairs of (inserted error table column, selected SQL expression)
        val insertSelectPairs = pkColumns.map { it to "S.$it" } +
                (if (errorTable.containsColumn("B_LOADID")) listOf("B_LOADID" to ":V_LOADID") else emptyList()) +
                (if (errorTable.containsColumn("B_BATCHID")) listOf("B_BATCHID" to ":V_BATCHID") else emptyList()) +
                listOf(
                        "B_CONSTRAINTNAME" to model.toSqlStringLiteral(dataValidation.constraintName),
                        "B_CONSTRAINTTYPE" to model.toSqlStringLiteral(dataValidation.constraintType),
                        "B_CLASSNAME" to model.toSqlStringLiteral(entityName.nameString())
                )

        // Splits the pairs into two parallel lists so both SQL clauses keep the same order.
        return ErrorsInsertSelectSqlExpressions(
                insertColumns = insertSelectPairs.map { it.first },

                selectSqlExpressions = insertSelectPairs.map { it.second })

    }
}

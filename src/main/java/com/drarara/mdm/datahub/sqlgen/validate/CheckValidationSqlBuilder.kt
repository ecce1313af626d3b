/*
 * Builds SQL text that finds or records rows failing a check validation, where a row counts as
 * invalid when the negated check condition holds. Each public method turns the validation's
 * condition into "not (...)". It passes that, together with batch, not-deleted and class-name
 * filters, to DataAccessSelectQueryBuilder against a view taken from the data access model.
 * buildInsertErrors wraps such a select in an insert into the entity's error table, pairing ID and
 * B_ columns with SemQL expressions in matching order. buildSelectHasErrorFromDual instead queries
 * the landing view with a select of 1 from dual and returns its bound expressions.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.commons.util.lang.StringUtils
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.sqlgen.SqlGenSemqlUtils
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewStaticSqlMapping
import com.drarara.mdm.runtime.model.logical.ICheckValidation
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder.SelectExpressionList

/**
 * Holds no mutable state of its own, so every call reads the logical, physical and data access
 * models afresh.
 */
class CheckValidationSqlBuilder(
    val model: IModel,
    val physicalModel: IPhysicalModel,
    val dataAccessModel: IDataAccessModel,
    val dataAccessSelectQueryBuilder: DataAccessSelectQueryBuilder) : DbValidationSqlBuilder {

    override fun buildSelectErrorsWithSubEntities(
        entityName: EntityName,
        validationId: ValidationId,
        sourceDataType: SourceDataType,
        recordsCondition: FilterCondition?): String {
        val validatedDataType = sourceDataType.toValidatedDataType()
        // With a null recordsCondition only the negated check is used; otherwise both conditions
        // are later ANDed by combineSemQLConditions, narrowing the errors to the given records.
        val invalidRecordsConditions =
            if (recordsCondition == null) { listOf(buildInvalidRecordsSemQLCondition(entityName, validationId))}
            else {
                listOf(buildInvalidRecordsSemQLCondition(entityName, validationId),
                recordsCondition.condition)
            }

        val view = dataAccessModel.getView(entityName, validatedDataType.validatedDataViewType)
        // Only ID attributes are selected, by name, so each result row identifies an invalid
        // record rather than carrying its data.
        val semqlSelectExpressions = view.getIdViewAttributes().asSequence().map(IViewAttribute<*>::getName).toList()

        return buildSelectErrors(
            entityName = entityName,
            validatedDataType = validatedDataType,
            semqlSelectExpressions = semqlSelectExpressions,
            invalidRecordsSemqlConditions = invalidRecordsConditions,
            includeSubEntities = true)
    }

    override fun buildSelectHasErrorFromDual(
        entityName: EntityName,
        validationId: ValidationId,
        sourceDataType: SourceDataType): SelectFromDual {
        val invalidRecordsSemQLCondition = buildInvalidRecordsSemQLCondition(entityName, validationId)
        // Uses the landing view for the source data type, while the other builders here use the
        // validated data view.
        val view = dataAccessModel.getView(entityName, sourceDataType.getLandingViewType())

        // The constant 1 is the only select expression, and a fresh BindingNameProvider names the
        // bind values collected for this single query.
        val selectFromDual = dataAccessSelectQueryBuilder
            .buildSqlSelectFromDual(
                view,
                SelectExpressionList.fromUnaliasedExpressions("1"),
                BindingNameProvider.create(),
                invalidRecordsSemQLCondition)

        // The SQL is returned with its bound expressions so the caller can supply the bind values
        // that go with it.
        return SelectFromDual(selectFromDual.sql(), selectFromDual.boundExpressions())
    }

    override fun buildInsertErrors(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType,
        jobParams: ModelJobParams): String {
        // Both lists come from one list of pairs, so position i of the columns matches position i
        // of the expressions; reordering either one misaligns the insert.
        val (insertColumns, semqlSelectExpressions) = insertSelectExpressions(entityName, validationId, validatedDataType)
        val invalidRecordsConditions = listOf(buildInvalidRecordsSemQLCondition(entityName, validationId))

        // includeSubEntities is false here, unlike in buildSelectErrorsWithSubEntities, which fits
        // B_CLASSNAME always being written as this entity's name.
        val selectErrors = buildSelectErrors(
            entityName = entityName,
            validatedDataType = validatedDataType,
            semqlSelectExpressions = semqlSelectExpressions,
            invalidRecordsSemqlConditions = invalidRecordsConditions,
            includeSubEntities = false)


        // trimMargin strips everything up to "|" on each line, so the join separator and
        // indentButFirst put "|" before continuation lines to keep their indentation after
        // trimming.
        return """
            |insert into ${physicalModel.getTable(entityName, validatedDataType.errorTableType).tableName} (
            |  ${insertColumns.joinToString(",\n|  ")}
            |)
            |${StringUtils.indentButFirst(selectErrors, "|")}
            """.trimMargin()
    }

    private fun buildSelectErrors(entityName: EntityName,
                                  validatedDataType: ValidatedDataType,
                                  semqlSelectExpressions: List<String>,
                                  invalidRecordsSemqlConditions: List<String>,
                                  includeSubEntities: Boolean): String {
        val view = dataAccessModel.getView(entityName, validatedDataType.validatedDataViewType)

        // The conditions are ANDed in this order: batch limit, not-deleted, class name, then the
        // invalid-record conditions.
        val conditions = limitToBatchCondition(entityName, validatedDataType) +
                notDeletedConditions(entityName, validatedDataType)

        val entity = model.getEntity(entityName)

        return dataAccessSelectQueryBuilder
            .buildSqlSelectFromView(
                view,
                SelectExpressionList.builder()
                    .unaliasedExpressions(semqlSelectExpressions)
                    .build(),
                combineSemQLConditions(
                    conditions +
                            listOf(
                                SqlGenSemqlUtils.classNameCondition(entity, includeSubEntities)) +
                                invalidRecordsSemqlConditions))
    }

    /**
     * Only golden data is limited to the current batch, through the :V_BATCHID bind variable;
     * every other type gets no condition.
     */
    private fun limitToBatchCondition(entityName: EntityName, validatedDataType: ValidatedDataType): List<String> =
        if(validatedDataType == ValidatedDataType.GOLDEN_DATA) listOf("BatchID = :V_BATCHID")
        else emptyList()


    private fun combineSemQLConditions(invalidRecordsSemqlConditions: List<String>): String =
        when {
            // An empty list would give FilterCondition.TRUE and select every row;
            // buildSelectErrors always passes at least the class-name condition.
            invalidRecordsSemqlConditions.isEmpty() -> FilterCondition.TRUE.condition
            else -> FilterCondition.and(invalidRecordsSemqlConditions.map { FilterCondition.from(it) }).condition
        }

    /**
     * Deleted records are excluded only for source data of entities with delete enabled.
     */
    private fun notDeletedConditions(entityName: EntityName, validatedDataType: ValidatedDataType) =
        if (validatedDataType.isSourceData && model.getEntity(entityName).isEnableDelete)
            listOf(SqlGenSemqlUtils.NOT_DELETED_CONDITION)
        else emptyList()


    /**
     * The check condition is wrapped in parentheses before negation so its own operators keep
     * their grouping; the cast throws ClassCastException if the id refers to a validation of
     * another kind.
     */
    private fun buildInvalidRecordsSemQLCondition(entityName: EntityName, validationId: ValidationId) =
        "not (${(getValidation(model, entityName, validationId) as ICheckValidation)
            .checkConstraint.condition})"

    private fun insertSelectExpressions(entityName: EntityName,
                                        validationId: ValidationId,
                                        validatedDataType: ValidatedDataType): Pair<List<String>, List<String>> {
        val view = dataAccessModel.getView(entityName, validatedDataType.validatedDataViewType)
        val idAttributes = view.getIdViewAttributes()
        val errorTable = physicalModel.getTable(entityName, validatedDataType.errorTableType)
        val dataValidation = getValidation(model, entityName, validationId)

        // For example, one ID attribute plus an error table that has B_LOADID but no B_BATCHID
        // gives five pairs: the ID column, B_LOADID, B_CONSTRAINTNAME, B_CONSTRAINTTYPE and
        // B_CLASSNAME.
        val insertSelectPairs = idAttributes
            .asSequence()
            .map { it.columnName() to it.name }
            .toList() +
            (if(errorTable.containsColumn("B_LOADID")) listOf("B_LOADID" to ":V_LOADID") else emptyList()) +
            (if(errorTable.containsColumn("B_BATCHID")) listOf("B_BATCHID" to ":V_BATCHID") else emptyList()) +
            listOf("B_CONSTRAINTNAME" to SqlGenSemqlUtils.semqlStringLiteral(dataValidation.constraintName),
                "B_CONSTRAINTTYPE" to SqlGenSemqlUtils.semqlStringLiteral(dataValidation.constraintType),
                "B_CLASSNAME" to SqlGenSemqlUtils.semqlStringLiteral(entityName.nameString()))
        return Pair(
            insertSelectPairs.map { (column, _) -> column },
            insertSelectPairs.map { (_, sqlExpression) -> sqlExpression })
    }

    /**
     * Maps a view attribute to its physical column through the view's static SQL mapping; the cast
     * throws for views with any other mapping type.
     */
    private fun IViewAttribute<out IAttribute>.columnName() : String {
        val sqlMapping = view.sqlMapping as ViewStaticSqlMapping
        return sqlMapping.getTableColumn(getName())
    }
}

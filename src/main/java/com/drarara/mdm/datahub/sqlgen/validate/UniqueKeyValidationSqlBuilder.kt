/*
 * Builds SQL conditions that flag a record whose unique-key values are also held by another record
 * of the same entity. The unique-key validation is read from the logical model and flattened into
 * column descriptors. Those descriptors are rendered into predicates over the validated row, which
 * the surrounding query must alias as S. Source records are checked against other live rows of the
 * same load and against golden data; golden records are checked only against golden data. A system
 * property and the target database choose between a correlated EXISTS form and a tuple IN form,
 * and the source forms expect a :V_LOADID parameter to be bound by the caller.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.google.common.base.Preconditions
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.common.LogicalDataType
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.IPKAttribute
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder

/**
 * Passes the logical model, physical model and condition rewriter to the parent, and keeps the
 * data-access model and select builder for the from-dual path, which builds its own one-row select
 * instead of reading a physical table.
 */
class UniqueKeyValidationSqlBuilder(
    model: IModel,
    physicalModel: IPhysicalModel,
    private val dataAccessModel: IDataAccessModel,

    validateRecordsConditionToSqlRewriter: ValidateRecordsConditionToSqlRewriter,
    private val dataAccessSelectQueryBuilder : DataAccessSelectQueryBuilder
) : SqlConditionBasedDbValidationSqlBuilder(
    model, physicalModel,
    validateRecordsConditionToSqlRewriter
) {

    /**
     * One physical column of the unique key: the SemQL expression is used only when selecting from
     * dual, and the column name serves both as the physical column and as the alias of that
     * select.
     */
    private data class UniqueKeyAttribute(
        val semQLExpression: String,
        val columnName: String,
        val dataType: DataTypeInfo,
        val dbType: DBType
    ) {
        /**
         * Booleans get null replaced by 0 (a bare number on Snowflake, the string '0' elsewhere),
         * so two rows that are both null in that column compare equal with = rather than unknown.
         * For example, a BOOLEAN column ACTIVE under alias G becomes "case when G.ACTIVE is null
         * then '0' else G.ACTIVE end". Every other type is returned as alias.column, so a null in
         * such a column never matches anything.
         */
        fun sqlForUnique(tableAlias: String): String {
            val aliasedColumn = "$tableAlias.$columnName"
            return if (dataType.logicalType == LogicalDataType.BOOLEAN) {
                if (dbType == DBType.SNOWFLAKE) {
                    "case when $aliasedColumn is null then 0 else $aliasedColumn end"
                } else {
                    "case when $aliasedColumn is null then '0' else $aliasedColumn end"
                }

            } else {
                aliasedColumn
            }
        }
    }

    /**
     * Source data is checked against its own load and against golden data; any other validated
     * type is treated as golden data and checked against the golden table only. Either way the
     * result is a one-element list.
     */
    override fun buildInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType,
        jobParams: ModelJobParams?
    ): List<String> {
        return if (validatedDataType.isSourceData) {
            buildInvalidSourceRecordsCondition(
                entityName,
                validationId,
                validatedDataType.toSourceDataType()
            )
        } else {
            buildInvalidGoldenRecordsCondition(
                entityName,
                validationId
            )
        }

    }

    /**
     * Checks a one-row S, built by buildSubSelectFromDual, against golden records only, with no
     * load table involved. The "is null or" guard matters: a row without a primary key would make
     * "!=" unknown and never match, so rows with a null key are compared against every golden row
     * of the class.
     */
    override fun buildFromDualInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): List<String> {

        val pkAttributePhysicalName = model.getEntity(entityName).pkAttribute.physicalName
        val uniqueKeyAttributes = buildUniqueKeyAttributes(entityName, validationId)

        return listOf(
                    """
                    |(
                    |  exists (
                    |    select 1 
                    |    from ${physicalModel.getTable(entityName, TableType.GD).tableName} G
                    |    where
                    |      ${declaringEntityClassNameCondition(entityName, validationId, "G")}
                    |      and (S.$pkAttributePhysicalName is null or S.$pkAttributePhysicalName != G.$pkAttributePhysicalName)
                    |      and ${uniqueKeyAttributes.joinToString(" and ") { "${it.sqlForUnique("S")} = ${it.sqlForUnique("G")}" }} 
                    |  )
                    |)
                    """.trimMargin()
                )
    }

    /**
     * Builds the one-row S that buildFromDualInvalidRecordsCondition refers to, from the landing
     * view of the source data type. The binding names come from a fresh provider, and the SQL text
     * is returned together with its bound expressions.
     */
    override fun buildSubSelectFromDual(entityName: EntityName, validationId: ValidationId, validatedDataType: ValidatedDataType) : SelectFromDual {
        val view = dataAccessModel.getView(
            entityName,
            validatedDataType.toSourceDataType().landingViewType
        )

        val boundSelectFromDual = dataAccessSelectQueryBuilder.buildSqlSelectFromDual(
            view,
            buildInvalidRecordsSelectExpressions(entityName, validationId),
            BindingNameProvider.create(),
            null
        )

        return SelectFromDual(boundSelectFromDual.sql(), boundSelectFromDual.boundExpressions())
    }

    /**
     * The aliases must equal the physical column names, because the from-dual condition reads
     * S.<column> and S.<pk physical name>. Key columns come first in key order, and the primary
     * key is appended last.
     */
    private fun buildInvalidRecordsSelectExpressions(entityName: EntityName, validationId: ValidationId)
            : DataAccessSelectQueryBuilder.SelectExpressionList {

        val uniqueKeyAttributes = buildUniqueKeyAttributes(entityName, validationId)
        val pkAttribute = model.getEntity(entityName).pkAttribute

        return DataAccessSelectQueryBuilder.SelectExpressionList.from(uniqueKeyAttributes.map {
            DataAccessSelectQueryBuilder.SelectExpression.create(
                it.semQLExpression,
                it.columnName
            )
        } +
                DataAccessSelectQueryBuilder.SelectExpression.create(pkAttribute.name, pkAttribute.physicalName))
    }

    /**
     * The EXISTS form matches another golden row of the declaring class with a different primary
     * key and equal key values. The IN form keeps only key tuples that occur more than once among
     * golden rows. It does not exclude S itself, so S counts as one of the two rows, which assumes
     * S is a golden row of that class.
     */
    private fun buildInvalidGoldenRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId
    ): List<String> {

        val uniqueKeyAttributes = buildUniqueKeyAttributes(entityName, validationId)
        val pkAttributePhysicalName = model.getEntity(entityName).pkAttribute.physicalName

        return listOf(
                if (useExistForUniqueKeyValidation() || model.targetDatabaseType == DBType.SQLSERVER) {
                """
                |exists (
                |    select 1 
                |    from ${physicalModel.getTable(entityName, TableType.GD).tableName} G
                |    where
                |      ${declaringEntityClassNameCondition(entityName, validationId, "G")}
                |      and S.$pkAttributePhysicalName != G.$pkAttributePhysicalName
                |      and ${uniqueKeyAttributes.joinToString(" and ") { "${it.sqlForUnique("S")} = ${it.sqlForUnique("G")}" }}
                |)
                """.trimMargin()
            } else {
                """
                |(${uniqueKeyAttributes.joinToString(", ") { it.sqlForUnique("S") }}) 
                |in (
                |  select
                |    ${uniqueKeyAttributes.joinToString(", ") { "${it.sqlForUnique("G")} AS ${it.columnName}" }}
                |  from ${physicalModel.getTable(entityName, TableType.GD).tableName} G
                |  where
                |    ${declaringEntityClassNameCondition(entityName, validationId, "G")}
                |  group by ${uniqueKeyAttributes.map { it.sqlForUnique("G") }.joinToString(", ")}
                |  having count(*) > 1
                |)          
                """.trimMargin()
            })
    }

    /**
     * The default is true. The IN form is therefore used only when this property is explicitly
     * false and the target is not SQL Server.
     */
    private fun useExistForUniqueKeyValidation(): Boolean {
        val defaultValue = true
        return SystemProperties.booleanProp(
            "mdm.sqlgen.validate.useExistForUniqueKeyValidation",
            defaultValue
        )
    }

    /**
     * The source table type is derived from the source data type, so each load is compared against
     * rows in its own table.
     */
    private fun buildInvalidSourceRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        sourceDataType: SourceDataType
    ): List<String> {

        // Throws IllegalArgumentException for external data on a fuzzy-matched entity before any
        // SQL is built.
        Preconditions.checkArgument(
            sourceDataType != SourceDataType.EXTERNAL_DATA || !model.getEntity(entityName).isFuzzyMatched,
            "Unique Key Validation not supported for Fuzzy Matched on External Data"
        )

        val uniqueKeyAttributes = buildUniqueKeyAttributes(entityName, validationId)
        val pkAttributePhysicalName = model.getEntity(entityName).pkAttribute.physicalName
        val sourceDataTableType = toValidatedDataType(sourceDataType).validatedDataTableType

        // The first EXISTS finds another row of the same load (B_LOADID = :V_LOADID) that is not a
        // delete, with a different primary key and equal key values. The second finds a golden row
        // with equal key values, but skips any golden record whose primary key is reloaded in this
        // load. That reloaded record's incoming values are already checked by the first EXISTS, so
        // its stale golden values cannot cause a false duplicate.
        return listOf(
            if (
                useExistForUniqueKeyValidation()
                || model.targetDatabaseType == DBType.SQLSERVER) {

                """
                |(
                |  exists (
                |    select 1 
                |    from ${physicalModel.getTable(entityName, sourceDataTableType).tableName} S2
                |    where
                |      S2.B_LOADID = :V_LOADID
                |      and S2.B_DELETEOPERATION is null
                |      and ${declaringEntityClassNameCondition(entityName, validationId, "S2")}
                |      and S.$pkAttributePhysicalName != S2.$pkAttributePhysicalName
                |      and ${uniqueKeyAttributes.joinToString(" and ") { "${it.sqlForUnique("S")} = ${it.sqlForUnique("S2")}" }} 
                |  )
                |  or exists (
                |    select 1 
                |    from ${physicalModel.getTable(entityName, TableType.GD).tableName} G
                |    where
                |      ${declaringEntityClassNameCondition(entityName, validationId, "G")}
                |      and S.$pkAttributePhysicalName != G.$pkAttributePhysicalName
                |      and ${uniqueKeyAttributes.joinToString(" and ") { "${it.sqlForUnique("S")} = ${it.sqlForUnique("G")}" }} 
                |      and not exists (
                |        select 1
                |        from ${physicalModel.getTable(entityName, sourceDataTableType).tableName} S3
                |        where
                |          S3.B_LOADID = :V_LOADID
                |          and G.$pkAttributePhysicalName = S3.$pkAttributePhysicalName
                |          and ${declaringEntityClassNameCondition(entityName, validationId, "S3")}
                |      )
                |  )
                |)
                """.trimMargin()

            } else {
                """
                |(${uniqueKeyAttributes.joinToString(", ") { it.sqlForUnique("S") }}) 
                |in (
                |  select 
                |    ${uniqueKeyAttributes.joinToString(", ") { "U.${it.columnName}" }}
                |  from
                |    (  
                |      select 
                |        S2.$pkAttributePhysicalName AS $pkAttributePhysicalName,
                |        ${uniqueKeyAttributes.joinToString(", ") { "${it.sqlForUnique("S2")} AS ${it.columnName}" }}
                |      from ${physicalModel.getTable(
                    entityName,
                    sourceDataTableType
                ).tableName} S2
                |      where
                |        S2.B_LOADID = :V_LOADID
                |        and S2.B_DELETEOPERATION is null
                |        and (S.$pkAttributePhysicalName is null or S.$pkAttributePhysicalName != S2.$pkAttributePhysicalName)
                |        and ${declaringEntityClassNameCondition(entityName, validationId, "S2")}
                |      union all
                |      select
                |        G.$pkAttributePhysicalName AS $pkAttributePhysicalName,
                |        ${uniqueKeyAttributes.joinToString(", ") { "${it.sqlForUnique("G")} AS ${it.columnName}" }}
                |      from ${physicalModel.getTable(entityName, TableType.GD).tableName} G
                |      where
                |        ${declaringEntityClassNameCondition(entityName, validationId, "G")}
                |        and (S.$pkAttributePhysicalName != G.$pkAttributePhysicalName)
                |        and not exists (
                |          select 1
                |          from ${physicalModel.getTable(
                    entityName,
                    sourceDataTableType
                ).tableName} S3
                |          where
                |            S3.B_LOADID = :V_LOADID
                |            and G.$pkAttributePhysicalName = S3.$pkAttributePhysicalName
                |            and ${declaringEntityClassNameCondition(entityName, validationId, "S3")}
                |        )
                |	 ) U
                |  group by ${uniqueKeyAttributes.joinToString(", ") { "U.${it.columnName}" }}
                |)          
                """.trimMargin()
            }
        )
    }

    /**
     * Restricts the rows under the given alias to the class of the entity that declares the unique
     * key, which may differ from entityName. The flag true is passed unchanged to
     * classNameCondition.
     */
    private fun declaringEntityClassNameCondition(
        entityName: EntityName,
        validationId: ValidationId,
        tableAlias: String
    ): String {
        // The cast throws ClassCastException if the validation id names a validation of another
        // kind.
        val uniqueKey = (getValidation(model, entityName, validationId) as IUniqueKeyValidation).uniqueKey

        return classNameCondition(uniqueKey.declaringEntity.entityName, true, tableAlias)
    }

    /**
     * Flattens the key's attributes in order, and that order fixes the tuple positions in every
     * generated condition. Atomic and primary-key attributes give one column each. A complex
     * attribute gives one column per component. A foreign attribute gives its reference column,
     * typed by the referenced primary key so that boolean handling follows that key's type. Any
     * other attribute kind throws IllegalArgumentException without a message.
     */
    private fun buildUniqueKeyAttributes(
        entityName: EntityName,
        validationId: ValidationId
    ): List<UniqueKeyAttribute> {

        return (getValidation(model, entityName, validationId) as IUniqueKeyValidation).uniqueKey.attributes.flatMap { attr ->
            when (attr) {
                is IAtomicAttribute ->
                    listOf(
                        UniqueKeyAttribute(
                            attr.name,
                            attr.physicalName,
                            attr.dataTypeInfo,
                            model.targetDatabaseType
                        )
                    )
                is IComplexAttribute -> {
                    // For example, a complex attribute named Address with physical prefix ADDR_
                    // and a component City with physical name CITY yields the expression
                    // "Address.City" and the column ADDR_CITY.
                    attr.complexAtomicAttributes.map {
                        UniqueKeyAttribute(
                            "${attr.name}.${it.name}",
                            "${attr.physicalPrefix}${it.physicalName}",
                            it.dataTypeInfo,
                            model.targetDatabaseType
                        )
                    }
                }
                is IForeignAttribute ->
                    listOf(
                        UniqueKeyAttribute(
                            AttributeNames.referencedGoldenIdName(attr),
                            ColumnNames.fColumnName(attr),
                            attr.referencedPKAttribute.dataTypeInfo,
                            model.targetDatabaseType
                        )
                    )
                is IPKAttribute ->
                    listOf(
                        UniqueKeyAttribute(
                            attr.name,
                            attr.physicalName,
                            attr.dataTypeInfo,
                            model.targetDatabaseType
                        )
                    )
                else ->
                    throw IllegalArgumentException()
            }
        }
    }
}

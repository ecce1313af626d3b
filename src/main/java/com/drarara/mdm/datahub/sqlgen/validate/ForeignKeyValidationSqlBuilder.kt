/*
 * Builds SQL condition fragments that find records whose foreign-key attribute points at no
 * existing referenced record, for the foreign-key validation found by entity name and validation
 * id. buildInvalidRecordsCondition sends source data and golden data to separate builders. Source
 * checks also search the referenced entity's staging tables for rows of the load bound as
 * :V_LOADID, while golden checks use only the golden table. A FromDual variant checks only the MD
 * and GD tables, and buildSubSelectFromDual selects the reference columns from a landing view.
 * Every fragment names the checked row through the alias S, and its shape depends on the
 * referenced entity's match type.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.EntityType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder

/**
 * Receives model, physicalModel and the condition rewriter only to pass them to the base class.
 * The data access model and select query builder are kept for the FromDual subselect.
 */
class ForeignKeyValidationSqlBuilder(
    model: IModel,
    physicalModel: IPhysicalModel,
    private val dataAccessModel: IDataAccessModel,
    validateRecordsConditionToSqlRewriter: ValidateRecordsConditionToSqlRewriter,
    private val dataAccessSelectQueryBuilder: DataAccessSelectQueryBuilder
) : SqlConditionBasedDbValidationSqlBuilder(
    model,
    physicalModel,
    validateRecordsConditionToSqlRewriter
) {

    /**
     * Returns separate condition strings that together pick out rows whose reference cannot be
     * resolved. jobParams only matters for source data.
     */
    override fun buildInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType,
        jobParams: ModelJobParams?
    ): List<String> {
        // Source data may point at records staged in the same load, so it needs the wider staging
        // lookup. Golden data is checked against golden records alone.
        return if (validatedDataType.isSourceData) {
            buildInvalidSourceRecordsCondition(entityName, validationId, jobParams)
        } else {
            buildInvalidGoldenRecordsCondition(entityName, validationId)
        }
    }

    /**
     * Like the source check but without staging tables or a load id. The referenced rows must
     * already exist in MD (publisher and source id pair) or GD (golden id).
     */
    override fun buildFromDualInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): List<String> {
        // The cast throws ClassCastException if the id names a validation that is not a
        // foreign-key validation.
        val validation = model.getValidation(entityName, validationId) as IForeignKeyValidation
        val attribute = validation.attribute
        val referencedEntity = attribute.reference.toEntity
        val referencedTableMapping = physicalModel.getEntityTableMapping(referencedEntity)
        // Passing null as the third argument leaves the class name condition unqualified, so it
        // applies to the unaliased table in each subquery.
        val referencedClassNameCondition = classNameCondition(referencedEntity.entityName, true, null)
        // The !! throws on an entity with no type. Because this when is an expression with no
        // else, its branches cover every EntityType value.
        return when (referencedEntity.entityType!!) {
            // One string with two alternatives joined by OR. It matches when a non-null publisher
            // and source id pair has no MD row, or when a non-null golden id has no GD row.
            EntityType.FUZZY_MATCHED -> listOf(
                """
                 |(
                 |  (
                 |    not exists(
                 |      select 1
                 |      from ${referencedTableMapping.getTable("MD").tableName}
                 |      where ${referencedClassNameCondition}
                 |      and B_PUBID = S.FP_${attribute.toRolePhysicalName}
                 |      and B_SOURCEID = S.FS_${attribute.toRolePhysicalName}
                 |    )
                 |    and S.FP_${attribute.toRolePhysicalName} is not null
                 |    and S.FS_${attribute.toRolePhysicalName} is not null
                 |  )
                 |  or
                 |  (
                 |    not exists(
                 |      select 1
                 |      from ${referencedTableMapping.getTable("GD").tableName}
                 |      where ${referencedClassNameCondition}
                 |      and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                 |    )
                 |    and S.F_${attribute.toRolePhysicalName} is not null
                 |  )
                 |)
                 """.trimMargin()
            )
            // ID-matched and basic entities have only a golden id. The existence test and the
            // non-null test are returned as two separate entries.
            EntityType.ID_MATCHED, EntityType.BASIC -> listOf(
                """
                |not exists(
                |  select 1
                |  from ${referencedTableMapping.getTable("GD").tableName}
                |  where ${referencedClassNameCondition}
                |  and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |)
                """.trimMargin(),
                """
                |S.F_${attribute.toRolePhysicalName} is not null
                """.trimMargin()
            )
        }
    }

    /**
     * Selects the foreign-key columns of the validated entity from a landing view, with its own
     * fresh binding name provider. It returns the SQL text together with its bound expressions.
     */
    override fun buildSubSelectFromDual(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): SelectFromDual {
        // The view always comes from the source data type's landing view, even when
        // validatedDataType describes golden data.
        val fromView = dataAccessModel.getView(entityName, validatedDataType.toSourceDataType().landingViewType)
        val expressions = buildInvalidRecordsSelectExpressions(entityName, validationId)
        return dataAccessSelectQueryBuilder.buildSqlSelectFromDual(fromView, expressions, BindingNameProvider.create(), null)
            .let { SelectFromDual(it.sql(), it.boundExpressions()) }
    }

    /**
     * Fuzzy-matched targets need three reference values: publisher id, source id and golden id.
     * Other targets need only the golden id, so the list has three or one entries.
     */
    private fun buildInvalidRecordsSelectExpressions(
        entityName: EntityName,
        validationId: ValidationId
    ): DataAccessSelectQueryBuilder.SelectExpressionList {
        val validation = model.getValidation(entityName, validationId) as IForeignKeyValidation
        val attribute = validation.attribute

        // Branches on attribute.reference.toEntity, the same entity the FromDual condition
        // inspects, so the selected columns follow the same match type.
        return if (attribute.reference.toEntity.isFuzzyMatched) {
            DataAccessSelectQueryBuilder.SelectExpressionList.from(
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    AttributeNames.referencedPublisherdIdName(attribute),
                    ColumnNames.fpColumnName(attribute),
                ),
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    AttributeNames.referencedSourceIdName(attribute),
                    ColumnNames.fsColumnName(attribute),
                ),
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    AttributeNames.referencedGoldenIdName(attribute),
                    ColumnNames.fColumnName(attribute),
                )
            )!!
        } else {
            // The !! throws NullPointerException if SelectExpressionList.from yields null.
            DataAccessSelectQueryBuilder.SelectExpressionList.from(
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    AttributeNames.referencedGoldenIdName(attribute),
                    ColumnNames.fColumnName(attribute),
                )
            )!!
        }
    }

    /**
     * Golden records carry resolved references, so only the golden id is tested. The referenced GD
     * table is aliased PK so its columns are not confused with S.
     */
    private fun buildInvalidGoldenRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId
    ): List<String> {
        val validation = model.getValidation(entityName, validationId) as IForeignKeyValidation
        val fAttr = validation.attribute

        // Entries are collected in order: for non-fuzzy entities, the non-null test comes before
        // the existence subquery.
        val invalidConditions = mutableListOf<String>()

        val referencedEntity = fAttr.toEntity
        val referencedTableMapping = physicalModel.getEntityTableMapping(referencedEntity)
        // For fuzzy-matched targets no table lookup is made. The row is invalid when a source or
        // publisher reference was given but no golden id was resolved.
        if (referencedEntity.isFuzzyMatched) {
            // The parentheses keep the OR together when this entry is combined with the others.
            invalidConditions.add("(S.${ColumnNames.fsColumnName(fAttr)} is not null or S.${ColumnNames.fpColumnName(fAttr)} is not null)")
            invalidConditions.add("S.${ColumnNames.fColumnName(fAttr)} is null")
        } else {
            // A null golden id is not a broken reference, so only rows that carry one are checked.
            invalidConditions.add("S.${ColumnNames.fColumnName(fAttr)} is not null")
            // Uses the TableType enum here, while the other builders pass table type strings such
            // as "GD".
            val gdTableName = referencedTableMapping.getTable(TableType.GD).tableName
            val referencedEntityName = referencedEntity.entityName
            invalidConditions.add("""
                    |not exists (
                    |  select 1
                    |  from
                    |    ${gdTableName} PK
                    |  where
                    |    ${classNameCondition(referencedEntityName, true, "PK")}
                    |    and PK.${fAttr.referencedPKAttribute.physicalName} = S.${ColumnNames.fColumnName(fAttr)}
                    |)
                """.trimMargin()
            )
        }
        // Returns two entries in either branch.
        return invalidConditions
    }

    /**
     * Validates source records against the referenced entity's golden data plus records staged in
     * the current load. It also excludes staged rows marked for deletion and, when configured,
     * staged rows in error.
     */
    private fun buildInvalidSourceRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        jobParams: ModelJobParams?
    ): List<String> {
        // Staged rows with errors are excluded only when jobParams is non-null and the system
        // property is false, which is its default. With jobParams null the result is false; with
        // jobParams set and the property unset it is true; with the property set to true it is
        // false.
        val excludeRecordsWithErrors = jobParams?.let { !SystemProperties.booleanProp("mdm.sourceFkValidation.allowRefToNewRecordsWithErrors", false)} ?: false

        val validation = model.getValidation(entityName, validationId) as IForeignKeyValidation
        val attribute = validation.attribute

        val referencedEntity = attribute.reference.toEntity
        val referencedTableMapping = physicalModel.getEntityTableMapping(referencedEntity)
        val referencedClassNameCondition = classNameCondition(referencedEntity.entityName, true, null)
        // When exclusion is off, this becomes an empty string, leaving only a blank line inside
        // the SD and SA subqueries.
        val excludeRecordsWithErrorsCondition = if (excludeRecordsWithErrors) "and (B_ERROR_STATUS is null or B_ERROR_STATUS <> 'ERROR')" else ""

        // The !! throws on an untyped referenced entity. Each branch lists only the staging tables
        // used for that match type.
        return when (referencedEntity.entityType!!) {
            // A publisher and source id pair is resolved against MD or against non-deleted SD rows
            // of this load. A golden id is resolved against GD or against non-deleted SA rows of
            // this load. A row is invalid if either non-null reference fails.
            EntityType.FUZZY_MATCHED -> listOf(
                """
                 |(
                 |  (
                 |    not exists(
                 |      select 1
                 |      from
                 |        ${referencedTableMapping.getTable("MD").tableName}
                 |      where
                 |        ${referencedClassNameCondition}
                 |        and B_PUBID = S.FP_${attribute.toRolePhysicalName}
                 |        and B_SOURCEID = S.FS_${attribute.toRolePhysicalName}
                 |      union all
                 |      select 1
                 |      from
                 |        ${referencedTableMapping.getTable("SD").tableName}
                 |      where
                 |        B_LOADID = :V_LOADID
                 |        and B_PUBID = S.FP_${attribute.toRolePhysicalName}
                 |        and B_SOURCEID = S.FS_${attribute.toRolePhysicalName}
                 |        and ${referencedClassNameCondition}
                 |        and B_DELETEOPERATION is null
                 |        ${excludeRecordsWithErrorsCondition}
                 |    )
                 |    and S.FP_${attribute.toRolePhysicalName} is not null
                 |    and S.FS_${attribute.toRolePhysicalName} is not null
                 |  )
                 |  or
                 |  (
                 |    not exists(
                 |      select 1
                 |      from
                 |        ${referencedTableMapping.getTable("GD").tableName}
                 |      where
                 |        ${referencedClassNameCondition}
                 |        and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                 |      union all
                 |      select 1
                 |      from
                 |        ${referencedTableMapping.getTable("SA").tableName}
                 |      where
                 |        B_LOADID = :V_LOADID
                 |        and ${referencedClassNameCondition}
                 |        and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                 |        and B_DELETEOPERATION is null
                 |        ${excludeRecordsWithErrorsCondition}
                 |    )
                 |    and S.F_${attribute.toRolePhysicalName} is not null
                 |  )
                 |)
                 """.trimMargin()
            )
            // ID-matched targets have no MD lookup: the golden id must exist in GD, or in
            // non-deleted SD or SA rows of this load. The null test is a separate entry.
            EntityType.ID_MATCHED -> listOf(
                """
                |not exists(
                |  select 1
                |  from
                |    ${referencedTableMapping.getTable("GD").tableName}
                |  where
                |    ${referencedClassNameCondition}
                |    and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |  union all
                |  select 1
                |  from
                |    ${referencedTableMapping.getTable("SD").tableName}
                |  where
                |    B_LOADID = :V_LOADID
                |    and ${referencedClassNameCondition}
                |    and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |    and B_DELETEOPERATION is null
                |    ${excludeRecordsWithErrorsCondition}
                |  union all
                |  select 1
                |  from
                |    ${referencedTableMapping.getTable("SA").tableName}
                |  where
                |    B_LOADID = :V_LOADID
                |    and ${referencedClassNameCondition}
                |    and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |    and B_DELETEOPERATION is null
                |    ${excludeRecordsWithErrorsCondition}
                |)
                """.trimMargin(),
                """
                |S.F_${attribute.toRolePhysicalName} is not null
                """.trimMargin()
            )
            // Basic targets are searched in GD and in non-deleted SA rows of the current load
            // only, without SD. The null test is again a separate entry.
            EntityType.BASIC -> listOf(
                """
                |not exists(
                |  select 1
                |    ${attribute.referencedPKAttribute.physicalName}
                |  from
                |    ${referencedTableMapping.getTable("GD").tableName}
                |  where
                |    ${referencedClassNameCondition}
                |    and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |  union all
                |  select 1
                |  from
                |    ${referencedTableMapping.getTable("SA").tableName}
                |  where
                |    B_LOADID = :V_LOADID
                |    and ${referencedClassNameCondition}
                |    and ${attribute.referencedPKAttribute.physicalName} = S.F_${attribute.toRolePhysicalName}
                |    and B_DELETEOPERATION is null
                |    ${excludeRecordsWithErrorsCondition} 
                |)
                |
                """.trimMargin(),
                """
                |S.F_${attribute.toRolePhysicalName} is not null
                """.trimMargin()
            )
        }
    }
}

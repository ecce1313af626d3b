/*
 * Builds SQL conditions that flag records whose list-of-values attribute holds a code outside that
 * LOV. buildInvalidRecordsCondition looks up the validation, resolves the attribute's physical
 * column and joins the LOV codes into SQL literals. It then emits one condition, with a
 * per-database variant for multi-valued attributes that split the column on the attribute's
 * separator. The from-dual condition reuses the same logic. buildSubSelectFromDual asks the data
 * access select builder for a select of the validated attribute over the landing view and returns
 * its SQL and bound expressions.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.ILovValidation
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder

class LovValidationSqlBuilder(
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
    override fun buildInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType,
        jobParams: ModelJobParams?
    ): List<String> {
        // The cast assumes the validation is an ILovValidation; any other kind fails here with a
        // ClassCastException.
        val validation = getValidation(model, entityName, validationId) as ILovValidation

        val attribute = validation.attribute

        // A complex atomic attribute's column name is the complex attribute's physical prefix
        // followed by the atomic physical name, so prefix ADDR_ and name CITY give S.ADDR_CITY.
        val physicalName = if (attribute is IComplexAtomicAttribute) {
            attribute.complexAttribute.physicalPrefix + attribute.physicalName
        } else {
            attribute.physicalName
        }

        // Each LOV code becomes a SQL string literal, and the literals are joined with
        // comma-space, so two codes give "<literal1>, <literal2>" for the IN lists below.
        val sqlLovCodes = model
            .getLov(attribute.lov.name)
            .lovValues
            .joinToString(", ") {
                toSqlStringLiteral(model, it.code)
            }

        // An LOV with no values would leave the IN list empty, so a constant-false condition is
        // returned instead and no record is reported invalid.
        return if (sqlLovCodes == "") {
            listOf("1=0 /* dummy placeholder condition for empty LOV ${attribute.lov.name} */")
        } else {
            if (!attribute.isMultiValued) {
                // A row is invalid when its single value is not among the codes; by SQL
                // three-valued logic a null column yields unknown and is not flagged.
                listOf("S.$physicalName not in ($sqlLovCodes)")
            } else {
                // A multi-valued column holds several codes joined by the attribute's separator;
                // each variant splits it and flags the row if any piece is outside the LOV.
                when (model.targetDatabaseType) {
                    // Oracle reads the rows of the SEM_F_SPLIT table function through
                    // COLUMN_VALUE.
                    DBType.ORACLE -> {
                        listOf(
                            """
                        |exists (
                        |  select 1
                        |  from
                        |    TABLE(SEM_F_SPLIT(S.$physicalName, ${toSqlStringLiteral(model, attribute.valueSeparator)})) SPLITTED
                        |  where
                        |    SPLITTED.COLUMN_VALUE not in ($sqlLovCodes)
                        |)
                        """.trimMargin()
                        )
                    }
                    // PostgreSQL selects the SEM_F_SPLIT result column from the function call and
                    // compares each piece.
                    DBType.POSTGRESQL -> {
                        listOf(
                            """
                        |exists (
                        |  select 1
                        |  from
                        |    (select SEM_F_SPLIT from SEM_F_SPLIT(S.$physicalName, ${toSqlStringLiteral(model, attribute.valueSeparator)})) SPLITTED
                        |  where
                        |    SPLITTED.SEM_F_SPLIT not in ($sqlLovCodes)
                        |)
                        """.trimMargin()
                        )
                    }
                    // SQL Server splits with STRING_SPLIT and trims each piece before comparing,
                    // which the other branches do not do.
                    DBType.SQLSERVER -> {
                        listOf(
                            """
                        |exists (
                        |  select 1
                        |  from
                        |    (select value from STRING_SPLIT(S.$physicalName, ${toSqlStringLiteral(model, attribute.valueSeparator)})) SPLITTED
                        |  where
                        |    trim(SPLITTED.value) not in ($sqlLovCodes)
                        |)
                        """.trimMargin()
                        )
                    }
                    // Snowflake removes the LOV codes from the split array; a non-empty remainder
                    // means at least one invalid code.
                    DBType.SNOWFLAKE -> {
                        listOf(
                            """
                        |array_size(
                        |   array_except(
                        |       split(S.$physicalName, ${toSqlStringLiteral(model, attribute.valueSeparator)}),
                        |       array_construct($sqlLovCodes)
                        |   )
                        |) > 0
                        """.trimMargin()
                        )
                    }
                    // An unknown or absent target database type has no split syntax, so building
                    // fails.
                    DBType.UNKNOWN, null -> throw IllegalArgumentException("Unhandled DBType")
                }
            }
        }
    }

    /**
     * The from-dual case uses the same invalid-records condition as the regular case.
     */
    override fun buildFromDualInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): List<String> = buildInvalidRecordsCondition(entityName, validationId, validatedDataType)

    override fun buildSubSelectFromDual(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): SelectFromDual {
        // The view is chosen by the landing view type of the source data type that corresponds to
        // the validated data type.
        val dataAccessView = dataAccessModel.getView(entityName, validatedDataType.toSourceDataType().landingViewType)
        val selectList = buildInvalidRecordsSelectExpressions(entityName, validationId)

        // A new binding name provider is created on each call, so bound names are generated per
        // select.
        val selectFromDual = dataAccessSelectQueryBuilder.buildSqlSelectFromDual(
            dataAccessView,
            selectList,
            BindingNameProvider.create(),
            null
        )

        // The builder's result is unwrapped into plain SQL text and its bound expressions.
        return SelectFromDual(
            sql = selectFromDual.sql(),
            boundExpressions = selectFromDual.boundExpressions()
        )
    }

    private fun buildInvalidRecordsSelectExpressions(
        entityName: EntityName,
        validationId: ValidationId
    ): DataAccessSelectQueryBuilder.SelectExpressionList {
        val validation = getValidation(model, entityName, validationId) as ILovValidation
        val attribute = validation.attribute
        val selectList = DataAccessSelectQueryBuilder.SelectExpressionList.from(
            if (attribute is IComplexAtomicAttribute) {
                // Complex atomic attribute field name is <complexAttr>.<AtomicAttr> but we need to keep the physical name to
                // be sure we get the right field in the resulting view
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    attribute.complexAttribute.name + "." + attribute.definitionAttribute.name,
                    attribute.complexAttribute.physicalPrefix + attribute.physicalName
                )
            } else {
                // A plain attribute is selected under its own name with its physical column, the
                // same column the condition above tests.
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    attribute.name,
                    attribute.physicalName
                )
            }
        )
        return selectList
    }
}

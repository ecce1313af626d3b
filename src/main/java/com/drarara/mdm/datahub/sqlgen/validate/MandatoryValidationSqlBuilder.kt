/*
 * Generates SQL pieces for a mandatory-attribute validation, in which a record is invalid when the
 * attribute's column is null. The validation is looked up from the logical model and dispatched on
 * attribute kind: plain atomic, atomic inside a complex attribute, or foreign reference. Condition
 * fragments test columns on the alias S. A parallel set of select expressions, built over the same
 * columns, feeds a select-from-dual statement over the entity's landing view. That statement is
 * returned as a SelectFromDual holding its SQL text and bound expressions.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.logical.ModelJobParams
import com.drarara.mdm.runtime.model.physical.IPhysicalModel
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder

/**
 * SQL Builder for mandatory attributes validations.
 *
 * Invalid records are records where attributes values or foreign key
 * columns are null.
 */
class MandatoryValidationSqlBuilder(
    model: IModel,
    physicalModel: IPhysicalModel,
    private val dataAccessModel: IDataAccessModel,
    validateRecordsConditionToSqlRewriter: ValidateRecordsConditionToSqlRewriter,
    private val dataAccessSelectQueryBuilder: DataAccessSelectQueryBuilder
) : SqlConditionBasedDbValidationSqlBuilder(
    model = model,
    physicalModel = physicalModel,
    validateRecordsConditionToSqlRewriter = validateRecordsConditionToSqlRewriter
) {

    override fun buildInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType,
        jobParams: ModelJobParams?
    ): List<String> {
        // The cast throws ClassCastException if the id names a validation of another kind, so
        // callers must only pass mandatory-validation ids.
        val dataValidation = model.getValidation(entityName, validationId) as IMandatoryValidation
        val attribute = dataValidation.attribute

        // Each fragment is a null test on alias S. For a complex attribute the prefix and physical
        // name are joined with no separator, so a prefix ADR_ and name CITY give S.ADR_CITY is
        // null.
        return when(attribute) {
            is IAtomicAttribute -> listOf("S.${attribute.physicalName} is null")
            is IComplexAtomicAttribute -> listOf(
                "S.${attribute.complexAttribute.physicalPrefix}${attribute.physicalName} is null"
            )
            is IForeignAttribute ->  {

                // Only source data for a reference to a fuzzy-matched entity yields two fragments:
                // one true when either the fs or the fp column is null, and one for the f column.
                if (validatedDataType.isSourceData && attribute.toEntity.isFuzzyMatched) {
                    // For fuzzy matched references, the fp and fs columns are checked first,
                    // then the f column.
                    listOf(
                        "(S.${ColumnNames.fsColumnName(attribute)} is null or S.${ColumnNames.fpColumnName(attribute)} is null)",
                        "S.${ColumnNames.fColumnName(attribute)} is null"
                    )
                } else {
                    // Every other foreign case, including non-source data for a fuzzy-matched
                    // target, checks only the f column.
                    listOf("S.${ColumnNames.fColumnName(attribute)} is null")
                }

            }
            else -> throw IllegalArgumentException("Unexpected attribute type $attribute")
        }
    }

    /**
     * Mirrors buildInvalidRecordsCondition with no job parameters, so the same fragments come out
     * whatever job runs the validation.
     */
    override fun buildFromDualInvalidRecordsCondition(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ) = buildInvalidRecordsCondition(
        entityName = entityName,
        validationId = validationId,
        validatedDataType = validatedDataType,
        jobParams = null
    )

    override fun buildSubSelectFromDual(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): SelectFromDual {
        // The view is always the landing view of the source-data counterpart of the validated
        // type, even when validating non-source data.
        val view = dataAccessModel.getView(entityName, validatedDataType.toSourceDataType().landingViewType)
        // These expressions name the same columns that buildInvalidRecordsCondition tests, so a
        // change to one branch there needs the matching change here.
        val selectExpressions = buildInvalidRecordsSelectExpressions(entityName, validationId, validatedDataType)
        // A fresh binding name provider is created for each call, so binding names only need to be
        // unique within this one statement.
        val selectFromDual = dataAccessSelectQueryBuilder.buildSqlSelectFromDual(view, selectExpressions, BindingNameProvider.create(), null)

        // Copies the generated SQL and its binding name/value pairs into the result that callers
        // receive.
        return SelectFromDual(
            sql = selectFromDual.sql(),
            boundExpressions = selectFromDual.boundExpressions()
        )
    }

    /**
     * Build a collection of select expressions to apply to retrieve the properties and
     * reference ids that violate the mandatory attribute rule.
     *
     * @param entityName The entity to which belongs the attribute.
     * @param validationId The validation identifier
     * @param validatedDataType The type of the validated data
     * @return A collection of select expressions.
     */
    private fun buildInvalidRecordsSelectExpressions(
        entityName: EntityName,
        validationId: ValidationId,
        validatedDataType: ValidatedDataType
    ): DataAccessSelectQueryBuilder.SelectExpressionList {
        // Repeats the same lookup and cast as buildInvalidRecordsCondition, with the same failure
        // on a validation of another kind.
        val dataValidation = model.getValidation(entityName, validationId) as IMandatoryValidation
        val attribute = dataValidation.attribute

        // Each expression pairs a logical name with a physical column. A complex attribute is
        // named complexName.definitionName, and its column uses the same prefix concatenation as
        // the condition.
        return when(attribute) {
            is IAtomicAttribute -> DataAccessSelectQueryBuilder.SelectExpressionList.from(
                DataAccessSelectQueryBuilder.SelectExpression.create(attribute.name, attribute.physicalName)
            )
            is IComplexAtomicAttribute -> DataAccessSelectQueryBuilder.SelectExpressionList.from(
                DataAccessSelectQueryBuilder.SelectExpression.create(
                    "${attribute.complexAttribute.name}.${attribute.definitionAttribute.name}",
                    "${attribute.complexAttribute.physicalPrefix}${attribute.physicalName}"
                )
            )
            is IForeignAttribute -> {

                // Selects the fp, fs and f columns under their referenced publisher, source and
                // golden id names, matching the columns tested by the fuzzy-matched condition.
                if (validatedDataType.isSourceData && attribute.toEntity.isFuzzyMatched) {
                    // For fuzzy matched entity we also need all fp-fs-f triplet
                    DataAccessSelectQueryBuilder.SelectExpressionList.from(
                        DataAccessSelectQueryBuilder.SelectExpression.create(AttributeNames.referencedPublisherdIdName(attribute), ColumnNames.fpColumnName(attribute)),
                        DataAccessSelectQueryBuilder.SelectExpression.create(AttributeNames.referencedSourceIdName(attribute), ColumnNames.fsColumnName(attribute)),
                        DataAccessSelectQueryBuilder.SelectExpression.create(AttributeNames.referencedGoldenIdName(attribute), ColumnNames.fColumnName(attribute))
                    )
                } else {
                    // Only the f column is exposed, as the referenced golden id.
                    DataAccessSelectQueryBuilder.SelectExpressionList.from(
                        DataAccessSelectQueryBuilder.SelectExpression.create(AttributeNames.referencedGoldenIdName(attribute), ColumnNames.fColumnName(attribute))
                    )
                }

            }
            else -> throw IllegalArgumentException("Unexpected attribute type $attribute")
        }
    }

}

package com.drarara.mdm.datahub.services.validate

import com.google.common.collect.ImmutableSet
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.ValidationId
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.domain.ids.RecordId
import com.drarara.mdm.datahub.services.match.PotentialMatch
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition

interface ValidateService {
    /**
     * Validates a set of external data.
     *
     * @param loadId        Unique identifier of a data load
     * @param entityName    Entity name of the validated data
     * @param queryCondition         Records to validate. If [QueryCondition.getWhereClause] is absent, all the
     * records for the entity will be validated.
     * @param validations   Validations to run
     *
     * @throws UnknownValidationsException if one of the given validation is unknown
     */
    fun validateExternalData(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        entityName: EntityName,
        queryCondition: QueryCondition?,
        validations: Validations
    ): MultiRecordsValidationResult

    /**
     * Validates a set of authoring data.
     *
     * @param entityName    Entity name of the validated data
     * @param queryCondition         Records to validate. If [QueryCondition.getWhereClause] is absent, all the
     * records for the entity will be validated.
     * @param validations   Validations to run
     *
     * @throws UnknownValidationsException if one of the given validation is unknown
     */
    fun validateAuthoringData(
        dataLocationName: DataLocationName,
        loadId: LoadId,
        entityName: EntityName,
        queryCondition: QueryCondition?,
        validations: Validations
    ): MultiRecordsValidationResult

    /**
     * Validates a [DataMap] coming from an external/authoring source.
     *
     * Only the constraint types returned by [eligibleConstraintTypesForDataMapValidation] are eligible
     *
     * @param entityName        Entity name of the validated data
     * @param sourceDataType    Origin of the data
     * @param validations       Validations to run
     * @param dataMap           Data to validate
     * @return The result of the validation
     * @throws IllegalArgumentException if some validations are not eligible to validateDataMap
     */
    fun validateDataMap(
        dataLocationName: DataLocationName,
        entityName: EntityName,
        sourceDataType: SourceDataType,
        validations: Validations,
        dataMap: DataMap
    ): DataMapValidationResult


    /** The validations to run */
    sealed class Validations {
        /** All the validations for the entity */
        object All : Validations()

        /** The ones to run before a consolidation */
        object JobPreConso : Validations()

        /** Explicit list. If empty, no validations will be run. */
        data class ValidationSet(val validations: ImmutableSet<ValidationId>) : Validations() {
            /**
             * Copies into an immutable set, so later changes to the caller's set do not alter this
             * value or its equals and hashCode. Guava's copyOf rejects null elements with a
             * NullPointerException.
             */
            constructor(validations: Set<ValidationId>) : this(ImmutableSet.copyOf(validations))
        }

        /**
         * Only an explicit empty ValidationSet counts as empty. All and JobPreConso are always
         * false here, even when the entity defines no validations.
         */
        val isExplicitlyEmpty: Boolean
            get() = this is ValidationSet && this.validations.isEmpty()
    }

    /**
     * The message lists only the unknown validations, each as "name (type)". The known set is not
     * in the message; it is kept as a property for callers.
     */
    class UnknownValidationsException(val validations: Set<ValidationId>, val knownValidations: Set<ValidationId>) :
        RuntimeException(
            "Unknown validation(s): " +
                    validations
                        .joinToString(", ") { it.constraintName() + " (" + it.constraintType() + ")" })


    data class DataMapValidationResult(
        val executedValidations: ImmutableSet<ValidationId>,
        val failedValidations: ImmutableSet<ValidationId>
    )


    data class MultiRecordsValidationResult(
        val executedValidations: ImmutableSet<ValidationId>,
        val errors: ImmutableSet<ValidationError>
    ) {
        /** Constructor from plain sets */
        constructor(executedValidations: Set<ValidationId>, errors: Set<ValidationError>) : this(
            ImmutableSet.copyOf(executedValidations),
            ImmutableSet.copyOf(errors)
        )


        // Shortcut for a result that ran exactly one validation.
        constructor(executedValidation: ValidationId, errors: Set<ValidationError>) : this(
            ImmutableSet.of(executedValidation),
            ImmutableSet.copyOf(errors)
        )

    }

    /**
     * Subclasses override both properties in their data class constructors, so equality and
     * hashCode for errors come from the subclass fields.
     */
    sealed class ValidationError(open val validationId: ValidationId, open val recordId: RecordId) {

        data class SimpleValidationError(
            override val validationId: ValidationId,
            override val recordId: RecordId
        ) : ValidationError(validationId, recordId)

        /**
         * Also carries the potential matches found for the record, stored as an immutable set.
         */
        data class DupsDetectionValidationError(
            override val validationId: ValidationId,
            override val recordId: RecordId,
            val newRecord: Boolean,
            val potentialMatches: ImmutableSet<PotentialMatch>
        ) : ValidationError(validationId, recordId)

    }

    companion object {
        /**
         * Exposes the function to Java as a static method on the interface.
         */
        @JvmStatic
        fun eligibleConstraintTypesForDataMapValidation(): List<ValidationId.ConstraintType> {
            // A new list is built on every call, so callers may keep or modify it without
            // affecting others. Constraint types outside this list are not accepted by
            // validateDataMap.
            return listOf(
                ValidationId.ConstraintType.MANDATORY,
                ValidationId.ConstraintType.LOV,
                ValidationId.ConstraintType.FOREIGN,
                ValidationId.ConstraintType.UNIQUE,
                ValidationId.ConstraintType.CHECK,
                ValidationId.ConstraintType.PLUGIN
            )
        }
    }
}

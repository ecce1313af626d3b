package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random

/**
 * The fixed serial name keeps the serialized form stable if the Kotlin class is renamed.
 */
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("WorkflowDefinition")
data class WorkflowDefinition(val name: String) : VersionedModelObject(), Labeled {
    /**
     * The definition's name doubles as its display label.
     */
    override val label: String
        get() = name

    /**
     * Equality and copy() cover only the four constructor properties. The transient id and
     * metadata are left out.
     */
    @kotlinx.serialization.Serializable
    @kotlinx.serialization.SerialName("EmailRecipientSource")
    data class EmailRecipientSource(val name: String, val sourceType: EmailRecipientSourceType, val roleValue: ModelObjectRef<String>?, val semqlValue: String?) : ModelObject() {
        // Random per-instance id, not serialized
        @kotlinx.serialization.Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * There are no custom internal constraints beyond those attached per field in
         * _fieldsMetadata.
         */
        @kotlinx.serialization.Transient
        private val _constraints = setOf<Constraint.Internal.Custom>()
        override fun _constraints() = _constraints

        @kotlinx.serialization.Transient
        private val _externalConstraints = setOf<Constraint.External.Custom>()
        override fun _externalConstraints() = _externalConstraints

        /**
         * This is built once, from the constructor values. Visibility of roleValue and semqlValue
         * follows sourceType at that moment, so a new sourceType needs a new instance, such as one
         * from withSourceType, for the UI options to change.
         */
        @kotlinx.serialization.Transient
        private val _fieldsMetadata = mapOf(
            "name" to Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String,
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to Field.UIOptions(tab = 0),
                    "side" to Field.UIOptions(tab = 0),
                ),
            ),
            "sourceType" to Field.EnumValue(
                name = "sourceType",
                value = sourceType,
                enumQualifiedTypeName = "EmailRecipientSourceType",
                enumCandidates = {
            EmailRecipientSourceType.values().toSet()
        },
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(enumCandidates = EmailRecipientSourceType.values().toSet()),
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to Field.UIOptions(tab = 1),
                    "side" to Field.UIOptions(tab = 1),
                ),
            ),
            "roleValue" to Field.Reference(
                name = "roleValue",
                value = roleValue,
                qualifiedRefTypeName = "//role:roles[*]",
                internalConstraints = setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom( name = "conditionallyRequired",
                                                matchingCode = """
                            if (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) it?.isSet() ?: false else true
                        """,
                                                validatingLambda = ::validateRoleValue ),
                ),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to Field.UIOptions(tab = 2, isVisible = (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE)),
                    "side" to Field.UIOptions(tab = 2, isVisible = (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE)),
                ),
            ),
            "semqlValue" to Field.LiteralValue(
                name = "semqlValue",
                value = semqlValue,
                literalType = LiteralType.String,
                internalConstraints = setOf(
                    Constraint.Internal.Custom( name = "conditionallyRequired",
                                                matchingCode = """
                            if (sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !it.isNullOrBlank() else true
                        """,
                                                validatingLambda = ::validateSemqlValue ),
                ),
                externalConstraints = setOf(
                    Constraint.External.Custom( metaname = "SemQLExpressionMustBeValid",
                                                resolverParams = mapOf(
                                                    "model" to {
                    "WORKFLOW"
                },
                "view" to {
                    "StepInstance"
                },
                "onlyProcedures" to {
                    "false"
                },
                ) ),
                ),
                uiOptions = mapOf(
                    "main" to Field.UIOptions(
                        tab = 3,
                        uiComponent = UIComponent(
                            name = "SemQLExpressionFieldComponent",
                            properties = mapOf(
                                "model" to {
                    "WORKFLOW"
                },
                "view" to {
                    "StepInstance"
                },
                "onlyProcedures" to {
                    "false"
                },
                            ),
                        ),
                        isVisible = listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES).contains(sourceType),
                    ),
                    "side" to Field.UIOptions(
                        tab = 3,
                        uiComponent = UIComponent(
                            name = "SemQLExpressionFieldComponent",
                            properties = mapOf(
                                "model" to {
                    "WORKFLOW"
                },
                "view" to {
                    "StepInstance"
                },
                "onlyProcedures" to {
                    "false"
                },
                            ),
                        ),
                        isVisible = listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES).contains(sourceType),
                    ),
                ),
            ),
        )
        override fun _fieldsMetadata() = _fieldsMetadata

        /**
         * This is a var so that _clone and the with-methods can hand their computed values to the
         * new copy.
         */
        @kotlinx.serialization.Transient
        private var _internalComputedValues = setOf(
            ComputedValue.Internal(
                _computedValueFunction = ::computeInternalValue1,
            ),
            ComputedValue.Internal(
                _computedValueFunction = ::computeInternalValue2,
            ),
            ComputedValue.Internal(
                _computedValueFunction = ::computeInternalValue3,
            ),
            ComputedValue.Internal(
                _computedValueFunction = ::computeInternalValue4,
            ),
        )
        override fun _internalComputedValues() = _internalComputedValues

        @kotlinx.serialization.Transient
        private var _externalComputedValues = mapOf<String, ComputedValue.External>()
        override fun _externalComputedValues() = _externalComputedValues
        override fun _transientId() = _transientId

        /**
         * No custom UI component is used at any location.
         */
        override fun _uiComponent(location: String): UIComponent? = null
        /**
         * The type name is qualified with the outer class, unlike the serial name
         * "EmailRecipientSource".
         */
        override fun _type() = "WorkflowDefinition.EmailRecipientSource"

        /**
         * copy() runs the constructor again, so the clone gets a fresh _transientId and a
         * _fieldsMetadata rebuilt from the same values. The computed-value sets are vars that
         * would fall back to their initial values, so they are copied over by hand.
         */
        override fun _clone() = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        /**
         * Only the name is trimmed, so "  ops " is stored as "ops". The other with-methods store
         * their argument unchanged.
         */
        fun withName(name: String) = copy(
            name = name.trim(),
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * roleValue and semqlValue are kept when the source type changes. Values for the other
         * source types stay in place and are only hidden.
         */
        fun withSourceType(sourceType: EmailRecipientSourceType) = copy(
            sourceType = sourceType,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * This accepts only a non-null reference, so it cannot clear roleValue.
         */
        fun withRoleValue(roleValue: ModelObjectRef<String>) = copy(
            roleValue = roleValue,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }

        /**
         * This is null when roleValue is null or holds a null value.
         */
        val roleValueValueOrNull get() = roleValue?.value as String?

        fun withSemqlValue(semqlValue: String) = copy(
            semqlValue = semqlValue,
        ).also { newInstance ->
            newInstance._externalComputedValues = _externalComputedValues
            newInstance._internalComputedValues = _internalComputedValues
        }
    }
}

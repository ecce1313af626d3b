package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * The constructor is internal, so code outside this module cannot build a definition directly.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    override val name: String,
    val label: String,
    val entity: ModelObjectRef<ModelObject>,
    val steps: List<ModelObject>,
    val transitions: List<ModelObject>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
    val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        /**
         * Regenerated for every instance and never serialized, so each copy, clone or deserialized
         * argument gets its own id rather than sharing one.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * No object-level custom constraints, because all validation sits on the individual fields
         * in _fieldsMetadata.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        // Field metadata: both fields are required; the expression must be a valid SemQL expression
        // and is edited with the SemQL expression component.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                )
            ),
            "expression" to ModelObjectMetadata.Field.LiteralValue(
                "expression",
                expression,
                LiteralType.String,
                setOf(Constraint.Internal.Required),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                        )
                    )
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        position = 1
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        position = 1
                    ),
                )
            ),
        )

        /**
         * Declared var only so that _clone and the with* methods can carry these values over onto
         * the new copy.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * No custom UI component at any location, so the fields are laid out from their own UI
         * options.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Qualified with the outer class name so that it cannot clash with a
         * DatabaseProcedureArgument type defined elsewhere.
         */
        override fun _type(): String = "WorkflowDefinition.DatabaseProcedureArgument"

        // Copies keep the computed values of the original.
        override fun _clone(): DatabaseProcedureArgument = copy().apply {
            // copy() passes only constructor properties, so transient fields fall back to their
            // defaults and the computed values must be reassigned here.
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }

        /**
         * Only the name is trimmed, and the expression is stored exactly as given.
         */
        fun withName(name: String): DatabaseProcedureArgument = copy(name = name.trim()).apply {
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }

        fun withExpression(expression: String): DatabaseProcedureArgument = copy(expression = expression).apply {
            _externalComputedValues = this@DatabaseProcedureArgument._externalComputedValues
            _internalComputedValues = this@DatabaseProcedureArgument._internalComputedValues
        }
    }

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter internal constructor(
        val name: String,

        val parameterType: EmailCustomParameterType,

        val expression: String?,

        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>?,

        val maxRecordCount: Int?,

        val maxChipsPerRow: Int?
    ) : ModelObject()
}

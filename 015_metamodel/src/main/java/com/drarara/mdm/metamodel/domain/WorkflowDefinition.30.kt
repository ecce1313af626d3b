package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, identifies this type in serialized form. Transient
 * members are not written and are rebuilt by their initializers on decode.
 */
@SerialName("WorkflowDefinition")
@Serializable
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Equality and hashing use only the six constructor properties, so two parameters with the
     * same values are equal even though their transient ids differ.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0)
    ) : ModelObject() {

        /**
         * Sixteen random bytes are decoded as UTF-8, so malformed sequences become replacement
         * characters and the string length varies. Every instance, including each copy and each
         * deserialized object, gets a new id.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values. The visible flags and the custom checks describe
         * this instance only, so a parameter type change shows up only in the new copy's metadata.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Custom(
                        "mustNotBeBuiltIn",
                        "\n                            !EmailBuiltinParameters.values().map { it.name }.contains(it)\n                        ",
                        { _, _ -> !EmailBuiltinParameters.values().map { it.name }.contains(name) }
                    )
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            "parameterType" to ModelObjectMetadata.Field.EnumValue(
                "parameterType",
                parameterType,
                "EmailCustomParameterType",
                { EmailCustomParameterType.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(EmailCustomParameterType.values().toSet())
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 1)
                )
            ),
            "expression" to ModelObjectMetadata.Field.LiteralValue(
                "expression",
                expression,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Custom(
                        "conditionallyRequired",
                        "\n                            if (parameterType == EmailCustomParameterType.SEMQL) !it.isNullOrBlank() else true\n                        ",
                        { _, _ -> if (parameterType == EmailCustomParameterType.SEMQL) !expression.isNullOrBlank() else true }
                    )
                ),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" }
                        )
                    )
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        uiComponent = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        order = 2
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        uiComponent = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        order = 2
                    )
                )
            ),
            "rootEntity" to ModelObjectMetadata.Field.Reference(
                "rootEntity",
                rootEntity,
                "/rootEntities[*]",
                setOf(
                    Constraint.Internal.Reference,
                    Constraint.Internal.Custom(
                        "conditionallyRequired",
                        "\n                            if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) it?.isSet() ?: false else true\n                        ",
                        { _, _ ->
                            if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                        }
                    )
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 3
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 3
                    )
                )
            ),
            "maxRecordCount" to ModelObjectMetadata.Field.LiteralValue(
                "maxRecordCount",
                maxRecordCount,
                LiteralType.Integer,
                setOf(Constraint.Internal.Min(1.0)),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 4
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 4
                    )
                )
            ),
            "maxChipsPerRow" to ModelObjectMetadata.Field.LiteralValue(
                "maxChipsPerRow",
                maxChipsPerRow,
                LiteralType.Integer,
                setOf(Constraint.Internal.Min(1.0)),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 5
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        order = 5
                    )
                )
            )
        )

        // Keeps the fields consistent with the selected parameter type
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // The rules below follow the parameter type. SEMQL keeps only the expression,
                    // while CURRENT_DATASET_AS_CHIPS keeps the root entity and the two limits.
                    // Every other type nulls all four.
                    if (it.parameterType != EmailCustomParameterType.SEMQL && it.expression != null) it.copy(expression = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // Each rule returns the object unchanged once its condition holds, so applying
                    // the rules again has no further effect.
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.rootEntity != null) it.copy(rootEntity = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxRecordCount != null) it.copy(maxRecordCount = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType != EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxChipsPerRow != null) it.copy(maxChipsPerRow = null) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // Switching to CURRENT_DATASET_AS_CHIPS with cleared limits restores 1 record
                    // and 3 chips per row. This is the opposite of the clearing rules above, so
                    // their conditions never hold at the same time.
                    if (it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxRecordCount == null) it.copy(maxRecordCount = 1) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    if (it.parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS && it.maxChipsPerRow == null) it.copy(maxChipsPerRow = 3) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    // For example, "  Total " becomes "Total". withName trims too, so a name is
                    // trimmed whichever path sets it.
                    if (it.name != it.name.trim()) it.copy(name = it.name.trim()) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    val count = it.maxRecordCount
                    // This rule keeps the value within the Min(1.0) constraint. For example, 0 or
                    // -5 becomes 1, and null is left alone so the clearing rules still win.
                    if (count != null && count < 1) it.copy(maxRecordCount = 1) else it
                }
            },
            ComputedValue.Internal { obj ->
                (obj as EmailCustomParameter).let {
                    val count = it.maxChipsPerRow
                    // This works the same way as the record count: any value below 1 becomes 1.
                    if (count != null && count < 1) it.copy(maxChipsPerRow = 1) else it
                }
            }
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * This type has no custom component in any location. Only the expression field uses one,
         * declared in its field metadata.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * The owning class name is used as a prefix so the nested parameter gets a type string of
         * its own.
         */
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        /**
         * copy() reruns the transient initializers, which would give a new rule set and an empty
         * external map. Both are reassigned so the clone keeps this instance's values. The id and
         * metadata are still rebuilt.
         */
        override fun _clone(): EmailCustomParameter = copy().apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        /**
         * Unlike the other setters, this one trims its argument. It matches the trimming rule
         * above.
         */
        fun withName(name: String): EmailCustomParameter = copy(name = name.trim()).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        /**
         * The fields that no longer apply are not cleared here. That is left to the computed
         * rules, so until they run the copy may still hold an expression or limits from the old
         * type.
         */
        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter =
            copy(parameterType = parameterType).apply {
                _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                _internalComputedValues = this@EmailCustomParameter._internalComputedValues
            }

        /**
         * Setting an expression on a non-SEMQL parameter is allowed. The computed rules null it
         * again.
         */
        fun withExpression(expression: String): EmailCustomParameter = copy(expression = expression).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        fun withRootEntity(rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>): EmailCustomParameter =
            copy(rootEntity = rootEntity).apply {
                _externalComputedValues = this@EmailCustomParameter._externalComputedValues
                _internalComputedValues = this@EmailCustomParameter._internalComputedValues
            }

        /**
         * Returns null when no reference is set. Otherwise it returns whatever the reference's
         * value gives.
         */
        fun getRootEntityValueOrNull(): DataAuthoringRootEntityDefinition? = rootEntity?.value

        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter = copy(maxRecordCount = maxRecordCount).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter = copy(maxChipsPerRow = maxChipsPerRow).apply {
            _externalComputedValues = this@EmailCustomParameter._externalComputedValues
            _internalComputedValues = this@EmailCustomParameter._internalComputedValues
        }
    }
}

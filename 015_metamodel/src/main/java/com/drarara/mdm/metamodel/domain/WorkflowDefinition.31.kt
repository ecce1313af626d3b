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
 * Generic workflow definition.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    val name: String = "",
) : VersionedModelObject(), Labeled {

    /**
     * Default parameterType is the first declared constant of EmailCustomParameterType, so
     * reordering that enum changes what an unspecified parameter becomes.
     */
    @Serializable
    @SerialName("EmailCustomParameter")
    class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0),
    ) : ModelObject() {
        // Random per-instance id, not serialized.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once at construction from the current field values. Each quoted check string is
         * the text form of the lambda beside it, so change both together. Positions 0 to 5 order
         * the fields identically in the "main" and "side" layouts.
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
                        { fco, path ->
                            name.let { !EmailBuiltinParameters.values().map { it.name }.contains(it) }
                        },
                    ),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 0),
                ),
            ),
            "parameterType" to ModelObjectMetadata.Field.EnumValue(
                "parameterType",
                parameterType,
                "EmailCustomParameterType",
                { EmailCustomParameterType.values().toSet() },
                setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(EmailCustomParameterType.values().toSet()),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 1),
                ),
            ),
            "expression" to ModelObjectMetadata.Field.LiteralValue(
                "expression",
                expression,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Custom(
                        "conditionallyRequired",
                        "\n                            if (parameterType == EmailCustomParameterType.SEMQL) !it.isNullOrBlank() else true\n                        ",
                        { fco, path ->
                            expression.let {
                                // Expression is required only for SEMQL parameters; a null, empty
                                // or whitespace-only expression fails there, and any other type
                                // passes even when expression is null.
                                if (parameterType == EmailCustomParameterType.SEMQL) !it.isNullOrBlank() else true
                            }
                        },
                    ),
                ),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                        ),
                    ),
                ),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            ),
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        position = 2,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            ),
                        ),
                        visible = parameterType == EmailCustomParameterType.SEMQL,
                        position = 2,
                    ),
                ),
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
                        { fco, path ->
                            rootEntity.let {
                                // For CURRENT_DATASET_AS_CHIPS a null reference fails through the
                                // ?: false fallback; every other type passes even with no root
                                // entity.
                                if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) it?.isSet() ?: false else true
                            }
                        },
                    ),
                ),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        position = 3,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        position = 3,
                    ),
                ),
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
                        position = 4,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        position = 4,
                    ),
                ),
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
                        position = 5,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        visible = parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS,
                        position = 5,
                    ),
                ),
            ),
        )

        /**
         * Entries follow the field order of the metadata: the name check, then for each
         * conditional field its visibility rule followed by its validity rule. Each lambda casts
         * obj to EmailCustomParameter, so passing any other type throws ClassCastException.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Exact, case-sensitive match against the constant names of
                    // EmailBuiltinParameters; a differently cased name passes.
                    name.let { !EmailBuiltinParameters.values().map { it.name }.contains(it) }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Ignores the expression value itself and mirrors the visible flag of the
                    // expression field: true only for SEMQL.
                    expression.let { parameterType == EmailCustomParameterType.SEMQL }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    expression.let {
                        // Same rule as the expression constraint in the field metadata; keep the
                        // two in step.
                        if (parameterType == EmailCustomParameterType.SEMQL) !it.isNullOrBlank() else true
                    }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Mirrors the visible flag of rootEntity: true only for
                    // CURRENT_DATASET_AS_CHIPS.
                    rootEntity.let { parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    rootEntity.let {
                        // Same rule as the rootEntity constraint in the field metadata.
                        if (parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS) it?.isSet() ?: false else true
                    }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Mirrors the visible flag of maxRecordCount.
                    maxRecordCount.let { parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Null is accepted; otherwise this matches the Min(1.0) constraint, so 0 fails
                    // and 1 passes.
                    maxRecordCount.let { it == null || it >= 1 }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Mirrors the visible flag of maxChipsPerRow.
                    maxChipsPerRow.let { parameterType == EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS }
                }
            },
            ComputedValue.Internal { obj ->
                with(obj as EmailCustomParameter) {
                    // Null is accepted; otherwise this matches Min(1.0), so 0 fails and 3 passes.
                    maxChipsPerRow.let { it == null || it >= 1 }
                }
            },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Hashes the same six constructor fields that equals compares, so equal parameters always
         * share a hash. Transient members, including the random id, are left out.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            // Each step is result * 31 + next hash, so field order affects the value. Int overflow
            // wraps silently, which is harmless for hashing.
            result = result * 31 + parameterType.hashCode()
            // A null field contributes 0.
            result = result * 31 + (expression?.hashCode() ?: 0)
            result = result * 31 + (rootEntity?.hashCode() ?: 0)
            result = result * 31 + (maxRecordCount?.hashCode() ?: 0)
            result = result * 31 + (maxChipsPerRow?.hashCode() ?: 0)
            return result
        }

        /**
         * Equality covers only constructor fields; two instances with the same values are equal
         * even though their transient ids differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // The class is not open, so this accepts exactly EmailCustomParameter instances.
            if (other !is EmailCustomParameter) {
                return false
            }
            if (name != other.name) {
                return false
            }
            if (parameterType != other.parameterType) {
                return false
            }
            if (expression != other.expression) {
                return false
            }
            if (rootEntity != other.rootEntity) {
                return false
            }
            if (maxRecordCount != other.maxRecordCount) {
                return false
            }
            if (maxChipsPerRow != other.maxChipsPerRow) {
                return false
            }
            return true
        }
    }
}

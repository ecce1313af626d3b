package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType.CURRENT_DATASET_AS_CHIPS
import com.drarara.mdm.metamodel.domain.EmailCustomParameterType.SEMQL
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Serialized under the name "WorkflowDefinition". Besides name, activation is the only required
 * parameter. The default BPMN configuration is built from this definition's name.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(

    private val name: String,
    private val description: String? = null,
    private val label: String? = null,

    // Name of the related exposed service, only read while migrating older models.
    @DrararaModelMigrationOnly
    @SinceReleaseYear(2025)
    private val relatedServiceName: String? = null,
    @SinceReleaseYear(2025)
    @DrararaModelMigrationOnly
    @EFuture
    val triggeredEntityOperations: TriggeredEntityOperations? = null,

    // Low code Workflows
    @DrararaModelMigrationOnly
    @SinceReleaseYear(2024)
    val bpmnWorkflowConfiguration: BPMNWorkflowConfiguration = BPMNWorkflowConfiguration(name),

    @SinceReleaseYear(2024)
    @DrararaModelMigrationOnly
    private val _emailNotificationConfiguration: EmailNotificationConfiguration? = null,

    @SinceReleaseYear(2025)
    val executionMode: WorkflowExecutionMode = WorkflowExecutionMode.MANUAL,
    @SinceReleaseYear(2025)
    val activation: WorkflowActivation,

    @SinceReleaseYear(2026)
    val canLaunchAfterInitialComputation: Boolean? = null,

) : VersionedModelObject(), Labeled {

    /**
     * Transient properties must have defaults, and deserialization restores this empty value. A
     * workflow definition declares no custom constraints of its own.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

    /**
     * This is a var because the base type declares it mutable. It starts empty after both
     * construction and deserialization.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // ------------------------------------------------------------------------
    // Email Notification declaration
    // ------------------------------------------------------------------------


    @SerialName("EmailCustomParameter")
    @Serializable
    class EmailCustomParameter(

        // BASE
        private val name: String = "",

        // params
        private val parameterType: EmailCustomParameterType = SEMQL,
        private val expression: String? = null,

        // chips parameters
        private val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
        private val maxRecordCount: Int? = null,
        private val maxChipsPerRow: Int? = null,

        ) : ModelObject() {

        // CHIPS FIELDS: only relevant for the CURRENT_DATASET_AS_CHIPS type
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal(
                "rootEntity",
                condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                value = { obj: ModelObject ->
                    with(obj as EmailCustomParameter) {
                        // A parameter that is not of the chips type counts as satisfied. For
                        // chips, a null reference and an unset reference both yield false.
                        if (parameterType == CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                    }
                }
            ),
            ComputedValue.Internal(
                "maxRecordCount",
                condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                value = { obj: ModelObject -> 1 }
            ),
            ComputedValue.Internal(
                "maxChipsPerRow",
                condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                value = { obj: ModelObject -> 3 }
            ),
        )

        // CONSTRAINTS
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom>

        // _constraints has no initializer, so this block must assign it exactly once. The lambdas
        // read this instance's own fields, not the fco argument.
        init {
            // The name check compares against the enum constant names exactly and is
            // case-sensitive. The list is rebuilt on every evaluation.
            _constraints = setOf(
                // Built-in parameter names are reserved
                Constraint.Internal.Custom { fco: ModelObject, path: Path ->
                    name !in EmailBuiltinParameters.values().map { it.name }
                },
                // A SemQL parameter needs an expression
                Constraint.Internal.Custom { fco: ModelObject, path: Path ->
                    if (parameterType == SEMQL) !expression.isNullOrBlank() else true
                },
                // A chips parameter needs a root entity
                Constraint.Internal.Custom { fco: ModelObject, path: Path ->
                    if (parameterType == CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                },
            )

            // This reassignment replaces the set built by the property initializer above, which
            // runs first. The effective computed values therefore also include "name" and
            // "expression".
            _internalComputedValues = setOf(
                ComputedValue.Internal(
                    "name",
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) { name !in EmailBuiltinParameters.values().map { it.name } }
                    }
                ),
                ComputedValue.Internal(
                    "expression",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == SEMQL } },
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) {
                            // For SemQL, null, empty and whitespace-only expressions (such as "
                            // ") all yield false. Every other type yields true.
                            if (parameterType == SEMQL) !expression.isNullOrBlank() else true
                        }
                    }
                ),
                ComputedValue.Internal(
                    "rootEntity",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject ->
                        with(obj as EmailCustomParameter) {
                            // Same rule as the chips constraint in this block. A missing root
                            // entity fails only for CURRENT_DATASET_AS_CHIPS.
                            if (parameterType == CURRENT_DATASET_AS_CHIPS) rootEntity?.isSet() ?: false else true
                        }
                    }
                ),
                ComputedValue.Internal(
                    "maxRecordCount",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject -> 1 }
                ),
                ComputedValue.Internal(
                    "maxChipsPerRow",
                    condition = { obj: ModelObject -> with(obj as EmailCustomParameter) { parameterType == CURRENT_DATASET_AS_CHIPS } },
                    value = { obj: ModelObject -> 3 }
                ),
            )
        }


    }

    /**
     * Serialized as "EmailRecipientSource". It declares no constraints or computed values of its
     * own.
     */
    @SerialName("EmailRecipientSource")
    @Serializable
    class EmailRecipientSource(
        private val name: String,
        private val sourceType: EmailRecipientSourceType,

        // semantic Role
        private val roleValue: ModelObjectRef<String>? = null,
        // SemQL
        private val semqlValue: String? = null,
    ) : ModelObject() {

        /**
         * This id is random for each instance and is never serialized. A deserialized copy gets a
         * new id, so it does not survive a round trip.
         */
        @Transient
        private val _transientId: String = UUID.randomUUID().toString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()

        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}

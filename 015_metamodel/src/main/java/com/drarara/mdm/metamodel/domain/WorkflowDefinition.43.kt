package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    private lateinit var _transientId: String
    private lateinit var _constraints: Set<Constraint.Internal.Custom>
    private lateinit var _externalConstraints: Set<Constraint.External.Custom>
    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
    private lateinit var _internalComputedValues: Set<ComputedValue.Internal>
    private lateinit var _externalComputedValues: Map<String, ComputedValue.External>

    @Serializable
    @SerialName("RetentionPolicy")
    data class RetentionPolicy(
        val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        val retentionDuration: Int? = null,
        val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first()),
        ) : ModelObject() {

        // Each construction, including every copy(), draws a new random id, and it is not
        // serialized, so a clone or a with-variant never shares the source's id.
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Built once from the constructor values, so this metadata describes only this instance; a
        // change must go through copy() for the value, constraints and enabled flags to follow it.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "retentionType" to ModelObjectMetadata.Field.EnumValue(
                name = "retentionType",
                value = retentionType,
                type = "RetentionType",
                enum = { RetentionType.values().toSet() },
                constraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(RetentionType.values().toSet())
                ),
                externalConstraints = setOf(),
                customUIOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(rowIndex = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(rowIndex = 0),
                ),
            ),
            "retentionDuration" to ModelObjectMetadata.Field.LiteralValue(
                name = "retentionDuration",
                value = retentionDuration,
                type = LiteralType.Integer,
                constraints = setOf(
                    Constraint.Internal.Custom(
                        name = "conditionallyRequired",
                        validationMessage = """
                            if (retentionType == RetentionType.PERIOD) it != null else true
                        """,
                        expression = { fco, path ->
                            if (retentionType == RetentionType.PERIOD) retentionDuration != null else true
                        }
                    ),
                    Constraint.Internal.Custom(
                        name = "conditionallyPositive",
                        validationMessage = """
                            if (retentionType == RetentionType.PERIOD && it != null) it > 0 else true
                        """,
                        expression = { fco, path ->
                            if (retentionType == RetentionType.PERIOD && retentionDuration != null) retentionDuration > 0 else true
                        }
                    ),
                ),
                externalConstraints = setOf(),
                customUIOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        enabled = retentionType == RetentionType.PERIOD,
                        rowIndex = 1,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        enabled = retentionType == RetentionType.PERIOD,
                        rowIndex = 1,
                    ),
                ),
            ),
            "retentionTimeUnit" to ModelObjectMetadata.Field.EnumValue(
                name = "retentionTimeUnit",
                value = retentionTimeUnit,
                type = "RetentionTimeUnit",
                enum = { RetentionTimeUnit.values().toSet() },
                constraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(RetentionTimeUnit.values().toSet())
                ),
                externalConstraints = setOf(),
                customUIOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                        enabled = retentionType == RetentionType.PERIOD,
                        rowIndex = 2,
                    ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                        enabled = retentionType == RetentionType.PERIOD,
                        rowIndex = 2,
                    ),
                ),
            ),
        )

        // The casts assume the object passed is a RetentionPolicy; any other type throws
        // ClassCastException.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { modelObject ->
                (modelObject as RetentionPolicy).retentionType.name
            },
            ComputedValue.Internal { modelObject ->
                (modelObject as RetentionPolicy).retentionDuration
            },
            ComputedValue.Internal { modelObject ->
                modelObject.toString()
            },
            ComputedValue.Internal { modelObject ->
                modelObject._transientId().length > 10
            },
            ComputedValue.Internal { modelObject ->
                modelObject == modelObject
            },
            ComputedValue.Internal { modelObject ->
                listOf("1", "2", "3").filter{ label ->
                              label.contains("2")
                          }
            },
        )

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        override fun _transientId(): String = _transientId
        // No custom UI component is given for any location.
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        // copy() resets both computed-value holders to their defaults, so the source's holders are
        // assigned back onto the new instance.
        override fun _clone(): RetentionPolicy = copy().also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Returns a new instance and leaves this one unchanged; the metadata is rebuilt for the
        // new type, and the computed values are carried over as in _clone().
        fun withRetentionType(retentionType: RetentionType): RetentionPolicy = copy(retentionType = retentionType).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Takes a non-null Int, so a duration cannot be cleared back to null through this method.
        fun withRetentionDuration(retentionDuration: Int): RetentionPolicy = copy(retentionDuration = retentionDuration).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy = copy(retentionTimeUnit = retentionTimeUnit).also{
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        // Qualified with the outer class name, since this type is nested in WorkflowDefinition.
        override fun _type(): String {
            return "WorkflowDefinition.RetentionPolicy"
        }
    }

}

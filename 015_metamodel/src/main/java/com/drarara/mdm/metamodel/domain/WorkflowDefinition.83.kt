package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    /**
     * identifies the workflow definition
     */
    val name: String = ""

) : VersionedModelObject(), Labeled {
    /**
     * Excluded from serialization and regenerated for every instance, copies included.
     */
    @Transient
    override val _transientId = Random.nextBytes(16).decodeToString()

    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type(): String {
        return ModelType.WorkflowDefinition.typeName
    }

    @Transient
    override val _constraints = setOf<Constraint.Internal.Custom>()

    @Transient
    override val _externalConstraints = setOf<Constraint.External.Custom>()

    @Transient
    override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>()


    @Transient
    override var _internalComputedValues = setOf<ComputedValue.Internal>()

    @Transient
    override var _externalComputedValues = mapOf<String, ComputedValue.External>()

    /**
     * A change of the metadata of a field in a Workflow.
     */
    @Serializable
    @SerialName("WorkflowMetadataChange")
    data class WorkflowMetadataChange(

        /**
         * the name of the field on which you want to change the metadata
         */
        val name: String = "",

        /**
         * the new metadata expression
         */
        val expression: String = ""

    ) : ModelObject() {

        // Each instance draws 16 random bytes, and copy() runs this initializer again, so copies
        // and clones get a new id. Bytes that are not valid UTF-8 decode to replacement
        // characters. @Transient keeps the id out of serialized output.
        @Transient
        override val _transientId = Random.nextBytes(16).decodeToString()

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        override fun _type(): String {
            // Qualified with the outer class name to tell it apart from top-level types.
            return "WorkflowDefinition.WorkflowMetadataChange"
        }

        // copy() only carries constructor properties. The computed values are body properties and
        // would reset to empty without these two assignments. The name is trimmed, so " a " is
        // stored as "a".
        fun withName(name: String) = copy(name = name.trim())
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }

        // Unlike the name, the expression is stored exactly as given, without trimming.
        fun withExpression(expression: String) = copy(expression = expression)
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }

        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()

        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()

        // Built once per instance from the current name and expression as initial values. After a
        // change, the copy made by withName or withExpression rebuilds it. Parameter values are
        // lambdas, so they are read only when called.
        @Transient
        override val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field.LiteralValue>(
            "name" to
                ModelObjectMetadata.Field.LiteralValue(
                    attributeName = "name",
                    initialValue = name,
                    type = LiteralType.String,
                    constraints = setOf(
                        Constraint.Internal.Required
                    ),
                    externalConstraints = setOf(
                        // none
                    ),
                    uiOptions = mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            expanded = false,
                            rows = 0
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            expanded = false,
                            rows = 0
                        )
                    )
                ),
            "expression" to
                ModelObjectMetadata.Field.LiteralValue(
                    attributeName = "expression",
                    initialValue = expression,
                    type = LiteralType.String,
                    constraints = setOf(
                        Constraint.Internal.Required
                    ),
                    externalConstraints = setOf(
                        Constraint.External.Custom(
                            name = "SemQLExpressionMustBeValid",
                            parameters = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" }
                            )
                        )
                    ),
                    uiOptions = mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                name = "SemQLExpressionFieldComponent",
                                parameters = mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" }
                                )
                            ),
                            rows = 1
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            component = ModelObjectMetadata.UIComponent(
                                name = "SemQLExpressionFieldComponent",
                                parameters = mapOf(
                                    "model" to { "WORKFLOW" },
                                    "view" to { "StepInstance" },
                                    "onlyProcedures" to { "false" }
                                )
                            ),
                            rows = 1
                        )
                    )
                )
        )

        // A var so that copies can receive the source instance's values after construction.
        @Transient
        override var _internalComputedValues = setOf<ComputedValue.Internal>()

        @Transient
        override var _externalComputedValues = mapOf<String, ComputedValue.External>()
        // The clone keeps the computed values but gets a fresh _transientId.
        override fun _clone() = copy()
            .also { it._externalComputedValues = _externalComputedValues }
            .also { it._internalComputedValues = _internalComputedValues }
    }


}

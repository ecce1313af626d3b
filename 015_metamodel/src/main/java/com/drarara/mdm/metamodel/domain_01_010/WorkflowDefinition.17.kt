package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        // /!\ Be aware, if private field is added, _clone() has to be updated
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<@Contextual Any>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0)
    ) : ModelObject() {
        // These are kept out of serialization, so a deserialized instance starts with an empty set
        // and an empty map.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These members always throw IllegalStateException when called, so callers must not reach
        // them on this type.
        override fun _constraints(): Nothing = error("Not implemented")
        override fun _externalConstraints(): Nothing = error("Not implemented")
        override fun _fieldsMetadata(): Nothing = error("Not implemented")
        override fun _externalComputedValues(): Nothing = error("Not implemented")
        override fun _transientId(): Nothing = error("Not implemented")
        override fun _uiComponent(location: String): Nothing = error("Not implemented")
        // This type string differs from the serial name "EmailCustomParameter".
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        // copy() only carries constructor properties, so the transient computed values are
        // reassigned here. The clone shares the same Set and Map instances as this object.
        public override fun _clone(): EmailCustomParameter = copy().also {
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }

        // The name is trimmed before it is stored, so "  a " becomes "a". Every with* method
        // returns a new instance and re-attaches the computed values for the same reason as
        // _clone().
        fun withName(name: String): EmailCustomParameter {
            return copy(name = name.trim()).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter {
            return copy(parameterType = parameterType).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withExpression(expression: String): EmailCustomParameter {
            return copy(expression = expression).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter {
            return copy(rootEntity = rootEntity).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter {
            return copy(maxRecordCount = maxRecordCount).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter {
            return copy(maxChipsPerRow = maxChipsPerRow).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
    }
}

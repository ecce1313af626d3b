package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Equality, hashing and copy() use only name, since the transient fields are not constructor
 * properties.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
) : VersionedModelObject(), Labeled {



    /**
     * Transient fields are neither encoded nor decoded, so a deserialized instance starts with an
     * empty set and map here.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Equality and hashing cover only name and expression, so two arguments that differ only in
     * computed values compare equal.
     */
    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = ""

    ) : ModelObject() {



        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
            
        override fun _type() = "WorkflowDefinition.DatabaseProcedureArgument"

        // copy() does not carry the transient computed values, so they are set on the clone by hand
        override fun _clone(): DatabaseProcedureArgument {
        	val clone = copy()
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }

        	// Trims surrounding whitespace, so "  id " is stored as "id". The clone gets the same
        	// computed-value instances as this object, not copies.
        	fun withName(name: String): DatabaseProcedureArgument {
            val clone = copy(name = name.trim())
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        // Unlike withName, the expression is stored exactly as given, untrimmed.
        fun withExpression(expression: String): DatabaseProcedureArgument {
            val clone = copy(expression = expression)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
    }
    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameter.EmailCustomParameterType = EmailCustomParameter.EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<Any>? = null,
        val maxRecordCount: Int? = orDefault(1, 0),
        val maxChipsPerRow: Int? = orDefault(3, 0)

    ) : ModelObject() {



        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")
            
        override fun _type() = "WorkflowDefinition.EmailCustomParameter"

        // copy() does not carry the transient computed values, so they are set on the clone by hand
        override fun _clone(): EmailCustomParameter {
        	val clone = copy()
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }

        	/**
        	 * Trims like the other withName, so whitespace around the name is dropped.
        	 */
        	fun withName(name: String): EmailCustomParameter {
            val clone = copy(name = name.trim())
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        fun withParameterType(parameterType: EmailCustomParameter.EmailCustomParameterType): EmailCustomParameter {
            val clone = copy(parameterType = parameterType)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * The parameter is non-null, so this can set an expression but cannot reset it to null.
         */
        fun withExpression(expression: String): EmailCustomParameter {
            val clone = copy(expression = expression)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter {
            val clone = copy(rootEntity = rootEntity)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        /**
         * The count is stored as given, with no range check here, so zero or negative values pass
         * through.
         */
        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter {
            val clone = copy(maxRecordCount = maxRecordCount)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter {
            val clone = copy(maxChipsPerRow = maxChipsPerRow)
            clone._externalComputedValues = _externalComputedValues
            clone._internalComputedValues = _internalComputedValues
            return clone
        }
    }

}

package com.drarara.mdm.metamodel.domain_01_011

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
 * The serial name fixes the type tag written by kotlinx.serialization, so renaming the class does
 * not change data that has already been stored.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
) : VersionedModelObject(), Labeled {
    /**
     * Transient fields are never encoded, so a decoded instance always starts with empty computed
     * values.
     */
    @Transient
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * The serial name leaves out the enclosing class, unlike _type(), so it has to stay distinct
     * from every other serial name that is decoded in the same polymorphic scope.
     */
    @Serializable
    @SerialName("DatabaseProcedureArgument")
    data class DatabaseProcedureArgument(
        val name: String = "",
        val expression: String = "",
    ) : ModelObject() {
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }
        override fun _type(): String = "WorkflowDefinition.DatabaseProcedureArgument"

        // Copies carry over the computed values, which are not part of the constructor.
        override fun _clone(): DatabaseProcedureArgument = this.copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        // Only the name is trimmed. The expression keeps its surrounding whitespace, and the
        // receiver is left unchanged.
        fun withName(name: String): DatabaseProcedureArgument = this.copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withExpression(expression: String): DatabaseProcedureArgument = this.copy(expression = expression).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

    }

    @Serializable
    @SerialName("EmailCustomParameter")
    data class EmailCustomParameter(
        val name: String = "",
        val parameterType: EmailCustomParameterType = EmailCustomParameterType.values().first(),
        val expression: String? = null,
        val rootEntity: ModelObjectRef<Any>? = null,
        val maxRecordCount: Int? = 1.orDefault(0),
        val maxChipsPerRow: Int? = 3.orDefault(0),
    ) : ModelObject() {
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        override fun _constraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalConstraints(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _fieldsMetadata(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _externalComputedValues(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _transientId(): Nothing { throw IllegalStateException("Not implemented") }
        override fun _uiComponent(location: String): Nothing { throw IllegalStateException("Not implemented") }
        override fun _type(): String = "WorkflowDefinition.EmailCustomParameter"

        // Copies carry over the computed values, which are not part of the constructor.
        override fun _clone(): EmailCustomParameter = this.copy().also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * The name is trimmed, so " a " and "a" end up as the same name. The other setters store
         * their argument as given.
         */
        fun withName(name: String): EmailCustomParameter = this.copy(name = name.trim()).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withParameterType(parameterType: EmailCustomParameterType): EmailCustomParameter = this.copy(parameterType = parameterType).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * The non-null parameter means this cannot reset the expression to null.
         */
        fun withExpression(expression: String): EmailCustomParameter = this.copy(expression = expression).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withRootEntity(rootEntity: ModelObjectRef<Any>): EmailCustomParameter = this.copy(rootEntity = rootEntity).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        /**
         * No range check is made here, so zero and negative counts are stored as given.
         */
        fun withMaxRecordCount(maxRecordCount: Int): EmailCustomParameter = this.copy(maxRecordCount = maxRecordCount).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }

        fun withMaxChipsPerRow(maxChipsPerRow: Int): EmailCustomParameter = this.copy(maxChipsPerRow = maxChipsPerRow).also { it._externalComputedValues = this._externalComputedValues; it._internalComputedValues = this._internalComputedValues }
    }
}

package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String,
    val label: String,
    val startStep: ModelObjectRef<@Contextual Any>?,
    val steps: List<ModelObject>,
    val transitions: List<ModelObject>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
) : VersionedModelObject(), Labeled {

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Every field has a default, so the type can be built with no arguments. sourceType defaults
     * to the first declared EmailRecipientSourceType constant, so reordering that enum changes the
     * default.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        val name: String = "",
        val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        val roleValue: ModelObjectRef<@Contextual Any>? = null,
        val semqlValue: String? = null,
    ) : ModelObject() {

        // Transient fields are left out of serialization and are empty again after decoding.
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        // These overrides always throw IllegalStateException, so any caller reaching them on this
        // type fails.
        override fun _constraints(): Nothing = error("Not implemented")

        override fun _externalConstraints(): Nothing = error("Not implemented")

        override fun _fieldsMetadata(): Nothing = error("Not implemented")

        override fun _externalComputedValues(): Nothing = error("Not implemented")

        override fun _transientId(): Nothing = error("Not implemented")

        override fun _uiComponent(location: String): Nothing = error("Not implemented")

        // This differs from the serial name "EmailRecipientSource", so changing one does not
        // change the other.
        override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

        // Computed values are not part of the data class state, so each copy carries them over.
        override fun _clone(): EmailRecipientSource = copy().apply {
            _externalComputedValues = this@EmailRecipientSource._externalComputedValues
            _internalComputedValues = this@EmailRecipientSource._internalComputedValues
        }

        // Only the name is trimmed, so "  a " is stored as "a"; the other with-methods store their
        // value as given.
        fun withName(name: String): EmailRecipientSource = copy(name = name.trim()).apply {
            _externalComputedValues = this@EmailRecipientSource._externalComputedValues
            _internalComputedValues = this@EmailRecipientSource._internalComputedValues
        }

        fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource =
            copy(sourceType = sourceType).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }

        // The parameter is non-null, so this cannot reset roleValue to null; withSemqlValue is
        // likewise non-null.
        fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource =
            copy(roleValue = roleValue).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }

        fun withSemqlValue(semqlValue: String): EmailRecipientSource =
            copy(semqlValue = semqlValue).apply {
                _externalComputedValues = this@EmailRecipientSource._externalComputedValues
                _internalComputedValues = this@EmailRecipientSource._internalComputedValues
            }
    }
}

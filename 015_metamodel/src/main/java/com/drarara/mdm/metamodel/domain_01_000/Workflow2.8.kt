package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Workflow2")
public class Workflow2 : VersionedModelObject() {

    /**
     * Serialized data identifies this type by the serial name, not the Kotlin class name, so
     * changing it breaks reading data written under the old name.
     */
    @Serializable
    @SerialName("Step")
    public sealed class Step : ModelObject() {
        public abstract val name: String

        public abstract val transitions: List<Transition>

    }

    /**
     * Every parameter has a default, so fields absent from serialized input decode to these
     * values.
     */
    @Serializable
    @SerialName("StartupParamsDefinition")
    public class StartupParamsDefinition(
        private val descriptionParamSupported: Boolean = true,
        private val commentParamSupported: Boolean = true,
        private val commentParamRequired: Boolean = false,
        private val priorityParamSupported: Boolean = true,
        private val dueDateParamSupported: Boolean = true,
        private val dueDateParamRequired: Boolean = false,
        private val attachmentParamSupported: Boolean = true,
        private val attachmentParamRequired: Boolean = false,
        private val attachmentParamMaxFileSize: Int = 5,
        private val attachmentParamMaxFileCount: Int = 5,
        private val attachmentParamMimeTypes: String? = "*",
    ) : ModelObject() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact same runtime class, so an object of any other type is never
            // equal, even another ModelObject.
            if (other == null || this::class != other::class) return false
            other as StartupParamsDefinition
            if (this.descriptionParamSupported != other.descriptionParamSupported) return false
            if (this.commentParamSupported != other.commentParamSupported) return false
            if (this.commentParamRequired != other.commentParamRequired) return false
            if (this.priorityParamSupported != other.priorityParamSupported) return false
            if (this.dueDateParamSupported != other.dueDateParamSupported) return false
            if (this.dueDateParamRequired != other.dueDateParamRequired) return false
            if (this.attachmentParamSupported != other.attachmentParamSupported) return false
            if (this.attachmentParamRequired != other.attachmentParamRequired) return false
            if (this.attachmentParamMaxFileSize != other.attachmentParamMaxFileSize) return false
            if (this.attachmentParamMaxFileCount != other.attachmentParamMaxFileCount) return false
            if (this.attachmentParamMimeTypes != other.attachmentParamMimeTypes) return false

            return true
        }

        /**
         * Combines the same eleven fields that equals compares, so equal instances always hash
         * equally; a field added to one method must be added to the other.
         */
        override fun hashCode(): Int {
            var result = descriptionParamSupported.hashCode()
            result = 31 * result + commentParamSupported.hashCode()
            result = 31 * result + commentParamRequired.hashCode()
            result = 31 * result + priorityParamSupported.hashCode()
            result = 31 * result + dueDateParamSupported.hashCode()
            result = 31 * result + dueDateParamRequired.hashCode()
            result = 31 * result + attachmentParamSupported.hashCode()
            result = 31 * result + attachmentParamRequired.hashCode()
            result = 31 * result + attachmentParamMaxFileSize.hashCode()
            result = 31 * result + attachmentParamMaxFileCount.hashCode()
            // A null MIME type value hashes as 0, consistent with equals treating two nulls as
            // equal.
            result = 31 * result + (attachmentParamMimeTypes?.hashCode() ?: 0)
            return result
        }
    }
}

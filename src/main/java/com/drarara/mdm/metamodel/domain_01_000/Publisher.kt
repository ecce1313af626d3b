/*
 * Defines an immutable, serializable publisher record whose four fields all have defaults, and
 * plugs it into the versioned model-object contract with a fixed type name and spec version but no
 * constraints or field metadata.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("Publisher")
data class Publisher(
    val active: Boolean = false,
    val code: String = "",
    val name: String = "",
    val label: String? = null,
): VersionedModelObject()  {

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy, and always
     * starts as 1.0.
     */
    @SerialName("x-spec-version")
    override val _specVersion: Version = Version(1,0)

    override fun _type() = "Publisher"

    override fun _constraints() = emptySet<Constraint.Internal.Custom>()

    override fun _externalConstraints() = emptySet<Constraint.External.Custom>()

    override fun _fieldsMetadata() = emptyMap<String, ModelObjectMetadata.Field>()

    override fun _transientId() = ""

    /**
     * Each with-method returns a changed copy and leaves the receiver as it was; withLabel takes
     * only a non-null label.
     */
    fun withActive(active: Boolean) = copy(active = active)
    fun withCode(code: String) = copy(code = code)
    fun withName(name: String) = copy(name = name)
    fun withLabel(label: String) = copy(label = label)
}

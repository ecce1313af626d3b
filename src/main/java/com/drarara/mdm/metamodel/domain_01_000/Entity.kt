/*
 * Immutable serializable entity with a type, name and optional label, fitted to
 * VersionedModelObject through overrides that return a fixed type name, an empty transient id and
 * empty metadata and constraint sets.
 */
package com.drarara.mdm.metamodel.domain_01_000

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Serializable

// metamodel_specversion: 1.0
@Serializable
@kotlinx.serialization.SerialName("Entity")
data class Entity(
    val entityType: EntityType = EntityType.values().first(),
    val name: String = "",
    val label: String? = null,
) : VersionedModelObject() {
    /**
     * Serialized under the x-spec-version key and fixed at 1.0.
     */
    @kotlinx.serialization.SerialName("x-spec-version")
    override val _specVersion: Version = Version(1, 0)

    override fun _type(): String = "Entity"

    override fun _transientId(): String = ""

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = mapOf()

    override fun _constraints(): Set<Constraint.Internal.Custom> = setOf()

    override fun _externalConstraints(): Set<Constraint.External.Custom> = setOf()

    /**
     * Each with-method returns a data-class copy with one field replaced, leaving the receiver
     * unchanged.
     */
    fun withEntityType(entityType: EntityType): Entity =
	copy(entityType = entityType)

    fun withName(name: String): Entity =
	copy(name = name)

    fun withLabel(label: String): Entity =
	copy(label = label)
}

/*
 * Defines an immutable, serializable model object that holds an entity reference, a default flag
 * and a name, and carries spec version 1.0. Every construction, including each copy made by a with
 * method, recomputes the transient state from the constructor values. The overridden accessors
 * return that state unchanged. Because of the file annotation, values typed Any in this file are
 * serialized through contextual serializers.
 */
@file:UseContextualSerialization(Any::class)

package com.drarara.mdm.metamodel.domain_01_000

import kotlinx.serialization.UseContextualSerialization

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject

import kotlin.random.Random

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * CollectionView.
 */
@Serializable
@SerialName("CollectionView")
public data class CollectionView internal constructor (
  public val entity: ModelObjectRef<Any> = ModelObjectRef(),
  public val default: Boolean = false,
  public val name: String = "",
) : VersionedModelObject() {

  @SerialName("x-spec-version")
  public override val _specVersion: Version = Version(1, 0)

  /**
   * Each instance draws a fresh value from 16 random bytes. As a body property, it is neither
   * serialized nor compared by the data-class equals.
   */
  @Transient
  private val _transientId: String = Random.nextBytes(16).decodeToString()

  @Transient
  private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

  @Transient
  private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

  /**
   * Snapshot of the three constructor values taken at construction. Because the class is
   * immutable, the snapshot never goes stale.
   */
  @Transient
  @Suppress("LocalVariableName")
  private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "entity" to ModelObjectMetadata.Field.Reference("entity", entity, "//entities[*]"),
    "default" to ModelObjectMetadata.Field.LiteralValue("default", default, LiteralType.Boolean),
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))

  public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

  public override fun _externalConstraints(): Set<Constraint.External.Custom> =
      _externalConstraints

  public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

  public override fun _transientId(): String = _transientId

  public override fun _type(): String = "CollectionView"

  /**
   * Calling copy builds a new instance, so the result gets its own metadata and transient id while
   * this instance stays unchanged.
   */
  public fun withEntity(entity: ModelObjectRef<Any>): CollectionView = copy(entity = entity)

  public fun withDefault(default: Boolean): CollectionView = copy(default = default)

  public fun withName(name: String): CollectionView = copy(name = name)
}

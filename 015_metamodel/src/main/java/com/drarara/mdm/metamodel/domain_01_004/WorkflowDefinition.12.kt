package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
@Suppress("unused", "unused_parameter")
class WorkflowDefinition : VersionedModelObject() {
  /**
   * Reading this before it is assigned throws UninitializedPropertyAccessException.
   */
  private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

  private lateinit var _constraints: Set<Constraint.Internal.Custom>

  private lateinit var _externalConstraints: Set<Constraint.External.Custom>

  @Serializable
  @SerialName("MyTasksConfiguration")
  data class MyTasksConfiguration(
    val collection: ModelObjectRef<@Contextual Any>? = null,
  ) : ModelObject() {
    // Per-instance id built from random bytes; never serialized.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    // Built once from the constructor value of collection, so it always matches this instance's
    // field. The path string is passed through as written.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.Reference<Any>> = mapOf(
      "collection" to ModelObjectMetadata.Field.Reference(
        "collection", collection,
        "//mda:entities[name=..entity.name].collections[*]"
      ),
    )

    // Declares no custom constraints for this type.
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    // copy() runs the constructor again, so the returned instance gets a new random transient id
    // and freshly built metadata, and this instance is left unchanged.
    public fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration = this.copy(
      collection = collection
    )

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override fun _transientId(): String = _transientId

    public override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"
  }

  /**
   * Omitted coordinates default to 0, so a bare Point() sits at the origin.
   */
  @Serializable
  @SerialName("Point")
  data class Point(
    val x: Int = 0,
    val y: Int = 0,
  ) : ModelObject() {
    // Per-instance id built from random bytes; never serialized.
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Both coordinates are recorded as Integer literals, taken as a snapshot of this instance's x
     * and y.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
      "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
      "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer),
    )

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Returns a new Point with a new transient id. The receiver keeps its old x.
     */
    public fun withX(x: Int): Point = this.copy(
      x = x
    )

    public fun withY(y: Int): Point = this.copy(
      y = y
    )

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    public override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    public override fun _transientId(): String = _transientId

    public override fun _type(): String = "WorkflowDefinition.Point"
  }

  @Serializable
  @SerialName("StartEvent")
  class StartEvent(
    public override val name: String,

    public override val position: Point,

    public val initiatorRequiredRole: ModelObjectRef<Any>?,

    public val defaultPriority: Priority,

    public val startupContext: StartupContext,

    public val startupParameters: StartupParametersDefinition,

    public val transition: StartEventTransition,
  ) : Event() {
    /**
     * Like the outer class, these have to be assigned before any read.
     */
    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>

    private lateinit var _constraints: Set<Constraint.Internal.Custom>

    private lateinit var _externalConstraints: Set<Constraint.External.Custom>

    private lateinit var _transientId: String
  }
}

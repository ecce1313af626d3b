package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val generalProperties: GeneralProperties = GeneralProperties(),
) : VersionedModelObject(), Labeled {
  @Serializable
  @SerialName("GeneralProperties")
  data class GeneralProperties(
      val attachmentMaxFileSize: Int = 10000.orDefault(0),
      val attachmentMaxFileCount: Int = 5.orDefault(0),
      val attachmentMimeTypes: String? = "*".orDefault(""),
  ) : ModelObject() {
    /**
     * Not serialized and rebuilt by every copy() and every deserialization, so a clone or
     * with-copy never shares this id with its source.
     */
    @Transient private val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom<GeneralProperties>> = emptySet()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom<GeneralProperties>> =
        emptySet()

    /**
     * Built from the constructor values, so each copy holds metadata for its own values. Size and
     * count are required with a minimum of 1; mime types has no constraints and may be null.
     * pathIndex orders the fields 0, 1, 2 in both "main" and "side".
     */
    @Transient
    private val _fieldsMetadata =
        mapOf(
            ::attachmentMaxFileSize.name to
                ModelObjectMetadata.Field.LiteralValue<Int, GeneralProperties>(
                    name = ::attachmentMaxFileSize.name,
                    value = attachmentMaxFileSize,
                    type = LiteralType.Integer,
                    constraints =
                        setOf(
                            Constraint.Internal.Required,
                            Constraint.Internal.Min<GeneralProperties>(1.0),
                        ),
                    emptySet(),
                    uiOptions =
                        mapOf(
                            "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 0),
                            "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 0),
                        ),
                ),
            ::attachmentMaxFileCount.name to
                ModelObjectMetadata.Field.LiteralValue<Int, GeneralProperties>(
                    name = ::attachmentMaxFileCount.name,
                    value = attachmentMaxFileCount,
                    type = LiteralType.Integer,
                    constraints =
                        setOf(
                            Constraint.Internal.Required,
                            Constraint.Internal.Min<GeneralProperties>(1.0),
                        ),
                    emptySet(),
                    uiOptions =
                        mapOf(
                            "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 1),
                            "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 1),
                        ),
                ),
            ::attachmentMimeTypes.name to
                ModelObjectMetadata.Field.LiteralValue<String?, GeneralProperties>(
                    name = ::attachmentMimeTypes.name,
                    value = attachmentMimeTypes,
                    type = LiteralType.String,
                    constraints = emptySet(),
                    emptySet(),
                    uiOptions =
                        mapOf(
                            "main" to ModelObjectMetadata.Field.UIOptions(pathIndex = 2),
                            "side" to ModelObjectMetadata.Field.UIOptions(pathIndex = 2),
                        ),
                ),
        )

    // Each computed value reads its field and yields that field's default.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal<GeneralProperties>> =
        setOf(
            ComputedValue.Internal<GeneralProperties> { obj ->
              (obj as GeneralProperties).run { attachmentMaxFileSize.let { 10000 } }
            },
            ComputedValue.Internal<GeneralProperties> { obj ->
              (obj as GeneralProperties).run { attachmentMaxFileCount.let { 5 } }
            },
            ComputedValue.Internal<GeneralProperties> { obj ->
              (obj as GeneralProperties).run { attachmentMimeTypes.let { "*" } }
            },
        )

    /**
     * Empty by default; only a reassignment carried over by _clone or a with-copy can make it
     * non-empty.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External<GeneralProperties>> =
        emptyMap()

    override fun _constraints() = _constraints

    override fun _externalConstraints() = _externalConstraints

    override fun _fieldsMetadata() = _fieldsMetadata

    override fun _internalComputedValues() = _internalComputedValues

    override fun _externalComputedValues() = _externalComputedValues

    override fun _transientId() = _transientId

    /**
     * No location gets a custom component.
     */
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

    override fun _type() = "WorkflowDefinition.GeneralProperties"

    /**
     * copy() reruns every property initializer, which resets both computed-value vars to their
     * defaults, so the apply block copies them back from the source instance.
     */
    override fun _clone() =
        copy().apply {
          this._externalComputedValues = this@GeneralProperties._externalComputedValues
          this._internalComputedValues = this@GeneralProperties._internalComputedValues
        }

    /**
     * Like _clone, this keeps the source's computed values, which copy() would otherwise reset.
     */
    fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) =
        copy(attachmentMaxFileSize = attachmentMaxFileSize).apply {
          this._externalComputedValues = this@GeneralProperties._externalComputedValues
          this._internalComputedValues = this@GeneralProperties._internalComputedValues
        }

    fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) =
        copy(attachmentMaxFileCount = attachmentMaxFileCount).apply {
          this._externalComputedValues = this@GeneralProperties._externalComputedValues
          this._internalComputedValues = this@GeneralProperties._internalComputedValues
        }

    /**
     * The value is trimmed before storing, so " a " is kept as "a"; the non-null parameter means
     * this setter can never put null back.
     */
    fun withAttachmentMimeTypes(attachmentMimeTypes: String) =
        copy(
                attachmentMimeTypes = attachmentMimeTypes.trim(),
            )
            .apply {
              this._externalComputedValues = this@GeneralProperties._externalComputedValues
              this._internalComputedValues = this@GeneralProperties._internalComputedValues
            }
  }

}

package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Suppress("RemoveRedundantQualifierName")
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
  override val name: String,
  val label: String,
  val entity: ModelObjectRef,
  /* Associations. */
  val interactions: List<InteractionDefinition>,
  val states: List<StateDefinition>,
  val generalProperties: GeneralProperties,
  val retentionPolicy: RetentionPolicy,
) : VersionedModelObject(), Labeled {

  /**
   * Not serialized and not constructor parameters, so equals, hashCode and copy() ignore them.
   */
  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /* User Task Transition Validation. */

  @Serializable
  @SerialName("UserTaskTransitionValidation")
  data class UserTaskTransitionValidation(
    val entityName: String = "",
    val constraintName: String = "",
    val constraintType: String = "",
    val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.values().first(),
    val overridden: Boolean = false,
  ) : ModelObject() {

    // As in the outer class, these stay out of serialization and out of data-class equality and
    // copy().
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    // Each of these returns Nothing, so any call throws IllegalStateException and no caller can
    // get a value from them for this type.
    override fun _constraints(): Nothing = error("Not implemented")

    override fun _externalConstraints(): Nothing = error("Not implemented")

    override fun _fieldsMetadata(): Nothing = error("Not implemented")

    override fun _externalComputedValues(): Nothing = error("Not implemented")

    override fun _transientId(): Nothing = error("Not implemented")

    override fun _uiComponent(location: String): Nothing = error("Not implemented")

    // Copies keep the computed values of the original.
    override fun _clone(): UserTaskTransitionValidation = copy().apply {
      _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
      _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
    }

    override fun _type(): String {
      // simpleName of a nested class leaves out its outer class, so the outer name is added in
      // front, giving "WorkflowDefinition.UserTaskTransitionValidation".
      return "${WorkflowDefinition::class.java.simpleName}.${UserTaskTransitionValidation::class.java.simpleName}"
    }

    /** Set [entityName]. */
    fun withEntityName(entityName: String): UserTaskTransitionValidation =
      copy(entityName = entityName.trim()).apply {
        // copy() rebuilds only constructor properties, so without these two assignments the result
        // would start with empty computed values. The same set and map are shared, not duplicated.
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }

    /** Set [constraintName]. */
    fun withConstraintName(constraintName: String): UserTaskTransitionValidation =
      copy(constraintName = constraintName.trim()).apply {
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }

    /** Set [constraintType]. */
    fun withConstraintType(constraintType: String): UserTaskTransitionValidation =
      copy(constraintType = constraintType.trim()).apply {
        // The string setters trim their input, so "  X " is stored as "X" and an all-blank value
        // becomes "".
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }

    /** Set [constraintBehavior]. */
    fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior): UserTaskTransitionValidation =
      copy(constraintBehavior = constraintBehavior).apply {
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }

    /** Set [overridden]. */
    fun withOverridden(overridden: Boolean): UserTaskTransitionValidation =
      copy(overridden = overridden).apply {
        _externalComputedValues = this@UserTaskTransitionValidation._externalComputedValues
        _internalComputedValues = this@UserTaskTransitionValidation._internalComputedValues
      }
  }
}

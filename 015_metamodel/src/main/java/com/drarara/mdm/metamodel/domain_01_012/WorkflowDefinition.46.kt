package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * In kotlinx polymorphic encoding, this serial name identifies the type instead of the Kotlin
 * class name.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
  public val name: String,
  public val label: String = "",
  public val entity: ModelObjectRef,
  public val tasks: List<Task> = listOf(),
  public val swimlanes: List<Swimlane> = listOf(),
  public val generalProperties: GeneralProperties,
  public val retentionPolicy: RetentionPolicy,
  public val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

  @Transient
  private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

  @Transient
  private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

  /**
   * Constraint settings checked on a user task transition.
   */
  @Serializable
  @SerialName("UserTaskTransitionValidation")
  public data class UserTaskTransitionValidation(
    public val entityName: String = "",
    public val constraintName: String = "",
    public val constraintType: String = "",
    public val constraintBehavior: ValidationConstraintBehavior = ValidationConstraintBehavior.values().first(),
    public val overridden: Boolean = false,
  ) : ModelObject() {

    // Transient, so never serialized; a decoded instance starts with an empty set and map until
    // they are assigned.
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    public override fun `_constraints`(): Nothing = error("Not implemented")

    public override fun `_externalConstraints`(): Nothing = error("Not implemented")

    public override fun `_fieldsMetadata`(): Nothing = error("Not implemented")

    public override fun `_externalComputedValues`(): Nothing = error("Not implemented")

    public override fun `_transientId`(): Nothing = error("Not implemented")

    public override fun `_uiComponent`(location: String): Nothing = error("Not implemented")

    public override fun `_type`(): String = "WorkflowDefinition.UserTaskTransitionValidation"

    // Data-class copy() only copies constructor properties, so the transient computed values are
    // reassigned by hand; the clone shares the same set and map instances rather than copies of
    // them.
    public override fun `_clone`(): UserTaskTransitionValidation = copy().also { 
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    // Each with-method returns a new instance and leaves this one unchanged; string values have
    // leading and trailing whitespace trimmed before storing, and computed values carry over as in
    // _clone.
    public fun withEntityName(entityName: String): UserTaskTransitionValidation = copy(entityName = entityName.trim()).also { 
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }

    public fun withConstraintName(constraintName: String): UserTaskTransitionValidation =
        copy(constraintName = constraintName.trim()).also { 
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }

    public fun withConstraintType(constraintType: String): UserTaskTransitionValidation =
        copy(constraintType = constraintType.trim()).also { 
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }

    // The enum value is stored as given, with no trimming or check.
    public fun withConstraintBehavior(constraintBehavior: ValidationConstraintBehavior):
        UserTaskTransitionValidation = copy(constraintBehavior = constraintBehavior).also { 
          it._externalComputedValues = this._externalComputedValues
          it._internalComputedValues = this._internalComputedValues
        }

    public fun withOverridden(overridden: Boolean): UserTaskTransitionValidation = copy(overridden =
        overridden).also { 
      it._externalComputedValues = this._externalComputedValues
      it._internalComputedValues = this._internalComputedValues
    }
  }
}

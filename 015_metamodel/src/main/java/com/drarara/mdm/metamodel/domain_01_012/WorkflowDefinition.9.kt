package com.drarara.mdm.metamodel.domain_01_012

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the type discriminator in stored data, so renaming or moving the class keeps
 * the format, but changing this string stops existing documents from decoding.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
  override val name: String,
  override val label: String
) : VersionedModelObject(), Labeled {
  /**
   * Starts empty; with default encoding settings an empty value is omitted from output.
   */
  override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

  override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

  /**
   * Task of the workflow that runs without user interaction.
   */
  @Serializable
  @SerialName("Automation")
  public class Automation(
    public val type: AutomationType? = null,
    public val transition: AutomationTransition
  ) : Task()

  /**
   * Transition leaving an automation task.
   */
  @Serializable
  @SerialName("AutomationTransition")
  public class AutomationTransition(
    public val toStep: ModelObjectRef<Any>?,
    public val labelDistance: Double,
    public val labelOffset: Double,
    public val bendPoints: List<Point>,
    override val name: String,
    override val label: String?
  ) : Transition(), Labeled {
    // Same empty defaults as the enclosing definition.
    override var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
  }
}

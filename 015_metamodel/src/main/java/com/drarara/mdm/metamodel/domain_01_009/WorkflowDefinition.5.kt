package com.drarara.mdm.metamodel.domain_01_009

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The label defaults to labelify(name), or an empty string when that returns null; a label passed
 * in explicitly wins.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    override val label: String = labelify(name) ?: "",
) : VersionedModelObject(), Labeled {

    /**
     * These are declared in the body rather than the constructor, so data-class equals, hashCode
     * and copy ignore them. They start empty and only this class can reassign them.
     */
    var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    private set
    var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    private set

@Serializable
@SerialName("Automation")
data class Automation(
  override val name: String = "",
  override val label: String = labelify(name).orDefault(""),
  override val icon: String? = null,
  override val position: Point = Point(),
    
    val type: AutomationType? = null,
    
    val integrationJob: ModelObjectRef<Any>? = null,
    
    val submitUserExpression: String? = null,
    
    val application: ModelObjectRef<Any>? = null,
    
      val replyTo: String? = null,
    
      val senderName: String? = null,
    
      val to: List<EmailRecipientSource> = emptyList(),
    
      val recipientMaxCount:Int = 1000.orDefault(0),
    
      val customParameters: List<EmailCustomParameter> = emptyList(),
    
      val subject: String? = null,
    
      val contentType: EmailContentType = EmailContentType.HTML_PREFORMATTED.orDefault(EmailContentType.values().first()),
    
      val body: String? = null,
    
    val failOnError: Boolean = true.orDefault(false),
    
      val transition: AutomationTransition = AutomationTransition(),
) : Task() {
    
    var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    private set
    var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    private set

    // Recipients and custom parameters indexed by their name
    private  val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }
    /**
     * associateBy keeps the last entry for a repeated name, so an earlier recipient or parameter
     * with that name stays in the list but is dropped from the map.
     */
    private  val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }
}
}

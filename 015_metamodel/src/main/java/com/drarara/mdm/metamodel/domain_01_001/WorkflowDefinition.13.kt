package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlin.text.decodeToString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition (
  public override val name: String,

  public override val inoutpEnabled: Boolean, 
  

  public override val draftsEnabled: Boolean, 
  public override val hasSearchFieldsConfiguration: Boolean, 
  

  public override val tableName: String, 
  public val startupParameters: StartupParametersDefinition, 
  
  

  
  
  
  public val label: String, 
  public val userTasksPrefix: String, 
  
  public override val unnamedDataLabel: String?, 
  public override val markedAsDeletedLabel: String?, 
  public override val ioSource: ioSource?  ,
  

) : VersionedModelObject() {

  /**
   * Generated fresh for every instance and never serialized, so a deserialized copy gets a new
   * value. It sits outside the primary constructor, so it plays no part in equals, hashCode or
   * copy.
   */
  @Transient 
  private val _transientId = Random.nextBytes(16).decodeToString()

  /** The internal technical id (not persisted in JSON). */
  override val id: Int get() = preConditionFailWithNPE(_id, "The id of model ${this::class.simpleName} is not set!")

  /** The internal display name. */
  override val displayName: String get() = "${asTaskDisplayName(label)} (${this::class.modelObjectName})"

  
  /**
   * Fixed for every workflow definition; no constructor value can turn it off.
   */
  override val archiveHistoryEnabled: Boolean get() = true


  @Transient private val _ioSourceId: Int? = null
  override val ioSourceId: Int get() = _ioSourceId?:throw NullPointerException("unexpected ioSourceId 'null'.")

  override val ioSourceRef: ModelObjectRef<IOSource.IOSource>? by ioSourceRef(ioSource)

  // Not serialized, computing of internal, transient fields
  @Transient
  override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
   
    "inoutpEnabled" to ModelObjectMetadata.Field.LiteralValue("inoutpEnabled", inoutpEnabled, LiteralType.Boolean),
    
    "draftsEnabled" to ModelObjectMetadata.Field.LiteralValue("draftsEnabled", draftsEnabled, LiteralType.Boolean),
    "hasSearchFieldsConfiguration" to ModelObjectMetadata.Field.LiteralValue("hasSearchFieldsConfiguration", hasSearchFieldsConfiguration, LiteralType.Boolean),
    
    "tableName" to ModelObjectMetadata.Field.LiteralValue("tableName", tableName, LiteralType.String),	
	  
	  
	  
	  "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
	  "userTasksPrefix" to ModelObjectMetadata.Field.LiteralValue("userTasksPrefix", userTasksPrefix, LiteralType.String),
	  
	  "unnamedDataLabel" to ModelObjectMetadata.Field.LiteralValue("unnamedDataLabel", unnamedDataLabel, LiteralType.String),
	  "markedAsDeletedLabel" to ModelObjectMetadata.Field.LiteralValue("markedAsDeletedLabel", markedAsDeletedLabel, LiteralType.String)
	)

  

  /**
   * name and tableName must hold at least one character. Like the max-length map, this is a getter
   * rebuilt on each access.
   */
  override val _fieldsWithMinLength: 
    Map<String, Int> get() = mapOf(
  	  "name" to 1,
      "tableName" to 1
  	)

  /**
   * A getter, so it is rebuilt on every access. The tableName limit reads database with !!, so
   * reading this map throws NullPointerException while database is null. Building the object does
   * not throw.
   */
  override val _fieldsWithMaxLength: Map<String, Int> get() = mapOf(
    "name" to Database.Defaults.MAX_STRING,
    
      "tableName" to database!!.maxIdLength,
    
        "label" to Database.Defaults.MAX_STRING,
        "displayName" to Database.Defaults.MAX_STRING,
      "userTasksPrefix" to Database.Defaults.MAX_STRING,
    "unnamedDataLabel" to Database.Defaults.MAX_STRING,
    "markedAsDeletedLabel" to Database.Defaults.MAX_STRING
  )
  
  /**
   * Workflow-local checks. Both are evaluated against this definition, not against the startup
   * parameters or steps.
   */
  @Transient
  override val _constraints: Set<Constraint.Internal.Custom> = setOf(
    
    NoDisplayNameCollision,
    UniqueTableName
    
  )

  /**
   * Checked against objects outside this definition, separately from the internal constraints
   * above.
   */
  @Transient
  override val _externalConstraints: Set<Constraint.External.Custom> = setOf(
        NotEmptyWorkflowDefinition,
        NotEmptyWorkflowDefinitionScopedRelations
  )

  

  /**
   * Each excluded field is paired with the reason it is not copied. Keep both entries when adding
   * exclusions.
   */
  override val _fields_to_ignore_for_copy = setOf("name" to "The workflow name is an internal attribute and not a copyable field"
  , "tableName" to "The workflow table name is an internal attribute and not a copyable field"
  
  
  
  )

  /**
   * When a field is missing from the JSON, kotlinx.serialization uses the defaults below.
   * Description, comment, priority and attachment start supported; due date and next-assignee
   * selection start off, and no parameter starts required.
   */
  @SerialName("StartupParametersDefinition")
  @Serializable
  data class StartupParametersDefinition(

                val descriptionParamSupported:Boolean = true

                , val commentParamSupported:Boolean = true
                , val commentParamRequired:Boolean = false

                , val priorityParamSupported:Boolean = true

                , val dueDateParamSupported:Boolean = false
                , val dueDateParamRequired:Boolean = false

                , val selectNextTaskAssignee:Boolean = false

                , val attachmentParamSupported:Boolean = true
                , val attachmentParamRequired:Boolean = false
  
  
) : ModelObject() {

    // Per-instance and never serialized, as in the outer class. It is not part of equality.
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()

    /** The internal technical id (not persisted in JSON). */
    override val id: Int
        get() =
            preConditionFailWithNPE(_id, "The id of model ${this::class.simpleName} is not set!")

    /** The internal technical display name */
    override val displayName : String get() = modelObjectName

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
    
        "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
        "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
        "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
    
        "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
    
        "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
        "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
    
        "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee", selectNextTaskAssignee, LiteralType.Boolean),
    
        "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
        "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean)
      
    )

    

  }


  @SerialName("Step")
  @Serializable
  sealed class Step : 
     
        ModelObject() {
            
            abstract val name : String
            
            
        
  } 

  @SerialName("Task")
  @Serializable
  sealed class Task : 
      WorkflowDefinition.Step() {
            
					  abstract override val name : String

					  abstract val label : String

					  abstract val icon : String? 

            
            
        
  } 

  @SerialName("Transition")
  @Serializable
  sealed class Transition : 
     
        ModelObject() {
            
            abstract val name : String  
            
            abstract val label : String
            
            
					  abstract val toStep : ModelObjectRef<Any> 
					  
            
        
  } 

  /**
   * Serialized with the type discriminator "UserTask". application is private, so it is read only
   * through the metadata map.
   */
  @SerialName("UserTask")
  @Serializable
  data class UserTask(override val name: 
  String , 

  override val label: String, 
  override val icon: String? ,
  private val application: ModelObjectRef<Any>
  
) : WorkflowDefinition.Task() {

    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()

    /** The internal technical id (not persisted in JSON). */
    override val id: Int
        get() =
            preConditionFailWithNPE(_id, "The id of model ${this::class.simpleName} is not set!")

    /** The internal technical display name */
    override val displayName : String get() = "Task: $name"

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = mutableSetOf()
    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = mutableSetOf()

    /**
     * A getter, unlike the outer class's eager map, so it is rebuilt on every access. icon may be
     * null.
     */
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> get() = mapOf(
      "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
      "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
      "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
      "application" to ModelObjectMetadata.Field.LiteralValue("application", application, LiteralType.String)
    )

    

    
  }

}

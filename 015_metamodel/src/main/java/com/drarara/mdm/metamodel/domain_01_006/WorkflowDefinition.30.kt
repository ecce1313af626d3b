package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import java.time.Instant
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Equality and hashCode cover id and every constructor field. The transient id below is not a
 * constructor field, so it never takes part.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    override val id: String,
    val name: String,
    val description: String? = null,
    val creationDate: String,
    val creationUserId: String? = null,
    val lastModificationDate: String,
    val lastModificationUserId: String? = null,
    val versionDate: String,
    val version: String,
    val status: Status,
    val stability: Stability,
    val entries: Set<Entry>,
    val userTasks: Set<UserTask>,
    val autoTasks: Set<AutoTask>,
    val transitions: Set<Transition>,
) : VersionedModelObject() {
    /**
     * Creates a new definition with an id from uuidString(). The last-modification and version
     * dates default to the creation timestamp, so a fresh object carries one timestamp in all
     * three fields. Instant.now().toString() yields ISO-8601 UTC text.
     */
    internal constructor(
        name: String,
        description: String? = null,
        creationDate: String = Instant.now().toString(),
        creationUserId: String? = null,
        lastModificationDate: String = creationDate,
        lastModificationUserId: String? = creationUserId,
        versionDate: String = creationDate,
        version: String = "001",
        status: Status = Status.Draft,
        stability: Stability = Stability.Implemented,
        entries: Set<Entry> = emptySet(),
        userTasks: Set<UserTask> = emptySet(),
        autoTasks: Set<AutoTask> = emptySet(),
        transitions: Set<Transition> = emptySet(),
    ) : this(
        id = uuidString(),
        name = name,
        description = description,
        creationDate = creationDate,
        creationUserId = creationUserId,
        lastModificationDate = lastModificationDate,
        lastModificationUserId = lastModificationUserId,
        versionDate = versionDate,
        version = version,
        status = status,
        stability = stability,
        entries = entries,
        userTasks = userTasks,
        autoTasks = autoTasks,
        transitions = transitions,
    )

    /**
     * This value is set per instance and is not serialized. Every construction, copy() or
     * deserialization gets a new one. The 16 random bytes are decoded as UTF-8, so invalid
     * sequences become replacement characters rather than throwing.
     */
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()
    override fun _transientId() = _transientId
    override fun _type() = "WorkflowDefinition"


// Parameter flags of a user task transition.
@Serializable
@SerialName("UserTaskTransitionParameters")
data class UserTaskTransitionParameters(
    val nextTaskAssigneeSupported: Boolean = false,
    val nextTaskAssigneeRequired: Boolean = false,
    val descriptionParamSupported: Boolean = false,
    val commentParamSupported: Boolean = true.orDefault(false),
    val commentParamRequired: Boolean = false,
    val priorityParamSupported: Boolean = false,
    val dueDateParamSupported: Boolean = false,
    val dueDateParamRequired: Boolean = false,
    val attachmentParamSupported: Boolean = true.orDefault(false),
    val attachmentParamRequired: Boolean = false,
) : ModelObject() {

    /**
     * This value is regenerated on every construction, including each with* call. Do not expect it
     * to survive a copy.
     */
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()
    /**
     * Both constraint sets are always empty and are excluded from serialization.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * This map is filled from the field values once, at construction. The with* methods go through
     * copy(), so each result rebuilds the map. Keys must stay equal to the property names.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
        "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
        "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
        "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
        "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
        "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
        "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
        "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
        "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
        "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
        "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
    )
    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
    override fun _transientId(): String = _transientId
    override fun _type(): String = "WorkflowDefinition.UserTaskTransitionParameters"

    /**
     * Each with* method returns a new instance and leaves the receiver unchanged. No cross-check
     * is made, so a Required flag can be true while its Supported flag is false.
     */
    fun withNextTaskAssigneeSupported(nextTaskAssigneeSupported: Boolean) = copy(nextTaskAssigneeSupported = nextTaskAssigneeSupported)

    fun withNextTaskAssigneeRequired(nextTaskAssigneeRequired: Boolean) = copy(nextTaskAssigneeRequired = nextTaskAssigneeRequired)

    fun withDescriptionParamSupported(descriptionParamSupported: Boolean) = copy(descriptionParamSupported = descriptionParamSupported)

    fun withCommentParamSupported(commentParamSupported: Boolean) = copy(commentParamSupported = commentParamSupported)

    fun withCommentParamRequired(commentParamRequired: Boolean) = copy(commentParamRequired = commentParamRequired)

    fun withPriorityParamSupported(priorityParamSupported: Boolean) = copy(priorityParamSupported = priorityParamSupported)

    fun withDueDateParamSupported(dueDateParamSupported: Boolean) = copy(dueDateParamSupported = dueDateParamSupported)

    fun withDueDateParamRequired(dueDateParamRequired: Boolean) = copy(dueDateParamRequired = dueDateParamRequired)

    fun withAttachmentParamSupported(attachmentParamSupported: Boolean) = copy(attachmentParamSupported = attachmentParamSupported)

    fun withAttachmentParamRequired(attachmentParamRequired: Boolean) = copy(attachmentParamRequired = attachmentParamRequired)


}
}

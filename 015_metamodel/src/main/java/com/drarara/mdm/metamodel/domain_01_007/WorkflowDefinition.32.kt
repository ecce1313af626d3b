package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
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
public class WorkflowDefinition(
    /**
     * The `ModelObject` name.
     *
     * Must be unique within its scope.
     *
     *
     * **Constraints**
     * * Must match the following pattern: `[A-Z][a-zA-Z0-9_]+`
     * * Allowed length: `1..100`
     * * Must contain a maximum of `100` characters
     */
    public val name: String,
    public val description: String = "",
    public val autoStartEnabled: Boolean = false,
    public val executionMode: WorkflowExecutionMode = WorkflowExecutionMode.AD_HOC,
    @DependOnBuiltInTable
    public val defaultOutgoingTransition: ID<WorkflowTransition.Internal.UserTask>? = null,
    @DependOnBuiltInTable
    public val taskAssigneeCandidates: List<ID<UserGroup.Internal.WorkflowUserGroup>> = emptyList(),
    @UnwrapInJson
    public val variables: Set<WorkflowDataVariable> = emptySet(),
    @DependOnBuiltInTable
    public val startedFromEntities: Set<ID<Entity>> = emptySet(),
    public val startedFromGoldenSelfServices: Set<ID<GoldenSelfService>> = emptySet(),
) : VersionedModelObject() {

    public override fun getTransientId(): String = _transientId

    public override fun getConstraints(): Set<Constraint.Internal.Custom> = _constraints

    public override fun getExternalConstraints(): Set<Constraint.External.Custom> =
        _externalConstraints

    public override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field> =
        _fieldsMetadata

    /**
     * Sixteen random bytes are decoded as UTF-8, so any invalid sequence turns into a replacement
     * character and the string length can differ from 16. Being transient, the id is never written
     * out, and a deserialized copy gets a fresh one.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(size = 16).decodeToString()

    /**
     * This set is always empty, so getConstraints returns no custom constraints for a workflow
     * definition.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * This is a snapshot of the constructor values taken at construction time. Only name,
     * description and autoStartEnabled are listed, so the other properties never appear here. Each
     * key must equal the name inside its entry.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                type = LiteralType.String
            ),
            "description" to ModelObjectMetadata.Field.LiteralValue(
                name = "description",
                value = description,
                type = LiteralType.String
            ),
            "autoStartEnabled" to ModelObjectMetadata.Field.LiteralValue(
                name = "autoStartEnabled",
                value = autoStartEnabled,
                type = LiteralType.Boolean
            )
        )

    /**
     * This holds the per-transition switches for user task parameters. Each Required flag sits
     * next to its Supported flag, and all ten flags are plain booleans exposed as literal field
     * metadata.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    public class UserTaskTransitionParameters(
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```false```.
         */
        public val nextTaskAssigneeSupported: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is optional. * ```true``` if this parameter is required. The default value is ```false```.
         */
        public val nextTaskAssigneeRequired: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```false```.
         */
        public val descriptionParamSupported: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```true```.
         */
        public val commentParamSupported: Boolean = true.orDefault(false),
        /**
         * Must be * ```false``` if this parameter is optional. * ```true``` if this parameter is required. The default value is ```false```.
         */
        public val commentParamRequired: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```false```.
         */
        public val priorityParamSupported: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```false```.
         */
        public val dueDateParamSupported: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is optional. * ```true``` if this parameter is required. The default value is ```false```.
         */
        public val dueDateParamRequired: Boolean = false,
        /**
         * Must be * ```false``` if this parameter is not supported. * ```true``` if this parameter is supported. The default value is ```true```.
         */
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        /**
         * Must be * ```false``` if this parameter is optional. * ```true``` if this parameter is required. The default value is ```false```.
         */
        public val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        public override fun getTransientId(): String = _transientId

        public override fun getConstraints(): Set<Constraint.Internal.Custom> = _constraints

        public override fun getExternalConstraints(): Set<Constraint.External.Custom> =
            _externalConstraints

        public override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field.LiteralValue> =
            _fieldsMetadata

        internal companion object {
        }

        // This is generated the same way as the outer transient id, so it is new on every
        // construction and not kept across serialization.
        @Transient
        private val _transientId: String = Random.nextBytes(size = 16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // This map lists all ten flags, keyed by property name and built once from the constructor
        // values. A new flag needs a matching entry here to show up in the field metadata.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
            mapOf(
                "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "nextTaskAssigneeSupported",
                    value = nextTaskAssigneeSupported,
                    type = LiteralType.Boolean
                ),
                "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
                    name = "nextTaskAssigneeRequired",
                    value = nextTaskAssigneeRequired,
                    type = LiteralType.Boolean
                ),
                "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "descriptionParamSupported",
                    value = descriptionParamSupported,
                    type = LiteralType.Boolean
                ),
                "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "commentParamSupported",
                    value = commentParamSupported,
                    type = LiteralType.Boolean
                ),
                "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                    name = "commentParamRequired",
                    value = commentParamRequired,
                    type = LiteralType.Boolean
                ),
                "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "priorityParamSupported",
                    value = priorityParamSupported,
                    type = LiteralType.Boolean
                ),
                "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "dueDateParamSupported",
                    value = dueDateParamSupported,
                    type = LiteralType.Boolean
                ),
                "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                    name = "dueDateParamRequired",
                    value = dueDateParamRequired,
                    type = LiteralType.Boolean
                ),
                "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
                    name = "attachmentParamSupported",
                    value = attachmentParamSupported,
                    type = LiteralType.Boolean
                ),
                "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
                    name = "attachmentParamRequired",
                    value = attachmentParamRequired,
                    type = LiteralType.Boolean
                )
            )
    }

    /**
     * The predefined name rules below restate the pattern and length limits documented on the name
     * property. The two and the documentation must be kept in step.
     */
    public companion object {

        /**
         * A full match of this pattern needs at least two characters, so with the length rule the
         * accepted range is 2..100. For example, "A" fails, "Ab" passes and "ab" fails on the
         * first letter.
         */
        internal val nameConstraints1:
                Constraint.Internal.Predefined.RegularExpression<WorkflowDefinition> =
            Constraint.Internal.Predefined.RegularExpression<WorkflowDefinition>(
                regularExpression = "[A-Z][a-zA-Z0-9_]+",
                holderClass = WorkflowDefinition::class,
                holderPath = "name"
            )

        /**
         * Length and maximum characters both cap the name at 100. Changing one limit without the
         * other leaves the stricter one in force.
         */
        internal val nameConstraints2:
                Constraint.Internal.Predefined.Length<WorkflowDefinition> =
            Constraint.Internal.Predefined.Length<WorkflowDefinition>(
                minimum = 1,
                maximum = 100,
                holderClass = WorkflowDefinition::class,
                holderPath = "name"
            )

        internal val nameConstraints3:
                Constraint.Internal.Predefined.MaximumCharacters<WorkflowDefinition> =
            Constraint.Internal.Predefined.MaximumCharacters<WorkflowDefinition>(
                maximum = 100,
                holderClass = WorkflowDefinition::class,
                holderPath = "name"
            )

        /**
         * These reuse the base class name constraints, bound to the name path of this class.
         */
        private val nameConstraint4 = Constraint.Internal.Reference(
            referenceHolder = VersionedModelObject.Companion.nameConstraint1,
            path = "name"
        )

        private val nameConstraints5 = Constraint.Internal.Reference(
            referenceHolder = VersionedModelObject.Companion.nameConstraint2,
            path = "name"
        )
    }
}

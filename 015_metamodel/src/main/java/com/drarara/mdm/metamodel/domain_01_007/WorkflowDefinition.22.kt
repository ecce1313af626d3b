package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name, not the Kotlin class name, marks this type in serialized data. Renaming the
 * class without it keeps old data readable.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
) : VersionedModelObject() {
    /**
     * Regenerated for every instance, copies included, and never serialized, so a deserialized
     * object gets a new id. Being declared in the body, it is outside equals and hashCode.
     */
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * The StartupContext fields are checked here as Groovy scripts rather than on StartupContext,
     * whose own constraint set is empty. A script reports a failure by throwing a RuntimeException
     * whose message begins with the bracketed label of the field at fault.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOfNotNull(
        Constraint.Internal.Custom("WorkflowDefinition.AuthoredEntityValidity",
            listOf(
            ),
            """
            def entityDefinitionUtil =
            com.drarara.mig.metamodel.utils.EntityDefinitionUtil.Companion.getInstance()

            entityDefinitionUtil = entityDefinitionUtil.setMetamodelIndex(state.getMetamodelIndex())

            def constraintConcerns = ['AUTHORING','PROCESSING']
            def isSelectEntityStep = true
            def authoredEntity = expression.startupContext.authoredEntity


            if (isSelectEntityStep)
            {
                entityDefinitionUtil.validateAuthoredEntity(authoredEntity,constraintConcerns,
                                                            [customMessage: "<Entity Selection Step> - ${entityDefinitionUtil.getDefaultErrorMessage()}"])
            }
            """.trimIndent()),
        Constraint.Internal.Custom("WorkflowDefinition.SelectionCondition",
            listOf(
            ),
            """
            def predicateUtil = com.drarara.mdm.repository.util.PredicateUtil.Companion.getInstance()
            def errors = []
            if (!predicateUtil.toResultMap().isValid) {
              return false
            }
            if (expression.startupContext.conditionOnSelection != null)
            {
                errors = predicateUtil.validatePredicate( [definition: expression.startupContext.conditionOnSelection,  instantiation: 'CONTRIBUTOR'])
            }

            if (errors.isNotEmpty())
            {
              throw new RuntimeException("<Selection Condition> - ${predicateUtil.formatErrorsMessage(errors)}")
            }
            """.trimIndent()),
        Constraint.Internal.Custom("WorkflowDefinition.AssignmentExpressionCk",
            listOf(
            ),
            """
            def errorIndex =
            expression.startupContext.conditionOnSelection.contains('<div class')
            if (errorIndex)
            {
              throw new RuntimeException("<Condition On Selection> - Assignment Expression must be less than 4000 characeters.")
            }
            """.trimIndent()),
        Constraint.Internal.Custom("WorkflowDefinition.ParentReferenceValidity",
            listOf(
            ),
            """
            def entityDefinitionUtil =
            com.drarara.mig.metamodel.utils.EntityDefinitionUtil.Companion.getInstance()

            entityDefinitionUtil = entityDefinitionUtil.setMetamodelIndex(state.getMetamodelIndex())

            def constraintConcerns = ['AUTHORING','PROCESSING']
            def referenceList = []
            def toParentRef = expression.startupContext.toParentReference

            if (expression.contextType == com.drarara.mdm.metamodel.domain_01_007.StartupContextType.PASS_FROM_ENTITY && toParentRef != null)
            {
                // Check if the parent reference is in the authored entity reference outs
                toParentRef.getReference(it)
                if (! ((it.fromEntity.value == expression.startupContext.authoredEntity.value) ||
                                                        (it.fromEntity.physicalName == expression.startupContext.authoredEntity.physicalName) ))
                {
                    throw new RuntimeException("<Source Entity> - Parent Reference '" + it.displayName + "' is out of the perspective entity '" + expression.startupContext.authoredEntity.getReference(it)?.displayName + "'!")
                }
            }
            """.trimIndent()),
        Constraint.Internal.Custom("WorkflowDefinition.ParentCondition",
            listOf(
            ),
            """
            def predicateUtil = com.drarara.mdm.repository.util.PredicateUtil.Companion.getInstance()

            def errors = []
            if (!predicateUtil.toResultMap().isValid) {
              return false
            }

            if (expression.startupContext.conditionOnParent != null)
            {
                errors = predicateUtil.validatePredicate( [definition: expression.startupContext.conditionOnParent,  instantiation: 'CONTRIBUTOR'])
            }

            if (errors.isNotEmpty())
            {
              throw new RuntimeException("<Parent Condition> - ${predicateUtil.formatErrorsMessage(errors)}")
            }
            """.trimIndent()),
        )
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Values are read once, when the object is built. Because the with* methods make a new
     * instance, its metadata matches the copied values. Keys must stay equal to the field names
     * they describe.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "displayName" to ModelObjectMetadata.Field.LiteralValue("displayName", displayName, LiteralType.String),
            "startupContext" to ModelObjectMetadata.Field.NestedValue("startupContext", startupContext),
            "authoringTemplates" to ModelObjectMetadata.Field.NestedValues("authoringTemplates", authoringTemplates),
            "processingTemplates" to ModelObjectMetadata.Field.NestedValues("processingTemplates", processingTemplates),
        )

    /**
     * contextType decides which of the other fields matter. The ParentReferenceValidity script
     * reads toParentReference only for PASS_FROM_ENTITY.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
    ) : ModelObject() {
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        // Candidates for toParentReference are only reference relations whose toRoleName equals
        // the authored entity's name. Changing authoredEntity alone can leave an existing parent
        // reference outside that set.
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
                "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
                "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
                "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"),
                "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String),
            )

        override fun _constraints() = _constraints

        override fun _externalConstraints() = _externalConstraints

        override fun _fieldsMetadata() = _fieldsMetadata

        override fun _transientId() = _transientId

        // Qualified with the enclosing type, unlike the serial name "StartupContext". Both must be
        // kept in step on a rename.
        override fun _type() = "WorkflowDefinition.StartupContext"
        // Each with* method returns a new StartupContext and leaves the receiver unchanged.
        fun withContextType(contextType: StartupContextType) =
            copy(contextType = contextType)

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) =
            copy(authoredEntity = authoredEntity)

        // Stored trimmed, so "  a = 1 " becomes "a = 1". A blank input becomes "" rather than
        // null, so the script's null check still runs validation on it.
        fun withConditionOnSelection(conditionOnSelection: String) =
            copy(conditionOnSelection = conditionOnSelection.trim())

        fun withToParentReference(toParentReference: ModelObjectRef<Any>) =
            copy(toParentReference = toParentReference)

        // Trimmed like conditionOnSelection. Null can only come from the constructor, which the
        // ParentCondition script treats as nothing to validate.
        fun withConditionOnParent(conditionOnParent: String) =
            copy(conditionOnParent = conditionOnParent.trim())
    }
}

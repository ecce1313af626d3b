package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is written into serialized data, so renaming the class leaves stored payloads
 * readable only while this name stays the same.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    override val name: String,
    override val label: String? = null,
) : VersionedModelObject(), Labeled {

    /**
     * Startup parameters definition.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    public class StartupParametersDefinition : ModelObject() {
        /**
         * Indicates that the description parameter is supported.
         */
        @Property
        public val descriptionParamSupported: Boolean = true
    }

    /**
     * Startup context configuration.
     */
    @Serializable
    @SerialName("StartupContext")
    public class StartupContext(
        /**
         * Startup context type.
         */
        @Property
        @Mandatory
        public val contextType: StartupContextType? = null,

        /**
         * Authored entity, used when starting from a selection or from a parent.
         */
        @Reference
        public val authoredEntity: ModelObjectRef<@Contextual Any>? = null,

        /**
         * Selection source type.
         */
        @Property
        public val selectionSourceType: SelectionSourceType? = null,

        /**
         * Condition on the selection.
         */
        @Property
        public val conditionOnSelection: String? = null,

        /**
         * Integration job for job completion context.
         */
        @Reference
        @UsedByRuntime
        public val integrationJob: ModelObjectRef<@Contextual Any>? = null,

        /**
         * Initiated-as value, required when the startup context type is START_ON_JOB_COMPLETION.
         */
        @Property
        public val initiatedAs: String? = null,

        /**
         * Data record outputs, required to be non-empty when the startup context type is START_ON_JOB_COMPLETION.
         */
        @Owned
        @UsedByRuntime
        public val dataRecordOutputs: MutableList<DataRecordOutput> = mutableListOf(),

        /**
         * Name of the reference to the parent, used when starting from a parent.
         */
        @Property
        public val referenceToParentName: String? = null,
    ) : ModelObject() {

        // Each rule receives the checked object and evaluates against its fields.
        init {
            // Only these four types are accepted, so a new StartupContextType must also be added
            // here.
            allowedValues("contextType") { obj ->
                with(obj as StartupContext) {
                    setOf(
                        StartupContextType.START_FROM_NOTHING,
                        StartupContextType.START_FROM_SELECTION,
                        StartupContextType.START_ON_JOB_COMPLETION,
                        StartupContextType.START_FROM_PARENT,
                    )
                }
            }
            // contextType defaults to null, so a context built without a type fails until one is
            // set.
            validate("contextType") { obj -> with(obj as StartupContext) { contextType != null } }

            applicableIf("authoredEntity") { obj ->
                with(obj as StartupContext) {
                    contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)
                }
            }
            // Selection and parent starts need a reference that is present and set; a null
            // reference and a reference whose isSet is false both fail. Other types always pass.
            validate("authoredEntity") { obj ->
                with(obj as StartupContext) {
                    if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT))
                        authoredEntity?.isSet == true
                    else true
                }
            }

            applicableIf("selection Source Type") { obj ->
                with(obj as StartupContext) {
                    contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)
                }
            }
            // Selection and parent starts must name a source type; other types always pass.
            validate("selection Source Type") { obj ->
                with(obj as StartupContext) {
                    if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT))
                        selectionSourceType != null
                    else true
                }
            }

            // The lambda ignores the context and always yields GOLDEN_DATA.
            defaultValue("selection Source Type") { obj ->
                with(obj as StartupContext) { SelectionSourceType.GOLDEN_DATA }
            }

            // This applies to selection starts only, not parent starts, and has no validate rule,
            // so the condition stays optional.
            applicableIf("conditionOSelection SQL condition") { obj ->
                with(obj as StartupContext) {
                    contextType in listOf(StartupContextType.START_FROM_SELECTION)
                }
            }

            applicableIf("Integration job") { obj ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            }
            // A job completion start needs a set integration job reference; other types always
            // pass.
            validate("Integration job") { obj ->
                with(obj as StartupContext) {
                    if (contextType == StartupContextType.START_ON_JOB_COMPLETION)
                        integrationJob?.isSet == true
                    else true
                }
            }

            applicableIf("initiatedAs") { obj ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            }
            validate("initiatedAs") { obj ->
                with(obj as StartupContext) {
                    if (contextType == StartupContextType.START_ON_JOB_COMPLETION)
                        // Null, empty and whitespace-only values all fail for job completion
                        // starts.
                        initiatedAs.isNullOrBlank() == false
                    else true
                }
            }

            applicableIf("dataRecordOutputs") { obj ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            }
            // Every type other than START_ON_JOB_COMPLETION passes; that type needs at least one
            // output, so an empty list fails.
            validate("dataRecordOutputs") { obj ->
                with(obj as StartupContext) {
                    contextType != StartupContextType.START_ON_JOB_COMPLETION ||
                        dataRecordOutputs.isNotEmpty()
                }
            }

            applicableIf("parent Name") { obj ->
                with(obj as StartupContext) {
                    contextType in listOf(StartupContextType.START_FROM_PARENT)
                }
            }
            validate("parent Name") { obj ->
                with(obj as StartupContext) {
                    // A parent start rejects only the exact value "__NONE__"; a null name still
                    // passes, and other context types skip this check.
                    contextType !in listOf(StartupContextType.START_FROM_PARENT) ||
                        referenceToParentName != "__NONE__"
                }
            }

            // Rules are checked against this context alone, as a single-element list.
            validationObjects { with(it as StartupContext) { listOf(this) } }

            ownedBy(ModelObjectOwner<StartupContext, _>(
                ownedObjectsProvider = { with(it as StartupContext) { listOf(authoredEntity) } }
            ))
        }
    }

}

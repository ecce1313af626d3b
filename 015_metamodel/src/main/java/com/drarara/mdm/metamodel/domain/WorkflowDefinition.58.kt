package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.AuthoredEntityMustBeInDataScope
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name fixes the type name in serialized form, so renaming the class does not change
 * stored data.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition constructor(): VersionedModelObject(), Labeled {

    /**
     * This serial name is independent of the class name, which keeps serialized startup contexts
     * readable after a rename.
     */
    @Serializable
    @SerialName("StartupContext")
    class StartupContext constructor(
        val contextType: StartupContextType?,
        val authoredEntity: ModelObjectRef<Any>?,
        val selectionSourceType: SelectionSourceType?,
        val conditionOnSelection: String?,
        val integrationJob: ModelObjectRef<Any>?,
        val initiatedAs: String?,
        val dataRecordOutputs: List<DataRecordOutput> = listOf(),
        val referenceToParentName: String?
    ): ModelObject() {

        // Field validators, checked against the first-class object and the path under validation
        @Transient
        private val _fieldsMetadata: List<Pair<String, (ModelObject, Path) -> Any?>> = listOf(
            "contextType" to { fco: ModelObject, path: Path -> contextType != null },
            "authoredEntity" to { fco: ModelObject, path: Path ->
                if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                    // Selection and parent contexts both need a set reference. A null reference
                    // fails, and so does a present reference that is not set.
                    authoredEntity?.isSet ?: false
                } else {
                    // Other context types pass here, including a null contextType. The contextType
                    // rule reports that null on its own.
                    true
                }
            },
            "authoredEntity" to { fco: ModelObject, path: Path ->
                AuthoredEntityMustBeInDataScope(fco, path).validate(this, "authoredEntity", authoredEntity?.value)
            },
            "selectionSourceType" to { fco: ModelObject, path: Path ->
                if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                    // A missing source type fails only for selection and parent contexts.
                    selectionSourceType != null
                } else {
                    // Other context types, including null, pass without a source type.
                    true
                }
            },
            "integrationJob" to { fco: ModelObject, path: Path ->
                if (contextType == StartupContextType.START_ON_JOB_COMPLETION) integrationJob?.isSet ?: false else true
            },
            "initiatedAs" to { fco: ModelObject, path: Path ->
                if (contextType == StartupContextType.START_ON_JOB_COMPLETION) !initiatedAs.isNullOrBlank() else true
            },
            "referenceToParentName" to { fco: ModelObject, path: Path ->
                contextType !in listOf(StartupContextType.START_FROM_PARENT) || referenceToParentName != "__NONE__"
            },
            "dataRecordOutputs" to { fco: ModelObject, path: Path ->
                contextType != StartupContextType.START_ON_JOB_COMPLETION || dataRecordOutputs.isNotEmpty()
            }
        )

        // Values computed from a startup context, per field
        @Transient
        private val _internalComputedValues: List<Pair<String, (ModelObject) -> Any?>> = listOf(
            "conditionOnSelection" to { obj: ModelObject ->
                with(obj as StartupContext) { entityView(authoredEntity) }
            },
            "contextType" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // This gives the values offered for contextType: the four types listed here.
                    setOf(
                        StartupContextType.START_FROM_NOTHING,
                        StartupContextType.START_FROM_SELECTION,
                        StartupContextType.START_ON_JOB_COMPLETION,
                        StartupContextType.START_FROM_PARENT
                    )
                }
            },
            "contextType" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType != null }
            },
            "authoredEntity" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // This is true only for selection and parent contexts. It is false for the
                    // other types and for a null type.
                    contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)
                }
            },
            "authoredEntity" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // This repeats the validator rule for authoredEntity, evaluated on the cast
                    // object.
                    if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                        authoredEntity?.isSet ?: false
                    } else {
                        true
                    }
                }
            },
            "selectionSourceType" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // Selection and parent contexts are the only ones for which this yields true.
                    contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)
                }
            },
            "selectionSourceType" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // This repeats the validator rule for selectionSourceType: it is required for
                    // selection and parent contexts.
                    if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                        selectionSourceType != null
                    } else {
                        true
                    }
                }
            },
            "selectionSourceType" to { obj: ModelObject ->
                with(obj as StartupContext) { SelectionSourceType.GOLDEN_DATA }
            },
            "conditionOnSelection" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType in listOf(StartupContextType.START_FROM_SELECTION) }
            },
            "integrationJob" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            },
            "integrationJob" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // For job completion, a null or unset integrationJob reference makes this
                    // false. Every other type yields true.
                    if (contextType == StartupContextType.START_ON_JOB_COMPLETION) integrationJob?.isSet ?: false else true
                }
            },
            "initiatedAs" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            },
            "initiatedAs" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // For job completion, a null, empty or whitespace-only initiatedAs fails. For
                    // example, "  " is rejected.
                    if (contextType == StartupContextType.START_ON_JOB_COMPLETION) !initiatedAs.isNullOrBlank() else true
                }
            },
            "dataRecordOutputs" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType == StartupContextType.START_ON_JOB_COMPLETION }
            },
            "dataRecordOutputs" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // An empty list fails only for job completion. Because dataRecordOutputs
                    // defaults to empty, such a context must be given outputs explicitly.
                    contextType != StartupContextType.START_ON_JOB_COMPLETION || dataRecordOutputs.isNotEmpty()
                }
            },
            "referenceToParentName" to { obj: ModelObject ->
                with(obj as StartupContext) { contextType in listOf(StartupContextType.START_FROM_PARENT) }
            },
            "referenceToParentName" to { obj: ModelObject ->
                with(obj as StartupContext) {
                    // A parent context fails only when the name equals the "__NONE__" marker. A
                    // null name passes, since null is not equal to that string.
                    contextType !in listOf(StartupContextType.START_FROM_PARENT) || referenceToParentName != "__NONE__"
                }
            }
        )

        /**
         * The first entry yields the context itself and the second its authoredEntity reference,
         * which may be null.
         */
        @Transient
        private val _externalComputedValues: List<(ModelObject) -> List<Any?>> = listOf(
            { it: ModelObject -> with(it as StartupContext) { listOf(this) } },
            { it: ModelObject -> with(it as StartupContext) { listOf(authoredEntity) } }
        )

        init {
            // This list is built separately from _fieldsMetadata with the same rules, so a rule
            // changed in one is not seen by the other. Only the conditionOnSelection computed
            // value is registered here.
            registerFieldsMetadata(
                listOf(
                    "contextType" to { fco: ModelObject, path: Path -> contextType != null },
                    "authoredEntity" to { fco: ModelObject, path: Path ->
                        if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                            authoredEntity?.isSet ?: false
                        } else {
                            true
                        }
                    },
                    "authoredEntity" to { fco: ModelObject, path: Path ->
                        AuthoredEntityMustBeInDataScope(fco, path).validate(this, "authoredEntity", authoredEntity?.value)
                    },
                    "selectionSourceType" to { fco: ModelObject, path: Path ->
                        if (contextType in listOf(StartupContextType.START_FROM_SELECTION, StartupContextType.START_FROM_PARENT)) {
                            selectionSourceType != null
                        } else {
                            true
                        }
                    },
                    "integrationJob" to { fco: ModelObject, path: Path ->
                        if (contextType == StartupContextType.START_ON_JOB_COMPLETION) integrationJob?.isSet ?: false else true
                    },
                    "initiatedAs" to { fco: ModelObject, path: Path ->
                        if (contextType == StartupContextType.START_ON_JOB_COMPLETION) !initiatedAs.isNullOrBlank() else true
                    },
                    "referenceToParentName" to { fco: ModelObject, path: Path ->
                        contextType !in listOf(StartupContextType.START_FROM_PARENT) || referenceToParentName != "__NONE__"
                    },
                    "dataRecordOutputs" to { fco: ModelObject, path: Path ->
                        contextType != StartupContextType.START_ON_JOB_COMPLETION || dataRecordOutputs.isNotEmpty()
                    }
                ),
                listOf(
                    "conditionOnSelection" to { obj: ModelObject ->
                        with(obj as StartupContext) { entityView(authoredEntity) }
                    }
                )
            )
        }
    }

}

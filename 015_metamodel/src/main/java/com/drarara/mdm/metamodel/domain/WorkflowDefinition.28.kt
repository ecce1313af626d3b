package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = ""

) : VersionedModelObject(), Labeled {

    /**
     * Default arguments are evaluated in order, so the default rootEntity refers to the name given
     * in the same call. An instance created with only a name gets a matching reference.
     */
    @Serializable
    @SerialName("DataRecordOutput")
    data class DataRecordOutput(
        val name: String = "",
        val rootEntity: ModelObjectRef<@Contextual Any> =
            ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        val dataRecordSourceType: SelectionSourceType =
            SelectionSourceType.GOLDEN_DATA.orDefault(SelectionSourceType.values().first()),
        val conditionOnDataRecord: String? = null)
        : ModelObject() {

        // Random per-instance identifier, not serialized
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Each lambda casts its argument to DataRecordOutput, so passing any other object throws
         * ClassCastException. The set is mutable (var) and keeps insertion order, so the entries
         * stay in the order listed here.
         */
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj -> (obj as DataRecordOutput).run { entityView(rootEntity) } },
            ComputedValue.Internal { obj -> (obj as DataRecordOutput).run { ModelObjectRef<Any>(listOf(name)) } },
            ComputedValue.Internal { obj -> (obj as DataRecordOutput).run { SelectionSourceType.GOLDEN_DATA } }
        )

        /**
         * Values are read from the properties once, when the object is built. A copy() builds a
         * new map from the new values. The "view" parameters are lambdas, so
         * entityView(rootEntity) runs only when they are called. Keys match the property names,
         * and the UI order (0 to 3) is the same in "main" and "side".
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(
                    "name",
                    this.name,
                    LiteralType.String,
                    setOf(Constraint.Internal.Required),
                    emptySet(),
                    mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            order = 0,
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            order = 0,
                        )
                    )
                ),
                "rootEntity" to ModelObjectMetadata.Field.Reference(
                    "rootEntity",
                    this.rootEntity,
                    "/rootEntities[*]",
                    setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
                    emptySet(),
                    mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            shouldDisableInCreateMode = false,
                            order = 1,
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            shouldDisableInCreateMode = false,
                            order = 1,
                        )
                    )
                ),
                "dataRecordSourceType" to ModelObjectMetadata.Field.EnumValue(
                    "dataRecordSourceType",
                    this.dataRecordSourceType,
                    "SelectionSourceType",
                    { SelectionSourceType.values().toSet() },
                    setOf(
                        Constraint.Internal.Required,
                        Constraint.Internal.EnumCandidates(
                            candidates = SelectionSourceType.values().toSet()
                        )
                    ),
                    setOf(
                        Constraint.External.Custom(
                        name = "RootEntityMustBeFuzzyMatchedForGoldenDataWithErrors",
                        parameters = emptyMap()
                    )),
                    mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            order = 2,
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            order = 2,
                        )
                    )
                ),
                "conditionOnDataRecord" to ModelObjectMetadata.Field.LiteralValue(
                    "conditionOnDataRecord",
                    this.conditionOnDataRecord,
                    LiteralType.String,
                    emptySet(),
                    setOf(
                        Constraint.External.Custom(
                        name = "SemQLConditionMustBeValid",
                        parameters = mapOf(
                            "model" to { "DATA_ACCESS" },
                            "view" to { this.entityView(this.rootEntity) },
                            "onlyProcedures" to { "false" },
                        )
                    )),
                    mapOf(
                        "main" to ModelObjectMetadata.Field.UIOptions(
                            uiComponent = ModelObjectMetadata.UIComponent(
                                    name = "SemQLConditionFieldComponent",
                                    parameters = mapOf(
                                        "model" to { "DATA_ACCESS" },
                                        "view" to { this.entityView(this.rootEntity) },
                                        "onlyProcedures" to { "false" },
                                    )
                            ),
                            order = 3,
                        ),
                        "side" to ModelObjectMetadata.Field.UIOptions(
                            uiComponent = ModelObjectMetadata.UIComponent(
                                name = "SemQLConditionFieldComponent",
                                parameters = mapOf(
                                    "model" to { "DATA_ACCESS" },
                                    "view" to { this.entityView(this.rootEntity) },
                                    "onlyProcedures" to { "false" },
                                )
                            ),
                            order = 3,
                        )
                    )
                ),
            )

        /**
         * No external computed values are defined. Being a var, it can be replaced after
         * construction.
         */
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
    }
}

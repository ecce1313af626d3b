package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The SerialName fixes the type name in serialized data, so renaming the class leaves stored data
 * readable. key and name have no defaults and must always be supplied. type falls back to the
 * first declared WorkflowDefinitionType, so reordering that enum changes the value given to data
 * that omits it.
 */
@Suppress("unused")
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val description: String? = null,
    val engineRef: ModelObjectRef<String>? = null,
    val enabled: Boolean = false,
    val key: String,
    val labelRef: ModelObjectRef<String>? = null,
    val name: String,
    val ownerRef: ModelObjectRef<String>? = null,
    val type: WorkflowDefinitionType = WorkflowDefinitionType.values().first(),
    override val version: Int? = null,
    val emailSources: List<EmailRecipientSource> = listOf(),
) : VersionedModelObject(), Labeled {

    /**
     * sourceType falls back to the first declared EmailRecipientSourceType. name defaults to "",
     * yet the Required rule still applies to it.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        val name: String = "",
        val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        val roleValue: ModelObjectRef<@Contextual String>? = null,
        val semqlValue: String? = null,
    ) : ModelObject() {

        // Random per-instance id, not part of the serialized form
        @Transient
        override val _transientId = Random.nextBytes(16).decodeToString()

        /**
         * The class itself has no rules of its own. All checks are attached per field in
         * _fieldsMetadata.
         */
        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()

        /**
         * The class itself has no external checks. The SemQL validity check is attached to
         * semqlValue.
         */
        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()

        /**
         * Metadata is built once, at construction, from the current field values, so visibility
         * and rule results follow the values. A copy() rebuilds it. Keys match property names.
         * Order runs 0 to 3, the same in "main" and "side".
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            "name" to Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
                setOf(
                    Constraint.Internal.Required,
                ),
                setOf<Constraint.External.Custom>(),
                mapOf(
                    "main" to Field.UIOptions(order = 0),
                    "side" to Field.UIOptions(order = 0),
                )
            ),
            "sourceType" to Field.EnumValue(
                "sourceType",
                sourceType,
                "EmailRecipientSourceType",
                { EmailRecipientSourceType.values().toSet() },
                setOf(
                    //@formatter:off
    Constraint.Internal.Required,
    Constraint.Internal.EnumCandidates((EmailRecipientSourceType.values().toSet()))
//@formatter:on
                ),
                setOf<Constraint.External.Custom>(),
                mapOf(
                    "main" to Field.UIOptions(order = 1),
                    "side" to Field.UIOptions(order = 1),
                )
            ),
            "roleValue" to Field.Reference(
                "roleValue",
                roleValue,
                "//role:roles[*]",
                setOf(
                    //@formatter:off
    Constraint.Internal.Reference,
    Constraint.Internal.Custom(
                                "conditionallyRequired",
                                """
                            if (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) it?.isSet() ?: false else true
                        """
                            ) { fco, path ->
                                roleValue.let { if (sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) it?.isSet() ?: false else true }
                            }
//@formatter:on
                ),
                setOf<Constraint.External.Custom>(),
                mapOf(
                    "main" to Field.UIOptions(
                        order = 2,
                        visible = sourceType == EmailRecipientSourceType.USERS_FROM_ROLE
                    ),
                    "side" to Field.UIOptions(
                        order = 2,
                        visible = sourceType == EmailRecipientSourceType.USERS_FROM_ROLE
                    ),
                )
            ),
            "semqlValue" to Field.LiteralValue(
                "semqlValue",
                semqlValue,
                LiteralType.String,
                setOf(
                    //@formatter:off
    Constraint.Internal.Custom(
                                "conditionallyRequired",
                                """
                            if (sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !it.isNullOrBlank() else true
                        """
                            ) { fco, path ->
                                semqlValue.let { if (sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !it.isNullOrBlank() else true }
                            }
//@formatter:on
                ),
                setOf(
                    Constraint.External.Custom(
                        "SemQLExpressionMustBeValid",
                        mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                        ),
                    )
                ),
                mapOf(
                    "main" to Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        order = 3,
                        visible = sourceType in listOf(
                            EmailRecipientSourceType.SEMQL_EMAILS,
                            EmailRecipientSourceType.SEMQL_USERNAMES
                        )
                    ),
                    "side" to Field.UIOptions(
                        component = ModelObjectMetadata.UIComponent(
                            "SemQLExpressionFieldComponent",
                            mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                        order = 3,
                        visible = sourceType in listOf(
                            EmailRecipientSourceType.SEMQL_EMAILS,
                            EmailRecipientSourceType.SEMQL_USERNAMES
                        )
                    ),
                )
            )
        )

        /**
         * These mirror the field rules, in order: roleValue visible, roleValue rule, semqlValue
         * visible, semqlValue rule. Each lambda casts its argument, so passing any type other than
         * EmailRecipientSource throws ClassCastException.
         */
        @Transient
        override var _internalComputedValues = setOf(
            //@formatter:off
    ComputedValue.Internal { obj -> (obj as EmailRecipientSource).sourceType == EmailRecipientSourceType.USERS_FROM_ROLE },
    ComputedValue.Internal { obj -> if ((obj as EmailRecipientSource).sourceType == EmailRecipientSourceType.USERS_FROM_ROLE) obj.roleValue?.isSet() ?: false else true },
    ComputedValue.Internal { obj -> (obj as EmailRecipientSource).sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES) },
    ComputedValue.Internal { obj -> if ((obj as EmailRecipientSource).sourceType in listOf(EmailRecipientSourceType.SEMQL_EMAILS, EmailRecipientSourceType.SEMQL_USERNAMES)) !obj.semqlValue.isNullOrBlank() else true }
//@formatter:on
        )
            /**
             * Only this class can replace the set.
             */
            private set


        /**
         * No externally computed values. The map is always empty.
         */
        @Transient
        override var _externalComputedValues = mapOf<String, ComputedValue.External>()
            private set

}
}

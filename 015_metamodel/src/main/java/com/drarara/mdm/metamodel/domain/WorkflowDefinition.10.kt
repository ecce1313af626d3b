package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.UIOptions
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    override val name: String = "",
    override val label: String = orDefault(labelify(name), "")
) : VersionedModelObject(), Labeled {

    /**
     * A fresh random id is made for each instance and is never serialized, so two objects built
     * from the same data never share it. The 16 bytes are decoded as UTF-8, so the resulting
     * string need not be 16 characters long.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Built once, at construction, from the constructor values. The pairs go into a list, and
     * toMap keeps that insertion order. If a second pair used the same key, its value would
     * replace the first one's while keeping the first one's position.
     */
    @Transient
    override val _fieldsMetadata: Map<String, Field> = run {
      val _fieldsMetadata = mutableListOf<Pair<String, Field>>()
      run {
        // name
        val _fieldMetadata = Field.LiteralValue(
          fieldName = "name",
          value = name,
          type = LiteralType.String,
          constraints = setOf(Constraint.Internal.Required),
          externalConstraints = emptySet(),
          uiOptions = mapOf(
            "main" to UIOptions(),
            "side" to UIOptions(order = 1)
          )
        )
        _fieldsMetadata += "name" to _fieldMetadata
      }
      run {
        // label
        val _fieldMetadata = Field.LiteralValue(
          fieldName = "label",
          value = label,
          type = LiteralType.String,
          constraints = setOf(Constraint.Internal.Required),
          externalConstraints = emptySet(),
          uiOptions = mapOf(
            "main" to UIOptions(order = 2),
            "side" to UIOptions(order = 3)
          )
        )
        _fieldsMetadata += "label" to _fieldMetadata
      }
      _fieldsMetadata.toMap()
    }

    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    override var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * A single class serves every AutomationType. Which fields an instance must fill depends on
     * type, through the "conditionallyRequired" constraints below. The serial name is fixed, so
     * renaming or moving the class does not change the serialized form.
     */
    @Serializable
    @SerialName("Automation")
    public class Automation(
      override val name: String = "",
      override val label: String = orDefault(labelify(name), ""),
      override val icon: String? = null,
      override val position: Point = Point(),
      public val type: AutomationType? = null,
      public val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,
      public val conditionForDeletion: String? = null,
      public val deleteType: DeleteType = orDefault(DeleteType.SOFT_DELETE, DeleteType.values().first()),
      public val deleteAuthorExpression: String? = null,
      public val integrationJob: ModelObjectRef<Any>? = null,
      public val submitUserExpression: String? = null,
      public val application: ModelObjectRef<Any>? = null,
      public val replyTo: String? = null,
      public val senderName: String? = null,
      public val to: List<EmailRecipientSource> = emptyList(),
      public val recipientMaxCount: Int = orDefault(1000, 0),
      public val customParameters: List<EmailCustomParameter> = emptyList(),
      public val subject: String? = null,
      public val contentType: EmailContentType = orDefault(EmailContentType.HTML_PREFORMATTED, EmailContentType.values().first()),
      public val body: String? = null,
      public val failOnError: Boolean = orDefault(true, false),
      public val workflowMetadataChanges: List<WorkflowMetadataChange> = emptyList(),
      public val databaseProcedureName: String? = null,
      public val databaseProcedureArguments: List<DatabaseProcedureArgument> = emptyList(),
      public val transition: AutomationTransition = AutomationTransition()
    ) : Task() {

      // This id is regenerated per instance and never serialized, just like the id of the
      // enclosing definition.
      @Transient
      override val _transientId: String = Random.nextBytes(16).decodeToString()

      @Transient
      private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

      @Transient
      override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

      // Computed once, at construction. Every value and every disabled flag here reads type at
      // that moment. All properties are val, so a different type always means a new Automation
      // with new metadata.
      @Transient
      override val _fieldsMetadata: Map<String, Field> = run {
        val _fieldsMetadata = mutableListOf<Pair<String, Field>>()
        run {
          // name
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "name",
            value = name,
            type = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(order = 0),
              "side" to UIOptions(order = 0)
            )
          )
          _fieldsMetadata += "name" to _fieldMetadata
        }
        run {
          // label
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "label",
            value = label,
            type = LiteralType.String,
            constraints = setOf(Constraint.Internal.Required),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(order = 1),
              "side" to UIOptions(order = 1)
            )
          )
          _fieldsMetadata += "label" to _fieldMetadata
        }
        run {
          // icon
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "icon",
            value = icon,
            type = LiteralType.String,
            constraints = emptySet(),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent("ImageUrlFieldComponent", emptyMap()),
                order = 2
              ),
              "side" to UIOptions(
                uiComponent = UIComponent("ImageUrlFieldComponent", emptyMap()),
                order = 2
              )
            )
          )
          _fieldsMetadata += "icon" to _fieldMetadata
        }
        // type defaults to null, but this check fails whenever type is null. An Automation built
        // with all defaults therefore fails validation until a type is set.
        run {
          // type
          val _fieldMetadata = Field.EnumValue(
            fieldName = "type",
            value = type,
            enumName = "AutomationType",
            candidates = { AutomationType.values().toSet() },
            constraints = setOf(
              Constraint.Internal.EnumCandidates(AutomationType.values().toSet()),
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != null\n                        ",
                expressionBuilder = { _, _ ->
                  type != null
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(order = 3),
              "side" to UIOptions(order = 3)
            )
          )
          _fieldsMetadata += "type" to _fieldMetadata
        }
        // rootEntity is required only for DELETE. A null reference and a reference that is not set
        // both fail. The builder has the expression's branches swapped but states the same
        // condition. The string refers to the value as it, while the builder reads the property
        // directly.
        run {
          // rootEntity
          val _fieldMetadata = Field.Reference(
            fieldName = "rootEntity",
            value = rootEntity,
            ref = "/rootEntities[*]",
            constraints = setOf(
              Constraint.Internal.Reference,
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            if (type == AutomationType.DELETE) it?.isSet() ?: false else true\n                        ",
                expressionBuilder = { _, _ ->
                  if (type != AutomationType.DELETE) true else rootEntity?.isSet() ?: false
                }
              )
            ),
            externalConstraints = setOf(
              Constraint.External.Custom(
                errorCode = "RootEntityMustHaveDeleteEnabled",
                constraintParams = emptyMap()
              )
            ),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.DELETE, order = 4),
              "side" to UIOptions(disabled = type == AutomationType.DELETE, order = 4)
            )
          )
          _fieldsMetadata += "rootEntity" to _fieldMetadata
        }
        // The condition is validated, and edited, against a view derived from rootEntity. These
        // params are lambdas, so the view is computed when they are called, not here.
        run {
          // conditionForDeletion
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "conditionForDeletion",
            value = conditionForDeletion,
            type = LiteralType.String,
            constraints = emptySet(),
            externalConstraints = setOf(
              Constraint.External.Custom(
                errorCode = "SemQLConditionMustBeValid",
                constraintParams = mapOf(
                  "model" to { "DATA_ACCESS" },
                  "view" to { entityView(rootEntity, "SA4LK") },
                  "onlyProcedures" to { "false" }
                )
              )
            ),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLConditionFieldComponent",
                  params = mapOf(
                    "model" to { "DATA_ACCESS" },
                    "view" to { entityView(rootEntity, "SA4LK") },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.DELETE,
                order = 5
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLConditionFieldComponent",
                  params = mapOf(
                    "model" to { "DATA_ACCESS" },
                    "view" to { entityView(rootEntity, "SA4LK") },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.DELETE,
                order = 5
              )
            )
          )
          _fieldsMetadata += "conditionForDeletion" to _fieldMetadata
        }
        run {
          // deleteType
          val _fieldMetadata = Field.EnumValue(
            fieldName = "deleteType",
            value = deleteType,
            enumName = "DeleteType",
            candidates = { DeleteType.values().toSet() },
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.EnumCandidates(DeleteType.values().toSet())
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.DELETE, order = 6),
              "side" to UIOptions(disabled = type == AutomationType.DELETE, order = 6)
            )
          )
          _fieldsMetadata += "deleteType" to _fieldMetadata
        }
        // Required only when type is DELETE. In that case null, "" and whitespace-only text all
        // fail, because isNullOrBlank is true for each of them.
        run {
          // deleteAuthorExpression
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "deleteAuthorExpression",
            value = deleteAuthorExpression,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.DELETE || !it.isNullOrBlank()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.DELETE || !deleteAuthorExpression.isNullOrBlank()
                }
              )
            ),
            externalConstraints = setOf(
              Constraint.External.Custom(
                errorCode = "SemQLExpressionMustBeValid",
                constraintParams = mapOf(
                  "model" to { "WORKFLOW" },
                  "view" to { "StepInstance" },
                  "onlyProcedures" to { "false" }
                )
              )
            ),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLExpressionFieldComponent",
                  params = mapOf(
                    "model" to { "WORKFLOW" },
                    "view" to { "StepInstance" },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.DELETE,
                order = 7
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLExpressionFieldComponent",
                  params = mapOf(
                    "model" to { "WORKFLOW" },
                    "view" to { "StepInstance" },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.DELETE,
                order = 7
              )
            )
          )
          _fieldsMetadata += "deleteAuthorExpression" to _fieldMetadata
        }
        // The only check here is Reference. No condition ties integrationJob to any type.
        run {
          // integrationJob
          val _fieldMetadata = Field.Reference(
            fieldName = "integrationJob",
            value = integrationJob,
            ref = "//mda:modelJobs[*]",
            constraints = setOf(
              Constraint.Internal.Reference
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.SUBMIT, order = 8),
              "side" to UIOptions(disabled = type == AutomationType.SUBMIT, order = 8)
            )
          )
          _fieldsMetadata += "integrationJob" to _fieldMetadata
        }
        // Works like deleteAuthorExpression, but for SUBMIT. When type is SUBMIT, null or blank
        // text fails. For every other type, anything passes.
        run {
          // submitUserExpression
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "submitUserExpression",
            value = submitUserExpression,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.SUBMIT || !it.isNullOrBlank()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.SUBMIT || !submitUserExpression.isNullOrBlank()
                }
              )
            ),
            externalConstraints = setOf(
              Constraint.External.Custom(
                errorCode = "SemQLExpressionMustBeValid",
                constraintParams = mapOf(
                  "model" to { "WORKFLOW" },
                  "view" to { "StepInstance" },
                  "onlyProcedures" to { "false" }
                )
              )
            ),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLExpressionFieldComponent",
                  params = mapOf(
                    "model" to { "WORKFLOW" },
                    "view" to { "StepInstance" },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.SUBMIT,
                order = 9
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SemQLExpressionFieldComponent",
                  params = mapOf(
                    "model" to { "WORKFLOW" },
                    "view" to { "StepInstance" },
                    "onlyProcedures" to { "false" }
                  )
                ),
                disabled = type == AutomationType.SUBMIT,
                order = 9
              )
            )
          )
          _fieldsMetadata += "submitUserExpression" to _fieldMetadata
        }
        // Required only when both conditions hold: type is EMAIL and contentType is
        // HTML_PREFORMATTED. For example, EMAIL with any other content type passes with a null
        // application. The builder negates both tests to express the same rule as the expression
        // text.
        run {
          // application
          val _fieldMetadata = Field.Reference(
            fieldName = "application",
            value = application,
            ref = "//mda:applications[*]",
            constraints = setOf(
              Constraint.Internal.Reference,
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED) it?.isSet() ?: false else true\n                        ",
                expressionBuilder = { _, _ ->
                  if (type != AutomationType.EMAIL || contentType != EmailContentType.HTML_PREFORMATTED) true else application?.isSet() ?: false
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 10),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 10)
            )
          )
          _fieldsMetadata += "application" to _fieldMetadata
        }
        run {
          // replyTo
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "replyTo",
            value = replyTo,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Pattern("""^[a-zA-Z0-9.!#${'$'}%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*${'$'}""")
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 11),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 11)
            )
          )
          _fieldsMetadata += "replyTo" to _fieldMetadata
        }
        run {
          // senderName
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "senderName",
            value = senderName,
            type = LiteralType.String,
            constraints = emptySet(),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 12),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 12)
            )
          )
          _fieldsMetadata += "senderName" to _fieldMetadata
        }
        // A non-empty list is demanded only for EMAIL. Entries are keyed by name, and DuplicateKey
        // reports names that repeat.
        run {
          // to
          val _fieldMetadata = Field.ObjectCollection(
            fieldName = "to",
            keyFieldName = "name",
            keyCandidates = null,
            modelObjectTypes = listOf("WorkflowDefinition.EmailRecipientSource"),
            value = to,
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.DuplicateKey(),
              Constraint.Internal.KeyPattern(),
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.EMAIL || it.isNotEmpty()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.EMAIL || to.isNotEmpty()
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 13),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 13)
            )
          )
          _fieldsMetadata += "to" to _fieldMetadata
        }
        // Min(1.0) rejects 0 and negative counts. The default of 1000 passes.
        run {
          // recipientMaxCount
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "recipientMaxCount",
            value = recipientMaxCount,
            type = LiteralType.Integer,
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.Min(minimum = 1.0)
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 14),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 14)
            )
          )
          _fieldsMetadata += "recipientMaxCount" to _fieldMetadata
        }
        run {
          // customParameters
          val _fieldMetadata = Field.ObjectCollection(
            fieldName = "customParameters",
            keyFieldName = "name",
            keyCandidates = null,
            modelObjectTypes = listOf("WorkflowDefinition.EmailCustomParameter"),
            value = customParameters,
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.DuplicateKey(),
              Constraint.Internal.KeyPattern()
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 15),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 15)
            )
          )
          _fieldsMetadata += "customParameters" to _fieldMetadata
        }
        // Key candidates come from the "AeTJA" entry of the external computed values. That value
        // must be an Array<KeyLabel>, or the cast throws. The entry starts as an empty array, so
        // until it is replaced there are no candidates. The lookup is wrapped in a lambda, so it
        // runs only when candidates are requested, not while this initializer runs. A non-empty
        // list is required only for SET_WORKFLOW_METADATA.
        run {
          // workflowMetadataChanges
          val _fieldMetadata = Field.ObjectCollection(
            fieldName = "workflowMetadataChanges",
            keyFieldName = "name",
            keyCandidates = { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
            modelObjectTypes = listOf("WorkflowDefinition.WorkflowMetadataChange"),
            value = workflowMetadataChanges,
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.DuplicateKey(),
              Constraint.Internal.KeyPattern(),
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.SET_WORKFLOW_METADATA || workflowMetadataChanges.isNotEmpty()
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.SET_WORKFLOW_METADATA, order = 16),
              "side" to UIOptions(disabled = type == AutomationType.SET_WORKFLOW_METADATA, order = 16)
            )
          )
          _fieldsMetadata += "workflowMetadataChanges" to _fieldMetadata
        }
        // When type is CALL_DATABASE_PROCEDURE, the value is compared with NONE_KEY_LABEL_VALUE,
        // not tested for blankness. The select options come from the "OGyoZ" entry, whose supplier
        // receives this automation's type.
        run {
          // databaseProcedureName
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "databaseProcedureName",
            value = databaseProcedureName,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.CALL_DATABASE_PROCEDURE || it != NONE_KEY_LABEL_VALUE\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.CALL_DATABASE_PROCEDURE || databaseProcedureName != NONE_KEY_LABEL_VALUE
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SelectFieldComponent",
                  params = mapOf(
                    "required" to {"false"},
                    "options" to {_externalComputedValue("OGyoZ").get()}
                  )
                ),
                disabled = type == AutomationType.CALL_DATABASE_PROCEDURE,
                order = 17
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "SelectFieldComponent",
                  params = mapOf(
                    "required" to {"false"},
                    "options" to {_externalComputedValue("OGyoZ").get()}
                  )
                ),
                disabled = type == AutomationType.CALL_DATABASE_PROCEDURE,
                order = 17
              )
            )
          )
          _fieldsMetadata += "databaseProcedureName" to _fieldMetadata
        }
        // Argument names are drawn from the "qsVjC" entry, which must hold an Array<KeyLabel>.
        // Whether the arguments are complete and whether each one exists is left to the two
        // external constraints.
        run {
          // databaseProcedureArguments
          val _fieldMetadata = Field.ObjectCollection(
            fieldName = "databaseProcedureArguments",
            keyFieldName = "name",
            keyCandidates = { _externalComputedValue("qsVjC").get() as Array<KeyLabel> },
            modelObjectTypes = listOf("WorkflowDefinition.DatabaseProcedureArgument"),
            value = databaseProcedureArguments,
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.DuplicateKey(),
              Constraint.Internal.KeyPattern()
            ),
            externalConstraints = setOf(
              Constraint.External.Custom(
                errorCode = "AllDatabaseProcedureArgumentsMustBeDefined",
                constraintParams = emptyMap()
              ),
              Constraint.External.Custom(
                errorCode = "AllDatabaseProcedureArgumentsMustExist",
                constraintParams = emptyMap()
              )
            ),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.CALL_DATABASE_PROCEDURE, order = 18),
              "side" to UIOptions(disabled = type == AutomationType.CALL_DATABASE_PROCEDURE, order = 18)
            )
          )
          _fieldsMetadata += "databaseProcedureArguments" to _fieldMetadata
        }
        // For EMAIL, the subject must not be blank. It is also checked for both unknown and
        // dataset parameters. Those two checks receive the validation's fco and path, which the
        // other builders ignore. The editor is given the current customParameters as an array.
        run {
          // subject
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "subject",
            value = subject,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.EMAIL || !it.isNullOrBlank()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.EMAIL || !subject.isNullOrBlank()
                }
              ),
              Constraint.Internal.Custom(
                errorCode = "EmailSectionMustNotContainUnknownParameters",
                expression = "fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, \"subject\", subject)",
                expressionBuilder = { fco, path ->
                    EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "subject", subject)
                }
              ),
              Constraint.Internal.Custom(
                errorCode = "EmailSectionMustNotContainDatasetParameters",
                expression = "fco, path -> EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, \"subject\", subject)",
                expressionBuilder = { fco, path ->
                    EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, "subject", subject)
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "EmailFieldComponent",
                  params = mapOf(
                    "emailSection" to {"SUBJECT"},
                    "customParameters" to {customParameters.toTypedArray()}
                  )
                ),
                disabled = type == AutomationType.EMAIL,
                order = 19
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "EmailFieldComponent",
                  params = mapOf(
                    "emailSection" to {"SUBJECT"},
                    "customParameters" to {customParameters.toTypedArray()}
                  )
                ),
                disabled = type == AutomationType.EMAIL,
                order = 19
              )
            )
          )
          _fieldsMetadata += "subject" to _fieldMetadata
        }
        // contentType also decides whether application is required. Changing the default away from
        // HTML_PREFORMATTED changes that rule for new EMAIL automations.
        run {
          // contentType
          val _fieldMetadata = Field.EnumValue(
            fieldName = "contentType",
            value = contentType,
            enumName = "EmailContentType",
            candidates = { EmailContentType.values().toSet() },
            constraints = setOf(
              Constraint.Internal.Required,
              Constraint.Internal.EnumCandidates(EmailContentType.values().toSet())
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 20),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 20)
            )
          )
          _fieldsMetadata += "contentType" to _fieldMetadata
        }
        // The body has the same not-blank rule and unknown-parameter check as the subject. It has
        // no dataset-parameter check, unlike the subject.
        run {
          // body
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "body",
            value = body,
            type = LiteralType.String,
            constraints = setOf(
              Constraint.Internal.Custom(
                errorCode = "conditionallyRequired",
                expression = "\n                            type != AutomationType.EMAIL || !it.isNullOrBlank()\n                        ",
                expressionBuilder = { _, _ ->
                  type != AutomationType.EMAIL || !body.isNullOrBlank()
                }
              ),
              Constraint.Internal.Custom(
                errorCode = "EmailSectionMustNotContainUnknownParameters",
                expression = "fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, \"body\", body)",
                expressionBuilder = { fco, path ->
                    EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "body", body)
                }
              )
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "EmailFieldComponent",
                  params = mapOf(
                    "emailSection" to {"BODY"},
                    "customParameters" to {customParameters.toTypedArray()}
                  )
                ),
                disabled = type == AutomationType.EMAIL,
                order = 21
              ),
              "side" to UIOptions(
                uiComponent = UIComponent(
                  componentName = "EmailFieldComponent",
                  params = mapOf(
                    "emailSection" to {"BODY"},
                    "customParameters" to {customParameters.toTypedArray()}
                  )
                ),
                disabled = type == AutomationType.EMAIL,
                order = 21
              )
            )
          )
          _fieldsMetadata += "body" to _fieldMetadata
        }
        run {
          // failOnError
          val _fieldMetadata = Field.LiteralValue(
            fieldName = "failOnError",
            value = failOnError,
            type = LiteralType.Boolean,
            constraints = setOf(
              Constraint.Internal.Required
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = type == AutomationType.EMAIL, order = 22),
              "side" to UIOptions(disabled = type == AutomationType.EMAIL, order = 22)
            )
          )
          _fieldsMetadata += "failOnError" to _fieldMetadata
        }
        // position and transition are declared earlier in the constructor but are listed last.
        // Their order values 23 and 24 follow this list, which numbers the fields 0 to 24 in the
        // order they are added.
        run {
          // position
          val _fieldMetadata = Field.ObjectValue(
            fieldName = "position",
            value = position,
            constraints = setOf(
              Constraint.Internal.Required
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(disabled = false, order = 23),
              "side" to UIOptions(disabled = false, order = 23)
            )
          )
          _fieldsMetadata += "position" to _fieldMetadata
        }
        run {
          // transition
          val _fieldMetadata = Field.ObjectValue(
            fieldName = "transition",
            value = transition,
            constraints = setOf(
              Constraint.Internal.Required
            ),
            externalConstraints = emptySet(),
            uiOptions = mapOf(
              "main" to UIOptions(order = 24),
              "side" to UIOptions(order = 24)
            )
          )
          _fieldsMetadata += "transition" to _fieldMetadata
        }
        _fieldsMetadata.toMap()
      }

      // Derived values are keyed by field path. The "transition.name" entry is "$name Transition",
      // built from this instance's name property. For example, a name of "send email" gives "send
      // email Transition".
      @Transient
      private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
        ComputedValue.Internal { _ ->
          ComputedValue.ComputedValueGenerationResult(
            "name",
            {
              // The name follows the type. For example, EMAIL gives "send email". A null type
              // keeps the current name.
              when (type) {
                AutomationType.DELETE -> "deletion"
                AutomationType.SUBMIT -> "submit task"
                AutomationType.EMAIL -> "send email"
                AutomationType.SET_WORKFLOW_METADATA -> "set workflow metadata"
                AutomationType.CALL_DATABASE_PROCEDURE -> "call database procedure"
                else -> name
              }
            }(),
            emptySet()
          )
        },
        ComputedValue.Internal { _ ->
          ComputedValue.ComputedValueGenerationResult(
            "label",
            {
              // For DELETE the label becomes "Delete". For SET_WORKFLOW_METADATA it becomes the
              // number of changes, so three changes give "3". Every other type keeps the current
              // label.
              when (type) {
                AutomationType.DELETE -> "Delete"
                AutomationType.SET_WORKFLOW_METADATA -> workflowMetadataChanges.size.toString()
                else -> label
              }
            }(),
            emptySet()
          )
        },
        // Edge transitions computed values
        ComputedValue.Internal { _ ->
          ComputedValue.ComputedValueGenerationResult(
            "transition.name",
            {
              "$name Transition"
            }(),
            emptySet()
          )
        }
      )

      // The keys here must match the strings used in the lookups above, or those lookups find no
      // entry. The "OGyoZ" supplier casts its argument to Automation, so it must be given an
      // Automation. The other two suppliers always receive "OK".
      @Transient
      private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
        "AeTJA" to ComputedValue.External(
          supplierName = "WorkflowMetadataNamesSupplier",
          supplierParams = { _ -> "OK" },
          computedValue = emptyArray<KeyLabel>()
        ),
        "OGyoZ" to ComputedValue.External(
          supplierName = "DatabaseProcedureNameSupplier",
          supplierParams = { fco -> (fco as Automation).type },
          computedValue = emptyArray<KeyLabel>()
        ),
        "qsVjC" to ComputedValue.External(
          supplierName = "DatabaseProcedureArgumentNamesSupplier",
          supplierParams = { _ -> "OK" },
          computedValue = emptyArray<KeyLabel>()
        )
      )

      // Collection entries indexed by their name
      @Transient
      private val toByKey: Map<String, EmailRecipientSource> = to.associateBy { it.name }
      // These by-name maps, like toByKey, are built with associateBy, which keeps the last entry
      // when names repeat. DuplicateKey reports such repeats, but the maps are still built from
      // them.
      @Transient
      private val customParametersByKey: Map<String, EmailCustomParameter> = customParameters.associateBy { it.name }
      @Transient
      private val workflowMetadataChangesByKey: Map<String, WorkflowMetadataChange> = workflowMetadataChanges.associateBy { it.name }
      @Transient
      private val databaseProcedureArgumentsByKey: Map<String, DatabaseProcedureArgument> = databaseProcedureArguments.associateBy { it.name }

    }

}

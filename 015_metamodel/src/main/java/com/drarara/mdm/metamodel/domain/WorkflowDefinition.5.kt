package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.UIComponent
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.workflowdefinition.entityView
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A versioned, labeled model object serialized under the name "WorkflowDefinition". Each
 * constructor property has a matching entry in _fieldsMetadata, which carries its constraints and
 * its editor options for the "main" and "side" views.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition @ModelObjectCreator constructor(
	override val name: String,
	override val label: String,
	override val icon: String? = null,
	override val startStep: ModelObjectRef<Any>,
	override val parameters: List<WorkflowParameter>,
	override val detailsProcedures: List<WorkflowDetailsProcedure>,
) : VersionedModelObject(), Labeled {
	/**
	 * The id comes from 16 fresh random bytes each time an instance is built. It is a body
	 * property, so the data class equals, hashCode and copy ignore it, and copy() yields a new id.
	 */
	override val _transientId: String = Random.nextBytes(16).decodeToString()

	/**
	 * No object-level checks are declared; every constraint is attached to a field in
	 * _fieldsMetadata.
	 */
	override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
	
	/**
	 * Both the "main" and "side" layouts use the same rows, with name through detailsProcedures in
	 * rows 0 to 5. startStep candidates are taken from "//steps[*]" and must also pass the
	 * external check keyed WorkflowStartStepMustBeAutomationOfTypeSubmit. parameters and
	 * detailsProcedures are keyed by name, and duplicate keys or keys that break the key pattern
	 * are reported.
	 */
	override val _fieldsMetadata = mapOf(
	"name" to Field.LiteralValue(
		name = "name",
		value = name,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 0),
			"side" to Field.UIOptions(displayRow= 0)
		)
	),
	"label" to Field.LiteralValue(
		name = "label",
		value = label,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 1),
			"side" to Field.UIOptions(displayRow= 1)
		)
	),
	"icon" to Field.LiteralValue(
		name = "icon",
		value = icon,
		valueType = LiteralType.String,
		internalConstraints = emptySet(),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(
				editor=ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
				readOnly=false,
				displayRow=2
			),
			"side" to Field.UIOptions(
				editor=ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
				readOnly=false,
				displayRow=2
			)
		)
	),
	"startStep" to Field.Reference(
		name = "startStep",
		value = startStep,
		collectionAccessPath = "//steps[*]",
		internalConstraints = setOf(Constraint.Internal.Reference),
		externalConstraints = setOf(
			Constraint.External.Custom(key="WorkflowStartStepMustBeAutomationOfTypeSubmit", parameters=emptyMap()),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 3),
			"side" to Field.UIOptions(displayRow= 3)
		),
	),
	"parameters" to Field.ObjectCollection(
		name = "parameters",
		keyFieldName = "name",
		collectionType = "referencedObjects",
		value = parameters,
		internalConstraints = setOf(
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 4),
			"side" to Field.UIOptions(displayRow= 4)
		)
	),
	"detailsProcedures" to Field.ObjectCollection(
		name = "detailsProcedures",
		keyFieldName = "name",
		collectionType = "referencedObjects",
		value = detailsProcedures,
		internalConstraints = setOf(
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
		),
		externalConstraints = setOf(
			Constraint.External.Custom(key="WorkflowDetailsProcedureMustNotFail", parameters=emptyMap()),
			Constraint.External.Custom(key="WorkflowDetailsProcedureEntryViewMustBeValid", parameters=emptyMap()),
			Constraint.External.Custom(key="ViewMustBeAccessible", parameters=emptyMap()),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 5),
			"side" to Field.UIOptions(displayRow= 5)
		)
	)
	
)
	
	/**
	 * Each entry resolves entityView for startStep under its own key, called on the object being
	 * evaluated. Every entry depends on startStep alone, so changing the start step changes all of
	 * them.
	 */
	override var _internalComputedValues = setOf<ComputedValue.Internal>(
	ComputedValue.Internal {
		it.entityView(startStep,"mP4OL")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"RA3HW")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"DhRB7")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"LEJWH")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"g5PYW")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"jPp69")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"tBuiq")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"nnBdw")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"rz08z")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"bUAIv")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"WKtJW")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"8o5mr")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"5Vh3a")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"kT5Iz")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"iCAQH")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"hYpWa")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"C0docVa")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"VRUTe")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"bvAjM")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"3VPIi")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"kjtY3")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"NaiUW")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"rpGgT")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"7iDls")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"4OL7s")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"0EfDw")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"DvlIK")
	}		,
	ComputedValue.Internal {
		it.entityView(startStep,"ymR5y")
	},
	ComputedValue.Internal {
		it.entityView(startStep,"3Nnec")
	}	,
	ComputedValue.Internal {
		it.entityView(startStep,"MReED")
	}	)
	
	/**
	 * supplierKey selects the provider for each entry. emptyValue has the provider's result type:
	 * arrays for the view and name lists, a map for the integration settings, and false for the
	 * delete-access flag. "KbSi8" reads the single model property "DevelopmentSettings.AllowDDL".
	 */
	override var _externalComputedValues = mapOf(
	"jAxes" to ComputedValue.External(supplierKey="AvailableViewsOnWorkflow", valueProvider= {
		it.availableViewsOnWorkflow()
	}, emptyValue = emptyArray<StructuredNamedString>()),
	"PVwPy" to ComputedValue.External(supplierKey="AvailableViewsOnDataAuthoring", valueProvider= {
		it.availableViewsOnDataAuthoring()
	}, emptyValue = emptyArray<StructuredNamedString>()),
	"hPzvX" to ComputedValue.External(supplierKey="EntityNameSuggestions", valueProvider= {
		it.entityNameSuggestions()
	}, emptyValue = emptyArray<String>()),
	"KbSi8" to ComputedValue.External(supplierKey="ModelProperty", valueProvider= {
		it.modelProperty("DevelopmentSettings.AllowDDL")
	}, emptyValue = emptyArray<String>()),
	"lkI3T" to ComputedValue.External(supplierKey="EffectiveIntegrationSettings", valueProvider= {
		it.effectiveIntegrationSettings()
	}, emptyValue = emptyMap<String, StructuredNamedString>()),
	"8L29C" to ComputedValue.External(supplierKey="AuthorizeDeleteAllDataAccess", valueProvider= {
		it.authorizeDeleteAllDataAccess()
	}, emptyValue = false)
	

)

    /**
     * One class serves every AutomationType, and fields a type does not use stay null or empty.
     * Per-type needs are enforced by the conditionallyRequired constraints in _fieldsMetadata, not
     * by the constructor. DELETE needs rootEntity set and a non-blank deleteAuthorExpression, and
     * SUBMIT a non-blank submitUserExpression. EMAIL needs a non-empty to list, a non-blank
     * subject and body, and an application when contentType is HTML_PREFORMATTED.
     * SET_WORKFLOW_METADATA needs a non-empty workflowMetadataChanges, and CALL_DATABASE_PROCEDURE
     * a procedure name other than the "none" value. type is nullable so that a missing value still
     * builds an object; its own conditionallyRequired check then reports it.
     */
    @Serializable
    @SerialName("Automation")
    class Automation(

        @SerialName("name")
		override val name: String,

        @SerialName("label")
		override val label: String,

        @SerialName("icon")
		override val icon: String? = null,

        @SerialName("position")
		override val position: Point,

        @SerialName("type")
		val type: AutomationType?,

        @SerialName("rootEntity")
		val rootEntity: ModelObjectRef<DataAuthoringRootEntityDefinition>? = null,

        @SerialName("conditionForDeletion")
		val conditionForDeletion: String? = null,

        @SerialName("deleteType")
		val deleteType: DeleteType,

        @SerialName("deleteAuthorExpression")
		val deleteAuthorExpression: String? = null,

        @SerialName("integrationJob")
		val integrationJob: ModelObjectRef<Any>? = null,

        @SerialName("submitUserExpression")
		val submitUserExpression: String? = null,

        @SerialName("application")
		val application: ModelObjectRef<Any>? = null,

        @SerialName("replyTo")
		val replyTo: String? = null,

        @SerialName("senderName")
		val senderName: String? = null,

        @SerialName("to")
		val to: List<EmailRecipientSource>,

        @SerialName("recipientMaxCount")
		val recipientMaxCount: Int,

        @SerialName("customParameters")
		val customParameters: List<EmailCustomParameter>,

        @SerialName("subject")
		val subject: String? = null,

        @SerialName("contentType")
		val contentType: EmailContentType,

        @SerialName("body")
		val body: String? = null,

        @SerialName("failOnError")
		val failOnError: Boolean,

        @SerialName("workflowMetadataChanges")
		val workflowMetadataChanges: List<WorkflowMetadataChange>,

        @SerialName("databaseProcedureName")
		val databaseProcedureName: String? = null,

        @SerialName("databaseProcedureArguments")
		val databaseProcedureArguments: List<DatabaseProcedureArgument>,

        @SerialName("transition")
		val transition: AutomationTransition

	) : Task() {
	
	// Each Automation draws its own random id at construction, so two automations with identical
	// fields still carry different ids.
	override val _transientId: String = Random.nextBytes(16).decodeToString()

	// As in WorkflowDefinition, all checks live on the fields below.
	override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
	
	// displayRow runs from 0 to 24 without gaps. position and transition come last (23 and 24)
	// even though position is declared early in the constructor. Each custom constraint pairs a
	// text of its rule with a lambda that checks this instance's properties, so an edit to one
	// needs the same edit to the other. These lambdas ignore their node and path arguments.
	// subject is checked for both unknown and dataset parameters, body only for unknown ones.
	// replyTo must match an address pattern whose domain labels are 1 to 63 characters with no
	// leading or trailing hyphen. recipientMaxCount must be at least 1. All values, including
	// readOnly flags, are taken once at construction, which holds because every property is a val.
	override val _fieldsMetadata = mapOf(
	"name" to Field.LiteralValue(
		name = "name",
		value = name,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 0),
			"side" to Field.UIOptions(displayRow= 0)
		)
	),
	"label" to Field.LiteralValue(
		name = "label",
		value = label,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 1),
			"side" to Field.UIOptions(displayRow= 1)
		)
	),
	"icon" to Field.LiteralValue(
		name = "icon",
		value = icon,
		valueType = LiteralType.String,
		internalConstraints = emptySet(),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(
				editor=ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
				displayRow=2
			),
			"side" to Field.UIOptions(
				editor=ModelObjectMetadata.UIComponent("ImageUrlFieldComponent", emptyMap()),
				displayRow=2
			)
		)
	),
	"type" to Field.EnumValue(
		name = "type",
		value = type,
		valueType = "AutomationType",
		values = { AutomationType.values().toSet() },
		internalConstraints = setOf(
			Constraint.Internal.EnumCandidates(values=AutomationType.values().toSet()),
			Constraint.Internal.Custom("conditionallyRequired", """
                            type != null
                        """) { node: ModelObject, path: Path ->
                type != null
            },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 3),
			"side" to Field.UIOptions(displayRow= 3)
		)
	),
	"rootEntity" to Field.Reference(
		name = "rootEntity",
		value = rootEntity,
		collectionAccessPath = "/rootEntities[*]",
		internalConstraints = setOf(
			Constraint.Internal.Reference,
			Constraint.Internal.Custom("conditionallyRequired", """
                            if (type == AutomationType.DELETE) it?.isSet() ?: false else true
                        """) { node: ModelObject, path: Path ->
                    if (type == AutomationType.DELETE) rootEntity?.isSet() ?: false else true
                },
		),
		externalConstraints = setOf(
			Constraint.External.Custom(key="RootEntityMustHaveDeleteEnabled", parameters=emptyMap()),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 4),
			"side" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 4)
		)
	),
	"conditionForDeletion" to Field.LiteralValue(
		name = "conditionForDeletion",
		value = conditionForDeletion,
		valueType = LiteralType.String,
		internalConstraints = emptySet(),
		externalConstraints = setOf(
			Constraint.External.Custom(key="SemQLConditionMustBeValid", parameters=mapOf(
					"model" to { "DATA_ACCESS" },
					"view" to { entityView(rootEntity,"SA4LK") },
					"onlyProcedures" to { "false" },
				)),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 5, editor=UIComponent("SemQLConditionFieldComponent", 
		parameters=mapOf(
			"model" to { "DATA_ACCESS" },
			"view" to { entityView(rootEntity,"SA4LK") },
			"onlyProcedures" to { "false" },
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 5, editor=UIComponent("SemQLConditionFieldComponent", 
		parameters=mapOf(
			"model" to { "DATA_ACCESS" },
			"view" to { entityView(rootEntity,"SA4LK") },
			"onlyProcedures" to { "false" },
		)))
		)
	),
	"deleteType" to Field.EnumValue(
		name = "deleteType",
		value = deleteType,
		valueType = "DeleteType",
		values = { DeleteType.values().toSet() },
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.EnumCandidates(values=DeleteType.values().toSet()),
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 6),
			"side" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 6)
		)
	),
	"deleteAuthorExpression" to Field.LiteralValue(
		name = "deleteAuthorExpression",
		value = deleteAuthorExpression,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.DELETE || !it.isNullOrBlank()
                        """) { node: ModelObject, path: Path ->
                type != AutomationType.DELETE || !deleteAuthorExpression.isNullOrBlank()
            }),
		externalConstraints = setOf(
			Constraint.External.Custom(key="SemQLExpressionMustBeValid", parameters=mapOf(
					"model" to { "WORKFLOW" },
					"view" to { "StepInstance" },
					"onlyProcedures" to { "false" },
				)),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 7, editor=UIComponent("SemQLExpressionFieldComponent", 
		parameters=mapOf(
			"model" to { "WORKFLOW" },
			"view" to { "StepInstance" },
			"onlyProcedures" to { "false" },
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.DELETE, displayRow= 7, editor=UIComponent("SemQLExpressionFieldComponent", 
		parameters=mapOf(
			"model" to { "WORKFLOW" },
			"view" to { "StepInstance" },
			"onlyProcedures" to { "false" },
		)))
		)
	),
	"integrationJob" to Field.Reference(
		name = "integrationJob",
		value = integrationJob,
		collectionAccessPath = "//mda:modelJobs[*]",
		internalConstraints = setOf(Constraint.Internal.Reference),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.SUBMIT, displayRow= 8),
			"side" to Field.UIOptions(readOnly=type == AutomationType.SUBMIT, displayRow= 8)
		),
	),
	"submitUserExpression" to Field.LiteralValue(
		name = "submitUserExpression",
		value = submitUserExpression,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.SUBMIT || !it.isNullOrBlank()
                        """) { node: ModelObject, path: Path ->
                type != AutomationType.SUBMIT || !submitUserExpression.isNullOrBlank()
            }),
		externalConstraints = setOf(
			Constraint.External.Custom(key="SemQLExpressionMustBeValid", parameters=mapOf(
					"model" to { "WORKFLOW" },
					"view" to { "StepInstance" },
					"onlyProcedures" to { "false" },
				)),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.SUBMIT, displayRow= 9, editor=UIComponent("SemQLExpressionFieldComponent", 
		parameters=mapOf(
			"model" to { "WORKFLOW" },
			"view" to { "StepInstance" },
			"onlyProcedures" to { "false" },
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.SUBMIT, displayRow= 9, editor=UIComponent("SemQLExpressionFieldComponent", 
		parameters=mapOf(
			"model" to { "WORKFLOW" },
			"view" to { "StepInstance" },
			"onlyProcedures" to { "false" },
		)))
		)
	),
	"application" to Field.Reference(
		name = "application",
		value = application,
		collectionAccessPath = "//mda:applications[*]",
		internalConstraints = setOf(
			Constraint.Internal.Reference,
			Constraint.Internal.Custom("conditionallyRequired", """
                            if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED) it?.isSet() ?: false else true
                        """) { node: ModelObject, path: Path ->
                    if (type == AutomationType.EMAIL && contentType == EmailContentType.HTML_PREFORMATTED) application?.isSet() ?: false else true
                },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 10),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 10)
		)
	),
	"replyTo" to Field.LiteralValue(
		name = "replyTo",
		value = replyTo,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Pattern(pattern="""^[a-zA-Z0-9.!#${'$'}%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*${'$'}""")),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 11),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 11)
		)
	),
	"senderName" to Field.LiteralValue(
		name = "senderName",
		value = senderName,
		valueType = LiteralType.String,
		internalConstraints = emptySet(),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 12),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 12)
		)
	),
	"to" to Field.ObjectCollection(
		name = "to",
		keyFieldName = "name",
		keyLabels = null,
		collectionType = listOf("WorkflowDefinition.EmailRecipientSource"),
		value = to,
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
			Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.EMAIL || it.isNotEmpty()
                        """) { node: ModelObject, path: Path ->
                type != AutomationType.EMAIL || to.isNotEmpty()
            },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 13),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 13)
		)
	),
	"recipientMaxCount" to Field.LiteralValue(
		name = "recipientMaxCount",
		value = recipientMaxCount,
		valueType = LiteralType.Integer,
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.Min(min=1.0),
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 14),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 14)
		)
	),
	"customParameters" to Field.ObjectCollection(
		name = "customParameters",
		keyFieldName = "name",
		keyLabels = null,
		collectionType = listOf("WorkflowDefinition.EmailCustomParameter"),
		value = customParameters,
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 15),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 15)
		)
	),
	"workflowMetadataChanges" to Field.ObjectCollection(
		name = "workflowMetadataChanges",
		keyFieldName = "name",
		keyLabels = { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
		collectionType = listOf("WorkflowDefinition.WorkflowMetadataChange"),
		value = workflowMetadataChanges,
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
			Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.SET_WORKFLOW_METADATA || it.isNotEmpty()
                        """) { node: ModelObject, path: Path ->
                type != AutomationType.SET_WORKFLOW_METADATA || workflowMetadataChanges.isNotEmpty()
            },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.SET_WORKFLOW_METADATA, displayRow= 16),
			"side" to Field.UIOptions(readOnly=type == AutomationType.SET_WORKFLOW_METADATA, displayRow= 16)
		)
	),
	"databaseProcedureName" to Field.LiteralValue(
		name = "databaseProcedureName",
		value = databaseProcedureName,
		valueType = LiteralType.String,
		internalConstraints = setOf(Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.CALL_DATABASE_PROCEDURE || it != NONE_KEY_LABEL_VALUE
                        """) { node: ModelObject, path: Path ->
                type != AutomationType.CALL_DATABASE_PROCEDURE || databaseProcedureName != NONE_KEY_LABEL_VALUE
            }),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.CALL_DATABASE_PROCEDURE, displayRow= 17, 
		editor=UIComponent("SelectFieldComponent", 
		parameters=mapOf(
			"required" to { "false" },
			"options" to { _externalComputedValue("OGyoZ").get() }
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.CALL_DATABASE_PROCEDURE, displayRow= 17, 
		editor=UIComponent("SelectFieldComponent", 
		parameters=mapOf(
			"required" to { "false" },
			"options" to { _externalComputedValue("OGyoZ").get() }
		)))
		)
	),
	"databaseProcedureArguments" to Field.ObjectCollection(
		name = "databaseProcedureArguments",
		keyFieldName = "name",
		keyLabels = { _externalComputedValue("qsVjC").get() as Array<KeyLabel> },
		collectionType = listOf("WorkflowDefinition.DatabaseProcedureArgument"),
		value = databaseProcedureArguments,
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.DuplicateKey(),
			Constraint.Internal.KeyPattern(),
		),
		externalConstraints = setOf(
			Constraint.External.Custom(key="AllDatabaseProcedureArgumentsMustBeDefined", parameters=emptyMap()),
			Constraint.External.Custom(key="AllDatabaseProcedureArgumentsMustExist", parameters=emptyMap()),
		),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.CALL_DATABASE_PROCEDURE, displayRow= 18),
			"side" to Field.UIOptions(readOnly=type == AutomationType.CALL_DATABASE_PROCEDURE, displayRow= 18)
		)
	),
	"subject" to Field.LiteralValue(
		name = "subject",
		value = subject,
		valueType = LiteralType.String,
		internalConstraints = setOf(
			Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.EMAIL || !it.isNullOrBlank()
                        """) { node: ModelObject, path: Path ->
                    type != AutomationType.EMAIL || !subject.isNullOrBlank()
                },
			Constraint.Internal.Custom("EmailSectionMustNotContainUnknownParameters", """fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "subject", subject)""") { fco: ModelObject, path: Path ->
                    EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "subject", subject)
                },
			Constraint.Internal.Custom("EmailSectionMustNotContainDatasetParameters", """fco, path -> EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, "subject", subject)""") { fco: ModelObject, path: Path ->
                    EmailSectionMustNotContainDatasetParameters(fco, path).validate(this, "subject", subject)
                },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 19, editor=UIComponent("EmailFieldComponent", 
		parameters=mapOf(
			"emailSection" to { "SUBJECT" },
			"customParameters" to { customParameters.toTypedArray() },
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 19, editor=UIComponent("EmailFieldComponent", 
		parameters=mapOf(
			"emailSection" to { "SUBJECT" },
			"customParameters" to { customParameters.toTypedArray() },
		)))
		)
	),
	"contentType" to Field.EnumValue(
		name = "contentType",
		value = contentType,
		valueType = "EmailContentType",
		values = { EmailContentType.values().toSet() },
		internalConstraints = setOf(
			Constraint.Internal.Required,
			Constraint.Internal.EnumCandidates(values=EmailContentType.values().toSet()),
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 20),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 20)
		)
	),
	"body" to Field.LiteralValue(
		name = "body",
		value = body,
		valueType = LiteralType.String,
		internalConstraints = setOf(
			Constraint.Internal.Custom("conditionallyRequired", """
                            type != AutomationType.EMAIL || !it.isNullOrBlank()
                        """) { node: ModelObject, path: Path ->
                    type != AutomationType.EMAIL || !body.isNullOrBlank()
                },
			Constraint.Internal.Custom("EmailSectionMustNotContainUnknownParameters", """fco, path -> EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "body", body)""") { fco: ModelObject, path: Path ->
                    EmailSectionMustNotContainUnknownParameters(fco, path).validate(this, "body", body)
                },
		),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 21, editor=UIComponent("EmailFieldComponent", 
		parameters=mapOf(
			"emailSection" to { "BODY" },
			"customParameters" to { customParameters.toTypedArray() },
		))),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 21, editor=UIComponent("EmailFieldComponent", 
		parameters=mapOf(
			"emailSection" to { "BODY" },
			"customParameters" to { customParameters.toTypedArray() },
		)))
		)
	),
	"failOnError" to Field.LiteralValue(
		name = "failOnError",
		value = failOnError,
		valueType = LiteralType.Boolean,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 22),
			"side" to Field.UIOptions(readOnly=type == AutomationType.EMAIL, displayRow= 22)
		)
	),
	"position" to Field.ObjectValue(
		name = "position",
		value = position,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(readOnly=false, displayRow= 23),
			"side" to Field.UIOptions(readOnly=false, displayRow= 23)
		)
	),
	"transition" to Field.ObjectValue(
		name = "transition",
		value = transition,
		internalConstraints = setOf(Constraint.Internal.Required),
		externalConstraints = emptySet(),
		uiOptions = mapOf(
			"main" to Field.UIOptions(displayRow= 24),
			"side" to Field.UIOptions(displayRow= 24)
		)
	)
	
)
	
	// Each value reads the automation from the model object it is evaluated on
	override var _internalComputedValues = setOf<ComputedValue.Internal>(
	ComputedValue.Internal {
		// The cast throws ClassCastException if a value is evaluated on anything but an
		// Automation. entityView takes a nullable reference, and a null rootEntity reaches it
		// unchanged.
		entityView((it as Automation).rootEntity,"RI754")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"JputL")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"ptk0n")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"nI9U0")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"yOnQU")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"9pY9h")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"a6G8R")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"gfu3S")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"nfE6e")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"il63d")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"gLWLh")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"uX3lK")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"ppXIK")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"8pMWY")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"plUm5")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"FmKS2")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"rzA9m")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"qW6m9")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"6vmyi")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"UVhwk")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"m1Udf")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"nOKIA")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"CG1ad")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"mjv3C")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"UuSys")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"OYck7")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"fcbS6")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"5djVH")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"TyOam")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"Npn2A")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"ld0hH")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"0fec3")
	}		,
	ComputedValue.Internal {
		// "SA4LK" is the same key the conditionForDeletion SemQL constraint and editor request
		// through entityView(rootEntity, "SA4LK").
		entityView((it as Automation).rootEntity,"SA4LK")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"SA4LK")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"SA4LK")
	}		,
	ComputedValue.Internal {
		entityView((it as Automation).rootEntity,"SA4LK")
	}		)
	
	// The keys here are the ones _externalComputedValue(...) reads in the field metadata. "AeTJA"
	// gives key labels for workflowMetadataChanges, "OGyoZ" the options of the
	// databaseProcedureName select, and "qsVjC" key labels for databaseProcedureArguments. Both
	// keyLabels readers cast the result to Array<KeyLabel>, so these providers and their
	// emptyValue yield that type. A key renamed on one side only no longer matches the other.
	override var _externalComputedValues = mapOf(
	"AeTJA" to ComputedValue.External(supplierKey="WorkflowMetadataNamesSupplier", valueProvider= {
		it.keyLabels(to=(it as Automation).workflowMetadataChanges)
	}, emptyValue = emptyArray<KeyLabel>()),
	"OGyoZ" to ComputedValue.External(supplierKey="DatabaseProcedureNameSupplier", valueProvider= {
		mutableListOf<KeyLabel>().apply {
// options aliases the list being built. apply binds that list to this, so the outer it still
// refers to the lambda's parameter.
val options = this
// The "none" entry always comes first, so the select offers a choice even when no procedure
// exists. With procedures P1 and P2 the options are [none, P1, P2]; with none defined they are
// just [none]. That entry's value is the one the conditionallyRequired check on
// databaseProcedureName rejects when type is CALL_DATABASE_PROCEDURE.
options += NONE_KEY_LABEL
// Inside map, it is each DatabaseProcedure and shadows the outer lambda's parameter. Name and
// label come from the procedure.
options += it.keyLabels<DatabaseProcedure>().map { 
	KeyLabel(it. name , it. label)
}
}.toTypedArray()
	}, emptyValue = emptyArray<KeyLabel>()),
	"qsVjC" to ComputedValue.External(supplierKey="DatabaseProcedureArgumentNamesSupplier", valueProvider= {
		val automation = it as Automation
		mutableListOf<KeyLabel>().apply {
// Same aliasing as above. automation and it refer to the same object; the cast result is kept for
// property access.
val options = this
// The lookup uses the automation's current databaseProcedureName, so these labels follow that
// field. A null result goes to the fallback branch below.
val procedure = it.domainObjectQuery<DatabaseProcedure>(automation.databaseProcedureName,"")


// With a known procedure, labels come from its declared arguments, in the procedure's order. Each
// argument name serves as both key and label.
if(procedure != null) {
	options += procedure.arguments.mapNotNull { 
		KeyLabel(it. name , it. name)
	}
} else {
	// When no procedure is found, a single KeyLabel describes the arguments already stored, so
	// they still get a label. Its key lists their names in brackets: arguments A and B give "[A,
	// B]", and an empty list gives "[]". Its label joins the argument objects themselves with ";
	// ".
	options += KeyLabel(automation.databaseProcedureArguments.joinToString(prefix="[", postfix="]", separator=", ") { it.name },automation.databaseProcedureArguments.joinToString("; "))
}
}.toTypedArray()
	}, emptyValue = emptyArray<KeyLabel>())
	

)

        // Lookup maps from each element's name to the element
        val toByKey = to.associateBy {
            it.name
        }

        // Returns null for a name that is not present. The map is built once at construction. If
        // names repeat, which DuplicateKey reports but does not prevent, associateBy keeps the
        // last element with that name.
        fun getTo(key: String): EmailRecipientSource? {
            return toByKey[key]
        }

        // Same rule as toByKey: the last element wins on a repeated name, and the getter returns
        // null for an unknown one.
        val customParametersByKey = customParameters.associateBy {
            it.name
        }

        fun getCustomParameters(key: String): EmailCustomParameter? {
            return customParametersByKey[key]
        }

        // Same rule: the last element wins on a repeated name. These names are also the keys
        // labelled through "AeTJA".
        val workflowMetadataChangesByKey = workflowMetadataChanges.associateBy {
            it.name
        }

        fun getWorkflowMetadataChanges(key: String): WorkflowMetadataChange? {
            return workflowMetadataChangesByKey[key]
        }

        // Same rule: the last element wins on a repeated name. These names are also the keys
        // labelled through "qsVjC".
        val databaseProcedureArgumentsByKey = databaseProcedureArguments.associateBy {
            it.name
        }

        fun getDatabaseProcedureArguments(key: String): DatabaseProcedureArgument? {
            return databaseProcedureArgumentsByKey[key]
        }

    }

}

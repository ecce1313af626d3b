/*
 * Converts model objects to JSON text and back through one shared kotlinx.serialization Json
 * configuration. Encoding enters at serialize, which tests the runtime class of the value and
 * hands it to a per-type method that calls encodeToString with the serializer for that type.
 * Decoding enters at deserialize, which maps a type-name string such as "WorkflowDefinition.Point"
 * to a per-type method that calls decodeFromString, so the top-level type always comes from the
 * caller's string, never from the JSON. inferVersion reads just the x-spec-version key of any
 * definition through a one-property serializable class. The interface overrides at the end route
 * to serialize, deserialize and that version reader, so every path uses the same Json settings.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.Versioned
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * Marking the class with this opt-in marker passes the experimental-API requirement on to every
 * caller that uses the class, not only to the code inside it. The constructor flag affects only
 * output layout: compact JSON by default, indented JSON when prettyPrint is true. Decoding accepts
 * either layout.
 */
@ExperimentalSerializationApi
class ModelObjectSerializer(prettyPrint: Boolean = false): IModelObjectSerializer {
    /**
     * Built once per serializer instance and used by every encode and decode call below, so text
     * written by one method reads back through its matching decode method only while both share
     * this configuration. Changing the discriminator name here would make previously stored JSON
     * unreadable wherever a polymorphic type is decoded. Inside the builder block, the bare name
     * prettyPrint means the constructor parameter, which shadows the builder property;
     * this.prettyPrint is needed to set the builder's own property. If any polymorphic class also
     * has a property whose serial name is x-type, the library rejects the clash.
     */
    private val json = Json {
        // The discriminator for the sealed classes types is "x-type" (instead of the default "type")
        classDiscriminator = "x-type"
        // Any property defined in the serial class is always explicitly serialized
        encodeDefaults = true
        // Unknown properties are simply ignored
        ignoreUnknownKeys = true
        // Use pretty print if specified
        this.prettyPrint = prettyPrint
    }
    /**
     * Branches are tested from top to bottom and the first is-match wins. A value that is an
     * instance of more than one listed type is therefore encoded by the earliest of them, which is
     * why each nested type such as T_Collections.Item is listed before its outer name and plain
     * WorkflowDefinition comes last. Example: a T_Collections.Item value stops at the second
     * branch and returns the string from serializeT_CollectionsItem. Any ModelObject of an
     * unlisted class reaches else and throws IllegalStateException with the class's simple name;
     * for a nested class, that name omits the outer class, for example only "Item".
     */
    fun serialize(value: ModelObject) = when(value) {
        is Model -> serializeModel(value)
        is T_Collections.Item -> serializeT_CollectionsItem(value)
        is T_Collections -> serializeT_Collections(value)
        is T_CustomConstraints -> serializeT_CustomConstraints(value)
        is T_DefaultValues.Object -> serializeT_DefaultValuesObject(value)
        is T_DefaultValues -> serializeT_DefaultValues(value)
        is T_Enums -> serializeT_Enums(value)
        is T_FCOAbsoluteReferences -> serializeT_FCOAbsoluteReferences(value)
        is T_Integers -> serializeT_Integers(value)
        is T_ModelAbsoluteReferences -> serializeT_ModelAbsoluteReferences(value)
        is T_Numbers -> serializeT_Numbers(value)
        is T_RelativeReferences.Child -> serializeT_RelativeReferencesChild(value)
        is T_RelativeReferences -> serializeT_RelativeReferences(value)
        is T_Root.T_AbstractTest -> serializeT_RootT_AbstractTest(value)
        is T_Root -> serializeT_Root(value)
        is T_Strings -> serializeT_Strings(value)
        is T_ValueComputedWithAProvider.Nested -> serializeT_ValueComputedWithAProviderNested(value)
        is T_ValueComputedWithAProvider -> serializeT_ValueComputedWithAProvider(value)
        is T_ValueComputedWithAnInlineExpression.Nested -> serializeT_ValueComputedWithAnInlineExpressionNested(value)
        is T_ValueComputedWithAnInlineExpression -> serializeT_ValueComputedWithAnInlineExpression(value)
        is WorkflowDefinition.EmailRecipientSource -> serializeWorkflowDefinitionEmailRecipientSource(value)
        is WorkflowDefinition.EmailCustomParameter -> serializeWorkflowDefinitionEmailCustomParameter(value)
        is WorkflowDefinition.WorkflowMetadataChange -> serializeWorkflowDefinitionWorkflowMetadataChange(value)
        is WorkflowDefinition.DatabaseProcedureArgument -> serializeWorkflowDefinitionDatabaseProcedureArgument(value)
        is WorkflowDefinition.UserTaskTransitionValidation -> serializeWorkflowDefinitionUserTaskTransitionValidation(value)
        is WorkflowDefinition.Point -> serializeWorkflowDefinitionPoint(value)
        is WorkflowDefinition.GeneralProperties -> serializeWorkflowDefinitionGeneralProperties(value)
        is WorkflowDefinition.RetentionPolicy -> serializeWorkflowDefinitionRetentionPolicy(value)
        is WorkflowDefinition.WorkflowNotifications -> serializeWorkflowDefinitionWorkflowNotifications(value)
        is WorkflowDefinition.DataAuthoringChildEntityDefinition -> serializeWorkflowDefinitionDataAuthoringChildEntityDefinition(value)
        is WorkflowDefinition.DataAuthoringRootEntityDefinition -> serializeWorkflowDefinitionDataAuthoringRootEntityDefinition(value)
        is WorkflowDefinition.Transition -> serializeWorkflowDefinitionTransition(value)
        is WorkflowDefinition.StartEventTransition -> serializeWorkflowDefinitionStartEventTransition(value)
        is WorkflowDefinition.AutomationTransition -> serializeWorkflowDefinitionAutomationTransition(value)
        is WorkflowDefinition.UserTaskTransition -> serializeWorkflowDefinitionUserTaskTransition(value)
        is WorkflowDefinition.ParallelBlockTransition -> serializeWorkflowDefinitionParallelBlockTransition(value)
        is WorkflowDefinition.UserTaskTransitionParameters -> serializeWorkflowDefinitionUserTaskTransitionParameters(value)
        is WorkflowDefinition.Route -> serializeWorkflowDefinitionRoute(value)
        is WorkflowDefinition.DataRecordOutput -> serializeWorkflowDefinitionDataRecordOutput(value)
        is WorkflowDefinition.StartupContext -> serializeWorkflowDefinitionStartupContext(value)
        is WorkflowDefinition.StartupParametersDefinition -> serializeWorkflowDefinitionStartupParametersDefinition(value)
        is WorkflowDefinition.Step -> serializeWorkflowDefinitionStep(value)
        is WorkflowDefinition.Task -> serializeWorkflowDefinitionTask(value)
        is WorkflowDefinition.Automation -> serializeWorkflowDefinitionAutomation(value)
        is WorkflowDefinition.Router -> serializeWorkflowDefinitionRouter(value)
        is WorkflowDefinition.StartEvent -> serializeWorkflowDefinitionStartEvent(value)
        is WorkflowDefinition.EndEvent -> serializeWorkflowDefinitionEndEvent(value)
        is WorkflowDefinition.BranchStartEvent -> serializeWorkflowDefinitionBranchStartEvent(value)
        is WorkflowDefinition.BranchEndEvent -> serializeWorkflowDefinitionBranchEndEvent(value)
        is WorkflowDefinition.UserTask -> serializeWorkflowDefinitionUserTask(value)
        is WorkflowDefinition.ParallelBlock -> serializeWorkflowDefinitionParallelBlock(value)
        is WorkflowDefinition.Branch -> serializeWorkflowDefinitionBranch(value)
        is WorkflowDefinition.MyTasksConfiguration -> serializeWorkflowDefinitionMyTasksConfiguration(value)
        is WorkflowDefinition.TaskAssignmentNotifications -> serializeWorkflowDefinitionTaskAssignmentNotifications(value)
        is WorkflowDefinition.TaskTimeLimitNotifications -> serializeWorkflowDefinitionTaskTimeLimitNotifications(value)
        is WorkflowDefinition.TaskWorkflowDueDateNotifications -> serializeWorkflowDefinitionTaskWorkflowDueDateNotifications(value)
        is WorkflowDefinition -> serializeWorkflowDefinition(value)
        else -> error("${value::class.simpleName}: don't know how to serialize this class")
    }
    /**
     * Each serializeX method returns the JSON string for its argument. The serializer comes from
     * the type argument at compile time, not from the runtime class of value, so a caller that
     * already knows the static type can call these directly and skip the dispatch in serialize.
     */
    fun serializeModel(value: Model) = json.encodeToString(serializer<Model>(), value)
    /**
     * The item is encoded as a standalone document: the output is the item object alone, with no
     * enclosing T_Collections around it.
     */
    fun serializeT_CollectionsItem(value: T_Collections.Item) = json.encodeToString(serializer<T_Collections.Item>(), value)
    fun serializeT_Collections(value: T_Collections) = json.encodeToString(serializer<T_Collections>(), value)
    fun serializeT_CustomConstraints(value: T_CustomConstraints) = json.encodeToString(serializer<T_CustomConstraints>(), value)
    fun serializeT_DefaultValuesObject(value: T_DefaultValues.Object) = json.encodeToString(serializer<T_DefaultValues.Object>(), value)
    fun serializeT_DefaultValues(value: T_DefaultValues) = json.encodeToString(serializer<T_DefaultValues>(), value)
    fun serializeT_Enums(value: T_Enums) = json.encodeToString(serializer<T_Enums>(), value)
    fun serializeT_FCOAbsoluteReferences(value: T_FCOAbsoluteReferences) = json.encodeToString(serializer<T_FCOAbsoluteReferences>(), value)
    fun serializeT_Integers(value: T_Integers) = json.encodeToString(serializer<T_Integers>(), value)
    fun serializeT_ModelAbsoluteReferences(value: T_ModelAbsoluteReferences) = json.encodeToString(serializer<T_ModelAbsoluteReferences>(), value)
    fun serializeT_Numbers(value: T_Numbers) = json.encodeToString(serializer<T_Numbers>(), value)
    fun serializeT_RelativeReferencesChild(value: T_RelativeReferences.Child) = json.encodeToString(serializer<T_RelativeReferences.Child>(), value)
    fun serializeT_RelativeReferences(value: T_RelativeReferences) = json.encodeToString(serializer<T_RelativeReferences>(), value)
    /**
     * If T_AbstractTest is an abstract or sealed class, serializer<T_Root.T_AbstractTest>() yields
     * a polymorphic serializer, and the output gains an x-type key holding the concrete subclass's
     * serial name. A concrete class gets no such key.
     */
    fun serializeT_RootT_AbstractTest(value: T_Root.T_AbstractTest) = json.encodeToString(serializer<T_Root.T_AbstractTest>(), value)
    fun serializeT_Root(value: T_Root) = json.encodeToString(serializer<T_Root>(), value)
    fun serializeT_Strings(value: T_Strings) = json.encodeToString(serializer<T_Strings>(), value)
    fun serializeT_ValueComputedWithAProviderNested(value: T_ValueComputedWithAProvider.Nested) = json.encodeToString(serializer<T_ValueComputedWithAProvider.Nested>(), value)
    fun serializeT_ValueComputedWithAProvider(value: T_ValueComputedWithAProvider) = json.encodeToString(serializer<T_ValueComputedWithAProvider>(), value)
    fun serializeT_ValueComputedWithAnInlineExpressionNested(value: T_ValueComputedWithAnInlineExpression.Nested) = json.encodeToString(serializer<T_ValueComputedWithAnInlineExpression.Nested>(), value)
    fun serializeT_ValueComputedWithAnInlineExpression(value: T_ValueComputedWithAnInlineExpression) = json.encodeToString(serializer<T_ValueComputedWithAnInlineExpression>(), value)
    /**
     * The methods from here to serializeWorkflowDefinition cover the types nested in
     * WorkflowDefinition. They differ only in the type argument, so adding a nested type takes a
     * method here, a branch in serialize ahead of the WorkflowDefinition branch, a decode method,
     * and a string branch in deserialize.
     */
    fun serializeWorkflowDefinitionEmailRecipientSource(value: WorkflowDefinition.EmailRecipientSource) = json.encodeToString(serializer<WorkflowDefinition.EmailRecipientSource>(), value)
    fun serializeWorkflowDefinitionEmailCustomParameter(value: WorkflowDefinition.EmailCustomParameter) = json.encodeToString(serializer<WorkflowDefinition.EmailCustomParameter>(), value)
    fun serializeWorkflowDefinitionWorkflowMetadataChange(value: WorkflowDefinition.WorkflowMetadataChange) = json.encodeToString(serializer<WorkflowDefinition.WorkflowMetadataChange>(), value)
    fun serializeWorkflowDefinitionDatabaseProcedureArgument(value: WorkflowDefinition.DatabaseProcedureArgument) = json.encodeToString(serializer<WorkflowDefinition.DatabaseProcedureArgument>(), value)
    fun serializeWorkflowDefinitionUserTaskTransitionValidation(value: WorkflowDefinition.UserTaskTransitionValidation) = json.encodeToString(serializer<WorkflowDefinition.UserTaskTransitionValidation>(), value)
    fun serializeWorkflowDefinitionPoint(value: WorkflowDefinition.Point) = json.encodeToString(serializer<WorkflowDefinition.Point>(), value)
    fun serializeWorkflowDefinitionGeneralProperties(value: WorkflowDefinition.GeneralProperties) = json.encodeToString(serializer<WorkflowDefinition.GeneralProperties>(), value)
    fun serializeWorkflowDefinitionRetentionPolicy(value: WorkflowDefinition.RetentionPolicy) = json.encodeToString(serializer<WorkflowDefinition.RetentionPolicy>(), value)
    fun serializeWorkflowDefinitionWorkflowNotifications(value: WorkflowDefinition.WorkflowNotifications) = json.encodeToString(serializer<WorkflowDefinition.WorkflowNotifications>(), value)
    fun serializeWorkflowDefinitionDataAuthoringChildEntityDefinition(value: WorkflowDefinition.DataAuthoringChildEntityDefinition) = json.encodeToString(serializer<WorkflowDefinition.DataAuthoringChildEntityDefinition>(), value)
    fun serializeWorkflowDefinitionDataAuthoringRootEntityDefinition(value: WorkflowDefinition.DataAuthoringRootEntityDefinition) = json.encodeToString(serializer<WorkflowDefinition.DataAuthoringRootEntityDefinition>(), value)
    /**
     * Because the serializer follows the static type, a value whose runtime class is a subclass of
     * Transition is encoded here with Transition's serializer. What that writes depends on whether
     * Transition's serializer is polymorphic, which is decided where Transition is declared.
     */
    fun serializeWorkflowDefinitionTransition(value: WorkflowDefinition.Transition) = json.encodeToString(serializer<WorkflowDefinition.Transition>(), value)
    fun serializeWorkflowDefinitionStartEventTransition(value: WorkflowDefinition.StartEventTransition) = json.encodeToString(serializer<WorkflowDefinition.StartEventTransition>(), value)
    fun serializeWorkflowDefinitionAutomationTransition(value: WorkflowDefinition.AutomationTransition) = json.encodeToString(serializer<WorkflowDefinition.AutomationTransition>(), value)
    fun serializeWorkflowDefinitionUserTaskTransition(value: WorkflowDefinition.UserTaskTransition) = json.encodeToString(serializer<WorkflowDefinition.UserTaskTransition>(), value)
    fun serializeWorkflowDefinitionParallelBlockTransition(value: WorkflowDefinition.ParallelBlockTransition) = json.encodeToString(serializer<WorkflowDefinition.ParallelBlockTransition>(), value)
    fun serializeWorkflowDefinitionUserTaskTransitionParameters(value: WorkflowDefinition.UserTaskTransitionParameters) = json.encodeToString(serializer<WorkflowDefinition.UserTaskTransitionParameters>(), value)
    fun serializeWorkflowDefinitionRoute(value: WorkflowDefinition.Route) = json.encodeToString(serializer<WorkflowDefinition.Route>(), value)
    fun serializeWorkflowDefinitionDataRecordOutput(value: WorkflowDefinition.DataRecordOutput) = json.encodeToString(serializer<WorkflowDefinition.DataRecordOutput>(), value)
    fun serializeWorkflowDefinitionStartupContext(value: WorkflowDefinition.StartupContext) = json.encodeToString(serializer<WorkflowDefinition.StartupContext>(), value)
    fun serializeWorkflowDefinitionStartupParametersDefinition(value: WorkflowDefinition.StartupParametersDefinition) = json.encodeToString(serializer<WorkflowDefinition.StartupParametersDefinition>(), value)
    fun serializeWorkflowDefinitionStep(value: WorkflowDefinition.Step) = json.encodeToString(serializer<WorkflowDefinition.Step>(), value)
    fun serializeWorkflowDefinitionTask(value: WorkflowDefinition.Task) = json.encodeToString(serializer<WorkflowDefinition.Task>(), value)
    fun serializeWorkflowDefinitionAutomation(value: WorkflowDefinition.Automation) = json.encodeToString(serializer<WorkflowDefinition.Automation>(), value)
    fun serializeWorkflowDefinitionRouter(value: WorkflowDefinition.Router) = json.encodeToString(serializer<WorkflowDefinition.Router>(), value)
    fun serializeWorkflowDefinitionStartEvent(value: WorkflowDefinition.StartEvent) = json.encodeToString(serializer<WorkflowDefinition.StartEvent>(), value)
    fun serializeWorkflowDefinitionEndEvent(value: WorkflowDefinition.EndEvent) = json.encodeToString(serializer<WorkflowDefinition.EndEvent>(), value)
    fun serializeWorkflowDefinitionBranchStartEvent(value: WorkflowDefinition.BranchStartEvent) = json.encodeToString(serializer<WorkflowDefinition.BranchStartEvent>(), value)
    fun serializeWorkflowDefinitionBranchEndEvent(value: WorkflowDefinition.BranchEndEvent) = json.encodeToString(serializer<WorkflowDefinition.BranchEndEvent>(), value)
    fun serializeWorkflowDefinitionUserTask(value: WorkflowDefinition.UserTask) = json.encodeToString(serializer<WorkflowDefinition.UserTask>(), value)
    fun serializeWorkflowDefinitionParallelBlock(value: WorkflowDefinition.ParallelBlock) = json.encodeToString(serializer<WorkflowDefinition.ParallelBlock>(), value)
    fun serializeWorkflowDefinitionBranch(value: WorkflowDefinition.Branch) = json.encodeToString(serializer<WorkflowDefinition.Branch>(), value)
    fun serializeWorkflowDefinitionMyTasksConfiguration(value: WorkflowDefinition.MyTasksConfiguration) = json.encodeToString(serializer<WorkflowDefinition.MyTasksConfiguration>(), value)
    fun serializeWorkflowDefinitionTaskAssignmentNotifications(value: WorkflowDefinition.TaskAssignmentNotifications) = json.encodeToString(serializer<WorkflowDefinition.TaskAssignmentNotifications>(), value)
    fun serializeWorkflowDefinitionTaskTimeLimitNotifications(value: WorkflowDefinition.TaskTimeLimitNotifications) = json.encodeToString(serializer<WorkflowDefinition.TaskTimeLimitNotifications>(), value)
    fun serializeWorkflowDefinitionTaskWorkflowDueDateNotifications(value: WorkflowDefinition.TaskWorkflowDueDateNotifications) = json.encodeToString(serializer<WorkflowDefinition.TaskWorkflowDueDateNotifications>(), value)
    /**
     * When reached from serialize, the value has failed every nested WorkflowDefinition branch
     * above. A direct caller can pass any WorkflowDefinition, and it is still encoded through the
     * WorkflowDefinition serializer.
     */
    fun serializeWorkflowDefinition(value: WorkflowDefinition) = json.encodeToString(serializer<WorkflowDefinition>(), value)
    // Minimal view of a definition, used to read only its spec version
    @Serializable
    class VersionedInstance: Versioned {
        // Maps the JSON key x-spec-version to this property; this is the only key the class reads.
        // When a definition lacks the key, the property keeps its initializer Version(1,0),
        // because an initialized property is optional in kotlinx.serialization. The Json setting
        // that skips unknown keys is what lets a full definition of any type decode into this
        // one-property class.
        @SerialName("x-spec-version")
        override val _specVersion = Version(1,0)
    }
    /**
     * Matching is exact and case-sensitive on the dotted nested name, and the order of branches
     * does not matter because every literal is distinct. Example: type "T_Root.T_AbstractTest"
     * calls deserializeT_RootT_AbstractTest(definition). "AbstractTest" or "t_root" reaches else
     * and throws IllegalStateException with the message "AbstractTest: don't know how to
     * deserialize this type". The declared ModelObject return type requires every listed decode
     * method to produce a ModelObject subtype. A type present in serialize but missing here can be
     * written but not read back through this method.
     */
    fun deserialize(type: String, definition: String): ModelObject = when(type) {
        "WorkflowDefinition.BranchStartEvent" -> deserializeWorkflowDefinitionBranchStartEvent(definition)
        "T_RelativeReferences" -> deserializeT_RelativeReferences(definition)
        "T_Root" -> deserializeT_Root(definition)
        "WorkflowDefinition.StartEventTransition" -> deserializeWorkflowDefinitionStartEventTransition(definition)
        "WorkflowDefinition.UserTaskTransitionParameters" -> deserializeWorkflowDefinitionUserTaskTransitionParameters(definition)
        "WorkflowDefinition.ParallelBlock" -> deserializeWorkflowDefinitionParallelBlock(definition)
        "WorkflowDefinition.UserTaskTransition" -> deserializeWorkflowDefinitionUserTaskTransition(definition)
        "WorkflowDefinition.DataAuthoringChildEntityDefinition" -> deserializeWorkflowDefinitionDataAuthoringChildEntityDefinition(definition)
        "T_ValueComputedWithAProvider" -> deserializeT_ValueComputedWithAProvider(definition)
        "T_DefaultValues" -> deserializeT_DefaultValues(definition)
        "WorkflowDefinition.StartupContext" -> deserializeWorkflowDefinitionStartupContext(definition)
        "WorkflowDefinition.Branch" -> deserializeWorkflowDefinitionBranch(definition)
        "WorkflowDefinition.Transition" -> deserializeWorkflowDefinitionTransition(definition)
        "WorkflowDefinition.EndEvent" -> deserializeWorkflowDefinitionEndEvent(definition)
        "T_ValueComputedWithAnInlineExpression" -> deserializeT_ValueComputedWithAnInlineExpression(definition)
        "WorkflowDefinition.StartEvent" -> deserializeWorkflowDefinitionStartEvent(definition)
        "WorkflowDefinition.DataRecordOutput" -> deserializeWorkflowDefinitionDataRecordOutput(definition)
        "WorkflowDefinition.TaskAssignmentNotifications" -> deserializeWorkflowDefinitionTaskAssignmentNotifications(definition)
        "WorkflowDefinition.Router" -> deserializeWorkflowDefinitionRouter(definition)
        "WorkflowDefinition.AutomationTransition" -> deserializeWorkflowDefinitionAutomationTransition(definition)
        "WorkflowDefinition.WorkflowMetadataChange" -> deserializeWorkflowDefinitionWorkflowMetadataChange(definition)
        "WorkflowDefinition.Point" -> deserializeWorkflowDefinitionPoint(definition)
        "WorkflowDefinition.Route" -> deserializeWorkflowDefinitionRoute(definition)
        "T_Collections" -> deserializeT_Collections(definition)
        "T_ModelAbsoluteReferences" -> deserializeT_ModelAbsoluteReferences(definition)
        "WorkflowDefinition.StartupParametersDefinition" -> deserializeWorkflowDefinitionStartupParametersDefinition(definition)
        "T_Enums" -> deserializeT_Enums(definition)
        "T_Collections.Item" -> deserializeT_CollectionsItem(definition)
        "T_Root.T_AbstractTest" -> deserializeT_RootT_AbstractTest(definition)
        "Model" -> deserializeModel(definition)
        "WorkflowDefinition.EmailCustomParameter" -> deserializeWorkflowDefinitionEmailCustomParameter(definition)
        "T_CustomConstraints" -> deserializeT_CustomConstraints(definition)
        "WorkflowDefinition.TaskTimeLimitNotifications" -> deserializeWorkflowDefinitionTaskTimeLimitNotifications(definition)
        "T_Numbers" -> deserializeT_Numbers(definition)
        "T_ValueComputedWithAProvider.Nested" -> deserializeT_ValueComputedWithAProviderNested(definition)
        "T_Strings" -> deserializeT_Strings(definition)
        "WorkflowDefinition" -> deserializeWorkflowDefinition(definition)
        "WorkflowDefinition.BranchEndEvent" -> deserializeWorkflowDefinitionBranchEndEvent(definition)
        "T_FCOAbsoluteReferences" -> deserializeT_FCOAbsoluteReferences(definition)
        "T_ValueComputedWithAnInlineExpression.Nested" -> deserializeT_ValueComputedWithAnInlineExpressionNested(definition)
        "WorkflowDefinition.WorkflowNotifications" -> deserializeWorkflowDefinitionWorkflowNotifications(definition)
        "T_RelativeReferences.Child" -> deserializeT_RelativeReferencesChild(definition)
        "WorkflowDefinition.GeneralProperties" -> deserializeWorkflowDefinitionGeneralProperties(definition)
        "WorkflowDefinition.Automation" -> deserializeWorkflowDefinitionAutomation(definition)
        "T_Integers" -> deserializeT_Integers(definition)
        "WorkflowDefinition.DataAuthoringRootEntityDefinition" -> deserializeWorkflowDefinitionDataAuthoringRootEntityDefinition(definition)
        "WorkflowDefinition.MyTasksConfiguration" -> deserializeWorkflowDefinitionMyTasksConfiguration(definition)
        "WorkflowDefinition.UserTask" -> deserializeWorkflowDefinitionUserTask(definition)
        "WorkflowDefinition.ParallelBlockTransition" -> deserializeWorkflowDefinitionParallelBlockTransition(definition)
        "T_DefaultValues.Object" -> deserializeT_DefaultValuesObject(definition)
        "WorkflowDefinition.TaskWorkflowDueDateNotifications" -> deserializeWorkflowDefinitionTaskWorkflowDueDateNotifications(definition)
        "WorkflowDefinition.EmailRecipientSource" -> deserializeWorkflowDefinitionEmailRecipientSource(definition)
        "WorkflowDefinition.DatabaseProcedureArgument" -> deserializeWorkflowDefinitionDatabaseProcedureArgument(definition)
        "WorkflowDefinition.Step" -> deserializeWorkflowDefinitionStep(definition)
        "WorkflowDefinition.Task" -> deserializeWorkflowDefinitionTask(definition)
        "WorkflowDefinition.UserTaskTransitionValidation" -> deserializeWorkflowDefinitionUserTaskTransitionValidation(definition)
        "WorkflowDefinition.RetentionPolicy" -> deserializeWorkflowDefinitionRetentionPolicy(definition)
        else -> error("$type: don't know how to deserialize this type")
    }
    /**
     * Each deserializeX method parses definition with json and the compile-time serializer for its
     * type. Malformed JSON, a missing required property or a value of the wrong JSON kind throws
     * SerializationException. Extra keys are skipped, and absent properties that have defaults
     * keep those defaults.
     */
    fun deserializeModel(definition: String) = json.decodeFromString(serializer<Model>(), definition)
    /**
     * Decodes the item as a standalone document, which matches what serializeT_CollectionsItem
     * writes; an item nested inside a T_Collections document is not found here.
     */
    fun deserializeT_CollectionsItem(definition: String) = json.decodeFromString(serializer<T_Collections.Item>(), definition)
    fun deserializeT_Collections(definition: String) = json.decodeFromString(serializer<T_Collections>(), definition)
    fun deserializeT_CustomConstraints(definition: String) = json.decodeFromString(serializer<T_CustomConstraints>(), definition)
    fun deserializeT_DefaultValuesObject(definition: String) = json.decodeFromString(serializer<T_DefaultValues.Object>(), definition)
    fun deserializeT_DefaultValues(definition: String) = json.decodeFromString(serializer<T_DefaultValues>(), definition)
    fun deserializeT_Enums(definition: String) = json.decodeFromString(serializer<T_Enums>(), definition)
    fun deserializeT_FCOAbsoluteReferences(definition: String) = json.decodeFromString(serializer<T_FCOAbsoluteReferences>(), definition)
    fun deserializeT_Integers(definition: String) = json.decodeFromString(serializer<T_Integers>(), definition)
    fun deserializeT_ModelAbsoluteReferences(definition: String) = json.decodeFromString(serializer<T_ModelAbsoluteReferences>(), definition)
    fun deserializeT_Numbers(definition: String) = json.decodeFromString(serializer<T_Numbers>(), definition)
    fun deserializeT_RelativeReferencesChild(definition: String) = json.decodeFromString(serializer<T_RelativeReferences.Child>(), definition)
    fun deserializeT_RelativeReferences(definition: String) = json.decodeFromString(serializer<T_RelativeReferences>(), definition)
    /**
     * If T_AbstractTest's serializer is polymorphic, the input must carry an x-type key naming a
     * concrete subclass the serializer knows. Without it, decoding throws SerializationException,
     * and the result is an instance of that subclass rather than of the named type.
     */
    fun deserializeT_RootT_AbstractTest(definition: String) = json.decodeFromString(serializer<T_Root.T_AbstractTest>(), definition)
    fun deserializeT_Root(definition: String) = json.decodeFromString(serializer<T_Root>(), definition)
    fun deserializeT_Strings(definition: String) = json.decodeFromString(serializer<T_Strings>(), definition)
    fun deserializeT_ValueComputedWithAProviderNested(definition: String) = json.decodeFromString(serializer<T_ValueComputedWithAProvider.Nested>(), definition)
    fun deserializeT_ValueComputedWithAProvider(definition: String) = json.decodeFromString(serializer<T_ValueComputedWithAProvider>(), definition)
    fun deserializeT_ValueComputedWithAnInlineExpressionNested(definition: String) = json.decodeFromString(serializer<T_ValueComputedWithAnInlineExpression.Nested>(), definition)
    fun deserializeT_ValueComputedWithAnInlineExpression(definition: String) = json.decodeFromString(serializer<T_ValueComputedWithAnInlineExpression>(), definition)
    fun deserializeWorkflowDefinitionEmailRecipientSource(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.EmailRecipientSource>(), definition)
    fun deserializeWorkflowDefinitionEmailCustomParameter(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.EmailCustomParameter>(), definition)
    fun deserializeWorkflowDefinitionWorkflowMetadataChange(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.WorkflowMetadataChange>(), definition)
    fun deserializeWorkflowDefinitionDatabaseProcedureArgument(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.DatabaseProcedureArgument>(), definition)
    fun deserializeWorkflowDefinitionUserTaskTransitionValidation(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.UserTaskTransitionValidation>(), definition)
    fun deserializeWorkflowDefinitionPoint(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Point>(), definition)
    fun deserializeWorkflowDefinitionGeneralProperties(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.GeneralProperties>(), definition)
    fun deserializeWorkflowDefinitionRetentionPolicy(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.RetentionPolicy>(), definition)
    fun deserializeWorkflowDefinitionWorkflowNotifications(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.WorkflowNotifications>(), definition)
    fun deserializeWorkflowDefinitionDataAuthoringChildEntityDefinition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.DataAuthoringChildEntityDefinition>(), definition)
    fun deserializeWorkflowDefinitionDataAuthoringRootEntityDefinition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.DataAuthoringRootEntityDefinition>(), definition)
    /**
     * Since unknown keys are skipped, JSON written for a different type can still decode here
     * without error if it happens to hold every required Transition property. The type string
     * given to deserialize, not the content, decides which class is built.
     */
    fun deserializeWorkflowDefinitionTransition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Transition>(), definition)
    fun deserializeWorkflowDefinitionStartEventTransition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.StartEventTransition>(), definition)
    fun deserializeWorkflowDefinitionAutomationTransition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.AutomationTransition>(), definition)
    fun deserializeWorkflowDefinitionUserTaskTransition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.UserTaskTransition>(), definition)
    fun deserializeWorkflowDefinitionParallelBlockTransition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.ParallelBlockTransition>(), definition)
    fun deserializeWorkflowDefinitionUserTaskTransitionParameters(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.UserTaskTransitionParameters>(), definition)
    fun deserializeWorkflowDefinitionRoute(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Route>(), definition)
    fun deserializeWorkflowDefinitionDataRecordOutput(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.DataRecordOutput>(), definition)
    fun deserializeWorkflowDefinitionStartupContext(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.StartupContext>(), definition)
    fun deserializeWorkflowDefinitionStartupParametersDefinition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.StartupParametersDefinition>(), definition)
    fun deserializeWorkflowDefinitionStep(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Step>(), definition)
    fun deserializeWorkflowDefinitionTask(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Task>(), definition)
    fun deserializeWorkflowDefinitionAutomation(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Automation>(), definition)
    fun deserializeWorkflowDefinitionRouter(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Router>(), definition)
    fun deserializeWorkflowDefinitionStartEvent(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.StartEvent>(), definition)
    fun deserializeWorkflowDefinitionEndEvent(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.EndEvent>(), definition)
    fun deserializeWorkflowDefinitionBranchStartEvent(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.BranchStartEvent>(), definition)
    fun deserializeWorkflowDefinitionBranchEndEvent(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.BranchEndEvent>(), definition)
    fun deserializeWorkflowDefinitionUserTask(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.UserTask>(), definition)
    fun deserializeWorkflowDefinitionParallelBlock(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.ParallelBlock>(), definition)
    fun deserializeWorkflowDefinitionBranch(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.Branch>(), definition)
    fun deserializeWorkflowDefinitionMyTasksConfiguration(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.MyTasksConfiguration>(), definition)
    fun deserializeWorkflowDefinitionTaskAssignmentNotifications(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.TaskAssignmentNotifications>(), definition)
    fun deserializeWorkflowDefinitionTaskTimeLimitNotifications(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.TaskTimeLimitNotifications>(), definition)
    fun deserializeWorkflowDefinitionTaskWorkflowDueDateNotifications(definition: String) = json.decodeFromString(serializer<WorkflowDefinition.TaskWorkflowDueDateNotifications>(), definition)
    /**
     * Mirror of serializeWorkflowDefinition: text produced there decodes here because both use the
     * same json instance. Like the other decode methods, it reads only the top-level document
     * handed to it.
     */
    fun deserializeWorkflowDefinition(definition: String) = json.decodeFromString(serializer<WorkflowDefinition>(), definition)
    /**
     * Decodes the definition into VersionedInstance and returns only its version. Example: a
     * definition whose only key is x-spec-version yields the decoded Version. A definition of any
     * type with no such key, even "{}", yields Version(1,0). Input that is not a JSON object, or
     * an x-spec-version value Version cannot decode, throws SerializationException.
     */
    override fun inferVersion(definition: String) = json.decodeFromString(VersionedInstance.serializer(), definition)._specVersion
    /**
     * Implements the interface hook by calling serialize, so the runtime-class dispatch and its
     * IllegalStateException for unlisted classes apply here unchanged.
     */
    override fun doSerialize(value: ModelObject) = serialize(value)
    /**
     * Implements the interface hook by calling deserialize, so the same exact type-name matching
     * and error for unknown names apply to callers that hold only the interface.
     */
    override fun doDeserialize(type: String, definition: String) = deserialize(type, definition)
}

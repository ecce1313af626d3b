/*
 * Round-trips a Model holding one workflow definition through ModelObjectSerializer. The test
 * checks that the result equals the original, that the JSON is inferred to be at spec version
 * 1.12, that it tags steps with an "x-type" field, and that the root entity's name and its last
 * Cardinality value survive. approvalWorkflow() lives in the companion so other tests can reuse it
 * and append steps.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.domain.Cardinality
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.StartupContextType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DataAuthoringRootEntityDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.EndEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEvent
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEventTransition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTask
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.UserTaskTransition
import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Opts in to the experimental kotlinx.serialization API used around the serializer.
 */
@OptIn(ExperimentalSerializationApi::class)
class ModelObjectSerializerTest {

    @Test
    fun modelWithAWorkflowDefinitionReadsBackEqual() {
        val model = Model(workflowDefinitions = listOf(approvalWorkflow()))
        val serializer = ModelObjectSerializer()

        val json = serializer.doSerialize(model)
        // Deserialization is chosen by the type name "Model", so the name must match the root
        // object's type.
        val back = serializer.doDeserialize("Model", json) as Model

        assertEquals(model, back)
        // The version is inferred from the JSON text alone.
        assertEquals(Version(1, 12), serializer.inferVersion(json))
        assertTrue(json.contains("\"x-type\":\"UserTask\""), json)
        val customer = back.workflowDefinitions.single().rootEntities.single()
        // Naming a root entity "Customer" is enough to set its entity reference to ["Customer"].
        assertEquals(listOf("Customer"), customer.entity.keys)
        // The last enum value is used so that a non-first Cardinality is what gets checked after
        // the round trip.
        assertEquals(Cardinality.values().last(), customer.cardinality)
    }

    companion object {
        /** Start -> Review -> End, authoring customers. */
        fun approvalWorkflow(vararg extraSteps: WorkflowDefinition.Step) = WorkflowDefinition(
            name = "Approval",
            rootEntities = listOf(
                DataAuthoringRootEntityDefinition(name = "Customer", cardinality = Cardinality.values().last())
            ),
            steps = listOf(
                StartEvent(name = "Start", startupContext = WorkflowDefinition.StartupContext(contextType = StartupContextType.START_FROM_NOTHING), transition = StartEventTransition(toStep = ModelObjectRef(listOf("Review")))),
                UserTask(
                    name = "Review",
                    application = ModelObjectRef(listOf("CustomerApp")),
                    entity = ModelObjectRef(listOf("Customer")),
                    stepper = ModelObjectRef(listOf("Customer", "EditCustomer")),
                    transitions = listOf(UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("End"))))
                ),
                EndEvent(name = "End")
            ) + extraSteps
        )
    }
}

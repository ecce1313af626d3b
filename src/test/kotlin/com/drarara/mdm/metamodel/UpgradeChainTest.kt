package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition as StoredWorkflowDefinition
import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Drives the chain the way the app builder's UpgradeModelObjectSupport does: the serializer of a
 * version and the upgrader to a version are loaded by package name, one minor version at a time.
 */
@OptIn(ExperimentalSerializationApi::class)
class UpgradeChainTest {

    private val noReferences = object : IReferenceResolver {
        override fun <T : Any> resolve(modelObject: ModelObject, propertyName: String): T? = null
    }

    private fun Version.suffix() = "_%02d_%03d".format(major, minor)

    private fun serializer(version: Version) =
        Class.forName("com.drarara.mdm.metamodel.domain${version.suffix()}.ModelObjectSerializer")
            .getConstructor().newInstance() as IModelObjectSerializer

    @Suppress("UNCHECKED_CAST")
    private fun upgrader(version: Version) =
        Class.forName("com.drarara.mdm.metamodel.upgrade${version.suffix()}.WorkflowDefinitionUpgrader")
            .getConstructor(IReferenceResolver::class.java)
            .newInstance(noReferences) as IUpgrader<VersionedModelObject, VersionedModelObject>

    private fun loadAsCurrent(storedJson: String): WorkflowDefinition {
        val current = WorkflowDefinition()._specVersion
        var version = serializer(current).inferVersion(storedJson)
        var definition = serializer(version).doDeserialize("WorkflowDefinition", storedJson) as VersionedModelObject
        while (version < current) {
            version = version.nextMinor()
            definition = upgrader(version).upgrade(definition)
            assertEquals(version, definition._specVersion)
        }
        val upgradedJson = serializer(version).doSerialize(definition)
        return com.drarara.mdm.metamodel.domain.ModelObjectSerializer()
            .doDeserialize("WorkflowDefinition", upgradedJson) as WorkflowDefinition
    }

    @Test
    fun definitionStoredAt_01_011ComesOutAsCurrentDefinition() {
        val stored = StoredWorkflowDefinition(
            name = "Approval",
            label = "Customer approval",
            rootEntities = listOf(
                StoredWorkflowDefinition.DataAuthoringRootEntityDefinition(name = "Customer", semQLAlias = "Cust")
            ),
            steps = listOf(
                StoredWorkflowDefinition.StartEvent(
                    name = "Start",
                    transition = StoredWorkflowDefinition.StartEventTransition(toStep = ModelObjectRef(listOf("Review")))
                ),
                StoredWorkflowDefinition.UserTask(
                    name = "Review",
                    transitions = listOf(
                        StoredWorkflowDefinition.UserTaskTransition(name = "Approve", toStep = ModelObjectRef(listOf("End")))
                    )
                ),
                StoredWorkflowDefinition.EndEvent(name = "End")
            )
        )
        val storedJson = serializer(Version(1, 11)).doSerialize(stored)
        assertTrue(storedJson.contains("\"x-spec-version\":\"1.11\""), storedJson)

        val current = loadAsCurrent(storedJson)

        assertEquals(Version(1, 12), current._specVersion)
        assertEquals("Approval", current.name)
        assertEquals("Customer approval", current.label)
        assertEquals("Cust", current.getRootEntitiesItem("Customer")?.semQLAlias)
        assertEquals(listOf("Start", "Review", "End"), current.steps.map { it.name })
        val start = current.getStepsItem("Start") as WorkflowDefinition.StartEvent
        assertEquals(listOf("Review"), start.transition.toStep?.keys)
        val review = current.getStepsItem("Review") as WorkflowDefinition.UserTask
        assertEquals(listOf("End"), review.transitions.single().toStep?.keys)
    }
}

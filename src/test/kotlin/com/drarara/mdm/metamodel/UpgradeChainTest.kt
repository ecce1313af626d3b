/*
 * Checks that workflow JSON stored at older spec versions can be read and upgraded to the current
 * version. The serializer and the upgraders of each version are loaded by class name, using a
 * package suffix built from the version. loadAsCurrent infers the stored version and reads the
 * JSON with that version's serializer. It then applies one WorkflowDefinitionUpgrader per minor
 * version and rereads the result with the current serializer as a typed WorkflowDefinition. The
 * last test uses upgradeOnce instead, which leaves an object unchanged when no upgrader exists for
 * the next version.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain_01_000.Workflow as Workflow000
import com.drarara.mdm.metamodel.domain_01_001.Workflow as Workflow001
import com.drarara.mdm.metamodel.domain_01_004.WorkflowDefinition as WorkflowDefinition004
import com.drarara.mdm.metamodel.domain_01_011.WorkflowDefinition as StoredWorkflowDefinition
import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * Drives the chain the way the app builder's UpgradeModelObjectSupport does: the serializer of a
 * version and the upgrader to a version are loaded by package name, one minor version at a time.
 */
@OptIn(ExperimentalSerializationApi::class)
class UpgradeChainTest {

    /**
     * Every reference lookup yields null. Each upgrader built here receives this resolver.
     */
    private val noReferences = object : IReferenceResolver {
        override fun <T : Any> resolve(modelObject: ModelObject, propertyName: String): T? = null
    }

    /**
     * The major version is padded to two digits and the minor to three, so Version(1, 4) gives
     * "_01_004" and Version(1, 11) gives "_01_011".
     */
    private fun Version.suffix() = "_%02d_%03d".format(major, minor)

    /**
     * Each versioned serializer is expected to have a public no-argument constructor.
     */
    private fun serializer(version: Version) =
        Class.forName("com.drarara.mdm.metamodel.domain${version.suffix()}.ModelObjectSerializer")
            .getConstructor().newInstance() as IModelObjectSerializer

    /**
     * The upgrader in the package of version v takes an object from the previous minor version to
     * v. Class.forName throws if that version has no WorkflowDefinitionUpgrader.
     */
    @Suppress("UNCHECKED_CAST")
    private fun upgrader(version: Version) =
        Class.forName("com.drarara.mdm.metamodel.upgrade${version.suffix()}.WorkflowDefinitionUpgrader")
            .getConstructor(IReferenceResolver::class.java)
            .newInstance(noReferences) as IUpgrader<VersionedModelObject, VersionedModelObject>

    private fun loadAsCurrent(storedJson: String): WorkflowDefinition {
        // The current version is read from a default-constructed WorkflowDefinition.
        val current = WorkflowDefinition()._specVersion
        var version = serializer(current).inferVersion(storedJson)
        var definition = serializer(version).doDeserialize("WorkflowDefinition", storedJson) as VersionedModelObject
        // Stored at 1.4 with a current version of 1.12, the loop applies the upgraders for 1.5
        // through 1.12, eight in all. It does not run at all when the stored version is already
        // current.
        while (version < current) {
            version = version.nextMinor()
            definition = upgrader(version).upgrade(definition)
            // Each upgrader must stamp its result with exactly the version it upgrades to.
            assertEquals(version, definition._specVersion)
        }
        // The upgraded object is serialized with the serializer of the version it reached, then
        // read back through the current domain package's serializer.
        val upgradedJson = serializer(version).doSerialize(definition)
        return com.drarara.mdm.metamodel.domain.ModelObjectSerializer()
            .doDeserialize("WorkflowDefinition", upgradedJson) as WorkflowDefinition
    }

    /**
     * Needs one upgrade (1.11 to 1.12). Checks that label, alias, step order and transition
     * targets carry over.
     */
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
        // The stored JSON records its spec version as "1.11". The JSON itself becomes the
        // assertion message.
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

    /**
     * At 1.4 the root entities sit inside a dataScope, but after the full chain they are looked up
     * directly on the definition.
     */
    @Test
    fun definitionStoredAt_01_004GoesThroughEveryUpgraderToCurrent() {
        val stored = WorkflowDefinition004(
            name = "Onboarding",
            dataScope = WorkflowDefinition004.DataAuthoringScope(
                rootEntities = listOf(WorkflowDefinition004.DataAuthoringRootEntityDefinition(name = "Supplier", semQLAlias = "Sup"))
            ),
            steps = listOf(
                WorkflowDefinition004.StartEvent(
                    name = "Start",
                    transition = WorkflowDefinition004.StartEventTransition(toStep = ModelObjectRef(listOf("Check")))
                ),
                WorkflowDefinition004.UserTask(
                    name = "Check",
                    application = ModelObjectRef(listOf("SupplierApp")),
                    transitions = listOf(
                        WorkflowDefinition004.UserTaskTransition(name = "Done", toStep = ModelObjectRef(listOf("End")))
                    )
                ),
                WorkflowDefinition004.EndEvent(name = "End")
            )
        )
        val storedJson = serializer(Version(1, 4)).doSerialize(stored)

        val current = loadAsCurrent(storedJson)

        assertEquals("Onboarding", current.name)
        assertEquals("Sup", current.getRootEntitiesItem("Supplier")?.semQLAlias)
        assertEquals(listOf("Start", "Check", "End"), current.steps.map { it.name })
        val check = current.getStepsItem("Check") as WorkflowDefinition.UserTask
        assertEquals(listOf("SupplierApp"), check.application?.keys)
        assertEquals("Done", check.transitions.single().name)
        assertEquals(listOf("End"), check.transitions.single().toStep?.keys)
    }

    /** One step as UpgradeModelObjectSupport.upgrade takes it: a type without an upgrader at the target version is left as it is. */
    @Suppress("UNCHECKED_CAST")
    private fun upgradeOnce(modelObject: VersionedModelObject, type: String): VersionedModelObject {
        // The class name comes from the object's next minor version and the type. For example, a
        // Workflow at 1.0 looks for upgrade_01_001.WorkflowUpgrader.
        val className = "com.drarara.mdm.metamodel.upgrade${modelObject._specVersion.nextMinor().suffix()}.${type}Upgrader"
        val upgrader = try {
            Class.forName(className).getConstructor(IReferenceResolver::class.java)
                .newInstance(noReferences) as IUpgrader<VersionedModelObject, VersionedModelObject>
        } catch (ex: ClassNotFoundException) {
            // With no upgrader at the target version, the object and its _specVersion stay as they
            // are.
            return modelObject
        }
        return upgrader.upgrade(modelObject)
    }

    @Test
    fun workflowStoredAt_01_000GoesThroughTheChainAsTheRepositoryReadsIt() {
        val stored = Workflow000(
            name = "Approval",
            label = "Customer approval",
            steps = listOf(
                Workflow000.StartEvent(
                    name = "Start",
                    transitions = listOf(Workflow000.Transition(name = "Go", toStep = ModelObjectRef(listOf("End")))),
                    defaultWorkflowPriority = "HIGH",
                    startupParams = Workflow000.StartupParamsDefinition(commentParamRequired = true, attachmentParamMaxFileCount = 2)
                ),
                Workflow000.EndEvent(name = "End")
            )
        )
        // The Workflow at 1.0 uses older field names (defaultWorkflowPriority, startupParams),
        // which are checked under their 1.1 names below.
        val storedJson = serializer(Version(1, 0)).doSerialize(stored)

        // UpgraderFcoRepository: infer the stored version, read it with that version's serializer,
        // then one minor step per pass up to the current version.
        val current = WorkflowDefinition()._specVersion
        var version = serializer(current).inferVersion(storedJson)
        assertEquals(Version(1, 0), version)
        var workflow = serializer(version).doDeserialize("Workflow", storedJson) as VersionedModelObject
        // do-while upgrades at least once even if the stored version were already current. The
        // version counter climbs to the current version whether or not the object moves with it.
        do {
            version = version.nextMinor()
            workflow = upgradeOnce(workflow, "Workflow")
        } while (version < current)
        // The object's own version picks the serializer, because the loop's counter can be ahead
        // of the object's version once upgraders run out.
        val upgradedJson = serializer(workflow._specVersion).doSerialize(workflow)

        // The assertions show that the Workflow type stops at 1.1: later versions have no upgrader
        // for it.
        val upgraded = assertInstanceOf(Workflow001::class.java, serializer(Version(1, 1)).doDeserialize("Workflow", upgradedJson))
        assertEquals(Version(1, 1), upgraded._specVersion)
        assertEquals("Approval", upgraded.name)
        assertEquals("Customer approval", upgraded.label)
        assertEquals(listOf("Start", "End"), upgraded.steps.map { it.name })
        val start = upgraded.steps.first() as Workflow001.StartEvent
        // The 1.0 field defaultWorkflowPriority is read here as defaultPriority, and startupParams
        // as startupParameters, with their values kept.
        assertEquals("HIGH", start.defaultPriority)
        assertEquals(listOf("End"), start.transitions.single().toStep.keys)
        assertTrue(start.startupParameters.commentParamRequired)
        assertEquals(2, start.startupParameters.attachmentParamMaxFileCount)
    }
}

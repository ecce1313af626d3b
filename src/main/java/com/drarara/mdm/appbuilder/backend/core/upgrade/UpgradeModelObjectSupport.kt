package com.drarara.mdm.appbuilder.backend.core.upgrade

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.IReferenceResolver
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Version
import com.drarara.mdm.metamodel.VersionedModelObject

/**
 * Helper class used to perform model object upgrades.
 */
internal class UpgradeModelObjectSupport {

    private val serializers: MutableMap<Version, IModelObjectSerializer> = mutableMapOf()

    /**
     * A missing upgrader class is cached as noOpUpgrader, so a failing class lookup runs once per target
     * version and type.
     */
    private val upgraders: MutableMap<Pair<Version, ModelObjectType>, IUpgrader<VersionedModelObject, VersionedModelObject>> = mutableMapOf()

    fun deserialize(
        definition: String,
        type: ModelObjectType,
        version: Version,
    ): VersionedModelObject {
        return serializer(version).doDeserialize(type.value, definition) as VersionedModelObject
    }

    fun serialize(
        modelObject: VersionedModelObject,
    ): String {
        // Serialized with the serializer of the object's own spec version.
        return serializer(modelObject._specVersion)
            .doSerialize(modelObject)
    }

    /**
     * Upgrades a model object one minor version up.
     */
    fun upgrade(
        modelObject: VersionedModelObject,
        type: ModelObjectType,
        modelEditionId: ModelEditionId,
        referenceResolver: ModelObjectReferenceResolver
    ): VersionedModelObject {
        // Target version
        val toVersion = modelObject._specVersion.nextMinor()

        // Reference resolver that is able to resolve references from the new version
        val contextualReferenceResolver: IReferenceResolver = object : IReferenceResolver {
            override fun <T : Any> resolve(
                modelObject: ModelObject,
                propertyName: String
            ): T? {
                // Referenced objects are read with the target version's serializer, so an upgrader
                // sees them in the new spec.
                return referenceResolver.resolveReference(
                    modelEditionId = modelEditionId,
                    modelObject = modelObject,
                    propertyName = propertyName,
                    serializer = serializer(toVersion),
                )
            }
        }

        // For target version 1.5 the class is looked up in package
        // com.drarara.mdm.metamodel.upgrade_01_005, named after the type plus Upgrader.
        val upgrader = upgraders[Pair(toVersion, type)] ?: run {
            try {
                // The upgrader needs a public constructor taking one IReferenceResolver;
                // reflective errors other than ClassNotFoundException propagate.
                instanceOf<IUpgrader<VersionedModelObject, VersionedModelObject>>(
                    className = "${UPGRADE_PACKAGE_PREFIX.versioned(toVersion)}.${type}Upgrader",
                    constructorTypes = listOf(IReferenceResolver::class.java),
                    constructorParams = listOf(contextualReferenceResolver),
                )
            } catch (ex: ClassNotFoundException) {
                // A version with no upgrader class for this type leaves the object as it is.
                noOpUpgrader.also { upgraders[Pair(toVersion, type)] = it }
            }
        }

        return upgrader.upgrade(modelObject)
    }

    private fun serializer(version: Version): IModelObjectSerializer {
        return serializers.computeIfAbsent(version) {
            // Version 1.5 loads com.drarara.mdm.metamodel.domain_01_005.ModelObjectSerializer;
            // serializers are cached per version.
            instanceOf<IModelObjectSerializer>("${DOMAIN_PACKAGE_PREFIX.versioned(version)}.ModelObjectSerializer")
        }
    }

    /**
     * Appends the given version to the receiver package name, as `_XY` (major only) or `_XY_ZWT`.
     */
    private fun String.versioned(version: Version, majorOnly: Boolean = false): String = when {
        // For major 1 and minor 5 this gives _01 when majorOnly is set, otherwise _01_005.
        majorOnly -> "${this}_${version.major.string(MAJOR_DIGIT_LENGTH)}"
        else -> "${this}_${version.major.string(MAJOR_DIGIT_LENGTH)}_${version.minor.string(MINOR_DIGIT_LENGTH)}"
    }

    /**
     * Converts an integer into a string padded with zeroes to match the passed length
     */
    private fun Int.string(length: Int): String = toString().run { "0".repeat(length - this.length) + this }

    /**
     * getConstructor finds only public constructors whose parameter types match exactly.
     */
    private inline fun <reified T : Any> instanceOf(
        className: String,
        constructorTypes: List<Class<*>> = listOf(),
        constructorParams: List<Any> = listOf(),
    ): T = Class.forName(className)
        .getConstructor(*constructorTypes.toTypedArray())
        .newInstance(*constructorParams.toTypedArray()) as T

    companion object {

        private const val DOMAIN_PACKAGE_PREFIX = "com.drarara.mdm.metamodel.domain"
        private const val UPGRADE_PACKAGE_PREFIX = "com.drarara.mdm.metamodel.upgrade"
        private const val MAJOR_DIGIT_LENGTH = 2
        private const val MINOR_DIGIT_LENGTH = 3

        /**
         * No-op [IUpgrader], used to perform an upgrade which does not change the model object, but changes its version.
         */
        private val noOpUpgrader = object : IUpgrader<VersionedModelObject, VersionedModelObject> {
            override fun upgrade(modelObject: VersionedModelObject): VersionedModelObject {
                return modelObject
            }
        }
    }
}

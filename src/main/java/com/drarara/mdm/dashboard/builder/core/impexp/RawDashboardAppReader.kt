/*
 * Loads a dashboard application exported as a directory tree, keeping each object's YAML as raw
 * UTF-8 text without parsing it. The hidden metadata file supplies the application name and
 * version. Each visible .yaml file in the root becomes one object, and each subdirectory holds
 * objects of one type. read() builds the app from metadata first, so a missing metadata file or
 * property stops it before any object file is read.
 */
package com.drarara.mdm.dashboard.builder.core.impexp

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.google.common.base.CaseFormat
import com.drarara.commons.util.naming.Pluralization
import com.drarara.commons.util.version.Version
import com.drarara.platform.setup.dashboard.upgrade.RawDashboardApp
import com.drarara.platform.setup.dashboard.upgrade.RawDashboardObject
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets

class RawDashboardAppReader(rootDirectory: File) {
    private val rootDirectory = rootDirectory.absoluteFile

    fun read(): RawDashboardApp {
        val emptyApp = readMetadata()
        val singletonObjects = readSingletonObjects()
        val collectionObjects = readCollectionObjects()
        // Singleton objects come before collection objects; within each group the order is
        // whatever listFiles returns, which is not sorted.
        return emptyApp.copy(objects = singletonObjects + collectionObjects)
    }

    private fun  readMetadata(): RawDashboardApp {
        val metadataFile = File(rootDirectory, METADATA_YAML)
        val mapper = ObjectMapper(YAMLFactory())
        val objectNode = mapper.readTree(metadataFile)
        // A document lacking either key is rejected with IOException rather than yielding an app
        // with a blank name or version.
        if (!objectNode.has(APP_NAME_PROPERTY))
            throw IOException("Missing property '$APP_NAME_PROPERTY'")
        if (!objectNode.has(VERSION_PROPERTY))
            throw IOException("Missing property '$VERSION_PROPERTY'")
        val applicationName = objectNode.get(APP_NAME_PROPERTY).asText()
        val version = Version.parseVersion(objectNode.get(VERSION_PROPERTY).asText())
        return RawDashboardApp(applicationName, version)
    }

    private fun readSingletonObjects(): Collection<RawDashboardObject> {

        // The !! turns a null listing, as returned when the root is not a readable directory, into
        // a NullPointerException.
        val singletonYamlFiles = rootDirectory.listFiles(this::isYamlObjectFile)!!
        return singletonYamlFiles.map {
            // A singleton's name and type are the same string, both derived from its file name.
            RawDashboardObject(objectTypeFromSingletonFileName(it.name),
                objectTypeFromSingletonFileName(it.name),
                it.readText(StandardCharsets.UTF_8)
            )

        }
    }

    /**
     * Example: "main-menu.yaml" loses its 5-character extension and becomes "MAIN_MENU".
     */
    private fun objectTypeFromSingletonFileName(yamlFileName: String) =
        yamlFileName.dropLast(YAML_EXT.length).toObjectTypeCase()

    private fun readCollectionObjects(): Collection<RawDashboardObject> {
        // Every subdirectory counts as a collection, hidden ones included; only one level is read,
        // since nested directories fail the isFile check.
        val directories = rootDirectory.listFiles { f -> f.isDirectory }!!
        return directories.flatMap { readCollectionObjects(it) }
    }

    fun readCollectionObjects(multiObjDir: File): Collection<RawDashboardObject> {
        val objectType = objectTypeFromCollectionDirectoryName(multiObjDir.name)
        val objectFiles = multiObjDir.listFiles(this::isYamlObjectFile)!!
        return objectFiles.map {
            RawDashboardObject(objectNameFromCollectionObjectFile(it.name),
                objectType,
                it.readText(StandardCharsets.UTF_8))
        }
    }

    /**
     * Only the extension is removed and no case conversion happens, so "my-view.yaml" yields the
     * name "my-view".
     */
    private fun objectNameFromCollectionObjectFile(name: String): String =
        name.dropLast(YAML_EXT.length)

    private fun objectTypeFromCollectionDirectoryName(name: String): String =
            Pluralization.unpluralize(name).toObjectTypeCase()

    private fun String.toObjectTypeCase(): String =
        CaseFormat.LOWER_HYPHEN.to(CaseFormat.UPPER_UNDERSCORE, this)


    // Hidden files such as the metadata file are skipped
    fun isYamlObjectFile(f: File): Boolean {
        // Only the lowercase .yaml suffix matches, so .yml or .YAML files are ignored.
        return f.isFile &&
                f.name.endsWith(YAML_EXT) &&
                !f.name.startsWith(".")
    }

    companion object {
        private const val YAML_EXT: String = ".yaml"
        private const val METADATA_YAML: String = ".metadata.yaml"
        private const val APP_NAME_PROPERTY: String = "applicationName"
        private const val VERSION_PROPERTY: String = "version"
    }
}

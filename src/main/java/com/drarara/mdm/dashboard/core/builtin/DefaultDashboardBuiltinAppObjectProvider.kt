/*
 * Loads every YAML file of one builtin dashboard application from the class path and turns each
 * into a DashboardObjectRecord. Files are found under /META-INF/BuiltinDashboardApps/<app>/, and
 * each path is mapped to an object type and name. Each file's text goes through the template
 * resolver before becoming YamlContent. Metadata files are skipped by way of a private exception
 * that the loading loop catches.
 */
package com.drarara.mdm.dashboard.core.builtin

import com.drarara.mdm.dashboard.core.AuditingTag
import com.drarara.mdm.dashboard.core.YamlContent
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.util.Date
import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver

/**
 * Retrieves builtin application objects from the class loader.
 */
class DefaultDashboardBuiltinAppObjectProvider(private val templateResolver: DashboardBuiltinAppTemplateResolver) : DashboardBuiltinAppObjectProvider {

	companion object {
		private const val BUILTIN_APP_ROOT_FOLDER = "/META-INF/BuiltinDashboardApps"
		private const val BUILTIN_APP_APPINFO_YAML = "app-info.yaml"
		private const val YAML_EXT = ".yaml"

		/**
		 * YAML files containing metadata that are ignored.
		 */
		private val BUILTIN_APP_IGNORABLE_YAML = arrayOf(".metadata" + YAML_EXT)

		/**
		 * Thrown only to signal a skippable file from the local path mapper; it never leaves
		 * findBuiltinApplication.
		 */
		class IgnorableYamlFile: RuntimeException()
	}

	override fun findBuiltinApplication(builtinAppName: String): Set<DashboardObjectRecord> {
		/**
		 * Determines the object type and name from the resource path.
		 */
		fun urlToTypeAndName(builtinAppName: String, url: URL): Pair<DashboardObjectType, String> {
			// Strips everything up to the app folder. For example, a path ending in
			// BuiltinDashboardApps/Sales/charts/revenue.yaml becomes charts/revenue.yaml, which
			// maps to CHART named revenue.
			val localRelativePath = Regex(".*" + BUILTIN_APP_ROOT_FOLDER + "/$builtinAppName/").replace(url.path, "")
			if (BUILTIN_APP_IGNORABLE_YAML.contains(localRelativePath)) {
				throw IgnorableYamlFile()
			} else if (localRelativePath == BUILTIN_APP_APPINFO_YAML) {
				return Pair(DashboardObjectType.APP_INFO, "APP_INFO")
			} else {
				// <object-type>/<object-name>.yaml
				val localRelativePathAsList = localRelativePath.split("/")
				// Only one folder level is accepted. Deeper paths such as charts/sub/x.yaml fall
				// through to the exception below, and so does any YAML file directly in the app
				// folder other than app-info.yaml.
				if (localRelativePathAsList.size == 2) {
					val objectType = when (localRelativePathAsList[0]) {
						"dashboards" -> DashboardObjectType.DASHBOARD
						"charts" -> DashboardObjectType.CHART
						"data-sources" -> DashboardObjectType.DATA_SOURCE
						"queries" -> DashboardObjectType.QUERY
						else -> throw IllegalStateException("${url.path}: unexpected path. ${localRelativePathAsList[0]} cannot be parsed as an object type.")
					}
					// Removes the .yaml extension
					val objectName = localRelativePathAsList[1].replace(Regex(YAML_EXT + "\$"), "")

					return Pair(objectType, objectName)
				}
				throw IllegalStateException("${url.path}: unexpected path. Expecting it to finish in $BUILTIN_APP_APPINFO_YAML or <object-type>/< file>$YAML_EXT")
			}
		}

		// Matches YAML files at any depth, so misplaced files are reported by the mapper rather
		// than silently missed.
		val resourcesPattern = "$BUILTIN_APP_ROOT_FOLDER/$builtinAppName/**/*$YAML_EXT"

		val resources: Array<Resource>
		try {
			resources = PathMatchingResourcePatternResolver(javaClass.classLoader).getResources(resourcesPattern)
		} catch (e: FileNotFoundException) {
			throw IllegalStateException("Builtin dashboard application $builtinAppName not found.", e)
		}


		// An app folder with no YAML files is treated the same as a missing app.
		if (resources.isEmpty()) {
			throw IllegalStateException("Builtin dashboard application $builtinAppName not found (no resources match this pattern: $resourcesPattern)")
		}



		// Keeps records in the order the resolver returned the resources.
		val objectRecords: MutableSet<DashboardObjectRecord> = linkedSetOf()

		for (resource in resources) {
			try {
				val yamlUrl = resource.url
				val typeAndName = urlToTypeAndName(builtinAppName, yamlUrl)
				val objectType = typeAndName.first
				val objectName = typeAndName.second

				val inputStream = resource.inputStream
				val yaml = readYaml(inputStream)
				// Every builtin record gets the same fixed author and a Date(0) timestamp in its
				// auditing tag.
				val newRecord = DashboardObjectRecord(
					builtinAppName, objectType, objectName,
					yaml,
					false,
					AuditingTag.from("semadmin", Date(0)))

				objectRecords.add(newRecord)
			} catch (file: IgnorableYamlFile) {
				// ignorable file
			}

		}
		return objectRecords.toSet()

	}

	private fun readYaml(inputStream: InputStream): YamlContent {
		val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
		// The use call closes the reader, and with it the stream, after reading the whole file as
		// UTF-8. Placeholders are resolved before the text is wrapped as YamlContent.
		return YamlContent.valueOf(templateResolver.resolve(reader.use { it.readText() }))
	}

}

/*
 * Substitutes <<Name>> placeholders in builtin app YAML with values fixed at construction. The
 * only one is RepositoryDatabaseType, taken from the detected type of the repository database.
 */
package com.drarara.mdm.dashboard.core.builtin

import com.drarara.commons.sql.meta.DBMeta
import javax.sql.DataSource

class DashboardBuiltinAppTemplateResolver(repositoryDataSource: DataSource) {
	private val variableRsolutionMap: Map<String, String> = mapOf(
		"RepositoryDatabaseType" to DBMeta.getDBType(repositoryDataSource).name
	)

	fun resolve(yamlContent: String): String {
		var yaml = yamlContent
		// Matching ignores case, so <<repositorydatabasetype>> is replaced too.
		variableRsolutionMap.forEach() { (name, value) ->
			yaml = yaml.replace("<<$name>>", value, ignoreCase = true)
		}
		return yaml
	}
}

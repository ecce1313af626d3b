/*
 * Resolves dashboard applications by name, reading their object records from the built-in provider
 * when the name maps to a built-in app, otherwise from the stored records that are not deleted.
 * Records are grouped by object type and wrapped in an app that parses each object's content
 * lazily through one shared object mapper. A name counts as an app only when it has an APP_INFO
 * record.
 */
package com.drarara.mdm.dashboard.runtime.domain

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.common.collect.Multimaps
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppObjectProvider
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecordDao
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp
import com.drarara.mdm.dashboard.runtime.domain.app.LazyParsedDashboardApp
import com.drarara.mdm.dashboard.runtime.infra.repository.yaml.RepositoryObjectMapperFactory
import java.util.Optional

class DefaultDashboardAppProvider(
		private val dashboardObjectRecordDao: DashboardObjectRecordDao,
		private val builtinAppObjectProvider: DashboardBuiltinAppObjectProvider
) : DashboardAppProvider {

	private val objectMapper: ObjectMapper = RepositoryObjectMapperFactory.createDashboardObjectMapper()

	override fun getApplication(applicationName: DashboardApp.Name): Optional<DashboardApp> {
		// A built-in application takes precedence over the stored records.
		val app = DashboardBuiltinAppObjectProvider.builtinAppName(applicationName.value)
				.map { builtinAppName ->
					builtinAppObjectProvider.findBuiltinApplication(builtinAppName!!)
				}
				.orElse(dashboardObjectRecordDao.findNotDeletedByAppName(applicationName.value))

		// Guava's index returns an empty list for absent types, never null, so the check below
		// needs no null handling.
		val appObjects = Multimaps.index(app) { it.objectType }

		// Charts, queries or dashboards without an APP_INFO record still yield empty.
		return if (appObjects[DashboardObjectType.APP_INFO].isEmpty()) {
			Optional.empty()
		} else {
			Optional.of(LazyParsedDashboardApp.create(
					object : LazyParsedDashboardApp.Parser {
						// Parsing is deferred to LazyParsedDashboardApp, which calls this adapter
						// with this provider's mapper when content is needed.
						override fun <T> parse(content: String, valueType: Class<T>): T {
							return objectMapper.readValue(content, valueType)
						}
					},
					applicationName,
					appObjects
			))
		}
	}

	/**
	 * Only stored APP_INFO records are read here; the built-in provider is not consulted.
	 */
	override val applicationNames: Set<DashboardApp.Name>
		get() = dashboardObjectRecordDao.findByType(DashboardObjectType.APP_INFO)
				.map { record -> DashboardApp.Name(record.applicationName) }
				.toSet()
}

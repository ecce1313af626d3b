package com.drarara.mdm.dashboard.core.builtin

import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord
import java.util.Optional

/**
 * Retrieves builtin application objects.
 */
interface DashboardBuiltinAppObjectProvider {

	companion object {
		private const val BUILTIN_APP_NAME_PREFIX = "BUILTIN$"

		/**
		 * Case-sensitive prefix test. For example, "BUILTIN$Sales" gives "Sales", and "Sales"
		 * gives an empty Optional.
		 */
		@JvmStatic
		fun builtinAppName(fullAppName: String): Optional<String> {
			if (fullAppName.startsWith(BUILTIN_APP_NAME_PREFIX)) {
				val builtinAppName = fullAppName.substring(BUILTIN_APP_NAME_PREFIX.length)
				return Optional.of(builtinAppName)
			}
			return Optional.empty()
		}
	}

	/**
	 * Retrieves all the objects describing the builtin application.
	 *
	 * @param builtinAppName the application name
	 */
	fun findBuiltinApplication(builtinAppName: String): Set<DashboardObjectRecord>
}

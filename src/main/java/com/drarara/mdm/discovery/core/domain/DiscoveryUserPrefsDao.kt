/*
 * Stores each user's DiscoveryUserPrefs as one string in the PREFERENCES column of PRF_USER_PREFS,
 * keyed by USER_NAME. Reads turn that string back into objects through YamlStringMapper, and
 * writes convert the same way. Saving tries an update of the user's row first and inserts only
 * when that update throws.
 */
package com.drarara.mdm.discovery.core.domain

import com.drarara.commons.sql.helper.SimpleJdbcHelper
import com.drarara.mdm.discovery.core.YamlStringMapper
import java.sql.ResultSet
import javax.sql.DataSource
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException

class DiscoveryUserPrefsDao(private val repositoryDataSource: DataSource) {

    companion object {
        const val USER_PREF_TABLE = "PRF_USER_PREFS"
        const val USER_NAME = "USER_NAME"
        const val PREFERENCES = "PREFERENCES"
    }

    private fun forUser(userName: String): Map<String, String> = mapOf(
            USER_NAME to userName
    )

    /**
     * Parses the PREFERENCES text of the current row and ignores the row number.
     */
    private val rowMapper : (ResultSet, Int) -> DiscoveryUserPrefs = { rs, _ ->
        YamlStringMapper.read(rs.getString(PREFERENCES), DiscoveryUserPrefs::class.java)
    }

    /**
     * Returns null when no row matches the user name.
     */
    fun get(userName: String): DiscoveryUserPrefs? {
        val criteria = forUser(userName)
        return SimpleJdbcHelper.selectOptional(repositoryDataSource, USER_PREF_TABLE, criteria, rowMapper)
                .orElse(null)
    }

    fun set(userName: String, preferences: DiscoveryUserPrefs) {
        val prefParam = mapOf(PREFERENCES to YamlStringMapper.write(preferences))
        try {
            // The insert in the catch merges the preferences and user name maps, so the new row
            // has both columns.
            SimpleJdbcHelper.updateSingle(repositoryDataSource, USER_PREF_TABLE, forUser(userName), prefParam)
        } catch (e: JdbcUpdateAffectedIncorrectNumberOfRowsException) {
            // No existing row for this user: insert one instead
            SimpleJdbcHelper.insert(repositoryDataSource, USER_PREF_TABLE, prefParam + forUser(userName))
        }
    }
}

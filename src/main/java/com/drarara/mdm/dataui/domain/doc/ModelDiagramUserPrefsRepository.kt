package com.drarara.mdm.dataui.domain.doc

import com.drarara.commons.sql.helper.SimpleJdbcHelper
import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import java.sql.ResultSet
import java.util.Optional
import javax.sql.DataSource
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException

/**
 * The repository where diagram preferences are stored. Diagram Preferences are defined by an user
 * and a diagram name.
 */
class ModelDiagramUserPrefsRepository(
    private val repositoryDataSource: DataSource
) {

    /**
     * The four key columns together identify one preferences row per user, data location,
     * application and diagram.
     */
    companion object {
        /**
         * The owner table of the diagram preferences.
         */
        const val USER_PREF_TABLE = "MTA_MODEL_DIAG_USER_PREFS"
        const val USER_NAME = "USER_NAME"
        const val DLOC_NAME = "DLOC_NAME"
        const val APP_NAME = "APP_NAME"
        const val DIAGRAM_NAME = "DIAGRAM_NAME"
        const val PREFERENCES = "PREFERENCES"
    }

    /**
     * Only the PREFERENCES column is read. The key columns are already known to the caller.
     */
    private val rowMapper = { rs: ResultSet, _: Int -> rs.getString(PREFERENCES) }

    /**
     * Returns the current user preferences for the diagram designated by [diagramName] for the user identified by
     * [userName].
     */
    fun get(userName: String, dlocName: DataLocationName, applicationName: ApplicationName, diagramName: String): Optional<String> =
        SimpleJdbcHelper.selectOptional(
            repositoryDataSource,
            USER_PREF_TABLE,
            where(userName, dlocName, applicationName, diagramName),
            rowMapper
        )

    /**
     * Set the preferences for the diagram designated by [diagramName] for the user identified by [userName].
     */
    fun set(
        userName: String,
        dlocName: DataLocationName,
        applicationName: ApplicationName,
        diagramName: String,
        preferences: String
    ) {
        val prefParam = mapOf(PREFERENCES to preferences)
        val where = where(userName, dlocName, applicationName, diagramName)
        // This is an upsert. The update runs first, and when it does not affect exactly one row
        // (zero when nothing is stored yet), it falls through to an insert.
        try {
            SimpleJdbcHelper.updateSingle(repositoryDataSource, USER_PREF_TABLE, where, prefParam)
        } catch (e: JdbcUpdateAffectedIncorrectNumberOfRowsException) {
            // The insert needs the key columns as well as the value. The two maps share no keys,
            // so nothing is overwritten.
            SimpleJdbcHelper.insert(repositoryDataSource, USER_PREF_TABLE, prefParam + where)
        }
    }

    /**
     * Clear the current preferences for the diagram designated by [diagramName] for the user identified by [userName].
     */
    fun remove(
        userName: String,
        dlocName: DataLocationName,
        applicationName: ApplicationName,
        diagramName: String
    ) {
        SimpleJdbcHelper.delete(
            repositoryDataSource,
            USER_PREF_TABLE,
            where(userName, dlocName, applicationName, diagramName)
        )
    }

    /**
     * Column-to-value filter shared by get, set and remove. The name types are stored through
     * nameString().
     */
    private fun where(
        userName: String,
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        diagramName: String
    ) =
        mapOf(
            USER_NAME to userName,
            DLOC_NAME to dataLocationName.nameString(),
            APP_NAME to applicationName.nameString(),
            DIAGRAM_NAME to diagramName
        )

}

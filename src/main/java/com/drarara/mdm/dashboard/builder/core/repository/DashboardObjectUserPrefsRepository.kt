/*
 * Stores dashboard preferences for each user name and object type, one row per pair, with the
 * preferences held as YAML text in the PREFERENCES column. get falls back to
 * DashboardObjectUserPrefs.DEFAULT when no row matches. set updates first and inserts only when
 * the update reports the wrong row count.
 */
package com.drarara.mdm.dashboard.builder.core.repository

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.yaml.YAMLMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.sql.helper.SimpleJdbcHelper
import com.drarara.mdm.dashboard.builder.core.DashboardObjectUserPrefs
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException
import java.sql.ResultSet
import javax.sql.DataSource

class DashboardObjectUserPrefsRepository(private val repositoryDataSource: DataSource) {

    /**
     * Null properties are omitted from the stored YAML text.
     */
    private val yamlMapper = YAMLMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL)

    /**
     * The row number is ignored, and the PREFERENCES text is parsed back by the same mapper that
     * wrote it.
     */
    private val rowMapper: (ResultSet, Int) -> DashboardObjectUserPrefs = { rs, _ ->
        yamlMapper.readValue<DashboardObjectUserPrefs>(rs.getString(PREFERENCES))
    }

    fun get(userName: String, objectType: DashboardObjectType): DashboardObjectUserPrefs {
        return SimpleJdbcHelper.selectOptional(repositoryDataSource, USER_PREF_TABLE, where(userName, objectType), rowMapper)
                .orElse(DashboardObjectUserPrefs.DEFAULT)
    }

    fun set(userName: String, objectType: DashboardObjectType, preferences: DashboardObjectUserPrefs) {
        val prefParam = mapOf(PREFERENCES to yamlMapper.writeValueAsString(preferences))
        try {
            // An existing row's PREFERENCES value is replaced whole, and its key columns stay as
            // they are.
            SimpleJdbcHelper.updateSingle(repositoryDataSource, USER_PREF_TABLE, where(userName, objectType), prefParam)
        } catch (e: JdbcUpdateAffectedIncorrectNumberOfRowsException) {
            // No existing row for this user and type: insert one
            SimpleJdbcHelper.insert(repositoryDataSource, USER_PREF_TABLE, prefParam + where(userName, objectType))
        }
    }

    /**
     * One map serves as the filter for get and update and also supplies the key columns on insert,
     * with the type stored as objectType.name.
     */
    private fun where(userName: String, objectType: DashboardObjectType): Map<String, String> =
            mapOf(
                    USER_NAME to userName,
                    OBJECT_TYPE to objectType.name
            )

    companion object {
        const val USER_PREF_TABLE = "MTA_DASH_USER_PREFS"
        const val USER_NAME = "USER_NAME"
        const val OBJECT_TYPE = "OBJECT_TYPE"
        const val PREFERENCES = "PREFERENCES"
    }
}

/*
 * Stores and reads one preferences string per username and key in a single table through
 * named-parameter SQL. Reads run in a plain transaction and yield the stored value or null. Saves
 * act as an upsert: an insert is tried first, and a duplicate-key failure falls back to an update
 * inside the same outer transaction.
 */
package com.drarara.mdm.appbuilder.backend.adapter.persistence

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import javax.sql.DataSource
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.datasource.DataSourceTransactionManager
import org.springframework.transaction.TransactionDefinition.PROPAGATION_NESTED
import org.springframework.transaction.support.DefaultTransactionDefinition
import org.springframework.transaction.support.TransactionTemplate

class UIPrefsRepository(datasource: DataSource) {

  companion object {
    private const val IDM_PREFERENCES = "MTA_BUILDER_USER_PREFS"
    private const val USERNAME = "USERNAME"
    private const val KEY = "PREFS_KEY"
    private const val PREFERENCES = "PREFERENCES"
    private const val SELECT =
        "SELECT $PREFERENCES FROM $IDM_PREFERENCES WHERE $USERNAME = :$USERNAME AND $KEY = :$KEY"
    private const val INSERT =
        "INSERT INTO $IDM_PREFERENCES ($USERNAME, $KEY, $PREFERENCES) VALUES(:$USERNAME, :$KEY, :$PREFERENCES)"
    private const val UPDATE =
        "UPDATE $IDM_PREFERENCES SET $PREFERENCES = :$PREFERENCES WHERE $USERNAME = :$USERNAME AND $KEY = :$KEY"
  }

  private val transactionTemplate = TransactionTemplate(DataSourceTransactionManager(datasource))
  /**
   * With nested propagation, calling this template inside the outer transaction on the same
   * datasource opens a savepoint rather than a new connection.
   */
  private val nestedTransactionTemplate =
      TransactionTemplate(
          DataSourceTransactionManager(datasource), DefaultTransactionDefinition(PROPAGATION_NESTED))
  private val jdbcTemplate: NamedParameterJdbcTemplate =
      CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(datasource)

  fun loadPreferences(username: String, key: String): String? =
      transactionTemplate.execute {
        // With no matching row the list is empty and null is returned; if several rows matched,
        // only the first is used.
        jdbcTemplate.queryForList(SELECT, forUsernameAndKey(username, key), String::class.java)
            .firstOrNull()
      }

  // Tries the insert in a nested transaction so that a duplicate key only rolls back to the
  // savepoint and the existing row can be updated instead.
  fun savePreferences(username: String, key: String, preferences: String) {
    transactionTemplate.execute {
      try {
        nestedTransactionTemplate.execute {
          jdbcTemplate.update(
              INSERT,
              forUsernameAndKey(username, key) +
                  (PREFERENCES to preferences))
        }!!
            .toInt()
      } catch (e: DuplicateKeyException) {
        // Uses the outer template's transaction directly, so an error here rolls back the whole
        // save.
        jdbcTemplate.update(
            UPDATE,
            forUsernameAndKey(username, key) +
                (PREFERENCES to preferences))
      }
    }
  }

  /**
   * Shared parameter map for all three statements; saves add the preferences entry with map plus,
   * yielding a new three-entry map.
   */
  private fun forUsernameAndKey(username: String, key: String): Map<String, String> =
      mapOf(USERNAME to username, KEY to key)
}

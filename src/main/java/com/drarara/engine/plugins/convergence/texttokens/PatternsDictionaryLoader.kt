package com.drarara.engine.plugins.convergence.texttokens

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo
import com.drarara.platform.datasource.core.PlatformDataSourceName
import com.drarara.platform.datasource.core.PlatformDataSourceUsage
import com.drarara.platform.product.CoreServicesLocator

import javax.sql.DataSource

/**
 * Loads patterns mapping dictionaries.
 */
internal class PatternsDictionaryLoader {

    /**
     * Get the dictionary out of a JSON string.
     *
     * @param jsonValue the json value defining the dictionary
     * @return the parsed dictionary.
     */
    fun getDictionary(jsonValue: String): List<DictionaryEntry> {
        // Expects a JSON array of objects with "from" and "to"; the element type comes from the
        // declared return type.
        return ObjectMapper().readValue(jsonValue)
    }

    /**
     * Load a dictionary from the database.
     *
     * @param dataSourceName the data source holding the table hosting the dictionary
     * @param setupInfo the setup information holding the target data source to use when no other was specified
     * @param textTokensQuery the query to execute to get the dictionary
     * The SQL query must return two columns: the token to match (first column)
     * and its replacement (second column).
     * @return the parsed dictionary.
     */
    fun getDictionary(
        dataSourceName: String?,
        setupInfo: IRowTransformerSetupInfo,
        textTokensQuery: String
    ): List<DictionaryEntry> {
        // A null name falls back to the setup's target data source.
        val dataSource: DataSource = if (dataSourceName == null) {
            setupInfo.targetDataSource
        } else {
            val platformDataSourceProvider = CoreServicesLocator.instance().platformDataSourceProvider
            platformDataSourceProvider.getDataSource(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN, PlatformDataSourceName(dataSourceName))
        }
        // Columns are read by position, so the query's column names don't matter. A NULL first
        // column fails the non-null from; a NULL second column gives a null to.
        return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource).query(
            textTokensQuery
        ) { rs, _ ->
            DictionaryEntry(
                rs.getString(1),
                rs.getString(2)
            )
        }
    }

}

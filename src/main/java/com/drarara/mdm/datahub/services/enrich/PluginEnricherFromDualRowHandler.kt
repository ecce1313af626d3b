package com.drarara.mdm.datahub.services.enrich

import com.drarara.commons.sql.SQLResultSet
import com.drarara.mdm.datahub.sqlgen.enrich.EnricherQueryBuilder
import com.drarara.mdm.runtime.model.logical.IPluginEnricher
import com.drarara.platform.infra.restclient.RestClientServicesProvider
import java.sql.ResultSet
import javax.sql.DataSource

/**
 * In the case of plugin enrichment with no data source, only one "row" will be retrieved (SELECT * FROM DUAL).
 *
 * The values of this row can then be used as parameters for the plugin enricher.
 */
internal class PluginEnricherFromDualRowHandler(
        private val pluginEnricher: IPluginEnricher,
        private val selectFromDual: EnricherQueryBuilder.SelectFromDual,
        dataLocationDataSource: DataSource,
        restClientServicesProvider: RestClientServicesProvider,
        private val callback: (Map<String, Any?>) -> Unit): AbstractPluginEnricherRowHandler(pluginEnricher, dataLocationDataSource, restClientServicesProvider) {

    /**
     * The column order and the alias-to-input mapping are built from the first row's metadata
     * only; any later row reuses them without checking its columns again.
     */
    private var initialized: Boolean = false
    //Ordered DB columns
    private val orderedColumnNames = mutableListOf<String>()
    //col name -> set of <input names to be modified>
    private val colToInputNames = mutableMapOf<String, MutableSet<String>>()

    override fun doProcessRow(resultSet: ResultSet) {
        if (!initialized) {
            initialize(resultSet)
            initialized = true
        }

        // LinkedHashMap keeps the input names in database column order.
        val mapToEnrich = LinkedHashMap<String, Any?>()

        //Build a map of input names with values
        orderedColumnNames.forEach { colName ->
            //If null means:
            // - There is no corresponding input name: The value will be accessed directly via the column name
            // - The two following map should have the same keys
            val inputNames = colToInputNames[colName] ?: return@forEach
            // The column is read once, even when several input expressions share its alias, and
            // each of them gets its own conversion of that same value.
            val value = resultSet.getObject(colName)
            inputNames.forEach {
                val dbValue = enricherExecutor().convertDatabaseValueToFieldValue(it, value)
                mapToEnrich[it] = dbValue
            }
        }

        //For a plugin enrichment, only 1 row is returned.
        val enrichedMap = enricherExecutor().transform(listOf(mapToEnrich))[0]

        //Return outputs
        val outputs = pluginEnricher.outputs.associate {
            // Each output is converted by its output name from the whole enriched map. The
            // callback therefore receives exactly one entry per declared output.
            it.outputName to enricherExecutor().convertFieldValueToDatabaseValue(it.outputName, enrichedMap)
        }
        callback(outputs)
    }

    private fun initialize(resultSet: ResultSet) {
        orderedColumnNames += SQLResultSet.buildOrderedColumnName(resultSet.metaData)

        val outputExpressionAliases = selectFromDual.outputExpressionAliases()
                ?: throw IllegalArgumentException("outputExpressionAliases is not supposed to be null for a plugin enrichment")

        // An alias can map to several expressions. A repeated expression under the same alias is
        // stored only once, since the values are sets.
        outputExpressionAliases.forEach { (expr, alias) ->
            colToInputNames.computeIfAbsent(alias) { mutableSetOf() } += expr
        }
    }
}

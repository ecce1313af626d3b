/*
 * Models a stored data source whose configuration is kept as YAML text and is parsed into typed
 * settings only when it is read. The lazy properties parse the text through YamlStringMapper into
 * DataSourceConfiguration. withoutTables instead rewrites the raw text and returns a copy. The
 * nested configuration classes use Jackson creator constructors that replace missing or null
 * values with companion DEFAULTs. Parse failures raise UnparsableDataSourceContentException, which
 * the tables and validContent views turn into an empty map or false.
 */
package com.drarara.mdm.discovery.core.domain

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.JsonProcessingException
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.discovery.core.YamlStringMapper
import java.util.Date

data class DiscoveryDataSource(
    val name: String,
    val content: YamlContent,
    val creator: String,
    val creationDate: Date,
    val updator: String? = null,
    val updateDate: Date? = null,
    val revisionId: RevisionId
) {

    /**
     * The YAML is parsed on first access. A Kotlin lazy block that throws caches nothing, so each
     * later read retries the parse and throws again. JsonIgnore keeps these derived views out of
     * the serialized data source.
     */
    @get:JsonIgnore
    val inflatedContent : DataSourceConfiguration by lazy {
        try {
            YamlStringMapper.read(content.yaml(), DataSourceConfiguration::class.java)
        } catch (e: JsonProcessingException) {
            throw UnparsableDataSourceContentException(name, content.yaml(), e)
        }

    }

    /**
     * Content that cannot be parsed yields an empty map instead of an exception.
     */
    @get:JsonIgnore
    val tables : Map<String, DataSourceConfiguration.TableConfiguration> by lazy {
        try {
            inflatedContent.tables
        } catch (e: UnparsableDataSourceContentException) {
            emptyMap()
        }

    }

    /**
     * Forces the parse and reports only whether it succeeded.
     */
    @get:JsonIgnore
    val validContent : Boolean by lazy {
        try {
            inflatedContent
            true
        } catch (e: UnparsableDataSourceContentException) {
            false
        }
    }

    // Returns a copy whose YAML content no longer declares the given tables
    fun withoutTables(tables : Collection<String>) : DiscoveryDataSource {
        // Reading into a plain map keeps keys that the typed configuration would ignore, so
        // unrelated YAML survives the rewrite.
        val mutableMap = YamlStringMapper.read(content.yaml(), Map::class.java) as Map<String, Any?>
        val dataSourcePropertiesWithoutTables = mutableMap.filterKeys { it != "tables" }

        // A missing tables section is treated as empty. For example, tables a, b and c minus [b]
        // leaves a and c.
        val tablePropertiesWithoutDeletedTables = ((mutableMap["tables"] as MutableMap<*, *>?) ?: emptyMap<Any?, Any?>()).filterKeys { it !in tables }

        // The tables key is always written back, even when the original YAML had none.
        val tablesExistingInModelJavaCompatible = dataSourcePropertiesWithoutTables + ("tables" to tablePropertiesWithoutDeletedTables)

        // copy keeps the name, audit fields and revisionId unchanged; only the content is
        // replaced.
        val updatedContent = YamlContent.valueOf(YamlStringMapper.write(tablesExistingInModelJavaCompatible))
        return copy(content = updatedContent)
    }
    /**
     * Carries the data source name and the raw YAML so callers can report what failed to parse.
     */
    class UnparsableDataSourceContentException(val name : String, val yaml: String, cause: JsonProcessingException) : RuntimeException("YAML configuration not parsable for data source $name", cause)

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class DataSourceConfiguration(
        val platformDataSourceName: String,
        val databaseType: DBType,
        val profilingOptions: DataSourceProfilingOptions,
        val tables : Map<String, TableConfiguration>
    ) {

        /**
         * Null or absent tables become an empty map, and a table entry with no body becomes
         * TableConfiguration.DEFAULT. Missing profilingOptions become maxProcesses 1.
         */
        @JsonCreator
        constructor(
            @JsonProperty("platformDataSourceName") platformDataSourceName: String,
            @JsonProperty("databaseType") databaseType: DBType,
            @JsonProperty("tables") tables : Map<String, TableConfiguration?>?,
            @JsonProperty("profilingOptions") profilingOptions : DataSourceProfilingOptions?
        ) : this(
            platformDataSourceName = platformDataSourceName,
            databaseType = databaseType,
            profilingOptions = profilingOptions ?: DataSourceProfilingOptions(),
            tables = tables.orEmpty().mapValues { it.value ?: TableConfiguration.DEFAULT })

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class DataSourceProfilingOptions(val maxProcesses: Int) {
            @JsonCreator
            constructor(
                @JsonProperty("maxProcesses") maxProcesses: Int? = null
            ) : this(maxProcesses = maxProcesses ?: DEFAULT.maxProcesses)

            companion object {
                val DEFAULT = DataSourceProfilingOptions(maxProcesses = 1)
            }
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class TableConfiguration (
            val scheduled : Boolean,
            val cronExpression : String,
            val profilingOptions : TableProfilingOptions
        ) {
            /**
             * Each field falls back to its default on its own. A table giving only scheduled: true
             * keeps the default cron expression and profiling limits.
             */
            @JsonCreator
            constructor(
                @JsonProperty("scheduled") scheduled : Boolean?,
                @JsonProperty("cronExpression") cronExpression : String?,
                @JsonProperty("profilingOptions") profilingOptions: TableProfilingOptions?
            ) : this(
                scheduled = scheduled ?: DEFAULT.scheduled,
                cronExpression = cronExpression ?: DEFAULT.cronExpression,
                profilingOptions = profilingOptions ?: DEFAULT.profilingOptions)

            @JsonIgnoreProperties(ignoreUnknown = true)
            data class TableProfilingOptions(val maxDistinctValues: Int,
            val maxPatterns: Int) {
                // For example, YAML with only maxPatterns: 5 yields maxDistinctValues 50 and
                // maxPatterns 5.
                @JsonCreator
                constructor(
                    @JsonProperty("maxDistinctValues") maxDistinctValues: Int?,
                    @JsonProperty("maxPatterns") maxPatterns: Int?
                ) : this(
                    maxDistinctValues = maxDistinctValues ?: DEFAULT.maxDistinctValues,
                    maxPatterns = maxPatterns ?: DEFAULT.maxPatterns
                )
                companion object {
                    val DEFAULT = TableProfilingOptions(maxDistinctValues = 50, maxPatterns =  20)
                }
            }

            companion object {
                val DEFAULT =  TableConfiguration(
                        scheduled = false,
                        cronExpression = "0 0 23 ? * SUN *",
                        profilingOptions = TableProfilingOptions.DEFAULT)
            }

        }

    }
}

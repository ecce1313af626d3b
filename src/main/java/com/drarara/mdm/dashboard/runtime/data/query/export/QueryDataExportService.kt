/*
 * Exports the rows of a dashboard query to an output stream as XLSX or CSV, reading them page by
 * page. exportData builds column metadata from the selected attributes and builds export options
 * from the current user's profile. It then obtains an exporter from DataExporterFactory and feeds
 * it successive queryQueryData pages until the data runs out or the per-format row limit is
 * reached. The exporter is closed after the loop, or discarded when a runtime exception escapes a
 * batch, and that exception is then rethrown.
 */
package com.drarara.mdm.dashboard.runtime.data.query.export

import com.drarara.commons.util.tableexp.TableMetaData
import com.drarara.mdm.dashboard.runtime.data.query.QueryDataProvider
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataSource
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType
import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardQuery
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.QueryFilter
import com.drarara.mdm.dashboard.runtime.domain.query.ColumnSort
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.userprofile.UserProfile
import com.drarara.mdm.platform.userprofile.UserProfileRepository
import com.drarara.platform.infra.config.SystemProps
import com.drarara.platform.infra.data.DefaultPreferenceStore

import java.io.OutputStream
import java.util.Locale

import org.slf4j.LoggerFactory

class QueryDataExportService(
    private val preferenceStore: DefaultPreferenceStore,
    private val queryDataProvider: QueryDataProvider,
    private val userProfileRepository: UserProfileRepository
) {

    private val logger = LoggerFactory.getLogger(this::class.java)

    fun exportData(
        dataSource: DashboardDataSource,
        query: DashboardQuery,
        attributes: List<QueryAttribute.Name>,
        filters: List<QueryFilter>,
        sort: List<ColumnSort>,
        format: ExportFormat,
        locale: Locale,
        outputStream: OutputStream
    ) {

        // A new ExportFormat value needs its own branch here, because this when is used as an
        // expression.
        val limit: Int = when (format) {
            ExportFormat.XLSX -> preferenceStore.getExcelExportMaxSize()
            ExportFormat.CSV -> preferenceStore.getCSVExportMaxSize()
        }

        // Columns follow the order of the attributes list; format and datatype are null for names
        // that the query does not define.
        val tmd = TableMetaData()
        attributes.forEach { attrName ->
            tmd.addColumn(label(attrName, query))
                .setMeta("format", format(attrName, query))
                .setMeta("datatype", datatype(attrName, query))
        }

        val creator = SecurityContextHolder.getUserName()
        val options = options(format, locale, creator, query)

        val exporter = DataExporterFactory.collectionExporter(
            outputStream,
            tmd,
            options
        )

        // A BATCH_SIZE of 0 fetches up to the whole limit in a single page.
        val batchSize = if (BATCH_SIZE == 0) limit else BATCH_SIZE
        var nbRead = 0L
        try {
        do {
            // The last page is shortened so the total never exceeds the limit; with limit 1000 and
            // batch 300, the page sizes are 300, 300, 300, then 100.
            val curBatchSize = if (nbRead + batchSize > limit) {
                (limit - nbRead).toInt()
            } else batchSize

            val data = queryDataProvider.queryQueryData(
                dataSource = dataSource,
                querySql = query.sql,
                selectedAttributes = attributes.toSet(),
                sorting = sort,
                queryFilters = filters,
                pageLimit = curBatchSize,
                pageOffset = nbRead
            )

            // nbRead counts the rows actually returned, so it serves both as the next page offset
            // and as progress toward the limit.
            nbRead += data.size

            // An empty page means the query has no rows left.
            if (data.isEmpty()) {
                break
            }

            exporter.export(data)

            // Stopping here leaves any further rows unexported and only logs a warning.
            if (nbRead >= limit) {
                logger.warn("Export limit ($limit) reached")
                break
            }
        } while (true)
        } catch (e: RuntimeException) {
            // A failed batch writes nothing: the exporter only releases what it holds.
            exporter.discard()
            throw e
        }

        exporter.close()
    }

    /**
     * Uses the attribute's label, and falls back to the raw name when the query lacks the
     * attribute or its label is null.
     */
    private fun label(name: QueryAttribute.Name, query: DashboardQuery): String {
        val attribute: QueryAttribute? = query.attributes.get(name)
        var label: String? = null
        if (attribute != null) {
            label = attribute.label
        }
        return label ?: name.value
    }

    private fun format(name: QueryAttribute.Name, query: DashboardQuery): Any? {
        val attribute: QueryAttribute? = query.attributes.get(name)
        return attribute?.format()
    }

    private fun datatype(name: QueryAttribute.Name, query: DashboardQuery): DashboardDataType? {
        val attribute: QueryAttribute? = query.attributes.get(name)
        return attribute?.dataType
    }

    private fun options(format: ExportFormat, locale: Locale, creator: String, query: DashboardQuery): ExportOptions {
        // Without a stored profile, a UserProfile built from the creator name supplies the date
        // formats and the decimal separator.
        val profile = userProfileRepository.selectProfile(creator) ?: UserProfile(creator)
        val title = "Drilldown Data Export from query ${query.name}"
        val dateFormat = profile.profileData.dateFormat
        val dateTimeFormat = profile.profileData.dateTimeFormat
        val decimalSeparator = profile.profileData.decimalSeparator
        return ExportOptions(format, locale, creator, title, dateFormat, dateTimeFormat, decimalSeparator)
    }

    companion object {
        /**
         * Read once, when the companion object is initialised, and shared by every export.
         */
        private val BATCH_SIZE = SystemProps.getIntValue(SystemProps.Prop.EXPORT_BATCH_SIZE)
    }
}

/*
 * Collects SqlParameterSource records into batches and serializes each batch into an in-memory
 * Avro container file that follows the given schema. It uploads that file to a named stage through
 * the driver's uploadStream method, reached by reflection on the unwrapped Snowflake connection.
 * update buffers records and uploads once batchUpdateSize is reached; flush uploads the remainder
 * and then runs sql once if any file was uploaded, timing only that statement. The connection is
 * opened lazily on the first upload, reused across batches and released by close.
 */
package com.drarara.mdm.datahub.grouping.jdbc

import com.drarara.commons.util.osgi.OsgiUtil
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.sql.Connection
import java.sql.SQLException
import java.time.LocalDateTime
import javax.sql.DataSource
import org.apache.avro.Schema
import org.apache.avro.file.DataFileWriter
import org.apache.avro.generic.GenericData
import org.apache.avro.generic.GenericDatumWriter
import org.apache.avro.generic.GenericRecord
import org.apache.avro.io.DatumWriter
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate
import org.springframework.jdbc.core.namedparam.SqlParameterSource
import org.springframework.util.StopWatch

class SFJdbcBatchUpdater(
    val jdbcTemplate: NamedParameterJdbcTemplate,
    val batchUpdateSize: Int,
    val sql: String,
    val dataSource: DataSource,
    private val avroJsonSchema: String,
    private val stageName: String
) : IJdbcBatchUpdater {
    /**
     * Counts the files uploaded so far; it supplies the next file's index prefix and decides
     * whether flush runs sql.
     */
    private var fileCount = 0
    private var sfConnectionWrapper: SfConnectionWrapper? = null
    private var recordsList = mutableListOf<SqlParameterSource>()
    /**
     * Only the sql execution in flush is timed; with the task list off, just the running total is
     * kept.
     */
    private val stopWatch = StopWatch().apply { setKeepTaskList(false) }


    override fun updateAll(records: Iterable<SqlParameterSource>) {
        records.forEach {
            update(it)
        }
    }

    override fun update(record: SqlParameterSource) {
        recordsList.add(record)

        // With batchUpdateSize 1000, the 1000th buffered record triggers the upload; a size of
        // zero or less uploads on every record.
        if (recordsList.size >= batchUpdateSize) {
            uploadPendingRecords()
        }
    }

    override fun flush() {
        uploadPendingRecords()
        // Skips the statement when nothing was uploaded, for example when flush runs with no
        // records ever added.
        if (fileCount > 0) {
            stopWatch.start()
            try {
                jdbcTemplate.jdbcTemplate.execute(sql)
            } finally {
                stopWatch.stop()
            }
        }
    }

    @Throws(SQLException::class)
    override fun close() {
        // Clears the field before closing, so a second close does nothing and a later upload opens
        // a new connection.
        val wrapper = sfConnectionWrapper
        sfConnectionWrapper = null
        wrapper?.close()
    }

    override fun totalTimeMillis(): Long {
        return stopWatch.totalTimeMillis
    }

    private fun uploadPendingRecords() {
        if (recordsList.isEmpty()) {
            return
        }

        // The buffer is cleared only after the upload returns; if it throws, the records stay
        // buffered and fileCount is unchanged.
        fileCount += sfConnection().streamRecordsToFile(stageName, fileCount, recordsToByteStream(recordsList))
        recordsList.clear()
    }

    private fun sfConnection(): SfConnectionWrapper {
        if (sfConnectionWrapper == null) {
            sfConnectionWrapper = SfConnectionWrapper(dataSource.connection)
        }
        return sfConnectionWrapper!!
    }


    private fun recordsToByteStream(records: List<SqlParameterSource>): InputStream {
        // The schema text is parsed again for every batch.
        val schema = Schema.Parser().parse(avroJsonSchema)
        val writer: DatumWriter<GenericRecord> = GenericDatumWriter<GenericRecord>(schema)
        val outputStream = ByteArrayOutputStream()

        var dataFileWriter = DataFileWriter(writer)
        dataFileWriter.create(schema, outputStream)

        records.forEach { sqlParameterSource ->
            val record = GenericData.Record(schema)
            sqlParameterSource.parameterNames?.forEach { paramName ->
                val originalValue = sqlParameterSource.getValue(paramName)
                val schemaField = schema.getField(paramName)
                val fieldSchema = schemaField?.schema()
                // Converts JDBC numeric values to the Avro field's type. For example, BigDecimal
                // 42 for a long or [null, long] field becomes 42L, and toLong or toInt drops any
                // fraction, so 3.7 becomes 3. A name with no schema field gets no conversion.
                val value = when {
                    originalValue == null -> null
                    fieldSchema.isOfType(Schema.Type.LONG) && originalValue is BigDecimal -> originalValue.toLong()
                    fieldSchema.isOfType(Schema.Type.INT) && originalValue is BigDecimal -> originalValue.toInt()
                    fieldSchema.isOfType(Schema.Type.FLOAT) && originalValue is Int -> originalValue.toFloat()
                    fieldSchema.isOfType(Schema.Type.LONG) && originalValue is Int -> originalValue.toLong()
                    else -> originalValue
                }
                record.put(paramName, value)
            }
            dataFileWriter.append(record)
        }

        // Closing writes the remaining Avro blocks into outputStream, so its bytes are read only
        // after this.
        dataFileWriter.close()

        return ByteArrayInputStream(outputStream.toByteArray())
    }

    /**
     * True for a primitive schema of the given type or a union that contains it; a null schema
     * gives false.
     */
    private fun Schema?.isOfType(type: Schema.Type) =
        when (this?.type) {
            type -> true // primitive
            Schema.Type.UNION -> this!!.types.any { it.type == type } // Union (e.g. nullable columns)
            else -> false
        }

    /**
     * We do not use the SnowflakeConnection class directly, as it isn't expected to be accessed outside of the snowflake library.
     * So it may have some unsupported method in OSGI runtime
     */
    private class SfConnectionWrapper(private val pooledConnection: Connection) : AutoCloseable {
        /**
         * The unwrapped driver connection is held as Any and called only by reflection.
         */
        private val sfConnection: Any

        /**
         * If unwrap fails, the pooled connection is closed so it is not leaked, and any close
         * failure is attached as suppressed to the original error.
         */
        init {
            try {
                sfConnection = pooledConnection.unwrap(loadSFConnectionClass())
            } catch (e: Throwable) {
                // no need to have a specific catch Exception
                try {
                    pooledConnection.close()
                } catch (closeFailure: Exception) {
                    e.addSuppressed(closeFailure)
                }
                throw e
            }
        }

        fun streamRecordsToFile(stageName: String, fileIndex: Int, inputStream: InputStream): Int {
            // The name is the index, an underscore, the current LocalDateTime text and .avro; for
            // example, index 3 gives 3_ followed by the timestamp.
            val avroFileName = String.format("%d_%s.avro", fileIndex, LocalDateTime.now())
            val compressData = true
            val connectionClass = sfConnection.javaClass
            // Looks up the public uploadStream(String, String, InputStream) on the runtime class;
            // errors thrown inside the driver reach the caller wrapped in
            // InvocationTargetException.
            val uploadStreamMethod = connectionClass.getMethod(
                "uploadStream",
                String::class.java,
                String::class.java,
                InputStream::class.java
            )
            uploadStreamMethod.isAccessible = true
            uploadStreamMethod.invoke(sfConnection, stageName, avroFileName, inputStream)
            // Reports exactly one file, which uploadPendingRecords adds to fileCount.
            return 1;
        }

        /**
         * Under OSGi, tries the system class loader first and then this class's loader; outside
         * OSGi, it uses only this class's loader. A missing class throws ClassNotFoundException,
         * which the init block handles by closing the connection.
         */
        private fun loadSFConnectionClass(): Class<*>? {
            val SFConnectionClazzName = "net.snowflake.client.api.connection.SnowflakeConnection"
            return if (OsgiUtil.isRunningInOsgi()) {
                try { // try to load from the system bundle
                    OsgiUtil.getSystemClassLoader().loadClass(SFConnectionClazzName)
                } catch (e: ClassNotFoundException) {
                    try { //try to load using the bundle classLoader
                        SFJdbcBatchUpdater::class.java.classLoader.loadClass(SFConnectionClazzName)
                    } catch (fromBundleException: ClassNotFoundException) {
                        throw fromBundleException
                    }
                }
            } else {
                // running outside OSGi
                SFJdbcBatchUpdater::class.java.classLoader.loadClass(SFConnectionClazzName)
            }
        }

        @Throws(SQLException::class)
        override fun close() {
            // Closes the pooled connection that was passed in, not the unwrapped driver object.
            pooledConnection.close()
        }

    }
}

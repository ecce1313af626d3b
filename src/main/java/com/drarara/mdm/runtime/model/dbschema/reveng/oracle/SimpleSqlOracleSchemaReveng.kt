package com.drarara.mdm.runtime.model.dbschema.reveng.oracle

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.progress.ISemProgressMonitor
import com.drarara.mdm.runtime.model.dbschema.IDBSchema
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable
import com.drarara.mdm.runtime.model.dbschema.reveng.AbstractSchemaReveng
import com.drarara.mdm.runtime.model.dbschema.reveng.SchemaReverseOption
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.text.MessageFormat
import javax.sql.DataSource

internal class SimpleSqlOracleSchemaReveng(private val dataSource: DataSource, useRuleHint: Boolean) : AbstractSchemaReveng(dataSource) {
    private val dao = MetaDataDictionnayDao(dataSource,useRuleHint)
    private val logger: Logger = LoggerFactory.getLogger(javaClass)

    override fun reverseSchema(monitor: ISemProgressMonitor, option: SchemaReverseOption): IDBSchema {
        try {
            monitor.beginJob("Start Reverse", -1)

            // The placeholder value is resolved through the Oracle dialect to the connection's
            // current schema; any other value is used as given.
            val schemaName = if (option.getSchemaName() == "\$\$CURRENT_SCHEMA\$\$")
                DBType.ORACLE.dialect.getCurrentSchema(dataSource)
            else
                option.getSchemaName()

            monitor.setJobName(MessageFormat.format("Reverse-engineering Database Schema {0}", schemaName))


            val excludedPrefixes = setOf(
                    // system generated objects and objects in the recycle bin
                    "SYS_",
                    "BIN$",
                    // Oracle Text index tables
                    "DR$") + (if (this.isExcludeUserObjects) setOf(userObjectPrefix) else emptySet())

            // Throws a NullPointerException when the schema name cannot be determined. The prefix
            // set is passed to the query so that matching objects are filtered out before any are
            // read.
            val dictionary = dao.queryMetaDataDictionnary(schemaName!!, excludedPrefixes)
            return buildDbSchema(dictionary = dictionary)
        } finally {
            // Runs even when the reverse fails, so the job on the monitor is always closed.
            monitor.done()
        }
    }


    /**
     * Tables come first so that each table's columns, key, indexes and foreign keys are complete
     * before sequences, views and source code are appended.
     */
    private fun buildDbSchema(dictionary: MetaDataDictionary): IDBSchema {
        val dbSchema = DBSchema()
        appendTablesAndRelatedConstraints(dictionary, dbSchema)
        appendSequences(dictionary, dbSchema)
        appendViews(dictionary, dbSchema)
        appendSourceCodes(dictionary, dbSchema)
        return dbSchema
    }

    private fun appendTablesAndRelatedConstraints(dictionary: MetaDataDictionary, dbSchema: DBSchema) {
        val columnsByTable: Map<String, List<MetaDataDictionary.TableColumn>> = dictionary.tableColumns.groupBy { tableColumn -> tableColumn.tableName }
        val constraintsByTable: Map<String, List<MetaDataDictionary.Constraint>> = dictionary.constraints.groupBy { constraint -> constraint.tableName }
        val constraintsByName: Map<String, MetaDataDictionary.Constraint> = dictionary.constraints.associateBy { constraint -> constraint.constraintName }
        val constraintColumnsByConstraint: Map<String, List<MetaDataDictionary.ConstraintColumn>> = dictionary.constraintColumns.groupBy { constraintColumn -> constraintColumn.constraintName }
        val indexesByTable: Map<String, List<MetaDataDictionary.Index>> = dictionary.indexes.groupBy { index -> index.tableName }
        val indexColumnsByIndex: Map<String, List<MetaDataDictionary.IndexColumn>> = dictionary.indexColumns.groupBy { indexColumn -> indexColumn.indexName }
        val indexExpressionsByIndex: Map<String, List<MetaDataDictionary.IndexExpression>> = dictionary.indexExpressions.groupBy { indexExpression -> indexExpression.indexName }
        val tables = dictionary.tables.filterNot { skipObject(it.tableName) }
        tables.forEach { dictTable ->
            val dbTable = dbSchema.addTable(dictTable.tableName)
            val dictTableColumns = columnsByTable.getOrDefault(dictTable.tableName, emptyList<MetaDataDictionary.TableColumn>())
            // Columns are added first because function-based index columns are kept only when the
            // table already contains that column.
            appendColumnsToTable(dictTableColumns, dbTable!!)
            val constraintsForTable = constraintsByTable.getOrDefault(dictTable.tableName, emptyList<MetaDataDictionary.Constraint>())
            // The primary key must be set before indexes are added, because index building drops
            // the index whose name equals dbTable.pkName. Reversing the order would register the
            // key's backing index as an ordinary index.
            appendPkToTable(constraintsForTable, constraintColumnsByConstraint, dbTable)
            appendIndexesToTable(indexesByTable.getOrDefault(dictTable.tableName, emptyList<MetaDataDictionary.Index>()), indexColumnsByIndex, indexExpressionsByIndex, dbTable)
            val fkForTable = constraintsForTable.filter { it.isForeignKey }
            appendFkToTable(fkForTable, constraintsByName, constraintColumnsByConstraint, dbTable)
        }

    }

    private fun appendFkToTable(fkForTable: List<MetaDataDictionary.Constraint>, constraintsByName: Map<String, MetaDataDictionary.Constraint>, constraintColumnsByConstraint: Map<String, List<MetaDataDictionary.ConstraintColumn>>, dbTable: DBTable) {
        fkForTable.filterNot { skipObject(it.tableName) }.forEach { dictFk ->
                    val rConstraintName = dictFk.rConstraintName!!
                    val rConstraint = constraintsByName[rConstraintName]
                    // The foreign key is dropped when the referenced constraint is not in the
                    // dictionary or its table is excluded by skipObject.
                    if (rConstraint != null && !skipObject(rConstraint.tableName)) {
                        val fkName = dictFk.constraintName
                        // Both column lists are sorted by position so that the n-th FK column
                        // pairs with the n-th referenced column.
                        val fkCols = constraintColumnsByConstraint.getOrDefault(fkName, emptyList<MetaDataDictionary.ConstraintColumn>()).sortedBy { constraintColumn -> constraintColumn.position }.map { it.columnName }
                        val rCols = constraintColumnsByConstraint.getOrDefault(dictFk.rConstraintName, emptyList<MetaDataDictionary.ConstraintColumn>()).sortedBy { constraintColumn -> constraintColumn.position }.map { it.columnName }
                        dbTable.addForeignKey(fkName, fkCols.toTypedArray<String>(), rConstraint.tableName, rCols.toTypedArray<String>())
                    }

                }
    }


    private fun appendColumnsToTable(dictTableColumns: List<MetaDataDictionary.TableColumn>, dbTable: DBTable) {
        dictTableColumns.forEach { dictColumn ->
            val dtInfo = decodeDataTypeInfo(dictColumn)
            // dtInfo will be null if data type is un-supported
            if (dtInfo != null) {
                val dbColumn = dbTable.addColumn(dictColumn.columnName)
                dbColumn.setPhysicalDataType(dtInfo.physicalDataType)
                dbColumn.setLength(dtInfo.length)
                dbColumn.setScale(dtInfo.scale)
                dbColumn.setPrecision(dtInfo.precision)
                dbColumn.setMandatory(dictColumn.isMandatory)
            }
        }
    }


    private fun appendPkToTable(constraintsForTable: List<MetaDataDictionary.Constraint>, constraintColumnsByConstraint: Map<String, List<MetaDataDictionary.ConstraintColumn>>, dbTable: DBTable) {
        // Only the first primary-key constraint found is used.
        val pkConstraint = constraintsForTable.firstOrNull { it.isPrimaryKey }
        if (pkConstraint != null) {
            val pkName = pkConstraint.constraintName
            val pkColumns = constraintColumnsByConstraint.getOrDefault(pkName, emptyList<MetaDataDictionary.ConstraintColumn>()).sortedBy { constraintColumn -> constraintColumn.position }.map { it.columnName }
            dbTable.setPrimaryKey(pkName, pkColumns)
        }
    }

    private fun appendIndexesToTable(dictIndexes: List<MetaDataDictionary.Index>, indexColumnsByIndex: Map<String, List<MetaDataDictionary.IndexColumn>>, indexExpressionsByIndex: Map<String, List<MetaDataDictionary.IndexExpression>>, dbTable: DBTable) {
        dictIndexes.filterNot { skipObject(it.indexName) }.filter { (it.indexName != dbTable.pkName) }.forEach { dictIndex ->
                    if (dictIndex.isNormalIndex || dictIndex.isFunctionBasedNormalIndex) {
                        val dbIndex = dbTable.addIndex(dictIndex.indexName)
                        dbIndex.setUnique(dictIndex.isUnique)
                        val indexName = dbIndex.indexName
                        // Expressions are matched to index columns by position, so each position
                        // is expected to have at most one expression.
                        val exprForIndexByPosition = indexExpressionsByIndex.getOrDefault(indexName, emptyList<MetaDataDictionary.IndexExpression>()).associateBy { indexExpression -> indexExpression.position }
                        indexColumnsByIndex.getOrDefault(dbIndex.indexName, emptyList<MetaDataDictionary.IndexColumn>())
                                .sortedBy { indexColumn -> indexColumn.position }
                                .forEach { dictIndexCol ->

                                    var exprForPosition = exprForIndexByPosition.get(dictIndexCol.position)
                                    if (dictIndex.isFunctionBasedNormalIndex && exprForPosition != null ) {
                                        var columnExpression = exprForPosition!!.columnExpression

                                        if(columnExpression.isNullOrBlank()){
                                            // skip function based indexes without a column expression
                                            logger.warn("FunctionBasedIndexes not supported")
                                            // Skips only this index column; the index stays
                                            // registered with whatever columns were already added.
                                            return@forEach
                                        }
                                        // strip the surrounding quotes of the expression
                                        var colNameFromExpression = columnExpression?.substring(1, columnExpression!!.length - 1)
                                        // Only add to index if column already exist on the TABLE
                                        if(dbTable.containsColumn(colNameFromExpression)) {
                                            val col = dbIndex.addIndexColumn(colNameFromExpression)
                                            col.setDescending(dictIndexCol.isDescending)
                                        }else {
                                            logger.warn("FunctionBasedIndexes not supported")
                                            return@forEach
                                        }

                                    } else {
                                        val col = dbIndex.addIndexColumn(dictIndexCol.columnName)
                                        col.setDescending(dictIndexCol.isDescending)
                                    }
                                }
                    } else {
                        logger.warn("Skipping ${dictIndex.indexName}: It's index type ${dictIndex.type} is not supported.")
                    }

                }
    }

    /**
     * Length applies to VARCHAR, and scale and precision to NUMBER. TIMESTAMP uses precision only.
     */
    private data class PhysiscalDataTypeInfo(val physicalDataType: PhysicalDataType, val length: Int? = null, val scale: Int? = null, val precision: Int? = null)

    private fun decodeDataTypeInfo(dictColumn: MetaDataDictionary.TableColumn): PhysiscalDataTypeInfo? {
        // CHAR(1) columns are mapped to booleans

        if (dictColumn.dataType == "CHAR"
                && dictColumn.charLength != null
                && dictColumn.charLength == 1) {
            return PhysiscalDataTypeInfo(PhysicalDataType.BOOLEAN)
        }
        if (dictColumn.dataType == "VARCHAR2" || dictColumn.dataType == "CHAR" || dictColumn.dataType == "NCHAR" || dictColumn.dataType == "VARCHAR" || dictColumn.dataType == "NVARCHAR2") {

            // "C" means CHAR length semantics. Otherwise the byte length is used as a character
            // count; VARCHAR2(40 BYTE), for example, becomes VARCHAR length 40.
            val length = if (dictColumn.charUsed == "C") {
                dictColumn.charLength
            } else {
                logger.info("Column {}.{} uses BYTE length semantic but only CHAR length semantic is fully supported will assume 1 BYTE = 1 CHAR", dictColumn.tableName, dictColumn.columnName)
                dictColumn.dataLength
            }

            return PhysiscalDataTypeInfo(PhysicalDataType.VARCHAR, length)

        } else if (dictColumn.dataType == "CLOB") {
            return PhysiscalDataTypeInfo(PhysicalDataType.CLOB)

        } else if (dictColumn.dataType == "BLOB") {
            return PhysiscalDataTypeInfo(PhysicalDataType.BLOB)

        } else if (dictColumn.dataType == "DATE") {
            return PhysiscalDataTypeInfo(PhysicalDataType.DATE)

        } else if (dictColumn.dataType == "NUMBER") {
            // A bare NUMBER column, with no precision or scale, is reported as NUMBER(38,0).
            var dataPrecision = if (dictColumn.dataPrecision == null) {
                logger.warn("Undefined Precision on Column {}.{}. Will use 38 for precision.", dictColumn.tableName, dictColumn.columnName)
                38
            } else {
                dictColumn.dataPrecision!!
            }
            val dataScale = if (dictColumn.dataScale == null) {
                logger.warn("Undefined Scale on Column {}.{}. Will use 0 as scale.", dictColumn.tableName, dictColumn.columnName)
                0
            } else {
                dictColumn.dataScale!!
            }
            return PhysiscalDataTypeInfo(PhysicalDataType.NUMBER, scale = dataScale, precision = dataPrecision)

        } else if (dictColumn.dataType == "RAW" && dictColumn.dataLength != null && dictColumn.dataLength==16) {
            // RAW(16) columns hold UUIDs
            return PhysiscalDataTypeInfo(PhysicalDataType.UUID)
        } else if (isTimestamp(dictColumn.dataType)) {
            // Oracle stores the fractional-second digits of a TIMESTAMP in the scale field, so
            // TIMESTAMP(6) yields precision 6.
            return PhysiscalDataTypeInfo(PhysicalDataType.TIMESTAMP, precision = dictColumn.dataScale)

        } else {
            logger.warn("Unsupported Data Type {} on Column {}.{}.", dictColumn.dataType, dictColumn.tableName, dictColumn.columnName)
            return null
        }
    }

    private fun isTimestamp(pDataType: String): Boolean {
        // Rejects TIMESTAMP WITH TIME ZONE and WITH LOCAL TIME ZONE; only plain TIMESTAMP(n)
        // passes.
        return pDataType.startsWith("TIMESTAMP") && !pDataType.contains("ZONE")
    }

    private fun appendSequences(dictionary: MetaDataDictionary, dbSchema: DBSchema) {
        dictionary.sequences.filterNot { skipObject(it.sequenceName) }.forEach { dictSeq ->
                    val dbSeq = dbSchema.addSequence(dictSeq.sequenceName)
                    dbSeq.setIncrementBy(dictSeq.incrementBy)
                    // Both the start value and the current value come from lastNumber, so the
                    // start value reflects the sequence's current point rather than its original
                    // start.
                    dbSeq.setStartWith(dictSeq.lastNumber)
                    dbSeq.setCurrentValue(dictSeq.lastNumber)
                    // Any flag other than "N", including null, is treated as ordered.
                    dbSeq.setOrdered(dictSeq.orderFlag != "N")
                }
    }

    private fun appendSourceCodes(dictionary: MetaDataDictionary, dbSchema: DBSchema) {
        // Grants are matched by object name only, so a package spec and its body get the same
        // public flag.
        val publicExecCodes = dictionary.publicExecGrants.map { it.objectName }.toSet()
        dictionary.sourceCodes.filterNot { skipObject(it.name) }.forEach { dictCode ->
                    val type = if (dictCode.type == "PACKAGE BODY") IDBSourceCode.SourceCodeType.PACKAGE_BODY else IDBSourceCode.SourceCodeType.valueOf(dictCode.type)
                    val dbSchemaCode = dbSchema.addSourceCode(dictCode.name, type)
                    dbSchemaCode.setCode(dictCode.fullText)
                    dbSchemaCode.setPublic(publicExecCodes.contains(dictCode.name))
                }

    }

    private fun appendViews(dictionary: MetaDataDictionary, dbSchema: DBSchema) {
        dictionary.views.filterNot { skipObject(it.viewName) }.forEach { dictView -> dbSchema.addView(dictView.viewName, dictView.text) }
    }
}

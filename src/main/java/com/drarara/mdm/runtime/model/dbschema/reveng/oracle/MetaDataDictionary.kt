/*
 * Bundles rows read from an Oracle data dictionary as immutable lists of small data classes. The
 * rows refer to each other only by name: columns, index parts and constraint columns carry their
 * table, index or constraint name, and foreign-key constraints point to their target through
 * rConstraintName. Derived boolean properties turn the raw code strings into flags. The one member
 * that is not passed in, sourceCodes, is built once at construction by stitching source lines
 * together.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng.oracle

import java.math.BigInteger

/**
 * The data in the Oracle schema meta data dictionary used to reverse-engineer a schema.
 */
data class MetaDataDictionary(
    val tables: List<Table>,
    val tableColumns: List<TableColumn>,
    val indexes: List<Index>,
    val indexColumns: List<IndexColumn>,
    val indexExpressions: List<IndexExpression>,
    val constraints: List<Constraint>,
    val constraintColumns: List<ConstraintColumn>,
    val sequences: List<Sequence>,
    val views: List<View>,
    private val sourceCodeLines: List<SourceCodeLine>,
    val publicExecGrants: List<PublicExecuteGrant>
) {
    val sourceCodes: List<SourceCode> = sourceCodeLines
        .groupBy { it.name to it.type }
        .map { (nameAndType, lines) ->
            SourceCode(
                name = nameAndType.first,
                type = nameAndType.second,
                fullText = lines.sortedBy { it.line }.joinToString(separator = "") { it.text }
            )
        }

    data class Table(
        val tableName: String
    )

    data class TableColumn(
        val tableName: String,
        val columnName: String,
        val dataType: String,
        val nullable: String,
        val charUsed: String?,
        val dataLength: Int?,
        val dataPrecision: Int?,
        val dataScale: Int?,
        val charLength: Int?
    ) {
        /**
         * Only the exact value "N" counts as mandatory, and any other value gives false.
         */
        val isMandatory = nullable == "N"
    }

    data class Constraint(
        val constraintName: String,
        val tableName: String,
        val constraintType: String,
        val rConstraintName: String?
    ) {
        /**
         * A constraint whose type is neither "R" nor "P" has both flags false.
         */
        val isForeignKey = constraintType == "R"
        val isPrimaryKey = constraintType == "P"
    }

    data class ConstraintColumn(
        val constraintName: String,
        val tableName: String,
        val columnName: String,
        val position: Int
    )

    data class Index(
        val tableName: String,
        val indexName: String,
        val uniqueness: String,
        val type: String?
    ) {
        val isUnique = uniqueness == "UNIQUE"
        /**
         * A missing type also counts as a normal index, so it is never function-based.
         */
        val isNormalIndex = type == null || type == "NORMAL"
        val isFunctionBasedNormalIndex = type == "FUNCTION-BASED NORMAL"
    }

    data class IndexColumn(
        val tableName: String,
        val indexName: String,
        val columnName: String,
        val position: Int,
        val descend: String?
    ) {
        val isDescending = descend != "ASC"
    }

    data class IndexExpression(
        val tableName: String,
        val indexName: String,
        val columnExpression: String?,
        val position: Int
    )

    data class Sequence (
        val sequenceName: String,
        val incrementBy: BigInteger,
        val lastNumber: BigInteger,
        val cacheSize: BigInteger,
        val cycleFlag: String?,
        val orderFlag: String?
    )

    data class SourceCodeLine(
        val name: String,
        val type: String,
        val line: Int,
        val text: String
    )

    data class SourceCode(
        val name: String,
        val type: String,
        val fullText: String
    )

    data class View (
        val viewName: String,
        val text: String
    )

    data class PublicExecuteGrant (
        val objectName: String
    )
}

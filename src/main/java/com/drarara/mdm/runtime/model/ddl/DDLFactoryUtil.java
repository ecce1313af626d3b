/*
 * Turns whole schemas and schema differences into ordered, labelled DDL statements through a
 * per-database IDDLFactory, and runs or prints them. getDDLFactory loads one factory per database
 * type from an XML template resource and caches it in a static map shared by all callers.
 * getCreateDDLStmts and getModifyDDLStmts walk their input in a fixed order and pass each object's
 * SQL list through add, which attaches the labels. addCreateTable keeps a table together with its
 * primary key and indexes. Before running or printing, the labelled statements are copied into the
 * dbschema.ddl statement type.
 */
package com.drarara.mdm.runtime.model.ddl;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBIndexDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBPrimaryKeyDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSourceCodeDiff;
import com.drarara.mdm.runtime.model.ddl.xml.DDLFactory;
import com.drarara.mdm.runtime.model.ddl.xml.DataTypeWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Builds labelled DDL statements for whole schemas and schema differences with an
 * {@link IDDLFactory}, and gives the XML-template factory of a database.
 */
public final class DDLFactoryUtil {

    /**
     * The DDL template of a database type is the resource named after the type in lower case, for
     * example {@code com/drarara/mdm/runtime/model/ddl/xml/postgresql.xml}.
     */
    private static final String TEMPLATE_FOLDER = "/com/drarara/mdm/runtime/model/ddl/xml/";

    /**
     * computeIfAbsent on this concurrent map loads each type's template at most once, even with
     * parallel callers; a load that throws stores nothing and is tried again on the next call.
     */
    private static final Map<DBType, IDDLFactory> FACTORIES = new ConcurrentHashMap<>();

    private DDLFactoryUtil() {
    }

    /**
     * @return the DDL factory of the database of the data source, one per database type
     * @throws IllegalArgumentException when no DDL template exists for the database type
     */
    public static IDDLFactory getDDLFactory(DataSource pDataSource) {
        return FACTORIES.computeIfAbsent(DBMeta.getDBType(pDataSource), DDLFactoryUtil::loadDDLFactory);
    }

    private static IDDLFactory loadDDLFactory(DBType pDBType) {
        // The leading slash makes the name absolute on the class path, not relative to this
        // class's package.
        String name = TEMPLATE_FOLDER + pDBType.name().toLowerCase(Locale.ROOT) + ".xml";
        try (InputStream template = DDLFactoryUtil.class.getResourceAsStream(name)) {
            // getResourceAsStream returns null for a missing resource instead of throwing;
            // try-with-resources skips closing a null resource.
            if (template == null) {
                throw new IllegalArgumentException("No DDL template for database type " + pDBType + ": " + name);
            }
            // The template is read fully into bytes here, and the stream is closed when the try
            // block ends.
            return new DDLFactory(IOUtil.toByteArray(template), new DataTypeWriter(pDBType));
        } catch (IOException e) {
            // Read errors are rethrown unchecked because the function passed to computeIfAbsent
            // cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Tables (each with its primary key and indexes), then sequences, then source code.
     */
    public static List<DDLStatement> getCreateDDLStmts(IDDLFactory pFactory, IDBSchema pSchema) {
        List<DDLStatement> stmts = new ArrayList<>();
        // Each table's primary key and index statements follow it directly, before the next table.
        for (IDBTable table : pSchema.getTables()) {
            addCreateTable(stmts, pFactory, table);
        }
        for (IDBSequence sequence : pSchema.getSequences()) {
            add(stmts, "create sequence " + sequence.getSequenceName(), pFactory.createSequenceDDL(sequence));
        }
        for (IDBSourceCode sourceCode : pSchema.getSourceCodeObjects()) {
            add(stmts, "create " + sourceCode.getType() + " " + sourceCode.getSourceCodeName(),
                    pFactory.createSourceCodeDDL(sourceCode));
        }
        return stmts;
    }

    /**
     * Statements that turn the original schema of the difference into its target: dependent
     * objects (source code, primary keys, indexes) are dropped before the tables and columns they
     * rely on change, and created again after.
     */
    public static List<DDLStatement> getModifyDDLStmts(IDDLFactory pFactory, DBSchemaDiff pDiff) {
        List<DDLStatement> stmts = new ArrayList<>();
        // Source code is dropped first, before any table, column, sequence, key or index changes.
        for (IDBSourceCode sourceCode : pDiff.getSourceCodeToRemove()) {
            add(stmts, "drop " + sourceCode.getType() + " " + sourceCode.getSourceCodeName(),
                    pFactory.dropSourceCodeDDL(sourceCode));
        }
        // New tables come with their keys and indexes, before columns are added to existing
        // tables.
        for (IDBTable table : pDiff.getTablesToAdd()) {
            addCreateTable(stmts, pFactory, table);
        }
        for (IDBColumn column : pDiff.getColumnsToAdd()) {
            add(stmts, "add column " + column.getColumnName() + " to table " + column.getTableName(),
                    pFactory.createColumnDDL(column));
        }
        for (IDBSequence sequence : pDiff.getSequencesToAdd()) {
            add(stmts, "create sequence " + sequence.getSequenceName(), pFactory.createSequenceDDL(sequence));
        }
        for (DBSequenceDiff sequenceDiff : pDiff.getSequencesToModify()) {
            add(stmts, "modify sequence " + sequenceDiff.getOriginalObject().getSequenceName(),
                    pFactory.alterSequenceDDL(sequenceDiff));
        }
        // A key diff with no original is a key being added, so nothing is dropped for it; its
        // create follows after the tables are dropped.
        for (DBPrimaryKeyDiff pkDiff : pDiff.getPrimaryKeysToModify()) {
            if (pkDiff.getOriginalObject() != null) {
                add(stmts, "drop primary key " + pkDiff.getOriginalObject().getPrimaryKeyName(),
                        pFactory.dropPKDDL(pkDiff.getOriginalObject()));
            }
        }
        for (IDBIndex index : pDiff.getIndexesToRemove()) {
            add(stmts, "drop index " + index.getIndexName(), pFactory.dropIndexDDL(index));
        }
        // Modified indexes are dropped here and created again from their target after the column
        // changes; both steps carry the original index name in the label.
        for (DBIndexDiff indexDiff : pDiff.getIndexesToModify()) {
            add(stmts, "modify index " + indexDiff.getOriginalObject().getIndexName(),
                    pFactory.dropIndexDDL(indexDiff.getOriginalObject()));
        }
        // Columns are altered only after changed primary keys and removed or modified indexes have
        // been dropped.
        for (DBColumnDiff columnDiff : pDiff.getColumnsToModify()) {
            add(stmts, "modify column " + columnDiff.getTableName() + "." + columnDiff.getColumnName(),
                    pFactory.alterColumnDDL(columnDiff));
        }
        for (IDBSequence sequence : pDiff.getSequencesToRemove()) {
            add(stmts, "drop sequence " + sequence.getSequenceName(), pFactory.dropSequenceDDL(sequence));
        }
        for (IDBTable table : pDiff.getTablesToRemove()) {
            add(stmts, "drop table " + table.getTableName(), pFactory.dropTableDDL(table));
        }
        // A key diff with no target is a key being removed, so only the drop above is written for
        // it.
        for (DBPrimaryKeyDiff pkDiff : pDiff.getPrimaryKeysToModify()) {
            if (pkDiff.getTargetObject() != null) {
                add(stmts, "create primary key " + pkDiff.getTargetObject().getPrimaryKeyName(),
                        pFactory.createPKDDL(pkDiff.getTargetObject()));
            }
        }
        for (IDBIndex index : pDiff.getIndexesToAdd()) {
            add(stmts, "create index " + index.getIndexName(), pFactory.createIndexDDL(index));
        }
        for (DBIndexDiff indexDiff : pDiff.getIndexesToModify()) {
            add(stmts, "modify index " + indexDiff.getOriginalObject().getIndexName(),
                    pFactory.createIndexDDL(indexDiff.getTargetObject()));
        }
        // Columns are dropped after the primary keys and indexes have been created again.
        for (IDBColumn column : pDiff.getColumnsToRemove()) {
            add(stmts, "drop column " + column.getColumnName() + " of table " + column.getTableName(),
                    pFactory.dropColumnDDL(column));
        }
        for (IDBSourceCode sourceCode : pDiff.getSourceCodeToAdd()) {
            add(stmts, "create " + sourceCode.getType() + " " + sourceCode.getSourceCodeName(),
                    pFactory.createSourceCodeDDL(sourceCode));
        }
        // For modified source code only the target version is written, under a create label.
        for (DBSourceCodeDiff sourceCodeDiff : pDiff.getSourceCodesToModify()) {
            IDBSourceCode sourceCode = sourceCodeDiff.getTargetObject();
            add(stmts, "create " + sourceCode.getType() + " " + sourceCode.getSourceCodeName(),
                    pFactory.createSourceCodeDDL(sourceCode));
        }
        return stmts;
    }

    /**
     * Runs the statements in order on one connection; the first failure stops the rest.
     */
    public static void executeDDLStatements(DataSource pDataSource, List<DDLStatement> pStmts) {
        // The labels and SQL are copied into the dbschema.ddl statement type, which does the
        // running.
        com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement.executeDDLStatements(pDataSource, toScript(pStmts));
    }

    /**
     * @return the statements as one SQL script, each preceded by its label as a comment
     */
    public static String getAsSQLText(List<DDLStatement> pStmts) {
        return com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement.buildSqlScript(toScript(pStmts));
    }

    /**
     * Builds a new list of the dbschema.ddl statement type with the same labels, SQL and order.
     */
    private static List<com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement> toScript(List<DDLStatement> pStmts) {
        List<com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement> script = new ArrayList<>();
        for (DDLStatement stmt : pStmts) {
            script.add(new com.drarara.mdm.runtime.model.dbschema.ddl.DDLStatement(stmt.getLabel(), stmt.getSQL()));
        }
        return script;
    }

    private static void addCreateTable(List<DDLStatement> pStmts, IDDLFactory pFactory, IDBTable pTable) {
        add(pStmts, "create table " + pTable.getTableName(), pFactory.createTableDDL(pTable));
        // A table without a primary key gets no key statement; the label takes the name from the
        // table's getPkName, not from the key object.
        if (pTable.getPrimaryKey() != null) {
            add(pStmts, "create primary key " + pTable.getPkName(), pFactory.createPKDDL(pTable.getPrimaryKey()));
        }
        for (IDBIndex index : pTable.getIndexes()) {
            add(pStmts, "create index " + index.getIndexName(), pFactory.createIndexDDL(index));
        }
    }

    /**
     * One statement per SQL string; with more than one, each label gets its position, as in
     * "create table T (1/2)".
     */
    private static void add(List<DDLStatement> pStmts, String pLabel, List<String> pSQL) {
        // An empty SQL list adds nothing; with one string the label stays as given; with three,
        // the labels end in (1/3), (2/3) and (3/3).
        for (int i = 0; i < pSQL.size(); i++) {
            String label = pSQL.size() == 1 ? pLabel : pLabel + " (" + (i + 1) + "/" + pSQL.size() + ")";
            pStmts.add(new DDLStatement(label, pSQL.get(i)));
        }
    }
}

/*
 * Parses a schema XML document, and optionally a source-code XML document, into JAXB-generated
 * objects, then copies them into a DBSchema model. The public fromXML overloads all funnel into
 * the three-argument version, which unmarshals both byte arrays and hands the results to
 * buildDBSchema. buildDBSchema adds everything in a fixed order: tables (with their columns,
 * primary key, indices and foreign keys), then sequences, then source codes, then views. The two
 * JAXB contexts are static fields built on first use and reused afterwards.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Column;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ConstraintColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.DbSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ForeignKey;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Index;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.IndexColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.ObjectFactory;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.PrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Sequence;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.Table;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.UserDefinedType;
import com.drarara.mdm.runtime.model.dbschema.impl.jaxb.View;
import com.drarara.mdm.runtime.model.function.impl.jaxb.DbSources;
import com.drarara.mdm.runtime.model.function.impl.jaxb.SourceCode;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The XML Loader based on JAXB.
 */
public class DBSchemaLoader {
    
    /**
     * Created by the first call to getDbSchemaJaxbContext and reused by every later schema
     * unmarshal.
     */
    private static JAXBContext DB_SCHEMA_JAXB_CONTEXT = null;
    /**
     * Created by the first call to getFunctionsJaxbContext and reused for every later source-code
     * unmarshal.
     */
    private static JAXBContext FUNCTION_JAXB_CONTEXT = null;

    /** Utility class constructor */
    private DBSchemaLoader() {
    }

    /**
     * @param pDBSchemacontent
     *            the DBSchema as an XML content.
     * @return the DBSchema generated from the schemaContent.
     */
    public static DBSchema fromXML(final byte[] pDBSchemacontent) {
        // Preconditions
        Preconditions.checkNotNull(pDBSchemacontent);

        // Load DB Schema only.
        return fromXML(null, pDBSchemacontent, null);
    }

    /**
     * @param pDBSchemacontent
     *            the DBSchema as an XML content.
     * @param functionContent
     *            the Source code file as an XML content (optional).
     * @return the DBSchema generated from the schemaContent.
     */
    public static DBSchema fromXML(final byte[] pDBSchemacontent, final @Nullable byte[] functionContent) {
        // Preconditions
        Preconditions.checkNotNull(pDBSchemacontent);

        // A null target makes the three-argument overload build a new DBSchema rather than fill an
        // existing one.
        return fromXML(null, pDBSchemacontent, functionContent);
    }

    /**
     * @param schemaToComplete
     *            the DB Schema to fill with values found in the schema content.
     * @param dbSchemacontent
     *            the DBSchema as an XML content.
     * @param functionContent
     *            the Source code file as an XML content (optional).
     * @return the DBSchema generated from the schemaContent.
     */
    public static DBSchema fromXML(final @Nullable DBSchema schemaToComplete, final byte[] dbSchemacontent, final @Nullable byte[] functionContent) {

        // Preconditions
        Preconditions.checkNotNull(dbSchemacontent);

        // The unmarshaller reads from a stream, so the byte array is wrapped in memory.
        ByteArrayInputStream bais = new ByteArrayInputStream(dbSchemacontent);
        DbSchema jaxBDBSchema;
        try {
            // The cast assumes the document's root element maps to DbSchema; any other root fails
            // here with a ClassCastException.
            jaxBDBSchema = (DbSchema) getDbSchemaJaxbContext().createUnmarshaller().unmarshal(bais);
        } catch (JAXBException e) {
            // Wrapping the checked exception lets callers skip handling it. A malformed document
            // stops the load before anything is added to the target schema.
            throw new RuntimeException(e);
        } finally {
            // The finally block closes the stream on both the success path and the failure path.
            IOUtil.closeQuietly(bais);
        }

        // Stays null when no source-code content is given, which makes buildDBSchema skip source
        // codes entirely.
        DbSources jaxbSources = null;
        if (functionContent != null) {
            // The same variable is reused for the second stream; the first was already closed in
            // the finally block above.
            bais = new ByteArrayInputStream(functionContent);
            try {
                // Source code uses its own context because its JAXB classes come from a different
                // ObjectFactory.
                jaxbSources = (DbSources) getFunctionsJaxbContext().createUnmarshaller().unmarshal(bais);
            } catch (JAXBException e) {
                throw new RuntimeException(e);
            } finally {
                IOUtil.closeQuietly(bais);
            }
        }

        // When a schema is supplied, its contents are extended in place and that same instance is
        // returned.
        return buildDBSchema(schemaToComplete == null ? new DBSchema() : schemaToComplete, jaxBDBSchema, jaxbSources);
    }

    /**
     * Build the DBSchema java counterpart from the JaxB objects.
     * 
     * @param pJaxbDbSchema
     * @param pJaxbSources
     */
    private static DBSchema buildDBSchema(final DBSchema targetSchema, final DbSchema pJaxbDbSchema, final DbSources pJaxbSources) {
        // Indexing the user-defined types by name lets each column resolve its type with a key
        // lookup instead of scanning the list.
        final IndexedList<String, UserDefinedType> udts = IndexedList.create(UserDefinedType::getName);
        udts.addAll(pJaxbDbSchema.getUserDefinedTypes());

        DBColumn col;
        UserDefinedType udt;
        String udtName;

        DBTable targetTable;
        // Each table is finished completely (columns, primary key, indices, foreign keys) before
        // the next table is added.
        for (final Table jaxbTable : pJaxbDbSchema.getTables()) {
            targetTable = targetSchema.addTable(jaxbTable.getName());
            for (final Column jaxbCol : jaxbTable.getColumns()) {
                col = targetTable.addColumn(jaxbCol.getName());
                udtName = jaxbCol.getUdtName();
                // Every column must name a declared user-defined type; the column's own XML
                // carries no data type.
                udt = udts.getByKey(udtName);
                if (udt == null) {
                    // Tables added in earlier iterations are not removed, so a supplied target
                    // schema can be left partly filled when this is thrown.
                    throw new RuntimeException("UserDefinedType " + udtName + " does not exist");
                }
                // Type, length, precision and scale all come from the user-defined type, so
                // columns sharing a type get identical settings.
                setColType(col, udt);
                col.setMandatory(jaxbCol.isMandatory());
            }
            // Primary key
            PrimaryKey pk = jaxbTable.getPrimaryKey();
            // Collected in the order they appear in the XML, which is the column order passed to
            // setPrimaryKey.
            List<String> pkCols = new ArrayList<>();
            for (final ConstraintColumn pkCol : pk.getColumns()) {
                pkCols.add(pkCol.getName());
            }
            // The primary key is set only after all of the table's columns have been added.
            targetTable.setPrimaryKey(pk.getName(), pkCols);
            DBIndex idx;
            for (final Index jaxbIdx : jaxbTable.getIndices()) {
                // Uniqueness is set on the index itself, while sort direction is set on each of
                // its columns below.
                idx = targetTable.addIndex(jaxbIdx.getName());
                idx.setUnique(jaxbIdx.isUnique());
                DBIndexColumn idxColumn;
                for (final IndexColumn jaxbIdxCol : jaxbIdx.getColumns()) {
                    // Index columns are added in XML order, each with its own descending flag.
                    idxColumn = idx.addIndexColumn(jaxbIdxCol.getName());
                    idxColumn.setDescending(jaxbIdxCol.isDescending());
                }
            }
            // Foreign key
            for (final ForeignKey foreign : jaxbTable.getForeignKeies()) {
                // The local columns and the referenced columns are copied into arrays that both
                // keep their XML order.
                String[] cols = new String[foreign.getColumns().size()];
                for (int i = 0; i < cols.length; i++) {
                    cols[i] = foreign.getColumns().get(i).getName();
                }
                // The referenced table is passed only as a name, never as a table object.
                String toTableName = foreign.getReference().getTable();
                String[] tocols = new String[foreign.getReference().getColumns().size()];
                for (int i = 0; i < tocols.length; i++) {
                    tocols[i] = foreign.getReference().getColumns().get(i).getName();
                }

                targetTable.addForeignKey(foreign.getName(), cols, toTableName, tocols);
            }
        }
        DBSequence targetSeq;
        // Sequences are read only after every table has been built.
        for (final Sequence jaxbSeq : pJaxbDbSchema.getSequences()) {
            targetSeq = targetSchema.addSequence(jaxbSeq.getName());
            targetSeq.setStartWith(jaxbSeq.getStartWith());
            targetSeq.setIncrementBy(jaxbSeq.getIncrementBy());
            targetSeq.setOrdered(jaxbSeq.isOrdered());
        }
        // A null value here means no source-code XML was given.
        if (pJaxbSources != null) {
            for (final SourceCode jaxbSourceCode : pJaxbSources.getSourceCodes()) {
                DBSourceCode targetSourceCode = targetSchema.addSourceCode(jaxbSourceCode.getName(),
                        IDBSourceCode.SourceCodeType.valueOf(jaxbSourceCode.getType().name()));
                targetSourceCode.setCode(jaxbSourceCode.getCode());
                // DBSourceCode ignores this call for PACKAGE_BODY entries, so package bodies
                // always stay non-public.
                targetSourceCode.setPublic(jaxbSourceCode.isPublic());
            }
        }
        // Views are added last and keep only a name and their code text.
        for (final View view : pJaxbDbSchema.getViews()) {
            targetSchema.addView(view.getName(), view.getCode());
        }

        return targetSchema;
    }

    private static void setColType(final DBColumn pCol, final UserDefinedType pUdt) {
        // Like the source-code type, the physical data type is matched by enum constant name and
        // throws if that name is absent.
        pCol.setPhysicalDataType(PhysicalDataType.valueOf(pUdt.getDataType().name()));
        pCol.setLength(pUdt.getLength());
        pCol.setPrecision(pUdt.getPrecision());
        pCol.setScale(pUdt.getScale());
    }

    public static JAXBContext getDbSchemaJaxbContext() throws JAXBException {
        // Lazy creation: the first call builds the context and later calls return the cached one.
        if (DB_SCHEMA_JAXB_CONTEXT == null) {
            DB_SCHEMA_JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        }
        return DB_SCHEMA_JAXB_CONTEXT;
    }

    public static JAXBContext getFunctionsJaxbContext() throws JAXBException {
        if (FUNCTION_JAXB_CONTEXT == null) {
            // Written with the full package name because the simple name ObjectFactory already
            // refers to the schema factory imported above.
            FUNCTION_JAXB_CONTEXT = JAXBContext.newInstance(
                    com.drarara.mdm.runtime.model.function.impl.jaxb.ObjectFactory.class);
        }
        return FUNCTION_JAXB_CONTEXT;
    }
}

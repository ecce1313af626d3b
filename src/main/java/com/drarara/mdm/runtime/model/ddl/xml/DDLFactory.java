/*
 * Turns an XML DDL template, given as raw bytes, into lists of SQL statement strings for tables,
 * primary keys, indexes, sequences, columns and source code. The template is unmarshalled with
 * JAXB on first use and kept per instance. Each create, drop or alter method picks the statement
 * list for one object kind and binds the schema object under a fixed key. It then runs every
 * statement script through one interpreter shared by all instances. A statement with a condition
 * is emitted only when that condition evaluates to the string "true".
 */
package com.drarara.mdm.runtime.model.ddl.xml;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.dbschema.IDBColumn;
import com.drarara.mdm.runtime.model.dbschema.IDBIndex;
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey;
import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.IDBTable;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBColumnDiff;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSequenceDiff;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.DdlTemplate;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.ObjectFactory;
import com.drarara.mdm.runtime.model.ddl.xml.jaxb.Stmt;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

public class DDLFactory implements IDDLFactory {

    /**
     * Binding keys under which template scripts see the objects: create and drop methods bind one
     * key, alter methods bind three (diff, original and target).
     */
    private static final String SOURCE_CODE = "sourceCode";
    private static final String ORIGINAL = "original";
    private static final String DIFF = "diff";
    private static final String SEQUENCE = "sequence";
    private static final String INDEX = "index";
    private static final String COLUMN = "column";
    private static final String TABLE = "table";
    private static final String PK = "pk";
    /**
     * Added to every binding map by interpretStmts, after the caller's entries, so it replaces any
     * caller entry under the same key.
     */
    private static final String TYPE_WRITER = "dataType";
    /**
     * Raw template XML passed to the constructor; it is read only by getDDLTemplate, on the first
     * call that finds no parsed template.
     */
    private byte[] mInputStream = null;
    private static ThreadSafeInterpreter sThreadSafeInterpreter;
    /**
     * Null until the first DDL method call parses mInputStream; later calls on this instance reuse
     * it without parsing again.
     */
    private DdlTemplate mDDLTemplate;
    private ThreadSafeInterpreter mInterpreter;
    private DataTypeWriter mDataTypeWriter;

    /**
     * No parsing happens here, so malformed XML surfaces only at the first DDL method call, as a
     * RuntimeException.
     */
    public DDLFactory(byte[] pXMLUrl, DataTypeWriter pDataTypeWriter) {
        super();
        mInputStream = pXMLUrl;
        // Every instance receives the same static interpreter, so its scripts run on a shared
        // instance.
        this.mInterpreter = getThreadSafeInterpreter();
        this.mDataTypeWriter = pDataTypeWriter;
    }

    /**
     * One interpreter is shared by every instance. It is created on the first call, and the method
     * is synchronized so concurrent constructors still create only one. When the system property
     * com.drarara.mdm.initPerfDisabled is true, a null class loader is passed instead of this
     * class's loader.
     */
    private static synchronized ThreadSafeInterpreter getThreadSafeInterpreter() {
        // Only the first call creates the interpreter; every later call returns that same object.
        if (sThreadSafeInterpreter == null) {
            sThreadSafeInterpreter = new ThreadSafeInterpreter(
                    SystemProperties.booleanProp("com.drarara.mdm.initPerfDisabled",
                            false) ? null : DDLFactory.class.getClassLoader(),
                    true, null);
        }
        return sThreadSafeInterpreter;
    }

    /**
     * Shared by all instances and created lazily by getJaxbContext from the generated
     * ObjectFactory.
     */
    private static JAXBContext sJaxbContext = null;

    /**
     * Returns the cached context, building it on first use; a JAXBException from building it
     * reaches getDDLTemplate, which wraps it.
     */
    private JAXBContext getJaxbContext() throws JAXBException {
        if (sJaxbContext == null) {
            sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        }
        return sJaxbContext;
    }

    private DdlTemplate getDDLTemplate() {
        if (mDDLTemplate == null) {
            // A null byte array makes this constructor throw NullPointerException before the try
            // block, so it is not wrapped like parse errors.
            ByteArrayInputStream stream = new ByteArrayInputStream(mInputStream);
            try {
                JAXBContext jaxbContext = getJaxbContext();
                // A new unmarshaller is made for each parse, because JAXB unmarshallers are not
                // thread-safe while the context is.
                Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
                // The root element must unmarshal to DdlTemplate; any other root type makes this
                // cast throw ClassCastException.
                this.mDDLTemplate = (DdlTemplate) unmarshaller.unmarshal(stream);
            } catch (JAXBException e) {
                // Wrapped so that the DDL methods need no checked exception; mDDLTemplate stays
                // null, so the next call parses again.
                throw new RuntimeException(e);
            } finally {
                IOUtil.closeQuietly(stream);
            }
        }
        return this.mDDLTemplate;
    }

    /**
     * Evaluates the statements in list order and keeps that order in the result; an empty list, or
     * all conditions false, yields an empty list.
     */
    private List<String> interpretStmts(List<Stmt> pList,
            Map<String, ? extends Object> pBindings) {
        // A mutable copy is needed because most callers pass an immutable Collections.singletonMap
        // and the type writer must still be added.
        Map<String, Object> bindings = new HashMap<>(pBindings);
        bindings.put(TYPE_WRITER, mDataTypeWriter);
        List<String> interpretedStmts = new ArrayList<>();
        for (Stmt stmtTpl : pList) {
            boolean generate = true;
            // A statement with no condition is always generated.
            if (stmtTpl.getCondition() != null) {
                // The condition script is trimmed before it runs, but its result is not trimmed:
                // only exactly "true" emits the statement, so "TRUE" or " true" skip it.
                generate = mInterpreter
                        .interpret(stmtTpl.getCondition().trim(), bindings)
                        .equals("true");
            }
            if (generate) {
                // The statement script is trimmed before evaluation, and its result is added
                // exactly as the interpreter returns it.
                interpretedStmts.add(
                        mInterpreter.interpret(stmtTpl.getValue().trim(), bindings));
            }

        }
        return interpretedStmts;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#createTableDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBTable)
     */
    @Override
    public List<String> createTableDDL(IDBTable pTable) {
        // Each create and drop method follows this pattern: take the section for one object kind,
        // bind the object under one key, and interpret that section's create or drop list.
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getTableSQL().getCreateSQLStmts(),
                Collections.singletonMap(TABLE, pTable));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#createPKDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBPrimaryKey)
     */
    @Override
    public List<String> createPKDDL(IDBPrimaryKey pPrimaryKey) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getPrimaryKeySQL().getCreateSQLStmts(),
                Collections.singletonMap(PK, pPrimaryKey));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#createIndexDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBIndex)
     */
    @Override
    public List<String> createIndexDDL(IDBIndex pIndex) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getIndexSQL().getCreateSQLStmts(),
                Collections.singletonMap(INDEX, pIndex));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#createSequenceDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBSequence)
     */
    @Override
    public List<String> createSequenceDDL(IDBSequence pSequence) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getSequenceSQL().getCreateSQLStmts(),
                Collections.singletonMap(SEQUENCE, pSequence));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#createColumnDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBColumn)
     */
    @Override
    public List<String> createColumnDDL(IDBColumn pColumn) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getColumnSQL().getCreateSQLStmts(),
                Collections.singletonMap(COLUMN, pColumn));
    }

    /**
     * Source code objects are bound under "sourceCode", so the source-code section's scripts must
     * use that key.
     */
    @Override
    public List<String> createSourceCodeDDL(IDBSourceCode pSourceCode) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getSourceCodeSQL().getCreateSQLStmts(),
                Collections.singletonMap(SOURCE_CODE, pSourceCode));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#dropTableDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBTable)
     */
    @Override
    public List<String> dropTableDDL(IDBTable pTable) {
        DdlTemplate tpl = getDDLTemplate();
        // Reads the drop list of the same table section, with the same "table" key that
        // createTableDDL uses.
        return interpretStmts(tpl.getTableSQL().getDropSQLStmts(),
                Collections.singletonMap(TABLE, pTable));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#dropPKDDL(com.drarara.mdm.runtime.
     * model.dbschema.IDBPrimaryKey)
     */
    @Override
    public List<String> dropPKDDL(IDBPrimaryKey pPrimaryKey) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getPrimaryKeySQL().getDropSQLStmts(),
                Collections.singletonMap(PK, pPrimaryKey));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#dropIndexDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBIndex)
     */
    @Override
    public List<String> dropIndexDDL(IDBIndex pIndex) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getIndexSQL().getDropSQLStmts(),
                Collections.singletonMap(INDEX, pIndex));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#dropSequenceDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBSequence)
     */
    @Override
    public List<String> dropSequenceDDL(IDBSequence pSequence) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getSequenceSQL().getDropSQLStmts(),
                Collections.singletonMap(SEQUENCE, pSequence));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#dropColumnDDL(com.drarara.mdm.
     * runtime.model.dbschema.IDBColumn)
     */
    @Override
    public List<String> dropColumnDDL(IDBColumn pColumn) {
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getColumnSQL().getDropSQLStmts(),
                Collections.singletonMap(COLUMN, pColumn));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.drarara.mdm.runtime.model.ddl.IDDLFactory#alterColumnDDL(com.drarara.mdm.
     * runtime.model.dbschema.diffing.IDBColumnDiff)
     */
    @Override
    public List<String> alterColumnDDL(IDBColumnDiff pColumnDiff) {
        DdlTemplate tpl = getDDLTemplate();
        // For a column diff whose original is column A and target is column B, the bindings are
        // diff, original=A and column=B, so create-style scripts that read "column" see the new
        // state.
        Map<String, Object> bindings = new HashMap<>();
        bindings.put(DIFF, pColumnDiff);
        bindings.put(ORIGINAL, pColumnDiff.getOriginalObject());
        bindings.put(COLUMN, pColumnDiff.getTargetObject());

        return interpretStmts(tpl.getColumnSQL().getAlterSQLStmts(), bindings);
    }

    @Override
    public List<String> alterSequenceDDL(IDBSequenceDiff pSequenceDiff) {
        // Mirrors alterColumnDDL, with the target sequence bound under "sequence" next to diff and
        // original.
        DdlTemplate tpl = getDDLTemplate();
        Map<String, Object> bindings = new HashMap<>();
        bindings.put(DIFF, pSequenceDiff);
        bindings.put(ORIGINAL, pSequenceDiff.getOriginalObject());
        bindings.put(SEQUENCE, pSequenceDiff.getTargetObject());
        return interpretStmts(tpl.getSequenceSQL().getAlterSQLStmts(), bindings);
    }

    @Override
    public List<String> dropSourceCodeDDL(IDBSourceCode pSourceCode) {
        // Reads the drop list of the source-code section, with the same "sourceCode" key that
        // createSourceCodeDDL uses.
        DdlTemplate tpl = getDDLTemplate();
        return interpretStmts(tpl.getSourceCodeSQL().getDropSQLStmts(),
                Collections.singletonMap(SOURCE_CODE, pSourceCode));
    }

}

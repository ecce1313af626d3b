/*
 * JAXB binding of the statement templates for one kind of schema object. Each list sits in its own
 * create, drop or alter wrapper element made of stmt children. The getters create an empty list on
 * first use when the wrapper is absent.
 */
package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The create, drop and alter statement templates of one kind of schema object. A missing list
 * reads as empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectSQL", propOrder = { "createSQLStmts", "dropSQLStmts", "alterSQLStmts" })
public class ObjectSQL {

    // A wrapper such as <create><stmt>…</stmt></create> maps to this list; when the wrapper is
    // absent the field stays null until its getter runs.
    @XmlElementWrapper(name = "create")
    @XmlElement(name = "stmt")
    protected List<Stmt> createSQLStmts;
    @XmlElementWrapper(name = "drop")
    @XmlElement(name = "stmt")
    protected List<Stmt> dropSQLStmts;
    @XmlElementWrapper(name = "alter")
    @XmlElement(name = "stmt")
    protected List<Stmt> alterSQLStmts;

    // The getter replaces a null list with an empty one and returns the live list, so anything the
    // caller adds stays in this object.
    public List<Stmt> getCreateSQLStmts() {
        if (createSQLStmts == null) {
            createSQLStmts = new ArrayList<>();
        }
        return createSQLStmts;
    }

    public List<Stmt> getDropSQLStmts() {
        if (dropSQLStmts == null) {
            dropSQLStmts = new ArrayList<>();
        }
        return dropSQLStmts;
    }

    public List<Stmt> getAlterSQLStmts() {
        if (alterSQLStmts == null) {
            alterSQLStmts = new ArrayList<>();
        }
        return alterSQLStmts;
    }
}

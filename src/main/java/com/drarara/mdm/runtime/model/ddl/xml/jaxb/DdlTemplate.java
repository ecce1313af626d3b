/*
 * JAXB root element of a DDL template. It holds one ObjectSQL for each kind of schema object:
 * table, column, primary key, index, sequence and source code. propOrder fixes the order of these
 * six child elements, and every one of them is required. JAXB fills the fields directly through
 * field access, and no setters are declared.
 */
package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root of a DDL template: the statement templates of each kind of schema object for one database
 * type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "tableSQL", "columnSQL", "primaryKeySQL", "indexSQL", "sequenceSQL",
        "sourceCodeSQL" })
@XmlRootElement(name = "ddlTemplate")
public class DdlTemplate {

    // The XML element names differ from the field names: table, column, primaryKey, index,
    // sequence and sourceCode.
    @XmlElement(name = "table", required = true)
    protected ObjectSQL tableSQL;
    @XmlElement(name = "column", required = true)
    protected ObjectSQL columnSQL;
    @XmlElement(name = "primaryKey", required = true)
    protected ObjectSQL primaryKeySQL;
    @XmlElement(name = "index", required = true)
    protected ObjectSQL indexSQL;
    @XmlElement(name = "sequence", required = true)
    protected ObjectSQL sequenceSQL;
    @XmlElement(name = "sourceCode", required = true)
    protected ObjectSQL sourceCodeSQL;

    public ObjectSQL getTableSQL() {
        return tableSQL;
    }

    public ObjectSQL getColumnSQL() {
        return columnSQL;
    }

    public ObjectSQL getPrimaryKeySQL() {
        return primaryKeySQL;
    }

    public ObjectSQL getIndexSQL() {
        return indexSQL;
    }

    public ObjectSQL getSequenceSQL() {
        return sequenceSQL;
    }

    public ObjectSQL getSourceCodeSQL() {
        return sourceCodeSQL;
    }
}

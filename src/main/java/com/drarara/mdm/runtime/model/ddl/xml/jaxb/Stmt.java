package com.drarara.mdm.runtime.model.ddl.xml.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * A statement template: its text is the template of one SQL statement; the optional condition is
 * a template that must give "true" for the statement to be written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stmt")
public class Stmt {

    @XmlValue
    protected String value;
    @XmlAttribute(name = "condition")
    protected String condition;

    public String getValue() {
        return value;
    }

    public String getCondition() {
        return condition;
    }
}

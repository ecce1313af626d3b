/*
 * JAXB binding of a view element: a required name attribute and a required code child element,
 * both plain strings read and written through a getter and setter each.
 */
package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A view: its name attribute and a code element holding the select statement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "View", propOrder = {"code"})
public class View {

    // No element name is given, so the child element is named after the field, code.
    @XmlElement(required = true)
    protected String code;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getCode() {
        return code;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

/*
 * JAXB binding for an element holding just a name attribute, marked required; the name field is
 * bound directly because the accessor type is FIELD, so the getter and setter are plain accessors
 * for callers.
 */
package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A built-in section definition: its name only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInSectionDefinition")
public class BuiltInSectionDefinition {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return this.name;
    }

    public void setName(final String value) {
        this.name = value;
    }
}

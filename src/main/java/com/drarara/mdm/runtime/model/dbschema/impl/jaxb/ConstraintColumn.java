package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One column of a primary or foreign key, named by its column name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConstraintColumn")
public class ConstraintColumn {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}

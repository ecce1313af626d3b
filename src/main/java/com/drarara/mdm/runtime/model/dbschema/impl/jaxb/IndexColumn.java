package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One column of an index, with its optional sort direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IndexColumn")
public class IndexColumn {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Null when the attribute is absent; isDescending then reports false.
     */
    @XmlAttribute(name = "descending")
    protected Boolean descending;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the descending property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isDescending() {
        // Ascending is the default. Only an explicit true makes the column descending.
        if (descending == null) {
            return false;
        } else {
            return descending;
        }
    }

    /**
     * Sets the value of the descending property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setDescending(Boolean value) {
        this.descending = value;
    }

}

package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * JAXB binding of a column element. With FIELD access the fields are read and written directly and
 * the accessors are bypassed. name and udtName are required attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Column")
public class Column {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "udtName", required = true)
    protected String udtName;
    /**
     * Boxed so that an absent attribute stays null and is not written back when marshalling.
     */
    @XmlAttribute(name = "mandatory")
    protected Boolean mandatory;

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
     * Gets the value of the udtName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUdtName() {
        return udtName;
    }

    /**
     * Sets the value of the udtName property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setUdtName(String value) {
        this.udtName = value;
    }

    /**
     * Gets the value of the mandatory property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMandatory() {
        // An absent attribute reads as false, so a column is optional unless mandatory is given as
        // true.
        if (mandatory == null) {
            return false;
        } else {
            return mandatory;
        }
    }

    /**
     * Sets the value of the mandatory property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setMandatory(Boolean value) {
        this.mandatory = value;
    }

}

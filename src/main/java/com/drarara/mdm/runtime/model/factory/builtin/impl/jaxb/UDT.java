package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * An UDT definition.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UDT", propOrder = {
    "type"
})
public class UDT {

    // Required here, unlike in BuiltInColumnAttribute. If it is missing, the interpreter's
    // getType().getName() throws NullPointerException.
    @XmlElement(required = true)
    protected PhysicalTypeDefinition type;
    // This is the value a column attribute puts in udtName to use this UDT.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the type property.
     *
     * @return possible object is {@link PhysicalTypeDefinition }
     *
     */
    public PhysicalTypeDefinition getType() {
        return this.type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is {@link PhysicalTypeDefinition }
     *
     */
    public void setType(final PhysicalTypeDefinition value) {
        this.type = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(final String value) {
        this.name = value;
    }

}

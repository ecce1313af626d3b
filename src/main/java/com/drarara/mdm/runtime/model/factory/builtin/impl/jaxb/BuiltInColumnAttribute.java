package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 *
 * A built in column attribute.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BuiltInColumnAttribute", propOrder = {
    "type"
})
public class BuiltInColumnAttribute {

    // Unlike in UDT, the type element is optional here and is null when the attribute refers to a
    // UDT instead. With FIELD access and no @XmlElement, it binds to an element named after the
    // field, "type".
    protected PhysicalTypeDefinition type;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "physicalName", required = true)
    protected String physicalName;
    // Optional. When it is non-null, the interpreter registers the attribute against this UDT name
    // and ignores type.
    @XmlAttribute(name = "udtName")
    protected String udtName;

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

    /**
     * Gets the value of the physicalName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPhysicalName() {
        return this.physicalName;
    }

    /**
     * Sets the value of the physicalName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPhysicalName(final String value) {
        this.physicalName = value;
    }

    /**
     * The name of the built-in UDT used by this attribute if any
     * @return the name of the built-in UDT used by this attribute if any
     */
    public String getUdtName() {
		// Null means the attribute defines its own physical type through getType().
		return this.udtName;
	}

    /**
     * Sets the value of the UDT Name property
     * @param value the value of the UDT Name property
     */
	public void setUdtName(final String value) {
		this.udtName = value;
	}
}

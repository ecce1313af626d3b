package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Used as the nested type element by both UDT and BuiltInColumnAttribute. All of its data is
 * carried in XML attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhysicalTypeDefinition")
public class PhysicalTypeDefinition {

    /**
     * Must match a PhysicalDataType constant name exactly, case included, because the interpreter
     * resolves it with valueOf.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * Must likewise match a LogicalDataType constant name exactly.
     */
    @XmlAttribute(name = "logicalName", required = true)
    protected String logicalName;
    /**
     * Boxed Integer, so an omitted attribute stays null instead of 0. The interpreter passes null
     * through unchanged.
     */
    @XmlAttribute(name = "length")
    protected Integer length;
    /**
     * Optional, like length. It is null when absent.
     */
    @XmlAttribute(name = "precision")
    protected Integer precision;
    /**
     * Optional. It is null when absent and is forwarded as is.
     */
    @XmlAttribute(name = "scale")
    protected Integer scale;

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
     * Gets the value of the logicalName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLogicalName() {
        return this.logicalName;
    }

    /**
     * Sets the value of the logicalName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLogicalName(final String value) {
        this.logicalName = value;
    }

    /**
     * Gets the value of the length property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getLength() {
        return this.length;
    }

    /**
     * Sets the value of the length property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setLength(final Integer value) {
        this.length = value;
    }

    /**
     * Gets the value of the precision property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getPrecision() {
        return this.precision;
    }

    /**
     * Sets the value of the precision property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setPrecision(final Integer value) {
        this.precision = value;
    }

    /**
     * Gets the value of the scale property.
     *
     * @return possible object is {@link Integer }
     *
     */
    public Integer getScale() {
        return this.scale;
    }

    /**
     * Sets the value of the scale property.
     *
     * @param value allowed object is {@link Integer }
     *
     */
    public void setScale(final Integer value) {
        this.scale = value;
    }

}

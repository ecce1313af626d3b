package com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Contains a list of reserved names.
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReservedNames")
public class ReservedNames {

    /**
     * Holds several names in one comma-separated string, for example "A, B". The interpreter
     * splits it on commas and trims each name, and line breaks and tabs may appear between names.
     */
    @XmlAttribute(name = "physicalNames", required = true)
    protected String physicalNames;
    /**
     * Kept apart from the physical names, and registered through a separate registry call.
     */
    @XmlAttribute(name = "logicalNames", required = true)
    protected String logicalNames;

    /**
     * Gets the value of the physicalNames property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getPhysicalNames() {
        return this.physicalNames;
    }

    /**
     * Sets the value of the physicalNames property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setPhysicalNames(final String value) {
        this.physicalNames = value;
    }

    /**
     * Gets the value of the logicalNames property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLogicalNames() {
        return this.logicalNames;
    }

    /**
     * Sets the value of the logicalNames property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLogicalNames(final String value) {
        this.logicalNames = value;
    }

}

package com.drarara.mdm.runtime.model.dbschema.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * JAXB binding of a sequence. All attributes except the name are optional, and the getters supply
 * the defaults.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sequence")
public class Sequence {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * The fields stay null when the attribute is absent, so marshalling does not write the
     * defaults back out.
     */
    @XmlAttribute(name = "startWith")
    protected BigInteger startWith;
    @XmlAttribute(name = "incrementBy")
    protected BigInteger incrementBy;
    @XmlAttribute(name = "ordered")
    protected Boolean ordered;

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
     * Gets the value of the startWith property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getStartWith() {
        // Absent means start at 1. A new BigInteger is created on each such call.
        if (startWith == null) {
            return new BigInteger("1");
        } else {
            return startWith;
        }
    }

    /**
     * Sets the value of the startWith property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setStartWith(BigInteger value) {
        this.startWith = value;
    }

    /**
     * Gets the value of the incrementBy property.
     * 
     * @return possible object is {@link BigInteger }
     * 
     */
    public BigInteger getIncrementBy() {
        // Absent means an increment of 1. A negative or zero value is passed through unchanged.
        if (incrementBy == null) {
            return new BigInteger("1");
        } else {
            return incrementBy;
        }
    }

    /**
     * Sets the value of the incrementBy property.
     * 
     * @param value allowed object is {@link BigInteger }
     * 
     */
    public void setIncrementBy(BigInteger value) {
        this.incrementBy = value;
    }

    /**
     * Gets the value of the ordered property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isOrdered() {
        // An absent ordered attribute reads as false.
        if (ordered == null) {
            return false;
        } else {
            return ordered;
        }
    }

    /**
     * Sets the value of the ordered property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setOrdered(Boolean value) {
        this.ordered = value;
    }

}

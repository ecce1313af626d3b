/*
 * Holds one sequence definition bound to XML attributes. Its getters supply defaults when an
 * attribute was absent: start and increment fall back to 1 and ordered to false, while name has no
 * default.
 */
package com.drarara.mdm.runtime.model.function.impl.jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Sequence")
public class Sequence
{

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "startWith")
    protected BigInteger startWith;
    @XmlAttribute(name = "incrementBy")
    protected BigInteger incrementBy;
    @XmlAttribute(name = "ordered")
    protected Boolean ordered;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

    
    public BigInteger getStartWith() {
        if (startWith == null) {
            // A new BigInteger of 1 is built on each call while startWith is unset, so setting it
            // back to null restores the default.
            return new BigInteger("1");
        } else {
            return startWith;
        }
    }

    
    public void setStartWith(BigInteger value) {
        this.startWith = value;
    }

    public BigInteger getIncrementBy() {
        if (incrementBy == null) {
            return new BigInteger("1");
        } else {
            return incrementBy;
        }
    }

    public void setIncrementBy(BigInteger value) {
        this.incrementBy = value;
    }

    public boolean isOrdered() {
        if (ordered == null) {
            // Null means the attribute was absent, and callers cannot tell that apart from an
            // explicit false.
            return false;
        } else {
            return ordered;
        }
    }

    public void setOrdered(Boolean value) {
        this.ordered = value;
    }

}

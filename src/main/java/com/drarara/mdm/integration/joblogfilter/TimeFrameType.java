/*
 * Holds a time frame bound entirely from XML attributes: a unit, a number of those units, and
 * whether it means after or before.
 */
package com.drarara.mdm.integration.joblogfilter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class TimeFrameType {

    @XmlAttribute(name = "unit")
    private Unit unit;
    @XmlAttribute(name = "after")
    private Boolean after;
    @XmlAttribute(name = "number")
    private Integer number;

    public TimeFrameType() {
    }

    public Unit getUnit() {
        return this.unit;
    }

    public void setUnit(Unit value) {
        this.unit = value;
    }

    /**
     * A missing after attribute reads as true; only an explicit false gives false.
     */
    public boolean isAfter() {
        if (this.after == null) {
            return true;
        } else {
            return this.after;
        }
    }

    public void setAfter(Boolean value) {
        this.after = value;
    }

    public Integer getNumber() {
        return this.number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }
}

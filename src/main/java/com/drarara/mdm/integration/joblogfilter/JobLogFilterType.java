/*
 * Holds one job-log filter bound to XML: job name, creator, a status list and a time frame as
 * child elements, with name and enabled as attributes. With FIELD access the binding reads and
 * writes the private fields directly, so the getters and setters are not needed for marshalling or
 * unmarshalling.
 */
package com.drarara.mdm.integration.joblogfilter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class JobLogFilterType {

    private String jobName;
    private String createdBy;
    private JobLogStatusListType status;
    private TimeFrameType timeframe;
    @XmlAttribute(name = "name")
    private String name;
    @XmlAttribute(name = "enabled")
    private Boolean enabled;

    public JobLogFilterType() {
    }

    public String getJobName() {
        return this.jobName;
    }

    public void setJobName(String value) {
        this.jobName = value;
    }

    public String getCreatedBy() {
        return this.createdBy;
    }

    public void setCreatedBy(String value) {
        this.createdBy = value;
    }

    public JobLogStatusListType getStatus() {
        return this.status;
    }

    public void setStatus(JobLogStatusListType value) {
        this.status = value;
    }

    public TimeFrameType getTimeframe() {
        return this.timeframe;
    }

    public void setTimeframe(TimeFrameType value) {
        this.timeframe = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * A missing enabled attribute leaves the field null, which reads as false here; an explicit
     * true or false is returned as given.
     */
    public boolean isEnabled() {
        if (this.enabled == null) {
            return false;
        } else {
            return this.enabled;
        }
    }

    public void setEnabled(Boolean value) {
        this.enabled = value;
    }
}

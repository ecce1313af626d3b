package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * duration defaults to 0 and the enums default to null. Nothing here ties the duration to
 * retentionType.
 */
public class RetentionPolicy {
    /**
     * Stored as given. Nothing here checks for negatives.
     */
    protected int retentionDuration;
    protected RetentionTimeUnit retentionTimeUnit;
    protected RetentionType retentionType;

    /**
     * Get retentionDuration.
     *
     * @return retentionDuration as int
     */
    public int getRetentionDuration() {
        return retentionDuration;
    }

    /**
     * Get retentionTimeUnit.
     *
     * @return retentionTimeUnit as RetentionTimeUnit
     */
    public RetentionTimeUnit getRetentionTimeUnit() {
        return retentionTimeUnit;
    }

    /**
     * Get retentionType.
     *
     * @return retentionType as RetentionType
     */
    public RetentionType getRetentionType() {
        return retentionType;
    }

    /**
     * Set retentionDuration.
     *
     * @param retentionDuration
     *        the retentionDuration to set
     */
    public void setRetentionDuration(final int retentionDuration) {
        this.retentionDuration = retentionDuration;
    }

    /**
     * Set retentionTimeUnit.
     *
     * @param retentionTimeUnit
     *        the retentionTimeUnit to set
     */
    public void setRetentionTimeUnit(final RetentionTimeUnit retentionTimeUnit) {
        this.retentionTimeUnit = retentionTimeUnit;
    }

    /**
     * Set retentionType.
     *
     * @param retentionType
     *        the retentionType to set
     */
    public void setRetentionType(final RetentionType retentionType) {
        this.retentionType = retentionType;
    }

}

package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;

/**
 * One recipient source. roleValue and semqlValue are separate fields, and nothing here ties either
 * one to sourceType, so both may be set or both may be null.
 */
public class EmailRecipientSource extends ModelElementBase {
    protected String roleValue;
    protected String semqlValue;
    protected EmailRecipientSourceType sourceType;

    /**
     * Get roleValue.
     *
     * @return roleValue as String
     */
    public String getRoleValue() {
        return roleValue;
    }

    /**
     * Get semqlValue.
     *
     * @return semqlValue as String
     */
    public String getSemqlValue() {
        return semqlValue;
    }

    /**
     * Get sourceType.
     *
     * @return sourceType as EmailRecipientSourceType
     */
    public EmailRecipientSourceType getSourceType() {
        return sourceType;
    }

    /**
     * Set roleValue.
     *
     * @param roleValue
     *        the roleValue to set
     */
    public void setRoleValue(final String roleValue) {
        this.roleValue = roleValue;
    }

    /**
     * Set semqlValue.
     *
     * @param semqlValue
     *        the semqlValue to set
     */
    public void setSemqlValue(final String semqlValue) {
        this.semqlValue = semqlValue;
    }

    /**
     * Set sourceType.
     *
     * @param sourceType
     *        the sourceType to set
     */
    public void setSourceType(final EmailRecipientSourceType sourceType) {
        this.sourceType = sourceType;
    }

}

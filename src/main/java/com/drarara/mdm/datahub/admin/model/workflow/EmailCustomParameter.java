package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;

/**
 * One custom email parameter. The int limits default to 0 and accept any value, including
 * negatives. Which fields matter depends on parameterType, but nothing here enforces that.
 */
public class EmailCustomParameter extends ModelElementBase {
    protected String expression;
    /**
     * Defaults to 0. No range check is made.
     */
    protected int maxChipsPerRow;
    /**
     * Defaults to 0. No range check is made.
     */
    protected int maxRecordCount;
    protected EmailCustomParameterType parameterType;
    /**
     * Held by reference and may be null. Nothing here checks it against parameterType.
     */
    protected DataAuthoringRootEntityDefinition rootEntity;

    /**
     * Get expression.
     *
     * @return expression as String
     */
    public String getExpression() {
        return expression;
    }

    /**
     * Get maxChipsPerRow.
     *
     * @return maxChipsPerRow as int
     */
    public int getMaxChipsPerRow() {
        return maxChipsPerRow;
    }

    /**
     * Get maxRecordCount.
     *
     * @return maxRecordCount as int
     */
    public int getMaxRecordCount() {
        return maxRecordCount;
    }

    /**
     * Get parameterType.
     *
     * @return parameterType as EmailCustomParameterType
     */
    public EmailCustomParameterType getParameterType() {
        return parameterType;
    }

    /**
     * Get rootEntity.
     *
     * @return rootEntity as DataAuthoringRootEntityDefinition
     */
    public DataAuthoringRootEntityDefinition getRootEntity() {
        return rootEntity;
    }

    /**
     * Set expression.
     *
     * @param expression
     *        the expression to set
     */
    public void setExpression(final String expression) {
        this.expression = expression;
    }

    /**
     * Set maxChipsPerRow.
     *
     * @param maxChipsPerRow
     *        the maxChipsPerRow to set
     */
    public void setMaxChipsPerRow(final int maxChipsPerRow) {
        this.maxChipsPerRow = maxChipsPerRow;
    }

    /**
     * Set maxRecordCount.
     *
     * @param maxRecordCount
     *        the maxRecordCount to set
     */
    public void setMaxRecordCount(final int maxRecordCount) {
        this.maxRecordCount = maxRecordCount;
    }

    /**
     * Set parameterType.
     *
     * @param parameterType
     *        the parameterType to set
     */
    public void setParameterType(final EmailCustomParameterType parameterType) {
        this.parameterType = parameterType;
    }

    /**
     * Set rootEntity.
     *
     * @param rootEntity
     *        the rootEntity to set
     */
    public void setRootEntity(final DataAuthoringRootEntityDefinition rootEntity) {
        this.rootEntity = rootEntity;
    }

}

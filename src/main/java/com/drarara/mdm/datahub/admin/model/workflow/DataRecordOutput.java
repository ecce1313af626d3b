package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;

/**
 * Ties a root entity definition to a source type and a condition. No field is required, and all
 * three stay null until set.
 */
public class DataRecordOutput extends ModelElementBase {
    protected String conditionOnDataRecord;
    /**
     * Uses the same SelectionSourceType as StartupContext. The two values are set independently.
     */
    protected SelectionSourceType dataRecordSourceType;

    /**
     * Held by reference, so edits to the shared definition show here.
     */
    protected DataAuthoringRootEntityDefinition rootEntity;

    /**
     * Get conditionOnDataRecord.
     *
     * @return conditionOnDataRecord as String
     */
    public String getConditionOnDataRecord() {
        return conditionOnDataRecord;
    }

    /**
     * Get dataRecordSourceType.
     *
     * @return dataRecordSourceType as SelectionSourceType
     */
    public SelectionSourceType getDataRecordSourceType() {
        return dataRecordSourceType;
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
     * Set conditionOnDataRecord.
     *
     * @param conditionOnDataRecord
     *        the conditionOnDataRecord to set
     */
    public void setConditionOnDataRecord(final String conditionOnDataRecord) {
        this.conditionOnDataRecord = conditionOnDataRecord;
    }

    /**
     * Set dataRecordSourceType.
     *
     * @param dataRecordSourceType
     *        the dataRecordSourceType to set
     */
    public void setDataRecordSourceType(final SelectionSourceType dataRecordSourceType) {
        this.dataRecordSourceType = dataRecordSourceType;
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

package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.ModelJob;
import com.drarara.mdm.datahub.admin.model.Reference;

import java.util.List;

/**
 * The startup settings for every context type in one object. Nothing here links the fields to
 * contextType, so fields that do not apply to the chosen type may still hold values. Unset fields
 * are null.
 */
public class StartupContext {
    protected Entity authoredEntity;
    protected String conditionOnSelection;
    protected StartupContextType contextType;

    /**
     * Kept by reference. Null is possible if the setter was never called.
     */
    protected List<DataRecordOutput> dataRecordOutputs;

    /**
     * A free-form String, not checked here.
     */
    protected String initiatedAs;

    /**
     * A separate field from Automation.integrationJob. The two are set independently.
     */
    protected ModelJob integrationJob;
    protected Reference referenceToParent;
    /**
     * Separate from the per-output source types in dataRecordOutputs. Nothing here keeps them
     * consistent.
     */
    protected SelectionSourceType selectionSourceType;

    /**
     * Get authoredEntity.
     *
     * @return authoredEntity as Entity
     */
    public Entity getAuthoredEntity() {
        return authoredEntity;
    }

    /**
     * Get conditionOnSelection.
     *
     * @return conditionOnSelection as String
     */
    public String getConditionOnSelection() {
        return conditionOnSelection;
    }

    /**
     * Get contextType.
     *
     * @return contextType as StartupContextType
     */
    public StartupContextType getContextType() {
        return contextType;
    }

    /**
     * Get dataRecordOutputs.
     *
     * @return dataRecordOutputs as List<DataRecordOutput>
     */
    public List<DataRecordOutput> getDataRecordOutputs() {
        return dataRecordOutputs;
    }

    /**
     * Get initiatedAs.
     *
     * @return initiatedAs as String
     */
    public String getInitiatedAs() {
        return initiatedAs;
    }

    /**
     * Get integrationJob.
     *
     * @return integrationJob as ModelJob
     */
    public ModelJob getIntegrationJob() {
        return integrationJob;
    }

    /**
     * Get referenceToParent.
     *
     * @return referenceToParent as Reference
     */
    public Reference getReferenceToParent() {
        return referenceToParent;
    }

    /**
     * Get selectionSourceType.
     *
     * @return selectionSourceType as SelectionSourceType
     */
    public SelectionSourceType getSelectionSourceType() {
        return selectionSourceType;
    }

    /**
     * Set authoredEntity.
     *
     * @param authoredEntity
     *        the authoredEntity to set
     */
    public void setAuthoredEntity(final Entity authoredEntity) {
        this.authoredEntity = authoredEntity;
    }

    /**
     * Set conditionOnSelection.
     *
     * @param conditionOnSelection
     *        the conditionOnSelection to set
     */
    public void setConditionOnSelection(final String conditionOnSelection) {
        this.conditionOnSelection = conditionOnSelection;
    }

    /**
     * Set contextType.
     *
     * @param contextType
     *        the contextType to set
     */
    public void setContextType(final StartupContextType contextType) {
        this.contextType = contextType;
    }

    /**
     * Set dataRecordOutputs.
     *
     * @param dataRecordOutputs
     *        the dataRecordOutputs to set
     */
    public void setDataRecordOutputs(final List<DataRecordOutput> dataRecordOutputs) {
        this.dataRecordOutputs = dataRecordOutputs;
    }

    /**
     * Set initiatedAs.
     *
     * @param initiatedAs
     *        the initiatedAs to set
     */
    public void setInitiatedAs(final String initiatedAs) {
        this.initiatedAs = initiatedAs;
    }

    /**
     * Set integrationJob.
     *
     * @param integrationJob
     *        the integrationJob to set
     */
    public void setIntegrationJob(final ModelJob integrationJob) {
        this.integrationJob = integrationJob;
    }

    /**
     * Set referenceToParent.
     *
     * @param referenceToParent
     *        the referenceToParent to set
     */
    public void setReferenceToParent(final Reference referenceToParent) {
        this.referenceToParent = referenceToParent;
    }

    /**
     * Set selectionSourceType.
     *
     * @param selectionSourceType
     *        the selectionSourceType to set
     */
    public void setSelectionSourceType(final SelectionSourceType selectionSourceType) {
        this.selectionSourceType = selectionSourceType;
    }

}

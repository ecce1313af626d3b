/*
 * Configures a delete action on an entity: which record kinds it applies to, an optional
 * condition, a hard or soft delete mode, an optional item limit, multi-selection, and an optional
 * model job reference.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DeleteAction extends AbstractEntityAction
{
    /**
     * With these defaults the action is available on golden data but not on master data, so a new
     * instance targets golden records only.
     */
    protected boolean availableForGoldenData = true;
    protected boolean availableForMasterData = false;
    protected String condition;
    protected DeleteType deleteType = DeleteType.HARD_DELETE;
    /**
     * Null is allowed and leaves no limit value set.
     */
    protected Integer itemsLimit;
    protected boolean multipleSelectionAllowed = true;
    protected ModelJob modelJob;

    public boolean isAvailableForGoldenData()
    {
        return availableForGoldenData;
    }
    public void setAvailableForGoldenData( boolean availableForGoldenData)
    {
        this.availableForGoldenData = availableForGoldenData;
    }

    public boolean isAvailableForMasterData()
    {
        return availableForMasterData;
    }
    public void setAvailableForMasterData( boolean availableForMasterData)
    {
        this.availableForMasterData = availableForMasterData;
    }

    @Nullable
    public String getCondition()
    {
        return condition;
    }
    public void setCondition( String condition)
    {
        this.condition = condition;
    }

    @NotNull
    public DeleteType getDeleteType()
    {
        return deleteType;
    }
    public void setDeleteType( @Nonnull DeleteType deleteType)
    {
        this.deleteType = deleteType;
    }

    @Nullable
    public Integer getItemsLimit()
    {
        return itemsLimit;
    }
    public void setItemsLimit( Integer itemsLimit)
    {
        this.itemsLimit = itemsLimit;
    }

    public boolean isMultipleSelectionAllowed()
    {
        return multipleSelectionAllowed;
    }
    public void setMultipleSelectionAllowed( boolean multipleSelectionAllowed)
    {
        this.multipleSelectionAllowed = multipleSelectionAllowed;
    }

    /**
     * The job is serialized as its id only; null means no job is attached.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public ModelJob getModelJob()
    {
        return modelJob;
    }
    public void setModelJob( ModelJob modelJob)
    {
        this.modelJob = modelJob;
    }
}

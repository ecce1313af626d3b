/*
 * Configures an entity action with an optional condition, an optional item limit and an optional
 * model job. All three start null and have nullable getters.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import javax.annotation.Nullable;

public class DirectConfirmDupsAction extends AbstractEntityAction
{
    protected String condition;
    protected Integer itemsLimit;
    protected ModelJob modelJob;

    @Nullable
    public String getCondition()
    {
        return condition;
    }
    public void setCondition( String condition)
    {
        this.condition = condition;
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

    /**
     * Jackson writes only the job's object id here, not the job itself.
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

/*
 * Links an app-level action to the CreateAction it runs. The reference is required by the @NotNull
 * getter and is written to JSON as the action's id only.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class CreateDataAppAction extends AbstractAppAction
{
    protected CreateAction createAction;

    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public CreateAction getCreateAction()
    {
        return createAction;
    }
    public void setCreateAction( @Nonnull CreateAction createAction)
    {
        this.createAction = createAction;
    }
}

/*
 * Describes a database view over one entity: its physical name, an optional filter string, a view
 * type and an ordered list of columns, each an expression with an optional alias.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DatabaseView extends ModelElement
{
    protected String filter;
    protected String physicalName;
    protected ViewType viewType = ViewType.GD;

    /**
     * The getter returns this live list, and columns keep the order they are added in.
     */
    protected List<DatabaseViewColumn> databaseViewColumns = new ArrayList<>();
    protected Entity entity;

    @Nullable
    public String getFilter()
    {
        return filter;
    }
    public void setFilter( String filter)
    {
        this.filter = filter;
    }

    @NotNull
    public String getPhysicalName()
    {
        return physicalName;
    }
    public void setPhysicalName( @Nonnull String physicalName)
    {
        this.physicalName = physicalName;
    }

    @NotNull
    public ViewType getViewType()
    {
        return viewType;
    }
    public void setViewType( @Nonnull ViewType viewType)
    {
        this.viewType = viewType;
    }

    public List<DatabaseViewColumn> getDatabaseViewColumns()
    {
        return databaseViewColumns;
    }
    public void setDatabaseViewColumns( List<DatabaseViewColumn> databaseViewColumns)
    {
        this.databaseViewColumns = databaseViewColumns;
    }

    /**
     * The entity is written to JSON as its id only. It starts null, so validation fails until
     * setEntity is called.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Entity getEntity()
    {
        return entity;
    }
    public void setEntity( @Nonnull Entity entity)
    {
        this.entity = entity;
    }
}

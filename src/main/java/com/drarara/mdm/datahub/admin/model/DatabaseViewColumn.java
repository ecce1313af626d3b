/*
 * Holds one column of a database view: a required expression string and an optional alias. The
 * expression has no default, so validation fails until it is set.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DatabaseViewColumn
{
    protected String alias;
    protected String semQlExpression;

    @Nullable
    public String getAlias()
    {
        return alias;
    }
    public void setAlias( String alias)
    {
        this.alias = alias;
    }

    @NotNull
    public String getSemQlExpression()
    {
        return semQlExpression;
    }
    public void setSemQlExpression( @Nonnull String semQlExpression)
    {
        this.semQlExpression = semQlExpression;
    }
}

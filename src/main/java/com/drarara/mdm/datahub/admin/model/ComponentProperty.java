/*
 * Holds one typed property of a model component: a runtime data type, the raw value string, and
 * the interpreter for that string. All three fields start null, so a new instance fails the
 * @NotNull checks on its getters until each setter has been called.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class ComponentProperty extends ModelElementBase
{
    protected RuntimeDataType dataType;
    protected String value;
    protected PropertyValueInterpreter valueInterpreter;

    @NotNull
    public RuntimeDataType getDataType()
    {
        return dataType;
    }
    public void setDataType( @Nonnull RuntimeDataType dataType)
    {
        this.dataType = dataType;
    }

    @NotNull
    public String getValue()
    {
        return value;
    }
    public void setValue( @Nonnull String value)
    {
        this.value = value;
    }

    @NotNull
    public PropertyValueInterpreter getValueInterpreter()
    {
        return valueInterpreter;
    }
    public void setValueInterpreter( @Nonnull PropertyValueInterpreter valueInterpreter)
    {
        this.valueInterpreter = valueInterpreter;
    }
}

/*
 * Adds one required string, mandatoryValidationLabel, to AbstractAtomicAttribute. It starts null,
 * so the @NotNull getter fails validation until the label is set.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

public class DefinitionAttribute extends AbstractAtomicAttribute
{
    protected String mandatoryValidationLabel;

    @NotNull
    public String getMandatoryValidationLabel()
    {
        return mandatoryValidationLabel;
    }
    public void setMandatoryValidationLabel( @Nonnull String mandatoryValidationLabel)
    {
        this.mandatoryValidationLabel = mandatoryValidationLabel;
    }
}

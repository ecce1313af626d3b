package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Contrainte de vérification
 */
public class CheckConstraint
    extends AbstractRowCheckConstraint {

    protected String condition;

    /**
     * @return condition
     */
    @NotNull
    public String getCondition() {
        return condition;
    }

    /**
     * @param condition condition à définir
     */
    public void setCondition(@Nonnull String condition) {
        this.condition = condition;
    }
}

package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

/**
 * Attribut complexe
 */
public class ComplexAttribute
    extends AbstractAttribute {

    /**
     * Both validation scopes default to PRE_CONSO. Their setters expect a non-null value.
     */
    protected ValidationScopeType lovValidationScope = ValidationScopeType.PRE_CONSO;
    protected ValidationScopeType mandatoryValidationScope = ValidationScopeType.PRE_CONSO;
    protected String physicalPrefix;
    protected ComplexType complexType;

    /**
     * @return scope de validation des LOVs
     */
    @NotNull
    public ValidationScopeType getLovValidationScope() {
        return lovValidationScope;
    }

    /**
     * @param lovValidationScope scope de validation des LOVs à définir
     */
    public void setLovValidationScope(@Nonnull ValidationScopeType lovValidationScope) {
        this.lovValidationScope = lovValidationScope;
    }

    /**
     * @return scope de validation des null
     */
    @NotNull
    public ValidationScopeType getMandatoryValidationScope() {
        return mandatoryValidationScope;
    }

    /**
     * @param mandatoryValidationScope scope de validation des null à définir
     */
    public void setMandatoryValidationScope(@Nonnull ValidationScopeType mandatoryValidationScope) {
        this.mandatoryValidationScope = mandatoryValidationScope;
    }

    /**
     * @return préfixe physique
     */
    @NotNull
    public String getPhysicalPrefix() {
        return physicalPrefix;
    }

    /**
     * @param physicalPrefix préfixe physique à définir
     */
    public void setPhysicalPrefix(@Nonnull String physicalPrefix) {
        this.physicalPrefix = physicalPrefix;
    }

    /**
     * @return type complexe
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public ComplexType getComplexType() {
        return complexType;
    }

    /**
     * @param complexType type complexe à définir
     */
    public void setComplexType(@Nonnull ComplexType complexType) {
        this.complexType = complexType;
    }
}

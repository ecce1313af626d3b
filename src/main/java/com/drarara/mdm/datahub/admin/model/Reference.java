package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A reference from fromEntity to toEntity. Both entities serialize as object ids, so they must
 * appear elsewhere in the same document.
 */
public class Reference extends ModelElement {

    protected String brokenValidationLabel;

    protected DeletePropagationType deletePropagation;

    protected String documentation;

    /**
     * Both navigable flags default to true.
     */
    protected boolean fromNavigable = true;

    /**
     * On the from side, only fromRoleName is required; its documentation, label and plural label
     * may stay null.
     */
    protected String fromRoleDocumentation;

    protected String fromRoleLabel;

    protected String fromRoleName;

    protected String fromRolePluralLabel;

    protected String mandatoryValidationLabel;

    /**
     * Defaults to false.
     */
    protected boolean oneToMany = false;

    /**
     * Required, with no default. The to side has its own required physical name in
     * toRolePhysicalName.
     */
    protected String physicalName;

    /**
     * Defaults to NONE.
     */
    protected SplitDuplicatePropagationType splitDuplicatePropagation = SplitDuplicatePropagationType.NONE;

    protected boolean toNavigable = true;

    /**
     * On the to side, toRoleName and toRolePhysicalName are required; its documentation and label
     * may stay null. There is no plural label here.
     */
    protected String toRoleDocumentation;

    protected String toRoleLabel;

    protected String toRoleName;

    protected String toRolePhysicalName;

    /**
     * Defaults to PRE_CONSO.
     */
    protected ValidationScopeType validationScope = ValidationScopeType.PRE_CONSO;

    /**
     * Optional. Unlike the entities, the getter has no identity reference, so it serializes as a
     * nested object.
     */
    protected ForeignAttribute foreignAttribute;

    protected Entity fromEntity;

    protected Entity toEntity;

    /**
     * @return the brokenValidationLabel
     */
    @NotNull
    public String getBrokenValidationLabel() {
        return brokenValidationLabel;
    }

    /**
     * @param brokenValidationLabel
     *            the brokenValidationLabel to set
     */
    public void setBrokenValidationLabel(@Nonnull final String brokenValidationLabel) {
        this.brokenValidationLabel = brokenValidationLabel;
    }

    /**
     * @return the deletePropagation
     */
    @NotNull
    public DeletePropagationType getDeletePropagation() {
        return deletePropagation;
    }

    /**
     * @param deletePropagation
     *            the deletePropagation to set
     */
    public void setDeletePropagation(@Nonnull final DeletePropagationType deletePropagation) {
        this.deletePropagation = deletePropagation;
    }

    /**
     * @return the documentation
     */
    @Nullable
    public String getDocumentation() {
        return documentation;
    }

    /**
     * @param documentation
     *            the documentation to set
     */
    public void setDocumentation(final String documentation) {
        this.documentation = documentation;
    }

    /**
     * @return the fromNavigable
     */
    public boolean isFromNavigable() {
        return fromNavigable;
    }

    /**
     * @param fromNavigable
     *            the fromNavigable to set
     */
    public void setFromNavigable(final boolean fromNavigable) {
        this.fromNavigable = fromNavigable;
    }

    /**
     * @return the fromRoleDocumentation
     */
    @Nullable
    public String getFromRoleDocumentation() {
        return fromRoleDocumentation;
    }

    /**
     * @param fromRoleDocumentation
     *            the fromRoleDocumentation to set
     */
    public void setFromRoleDocumentation(final String fromRoleDocumentation) {
        this.fromRoleDocumentation = fromRoleDocumentation;
    }

    /**
     * @return the fromRoleLabel
     */
    @Nullable
    public String getFromRoleLabel() {
        return fromRoleLabel;
    }

    /**
     * @param fromRoleLabel
     *            the fromRoleLabel to set
     */
    public void setFromRoleLabel(final String fromRoleLabel) {
        this.fromRoleLabel = fromRoleLabel;
    }

    /**
     * @return the fromRoleName
     */
    @NotNull
    public String getFromRoleName() {
        return fromRoleName;
    }

    /**
     * @param fromRoleName
     *            the fromRoleName to set
     */
    public void setFromRoleName(@Nonnull final String fromRoleName) {
        this.fromRoleName = fromRoleName;
    }

    /**
     * @return the fromRolePluralLabel
     */
    @Nullable
    public String getFromRolePluralLabel() {
        return fromRolePluralLabel;
    }

    /**
     * @param fromRolePluralLabel
     *            the fromRolePluralLabel to set
     */
    public void setFromRolePluralLabel(final String fromRolePluralLabel) {
        this.fromRolePluralLabel = fromRolePluralLabel;
    }

    /**
     * @return the mandatoryValidationLabel
     */
    @NotNull
    public String getMandatoryValidationLabel() {
        return mandatoryValidationLabel;
    }

    /**
     * @param mandatoryValidationLabel
     *            the mandatoryValidationLabel to set
     */
    public void setMandatoryValidationLabel(@Nonnull final String mandatoryValidationLabel) {
        this.mandatoryValidationLabel = mandatoryValidationLabel;
    }

    /**
     * @return the oneToMany
     */
    public boolean isOneToMany() {
        return oneToMany;
    }

    /**
     * @param oneToMany
     *            the oneToMany to set
     */
    public void setOneToMany(final boolean oneToMany) {
        this.oneToMany = oneToMany;
    }

    /**
     * @return the physicalName
     */
    @NotNull
    public String getPhysicalName() {
        return physicalName;
    }

    /**
     * @param physicalName
     *            the physicalName to set
     */
    public void setPhysicalName(@Nonnull final String physicalName) {
        this.physicalName = physicalName;
    }

    /**
     * @return the splitDuplicatePropagation
     */
    @NotNull
    public SplitDuplicatePropagationType getSplitDuplicatePropagation() {
        return splitDuplicatePropagation;
    }

    /**
     * @param splitDuplicatePropagation
     *            the splitDuplicatePropagation to set
     */
    public void setSplitDuplicatePropagation(@Nonnull final SplitDuplicatePropagationType splitDuplicatePropagation) {
        this.splitDuplicatePropagation = splitDuplicatePropagation;
    }

    /**
     * @return the toNavigable
     */
    public boolean isToNavigable() {
        return toNavigable;
    }

    /**
     * @param toNavigable
     *            the toNavigable to set
     */
    public void setToNavigable(final boolean toNavigable) {
        this.toNavigable = toNavigable;
    }

    /**
     * @return the toRoleDocumentation
     */
    @Nullable
    public String getToRoleDocumentation() {
        return toRoleDocumentation;
    }

    /**
     * @param toRoleDocumentation
     *            the toRoleDocumentation to set
     */
    public void setToRoleDocumentation(final String toRoleDocumentation) {
        this.toRoleDocumentation = toRoleDocumentation;
    }

    /**
     * @return the toRoleLabel
     */
    @Nullable
    public String getToRoleLabel() {
        return toRoleLabel;
    }

    /**
     * @param toRoleLabel
     *            the toRoleLabel to set
     */
    public void setToRoleLabel(final String toRoleLabel) {
        this.toRoleLabel = toRoleLabel;
    }

    /**
     * @return the toRoleName
     */
    @NotNull
    public String getToRoleName() {
        return toRoleName;
    }

    /**
     * @param toRoleName
     *            the toRoleName to set
     */
    public void setToRoleName(@Nonnull final String toRoleName) {
        this.toRoleName = toRoleName;
    }

    /**
     * @return the toRolePhysicalName
     */
    @NotNull
    public String getToRolePhysicalName() {
        return toRolePhysicalName;
    }

    /**
     * @param toRolePhysicalName
     *            the toRolePhysicalName to set
     */
    public void setToRolePhysicalName(@Nonnull final String toRolePhysicalName) {
        this.toRolePhysicalName = toRolePhysicalName;
    }

    /**
     * @return the validationScope
     */
    @NotNull
    public ValidationScopeType getValidationScope() {
        return validationScope;
    }

    /**
     * @param validationScope
     *            the validationScope to set
     */
    public void setValidationScope(@Nonnull final ValidationScopeType validationScope) {
        this.validationScope = validationScope;
    }

    /**
     * @return the foreignAttribute
     */
    @Nullable
    public ForeignAttribute getForeignAttribute() {
        return foreignAttribute;
    }

    /**
     * @param foreignAttribute
     *            the foreignAttribute to set
     */
    public void setForeignAttribute(final ForeignAttribute foreignAttribute) {
        this.foreignAttribute = foreignAttribute;
    }

    /**
     * @return the fromEntity
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Entity getFromEntity() {
        return fromEntity;
    }

    /**
     * @param fromEntity
     *            the fromEntity to set
     */
    public void setFromEntity(@Nonnull final Entity fromEntity) {
        this.fromEntity = fromEntity;
    }

    /**
     * @return the toEntity
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Entity getToEntity() {
        return toEntity;
    }

    /**
     * @param toEntity
     *            the toEntity to set
     */
    public void setToEntity(@Nonnull final Entity toEntity) {
        this.toEntity = toEntity;
    }

}

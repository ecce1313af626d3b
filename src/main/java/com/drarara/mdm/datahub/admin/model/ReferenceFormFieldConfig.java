/*
 * Holds the settings of a reference form field: whether creating and sorting are allowed, a filter
 * and a sort expression, the picker kind with its collection view and search configs, and links to
 * a stepper and a form field. Linked model objects are written to JSON only as their identity ids,
 * through Jackson's JsonIdentityReference, so those objects must be resolvable when the JSON is
 * read back. The class has no logic of its own, and each accessor reads or writes one field.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReferenceFormFieldConfig {

    /**
     * Starts false, so creating a reference from this field stays off until it is set.
     */
    protected boolean enableCreateReference = false;

    protected boolean enableUserSort = true;

    /**
     * Nullable free text; nothing here checks its syntax, and null means that no filter is stored.
     */
    protected String referenceFilter;

    protected ReferencePickerType referencePickerType = ReferencePickerType.NONE;

    protected String sortExpression;

    /**
     * Serialized as the stepper's id only; may be null.
     */
    protected Stepper createParentStepper;

    protected FormField fdnFormField;

    /**
     * Serialized by id only; nullable.
     */
    protected CollectionView referencePickerCollectionView;

    /**
     * Starts as an empty list so callers can add to it without a null check; the getter returns
     * this same list, so changes made through it alter this object.
     */
    protected List<SearchTypeConfig> referencePickerSearchTypeConfigs = new ArrayList<>();

    /**
     * @return the enableCreateReference
     */
    public boolean isEnableCreateReference() {
        return enableCreateReference;
    }

    /**
     * @param enableCreateReference
     *            the enableCreateReference to set
     */
    public void setEnableCreateReference(final boolean enableCreateReference) {
        this.enableCreateReference = enableCreateReference;
    }

    /**
     * @return the enableUserSort
     */
    public boolean isEnableUserSort() {
        return enableUserSort;
    }

    /**
     * @param enableUserSort
     *            the enableUserSort to set
     */
    public void setEnableUserSort(final boolean enableUserSort) {
        this.enableUserSort = enableUserSort;
    }

    /**
     * @return the referenceFilter
     */
    @Nullable
    public String getReferenceFilter() {
        return referenceFilter;
    }

    /**
     * @param referenceFilter
     *            the referenceFilter to set
     */
    public void setReferenceFilter(final String referenceFilter) {
        this.referenceFilter = referenceFilter;
    }

    /**
     * @return the referencePickerType
     */
    @NotNull
    public ReferencePickerType getReferencePickerType() {
        return referencePickerType;
    }

    /**
     * @param referencePickerType
     *            the referencePickerType to set
     */
    public void setReferencePickerType(@Nonnull final ReferencePickerType referencePickerType) {
        this.referencePickerType = referencePickerType;
    }

    /**
     * @return the sortExpression
     */
    @Nullable
    public String getSortExpression() {
        return sortExpression;
    }

    /**
     * @param sortExpression
     *            the sortExpression to set
     */
    public void setSortExpression(final String sortExpression) {
        this.sortExpression = sortExpression;
    }

    /**
     * @return the createParentStepper
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Stepper getCreateParentStepper() {
        return createParentStepper;
    }

    /**
     * @param createParentStepper
     *            the createParentStepper to set
     */
    public void setCreateParentStepper(final Stepper createParentStepper) {
        this.createParentStepper = createParentStepper;
    }

    /**
     * @return the fdnFormField
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public FormField getFdnFormField() {
        return fdnFormField;
    }

    /**
     * @param fdnFormField
     *            the fdnFormField to set
     */
    public void setFdnFormField(@Nonnull final FormField fdnFormField) {
        this.fdnFormField = fdnFormField;
    }

    /**
     * @return the referencePickerCollectionView
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public CollectionView getReferencePickerCollectionView() {
        return referencePickerCollectionView;
    }

    /**
     * @param referencePickerCollectionView
     *            the referencePickerCollectionView to set
     */
    public void setReferencePickerCollectionView(final CollectionView referencePickerCollectionView) {
        this.referencePickerCollectionView = referencePickerCollectionView;
    }

    /**
     * @return the referencePickerSearchTypeConfigs
     */
    public List<SearchTypeConfig> getReferencePickerSearchTypeConfigs() {
        return referencePickerSearchTypeConfigs;
    }

    /**
     * @param referencePickerSearchTypeConfigs
     *            the referencePickerSearchTypeConfigs to set
     */
    public void setReferencePickerSearchTypeConfigs(final List<SearchTypeConfig> referencePickerSearchTypeConfigs) {
        // Stores the given list reference without copying it or checking for null; passing null
        // makes later getter calls return null.
        this.referencePickerSearchTypeConfigs = referencePickerSearchTypeConfigs;
    }

}

/*
 * Mutable bean for a list-of-values type: an ordered list of values, plus a label and an image for
 * the null value and a validation label, each of which may stay null.
 */
package com.drarara.mdm.datahub.admin.model;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A list of values: an atomic type whose values are the codes of its LOV values.
 */
public class LOVType extends AbstractAtomicType {
    /**
     * Starts empty rather than null and the getter returns the live list, so callers can add
     * values in place; the setter replaces the list with the caller's own.
     */
    protected List<LOVValue> lovValues = new ArrayList<>();
    protected String nullImageUrl;
    protected String nullLabel;
    protected String validationLabel;

    public List<LOVValue> getLovValues() {
        return lovValues;
    }

    public void setLovValues(List<LOVValue> lovValues) {
        this.lovValues = lovValues;
    }

    @Nullable
    public String getNullImageUrl() {
        return nullImageUrl;
    }

    public void setNullImageUrl(String nullImageUrl) {
        this.nullImageUrl = nullImageUrl;
    }

    @Nullable
    public String getNullLabel() {
        return nullLabel;
    }

    public void setNullLabel(String nullLabel) {
        this.nullLabel = nullLabel;
    }

    @Nullable
    public String getValidationLabel() {
        return validationLabel;
    }

    public void setValidationLabel(String validationLabel) {
        this.validationLabel = validationLabel;
    }
}

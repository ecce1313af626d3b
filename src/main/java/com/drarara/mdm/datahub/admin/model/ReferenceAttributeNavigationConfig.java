package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * navigationMode defaults to MODAL_FORM. All three linked elements serialize as object ids, not
 * nested objects.
 */
public class ReferenceAttributeNavigationConfig {

    protected NavigationMode navigationMode = NavigationMode.MODAL_FORM;

    /**
     * businessObjectView and form are optional and may stay null.
     */
    protected BusinessObjectView businessObjectView;

    protected Form form;

    protected FormField formField;

    /**
     * @return the navigationMode
     */
    @NotNull
    public NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * @param navigationMode
     *            the navigationMode to set
     */
    public void setNavigationMode(@Nonnull final NavigationMode navigationMode) {
        this.navigationMode = navigationMode;
    }

    /**
     * @return the businessObjectView
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public BusinessObjectView getBusinessObjectView() {
        return businessObjectView;
    }

    /**
     * @param businessObjectView
     *            the businessObjectView to set
     */
    public void setBusinessObjectView(final BusinessObjectView businessObjectView) {
        this.businessObjectView = businessObjectView;
    }

    /**
     * @return the form
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public Form getForm() {
        return form;
    }

    /**
     * @param form
     *            the form to set
     */
    public void setForm(final Form form) {
        this.form = form;
    }

    /**
     * @return the formField
     */
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public FormField getFormField() {
        return formField;
    }

    /**
     * @param formField
     *            the formField to set
     */
    public void setFormField(@Nonnull final FormField formField) {
        this.formField = formField;
    }

}

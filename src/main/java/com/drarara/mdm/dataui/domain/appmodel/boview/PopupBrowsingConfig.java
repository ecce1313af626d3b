package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PopupBrowsingConfig implements BrowsingConfig {

    /**
     * The form view to display in the popup.
     *
     * @return the form view
     */
    public abstract FormView getFormView();

    /**
     * AutoValue rejects a null form view with NullPointerException.
     */
    public static PopupBrowsingConfig create(FormView formView) {
        return new AutoValue_PopupBrowsingConfig(formView);
    }
}

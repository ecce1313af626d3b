/*
 * Mutable bean for one list-of-values entry; every field starts null, and each getter may return
 * null until its setter is called.
 */
package com.drarara.mdm.datahub.admin.model;

import javax.annotation.Nullable;

/**
 * One value of a {@link LOVType}: its code, with the label, description and image shown for it.
 */
public class LOVValue {
    protected String code;
    protected String label;
    protected String description;
    protected String imageUrl;

    /**
     * Null until set; nothing in this class requires a code or checks that codes are unique within
     * a list.
     */
    @Nullable
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Nullable
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

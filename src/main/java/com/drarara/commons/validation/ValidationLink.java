package com.drarara.commons.validation;

import java.util.Objects;

/**
 * The object of a validation message that points to a page where the problem can be fixed: a
 * name, the bundle key of its label, and the page's URL.
 */
public class ValidationLink {

    private final String name;
    private final String labelKey;
    private final String url;

    public ValidationLink(final String pName, final String pLabelKey, final String pUrl) {
        this.name = pName;
        this.labelKey = pLabelKey;
        this.url = pUrl;
    }

    public String getName() {
        return name;
    }

    public String getLabelKey() {
        return labelKey;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof ValidationLink)) {
            return false;
        }
        final ValidationLink other = (ValidationLink) pOther;
        return Objects.equals(name, other.name) && Objects.equals(labelKey, other.labelKey)
                && Objects.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, labelKey, url);
    }

    @Override
    public String toString() {
        return name;
    }
}

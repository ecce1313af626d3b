/*
 * Holds the link rel name used for the form preview link, on top of the inherited LinkRels.
 */
package com.drarara.platform.md.designtime;

import com.drarara.commons.rest.LinkRels;

public class DesignTimeLinkRels extends LinkRels {
    public static final String FORM_PREVIEW = "form-preview";
}

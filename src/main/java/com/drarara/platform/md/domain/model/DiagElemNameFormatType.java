/*
 * Formats a diagram element's display text from a name and a label, choosing which to show and in
 * what order.
 */
package com.drarara.platform.md.domain.model;

import java.text.MessageFormat;

/**
 * Diagram Element Name Format Type.
 * 
 */
public enum DiagElemNameFormatType
{
    LABEL, // Label
    LABEL_NAME, // Label + Name
    NAME, // Name
    NAME_LABEL; // Name + Label

    private static final String DISPLAY_TEMPLATE = "{0} - {1}"; //$NON-NLS-1$

    /**
     * Both combined forms fall back to the name alone when the label is null. For name Customer
     * and label Client, NAME_LABEL gives Customer - Client.
     */
    public String format(String pName, String pLabel)
    {

        switch (this)
        {
        // LABEL returns the label even when it is null.
        case LABEL:
            return pLabel;
        case LABEL_NAME:
            if (pLabel == null)
            {
                return pName;
            }
            return MessageFormat.format(DISPLAY_TEMPLATE, pLabel, pName);
        case NAME:
            return pName;
        case NAME_LABEL:
            if (pLabel == null)
            {
                return pName;
            }
            return MessageFormat.format(DISPLAY_TEMPLATE, pName, pLabel);
        }
        // Returns the constant's own name if no case above returned.
        return this.toString();
    }
}

package com.drarara.platform.md.domain.model;

import java.text.MessageFormat;

/**
 * Enumeration of display name format of the diagram elements.
 *
 */
public enum DiagElemNameFormatType
{
  /**
   * Only use the diagram element's label.
   */
  LABEL,
  /**
   * Use the name when there is no label, otherwise the label followed by the name.
   */
  LABEL_NAME,
  /**
   * Only use the diagram element's name.
   */
  NAME,
  /**
   * Use the name when there is no label, otherwise the name followed by the label.
   */
  NAME_LABEL;

  /** Display name format. */
  private static final String DISPLAY_TEMPLATE = "{0} - {1}";

  /**
   * Format the string to display depending of the type
   * @param pName Name of the element
   * @param pLabel Label of the element
   * @return formatted string
   */
  public String format(String pName, String pLabel)
  {
    switch(this)
    {
      case LABEL:
      {
        // Returns the label as is, null included, with no fallback to the name.
        return pLabel;
      }
      case LABEL_NAME:
      {
        // Only a null label falls back to the name. An empty label still gives " - " followed by
        // the name. Example: name CUST, label Customer gives "Customer - CUST".
        if(pLabel == null)
        {
          return pName;
        }
        return MessageFormat.format(DISPLAY_TEMPLATE, pLabel, pName);
      }
      case NAME:
      {
        return pName;
      }
      case NAME_LABEL:
      {
        if(pLabel == null)
        {
          return pName;
        }
        return MessageFormat.format(DISPLAY_TEMPLATE, pName, pLabel);
      }
      default:
      {
        // No current constant reaches this; it returns the constant's name.
        return toString();
      }
    }
  }
}

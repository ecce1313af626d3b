/*
 * Formats a diagram element's name and label for display, picking one or both according to the
 * enum constant.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import java.text.MessageFormat;

public enum RTDiagElemNameFormatType {

  LABEL,
  LABEL_NAME,
  NAME,
  NAME_LABEL;
  
  private static final String DISPLAY_TEMPLATE = "{0} - {1}";
  
  /**
   * For example, NAME_LABEL with name CUST and label Customer gives CUST - Customer, and
   * LABEL_NAME gives Customer - CUST.
   */
  public String format(String pName, String pLabel) {
    switch (this) {
    case LABEL:
      return pLabel;
    case LABEL_NAME:
      return MessageFormat.format(DISPLAY_TEMPLATE, pLabel, pName);
    case NAME:
      return pName;
    case NAME_LABEL:
      return MessageFormat.format(DISPLAY_TEMPLATE, pName, pLabel);
    default:
      return toString();
    }   
  }
}

/*
 * Fixed set of view type constants, used only by their names here.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ViewType {
  AE,
  DU,
  GD,
  GDWE,
  GE,
  GH,
  GI,
  GX,
  MD,
  MH,
  MI,
  MX,
  SA,
  SAWE,
  SD,
  SDWE,
  SE;

}

/*
 * Derives a master's status from a golden id and a confirmed id.
 */
package com.drarara.mdm.datahub.dups;

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedGoldenRecordId;

public enum MasterConfirmationStatus {
  NOT_CONFIRMED,
  CONFIRMED,
  WAS_CONFIRMED;
  
  public static MasterConfirmationStatus fromGoldenIdAndConfirmed(FuzzyMatchedGoldenRecordId goldenId, FuzzyMatchedGoldenRecordId confirmedSdpk) {
    if(confirmedSdpk == null) return NOT_CONFIRMED;
    // Because equals is called on confirmedSdpk, a null goldenId here yields WAS_CONFIRMED.
    if(confirmedSdpk.equals(goldenId)) return CONFIRMED;
    return WAS_CONFIRMED;
  }
}

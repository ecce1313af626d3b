/*
 * Combines master confirmation statuses into one golden status.
 */
package com.drarara.mdm.datahub.dups;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.Iterables;

public enum GoldenConfirmationStatus {
  NOT_CONFIRMED,
  CONFIRMED,
  PARTIALLY_CONFIRMED;
  
  public static GoldenConfirmationStatus fromMasterStatuses(Iterable<MasterConfirmationStatus> confirmationStatuses) {
    // An empty input throws IllegalArgumentException, since neither uniform case has meaning
    // without elements.
    Preconditions.checkArgument(!Iterables.isEmpty(confirmationStatuses));
    ImmutableMultiset<MasterConfirmationStatus> occurenceCount = ImmutableMultiset.copyOf(confirmationStatuses);
    // Only a uniform input gives CONFIRMED or NOT_CONFIRMED; for example, [CONFIRMED,
    // WAS_CONFIRMED] fails both checks and yields PARTIALLY_CONFIRMED.
    if(occurenceCount.count(MasterConfirmationStatus.CONFIRMED) == occurenceCount.size()) {
      return CONFIRMED;
    }
    if(occurenceCount.count(MasterConfirmationStatus.NOT_CONFIRMED) == occurenceCount.size()) {
      return NOT_CONFIRMED;
    }
    return PARTIALLY_CONFIRMED;
  }
}

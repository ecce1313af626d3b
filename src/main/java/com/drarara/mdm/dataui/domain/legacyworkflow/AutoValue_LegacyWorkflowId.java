/*
 * Holds the three-part identifier of a legacy workflow: data location name, application name and
 * load id. The constructor checks each part for null before storing it and names the first missing
 * one in a NullPointerException, so an id always has all three parts. Equality and hash compare
 * all three parts, which makes the id usable as a map key.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

final class AutoValue_LegacyWorkflowId extends LegacyWorkflowId {

  private final DataLocationName dataLocationName;

  private final ApplicationName applicationName;

  private final LoadId loadId;

  AutoValue_LegacyWorkflowId(
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      LoadId loadId) {
    if (dataLocationName == null) {
      throw new NullPointerException("Null dataLocationName");
    }
    this.dataLocationName = dataLocationName;
    if (applicationName == null) {
      throw new NullPointerException("Null applicationName");
    }
    this.applicationName = applicationName;
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public ApplicationName applicationName() {
    return applicationName;
  }

  @Override
  public LoadId loadId() {
    return loadId;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowId{"
        + "dataLocationName=" + dataLocationName + ", "
        + "applicationName=" + applicationName + ", "
        + "loadId=" + loadId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LegacyWorkflowId and compares it part by part through its accessors.
    if (o instanceof LegacyWorkflowId) {
      LegacyWorkflowId that = (LegacyWorkflowId) o;
      return this.dataLocationName.equals(that.dataLocationName())
          && this.applicationName.equals(that.applicationName())
          && this.loadId.equals(that.loadId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each part's hash, in declaration order, so swapping
    // values between parts changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= loadId.hashCode();
    return h$;
  }

}

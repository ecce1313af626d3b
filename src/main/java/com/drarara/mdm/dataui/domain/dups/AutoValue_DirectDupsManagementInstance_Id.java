/*
 * Immutable implementation of DirectDupsManagementInstance.Id that holds a data location name, an
 * application name and a load id. The constructor rejects nulls, so equals, hashCode and toString
 * can use every field without checks. Two ids are equal exactly when all three parts are equal.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

final class AutoValue_DirectDupsManagementInstance_Id
    extends DirectDupsManagementInstance.Id {

  private final DataLocationName dataLocationName;

  private final ApplicationName applicationName;

  private final LoadId loadId;

  AutoValue_DirectDupsManagementInstance_Id(
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      LoadId loadId) {
    // Each argument is checked just before it is stored, so the first null in parameter order sets
    // the NullPointerException message.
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
    return "Id{"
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
    // Compares against any Id implementation through its accessors rather than its fields, so
    // equality does not depend on the concrete class.
    if (o instanceof DirectDupsManagementInstance.Id) {
      DirectDupsManagementInstance.Id that = (DirectDupsManagementInstance.Id) o;
      return this.dataLocationName.equals(that.dataLocationName())
          && this.applicationName.equals(that.applicationName())
          && this.loadId.equals(that.loadId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each part's hash is mixed in by multiplying the running value by 1000003 and XOR-ing in the
    // next hash, so the order of the parts matters; overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    return h$;
  }

}

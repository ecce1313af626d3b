/*
 * Concrete DashboardAppName storing one non-null string; equality and hashing follow that string,
 * and toString comes from the parent class.
 */
package com.drarara.mdm.dashboard.core;

final class AutoValue_DashboardAppName extends DashboardAppName {

  private final String nameString;

  AutoValue_DashboardAppName(
      String nameString) {
    if (nameString == null) {
      throw new NullPointerException("Null nameString");
    }
    this.nameString = nameString;
  }

  @Override
  public String nameString() {
    return nameString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DashboardAppName) {
      DashboardAppName that = (DashboardAppName) o;
      // Exact, case-sensitive comparison: names that differ only in case are different names.
      return (this.nameString.equals(that.nameString()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= nameString.hashCode();
    return h$;
  }

}

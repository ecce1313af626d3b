/*
 * Immutable value holding the dashboard objects that conflicted with a requested change. Its
 * builder accumulates them into an ImmutableList. Equality and hashing depend only on that list,
 * and build() never leaves it null.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;

final class AutoValue_ConflictingChangeReport extends ConflictingChangeReport {

  private final ImmutableList<DashboardObject> conflictingObjects;

  private AutoValue_ConflictingChangeReport(
      ImmutableList<DashboardObject> conflictingObjects) {
    this.conflictingObjects = conflictingObjects;
  }

  @Override
  public ImmutableList<DashboardObject> getConflictingObjects() {
    return conflictingObjects;
  }

  @Override
  public String toString() {
    return "ConflictingChangeReport{"
        + "conflictingObjects=" + conflictingObjects
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ConflictingChangeReport, not just this class, by comparing against its getter.
    if (o instanceof ConflictingChangeReport that) {
      return this.conflictingObjects.equals(that.getConflictingObjects());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // The result is (1 * 1000003) ^ conflictingObjects.hashCode().
    h$ ^= conflictingObjects.hashCode();
    return h$;
  }

  static final class Builder extends ConflictingChangeReport.Builder {
    private ImmutableList.Builder<DashboardObject> conflictingObjectsBuilder$;
    private ImmutableList<DashboardObject> conflictingObjects;
    @Override
    ImmutableList.Builder<DashboardObject> conflictingObjectsBuilder() {
      // The list builder is created lazily on first use, and later calls return the same instance,
      // so objects added across calls all end up in one list.
      if (conflictingObjectsBuilder$ == null) {
        conflictingObjectsBuilder$ = ImmutableList.builder();
      }
      return conflictingObjectsBuilder$;
    }
    @Override
    public ConflictingChangeReport build() {
      if (conflictingObjectsBuilder$ != null) {
        conflictingObjects = conflictingObjectsBuilder$.build();
      } else if (conflictingObjects == null) {
        conflictingObjects = ImmutableList.of();
      }
      return new AutoValue_ConflictingChangeReport(
          conflictingObjects);
    }
  }

}

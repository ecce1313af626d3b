/*
 * Collects the dashboard objects whose change was refused and lets callers read them by kind. The
 * builder appends objects in order to an immutable list; each typed getter filters that list by
 * class, keeping that order, so an object appears under every kind it is an instance of.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;

import java.util.List;

/**
 * The current state of the objects whose change was refused because their revision id was stale.
 */
@AutoValue
public abstract class ConflictingChangeReport {

  public abstract ImmutableList<DashboardObject> getConflictingObjects();

  public List<AppInfo> getConflictingAppInfos() {
    return filter(AppInfo.class);
  }

  public List<DataSource> getConflictingDataSources() {
    return filter(DataSource.class);
  }

  public List<Query> getConflictingQueries() {
    return filter(Query.class);
  }

  public List<Chart> getConflictingCharts() {
    return filter(Chart.class);
  }

  public List<Dashboard> getConflictingDashboards() {
    return filter(Dashboard.class);
  }

  /**
   * isInstance and cast accept subclasses too; each call builds a new immutable list, empty when
   * nothing matches.
   */
  private <T extends DashboardObject> List<T> filter(Class<T> objectType) {
    return getConflictingObjects().stream()
        .filter(objectType::isInstance)
        .map(objectType::cast)
        .collect(ImmutableList.toImmutableList());
  }

  public static Builder builder() {
    return new AutoValue_ConflictingChangeReport.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    /**
     * AutoValue derives this collection builder from the property name, so objects can be added
     * one at a time before build.
     */
    abstract ImmutableList.Builder<DashboardObject> conflictingObjectsBuilder();

    public Builder addConflictingObject(DashboardObject object) {
      conflictingObjectsBuilder().add(object);
      return this;
    }

    public abstract ConflictingChangeReport build();
  }
}

/*
 * Immutable snapshot of every object of one application, built by from and read by type through
 * filter. Typed getters, the application name and the latest revision are all derived from the one
 * stored set.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dashboard.core.RevisionId;

import java.util.Comparator;
import java.util.Set;

@AutoValue
public abstract  class DashboardApp {

  /**
   * Requires at least one AppInfo and a single shared application name, else
   * IllegalArgumentException. ImmutableSet.copyOf collapses elements that are equal, so same-named
   * objects of one type become one.
   */
  public static DashboardApp from(Set<DashboardObject> objects) {
    checkNotNull(objects);
    AppInfo appInfo =
        (AppInfo) objects.stream().filter(f -> f instanceof AppInfo).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No AppInfo found"));
    checkArgument(
        objects.stream().allMatch(f -> f.getApplicationName().equals(appInfo.getApplicationName())),
        "Not all objects have the same applicationName");

    return new AutoValue_DashboardApp(ImmutableSet.copyOf(objects));
  }

  public abstract ImmutableSet<DashboardObject> asSet();

  public AppInfo getAppInfo() {
    // next() cannot hit an empty set, because from rejects input without an AppInfo.
    return filter(AppInfo.class).iterator().next();
  }

  public Set<Query> getQueries() {
    return filter(Query.class);
  }

  public Set<Chart> getCharts() {
    return filter(Chart.class);
  }

  public Set<Dashboard> getDashboards() {
    return filter(Dashboard.class);
  }

  public Set<DataSource> getDataSources() {
    return filter(DataSource.class);
  }

  public RevisionId getLatestRevisionId() {
    // get() cannot fail for lack of elements, since the set always holds the AppInfo.
    return asSet().stream().map(DashboardObject::getRevisionId)
        .max(Comparator.naturalOrder()).get();
  }

  public String getApplicationName() {
    return getAppInfo().getApplicationName();
  }
  
  /**
   * Keeps objects whose runtime class equals objectType or is a supertype of it. For the shown
   * sibling classes this is an exact class match.
   */
  @SuppressWarnings("unchecked")
  private <T extends DashboardObject> Set<T> filter(Class<T> objectType) {
    return (Set<T>) asSet().stream()
        .filter(obj -> obj.getClass().isAssignableFrom(objectType))
        .collect(GuavaCollectors.toImmutableSet());
  }

}

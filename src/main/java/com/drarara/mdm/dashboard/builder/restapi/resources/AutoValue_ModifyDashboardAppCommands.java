/*
 * Immutable value describing a content patch: an optional app-info update plus collections of
 * modify commands for queries, charts, dashboards and data sources. The builder setters reject
 * null collections, and _build() rejects any collection left unset. As a result, only appInfoCmd
 * can be null in a built instance. Equality and hashing cover all five fields.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import com.google.common.collect.ImmutableCollection;

import javax.annotation.Nullable;

final class AutoValue_ModifyDashboardAppCommands extends ModifyDashboardAppCommands {

  /**
   * This is the only nullable field. It stays null when the patch does not change app info.
   */
  @Nullable
  private final UpdateCmd appInfoCmd;
  private final ImmutableCollection<ModifyCmd> queryCmds;
  private final ImmutableCollection<ModifyCmd> chartCmds;
  private final ImmutableCollection<ModifyCmd> dashboardCmds;
  private final ImmutableCollection<ModifyCmd> dataSourceCmds;

  private AutoValue_ModifyDashboardAppCommands(
      @Nullable UpdateCmd appInfoCmd,
      ImmutableCollection<ModifyCmd> queryCmds,
      ImmutableCollection<ModifyCmd> chartCmds,
      ImmutableCollection<ModifyCmd> dashboardCmds,
      ImmutableCollection<ModifyCmd> dataSourceCmds) {
    this.appInfoCmd = appInfoCmd;
    this.queryCmds = queryCmds;
    this.chartCmds = chartCmds;
    this.dashboardCmds = dashboardCmds;
    this.dataSourceCmds = dataSourceCmds;
  }

  @Override
  @Nullable
  public UpdateCmd appInfoCmd() {
    return appInfoCmd;
  }

  @Override
  public ImmutableCollection<ModifyCmd> queryCmds() {
    return queryCmds;
  }

  @Override
  public ImmutableCollection<ModifyCmd> chartCmds() {
    return chartCmds;
  }

  @Override
  public ImmutableCollection<ModifyCmd> dashboardCmds() {
    return dashboardCmds;
  }

  @Override
  public ImmutableCollection<ModifyCmd> dataSourceCmds() {
    return dataSourceCmds;
  }

  @Override
  public String toString() {
    return "ModifyDashboardAppCommands{"
        + "appInfoCmd=" + appInfoCmd + ", "
        + "queryCmds=" + queryCmds + ", "
        + "chartCmds=" + chartCmds + ", "
        + "dashboardCmds=" + dashboardCmds + ", "
        + "dataSourceCmds=" + dataSourceCmds
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModifyDashboardAppCommands that) {
      // appInfoCmd needs a null-aware comparison, while the collections are guaranteed non-null by
      // the builder. Collection equality follows the equals of the concrete collection held, so a
      // list and a set with the same commands do not compare equal.
      return (this.appInfoCmd == null ? that.appInfoCmd() == null : this.appInfoCmd.equals(that.appInfoCmd()))
          && this.queryCmds.equals(that.queryCmds())
          && this.chartCmds.equals(that.chartCmds())
          && this.dashboardCmds.equals(that.dashboardCmds())
          && this.dataSourceCmds.equals(that.dataSourceCmds());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so field order
    // matters. A null appInfoCmd contributes 0, and int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (appInfoCmd == null) ? 0 : appInfoCmd.hashCode();
    h$ *= 1000003;
    h$ ^= queryCmds.hashCode();
    h$ *= 1000003;
    h$ ^= chartCmds.hashCode();
    h$ *= 1000003;
    h$ ^= dashboardCmds.hashCode();
    h$ *= 1000003;
    h$ ^= dataSourceCmds.hashCode();
    return h$;
  }

  static final class Builder extends ModifyDashboardAppCommands.Builder {
    /**
     * appInfoCmd may stay unset, but the four collections must be set before _build().
     */
    private UpdateCmd appInfoCmd;
    private ImmutableCollection<ModifyCmd> queryCmds;
    private ImmutableCollection<ModifyCmd> chartCmds;
    private ImmutableCollection<ModifyCmd> dashboardCmds;
    private ImmutableCollection<ModifyCmd> dataSourceCmds;
    @Override
    public ModifyDashboardAppCommands.Builder appInfoCmd(@Nullable UpdateCmd appInfoCmd) {
      this.appInfoCmd = appInfoCmd;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.Builder queryCmds(ImmutableCollection<ModifyCmd> queryCmds) {
      // Null is rejected when the value is set rather than at build time. The other collection
      // setters behave the same way.
      if (queryCmds == null) {
        throw new NullPointerException("Null queryCmds");
      }
      this.queryCmds = queryCmds;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.Builder chartCmds(ImmutableCollection<ModifyCmd> chartCmds) {
      if (chartCmds == null) {
        throw new NullPointerException("Null chartCmds");
      }
      this.chartCmds = chartCmds;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.Builder dashboardCmds(ImmutableCollection<ModifyCmd> dashboardCmds) {
      if (dashboardCmds == null) {
        throw new NullPointerException("Null dashboardCmds");
      }
      this.dashboardCmds = dashboardCmds;
      return this;
    }
    @Override
    public ModifyDashboardAppCommands.Builder dataSourceCmds(ImmutableCollection<ModifyCmd> dataSourceCmds) {
      if (dataSourceCmds == null) {
        throw new NullPointerException("Null dataSourceCmds");
      }
      this.dataSourceCmds = dataSourceCmds;
      return this;
    }
    @Override
    ModifyDashboardAppCommands _build() {
      // Every missing property is named before throwing. For example, setting only queryCmds and
      // chartCmds fails with "Missing required properties: dashboardCmds dataSourceCmds".
      if (queryCmds == null
          || chartCmds == null
          || dashboardCmds == null
          || dataSourceCmds == null) {
        StringBuilder missing = new StringBuilder();
        if (queryCmds == null) {
          missing.append(" queryCmds");
        }
        if (chartCmds == null) {
          missing.append(" chartCmds");
        }
        if (dashboardCmds == null) {
          missing.append(" dashboardCmds");
        }
        if (dataSourceCmds == null) {
          missing.append(" dataSourceCmds");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModifyDashboardAppCommands(
          appInfoCmd,
          queryCmds,
          chartCmds,
          dashboardCmds,
          dataSourceCmds);
    }
  }

}

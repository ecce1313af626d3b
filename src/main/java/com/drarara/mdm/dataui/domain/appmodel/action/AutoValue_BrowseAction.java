/*
 * Immutable value holding a browse action's required role, name, boViewName, search-on-open flag,
 * view type and optional pre-filtering config. Instances come only from the nested Builder, either
 * fresh or through toBuilder, which copies every property of an existing action; build checks that
 * the required ones were set before calling the private constructor. Equality and hashing use all
 * six properties, and the two nullable ones count as equal when both are null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.mdm.core.domain.DataAccessViewType;

import javax.annotation.Nullable;

final class AutoValue_BrowseAction extends BrowseAction {

  @Nullable
  private final String requiredRole;
  private final String name;
  private final String boViewName;
  private final boolean searchOnOpen;
  private final DataAccessViewType viewType;
  @Nullable
  private final PreFilteringConfig preFilteringConfig;

  /**
   * Private, so the nested Builder is the only way in; it does no checks of its own and relies on
   * build having done them.
   */
  private AutoValue_BrowseAction(
      @Nullable String requiredRole,
      String name,
      String boViewName,
      boolean searchOnOpen,
      DataAccessViewType viewType,
      @Nullable PreFilteringConfig preFilteringConfig) {
    this.requiredRole = requiredRole;
    this.name = name;
    this.boViewName = boViewName;
    this.searchOnOpen = searchOnOpen;
    this.viewType = viewType;
    this.preFilteringConfig = preFilteringConfig;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getBoViewName() {
    return boViewName;
  }

  @Override
  public boolean getSearchOnOpen() {
    return searchOnOpen;
  }

  @Override
  public DataAccessViewType getViewType() {
    return viewType;
  }

  @Nullable
  @Override
  public PreFilteringConfig getPreFilteringConfig() {
    return preFilteringConfig;
  }

  @Override
  public String toString() {
    return "BrowseAction{"
        + "requiredRole=" + requiredRole + ", "
        + "name=" + name + ", "
        + "boViewName=" + boViewName + ", "
        + "searchOnOpen=" + searchOnOpen + ", "
        + "viewType=" + viewType + ", "
        + "preFilteringConfig=" + preFilteringConfig
        + "}";
  }

  /**
   * Accepts any BrowseAction, not only this class, and reads the other side through its getters,
   * so equality depends on property values alone.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BrowseAction) {
      BrowseAction that = (BrowseAction) o;
      return ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()))
           && this.name.equals(that.getName())
           && this.boViewName.equals(that.getBoViewName())
           && this.searchOnOpen == that.getSearchOnOpen()
           && this.viewType.equals(that.getViewType())
           && ((this.preFilteringConfig == null) ? (that.getPreFilteringConfig() == null) : this.preFilteringConfig.equals(that.getPreFilteringConfig()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each property in field order, multiplies by 1000003 and then XORs in that
   * property's hash. A null counts as 0, and true or false count as 1231 or 1237, as
   * Boolean.hashCode does. Int overflow simply wraps. Equal actions therefore hash alike, as
   * equals requires.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.boViewName.hashCode();
    h$ *= 1000003;
    h$ ^= this.searchOnOpen ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.viewType.hashCode();
    h$ *= 1000003;
    h$ ^= (preFilteringConfig == null) ? 0 : this.preFilteringConfig.hashCode();
    return h$;
  }

  /**
   * Returns a builder that already holds every property of this action, so one property can be
   * changed and a new action built while this one stays unchanged.
   */
  @Override
  public BrowseAction.Builder toBuilder() {
    return new AutoValue_BrowseAction.Builder(this);
  }

  static final class Builder extends BrowseAction.Builder {
    private String requiredRole;
    private String name;
    private String boViewName;
    private boolean searchOnOpen;
    private DataAccessViewType viewType;
    private PreFilteringConfig preFilteringConfig;
    /**
     * Bit 1 records whether searchOnOpen was set, since a primitive boolean has no null to show
     * that it is missing.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(BrowseAction source) {
      this.requiredRole = source.getRequiredRole();
      this.name = source.getName();
      this.boViewName = source.getBoViewName();
      this.searchOnOpen = source.getSearchOnOpen();
      this.viewType = source.getViewType();
      this.preFilteringConfig = source.getPreFilteringConfig();
      // Every property, searchOnOpen included, comes from an already built action, so the copy
      // counts as complete.
      set$0 = (byte) 1;
    }
    @Override
    public BrowseAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public BrowseAction.Builder name(String name) {
      // Required properties reject null at once instead of waiting for build.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public BrowseAction.Builder boViewName(String boViewName) {
      if (boViewName == null) {
        throw new NullPointerException("Null boViewName");
      }
      this.boViewName = boViewName;
      return this;
    }
    @Override
    public BrowseAction.Builder searchOnOpen(boolean searchOnOpen) {
      this.searchOnOpen = searchOnOpen;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public BrowseAction.Builder viewType(DataAccessViewType viewType) {
      if (viewType == null) {
        throw new NullPointerException("Null viewType");
      }
      this.viewType = viewType;
      return this;
    }
    @Override
    public BrowseAction.Builder preFilteringConfig(@Nullable PreFilteringConfig preFilteringConfig) {
      this.preFilteringConfig = preFilteringConfig;
      return this;
    }
    @Override
    public BrowseAction build() {
      // Any missing property fails the build, and the message lists every missing one in field
      // order. For example, a builder given only name and viewType throws "Missing required
      // properties: boViewName searchOnOpen".
      if (set$0 != 1 || this.name == null || this.boViewName == null || this.viewType == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.boViewName == null) {
          missing.append(" boViewName");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" searchOnOpen");
        }
        if (this.viewType == null) {
          missing.append(" viewType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BrowseAction(
          this.requiredRole,
          this.name,
          this.boViewName,
          this.searchOnOpen,
          this.viewType,
          this.preFilteringConfig);
    }
  }

}

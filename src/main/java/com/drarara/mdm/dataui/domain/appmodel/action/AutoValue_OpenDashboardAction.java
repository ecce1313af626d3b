/*
 * Holds an immutable action that pairs an optional required role with a required dashboard
 * embedding name, with value equality, hashing and toString. The nested Builder rejects a null
 * name in its setter, and build refuses to create an instance until a name has been set. The role
 * may stay null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_OpenDashboardAction extends OpenDashboardAction {

  private final @Nullable String requiredRole;

  /**
   * Never null in a built instance, so equals and hashCode call its methods directly without a
   * null check.
   */
  private final String dashboardEmbeddingName;

  private AutoValue_OpenDashboardAction(
      @Nullable String requiredRole,
      String dashboardEmbeddingName) {
    this.requiredRole = requiredRole;
    this.dashboardEmbeddingName = dashboardEmbeddingName;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getDashboardEmbeddingName() {
    return dashboardEmbeddingName;
  }

  @Override
  public String toString() {
    return "OpenDashboardAction{"
        + "requiredRole=" + requiredRole + ", "
        + "dashboardEmbeddingName=" + dashboardEmbeddingName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OpenDashboardAction) {
      OpenDashboardAction that = (OpenDashboardAction) o;
      // Accepts any OpenDashboardAction and reads it through its getters, so equality does not
      // depend on the concrete class.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.dashboardEmbeddingName.equals(that.getDashboardEmbeddingName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= dashboardEmbeddingName.hashCode();
    return h$;
  }

  static final class Builder extends OpenDashboardAction.Builder {
    private @Nullable String requiredRole;
    private String dashboardEmbeddingName;
    Builder() {
    }
    @Override
    public OpenDashboardAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public OpenDashboardAction.Builder dashboardEmbeddingName(String dashboardEmbeddingName) {
      if (dashboardEmbeddingName == null) {
        throw new NullPointerException("Null dashboardEmbeddingName");
      }
      this.dashboardEmbeddingName = dashboardEmbeddingName;
      return this;
    }
    @Override
    public OpenDashboardAction build() {
      // Starts empty and gains one entry for each unset required property. If it is still empty
      // after the checks, build goes on; otherwise the message reads "Missing required properties:
      // dashboardEmbeddingName".
      String missing = "";
      if (this.dashboardEmbeddingName == null) {
        missing += " dashboardEmbeddingName";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_OpenDashboardAction(
          this.requiredRole,
          this.dashboardEmbeddingName);
    }
  }

}

/*
 * Immutable value whose only property is an optional required role. Its Builder has nothing to
 * validate, so build always succeeds, even when the role was never set.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_GlobalSearchAction extends GlobalSearchAction {

  @Nullable
  private final String requiredRole;

  private AutoValue_GlobalSearchAction(
      @Nullable String requiredRole) {
    this.requiredRole = requiredRole;
  }

  @Nullable
  @Override
  public String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "GlobalSearchAction{"
        + "requiredRole=" + requiredRole
        + "}";
  }

  /**
   * Two instances are equal when both roles are null or the roles are equal strings.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GlobalSearchAction) {
      GlobalSearchAction that = (GlobalSearchAction) o;
      return ((this.requiredRole == null) ? (that.getRequiredRole() == null) : this.requiredRole.equals(that.getRequiredRole()));
    }
    return false;
  }

  /**
   * Worked example: with a null role the result is 1 × 1000003 XOR 0 = 1000003; with role "a"
   * (hash 97) it is 1000003 XOR 97 = 999970.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (requiredRole == null) ? 0 : this.requiredRole.hashCode();
    return h$;
  }

  static final class Builder extends GlobalSearchAction.Builder {
    private String requiredRole;
    @Override
    public GlobalSearchAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    /**
     * Builds even with no role set, giving an action whose required role is null.
     */
    @Override
    public GlobalSearchAction build() {
      return new AutoValue_GlobalSearchAction(
          this.requiredRole);
    }
  }

}

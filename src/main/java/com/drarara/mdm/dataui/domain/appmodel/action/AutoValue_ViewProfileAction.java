/*
 * Immutable value for the view-profile action, whose only property is the optional required role.
 * The Builder stores the role and build() wraps it, and equality, hashing and printing all depend
 * on that one field.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_ViewProfileAction extends ViewProfileAction {

  private final @Nullable String requiredRole;

  private AutoValue_ViewProfileAction(
      @Nullable String requiredRole) {
    this.requiredRole = requiredRole;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "ViewProfileAction{"
        + "requiredRole=" + requiredRole
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ViewProfileAction) {
      ViewProfileAction that = (ViewProfileAction) o;
      // Any ViewProfileAction with an equal role matches, and two null roles count as equal.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null role contributes 0, so its hash is 1 * 1000003 ^ 0 = 1000003.
    h$ ^= (requiredRole == null) ? 0 : requiredRole.hashCode();
    return h$;
  }

  static final class Builder extends ViewProfileAction.Builder {
    private String requiredRole;
    @Override
    public ViewProfileAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public ViewProfileAction build() {
      return new AutoValue_ViewProfileAction(
          this.requiredRole);
    }
  }

}

/*
 * Holds an immutable action whose only property is an optional required role, with value equality,
 * hashing and toString; the nested Builder's build never fails and gives a null role when the
 * setter was not called.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_MyTasksAction extends MyTasksAction {

  private final @Nullable String requiredRole;

  private AutoValue_MyTasksAction(
      @Nullable String requiredRole) {
    this.requiredRole = requiredRole;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "MyTasksAction{"
        + "requiredRole=" + requiredRole
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MyTasksAction) {
      MyTasksAction that = (MyTasksAction) o;
      // Compares against any MyTasksAction through its getter and treats two null roles as equal.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a null role the result is 1 * 1000003 ^ 0 = 1000003, so every role-less instance gets
    // the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    return h$;
  }

  static final class Builder extends MyTasksAction.Builder {
    private @Nullable String requiredRole;
    Builder() {
    }
    @Override
    public MyTasksAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public MyTasksAction build() {
      return new AutoValue_MyTasksAction(
          this.requiredRole);
    }
  }

}

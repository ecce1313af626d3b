/*
 * Holds an immutable action that carries only an optional required role, with value equality,
 * hashing and toString; the nested Builder's build never throws and gives a null role if the
 * setter was not called.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

final class AutoValue_OpenDocumentationAction extends OpenDocumentationAction {

  private final @Nullable String requiredRole;

  private AutoValue_OpenDocumentationAction(
      @Nullable String requiredRole) {
    this.requiredRole = requiredRole;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String toString() {
    return "OpenDocumentationAction{"
        + "requiredRole=" + requiredRole
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OpenDocumentationAction) {
      OpenDocumentationAction that = (OpenDocumentationAction) o;
      // Two instances with no role are equal, and the other side may be any
      // OpenDocumentationAction because it is read through its getter.
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    return h$;
  }

  static final class Builder extends OpenDocumentationAction.Builder {
    private @Nullable String requiredRole;
    Builder() {
    }
    @Override
    public OpenDocumentationAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public OpenDocumentationAction build() {
      // Each call makes a new instance from the builder's current role, so a builder can be reused
      // after further setter calls.
      return new AutoValue_OpenDocumentationAction(
          this.requiredRole);
    }
  }

}

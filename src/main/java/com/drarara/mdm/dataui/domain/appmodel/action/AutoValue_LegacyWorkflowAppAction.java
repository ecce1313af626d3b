/*
 * Holds an immutable legacy-workflow action made of an optional required role, a name, a workflow
 * name and an authoring type, with value equality, hashing and a readable toString. Instances come
 * only from the nested Builder. Its setters reject null for the three required properties, and
 * _build checks that each one was set before it calls the private constructor. A null role counts
 * as a value in its own right, so two actions without a role can still be equal.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;

import javax.annotation.Nullable;

final class AutoValue_LegacyWorkflowAppAction extends LegacyWorkflowAppAction {

  /**
   * Only property allowed to stay null; the setter, equals and hashCode each handle null here.
   */
  private final @Nullable String requiredRole;

  private final String name;

  private final LegacyWorkflowName workflowName;

  private final AuthoringType authoringType;

  /**
   * Private, so the Builder is the only way to create an instance; it checks nothing itself and
   * relies on _build having rejected a null name, workflowName or authoringType.
   */
  private AutoValue_LegacyWorkflowAppAction(
      @Nullable String requiredRole,
      String name,
      LegacyWorkflowName workflowName,
      AuthoringType authoringType) {
    this.requiredRole = requiredRole;
    this.name = name;
    this.workflowName = workflowName;
    this.authoringType = authoringType;
  }

  @Override
  public @Nullable String getRequiredRole() {
    return requiredRole;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public LegacyWorkflowName getWorkflowName() {
    return workflowName;
  }

  @Override
  public AuthoringType getAuthoringType() {
    return authoringType;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowAppAction{"
        + "requiredRole=" + requiredRole + ", "
        + "name=" + name + ", "
        + "workflowName=" + workflowName + ", "
        + "authoringType=" + authoringType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LegacyWorkflowAppAction, not only this class, and reads the other side through
    // its getters, so another implementation with the same four values counts as equal.
    if (o instanceof LegacyWorkflowAppAction) {
      LegacyWorkflowAppAction that = (LegacyWorkflowAppAction) o;
      return (this.requiredRole == null ? that.getRequiredRole() == null : this.requiredRole.equals(that.getRequiredRole()))
          && this.name.equals(that.getName())
          && this.workflowName.equals(that.getWorkflowName())
          && this.authoringType.equals(that.getAuthoringType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in one field, with a null role adding 0;
    // values that equals treats as the same therefore get the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= requiredRole == null ? 0 : requiredRole.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= workflowName.hashCode();
    h$ *= 1000003;
    h$ ^= authoringType.hashCode();
    return h$;
  }

  static final class Builder extends LegacyWorkflowAppAction.Builder {
    private @Nullable String requiredRole;
    private String name;
    private LegacyWorkflowName workflowName;
    private AuthoringType authoringType;
    Builder() {
    }
    @Override
    public LegacyWorkflowAppAction.Builder requiredRole(@Nullable String requiredRole) {
      this.requiredRole = requiredRole;
      return this;
    }
    @Override
    public LegacyWorkflowAppAction.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public LegacyWorkflowAppAction.Builder workflowName(LegacyWorkflowName workflowName) {
      if (workflowName == null) {
        throw new NullPointerException("Null workflowName");
      }
      this.workflowName = workflowName;
      return this;
    }
    @Override
    public LegacyWorkflowAppAction.Builder authoringType(AuthoringType authoringType) {
      if (authoringType == null) {
        throw new NullPointerException("Null authoringType");
      }
      this.authoringType = authoringType;
      return this;
    }
    /**
     * Reports every missing required property in one message: with only name set it throws
     * "Missing required properties: workflowName authoringType". The role is not checked, so
     * leaving it unset gives a null role.
     */
    @Override
    LegacyWorkflowAppAction _build() {
      if (this.name == null
          || this.workflowName == null
          || this.authoringType == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.workflowName == null) {
          missing.append(" workflowName");
        }
        if (this.authoringType == null) {
          missing.append(" authoringType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowAppAction(
          this.requiredRole,
          this.name,
          this.workflowName,
          this.authoringType);
    }
  }

}

/*
 * Holds a task assignment request as an immutable value: a required comment and an optional
 * assignee. Instances come from the nested Builder. Its comment setter rejects null, getComment
 * lets code holding the builder see whether a comment is set yet, and autoBuild refuses to build
 * without one.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import java.util.Optional;

import javax.annotation.Nullable;

final class AutoValue_TaskAssignmentPayload extends TaskAssignmentPayload {

  private final String comment;

  @Nullable
  private final String assignee;

  private AutoValue_TaskAssignmentPayload(
      String comment,
      @Nullable String assignee) {
    this.comment = comment;
    this.assignee = assignee;
  }

  @Override
  public String getComment() {
    return comment;
  }

  @Nullable
  @Override
  public String getAssignee() {
    return assignee;
  }

  @Override
  public String toString() {
    return "TaskAssignmentPayload{"
        + "comment=" + comment + ", "
        + "assignee=" + assignee
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any TaskAssignmentPayload through its getters; comment is compared directly because
    // autoBuild guarantees it is non-null, while assignee is compared null-safely.
    if (o instanceof TaskAssignmentPayload) {
      TaskAssignmentPayload that = (TaskAssignmentPayload) o;
      return this.comment.equals(that.getComment())
          && (this.assignee == null ? that.getAssignee() == null : this.assignee.equals(that.getAssignee()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and XORs in each field's hash in turn, with a null assignee adding 0,
    // which keeps it in step with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.comment.hashCode();
    h$ *= 1000003;
    h$ ^= (assignee == null) ? 0 : this.assignee.hashCode();
    return h$;
  }

  static final class Builder extends TaskAssignmentPayload.Builder {
    private String comment;
    private String assignee;
    @Override
    public TaskAssignmentPayload.Builder comment(String comment) {
      if (comment == null) {
        throw new NullPointerException("Null comment");
      }
      this.comment = comment;
      return this;
    }
    /**
     * Returns empty until comment has been called, because the setter never stores null.
     */
    @Override
    Optional<String> getComment() {
      if (comment == null) { return Optional.empty(); } else {
       return Optional.of(comment); }
    }
    @Override
    public TaskAssignmentPayload.Builder assignee(@Nullable String assignee) {
      this.assignee = assignee;
      return this;
    }
    @Override
    TaskAssignmentPayload autoBuild() {
      // The comment is the only required property, so the message is always "Missing required
      // properties: comment".
      if (this.comment == null) {
        String missing = " comment";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TaskAssignmentPayload(
          this.comment,
          this.assignee);
    }
  }

}

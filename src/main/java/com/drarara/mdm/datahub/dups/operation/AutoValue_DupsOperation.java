/*
 * Immutable value holder behind DupsOperation that stores seven fields and implements its getters,
 * toString, equals and hashCode. The constructor rejects null for every field except comment, so
 * the getters other than getComment can be relied on to return non-null values. Equality and
 * hashing are both built from all seven fields, so they stay consistent when instances are used as
 * map keys or set members.
 */
package com.drarara.mdm.datahub.dups.operation;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;

import javax.annotation.Nullable;

final class AutoValue_DupsOperation extends DupsOperation {

  private final DupsOperationId id;

  private final LoadId loadId;

  private final EntityName entityName;

  private final OperationType type;

  private final String performer;

  private final OperationStatus status;

  @Nullable
  private final String comment;

  /**
   * Package-private and reached through DupsOperation.create. Each null check runs right before
   * its assignment, so the NullPointerException message names the first null argument in parameter
   * order.
   */
  AutoValue_DupsOperation(
      DupsOperationId id,
      LoadId loadId,
      EntityName entityName,
      OperationType type,
      String performer,
      OperationStatus status,
      @Nullable String comment) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
    if (entityName == null) {
      throw new NullPointerException("Null entityName");
    }
    this.entityName = entityName;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (performer == null) {
      throw new NullPointerException("Null performer");
    }
    this.performer = performer;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    this.comment = comment;
  }

  @Override
  public DupsOperationId getId() {
    return id;
  }

  @Override
  public LoadId getLoadId() {
    return loadId;
  }

  @Override
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public OperationType getType() {
    return type;
  }

  @Override
  public String getPerformer() {
    return performer;
  }

  @Override
  public OperationStatus getStatus() {
    return status;
  }

  @Nullable
  @Override
  public String getComment() {
    return comment;
  }

  @Override
  public String toString() {
    return "DupsOperation{"
        + "id=" + id + ", "
        + "loadId=" + loadId + ", "
        + "entityName=" + entityName + ", "
        + "type=" + type + ", "
        + "performer=" + performer + ", "
        + "status=" + status + ", "
        + "comment=" + comment
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the abstract type's getters rather than this class's fields, so any
    // DupsOperation with matching values is equal. The comment is compared null-safely because it
    // alone may be null.
    if (o instanceof DupsOperation) {
      DupsOperation that = (DupsOperation) o;
      return this.id.equals(that.getId())
          && this.loadId.equals(that.getLoadId())
          && this.entityName.equals(that.getEntityName())
          && this.type.equals(that.getType())
          && this.performer.equals(that.getPerformer())
          && this.status.equals(that.getStatus())
          && (this.comment == null ? that.getComment() == null : this.comment.equals(that.getComment()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by the odd constant 1000003, then XORs in each field in declaration order.
    // Reordering these steps changes every hash even though equals is unaffected. Int overflow
    // wraps, which is harmless for a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= loadId.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= performer.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    // A null comment contributes 0, so two operations that equals treats as equal because both
    // comments are null also hash alike.
    h$ ^= (comment == null) ? 0 : comment.hashCode();
    return h$;
  }

}

/*
 * Holds an immutable link from a workflow transition to a validation: a ValidationId, an
 * EntityName and a blocking flag. The nested Builder's setters reject a null id or entity name.
 * build() requires all three values and tracks the primitive blocking flag with a one-bit mask,
 * because a false default can't show that it was never set. equals and hashCode cover all three
 * properties, delegating to ValidationId and EntityName for the object fields.
 */
package com.drarara.mdm.runtime.model.logical.legacyworkflow;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

final class AutoValue_LegacyWorkflowTransitionValidation extends LegacyWorkflowTransitionValidation {

  private final ValidationId validationId;

  private final EntityName entityName;

  /**
   * Has no default value; the builder fails unless blocking(...) was called, even when the value
   * passed is false.
   */
  private final boolean blocking;

  private AutoValue_LegacyWorkflowTransitionValidation(
      ValidationId validationId,
      EntityName entityName,
      boolean blocking) {
    this.validationId = validationId;
    this.entityName = entityName;
    this.blocking = blocking;
  }

  @Override
  public ValidationId getValidationId() {
    return validationId;
  }

  @Override
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public boolean isBlocking() {
    return blocking;
  }

  @Override
  public String toString() {
    return "LegacyWorkflowTransitionValidation{"
        + "validationId=" + validationId + ", "
        + "entityName=" + entityName + ", "
        + "blocking=" + blocking
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LegacyWorkflowTransitionValidation) {
      LegacyWorkflowTransitionValidation that = (LegacyWorkflowTransitionValidation) o;
      // The object fields are compared with their own equals and without null checks, because
      // build() guarantees that both are set.
      return this.validationId.equals(that.getValidationId())
          && this.entityName.equals(that.getEntityName())
          && this.blocking == that.isBlocking();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.validationId.hashCode();
    h *= 1000003;
    h ^= this.entityName.hashCode();
    h *= 1000003;
    // 1231 and 1237 are Boolean.hashCode's values for true and false.
    h ^= blocking ? 1231 : 1237;
    return h;
  }

  static final class Builder extends LegacyWorkflowTransitionValidation.Builder {
    private ValidationId validationId;
    private EntityName entityName;
    private boolean blocking;
    /**
     * Only bit 0 is used, and it records whether blocking was set; a byte is the smallest field
     * that can hold it.
     */
    private byte setBits;
    @Override
    public LegacyWorkflowTransitionValidation.Builder validationId(ValidationId validationId) {
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionValidation.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionValidation.Builder blocking(boolean blocking) {
      this.blocking = blocking;
      // Setting the bit marks blocking as supplied, so build() accepts an explicit false.
      setBits |= 1 << 0;
      return this;
    }
    @Override
    public LegacyWorkflowTransitionValidation build() {
      // Because no other bit is ever set, setBits != 1 is the same as saying blocking was never
      // set.
      if (setBits != 1
          || validationId == null
          || entityName == null) {
        StringBuilder missing = new StringBuilder();
        if (validationId == null) {
          missing.append(" validationId");
        }
        if (entityName == null) {
          missing.append(" entityName");
        }
        if ((setBits & (1 << 0)) == 0) {
          missing.append(" blocking");
        }
        // For example, a builder given an id and an entity name but no blocking value fails with
        // Missing required properties: blocking.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LegacyWorkflowTransitionValidation(
          this.validationId,
          this.entityName,
          this.blocking);
    }
  }

}

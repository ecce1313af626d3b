/*
 * Implements CommonValidation as an immutable value of a validation id, an entity name and a
 * blocking flag. blocking is a primitive that defaults to false. The builder therefore keeps a bit
 * in initBits to tell an explicit false from a flag that was never set. build requires both object
 * properties and that bit before it creates an instance.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ValidationId;

final class AutoValue_CommonValidation extends CommonValidation {

  private final ValidationId validationId;

  private final EntityName entityName;

  private final boolean blocking;

  private AutoValue_CommonValidation(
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
    return "CommonValidation{"
        + "validationId=" + validationId
        + ", entityName=" + entityName
        + ", blocking=" + blocking
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CommonValidation) {
      CommonValidation that = (CommonValidation) o;
      // The flag is compared with ==, while the two object properties use equals.
      return this.validationId.equals(that.getValidationId())
          && this.entityName.equals(that.getEntityName())
          && this.blocking == that.isBlocking();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= validationId.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    // Matches Boolean.hashCode: true contributes 1231 and false contributes 1237.
    h$ ^= blocking ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends CommonValidation.Builder {
    private ValidationId validationId;
    private EntityName entityName;
    private boolean blocking;
    /**
     * Bit 0x1 is set once blocking has been called, whatever value it was given.
     */
    private byte initBits;
    Builder() {
    }
    @Override
    public CommonValidation.Builder validationId(ValidationId validationId) {
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    @Override
    public CommonValidation.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public CommonValidation.Builder blocking(boolean blocking) {
      this.blocking = blocking;
      // Example: blocking(false) leaves the field false but sets initBits to 1, so build accepts
      // it.
      initBits |= 0x1;
      return this;
    }
    @Override
    public CommonValidation build() {
      // Since 0x1 is the only bit used, initBits != 0x1 holds only when blocking was never called.
      if (initBits != 0x1
          || this.validationId == null
          || this.entityName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.validationId == null) {
          missing.append(" validationId");
        }
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        // Example: a builder given only a validation id throws 'Missing required properties:
        // entityName blocking'.
        if ((initBits & 0x1) == 0) {
          missing.append(" blocking");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CommonValidation(
          this.validationId,
          this.entityName,
          this.blocking);
    }
  }

}

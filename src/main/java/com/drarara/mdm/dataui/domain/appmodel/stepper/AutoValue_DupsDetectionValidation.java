/*
 * Holds an immutable value that pairs a validation id and an entity name with a blocking flag and
 * a map of collection views keyed by source data type. A nested builder collects the four
 * properties, checks them and creates the value. Values come from build, or from toBuilder
 * followed by build. Equality and hashing cover all four properties, so two values built from the
 * same inputs compare equal and hash alike.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;

import java.util.Map;

final class AutoValue_DupsDetectionValidation extends DupsDetectionValidation {

  private final ValidationId validationId;

  private final EntityName entityName;

  private final boolean blocking;

  private final Map<SourceDataType, CollectionView> collectionViews;

  private AutoValue_DupsDetectionValidation(
      ValidationId validationId,
      EntityName entityName,
      boolean blocking,
      Map<SourceDataType, CollectionView> collectionViews) {
    this.validationId = validationId;
    this.entityName = entityName;
    this.blocking = blocking;
    // The map is stored as passed and not copied, so if the caller's map is mutable, later changes
    // to it show through getCollectionViews and change equals and hashCode.
    this.collectionViews = collectionViews;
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
  public Map<SourceDataType, CollectionView> getCollectionViews() {
    return collectionViews;
  }

  @Override
  public String toString() {
    return "DupsDetectionValidation{"
        + "validationId=" + validationId + ", "
        + "entityName=" + entityName + ", "
        + "blocking=" + blocking + ", "
        + "collectionViews=" + collectionViews
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test is against the abstract type and reads the other side through its
    // getters, so any DupsDetectionValidation with equal properties matches, not only this class.
    // This side's fields are never null because build rejects null references.
    if (o instanceof DupsDetectionValidation) {
      DupsDetectionValidation that = (DupsDetectionValidation) o;
      return this.validationId.equals(that.getValidationId())
          && this.entityName.equals(that.getEntityName())
          && this.blocking == that.isBlocking()
          && this.collectionViews.equals(that.getCollectionViews());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is folded in turn: multiply by 1000003, then XOR in its hash, with int
    // overflow wrapping around. A boolean adds 1231 for true and 1237 for false, the same values
    // Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= validationId.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= blocking ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= collectionViews.hashCode();
    return h$;
  }

  @Override
  public DupsDetectionValidation.Builder toBuilder() {
    return new AutoValue_DupsDetectionValidation.Builder(this);
  }

  static final class Builder extends DupsDetectionValidation.Builder {
    private ValidationId validationId;
    private EntityName entityName;
    private boolean blocking;
    private Map<SourceDataType, CollectionView> collectionViews;
    /**
     * Records whether blocking was set. A primitive boolean defaults to false, so without this bit
     * an unset flag could not be told apart from an explicit false.
     */
    private byte initBits;
    Builder() {
    }
    private Builder(DupsDetectionValidation source) {
      this.validationId = source.getValidationId();
      this.entityName = source.getEntityName();
      this.blocking = source.isBlocking();
      this.collectionViews = source.getCollectionViews();
      // The copy constructor marks blocking as set, so toBuilder().build() succeeds without
      // calling any setter.
      initBits = 0b1;
    }
    @Override
    public DupsDetectionValidation.Builder validationId(ValidationId validationId) {
      if (validationId == null) {
        throw new NullPointerException("Null validationId");
      }
      this.validationId = validationId;
      return this;
    }
    @Override
    public DupsDetectionValidation.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public DupsDetectionValidation.Builder blocking(boolean blocking) {
      this.blocking = blocking;
      initBits |= 0b1;
      return this;
    }
    @Override
    public DupsDetectionValidation.Builder collectionViews(Map<SourceDataType, CollectionView> collectionViews) {
      if (collectionViews == null) {
        throw new NullPointerException("Null collectionViews");
      }
      this.collectionViews = collectionViews;
      return this;
    }
    @Override
    public DupsDetectionValidation build() {
      // Succeeds only when blocking was set and all three references are non-null.
      if (initBits == 0b1
          && validationId != null
          && entityName != null
          && collectionViews != null) {
        return new AutoValue_DupsDetectionValidation(
            validationId,
            entityName,
            blocking,
            collectionViews);
      }
      // Lists every missing property in declaration order. For example, a builder with only
      // validationId set throws "Missing required properties: entityName blocking
      // collectionViews".
      StringBuilder missing = new StringBuilder();
      if (validationId == null) {
        missing.append(" validationId");
      }
      if (entityName == null) {
        missing.append(" entityName");
      }
      if ((initBits & 0b1) == 0) {
        missing.append(" blocking");
      }
      if (collectionViews == null) {
        missing.append(" collectionViews");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

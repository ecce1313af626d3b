/*
 * Holds an immutable picker setup for creating many-to-many links: a collection viewer, the
 * referenced entity, a foreign-id value source, a sort order and an optional filter factory.
 * Callers fill the nested Builder, which rejects null on every required setter, and then call
 * build(), which checks that all four required values are present before it calls the private
 * constructor. Equality and hashing work from the same five values, read through the getters of
 * any ManyToManyCreationPickerConfig, so equal configs can stand in for each other as map or set
 * keys.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.ManyToManyReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;

import java.util.Optional;

final class AutoValue_ManyToManyCreationPickerConfig extends ManyToManyCreationPickerConfig {

  private final CollectionPickerRefViewer referenceViewer;

  private final EntityName referencedEntity;

  private final ForeignIdValueSource foreignIdValueSource;

  /**
   * Never null: the builder starts it as Optional.empty(), and the setter only ever stores
   * Optional.of(...), so callers test isPresent() instead of checking for null.
   */
  private final Optional<ManyToManyReferenceFilterConditionFactory> filterConditionFactory;

  private final SortCriteria sortCriteria;

  /**
   * Only Builder.build() reaches this constructor, and it has already checked the four required
   * values, so no null checks are repeated here.
   */
  private AutoValue_ManyToManyCreationPickerConfig(
      CollectionPickerRefViewer referenceViewer,
      EntityName referencedEntity,
      ForeignIdValueSource foreignIdValueSource,
      Optional<ManyToManyReferenceFilterConditionFactory> filterConditionFactory,
      SortCriteria sortCriteria) {
    this.referenceViewer = referenceViewer;
    this.referencedEntity = referencedEntity;
    this.foreignIdValueSource = foreignIdValueSource;
    this.filterConditionFactory = filterConditionFactory;
    this.sortCriteria = sortCriteria;
  }

  @Override
  public CollectionPickerRefViewer getReferenceViewer() {
    return referenceViewer;
  }

  @Override
  public EntityName getReferencedEntity() {
    return referencedEntity;
  }

  @Override
  public ForeignIdValueSource getForeignIdValueSource() {
    return foreignIdValueSource;
  }

  @Override
  public Optional<ManyToManyReferenceFilterConditionFactory> getFilterConditionFactory() {
    return filterConditionFactory;
  }

  @Override
  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  /**
   * Optional fields print in Optional's own form, so an unset filter shows as Optional.empty
   * rather than null.
   */
  @Override
  public String toString() {
    return "ManyToManyCreationPickerConfig{"
        + "referenceViewer=" + referenceViewer + ", "
        + "referencedEntity=" + referencedEntity + ", "
        + "foreignIdValueSource=" + foreignIdValueSource + ", "
        + "filterConditionFactory=" + filterConditionFactory + ", "
        + "sortCriteria=" + sortCriteria
        + "}";
  }

  /**
   * Accepts any ManyToManyCreationPickerConfig, not just this class, and compares through its
   * getters. Optional.equals compares contents, so two configs without a filter factory still
   * match.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ManyToManyCreationPickerConfig) {
      ManyToManyCreationPickerConfig that = (ManyToManyCreationPickerConfig) o;
      return this.referenceViewer.equals(that.getReferenceViewer())
          && this.referencedEntity.equals(that.getReferencedEntity())
          && this.foreignIdValueSource.equals(that.getForeignIdValueSource())
          && this.filterConditionFactory.equals(that.getFilterConditionFactory())
          && this.sortCriteria.equals(that.getSortCriteria());
    }
    return false;
  }

  /**
   * Each step multiplies by 1000003 and then XORs in the next field's hash, in the same field
   * order that equals uses, so equal configs hash alike. For example, if the first field hashed to
   * 5, the running value after it would be 1000003 ^ 5 = 1000006. Any int overflow just wraps
   * around.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= referenceViewer.hashCode();
    h$ *= 1000003;
    h$ ^= referencedEntity.hashCode();
    h$ *= 1000003;
    h$ ^= foreignIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= filterConditionFactory.hashCode();
    h$ *= 1000003;
    h$ ^= sortCriteria.hashCode();
    return h$;
  }

  /**
   * A mutable collector whose setters return this for chaining. build() does not reset any fields,
   * so calling it twice gives two equal configs that share the same field objects.
   */
  static final class Builder extends ManyToManyCreationPickerConfig.Builder {
    private CollectionPickerRefViewer referenceViewer;
    private EntityName referencedEntity;
    private ForeignIdValueSource foreignIdValueSource;
    private Optional<ManyToManyReferenceFilterConditionFactory> filterConditionFactory = Optional.empty();
    private SortCriteria sortCriteria;
    Builder() {
    }
    @Override
    public ManyToManyCreationPickerConfig.Builder referenceViewer(CollectionPickerRefViewer referenceViewer) {
      if (referenceViewer == null) {
        throw new NullPointerException("Null referenceViewer");
      }
      this.referenceViewer = referenceViewer;
      return this;
    }
    @Override
    public ManyToManyCreationPickerConfig.Builder referencedEntity(EntityName referencedEntity) {
      if (referencedEntity == null) {
        throw new NullPointerException("Null referencedEntity");
      }
      this.referencedEntity = referencedEntity;
      return this;
    }
    @Override
    public ManyToManyCreationPickerConfig.Builder foreignIdValueSource(ForeignIdValueSource foreignIdValueSource) {
      if (foreignIdValueSource == null) {
        throw new NullPointerException("Null foreignIdValueSource");
      }
      this.foreignIdValueSource = foreignIdValueSource;
      return this;
    }
    /**
     * There is no explicit null check here, but Optional.of throws NullPointerException on null.
     * The call still fails, only without the "Null ..." message that the other setters use.
     */
    @Override
    public ManyToManyCreationPickerConfig.Builder filterConditionFactory(ManyToManyReferenceFilterConditionFactory filterConditionFactory) {
      this.filterConditionFactory = Optional.of(filterConditionFactory);
      return this;
    }
    @Override
    public ManyToManyCreationPickerConfig.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    @Override
    public ManyToManyCreationPickerConfig build() {
      // Lists every missing property in a fixed order before throwing. With referencedEntity and
      // sortCriteria unset, the message is "Missing required properties: referencedEntity
      // sortCriteria". The optional filter is never checked.
      if (this.referenceViewer == null
          || this.referencedEntity == null
          || this.foreignIdValueSource == null
          || this.sortCriteria == null) {
        StringBuilder missing = new StringBuilder();
        if (this.referenceViewer == null) {
          missing.append(" referenceViewer");
        }
        if (this.referencedEntity == null) {
          missing.append(" referencedEntity");
        }
        if (this.foreignIdValueSource == null) {
          missing.append(" foreignIdValueSource");
        }
        if (this.sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ManyToManyCreationPickerConfig(
          this.referenceViewer,
          this.referencedEntity,
          this.foreignIdValueSource,
          this.filterConditionFactory,
          this.sortCriteria);
    }
  }

}

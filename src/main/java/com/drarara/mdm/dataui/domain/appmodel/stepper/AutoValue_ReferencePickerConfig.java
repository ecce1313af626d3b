/*
 * Holds an immutable setup for a single-reference picker: the referenced entity, a foreign-id
 * value source, a sort order, a picker viewer, and optional filter and fuzzy-lookup rules. New
 * configs come from the nested Builder. toBuilder() seeds a builder from an existing config, so a
 * caller can change some values and build a variant while the original stays as it was. build()
 * requires four of the six values, and equals and hashCode cover all six.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.dataaccess.ReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;

import java.util.Optional;

final class AutoValue_ReferencePickerConfig extends ReferencePickerConfig {

  /**
   * Both Optional fields are never null. The builder starts them as empty and sets them only
   * through Optional.of.
   */
  private final Optional<ReferenceFilterConditionFactory> filterConditionFactory;

  private final ForeignIdValueSource foreignIdValueSource;

  private final EntityName referencedEntity;

  private final SortCriteria sortCriteria;

  private final Optional<FuzzyLookupRule> fuzzyLookupRule;

  private final PickerReferenceViewer referenceViewer;

  /**
   * Reached only from build(), after the required values are checked. Parameter order must match
   * the argument order in build(), because neighbouring parameters of the same type would not be
   * caught by the compiler.
   */
  private AutoValue_ReferencePickerConfig(
      Optional<ReferenceFilterConditionFactory> filterConditionFactory,
      ForeignIdValueSource foreignIdValueSource,
      EntityName referencedEntity,
      SortCriteria sortCriteria,
      Optional<FuzzyLookupRule> fuzzyLookupRule,
      PickerReferenceViewer referenceViewer) {
    this.filterConditionFactory = filterConditionFactory;
    this.foreignIdValueSource = foreignIdValueSource;
    this.referencedEntity = referencedEntity;
    this.sortCriteria = sortCriteria;
    this.fuzzyLookupRule = fuzzyLookupRule;
    this.referenceViewer = referenceViewer;
  }

  @Override
  public Optional<ReferenceFilterConditionFactory> getFilterConditionFactory() {
    return filterConditionFactory;
  }

  @Override
  public ForeignIdValueSource getForeignIdValueSource() {
    return foreignIdValueSource;
  }

  @Override
  public EntityName getReferencedEntity() {
    return referencedEntity;
  }

  @Override
  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  @Override
  public Optional<FuzzyLookupRule> getFuzzyLookupRule() {
    return fuzzyLookupRule;
  }

  @Override
  public PickerReferenceViewer getReferenceViewer() {
    return referenceViewer;
  }

  @Override
  public String toString() {
    return "ReferencePickerConfig{"
        + "filterConditionFactory=" + filterConditionFactory + ", "
        + "foreignIdValueSource=" + foreignIdValueSource + ", "
        + "referencedEntity=" + referencedEntity + ", "
        + "sortCriteria=" + sortCriteria + ", "
        + "fuzzyLookupRule=" + fuzzyLookupRule + ", "
        + "referenceViewer=" + referenceViewer
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any ReferencePickerConfig through its getters. Two configs without filter
    // or fuzzy rules are equal on those fields, because empty Optionals are equal.
    if (o instanceof ReferencePickerConfig) {
      ReferencePickerConfig that = (ReferencePickerConfig) o;
      return this.filterConditionFactory.equals(that.getFilterConditionFactory())
          && this.foreignIdValueSource.equals(that.getForeignIdValueSource())
          && this.referencedEntity.equals(that.getReferencedEntity())
          && this.sortCriteria.equals(that.getSortCriteria())
          && this.fuzzyLookupRule.equals(that.getFuzzyLookupRule())
          && this.referenceViewer.equals(that.getReferenceViewer());
    }
    return false;
  }

  /**
   * Mixes the six field hashes in the same order that equals uses: before each one the running
   * value is multiplied by 1000003, and then the field hash is XORed in. int overflow wraps around
   * silently.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= filterConditionFactory.hashCode();
    h$ *= 1000003;
    h$ ^= foreignIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= referencedEntity.hashCode();
    h$ *= 1000003;
    h$ ^= sortCriteria.hashCode();
    h$ *= 1000003;
    h$ ^= fuzzyLookupRule.hashCode();
    h$ *= 1000003;
    h$ ^= referenceViewer.hashCode();
    return h$;
  }

  /**
   * The returned builder is separate from this config. Because the fields here are final, setting
   * values on the builder never changes this instance, and building it without changes gives a
   * config equal to this one.
   */
  @Override
  public ReferencePickerConfig.Builder toBuilder() {
    return new AutoValue_ReferencePickerConfig.Builder(this);
  }

  static final class Builder extends ReferencePickerConfig.Builder {
    private Optional<ReferenceFilterConditionFactory> filterConditionFactory = Optional.empty();
    private ForeignIdValueSource foreignIdValueSource;
    private EntityName referencedEntity;
    private SortCriteria sortCriteria;
    private Optional<FuzzyLookupRule> fuzzyLookupRule = Optional.empty();
    private PickerReferenceViewer referenceViewer;
    Builder() {
    }
    /**
     * Copies every value through the getters, Optional wrappers included, so present optional
     * rules stay present. The shown setters can replace such a value but can only ever store a
     * present Optional, so they cannot empty it again.
     */
    private Builder(ReferencePickerConfig source) {
      this.filterConditionFactory = source.getFilterConditionFactory();
      this.foreignIdValueSource = source.getForeignIdValueSource();
      this.referencedEntity = source.getReferencedEntity();
      this.sortCriteria = source.getSortCriteria();
      this.fuzzyLookupRule = source.getFuzzyLookupRule();
      this.referenceViewer = source.getReferenceViewer();
    }
    @Override
    public ReferencePickerConfig.Builder filterConditionFactory(ReferenceFilterConditionFactory filterConditionFactory) {
      this.filterConditionFactory = Optional.of(filterConditionFactory);
      return this;
    }
    @Override
    public ReferencePickerConfig.Builder foreignIdValueSource(ForeignIdValueSource foreignIdValueSource) {
      if (foreignIdValueSource == null) {
        throw new NullPointerException("Null foreignIdValueSource");
      }
      this.foreignIdValueSource = foreignIdValueSource;
      return this;
    }
    @Override
    public ReferencePickerConfig.Builder referencedEntity(EntityName referencedEntity) {
      if (referencedEntity == null) {
        throw new NullPointerException("Null referencedEntity");
      }
      this.referencedEntity = referencedEntity;
      return this;
    }
    @Override
    public ReferencePickerConfig.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    /**
     * Optional.of throws NullPointerException if the rule is null, so a null rule fails here
     * instead of being stored as empty.
     */
    @Override
    public ReferencePickerConfig.Builder fuzzyLookupRule(FuzzyLookupRule fuzzyLookupRule) {
      this.fuzzyLookupRule = Optional.of(fuzzyLookupRule);
      return this;
    }
    @Override
    public ReferencePickerConfig.Builder referenceViewer(PickerReferenceViewer referenceViewer) {
      if (referenceViewer == null) {
        throw new NullPointerException("Null referenceViewer");
      }
      this.referenceViewer = referenceViewer;
      return this;
    }
    @Override
    public ReferencePickerConfig build() {
      // Checks only the four required values and names each missing one in a fixed order. For
      // example, a builder with just referencedEntity set fails with "Missing required properties:
      // foreignIdValueSource sortCriteria referenceViewer".
      if (this.foreignIdValueSource == null
          || this.referencedEntity == null
          || this.sortCriteria == null
          || this.referenceViewer == null) {
        StringBuilder missing = new StringBuilder();
        if (this.foreignIdValueSource == null) {
          missing.append(" foreignIdValueSource");
        }
        if (this.referencedEntity == null) {
          missing.append(" referencedEntity");
        }
        if (this.sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        if (this.referenceViewer == null) {
          missing.append(" referenceViewer");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ReferencePickerConfig(
          this.filterConditionFactory,
          this.foreignIdValueSource,
          this.referencedEntity,
          this.sortCriteria,
          this.fuzzyLookupRule,
          this.referenceViewer);
    }
  }

}

/*
 * Holds one immutable set of ten settings for a reference form field and builds it through a
 * nested builder that checks required values first. Callers fill the builder through chained
 * setters, then call build. Build throws IllegalStateException when a required object is null or
 * either boolean setter was never called; otherwise it passes every value to the private
 * constructor. The built object only returns its fields, while equals and hashCode compare against
 * any ReferenceFormFieldConfig through its getters.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule;

import javax.annotation.Nullable;

/**
 * Every field is final and assigned once in the constructor, so an instance does not change after
 * build returns; the search configs are held as an ImmutableList, so its contents cannot be
 * altered through the getter either.
 */
final class AutoValue_ReferenceFormFieldConfig extends ReferenceFormFieldConfig {

  private final @Nullable String referenceFilter;

  private final boolean enableCreateReference;

  private final String fdnFormField;

  private final @Nullable CollectionView referencePickerCollectionView;

  private final ImmutableList<ISearchTypeConfig> referencePickerSearchTypeConfigs;

  private final ReferencePickerType referencePickerType;

  private final @Nullable String createParentStepperName;

  private final boolean enableUserSort;

  private final @Nullable String sortExpression;

  private final @Nullable FuzzyLookupRule fuzzyLookupRule;

  /**
   * Private, so the nested Builder is the only way in; it checks nothing itself and relies on
   * build having already rejected null for fdnFormField, referencePickerSearchTypeConfigs and
   * referencePickerType.
   */
  private AutoValue_ReferenceFormFieldConfig(
      @Nullable String referenceFilter,
      boolean enableCreateReference,
      String fdnFormField,
      @Nullable CollectionView referencePickerCollectionView,
      ImmutableList<ISearchTypeConfig> referencePickerSearchTypeConfigs,
      ReferencePickerType referencePickerType,
      @Nullable String createParentStepperName,
      boolean enableUserSort,
      @Nullable String sortExpression,
      @Nullable FuzzyLookupRule fuzzyLookupRule) {
    this.referenceFilter = referenceFilter;
    this.enableCreateReference = enableCreateReference;
    this.fdnFormField = fdnFormField;
    this.referencePickerCollectionView = referencePickerCollectionView;
    this.referencePickerSearchTypeConfigs = referencePickerSearchTypeConfigs;
    this.referencePickerType = referencePickerType;
    this.createParentStepperName = createParentStepperName;
    this.enableUserSort = enableUserSort;
    this.sortExpression = sortExpression;
    this.fuzzyLookupRule = fuzzyLookupRule;
  }

  @Override
  public @Nullable String getReferenceFilter() {
    return referenceFilter;
  }

  @Override
  public boolean isEnableCreateReference() {
    return enableCreateReference;
  }

  @Override
  public String getFdnFormField() {
    return fdnFormField;
  }

  @Override
  public @Nullable CollectionView getReferencePickerCollectionView() {
    return referencePickerCollectionView;
  }

  @Override
  public ImmutableList<ISearchTypeConfig> getReferencePickerSearchTypeConfigs() {
    return referencePickerSearchTypeConfigs;
  }

  @Override
  public ReferencePickerType getReferencePickerType() {
    return referencePickerType;
  }

  @Override
  public @Nullable String getCreateParentStepperName() {
    return createParentStepperName;
  }

  @Override
  public boolean isEnableUserSort() {
    return enableUserSort;
  }

  @Override
  public @Nullable String getSortExpression() {
    return sortExpression;
  }

  @Override
  public @Nullable FuzzyLookupRule getFuzzyLookupRule() {
    return fuzzyLookupRule;
  }

  /**
   * Lists all ten fields in declaration order under the abstract type's name; unset nullable
   * fields print as the text null.
   */
  @Override
  public String toString() {
    return "ReferenceFormFieldConfig{"
        + "referenceFilter=" + referenceFilter + ", "
        + "enableCreateReference=" + enableCreateReference + ", "
        + "fdnFormField=" + fdnFormField + ", "
        + "referencePickerCollectionView=" + referencePickerCollectionView + ", "
        + "referencePickerSearchTypeConfigs=" + referencePickerSearchTypeConfigs + ", "
        + "referencePickerType=" + referencePickerType + ", "
        + "createParentStepperName=" + createParentStepperName + ", "
        + "enableUserSort=" + enableUserSort + ", "
        + "sortExpression=" + sortExpression + ", "
        + "fuzzyLookupRule=" + fuzzyLookupRule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The test is against the abstract type rather than this class, and the other object is read
    // through getters, so another subclass with matching values also compares equal.
    if (o instanceof ReferenceFormFieldConfig) {
      ReferenceFormFieldConfig that = (ReferenceFormFieldConfig) o;
      // Nullable fields are null-checked before equals, so two nulls match and a null never
      // matches a value; fdnFormField, the list and the picker type are dereferenced directly
      // because build never lets them be null.
      return (this.referenceFilter == null
              ? that.getReferenceFilter() == null
              : this.referenceFilter.equals(that.getReferenceFilter()))
          && this.enableCreateReference == that.isEnableCreateReference()
          && this.fdnFormField.equals(that.getFdnFormField())
          && (this.referencePickerCollectionView == null
              ? that.getReferencePickerCollectionView() == null
              : this.referencePickerCollectionView.equals(that.getReferencePickerCollectionView()))
          && this.referencePickerSearchTypeConfigs
              .equals(that.getReferencePickerSearchTypeConfigs())
          && this.referencePickerType.equals(that.getReferencePickerType())
          && (this.createParentStepperName == null
              ? that.getCreateParentStepperName() == null
              : this.createParentStepperName.equals(that.getCreateParentStepperName()))
          && this.enableUserSort == that.isEnableUserSort()
          && (this.sortExpression == null
              ? that.getSortExpression() == null
              : this.sortExpression.equals(that.getSortExpression()))
          && (this.fuzzyLookupRule == null
              ? that.getFuzzyLookupRule() == null
              : this.fuzzyLookupRule.equals(that.getFuzzyLookupRule()));
    }
    return false;
  }

  /**
   * Folds each field in declaration order by multiplying the running value by 1000003 and XORing
   * in that field's hash, with null counting as 0, and overflow simply wraps in int arithmetic.
   * For example, starting at 1 the first step gives 1000003, and a null referenceFilter XORs in 0,
   * leaving 1000003 before enableCreateReference is mixed in.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= referenceFilter == null ? 0 : this.referenceFilter.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
    // so a false flag still changes the result.
    h$ ^= enableCreateReference ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= fdnFormField.hashCode();
    h$ *= 1000003;
    h$ ^= referencePickerCollectionView == null ? 0 : this.referencePickerCollectionView.hashCode();
    h$ *= 1000003;
    h$ ^= referencePickerSearchTypeConfigs.hashCode();
    h$ *= 1000003;
    h$ ^= referencePickerType.hashCode();
    h$ *= 1000003;
    h$ ^= createParentStepperName == null ? 0 : this.createParentStepperName.hashCode();
    h$ *= 1000003;
    h$ ^= enableUserSort ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= sortExpression == null ? 0 : this.sortExpression.hashCode();
    h$ *= 1000003;
    h$ ^= fuzzyLookupRule == null ? 0 : this.fuzzyLookupRule.hashCode();
    return h$;
  }

  /**
   * Unsynchronized, mutable holder that collects values one setter at a time; each setter returns
   * this for chaining, and a setter called twice keeps only the last value.
   */
  static final class Builder extends ReferenceFormFieldConfig.Builder {
    private String referenceFilter;
    private boolean enableCreateReference;
    private String fdnFormField;
    private CollectionView referencePickerCollectionView;
    private ImmutableList<ISearchTypeConfig> referencePickerSearchTypeConfigs;
    private ReferencePickerType referencePickerType;
    private String createParentStepperName;
    private boolean enableUserSort;
    private String sortExpression;
    private FuzzyLookupRule fuzzyLookupRule;
    /**
     * Bit mask of which boolean properties were set explicitly: bit 1 for enableCreateReference
     * and bit 2 for enableUserSort. Primitive fields default to false, so without the mask build
     * could not tell an unset flag from one set to false.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public ReferenceFormFieldConfig.Builder referenceFilter(String referenceFilter) {
      this.referenceFilter = referenceFilter;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder enableCreateReference(boolean enableCreateReference) {
      this.enableCreateReference = enableCreateReference;
      // The bit is recorded even when the value is false, so calling enableCreateReference(false)
      // still moves set$0 from 0 to 1.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder fdnFormField(String fdnFormField) {
      // Required values are rejected at the setter, so the NullPointerException points to the call
      // that passed null rather than surfacing later in build.
      if (fdnFormField == null) {
        throw new NullPointerException("Null fdnFormField");
      }
      this.fdnFormField = fdnFormField;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder referencePickerCollectionView(CollectionView referencePickerCollectionView) {
      // Nullable properties like this one accept null and have no mask bit, so leaving them unset
      // simply yields null in the built object.
      this.referencePickerCollectionView = referencePickerCollectionView;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder referencePickerSearchTypeConfigs(ImmutableList<ISearchTypeConfig> referencePickerSearchTypeConfigs) {
      if (referencePickerSearchTypeConfigs == null) {
        throw new NullPointerException("Null referencePickerSearchTypeConfigs");
      }
      this.referencePickerSearchTypeConfigs = referencePickerSearchTypeConfigs;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder referencePickerType(ReferencePickerType referencePickerType) {
      if (referencePickerType == null) {
        throw new NullPointerException("Null referencePickerType");
      }
      this.referencePickerType = referencePickerType;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder createParentStepperName(String createParentStepperName) {
      this.createParentStepperName = createParentStepperName;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder enableUserSort(boolean enableUserSort) {
      this.enableUserSort = enableUserSort;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder sortExpression(String sortExpression) {
      this.sortExpression = sortExpression;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig.Builder fuzzyLookupRule(FuzzyLookupRule fuzzyLookupRule) {
      this.fuzzyLookupRule = fuzzyLookupRule;
      return this;
    }
    @Override
    public ReferenceFormFieldConfig build() {
      // A value of 3 means both flag bits are set; a missing bit or a null required object leads
      // into the error path. For example, a builder given every object but only
      // enableUserSort(true) has set$0 equal to 2 and fails.
      if (set$0 != 3
          || this.fdnFormField == null
          || this.referencePickerSearchTypeConfigs == null
          || this.referencePickerType == null) {
        // Collects the name of every missing property, not just the first, so one exception
        // reports them all; in that example the message reads Missing required properties:
        // enableCreateReference.
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" enableCreateReference");
        }
        if (this.fdnFormField == null) {
          missing.append(" fdnFormField");
        }
        if (this.referencePickerSearchTypeConfigs == null) {
          missing.append(" referencePickerSearchTypeConfigs");
        }
        if (this.referencePickerType == null) {
          missing.append(" referencePickerType");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" enableUserSort");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Values are passed as held, including the list reference, so a builder reused after build
      // hands later objects the same list instance.
      return new AutoValue_ReferenceFormFieldConfig(
          this.referenceFilter,
          this.enableCreateReference,
          this.fdnFormField,
          this.referencePickerCollectionView,
          this.referencePickerSearchTypeConfigs,
          this.referencePickerType,
          this.createParentStepperName,
          this.enableUserSort,
          this.sortExpression,
          this.fuzzyLookupRule);
    }
  }

}

/*
 * Holds the immutable settings for one field: a flag for re-evaluation on value change, a flag for
 * the master values picker, a writable condition, an optional reference picker config and the set
 * of enrichers tied to a button click. A nested builder gathers these. The reference picker config
 * is the only property that may be left unset, and build checks all the others before creating the
 * value. toBuilder reopens a value for changes, and equals and hashCode cover all five properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import java.util.Optional;
import java.util.Set;

final class AutoValue_FieldMetadata extends FieldMetadata {

  private final boolean reevaluateOnValueChange;

  private final boolean masterValuesPickerEnabled;

  private final WritableCondition writableCondition;

  /**
   * Empty when no picker config was given. It is never null, because the builder starts from
   * Optional.empty() and a copied builder takes the source's value.
   */
  private final Optional<ReferencePickerConfig> referencePickerConfig;

  private final Set<Enricher> enrichOnButtonClick;

  private AutoValue_FieldMetadata(
      boolean reevaluateOnValueChange,
      boolean masterValuesPickerEnabled,
      WritableCondition writableCondition,
      Optional<ReferencePickerConfig> referencePickerConfig,
      Set<Enricher> enrichOnButtonClick) {
    this.reevaluateOnValueChange = reevaluateOnValueChange;
    this.masterValuesPickerEnabled = masterValuesPickerEnabled;
    this.writableCondition = writableCondition;
    this.referencePickerConfig = referencePickerConfig;
    this.enrichOnButtonClick = enrichOnButtonClick;
  }

  @Override
  public boolean isReevaluateOnValueChange() {
    return reevaluateOnValueChange;
  }

  @Override
  public boolean isMasterValuesPickerEnabled() {
    return masterValuesPickerEnabled;
  }

  @Override
  public WritableCondition getWritableCondition() {
    return writableCondition;
  }

  @Override
  public Optional<ReferencePickerConfig> getReferencePickerConfig() {
    return referencePickerConfig;
  }

  @Override
  public Set<Enricher> getEnrichOnButtonClick() {
    return enrichOnButtonClick;
  }

  @Override
  public String toString() {
    return "FieldMetadata{"
        + "reevaluateOnValueChange=" + reevaluateOnValueChange + ", "
        + "masterValuesPickerEnabled=" + masterValuesPickerEnabled + ", "
        + "writableCondition=" + writableCondition + ", "
        + "referencePickerConfig=" + referencePickerConfig + ", "
        + "enrichOnButtonClick=" + enrichOnButtonClick
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FieldMetadata) {
      FieldMetadata that = (FieldMetadata) o;
      // The primitive flags are compared with == and the objects with equals. The Optional matches
      // when both sides are empty or both hold equal configs.
      return this.reevaluateOnValueChange == that.isReevaluateOnValueChange()
          && this.masterValuesPickerEnabled == that.isMasterValuesPickerEnabled()
          && this.writableCondition.equals(that.getWritableCondition())
          && this.referencePickerConfig.equals(that.getReferencePickerConfig())
          && this.enrichOnButtonClick.equals(that.getEnrichOnButtonClick());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-then-XOR mixing as the other values. An empty Optional adds 0 and a
    // present one adds its config's hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= reevaluateOnValueChange ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= masterValuesPickerEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= writableCondition.hashCode();
    h$ *= 1000003;
    h$ ^= referencePickerConfig.hashCode();
    h$ *= 1000003;
    h$ ^= enrichOnButtonClick.hashCode();
    return h$;
  }

  @Override
  public FieldMetadata.Builder toBuilder() {
    return new AutoValue_FieldMetadata.Builder(this);
  }

  static final class Builder extends FieldMetadata.Builder {
    private boolean reevaluateOnValueChange;
    private boolean masterValuesPickerEnabled;
    private WritableCondition writableCondition;
    /**
     * Defaulting to empty is what makes this property optional: build never checks it, and a
     * builder that never calls referencePickerConfig yields Optional.empty().
     */
    private Optional<ReferencePickerConfig> referencePickerConfig = Optional.empty();
    private Set<Enricher> enrichOnButtonClick;
    /**
     * Bit 0b1 marks reevaluateOnValueChange as set and bit 0b10 marks masterValuesPickerEnabled.
     * Their false defaults cannot show whether a setter ran.
     */
    private byte initBits;
    Builder() {
    }
    private Builder(FieldMetadata source) {
      this.reevaluateOnValueChange = source.isReevaluateOnValueChange();
      this.masterValuesPickerEnabled = source.isMasterValuesPickerEnabled();
      this.writableCondition = source.getWritableCondition();
      this.referencePickerConfig = source.getReferencePickerConfig();
      this.enrichOnButtonClick = source.getEnrichOnButtonClick();
      // Both flag bits are set, so a copied builder builds without setting the flags again.
      initBits = 0b11;
    }
    @Override
    public FieldMetadata.Builder reevaluateOnValueChange(boolean reevaluateOnValueChange) {
      this.reevaluateOnValueChange = reevaluateOnValueChange;
      initBits |= 0b1;
      return this;
    }
    @Override
    public FieldMetadata.Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled) {
      this.masterValuesPickerEnabled = masterValuesPickerEnabled;
      initBits |= 0b10;
      return this;
    }
    @Override
    public FieldMetadata.Builder writableCondition(WritableCondition writableCondition) {
      if (writableCondition == null) {
        throw new NullPointerException("Null writableCondition");
      }
      this.writableCondition = writableCondition;
      return this;
    }
    @Override
    public FieldMetadata.Builder referencePickerConfig(ReferencePickerConfig referencePickerConfig) {
      // A null argument throws NullPointerException from Optional.of. The only empty state is the
      // default, so a config once set on a builder stays present.
      this.referencePickerConfig = Optional.of(referencePickerConfig);
      return this;
    }
    @Override
    public FieldMetadata.Builder enrichOnButtonClick(Set<Enricher> enrichOnButtonClick) {
      if (enrichOnButtonClick == null) {
        throw new NullPointerException("Null enrichOnButtonClick");
      }
      this.enrichOnButtonClick = enrichOnButtonClick;
      return this;
    }
    @Override
    public FieldMetadata build() {
      // Example: with only reevaluateOnValueChange set, initBits is 0b01, not 0b11. The check
      // fails, and the message names masterValuesPickerEnabled plus any null references.
      if (initBits != 0b11
          || writableCondition == null
          || enrichOnButtonClick == null) {
        StringBuilder missing = new StringBuilder();
        if ((initBits & 0b1) == 0) {
          missing.append(" reevaluateOnValueChange");
        }
        if ((initBits & 0b10) == 0) {
          missing.append(" masterValuesPickerEnabled");
        }
        if (writableCondition == null) {
          missing.append(" writableCondition");
        }
        if (enrichOnButtonClick == null) {
          missing.append(" enrichOnButtonClick");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FieldMetadata(
          this.reevaluateOnValueChange,
          this.masterValuesPickerEnabled,
          this.writableCondition,
          this.referencePickerConfig,
          this.enrichOnButtonClick);
    }
  }

}

/*
 * Holds three immutable boolean settings for reviewing suggestions, and a builder that requires
 * each one to be set explicitly. Because a boolean cannot be null, the builder marks each setter
 * call with a bit in set$0, and build throws if any bit is still clear. equals compares against
 * any SuggestionReviewType through its getters, and hashCode mixes the three flags.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

final class AutoValue_SuggestionReviewType extends SuggestionReviewType {

  private final boolean resolveAllSuggestionRequired;

  private final boolean goldenIdPromptedOnAcceptSuggestion;

  private final boolean editGoldenEnabled;

  private AutoValue_SuggestionReviewType(
      boolean resolveAllSuggestionRequired,
      boolean goldenIdPromptedOnAcceptSuggestion,
      boolean editGoldenEnabled) {
    this.resolveAllSuggestionRequired = resolveAllSuggestionRequired;
    this.goldenIdPromptedOnAcceptSuggestion = goldenIdPromptedOnAcceptSuggestion;
    this.editGoldenEnabled = editGoldenEnabled;
  }

  @Override
  public boolean isResolveAllSuggestionRequired() {
    return resolveAllSuggestionRequired;
  }

  @Override
  public boolean isGoldenIdPromptedOnAcceptSuggestion() {
    return goldenIdPromptedOnAcceptSuggestion;
  }

  @Override
  public boolean isEditGoldenEnabled() {
    return editGoldenEnabled;
  }

  @Override
  public String toString() {
    return "SuggestionReviewType{"
        + "resolveAllSuggestionRequired=" + resolveAllSuggestionRequired + ", "
        + "goldenIdPromptedOnAcceptSuggestion=" + goldenIdPromptedOnAcceptSuggestion + ", "
        + "editGoldenEnabled=" + editGoldenEnabled
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SuggestionReviewType implementation and reads the other side through its
    // getters.
    if (o instanceof SuggestionReviewType) {
      SuggestionReviewType that = (SuggestionReviewType) o;
      return this.resolveAllSuggestionRequired == that.isResolveAllSuggestionRequired()
          && this.goldenIdPromptedOnAcceptSuggestion == that.isGoldenIdPromptedOnAcceptSuggestion()
          && this.editGoldenEnabled == that.isEditGoldenEnabled();
    }
    return false;
  }

  /**
   * Starts at 1, then for each flag multiplies by 1000003 and XORs in 1231 for true or 1237 for
   * false. With resolveAllSuggestionRequired true, the first round gives 1000003 ^ 1231 = 1001100;
   * later multiplications overflow and wrap.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.resolveAllSuggestionRequired ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.goldenIdPromptedOnAcceptSuggestion ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.editGoldenEnabled ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends SuggestionReviewType.Builder {
    private boolean resolveAllSuggestionRequired;
    private boolean goldenIdPromptedOnAcceptSuggestion;
    private boolean editGoldenEnabled;
    /**
     * Bit 0b1 is resolveAllSuggestionRequired, 0b10 is goldenIdPromptedOnAcceptSuggestion and
     * 0b100 is editGoldenEnabled; the mask is zero on a new builder.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public SuggestionReviewType.Builder resolveAllSuggestionRequired(boolean resolveAllSuggestionRequired) {
      this.resolveAllSuggestionRequired = resolveAllSuggestionRequired;
      // OR keeps the bits of the other setters, so the setters may be called in any order and
      // repeated.
      set$0 |= (byte) 0b1;
      return this;
    }
    @Override
    public SuggestionReviewType.Builder goldenIdPromptedOnAcceptSuggestion(boolean goldenIdPromptedOnAcceptSuggestion) {
      this.goldenIdPromptedOnAcceptSuggestion = goldenIdPromptedOnAcceptSuggestion;
      set$0 |= (byte) 0b10;
      return this;
    }
    @Override
    public SuggestionReviewType.Builder editGoldenEnabled(boolean editGoldenEnabled) {
      this.editGoldenEnabled = editGoldenEnabled;
      set$0 |= (byte) 0b100;
      return this;
    }
    @Override
    public SuggestionReviewType build() {
      // If only resolveAllSuggestionRequired was set, set$0 is 0b1 and the exception reads
      // "Missing required properties: goldenIdPromptedOnAcceptSuggestion editGoldenEnabled".
      if (set$0 != 0b111) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 0b1) == 0) {
          missing.append(" resolveAllSuggestionRequired");
        }
        if ((set$0 & 0b10) == 0) {
          missing.append(" goldenIdPromptedOnAcceptSuggestion");
        }
        if ((set$0 & 0b100) == 0) {
          missing.append(" editGoldenEnabled");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SuggestionReviewType(
          this.resolveAllSuggestionRequired,
          this.goldenIdPromptedOnAcceptSuggestion,
          this.editGoldenEnabled);
    }
  }

}

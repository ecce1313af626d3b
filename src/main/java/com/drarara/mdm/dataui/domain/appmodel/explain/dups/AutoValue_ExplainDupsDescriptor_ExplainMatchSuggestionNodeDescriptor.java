/*
 * Holds one required DisplayCardValueSource for a match-suggestion node as an immutable value. The
 * nested Builder collects it, and its setter refuses null. build() then checks that the value was
 * set before calling the private constructor. Equality, hashing and toString all come from that
 * one field, so two descriptors with equal sources are interchangeable as map keys or set members.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor;

import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

/**
 * Immutable wrapper around one DisplayCardValueSource, which is never null. Instances are built
 * only through Builder.
 */
final class AutoValue_ExplainDupsDescriptor_ExplainMatchSuggestionNodeDescriptor extends ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor {

  /**
   * Never null, because the setter refuses null and build() refuses an unset value; equals and
   * hashCode therefore call methods on it without checking.
   */
  private final DisplayCardValueSource displayCardValueSource;

  private AutoValue_ExplainDupsDescriptor_ExplainMatchSuggestionNodeDescriptor(
      DisplayCardValueSource displayCardValueSource) {
    this.displayCardValueSource = displayCardValueSource;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public String toString() {
    return "ExplainMatchSuggestionNodeDescriptor{"
        + "displayCardValueSource=" + displayCardValueSource
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any implementation of ExplainMatchSuggestionNodeDescriptor is accepted here, not only this
    // class, and the comparison goes through its getter.
    if (o instanceof ExplainMatchSuggestionNodeDescriptor) {
      ExplainMatchSuggestionNodeDescriptor that = (ExplainMatchSuggestionNodeDescriptor) o;
      return this.displayCardValueSource.equals(that.getDisplayCardValueSource());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With a single field the hash is 1000003 ^ displayCardValueSource.hashCode(). A source whose
    // hash is 0 gives 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    return h$;
  }

  static final class Builder extends ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor.Builder {
    private DisplayCardValueSource displayCardValueSource;
    /**
     * The field starts out unset, so displayCardValueSource(...) must be called before build()
     * succeeds.
     */
    Builder() {
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      // Returns this same builder so the call can be chained straight into build().
      return this;
    }
    @Override
    public ExplainDupsDescriptor.ExplainMatchSuggestionNodeDescriptor build() {
      // This is reached only when build() is called before the setter, because the setter itself
      // refuses null.
      if (displayCardValueSource == null) {
        String missing = " displayCardValueSource";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ExplainDupsDescriptor_ExplainMatchSuggestionNodeDescriptor(
          displayCardValueSource);
    }
  }

}

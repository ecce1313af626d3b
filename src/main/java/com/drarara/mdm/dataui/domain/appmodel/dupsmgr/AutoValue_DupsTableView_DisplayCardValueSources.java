/*
 * Bundles three required DisplayCardValueSource values named master, golden and suggestion into an
 * immutable object. Builder setters throw NullPointerException on null at once. build() then
 * checks for any value never set and reports all of them in a single IllegalStateException before
 * calling the private constructor. equals accepts any DisplayCardValueSources implementation and
 * compares the three through its accessors; hashCode mixes them in the same order.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

final class AutoValue_DupsTableView_DisplayCardValueSources extends DupsTableView.DisplayCardValueSources {

  private final DisplayCardValueSource master;

  private final DisplayCardValueSource golden;

  private final DisplayCardValueSource suggestion;

  /**
   * Takes the arguments without checks; only build() calls it, after confirming all three are
   * non-null.
   */
  private AutoValue_DupsTableView_DisplayCardValueSources(
      DisplayCardValueSource master,
      DisplayCardValueSource golden,
      DisplayCardValueSource suggestion) {
    this.master = master;
    this.golden = golden;
    this.suggestion = suggestion;
  }

  @Override
  public DisplayCardValueSource master() {
    return master;
  }

  @Override
  public DisplayCardValueSource golden() {
    return golden;
  }

  @Override
  public DisplayCardValueSource suggestion() {
    return suggestion;
  }

  @Override
  public String toString() {
    return "DisplayCardValueSources{"
        + "master=" + master + ", "
        + "golden=" + golden + ", "
        + "suggestion=" + suggestion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsTableView.DisplayCardValueSources) {
      DupsTableView.DisplayCardValueSources that = (DupsTableView.DisplayCardValueSources) o;
      // No null guards are needed: build() never passes null, and the other side's accessors are
      // compared with this side's non-null fields.
      return (this.master.equals(that.master()))
           && (this.golden.equals(that.golden()))
           && (this.suggestion.equals(that.suggestion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR mixing as equals' order (master, golden, suggestion), so
    // equal objects hash equally.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= master.hashCode();
    h$ *= 1000003;
    h$ ^= golden.hashCode();
    h$ *= 1000003;
    h$ ^= suggestion.hashCode();
    return h$;
  }

  /**
   * All three properties are references, so null alone marks an unset one and no bitmask is kept.
   */
  static final class Builder extends DupsTableView.DisplayCardValueSources.Builder {
    private DisplayCardValueSource master;
    private DisplayCardValueSource golden;
    private DisplayCardValueSource suggestion;

    @Override
    public DupsTableView.DisplayCardValueSources.Builder master(DisplayCardValueSource master) {
      if (master == null) {
        throw new NullPointerException("Null master");
      }
      this.master = master;
      return this;
    }

    @Override
    public DupsTableView.DisplayCardValueSources.Builder golden(DisplayCardValueSource golden) {
      if (golden == null) {
        throw new NullPointerException("Null golden");
      }
      this.golden = golden;
      return this;
    }

    @Override
    public DupsTableView.DisplayCardValueSources.Builder suggestion(DisplayCardValueSource suggestion) {
      if (suggestion == null) {
        throw new NullPointerException("Null suggestion");
      }
      this.suggestion = suggestion;
      return this;
    }

    @Override
    public DupsTableView.DisplayCardValueSources build() {
      // Example: with only master set, the message is "Missing required properties: golden
      // suggestion".
      if (this.master == null
          || this.golden == null
          || this.suggestion == null) {
        StringBuilder missing = new StringBuilder();
        if (this.master == null) {
          missing.append(" master");
        }
        if (this.golden == null) {
          missing.append(" golden");
        }
        if (this.suggestion == null) {
          missing.append(" suggestion");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsTableView_DisplayCardValueSources(
          this.master,
          this.golden,
          this.suggestion);
    }
  }

}

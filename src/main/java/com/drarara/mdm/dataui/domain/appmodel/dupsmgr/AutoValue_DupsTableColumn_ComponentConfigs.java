/*
 * Holds three optional ComponentConfig entries, master, golden and suggestion, as one immutable
 * value nested under DupsTableColumn. Instances come only from the Builder: its setters store
 * whatever they receive, and build hands the three fields straight to the private constructor.
 * toBuilder copies the current entries into a fresh builder, so a changed copy can be made while
 * the original stays as it was. equals and hashCode read the same three entries in the same order,
 * so equal instances always hash alike.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;

import javax.annotation.Nullable;

/**
 * All three configs are optional. An instance with every entry null is valid and equals any other
 * all-null instance.
 */
final class AutoValue_DupsTableColumn_ComponentConfigs extends DupsTableColumn.ComponentConfigs {

  @Nullable
  private final ComponentConfig master;

  @Nullable
  private final ComponentConfig golden;

  @Nullable
  private final ComponentConfig suggestion;

  private AutoValue_DupsTableColumn_ComponentConfigs(
      @Nullable ComponentConfig master,
      @Nullable ComponentConfig golden,
      @Nullable ComponentConfig suggestion) {
    this.master = master;
    this.golden = golden;
    this.suggestion = suggestion;
  }

  @Nullable
  @Override
  public ComponentConfig master() {
    return master;
  }

  @Nullable
  @Override
  public ComponentConfig golden() {
    return golden;
  }

  @Nullable
  @Override
  public ComponentConfig suggestion() {
    return suggestion;
  }

  @Override
  public String toString() {
    return "ComponentConfigs{"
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
    // Any ComponentConfigs is compared through its accessors, so a different subclass holding the
    // same entries also counts as equal.
    if (o instanceof DupsTableColumn.ComponentConfigs) {
      DupsTableColumn.ComponentConfigs that = (DupsTableColumn.ComponentConfigs) o;
      // Compares each entry null-safely, so null matches only null.
      return ((this.master == null) ? (that.master() == null) : this.master.equals(that.master()))
           && ((this.golden == null) ? (that.golden() == null) : this.golden.equals(that.golden()))
           && ((this.suggestion == null) ? (that.suggestion() == null) : this.suggestion.equals(that.suggestion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same 1000003 multiply-then-XOR scheme as the other values, and a null entry
    // contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (master == null) ? 0 : master.hashCode();
    h$ *= 1000003;
    h$ ^= (golden == null) ? 0 : golden.hashCode();
    h$ *= 1000003;
    h$ ^= (suggestion == null) ? 0 : suggestion.hashCode();
    return h$;
  }

  @Override
  public DupsTableColumn.ComponentConfigs.Builder toBuilder() {
    // The fields are final, so editing the returned builder never changes this instance.
    return new AutoValue_DupsTableColumn_ComponentConfigs.Builder(this);
  }

  static final class Builder extends DupsTableColumn.ComponentConfigs.Builder {
    private ComponentConfig master;
    private ComponentConfig golden;
    private ComponentConfig suggestion;

    Builder() {
    }

    /**
     * The references are copied as they are, with no null checks, since every entry is optional.
     */
    private Builder(DupsTableColumn.ComponentConfigs source) {
      this.master = source.master();
      this.golden = source.golden();
      this.suggestion = source.suggestion();
    }

    @Override
    public DupsTableColumn.ComponentConfigs.Builder master(@Nullable ComponentConfig master) {
      // Passing null clears an entry set earlier, because unset and null are the same state here.
      this.master = master;
      return this;
    }

    @Override
    public DupsTableColumn.ComponentConfigs.Builder golden(@Nullable ComponentConfig golden) {
      this.golden = golden;
      return this;
    }

    @Override
    public DupsTableColumn.ComponentConfigs.Builder suggestion(@Nullable ComponentConfig suggestion) {
      this.suggestion = suggestion;
      return this;
    }

    /**
     * Never fails because no property is required. An untouched builder yields an all-null
     * instance.
     */
    @Override
    public DupsTableColumn.ComponentConfigs build() {
      return new AutoValue_DupsTableColumn_ComponentConfigs(
          this.master,
          this.golden,
          this.suggestion);
    }
  }

}

/*
 * Holds an immutable form view: an optional form name, value sources for the record ID and the
 * display card, a historization tag, an ordered list of tabs, and a browsing action set. In the
 * nested Builder, formName starts as Optional.empty(), so it is the one property that need not be
 * set. The package-private autoBuild checks the other five before it calls the private
 * constructor. toBuilder starts a builder from an existing view so that a changed copy can be
 * made.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

import java.util.List;
import java.util.Optional;

final class AutoValue_FormView extends FormView {

  /**
   * Absence is expressed as Optional.empty(). The field itself is never null, because the builder
   * starts at empty and its setter rejects null.
   */
  private final Optional<String> formName;

  private final RecordIDValueSource recordIdValueSource;

  private final HistorizationTag historizationTag;

  private final DisplayCardValueSource displayCardValueSource;

  /**
   * An ImmutableList copy taken by the builder, so the caller's original list cannot change it.
   */
  private final ImmutableList<FormTab> formTabs;

  private final BrowsingActionSet actionSet;

  private AutoValue_FormView(
      Optional<String> formName,
      RecordIDValueSource recordIdValueSource,
      HistorizationTag historizationTag,
      DisplayCardValueSource displayCardValueSource,
      ImmutableList<FormTab> formTabs,
      BrowsingActionSet actionSet) {
    this.formName = formName;
    this.recordIdValueSource = recordIdValueSource;
    this.historizationTag = historizationTag;
    this.displayCardValueSource = displayCardValueSource;
    this.formTabs = formTabs;
    this.actionSet = actionSet;
  }

  @Override
  public Optional<String> getFormName() {
    return formName;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Override
  public HistorizationTag getHistorizationTag() {
    return historizationTag;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public ImmutableList<FormTab> getFormTabs() {
    return formTabs;
  }

  @Override
  public BrowsingActionSet getActionSet() {
    return actionSet;
  }

  @Override
  public String toString() {
    return "FormView{"
        + "formName=" + formName + ", "
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "historizationTag=" + historizationTag + ", "
        + "displayCardValueSource=" + displayCardValueSource + ", "
        + "formTabs=" + formTabs + ", "
        + "actionSet=" + actionSet
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormView) {
      FormView that = (FormView) o;
      // Optional.equals compares the contained values, so two empty names match. Tabs are compared
      // in order.
      return this.formName.equals(that.getFormName())
          && this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && this.historizationTag.equals(that.getHistorizationTag())
          && this.displayCardValueSource.equals(that.getDisplayCardValueSource())
          && this.formTabs.equals(that.getFormTabs())
          && this.actionSet.equals(that.getActionSet());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Chains all six property hashes with multiply-by-1000003-then-XOR. There are no nullable
    // fields here, so every property adds its own hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= formName.hashCode();
    h$ *= 1000003;
    h$ ^= recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= historizationTag.hashCode();
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= formTabs.hashCode();
    h$ *= 1000003;
    h$ ^= actionSet.hashCode();
    return h$;
  }

  @Override
  public FormView.Builder toBuilder() {
    return new AutoValue_FormView.Builder(this);
  }

  static final class Builder extends FormView.Builder {
    /**
     * With this default, a view built without calling formName has an empty name rather than
     * failing the check in autoBuild.
     */
    private Optional<String> formName = Optional.empty();
    private RecordIDValueSource recordIdValueSource;
    private HistorizationTag historizationTag;
    private DisplayCardValueSource displayCardValueSource;
    private ImmutableList<FormTab> formTabs;
    private BrowsingActionSet actionSet;
    Builder() {
    }
    /**
     * Copies each value as held, so formTabs is already immutable and needs no second copy.
     */
    private Builder(FormView source) {
      this.formName = source.getFormName();
      this.recordIdValueSource = source.getRecordIdValueSource();
      this.historizationTag = source.getHistorizationTag();
      this.displayCardValueSource = source.getDisplayCardValueSource();
      this.formTabs = source.getFormTabs();
      this.actionSet = source.getActionSet();
    }
    @Override
    public FormView.Builder formName(Optional<String> formName) {
      if (formName == null) {
        throw new NullPointerException("Null formName");
      }
      this.formName = formName;
      return this;
    }
    @Override
    public FormView.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public FormView.Builder historizationTag(HistorizationTag historizationTag) {
      if (historizationTag == null) {
        throw new NullPointerException("Null historizationTag");
      }
      this.historizationTag = historizationTag;
      return this;
    }
    @Override
    public FormView.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public FormView.Builder formTabs(List<FormTab> formTabs) {
      this.formTabs = ImmutableList.copyOf(formTabs);
      return this;
    }
    @Override
    public FormView.Builder actionSet(BrowsingActionSet actionSet) {
      if (actionSet == null) {
        throw new NullPointerException("Null actionSet");
      }
      this.actionSet = actionSet;
      return this;
    }
    @Override
    FormView autoBuild() {
      if (recordIdValueSource == null
          || historizationTag == null
          || displayCardValueSource == null
          || formTabs == null
          || actionSet == null) {
        StringBuilder missing = new StringBuilder();
        if (recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (historizationTag == null) {
          missing.append(" historizationTag");
        }
        if (displayCardValueSource == null) {
          missing.append(" displayCardValueSource");
        }
        if (formTabs == null) {
          missing.append(" formTabs");
        }
        if (actionSet == null) {
          missing.append(" actionSet");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_FormView(
          this.formName,
          this.recordIdValueSource,
          this.historizationTag,
          this.displayCardValueSource,
          this.formTabs,
          this.actionSet);
    }
  }

}

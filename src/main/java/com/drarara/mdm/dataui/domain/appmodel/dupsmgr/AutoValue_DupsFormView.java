/*
 * Holds a form name, a FormContainer descriptor and a DisplayCardValueSource as an immutable value
 * behind the DupsFormView getters. The nested Builder rejects null in each setter, and build()
 * refuses to construct until all three are set, so equals, hashCode and toString use the fields
 * directly without null checks.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

final class AutoValue_DupsFormView extends DupsFormView {

  private final String formName;

  private final FormContainer formDescriptor;

  private final DisplayCardValueSource displayCardValueSource;

  /**
   * Reachable only from Builder.build(), which has already ensured all three arguments are
   * non-null.
   */
  private AutoValue_DupsFormView(
      String formName,
      FormContainer formDescriptor,
      DisplayCardValueSource displayCardValueSource) {
    this.formName = formName;
    this.formDescriptor = formDescriptor;
    this.displayCardValueSource = displayCardValueSource;
  }

  @Override
  public String getFormName() {
    return formName;
  }

  @Override
  public FormContainer getFormDescriptor() {
    return formDescriptor;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public String toString() {
    return "DupsFormView{"
         + "formName=" + formName + ", "
         + "formDescriptor=" + formDescriptor + ", "
         + "displayCardValueSource=" + displayCardValueSource
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DupsFormView implementation is compared through its getters, so equality depends on the
    // three values and not on the concrete class; formName is compared as a String by content.
    if (o instanceof DupsFormView) {
      DupsFormView that = (DupsFormView) o;
      return (this.formName.equals(that.getFormName()))
           && (this.formDescriptor.equals(that.getFormDescriptor()))
           && (this.displayCardValueSource.equals(that.getDisplayCardValueSource()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiply by 1000003 then XOR with a field hash, in declaration order and
    // over the same fields as equals, so objects whose three fields are equal get the same hash as
    // long as those field types keep their own equals and hashCode consistent.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.formName.hashCode();
    h$ *= 1000003;
    h$ ^= this.formDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= this.displayCardValueSource.hashCode();
    return h$;
  }

  /**
   * Fields stay null until set; setters overwrite on repeat calls and return this for chaining.
   */
  static final class Builder extends DupsFormView.Builder {
    private String formName;
    private FormContainer formDescriptor;
    private DisplayCardValueSource displayCardValueSource;
    Builder() {
    }
    @Override
    public DupsFormView.Builder formName(String formName) {
      if (formName == null) {
        throw new NullPointerException("Null formName");
      }
      this.formName = formName;
      return this;
    }
    @Override
    public DupsFormView.Builder formDescriptor(FormContainer formDescriptor) {
      if (formDescriptor == null) {
        throw new NullPointerException("Null formDescriptor");
      }
      this.formDescriptor = formDescriptor;
      return this;
    }
    @Override
    public DupsFormView.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public DupsFormView build() {
      if (this.formName == null
          || this.formDescriptor == null
          || this.displayCardValueSource == null) {
        // Names every missing property in one message; if only formName was set, the text is
        // "Missing required properties: formDescriptor displayCardValueSource".
        StringBuilder missing = new StringBuilder();
        if (this.formName == null) {
          missing.append(" formName");
        }
        if (this.formDescriptor == null) {
          missing.append(" formDescriptor");
        }
        if (this.displayCardValueSource == null) {
          missing.append(" displayCardValueSource");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsFormView(
          this.formName,
          this.formDescriptor,
          this.displayCardValueSource);
    }
  }

}

/*
 * Implements AuthoringForm as an immutable value over four final fields. Its nested Builder
 * collects the properties, and three of its setters reject null at once. autoBuild throws if any
 * property is still unset, so every instance it makes has all four values non-null. equals,
 * hashCode and toString each cover all four properties. equals accepts any AuthoringForm and reads
 * the other object through its getters.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.runtime.model.logical.FormFieldsMode;

import java.util.Map;

final class AutoValue_AuthoringForm extends AuthoringForm {

  private final FormContainer formDescriptor;

  /**
   * Always an immutable copy, made by the builder's fieldMetadata setter.
   */
  private final ImmutableMap<String, FieldMetadata> fieldMetadata;

  private final ImmutableMap<ValidationId, AuthoringValidation> formValidationsIndex;

  private final FormFieldsMode formFieldsMode;

  /**
   * Private; it is only called from Builder.autoBuild, which has already checked every argument
   * for null.
   */
  private AutoValue_AuthoringForm(
      FormContainer formDescriptor,
      ImmutableMap<String, FieldMetadata> fieldMetadata,
      ImmutableMap<ValidationId, AuthoringValidation> formValidationsIndex,
      FormFieldsMode formFieldsMode) {
    this.formDescriptor = formDescriptor;
    this.fieldMetadata = fieldMetadata;
    this.formValidationsIndex = formValidationsIndex;
    this.formFieldsMode = formFieldsMode;
  }

  @Override
  public FormContainer getFormDescriptor() {
    return formDescriptor;
  }

  @Override
  public ImmutableMap<String, FieldMetadata> getFieldMetadata() {
    return fieldMetadata;
  }

  @Override
  ImmutableMap<ValidationId, AuthoringValidation> getFormValidationsIndex() {
    return formValidationsIndex;
  }

  @JsonIgnore
  @Override
  public FormFieldsMode getFormFieldsMode() {
    return formFieldsMode;
  }

  @Override
  public String toString() {
    return "AuthoringForm{"
        + "formDescriptor=" + formDescriptor
        + ", fieldMetadata=" + fieldMetadata
        + ", formValidationsIndex=" + formValidationsIndex
        + ", formFieldsMode=" + formFieldsMode
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthoringForm) {
      AuthoringForm that = (AuthoringForm) o;
      // Compares through the other object's getters, so any AuthoringForm with equal properties
      // counts as equal.
      return this.formDescriptor.equals(that.getFormDescriptor())
          && this.fieldMetadata.equals(that.getFieldMetadata())
          && this.formValidationsIndex.equals(that.getFormValidationsIndex())
          && this.formFieldsMode.equals(that.getFormFieldsMode());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds in each property hash in turn by multiplying by 1000003 and then XORing. Example: a
    // first property hashing to 0 leaves 1 * 1000003 ^ 0 = 1000003 before the next step. It uses
    // the same four properties as equals, which keeps the hashes of equal forms equal.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= formDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= fieldMetadata.hashCode();
    h$ *= 1000003;
    h$ ^= formValidationsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= formFieldsMode.hashCode();
    return h$;
  }

  @Override
  public AuthoringForm.Builder toBuilder() {
    // Starts a builder preloaded with this form's values, so AuthoringForm.build validates the
    // result again.
    return new Builder(this);
  }

  static final class Builder extends AuthoringForm.Builder {
    private FormContainer formDescriptor;
    private ImmutableMap<String, FieldMetadata> fieldMetadata;
    private ImmutableMap<ValidationId, AuthoringValidation> formValidationsIndex;
    private FormFieldsMode formFieldsMode;
    Builder() {
    }
    /**
     * Shares the source's references; the collections it holds are Guava immutable types.
     */
    private Builder(AuthoringForm source) {
      this.formDescriptor = source.getFormDescriptor();
      this.fieldMetadata = source.getFieldMetadata();
      this.formValidationsIndex = source.getFormValidationsIndex();
      this.formFieldsMode = source.getFormFieldsMode();
    }
    @Override
    public AuthoringForm.Builder formDescriptor(FormContainer formDescriptor) {
      if (formDescriptor == null) {
        throw new NullPointerException("Null formDescriptor");
      }
      this.formDescriptor = formDescriptor;
      return this;
    }
    @Override
    public AuthoringForm.Builder fieldMetadata(Map<String, FieldMetadata> fieldMetadata) {
      // Copies into an ImmutableMap, so later changes to the caller's map do not reach the form. A
      // null map fails inside ImmutableMap.copyOf with NullPointerException instead of the named
      // message the other setters give.
      this.fieldMetadata = ImmutableMap.copyOf(fieldMetadata);
      return this;
    }
    @Override
    AuthoringForm.Builder formValidationsIndex(ImmutableMap<ValidationId, AuthoringValidation> formValidationsIndex) {
      if (formValidationsIndex == null) {
        throw new NullPointerException("Null formValidationsIndex");
      }
      this.formValidationsIndex = formValidationsIndex;
      return this;
    }
    @Override
    public AuthoringForm.Builder formFieldsMode(FormFieldsMode formFieldsMode) {
      if (formFieldsMode == null) {
        throw new NullPointerException("Null formFieldsMode");
      }
      this.formFieldsMode = formFieldsMode;
      return this;
    }
    @Override
    AuthoringForm autoBuild() {
      // All four properties are objects, so null here means their setter was never called.
      if (this.formDescriptor == null
          || this.fieldMetadata == null
          || this.formValidationsIndex == null
          || this.formFieldsMode == null) {
        // Lists every missing name. Example: a builder from AuthoringForm.builder() with only
        // formDescriptor set reports 'Missing required properties: fieldMetadata
        // formValidationsIndex', since formFieldsMode already defaults to AUTO.
        StringBuilder missing = new StringBuilder();
        if (this.formDescriptor == null) {
          missing.append(" formDescriptor");
        }
        if (this.fieldMetadata == null) {
          missing.append(" fieldMetadata");
        }
        if (this.formValidationsIndex == null) {
          missing.append(" formValidationsIndex");
        }
        if (this.formFieldsMode == null) {
          missing.append(" formFieldsMode");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AuthoringForm(
          this.formDescriptor,
          this.fieldMetadata,
          this.formValidationsIndex,
          this.formFieldsMode);
    }
  }

}

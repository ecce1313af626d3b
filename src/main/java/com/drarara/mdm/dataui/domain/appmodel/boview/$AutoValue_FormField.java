/*
 * Base value implementation of FormField, holding eleven properties: five strings and configs that
 * must be non-null, plus an attribute definition, a flex value and four value sources that may be
 * null. The nested Builder collects values, and autoBuild() checks the required ones before
 * handing all eleven to AutoValue_FormField in constructor order. toBuilder() makes the reverse
 * trip, copying an instance back into a Builder. equals and hashCode treat a null optional
 * property as a value of its own.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import javax.annotation.Nullable;

/**
 * Abstract, so instances exist only through a subclass; autoBuild() uses AutoValue_FormField,
 * while this class supplies the fields, accessors, equals, hashCode and toString.
 */
abstract class $AutoValue_FormField extends FormField {

  private final String name;

  @Nullable
  private final String flexValue;

  private final AtomicValueSource visibleValueSource;

  private final ComponentConfig componentConfig;

  private final String semQLExpression;

  private final String labelWidth;

  @Nullable
  private final AttributeDefinition attributeDefinition;

  @Nullable
  private final ValueSource consolidatedValueSource;

  @Nullable
  private final ValueSource masterValueSource;

  @Nullable
  private final ValueSource sourceDataValueSource;

  @Nullable
  private final ValueSource dataAuthoringValueSource;

  /**
   * Checks the five required values in parameter order, so with several nulls the
   * NullPointerException names the first, e.g. "Null visibleValueSource" when both
   * visibleValueSource and labelWidth are null. The six nullable values are stored unchecked. A
   * subclass calling this constructor directly still cannot store null in a required field.
   */
  $AutoValue_FormField(
      String name,
      @Nullable String flexValue,
      AtomicValueSource visibleValueSource,
      ComponentConfig componentConfig,
      String semQLExpression,
      String labelWidth,
      @Nullable AttributeDefinition attributeDefinition,
      @Nullable ValueSource consolidatedValueSource,
      @Nullable ValueSource masterValueSource,
      @Nullable ValueSource sourceDataValueSource,
      @Nullable ValueSource dataAuthoringValueSource) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.flexValue = flexValue;
    if (visibleValueSource == null) {
      throw new NullPointerException("Null visibleValueSource");
    }
    this.visibleValueSource = visibleValueSource;
    if (componentConfig == null) {
      throw new NullPointerException("Null componentConfig");
    }
    this.componentConfig = componentConfig;
    if (semQLExpression == null) {
      throw new NullPointerException("Null semQLExpression");
    }
    this.semQLExpression = semQLExpression;
    if (labelWidth == null) {
      throw new NullPointerException("Null labelWidth");
    }
    this.labelWidth = labelWidth;
    this.attributeDefinition = attributeDefinition;
    this.consolidatedValueSource = consolidatedValueSource;
    this.masterValueSource = masterValueSource;
    this.sourceDataValueSource = sourceDataValueSource;
    this.dataAuthoringValueSource = dataAuthoringValueSource;
  }

  @Override
  public String getName() {
    return name;
  }

  @Nullable
  @Override
  public String getFlexValue() {
    return flexValue;
  }

  @Override
  public AtomicValueSource getVisibleValueSource() {
    return visibleValueSource;
  }

  @Override
  public ComponentConfig getComponentConfig() {
    return componentConfig;
  }

  @Override
  public String getSemQLExpression() {
    return semQLExpression;
  }

  @Override
  public String getLabelWidth() {
    return labelWidth;
  }

  /**
   * Returns null when no attribute definition was given; the four value-source getters below can
   * return null the same way, so callers must handle that case.
   */
  @Nullable
  @Override
  public AttributeDefinition getAttributeDefinition() {
    return attributeDefinition;
  }

  @Nullable
  @Override
  public ValueSource getConsolidatedValueSource() {
    return consolidatedValueSource;
  }

  @Nullable
  @Override
  public ValueSource getMasterValueSource() {
    return masterValueSource;
  }

  @Nullable
  @Override
  public ValueSource getSourceDataValueSource() {
    return sourceDataValueSource;
  }

  @Nullable
  @Override
  public ValueSource getDataAuthoringValueSource() {
    return dataAuthoringValueSource;
  }

  /**
   * Null optional values print as "null", e.g. "flexValue=null", because string concatenation
   * renders a null reference that way.
   */
  @Override
  public String toString() {
    return "FormField{"
        + "name=" + name + ", "
        + "flexValue=" + flexValue + ", "
        + "visibleValueSource=" + visibleValueSource + ", "
        + "componentConfig=" + componentConfig + ", "
        + "semQLExpression=" + semQLExpression + ", "
        + "labelWidth=" + labelWidth + ", "
        + "attributeDefinition=" + attributeDefinition + ", "
        + "consolidatedValueSource=" + consolidatedValueSource + ", "
        + "masterValueSource=" + masterValueSource + ", "
        + "sourceDataValueSource=" + sourceDataValueSource + ", "
        + "dataAuthoringValueSource=" + dataAuthoringValueSource
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any FormField through its getters. Required fields are compared with equals directly
    // since they are never null. Each optional field uses "both null, or this value equals that
    // value", so a null here matches only a null there.
    if (o instanceof FormField) {
      FormField that = (FormField) o;
      return this.name.equals(that.getName())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && this.visibleValueSource.equals(that.getVisibleValueSource())
          && this.componentConfig.equals(that.getComponentConfig())
          && this.semQLExpression.equals(that.getSemQLExpression())
          && this.labelWidth.equals(that.getLabelWidth())
          && (this.attributeDefinition == null ? that.getAttributeDefinition() == null : this.attributeDefinition.equals(that.getAttributeDefinition()))
          && (this.consolidatedValueSource == null ? that.getConsolidatedValueSource() == null : this.consolidatedValueSource.equals(that.getConsolidatedValueSource()))
          && (this.masterValueSource == null ? that.getMasterValueSource() == null : this.masterValueSource.equals(that.getMasterValueSource()))
          && (this.sourceDataValueSource == null ? that.getSourceDataValueSource() == null : this.sourceDataValueSource.equals(that.getSourceDataValueSource()))
          && (this.dataAuthoringValueSource == null ? that.getDataAuthoringValueSource() == null : this.dataAuthoringValueSource.equals(that.getDataAuthoringValueSource()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in declaration order: multiply by 1000003, then XOR its hash. A null
    // optional property contributes 0, so for a null flexValue that step leaves h$ at its
    // multiplied value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h$ *= 1000003;
    h$ ^= visibleValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= componentConfig.hashCode();
    h$ *= 1000003;
    h$ ^= semQLExpression.hashCode();
    h$ *= 1000003;
    h$ ^= labelWidth.hashCode();
    h$ *= 1000003;
    h$ ^= (attributeDefinition == null) ? 0 : attributeDefinition.hashCode();
    h$ *= 1000003;
    h$ ^= (consolidatedValueSource == null) ? 0 : consolidatedValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (masterValueSource == null) ? 0 : masterValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceDataValueSource == null) ? 0 : sourceDataValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= (dataAuthoringValueSource == null) ? 0 : dataAuthoringValueSource.hashCode();
    return h$;
  }

  @Override
  public FormField.Builder toBuilder() {
    // The new Builder carries all eleven values, nulls included, so changing one property and
    // calling autoBuild() yields a FormField that differs only in that property.
    return new $AutoValue_FormField.Builder(this);
  }

  /**
   * Fields start as null, and a null required field is how autoBuild() detects a property that was
   * never set.
   */
  static class Builder extends FormField.Builder {
    private String name;
    private String flexValue;
    private AtomicValueSource visibleValueSource;
    private ComponentConfig componentConfig;
    private String semQLExpression;
    private String labelWidth;
    private AttributeDefinition attributeDefinition;
    private ValueSource consolidatedValueSource;
    private ValueSource masterValueSource;
    private ValueSource sourceDataValueSource;
    private ValueSource dataAuthoringValueSource;
    Builder() {
    }
    /**
     * Reads through the getters, so any FormField can seed the builder; optional values that are
     * null stay null.
     */
    private Builder(FormField source) {
      this.name = source.getName();
      this.flexValue = source.getFlexValue();
      this.visibleValueSource = source.getVisibleValueSource();
      this.componentConfig = source.getComponentConfig();
      this.semQLExpression = source.getSemQLExpression();
      this.labelWidth = source.getLabelWidth();
      this.attributeDefinition = source.getAttributeDefinition();
      this.consolidatedValueSource = source.getConsolidatedValueSource();
      this.masterValueSource = source.getMasterValueSource();
      this.sourceDataValueSource = source.getSourceDataValueSource();
      this.dataAuthoringValueSource = source.getDataAuthoringValueSource();
    }
    @Override
    public FormField.Builder name(String name) {
      // Required setters throw NullPointerException at once, with the same "Null <property>"
      // message the constructor uses.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * Optional setters store null as given, which clears a value copied in by toBuilder().
     */
    @Override
    public FormField.Builder flexValue(@Nullable String flexValue) {
      this.flexValue = flexValue;
      return this;
    }
    @Override
    public FormField.Builder visibleValueSource(AtomicValueSource visibleValueSource) {
      if (visibleValueSource == null) {
        throw new NullPointerException("Null visibleValueSource");
      }
      this.visibleValueSource = visibleValueSource;
      return this;
    }
    @Override
    public FormField.Builder componentConfig(ComponentConfig componentConfig) {
      if (componentConfig == null) {
        throw new NullPointerException("Null componentConfig");
      }
      this.componentConfig = componentConfig;
      return this;
    }
    @Override
    public FormField.Builder semQLExpression(String semQLExpression) {
      if (semQLExpression == null) {
        throw new NullPointerException("Null semQLExpression");
      }
      this.semQLExpression = semQLExpression;
      return this;
    }
    @Override
    public FormField.Builder labelWidth(String labelWidth) {
      if (labelWidth == null) {
        throw new NullPointerException("Null labelWidth");
      }
      this.labelWidth = labelWidth;
      return this;
    }
    @Override
    public FormField.Builder attributeDefinition(AttributeDefinition attributeDefinition) {
      // Stores the value unchecked; a null leaves getAttributeDefinition() returning null.
      this.attributeDefinition = attributeDefinition;
      return this;
    }
    @Override
    public FormField.Builder consolidatedValueSource(@Nullable ValueSource consolidatedValueSource) {
      this.consolidatedValueSource = consolidatedValueSource;
      return this;
    }
    @Override
    public FormField.Builder masterValueSource(@Nullable ValueSource masterValueSource) {
      this.masterValueSource = masterValueSource;
      return this;
    }
    @Override
    public FormField.Builder sourceDataValueSource(@Nullable ValueSource sourceDataValueSource) {
      this.sourceDataValueSource = sourceDataValueSource;
      return this;
    }
    @Override
    public FormField.Builder dataAuthoringValueSource(@Nullable ValueSource dataAuthoringValueSource) {
      this.dataAuthoringValueSource = dataAuthoringValueSource;
      return this;
    }
    @Override
    public FormField autoBuild() {
      // Collects every missing required property before throwing. A fresh Builder with only name
      // set fails with "Missing required properties: visibleValueSource componentConfig
      // semQLExpression labelWidth". The six optional properties are never checked and may stay
      // null.
      if (this.name == null
          || this.visibleValueSource == null
          || this.componentConfig == null
          || this.semQLExpression == null
          || this.labelWidth == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.visibleValueSource == null) {
          missing.append(" visibleValueSource");
        }
        if (this.componentConfig == null) {
          missing.append(" componentConfig");
        }
        if (this.semQLExpression == null) {
          missing.append(" semQLExpression");
        }
        if (this.labelWidth == null) {
          missing.append(" labelWidth");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order. Swapping two String arguments such as
      // semQLExpression and labelWidth would still compile but mix up the properties, so a new
      // property must be added at the matching position in both places.
      return new AutoValue_FormField(
          this.name,
          this.flexValue,
          this.visibleValueSource,
          this.componentConfig,
          this.semQLExpression,
          this.labelWidth,
          this.attributeDefinition,
          this.consolidatedValueSource,
          this.masterValueSource,
          this.sourceDataValueSource,
          this.dataAuthoringValueSource);
    }
  }

}

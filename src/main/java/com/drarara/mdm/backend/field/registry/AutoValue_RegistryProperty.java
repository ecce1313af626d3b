/*
 * Immutable value class for one configurable property of a form field component. It holds the
 * property's name, three visibility flags, an optional default value, its allowed data types, an
 * optional enum name and values, and its category. Instances come only from the nested Builder,
 * whose build fills in empty collections, checks that each required value was set, and reports all
 * missing ones at once. equals and hashCode cover all ten fields and treat the two nullable ones
 * null-safely.
 */
package com.drarara.mdm.backend.field.registry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import javax.annotation.Nullable;

 final class AutoValue_RegistryProperty extends RegistryProperty {

  private final String propertyName;

  private final boolean editingEnabled;

  private final boolean browsingEnabled;

  private final boolean tableEnabled;

  /**
   * Nullable and set independently of withDefaultValue; the builder neither requires nor checks
   * any pairing between the two.
   */
  private final @Nullable Object defaultValue;

  private final boolean withDefaultValue;

  /**
   * Empty rather than null when no type was added, because build substitutes an empty set.
   */
  private final ImmutableSet<FormFieldComponentPropertyType> types;

  private final @Nullable String enumName;

  /**
   * Empty rather than null when no value was added, because build substitutes an empty list.
   */
  private final ImmutableList<String> enumValues;

  private final String category;

  /**
   * Private: only Builder.build calls it, after it has checked propertyName and category, so no
   * null checks repeat here.
   */
  private AutoValue_RegistryProperty(
      String propertyName,
      boolean editingEnabled,
      boolean browsingEnabled,
      boolean tableEnabled,
      @Nullable Object defaultValue,
      boolean withDefaultValue,
      ImmutableSet<FormFieldComponentPropertyType> types,
      @Nullable String enumName,
      ImmutableList<String> enumValues,
      String category) {
    this.propertyName = propertyName;
    this.editingEnabled = editingEnabled;
    this.browsingEnabled = browsingEnabled;
    this.tableEnabled = tableEnabled;
    this.defaultValue = defaultValue;
    this.withDefaultValue = withDefaultValue;
    this.types = types;
    this.enumName = enumName;
    this.enumValues = enumValues;
    this.category = category;
  }

  @Override
  public String getPropertyName() {
    return propertyName;
  }

  @Override
  public boolean isEditingEnabled() {
    return editingEnabled;
  }

  @Override
  public boolean isBrowsingEnabled() {
    return browsingEnabled;
  }

  @Override
  public boolean isTableEnabled() {
    return tableEnabled;
  }

  @Override
  public @Nullable Object getDefaultValue() {
    return defaultValue;
  }

  @Override
  public boolean isWithDefaultValue() {
    return withDefaultValue;
  }

  @Override
  public ImmutableSet<FormFieldComponentPropertyType> getTypes() {
    return types;
  }

  @Override
  public @Nullable String getEnumName() {
    return enumName;
  }

  @Override
  public ImmutableList<String> getEnumValues() {
    return enumValues;
  }

  @Override
  public String getCategory() {
    return category;
  }

  @Override
  public String toString() {
    return "RegistryProperty{"
        + "propertyName=" + propertyName + ", "
        + "editingEnabled=" + editingEnabled + ", "
        + "browsingEnabled=" + browsingEnabled + ", "
        + "tableEnabled=" + tableEnabled + ", "
        + "defaultValue=" + defaultValue + ", "
        + "withDefaultValue=" + withDefaultValue + ", "
        + "types=" + types + ", "
        + "enumName=" + enumName + ", "
        + "enumValues=" + enumValues + ", "
        + "category=" + category
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any RegistryProperty and compares through its getters; defaultValue and enumName
    // compare null-safely, so two nulls are equal.
    if (o instanceof RegistryProperty) {
      RegistryProperty that = (RegistryProperty) o;
      return this.propertyName.equals(that.getPropertyName())
          && this.editingEnabled == that.isEditingEnabled()
          && this.browsingEnabled == that.isBrowsingEnabled()
          && this.tableEnabled == that.isTableEnabled()
          && (this.defaultValue == null ? that.getDefaultValue() == null : this.defaultValue.equals(that.getDefaultValue()))
          && this.withDefaultValue == that.isWithDefaultValue()
          && this.types.equals(that.getTypes())
          && (this.enumName == null ? that.getEnumName() == null : this.enumName.equals(that.getEnumName()))
          && this.enumValues.equals(that.getEnumValues())
          && this.category.equals(that.getCategory());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= propertyName.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= editingEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= browsingEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= tableEnabled ? 1231 : 1237;
    h *= 1000003;
    // A null defaultValue or enumName contributes 0.
    h ^= (defaultValue == null) ? 0 : defaultValue.hashCode();
    h *= 1000003;
    h ^= withDefaultValue ? 1231 : 1237;
    h *= 1000003;
    h ^= types.hashCode();
    h *= 1000003;
    h ^= (enumName == null) ? 0 : enumName.hashCode();
    h *= 1000003;
    h ^= enumValues.hashCode();
    h *= 1000003;
    h ^= category.hashCode();
    return h;
  }

  /**
   * propertyName and category are checked for null as soon as they are set. The four booleans are
   * tracked in set$0, and the two collections are gathered through lazily created Guava builders.
   */
  static final class Builder extends RegistryProperty.Builder {
    private String propertyName;
    private boolean editingEnabled;
    private boolean browsingEnabled;
    private boolean tableEnabled;
    private @Nullable Object defaultValue;
    private boolean withDefaultValue;
    private ImmutableSet.Builder<FormFieldComponentPropertyType> typesBuilder$;
    private ImmutableSet<FormFieldComponentPropertyType> types;
    private @Nullable String enumName;
    private ImmutableList.Builder<String> enumValuesBuilder$;
    private ImmutableList<String> enumValues;
    private String category;
    /**
     * Bit mask of the primitive flags that were set: 0x1 editingEnabled, 0x2 browsingEnabled, 0x4
     * tableEnabled, 0x8 withDefaultValue. Primitives start as false, so the mask is the only way
     * to tell an explicit false from a value that was never set.
     */
    private byte set$0;
    @Override
    public RegistryProperty.Builder propertyName(String propertyName) {
      if (propertyName == null) {
        throw new NullPointerException("Null propertyName");
      }
      this.propertyName = propertyName;
      return this;
    }
    @Override
    public RegistryProperty.Builder editingEnabled(boolean editingEnabled) {
      this.editingEnabled = editingEnabled;
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public RegistryProperty.Builder browsingEnabled(boolean browsingEnabled) {
      this.browsingEnabled = browsingEnabled;
      set$0 |= (byte) 0x2;
      return this;
    }
    @Override
    public RegistryProperty.Builder tableEnabled(boolean tableEnabled) {
      this.tableEnabled = tableEnabled;
      set$0 |= (byte) 0x4;
      return this;
    }
    @Override
    RegistryProperty.Builder defaultValue(Object defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }
    @Override
    RegistryProperty.Builder withDefaultValue(boolean withDefaultValue) {
      this.withDefaultValue = withDefaultValue;
      set$0 |= (byte) 0x8;
      return this;
    }
    @Override
    ImmutableSet.Builder<FormFieldComponentPropertyType> typesBuilder() {
      // Created on first request and reused, so repeated calls add to the same set, which is only
      // frozen in build.
      if (typesBuilder$ == null) {
        typesBuilder$ = ImmutableSet.builder();
      }
      return typesBuilder$;
    }
    @Override
    public RegistryProperty.Builder enumName(String enumName) {
      this.enumName = enumName;
      return this;
    }
    @Override
    ImmutableList.Builder<String> enumValuesBuilder() {
      if (enumValuesBuilder$ == null) {
        enumValuesBuilder$ = ImmutableList.builder();
      }
      return enumValuesBuilder$;
    }
    @Override
    public RegistryProperty.Builder category(String category) {
      if (category == null) {
        throw new NullPointerException("Null category");
      }
      this.category = category;
      return this;
    }
    @Override
    public RegistryProperty build() {
      // Prefers the builder's contents, then an already built set, then an empty set, so types is
      // never null. The collection builders survive build, so a later build also includes anything
      // added since.
      if (typesBuilder$ != null) {
        types = typesBuilder$.build();
      } else if (types == null) {
        types = ImmutableSet.of();
      }
      if (enumValuesBuilder$ != null) {
        enumValues = enumValuesBuilder$.build();
      } else if (enumValues == null) {
        enumValues = ImmutableList.of();
      }
      // All four flags together give 0x0f. Example: with editingEnabled, browsingEnabled and
      // tableEnabled set but not withDefaultValue, set$0 is 0x07 and no object is built.
      if (set$0 == 0x0f
          && propertyName != null
          && category != null) {
        return new AutoValue_RegistryProperty(
            this.propertyName,
            this.editingEnabled,
            this.browsingEnabled,
            this.tableEnabled,
            this.defaultValue,
            this.withDefaultValue,
            this.types,
            this.enumName,
            this.enumValues,
            this.category);
      }
      // Collects every missing value, not just the first. In the 0x07 case the message is "Missing
      // required properties: withDefaultValue", plus propertyName or category if those are null
      // too.
      StringBuilder missing = new StringBuilder();
      if (propertyName == null) {
        missing.append(" propertyName");
      }
      if ((set$0 & 0x1) == 0) {
        missing.append(" editingEnabled");
      }
      if ((set$0 & 0x2) == 0) {
        missing.append(" browsingEnabled");
      }
      if ((set$0 & 0x4) == 0) {
        missing.append(" tableEnabled");
      }
      if ((set$0 & 0x8) == 0) {
        missing.append(" withDefaultValue");
      }
      if (category == null) {
        missing.append(" category");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

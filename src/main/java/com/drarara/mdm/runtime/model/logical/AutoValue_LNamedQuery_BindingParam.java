/*
 * Holds one binding parameter of a named query as an immutable value: its name, binding name,
 * type, an optional default value and a mandatory flag. A Builder gathers the values, and build
 * checks that each required one was given before it calls the private constructor. equals,
 * hashCode and toString all cover the same five properties in the same order.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_LNamedQuery_BindingParam extends LNamedQuery.BindingParam {

  private final String name;
  private final String bindingName;
  private final LNamedQuery.BindingParam.Type type;
  @Nullable
  private final String defaultValue;
  /**
   * Required even though false is a legal value; the builder tracks whether it was set instead of
   * relying on the boolean default.
   */
  private final boolean mandatory;

  private AutoValue_LNamedQuery_BindingParam(
      String name,
      String bindingName,
      LNamedQuery.BindingParam.Type type,
      @Nullable String defaultValue,
      boolean mandatory) {
    this.name = name;
    this.bindingName = bindingName;
    this.type = type;
    this.defaultValue = defaultValue;
    this.mandatory = mandatory;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String bindingName() {
    return bindingName;
  }

  @Override
  public LNamedQuery.BindingParam.Type type() {
    return type;
  }

  @Override
  @Nullable
  public String defaultValue() {
    return defaultValue;
  }

  @Override
  public boolean mandatory() {
    return mandatory;
  }

  @Override
  public String toString() {
    return "BindingParam{"
        + "name=" + name + ", "
        + "bindingName=" + bindingName + ", "
        + "type=" + type + ", "
        + "defaultValue=" + defaultValue + ", "
        + "mandatory=" + mandatory
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any BindingParam implementation through its accessors; defaultValue uses a
    // null-aware comparison so that two nulls are equal.
    if (o instanceof LNamedQuery.BindingParam) {
      LNamedQuery.BindingParam that = (LNamedQuery.BindingParam) o;
      return this.name.equals(that.name())
          && this.bindingName.equals(that.bindingName())
          && this.type.equals(that.type())
          && (this.defaultValue == null ? that.defaultValue() == null : this.defaultValue.equals(that.defaultValue()))
          && this.mandatory == that.mandatory();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= bindingName.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= (defaultValue == null) ? 0 : defaultValue.hashCode();
    h$ *= 1000003;
    // After the multiply-by-1000003 and xor steps for the other properties, the flag adds 1231 for
    // true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= mandatory ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends LNamedQuery.BindingParam.Builder {
    private String name;
    private String bindingName;
    private LNamedQuery.BindingParam.Type type;
    private String defaultValue;
    private boolean mandatory;
    /**
     * Bit 1 records that mandatory was called; without it, an untouched builder would quietly
     * produce mandatory = false.
     */
    private byte set$0;

    @Override
    public LNamedQuery.BindingParam.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public LNamedQuery.BindingParam.Builder bindingName(String bindingName) {
      if (bindingName == null) {
        throw new NullPointerException("Null bindingName");
      }
      this.bindingName = bindingName;
      return this;
    }

    @Override
    public LNamedQuery.BindingParam.Builder type(LNamedQuery.BindingParam.Type type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }

    @Override
    public LNamedQuery.BindingParam.Builder defaultValue(String defaultValue) {
      // Accepts null, which clears any default set earlier.
      this.defaultValue = defaultValue;
      return this;
    }

    @Override
    public LNamedQuery.BindingParam.Builder mandatory(boolean mandatory) {
      this.mandatory = mandatory;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public LNamedQuery.BindingParam build() {
      // All three reference properties must be non-null and the mandatory bit must be set;
      // defaultValue may stay null.
      if (set$0 == 1
          && name != null
          && bindingName != null
          && type != null) {
        return new AutoValue_LNamedQuery_BindingParam(
            name,
            bindingName,
            type,
            defaultValue,
            mandatory);
      }
      // For example, a builder given only name and mandatory(false) throws "Missing required
      // properties: bindingName type".
      StringBuilder missing = new StringBuilder();
      if (name == null) {
        missing.append(" name");
      }
      if (bindingName == null) {
        missing.append(" bindingName");
      }
      if (type == null) {
        missing.append(" type");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" mandatory");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

/*
 * Immutable description of one column of an entity: a name, a localizable header key, an optional
 * header suffix, an expression string and an attribute type. The nested Builder rejects null for
 * the four required properties. It accepts null for the suffix, and build() lists whichever
 * required properties are still unset. The suffix is the only nullable field, so equals and
 * hashCode treat it specially, and Jackson leaves it out of JSON when it is null.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.dataexport.ExportAttributeType;

import javax.annotation.Nullable;

final class AutoValue_DataImport_EntityColumn extends DataImport.EntityColumn {

  private final String name;

  private final MessageKey headerText;

  /**
   * The only field allowed to be null; every other field is checked for null by the builder.
   */
  @Nullable
  private final String headerTextSuffix;

  private final String expression;

  private final ExportAttributeType attributeType;

  /**
   * No validation here; build() has already checked that the four required references are
   * non-null.
   */
  private AutoValue_DataImport_EntityColumn(
      String name,
      MessageKey headerText,
      @Nullable String headerTextSuffix,
      String expression,
      ExportAttributeType attributeType) {
    this.name = name;
    this.headerText = headerText;
    this.headerTextSuffix = headerTextSuffix;
    this.expression = expression;
    this.attributeType = attributeType;
  }

  @Override
  @JsonProperty("name")
  public String name() {
    return name;
  }

  @Override
  @JsonProperty("headerText")
  public MessageKey headerText() {
    return headerText;
  }

  /**
   * NON_NULL makes Jackson omit this property entirely when the suffix is null, rather than
   * writing a null value.
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("headerTextSuffix")
  @Nullable
  public String headerTextSuffix() {
    return headerTextSuffix;
  }

  @Override
  @JsonProperty("expression")
  public String expression() {
    return expression;
  }

  @Override
  @JsonProperty("attributeType")
  public ExportAttributeType attributeType() {
    return attributeType;
  }

  @Override
  public String toString() {
    return "EntityColumn{"
        + "name=" + name + ", "
        + "headerText=" + headerText + ", "
        + "headerTextSuffix=" + headerTextSuffix + ", "
        + "expression=" + expression + ", "
        + "attributeType=" + attributeType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataImport.EntityColumn) {
      DataImport.EntityColumn that = (DataImport.EntityColumn) o;
      // The suffix comparison is null-safe: two null suffixes match, and a null never matches a
      // non-null suffix. The other four fields are dereferenced directly, relying on build()
      // having rejected nulls.
      return (this.name.equals(that.name()))
           && (this.headerText.equals(that.headerText()))
           && ((this.headerTextSuffix == null) ? (that.headerTextSuffix() == null) : this.headerTextSuffix.equals(that.headerTextSuffix()))
           && (this.expression.equals(that.expression()))
           && (this.attributeType.equals(that.attributeType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= headerText.hashCode();
    h$ *= 1000003;
    // A null suffix contributes 0 to the fold instead of calling hashCode, matching equals, where
    // two nulls are equal.
    h$ ^= (headerTextSuffix == null) ? 0 : this.headerTextSuffix.hashCode();
    h$ *= 1000003;
    h$ ^= expression.hashCode();
    h$ *= 1000003;
    h$ ^= attributeType.hashCode();
    return h$;
  }

  static final class Builder extends DataImport.EntityColumn.Builder {
    private String name;

    private MessageKey headerText;

    /**
     * Starts null, and build() does not require it.
     */
    private String headerTextSuffix;

    private String expression;

    private ExportAttributeType attributeType;

    @Override
    public DataImport.EntityColumn.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public DataImport.EntityColumn.Builder headerText(MessageKey headerText) {
      if (headerText == null) {
        throw new NullPointerException("Null headerText");
      }
      this.headerText = headerText;
      return this;
    }

    @Override
    public DataImport.EntityColumn.Builder headerTextSuffix(String headerTextSuffix) {
      // No null check, so passing null clears a suffix that was set earlier on this builder.
      this.headerTextSuffix = headerTextSuffix;
      return this;
    }

    @Override
    public DataImport.EntityColumn.Builder expression(String expression) {
      if (expression == null) {
        throw new NullPointerException("Null expression");
      }
      this.expression = expression;
      return this;
    }

    @Override
    public DataImport.EntityColumn.Builder attributeType(ExportAttributeType attributeType) {
      if (attributeType == null) {
        throw new NullPointerException("Null attributeType");
      }
      this.attributeType = attributeType;
      return this;
    }

    @Override
    public DataImport.EntityColumn build() {
      // All four required references must be set. Example: with only name and headerText set, both
      // later checks fail, and the exception reads "Missing required properties: expression
      // attributeType".
      if (this.name == null
          || this.headerText == null
          || this.expression == null
          || this.attributeType == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.headerText == null) {
          missing.append(" headerText");
        }
        if (this.expression == null) {
          missing.append(" expression");
        }
        if (this.attributeType == null) {
          missing.append(" attributeType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // headerTextSuffix is passed through even when null, which the constructor and accessor
      // allow.
      return new AutoValue_DataImport_EntityColumn(
          this.name,
          this.headerText,
          this.headerTextSuffix,
          this.expression,
          this.attributeType);
    }
  }

}

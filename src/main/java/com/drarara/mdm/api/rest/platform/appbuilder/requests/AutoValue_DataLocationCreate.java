/*
 * Immutable value for a data-location creation request, made only through its mutable Builder
 * since the constructor is private. Builder setters reject null at once for every property but
 * description, and build() then checks that all six required properties were set, naming every
 * missing one in a single exception. equals and hashCode compare all seven properties, treating
 * only description as possibly null.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import com.drarara.platform.repository.domain.repository.DataLocationType;

import javax.annotation.Nullable;

final class AutoValue_DataLocationCreate extends DataLocationCreate {

  private final String name;
  private final DataLocationType type;
  private final String label;
  private final @Nullable String description;
  private final String dataSource;
  private final String modelName;
  private final String modelEditionKey;

  /**
   * Private so instances come only from Builder.build(), which guarantees every field except
   * description is non-null; equals and hashCode rely on that and dereference those fields without
   * null checks.
   */
  private AutoValue_DataLocationCreate(
      String name,
      DataLocationType type,
      String label,
      @Nullable String description,
      String dataSource,
      String modelName,
      String modelEditionKey) {
    this.name = name;
    this.type = type;
    this.label = label;
    this.description = description;
    this.dataSource = dataSource;
    this.modelName = modelName;
    this.modelEditionKey = modelEditionKey;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public DataLocationType type() {
    return type;
  }

  @Override
  public String label() {
    return label;
  }

  @Override
  public @Nullable String description() {
    return description;
  }

  @Override
  public String dataSource() {
    return dataSource;
  }

  @Override
  public String modelName() {
    return modelName;
  }

  @Override
  public String modelEditionKey() {
    return modelEditionKey;
  }

  /**
   * Prints every property; a null description appears as "null".
   */
  @Override
  public String toString() {
    return "DataLocationCreate{"
        + "name=" + name + ", "
        + "type=" + type + ", "
        + "label=" + label + ", "
        + "description=" + description + ", "
        + "dataSource=" + dataSource + ", "
        + "modelName=" + modelName + ", "
        + "modelEditionKey=" + modelEditionKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any DataLocationCreate through its accessors, not only this generated
    // class, so another subclass holding the same values is equal.
    if (o instanceof DataLocationCreate) {
      DataLocationCreate that = (DataLocationCreate) o;
      // description is the only property allowed to be null, so it alone gets a null-safe
      // comparison.
      return this.name.equals(that.name())
          && this.type.equals(that.type())
          && this.label.equals(that.label())
          && (this.description == null ? that.description() == null : this.description.equals(that.description()))
          && this.dataSource.equals(that.dataSource())
          && this.modelName.equals(that.modelName())
          && this.modelEditionKey.equals(that.modelEditionKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next property's hash, letting int overflow
    // wrap. Example: with name "a" (hash 97), the first steps give 1000003 and then 1000003 ^ 97 =
    // 999970; a null description contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= dataSource.hashCode();
    h$ *= 1000003;
    h$ ^= modelName.hashCode();
    h$ *= 1000003;
    h$ ^= modelEditionKey.hashCode();
    return h$;
  }

  static final class Builder extends DataLocationCreate.Builder {
    private String name;
    private DataLocationType type;
    private String label;
    private String description;
    private String dataSource;
    private String modelName;
    private String modelEditionKey;
    /**
     * Throws immediately on null, so a bad value fails at the call that supplied it rather than
     * later in build(); every setter except description does the same.
     */
    @Override
    public DataLocationCreate.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DataLocationCreate.Builder type(DataLocationType type) {
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      return this;
    }
    @Override
    public DataLocationCreate.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public DataLocationCreate.Builder description(@Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public DataLocationCreate.Builder dataSource(String dataSource) {
      if (dataSource == null) {
        throw new NullPointerException("Null dataSource");
      }
      this.dataSource = dataSource;
      return this;
    }
    @Override
    public DataLocationCreate.Builder modelName(String modelName) {
      if (modelName == null) {
        throw new NullPointerException("Null modelName");
      }
      this.modelName = modelName;
      return this;
    }
    @Override
    public DataLocationCreate.Builder modelEditionKey(String modelEditionKey) {
      if (modelEditionKey == null) {
        throw new NullPointerException("Null modelEditionKey");
      }
      this.modelEditionKey = modelEditionKey;
      return this;
    }
    /**
     * Setters can leave a field null only by never being called, so this check catches skipped
     * properties. Example: if only label and modelName were never set, the message is "Missing
     * required properties: label modelName", each name preceded by a space in the order checked.
     */
    @Override
    public DataLocationCreate build() {
      if (name == null
          || type == null
          || label == null
          || dataSource == null
          || modelName == null
          || modelEditionKey == null) {
        StringBuilder missing = new StringBuilder();
        if (name == null) {
          missing.append(" name");
        }
        if (type == null) {
          missing.append(" type");
        }
        if (label == null) {
          missing.append(" label");
        }
        if (dataSource == null) {
          missing.append(" dataSource");
        }
        if (modelName == null) {
          missing.append(" modelName");
        }
        if (modelEditionKey == null) {
          missing.append(" modelEditionKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataLocationCreate(
          this.name,
          this.type,
          this.label,
          this.description,
          this.dataSource,
          this.modelName,
          this.modelEditionKey);
    }
  }

}

/*
 * Holds one entity of a named query as an immutable value: a key, an entity name and an ordered
 * list of properties. A Builder rejects null in each setter, and build checks that all three were
 * called before it constructs the value. equals and hashCode cover the same three fields, so the
 * order of the properties counts toward equality.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_LNamedQuery_Entity extends LNamedQuery.Entity {

  private final String entityKey;
  private final String entityName;
  private final com.google.common.collect.ImmutableList<LNamedQuery.Entity.Property> properties;

  private AutoValue_LNamedQuery_Entity(
      String entityKey,
      String entityName,
      com.google.common.collect.ImmutableList<LNamedQuery.Entity.Property> properties) {
    this.entityKey = entityKey;
    this.entityName = entityName;
    this.properties = properties;
  }

  @Override
  public String entityKey() {
    return entityKey;
  }

  @Override
  public String entityName() {
    return entityName;
  }

  @Override
  public com.google.common.collect.ImmutableList<LNamedQuery.Entity.Property> properties() {
    return properties;
  }

  @Override
  public String toString() {
    return "Entity{"
        + "entityKey=" + entityKey + ", "
        + "entityName=" + entityName + ", "
        + "properties=" + properties
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LNamedQuery.Entity) {
      LNamedQuery.Entity that = (LNamedQuery.Entity) o;
      // Accepts any Entity implementation; properties compare as lists, so the same properties in
      // another order make two entities unequal.
      return this.entityKey.equals(that.entityKey())
          && this.entityName.equals(that.entityName())
          && this.properties.equals(that.properties());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field in turn is folded in as h = (h * 1000003) ^ hash, starting from 1.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityKey.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= properties.hashCode();
    return h$;
  }

  /**
   * Every property here is an object reference, so null itself marks "not set" and no bit mask is
   * needed.
   */
  static final class Builder extends LNamedQuery.Entity.Builder {
    private String entityKey;
    private String entityName;
    private com.google.common.collect.ImmutableList<LNamedQuery.Entity.Property> properties;

    @Override
    public LNamedQuery.Entity.Builder entityKey(String entityKey) {
      if (entityKey == null) {
        throw new NullPointerException("Null entityKey");
      }
      this.entityKey = entityKey;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Builder entityName(String entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }

    @Override
    public LNamedQuery.Entity.Builder properties(com.google.common.collect.ImmutableList<LNamedQuery.Entity.Property> properties) {
      if (properties == null) {
        throw new NullPointerException("Null properties");
      }
      this.properties = properties;
      return this;
    }

    @Override
    public LNamedQuery.Entity build() {
      // Collects the name of each null property; for example, a builder given only entityKey
      // throws "Missing required properties: entityName properties".
      if (entityKey == null
          || entityName == null
          || properties == null) {
        StringBuilder missing = new StringBuilder();
        if (entityKey == null) {
          missing.append(" entityKey");
        }
        if (entityName == null) {
          missing.append(" entityName");
        }
        if (properties == null) {
          missing.append(" properties");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LNamedQuery_Entity(
          entityKey,
          entityName,
          properties);
    }
  }

}

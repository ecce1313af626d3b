/*
 * Holds one entity of a named query: a key string, an EntityName and an immutable list of property
 * definitions. Instances are made through the nested Builder, whose build rejects any unset field.
 * toBuilder starts a Builder from an existing entity for copy-and-modify. Equality and hashing
 * cover all three fields, and list equality makes the order of properties significant.
 */
package com.drarara.mdm.datahub.namedquery;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.EntityName;

import java.util.List;

final class AutoValue_NamedQuery_Entity extends NamedQuery.Entity {

  private final String entityKey;

  private final EntityName entityName;

  private final ImmutableList<NamedQuery.Entity.Property> properties;

  /**
   * Private and free of null checks. build guarantees non-null arguments before calling it.
   */
  private AutoValue_NamedQuery_Entity(
      String entityKey,
      EntityName entityName,
      ImmutableList<NamedQuery.Entity.Property> properties) {
    this.entityKey = entityKey;
    this.entityName = entityName;
    this.properties = properties;
  }

  @Override
  public String entityKey() {
    return entityKey;
  }

  @Override
  public EntityName entityName() {
    return entityName;
  }

  @Override
  public ImmutableList<NamedQuery.Entity.Property> properties() {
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
    // Compares with any Entity implementation through its accessors, stopping at the first field
    // that differs.
    if (o instanceof NamedQuery.Entity) {
      NamedQuery.Entity that = (NamedQuery.Entity) o;
      return this.entityKey.equals(that.entityKey())
          && this.entityName.equals(that.entityName())
          && this.properties.equals(that.properties());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.entityName.hashCode();
    h$ *= 1000003;
    h$ ^= this.properties.hashCode();
    return h$;
  }

  /**
   * Seeds the new Builder with this entity's fields. The property list is already immutable, so
   * sharing it lets neither side change the other's properties.
   */
  @Override
  public NamedQuery.Entity.Builder toBuilder() {
    return new AutoValue_NamedQuery_Entity.Builder(this);
  }

  static final class Builder extends NamedQuery.Entity.Builder {
    private String entityKey;
    private EntityName entityName;
    private ImmutableList<NamedQuery.Entity.Property> properties;
    Builder() {
    }
    private Builder(NamedQuery.Entity source) {
      this.entityKey = source.entityKey();
      this.entityName = source.entityName();
      this.properties = source.properties();
    }
    @Override
    public NamedQuery.Entity.Builder entityKey(String entityKey) {
      if (entityKey == null) {
        throw new NullPointerException("Null entityKey");
      }
      this.entityKey = entityKey;
      return this;
    }
    @Override
    public NamedQuery.Entity.Builder entityName(EntityName entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    /**
     * Unlike the other setters, this one has no explicit null check. ImmutableList.copyOf still
     * throws NullPointerException for a null list or a null element, so nulls fail here. Copying
     * also means that later changes to the caller's list do not reach the entity.
     */
    @Override
    public NamedQuery.Entity.Builder properties(List<NamedQuery.Entity.Property> properties) {
      this.properties = ImmutableList.copyOf(properties);
      return this;
    }
    /**
     * Reports every missing field at once. For example, a Builder given only entityKey fails with
     * "Missing required properties: entityName properties".
     */
    @Override
    public NamedQuery.Entity build() {
      if (this.entityKey == null
          || this.entityName == null
          || this.properties == null) {
        StringBuilder missing = new StringBuilder();
        if (this.entityKey == null) {
          missing.append(" entityKey");
        }
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        if (this.properties == null) {
          missing.append(" properties");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NamedQuery_Entity(
          this.entityKey,
          this.entityName,
          this.properties);
    }
  }

}

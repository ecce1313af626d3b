/*
 * Describes a view backed by static SQL: a FROM clause, an optional WHERE clause and a map from
 * attribute name to its SQL mapping. Instances are made only through the nested Builder, whose
 * setters check or copy their input. Its build() refuses to produce an object while fromClause or
 * attributeMappings is unset. toBuilder() starts a new builder from an existing instance, so a
 * copy can be changed without touching the original.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.annotation.Nullable;

 final class AutoValue_ViewStaticSqlMapping extends ViewStaticSqlMapping {

  private final FromClause fromClause;
  @Nullable
  private final String whereClause;
  private final ImmutableMap<String, AttributeSqlMapping> attributeMappings;

  /**
   * Does no null checks of its own because it is private and the Builder has already made sure
   * fromClause and attributeMappings are set.
   */
  private AutoValue_ViewStaticSqlMapping(
      FromClause fromClause,
      @Nullable String whereClause,
      ImmutableMap<String, AttributeSqlMapping> attributeMappings) {
    this.fromClause = fromClause;
    this.whereClause = whereClause;
    this.attributeMappings = attributeMappings;
  }

  @Override
  public FromClause getFromClause() {
    return fromClause;
  }

  @Nullable
  @Override
  public String getWhereClause() {
    return whereClause;
  }

  @Override
  public ImmutableMap<String, AttributeSqlMapping> getAttributeMappings() {
    return attributeMappings;
  }

  @Override
  public String toString() {
    return "ViewStaticSqlMapping{"
        + "fromClause=" + fromClause + ", "
        + "whereClause=" + whereClause + ", "
        + "attributeMappings=" + attributeMappings
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ViewStaticSqlMapping) {
      ViewStaticSqlMapping that = (ViewStaticSqlMapping) o;
      // whereClause may be null, so it is compared null-aware; the other two fields are never null
      // once built.
      return (this.fromClause.equals(that.getFromClause()))
           && ((this.whereClause == null) ? (that.getWhereClause() == null) : this.whereClause.equals(that.getWhereClause()))
           && (this.attributeMappings.equals(that.getAttributeMappings()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= fromClause.hashCode();
    h$ *= 1000003;
    h$ ^= (whereClause == null) ? 0 : this.whereClause.hashCode();
    h$ *= 1000003;
    h$ ^= attributeMappings.hashCode();
    return h$;
  }

  @Override
  public ViewStaticSqlMapping.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends ViewStaticSqlMapping.Builder {
    private FromClause fromClause;
    private String whereClause;
    private ImmutableMap<String, AttributeSqlMapping> attributeMappings;
    Builder() {
    }
    /**
     * Copies the source's values, so a builder from toBuilder() already passes build() without any
     * further setter calls.
     */
    private Builder(ViewStaticSqlMapping source) {
      this.fromClause = source.getFromClause();
      this.whereClause = source.getWhereClause();
      this.attributeMappings = source.getAttributeMappings();
    }
    @Override
    public ViewStaticSqlMapping.Builder fromClause(FromClause fromClause) {
      if (fromClause == null) {
        throw new NullPointerException("Null fromClause");
      }
      this.fromClause = fromClause;
      return this;
    }
    @Override
    public ViewStaticSqlMapping.Builder whereClause(@Nullable String whereClause) {
      this.whereClause = whereClause;
      return this;
    }
    @Override
    public ViewStaticSqlMapping.Builder attributeMappings(Map<String, AttributeSqlMapping> attributeMappings) {
      // ImmutableMap.copyOf takes a snapshot, so later changes to the caller's map do not leak in.
      // It throws on a null map, key or value.
      this.attributeMappings = ImmutableMap.copyOf(attributeMappings);
      return this;
    }
    @Override
    public ViewStaticSqlMapping build() {
      if (this.fromClause == null
          || this.attributeMappings == null) {
        // Lists every missing property, not just the first. With neither property set, the message
        // is Missing required properties: fromClause attributeMappings.
        StringBuilder missing = new StringBuilder();
        if (this.fromClause == null) {
          missing.append(" fromClause");
        }
        if (this.attributeMappings == null) {
          missing.append(" attributeMappings");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ViewStaticSqlMapping(
          this.fromClause,
          this.whereClause,
          this.attributeMappings);
    }
  }

}

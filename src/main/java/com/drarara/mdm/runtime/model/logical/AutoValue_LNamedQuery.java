/*
 * Holds one named query as an immutable value: its name, root entity key, optional filter and sort
 * expressions, a default limit, its entities, a map from string key to entity, and its binding
 * parameters. A caller fills a Builder, and build checks that every required property was supplied
 * before it hands all eight values to the private constructor in one step. Accessors return the
 * stored references. equals, hashCode and toString all walk the same eight properties in the same
 * order, so two queries with equal contents compare equal and hash alike.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_LNamedQuery extends LNamedQuery {

  private final String name;
  private final String rootEntityKey;
  @Nullable
  private final String filterExpression;
  @Nullable
  private final String sortExpression;
  private final int defaultLimit;
  /**
   * Always an ImmutableList, because the builder's entities setter copies the caller's list before
   * storing it.
   */
  private final com.google.common.collect.ImmutableList<LNamedQuery.Entity> entities;
  /**
   * entityIndex and params keep the exact Map and Collection the builder received, so later
   * changes the caller makes to them show through the accessors and change equals and hashCode.
   */
  private final Map<String, LNamedQuery.Entity> entityIndex;
  private final Collection<LNamedQuery.BindingParam> params;

  /**
   * Private, so instances come from Builder.build, which has already rejected null in every field
   * except the two optional expressions.
   */
  private AutoValue_LNamedQuery(
      String name,
      String rootEntityKey,
      @Nullable String filterExpression,
      @Nullable String sortExpression,
      int defaultLimit,
      com.google.common.collect.ImmutableList<LNamedQuery.Entity> entities,
      Map<String, LNamedQuery.Entity> entityIndex,
      Collection<LNamedQuery.BindingParam> params) {
    this.name = name;
    this.rootEntityKey = rootEntityKey;
    this.filterExpression = filterExpression;
    this.sortExpression = sortExpression;
    this.defaultLimit = defaultLimit;
    this.entities = entities;
    this.entityIndex = entityIndex;
    this.params = params;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String rootEntityKey() {
    return rootEntityKey;
  }

  @Override
  @Nullable
  public String filterExpression() {
    return filterExpression;
  }

  @Override
  @Nullable
  public String sortExpression() {
    return sortExpression;
  }

  @Override
  public int defaultLimit() {
    return defaultLimit;
  }

  @Override
  public com.google.common.collect.ImmutableList<LNamedQuery.Entity> entities() {
    return entities;
  }

  @Override
  public Map<String, LNamedQuery.Entity> entityIndex() {
    return entityIndex;
  }

  @Override
  public Collection<LNamedQuery.BindingParam> params() {
    return params;
  }

  @Override
  public String toString() {
    return "LNamedQuery{"
        + "name=" + name + ", "
        + "rootEntityKey=" + rootEntityKey + ", "
        + "filterExpression=" + filterExpression + ", "
        + "sortExpression=" + sortExpression + ", "
        + "defaultLimit=" + defaultLimit + ", "
        + "entities=" + entities + ", "
        + "entityIndex=" + entityIndex + ", "
        + "params=" + params
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LNamedQuery, not just this class, and reads the other side through its
    // accessors; the two optional expressions use a null-aware test so that two nulls count as
    // equal.
    if (o instanceof LNamedQuery) {
      LNamedQuery that = (LNamedQuery) o;
      return this.name.equals(that.name())
          && this.rootEntityKey.equals(that.rootEntityKey())
          && (this.filterExpression == null ? that.filterExpression() == null : this.filterExpression.equals(that.filterExpression()))
          && (this.sortExpression == null ? that.sortExpression() == null : this.sortExpression.equals(that.sortExpression()))
          && this.defaultLimit == that.defaultLimit()
          && this.entities.equals(that.entities())
          && this.entityIndex.equals(that.entityIndex())
          && this.params.equals(that.params());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each property is folded in as h = (h * 1000003) ^ hash, with int overflow
    // simply wrapping; a null expression adds 0, and defaultLimit is xored in as its own int
    // value, so a limit of 50 contributes 50 at its step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= rootEntityKey.hashCode();
    h$ *= 1000003;
    h$ ^= (filterExpression == null) ? 0 : filterExpression.hashCode();
    h$ *= 1000003;
    h$ ^= (sortExpression == null) ? 0 : sortExpression.hashCode();
    h$ *= 1000003;
    h$ ^= defaultLimit;
    h$ *= 1000003;
    h$ ^= entities.hashCode();
    h$ *= 1000003;
    h$ ^= entityIndex.hashCode();
    h$ *= 1000003;
    h$ ^= params.hashCode();
    return h$;
  }

  static final class Builder extends LNamedQuery.Builder {
    private String name;
    private String rootEntityKey;
    private String filterExpression;
    private String sortExpression;
    private int defaultLimit;
    private com.google.common.collect.ImmutableList<LNamedQuery.Entity> entities;
    private Map<String, LNamedQuery.Entity> entityIndex;
    private Collection<LNamedQuery.BindingParam> params;
    /**
     * Bit 1 records whether defaultLimit was called, since an int field has no null to tell
     * "unset" apart from 0.
     */
    private byte set$0;

    @Override
    public LNamedQuery.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public LNamedQuery.Builder rootEntityKey(String rootEntityKey) {
      if (rootEntityKey == null) {
        throw new NullPointerException("Null rootEntityKey");
      }
      this.rootEntityKey = rootEntityKey;
      return this;
    }

    @Override
    public LNamedQuery.Builder filterExpression(@Nullable String filterExpression) {
      this.filterExpression = filterExpression;
      return this;
    }

    @Override
    public LNamedQuery.Builder sortExpression(@Nullable String sortExpression) {
      this.sortExpression = sortExpression;
      return this;
    }

    @Override
    public LNamedQuery.Builder defaultLimit(int defaultLimit) {
      this.defaultLimit = defaultLimit;
      // Marks the limit as given even when it is 0; calling again keeps the bit set and replaces
      // the value.
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    LNamedQuery.Builder entities(List<LNamedQuery.Entity> entities) {
      // ImmutableList.copyOf detaches the stored list from the caller's list and throws
      // NullPointerException for a null list or a null element, doing the work of the explicit
      // null checks in the other setters.
      this.entities = ImmutableList.copyOf(entities);
      return this;
    }

    @Override
    LNamedQuery.Builder entityIndex(Map<String, LNamedQuery.Entity> entityIndex) {
      if (entityIndex == null) {
        throw new NullPointerException("Null entityIndex");
      }
      this.entityIndex = entityIndex;
      return this;
    }

    @Override
    public LNamedQuery.Builder params(Collection<LNamedQuery.BindingParam> params) {
      if (params == null) {
        throw new NullPointerException("Null params");
      }
      this.params = params;
      return this;
    }

    @Override
    public LNamedQuery build() {
      // Succeeds only when the defaultLimit bit is set and all five reference properties are
      // non-null; filterExpression and sortExpression may stay null.
      if (set$0 == 1
          && name != null
          && rootEntityKey != null
          && entities != null
          && entityIndex != null
          && params != null) {
        return new AutoValue_LNamedQuery(
            name,
            rootEntityKey,
            filterExpression,
            sortExpression,
            defaultLimit,
            entities,
            entityIndex,
            params);
      }
      // Lists each missing property in declaration order, each with a leading space; for example,
      // a builder lacking rootEntityKey and defaultLimit throws "Missing required properties:
      // rootEntityKey defaultLimit".
      StringBuilder missing = new StringBuilder();
      if (name == null) {
        missing.append(" name");
      }
      if (rootEntityKey == null) {
        missing.append(" rootEntityKey");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" defaultLimit");
      }
      if (entities == null) {
        missing.append(" entities");
      }
      if (entityIndex == null) {
        missing.append(" entityIndex");
      }
      if (params == null) {
        missing.append(" params");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

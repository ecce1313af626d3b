/*
 * Immutable value class holding a named query's name, its entity index keyed by string, and its
 * parse options. The constructor rejects null for each component, so the accessors, equals and
 * hashCode can skip null checks.
 */
package com.drarara.mdm.datahub.namedquery.bridge;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;

import java.util.Map;

final class AutoValue_NamedQueryFactory_QueryInfo extends NamedQueryFactory.QueryInfo {

  private final String name;
  /**
   * The map is kept as passed in, so later changes by the caller show up in entityIndex, equals
   * and hashCode.
   */
  private final Map<String, LNamedQuery.Entity> entityIndex;
  private final IDataAccessParser.ParseOptions parseOptions;

  AutoValue_NamedQueryFactory_QueryInfo(
      String name,
      Map<String, LNamedQuery.Entity> entityIndex,
      IDataAccessParser.ParseOptions parseOptions) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (entityIndex == null) {
      throw new NullPointerException("Null entityIndex");
    }
    this.entityIndex = entityIndex;
    if (parseOptions == null) {
      throw new NullPointerException("Null parseOptions");
    }
    this.parseOptions = parseOptions;
  }

  @Override
  String name() {
    return name;
  }

  @Override
  Map<String, LNamedQuery.Entity> entityIndex() {
    return entityIndex;
  }

  @Override
  IDataAccessParser.ParseOptions parseOptions() {
    return parseOptions;
  }

  @Override
  public String toString() {
    return "QueryInfo{"
        + "name=" + name + ", "
        + "entityIndex=" + entityIndex + ", "
        + "parseOptions=" + parseOptions
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparing through the abstract type's accessors lets this instance equal any QueryInfo with
    // equal components.
    if (o instanceof NamedQueryFactory.QueryInfo) {
      NamedQueryFactory.QueryInfo that = (NamedQueryFactory.QueryInfo) o;
      return this.name.equals(that.name())
          && this.entityIndex.equals(that.entityIndex())
          && this.parseOptions.equals(that.parseOptions());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next component, in the order name,
    // entityIndex, parseOptions. The hash uses the same three fields as equals, so equal objects
    // always share a hash.
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= entityIndex.hashCode();
    h *= 1000003;
    h ^= parseOptions.hashCode();
    return h;
  }

}

/*
 * Immutable value pairing a rewritten query with a bidirectional map of select expressions. The
 * constructor rejects null for both fields, so the accessors, equals and hashCode can use them
 * without further checks. Equality accepts any SemqlToSemqlQueryRewriteResult and compares it
 * field by field through its accessors.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.dn;

import com.google.common.collect.ImmutableBiMap;
import com.drarara.mdm.datahub.services.query.datamgr.Query;

final class AutoValue_SemqlToSemqlQueryRewriteResult extends SemqlToSemqlQueryRewriteResult {

  private final Query resultQuery;

  private final ImmutableBiMap<String, String> selectExpressionsRewriteMapping;

  /**
   * A null argument throws NullPointerException naming the field. resultQuery is checked first, so
   * when both arguments are null the message names resultQuery.
   */
  AutoValue_SemqlToSemqlQueryRewriteResult(
      Query resultQuery,
      ImmutableBiMap<String, String> selectExpressionsRewriteMapping) {
    if (resultQuery == null) {
      throw new NullPointerException("Null resultQuery");
    }
    this.resultQuery = resultQuery;
    if (selectExpressionsRewriteMapping == null) {
      throw new NullPointerException("Null selectExpressionsRewriteMapping");
    }
    this.selectExpressionsRewriteMapping = selectExpressionsRewriteMapping;
  }

  @Override
  public Query resultQuery() {
    return resultQuery;
  }

  @Override
  public ImmutableBiMap<String, String> selectExpressionsRewriteMapping() {
    return selectExpressionsRewriteMapping;
  }

  @Override
  public String toString() {
    return "SemqlToSemqlQueryRewriteResult{"
        + "resultQuery=" + resultQuery + ", "
        + "selectExpressionsRewriteMapping=" + selectExpressionsRewriteMapping
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any subclass of the abstract type can be equal to this one, because the other side is read
    // only through its accessors.
    if (o instanceof SemqlToSemqlQueryRewriteResult) {
      SemqlToSemqlQueryRewriteResult that = (SemqlToSemqlQueryRewriteResult) o;
      return (this.resultQuery.equals(that.resultQuery()))
           && (this.selectExpressionsRewriteMapping.equals(that.selectExpressionsRewriteMapping()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field's hash is mixed in by multiplying by 1000003 and then XOR-ing.
    // Swapping the two fields' values would therefore usually change the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= resultQuery.hashCode();
    h$ *= 1000003;
    h$ ^= selectExpressionsRewriteMapping.hashCode();
    return h$;
  }

}

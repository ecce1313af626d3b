/*
 * Immutable pivot request made of a list of attribute names, a list of measures and a source query
 * string. A caller sets all three on the Builder, where each setter rejects null. build() then
 * fails with a single IllegalStateException naming every property still unset. The resulting
 * object compares, hashes and prints by all three fields.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import java.util.List;

final class AutoValue_PivotRequest extends PivotRequest {

  private final List<PivotRequest.AttributeName> attributes;

  private final List<PivotRequest.Measure> measures;

  private final String sourceQuery;

  /**
   * Reached only from Builder.build(), after all three values are known to be non-null. The lists
   * are kept as the builder passed them.
   */
  private AutoValue_PivotRequest(
      List<PivotRequest.AttributeName> attributes,
      List<PivotRequest.Measure> measures,
      String sourceQuery) {
    this.attributes = attributes;
    this.measures = measures;
    this.sourceQuery = sourceQuery;
  }

  @Override
  public List<PivotRequest.AttributeName> getAttributes() {
    return attributes;
  }

  @Override
  public List<PivotRequest.Measure> getMeasures() {
    return measures;
  }

  @Override
  public String getSourceQuery() {
    return sourceQuery;
  }

  @Override
  public String toString() {
    return "PivotRequest{"
         + "attributes=" + attributes + ", "
         + "measures=" + measures + ", "
         + "sourceQuery=" + sourceQuery
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any PivotRequest is accepted, with fields read through its getters. Attributes and measures
    // must match element by element in order, and sourceQuery must match exactly as a string.
    if (o instanceof PivotRequest) {
      PivotRequest that = (PivotRequest) o;
      return (this.attributes.equals(that.getAttributes()))
           && (this.measures.equals(that.getMeasures()))
           && (this.sourceQuery.equals(that.getSourceQuery()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiply-by-1000003 then XOR fold the field hashes in the order attributes,
    // measures, sourceQuery. Because the order matters, swapping field values changes the hash.
    int h = 1;
    h *= 1000003;
    h ^= attributes.hashCode();
    h *= 1000003;
    h ^= measures.hashCode();
    h *= 1000003;
    h ^= sourceQuery.hashCode();
    return h;
  }

  static final class Builder extends PivotRequest.Builder {
    private List<PivotRequest.AttributeName> attributes;
    private List<PivotRequest.Measure> measures;
    private String sourceQuery;
    @Override
    public PivotRequest.Builder attributes(List<PivotRequest.AttributeName> attributes) {
      if (attributes == null) {
        throw new NullPointerException("Null attributes");
      }
      this.attributes = attributes;
      return this;
    }
    @Override
    public PivotRequest.Builder measures(List<PivotRequest.Measure> measures) {
      if (measures == null) {
        throw new NullPointerException("Null measures");
      }
      this.measures = measures;
      return this;
    }
    @Override
    public PivotRequest.Builder sourceQuery(String sourceQuery) {
      if (sourceQuery == null) {
        throw new NullPointerException("Null sourceQuery");
      }
      this.sourceQuery = sourceQuery;
      return this;
    }
    @Override
    public PivotRequest build() {
      // All three checks run together so that the exception lists every gap. With only measures
      // set, the message is "Missing required properties: attributes sourceQuery".
      if (this.attributes == null
          || this.measures == null
          || this.sourceQuery == null) {
        StringBuilder missing = new StringBuilder();
        if (this.attributes == null) {
          missing.append(" attributes");
        }
        if (this.measures == null) {
          missing.append(" measures");
        }
        if (this.sourceQuery == null) {
          missing.append(" sourceQuery");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PivotRequest(
          this.attributes,
          this.measures,
          this.sourceQuery);
    }
  }

}

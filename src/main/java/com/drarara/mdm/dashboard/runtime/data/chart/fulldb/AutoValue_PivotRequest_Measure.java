/*
 * Immutable description of one pivot measure: the query attribute name, its dashboard data type,
 * the aggregation type applied to it and an alias. Values are made only through the nested
 * Builder. Its setters refuse null immediately, and build() gathers every property still unset
 * into a single IllegalStateException before calling the private constructor. Equality and hashing
 * cover all four fields, so two measures differ as soon as any one field does, for example the
 * same attribute with two aggregation types.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.commons.AggregationType;

final class AutoValue_PivotRequest_Measure extends PivotRequest.Measure {

  private final QueryAttribute.Name queryAttribute;

  private final DashboardDataType attributeDataType;

  private final AggregationType aggregationType;

  private final String alias;

  /**
   * Takes the four values in declaration order. The Builder passes them only after its null
   * checks, so no field here is ever null.
   */
  private AutoValue_PivotRequest_Measure(
      QueryAttribute.Name queryAttribute,
      DashboardDataType attributeDataType,
      AggregationType aggregationType,
      String alias) {
    this.queryAttribute = queryAttribute;
    this.attributeDataType = attributeDataType;
    this.aggregationType = aggregationType;
    this.alias = alias;
  }

  @Override
  public QueryAttribute.Name getQueryAttribute() {
    return queryAttribute;
  }

  @Override
  public DashboardDataType getAttributeDataType() {
    return attributeDataType;
  }

  @Override
  public AggregationType getAggregationType() {
    return aggregationType;
  }

  @Override
  public String getAlias() {
    return alias;
  }

  @Override
  public String toString() {
    return "Measure{"
         + "queryAttribute=" + queryAttribute + ", "
         + "attributeDataType=" + attributeDataType + ", "
         + "aggregationType=" + aggregationType + ", "
         + "alias=" + alias
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any PivotRequest.Measure through its getters. All four fields must be equal,
    // so a change of alias alone makes two measures unequal.
    if (o instanceof PivotRequest.Measure) {
      PivotRequest.Measure that = (PivotRequest.Measure) o;
      return (this.queryAttribute.equals(that.getQueryAttribute()))
           && (this.attributeDataType.equals(that.getAttributeDataType()))
           && (this.aggregationType.equals(that.getAggregationType()))
           && (this.alias.equals(that.getAlias()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Four rounds of multiply-by-1000003 then XOR, in the order queryAttribute, attributeDataType,
    // aggregationType, alias. The int product may overflow and wrap, which only affects the hash
    // value.
    int h = 1;
    h *= 1000003;
    h ^= queryAttribute.hashCode();
    h *= 1000003;
    h ^= attributeDataType.hashCode();
    h *= 1000003;
    h ^= aggregationType.hashCode();
    h *= 1000003;
    h ^= alias.hashCode();
    return h;
  }

  static final class Builder extends PivotRequest.Measure.Builder {
    private QueryAttribute.Name queryAttribute;
    private DashboardDataType attributeDataType;
    private AggregationType aggregationType;
    private String alias;
    @Override
    public PivotRequest.Measure.Builder queryAttribute(QueryAttribute.Name queryAttribute) {
      if (queryAttribute == null) {
        throw new NullPointerException("Null queryAttribute");
      }
      this.queryAttribute = queryAttribute;
      return this;
    }
    @Override
    public PivotRequest.Measure.Builder attributeDataType(DashboardDataType attributeDataType) {
      if (attributeDataType == null) {
        throw new NullPointerException("Null attributeDataType");
      }
      this.attributeDataType = attributeDataType;
      return this;
    }
    @Override
    public PivotRequest.Measure.Builder aggregationType(AggregationType aggregationType) {
      if (aggregationType == null) {
        throw new NullPointerException("Null aggregationType");
      }
      this.aggregationType = aggregationType;
      return this;
    }
    @Override
    public PivotRequest.Measure.Builder alias(String alias) {
      if (alias == null) {
        throw new NullPointerException("Null alias");
      }
      this.alias = alias;
      return this;
    }
    @Override
    public PivotRequest.Measure build() {
      // All four are checked at once so that one failure reports every gap. A builder with only
      // queryAttribute set fails with "Missing required properties: attributeDataType
      // aggregationType alias".
      if (this.queryAttribute == null
          || this.attributeDataType == null
          || this.aggregationType == null
          || this.alias == null) {
        StringBuilder missing = new StringBuilder();
        if (this.queryAttribute == null) {
          missing.append(" queryAttribute");
        }
        if (this.attributeDataType == null) {
          missing.append(" attributeDataType");
        }
        if (this.aggregationType == null) {
          missing.append(" aggregationType");
        }
        if (this.alias == null) {
          missing.append(" alias");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PivotRequest_Measure(
          this.queryAttribute,
          this.attributeDataType,
          this.aggregationType,
          this.alias);
    }
  }

}

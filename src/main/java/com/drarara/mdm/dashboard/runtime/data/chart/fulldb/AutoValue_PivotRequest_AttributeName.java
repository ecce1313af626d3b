/*
 * Immutable description of one pivot attribute: the query attribute name it refers to, its
 * dashboard data type and an alias string. The Builder is the only way to get an instance. Each
 * setter throws NullPointerException on null, and build() throws IllegalStateException listing the
 * unset properties, so every built value has three non-null fields. Equality, hashing and toString
 * use all three.
 */
package com.drarara.mdm.dashboard.runtime.data.chart.fulldb;

import com.drarara.mdm.dashboard.runtime.domain.firstclass.DashboardDataType;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.QueryAttribute;

final class AutoValue_PivotRequest_AttributeName extends PivotRequest.AttributeName {

  private final QueryAttribute.Name queryAttribute;

  private final DashboardDataType attributeDataType;

  private final String alias;

  /**
   * Private, so values arrive here already checked by the Builder.
   */
  private AutoValue_PivotRequest_AttributeName(
      QueryAttribute.Name queryAttribute,
      DashboardDataType attributeDataType,
      String alias) {
    this.queryAttribute = queryAttribute;
    this.attributeDataType = attributeDataType;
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
  public String getAlias() {
    return alias;
  }

  @Override
  public String toString() {
    return "AttributeName{"
         + "queryAttribute=" + queryAttribute + ", "
         + "attributeDataType=" + attributeDataType + ", "
         + "alias=" + alias
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PivotRequest.AttributeName) {
      PivotRequest.AttributeName that = (PivotRequest.AttributeName) o;
      // Two attribute names match only if the query attribute, data type and alias all match, so
      // the same attribute under a different alias is a different entry.
      return (this.queryAttribute.equals(that.getQueryAttribute()))
           && (this.attributeDataType.equals(that.getAttributeDataType()))
           && (this.alias.equals(that.getAlias()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order: start at 1, then for each field multiply by 1000003
    // and XOR in its hash.
    int h = 1;
    h *= 1000003;
    h ^= queryAttribute.hashCode();
    h *= 1000003;
    h ^= attributeDataType.hashCode();
    h *= 1000003;
    h ^= alias.hashCode();
    return h;
  }

  static final class Builder extends PivotRequest.AttributeName.Builder {
    private QueryAttribute.Name queryAttribute;
    private DashboardDataType attributeDataType;
    private String alias;
    @Override
    public PivotRequest.AttributeName.Builder queryAttribute(QueryAttribute.Name queryAttribute) {
      if (queryAttribute == null) {
        throw new NullPointerException("Null queryAttribute");
      }
      this.queryAttribute = queryAttribute;
      return this;
    }
    @Override
    public PivotRequest.AttributeName.Builder attributeDataType(DashboardDataType attributeDataType) {
      if (attributeDataType == null) {
        throw new NullPointerException("Null attributeDataType");
      }
      this.attributeDataType = attributeDataType;
      return this;
    }
    @Override
    public PivotRequest.AttributeName.Builder alias(String alias) {
      if (alias == null) {
        throw new NullPointerException("Null alias");
      }
      this.alias = alias;
      return this;
    }
    @Override
    public PivotRequest.AttributeName build() {
      // Example: with only alias set, the message is "Missing required properties: queryAttribute
      // attributeDataType".
      if (this.queryAttribute == null
          || this.attributeDataType == null
          || this.alias == null) {
        StringBuilder missing = new StringBuilder();
        if (this.queryAttribute == null) {
          missing.append(" queryAttribute");
        }
        if (this.attributeDataType == null) {
          missing.append(" attributeDataType");
        }
        if (this.alias == null) {
          missing.append(" alias");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PivotRequest_AttributeName(
          this.queryAttribute,
          this.attributeDataType,
          this.alias);
    }
  }

}

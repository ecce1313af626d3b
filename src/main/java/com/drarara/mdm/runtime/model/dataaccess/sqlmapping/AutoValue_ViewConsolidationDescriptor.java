/*
 * Holds an immutable description of how a consolidated view is built for one entity: the entity,
 * the view type its rows come from, the attribute it groups by and the source attribute behind
 * that grouping, plus a map from attribute name to how each attribute is resolved. The constructor
 * rejects null for every property, so the getters, equals, hashCode and toString can dereference
 * fields without checks. Equality and hashing cover all five properties, so instances can serve as
 * map keys or set members.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;

 final class AutoValue_ViewConsolidationDescriptor extends ViewConsolidationDescriptor {

  private final EntityName entityName;
  private final DataAccessViewType sourceViewType;
  private final String groupingAttributeName;
  private final String groupingSourceAttributeName;
  private final ImmutableMap<String, ViewConsolidationDescriptor.AttributeResolutionDescriptor> attributesConsolidation;

  /**
   * Checks each argument in declaration order, so when several are null the exception names the
   * first one; for example, a null entityName together with a null sourceViewType reports Null
   * entityName.
   */
  AutoValue_ViewConsolidationDescriptor(
      EntityName entityName,
      DataAccessViewType sourceViewType,
      String groupingAttributeName,
      String groupingSourceAttributeName,
      ImmutableMap<String, ViewConsolidationDescriptor.AttributeResolutionDescriptor> attributesConsolidation) {
    if (entityName == null) {
      throw new NullPointerException("Null entityName");
    }
    this.entityName = entityName;
    if (sourceViewType == null) {
      throw new NullPointerException("Null sourceViewType");
    }
    this.sourceViewType = sourceViewType;
    if (groupingAttributeName == null) {
      throw new NullPointerException("Null groupingAttributeName");
    }
    this.groupingAttributeName = groupingAttributeName;
    if (groupingSourceAttributeName == null) {
      throw new NullPointerException("Null groupingSourceAttributeName");
    }
    this.groupingSourceAttributeName = groupingSourceAttributeName;
    if (attributesConsolidation == null) {
      throw new NullPointerException("Null attributesConsolidation");
    }
    this.attributesConsolidation = attributesConsolidation;
  }

  @Override
  public EntityName getEntityName() {
    return entityName;
  }

  @Override
  public DataAccessViewType getSourceViewType() {
    return sourceViewType;
  }

  @Override
  public String getGroupingAttributeName() {
    return groupingAttributeName;
  }

  @Override
  public String getGroupingSourceAttributeName() {
    return groupingSourceAttributeName;
  }

  @Override
  public ImmutableMap<String, ViewConsolidationDescriptor.AttributeResolutionDescriptor> getAttributesConsolidation() {
    return attributesConsolidation;
  }

  @Override
  public String toString() {
    return "ViewConsolidationDescriptor{"
        + "entityName=" + entityName + ", "
        + "sourceViewType=" + sourceViewType + ", "
        + "groupingAttributeName=" + groupingAttributeName + ", "
        + "groupingSourceAttributeName=" + groupingSourceAttributeName + ", "
        + "attributesConsolidation=" + attributesConsolidation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ViewConsolidationDescriptor, not just this class, and reads the other side
    // through its getters. The map comparison follows Map.equals, so entry order does not matter.
    if (o instanceof ViewConsolidationDescriptor) {
      ViewConsolidationDescriptor that = (ViewConsolidationDescriptor) o;
      return (this.entityName.equals(that.getEntityName()))
           && (this.sourceViewType.equals(that.getSourceViewType()))
           && (this.groupingAttributeName.equals(that.getGroupingAttributeName()))
           && (this.groupingSourceAttributeName.equals(that.getGroupingSourceAttributeName()))
           && (this.attributesConsolidation.equals(that.getAttributesConsolidation()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field hash in turn: start at 1, multiply by 1000003, XOR in the next field's
    // hash, and repeat. After the first field h$ is 1000003 ^ entityName.hashCode(). Int overflow
    // wraps silently, which does no harm to a hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    h$ *= 1000003;
    h$ ^= sourceViewType.hashCode();
    h$ *= 1000003;
    h$ ^= groupingAttributeName.hashCode();
    h$ *= 1000003;
    h$ ^= groupingSourceAttributeName.hashCode();
    h$ *= 1000003;
    h$ ^= attributesConsolidation.hashCode();
    return h$;
  }

}

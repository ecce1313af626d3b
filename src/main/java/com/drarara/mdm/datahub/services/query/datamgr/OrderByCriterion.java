/*
 * Holds one immutable sort term, a SemQL expression with its direction, as an AutoValue class, so
 * equals and hashCode cover both properties. Every factory goes through the private builder. The
 * converters turn data-access SortCriteria into an immutable list of these terms, keeping their
 * order.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import java.util.List;

@AutoValue
public abstract class OrderByCriterion
{

  public abstract String getSemQLExpression();

  public abstract boolean isAscending();

  /**
   * Renders the term for an order-by clause, e.g. expression "name" ascending gives "name ASC";
   * toString reuses it so Query.toString can join terms directly.
   */
  public String toSemql()
  {
    return this.getSemQLExpression() + " " + (this.isAscending() ? "ASC" : "DESC");
  }

  @Override
  public String toString()
  {
    return this.toSemql();
  }

  public static OrderByCriterion asc(String semQLExpression)
  {
    return create(semQLExpression, true);
  }

  public static OrderByCriterion desc(String semQLExpression)
  {
    return create(semQLExpression, false);
  }

  public static OrderByCriterion create(String newSemQLExpression, boolean newAscending)
  {
    return builder()
      .setSemQLExpression(newSemQLExpression)
      .setAscending(newAscending)
      .build();
  }

  public static List<OrderByCriterion> fromSortCriteria(SortCriteria sortCriteria)
  {
    return sortCriteria.stream()
      .map(OrderByCriterion::fromSortCriterion)
      .collect(GuavaCollectors.toImmutableList());
  }

  public static OrderByCriterion fromSortCriterion(SortCriteria.Criterion sortCriterion)
  {
    return create(sortCriterion.getExpression(), sortCriterion.isAscending());
  }

  /**
   * Private, so instances are created only through create, asc, desc or the SortCriteria
   * converters.
   */
  private static Builder builder()
  {
    return new AutoValue_OrderByCriterion.Builder();
  }

  @AutoValue.Builder
  static abstract class Builder
  {
    public abstract Builder setSemQLExpression(String semQLExpression);

    public abstract Builder setAscending(boolean ascending);

    public abstract OrderByCriterion build();
  }
}

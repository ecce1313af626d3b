/*
 * Holds an immutable set of query settings for one collection: expressions, filter, sort, query
 * context, fetch limit and collection view. It implements the abstract CollectionDataDescriptor.
 * Instances come only from the nested Builder, which starts either empty or seeded from an
 * existing descriptor through toBuilder. autoBuild refuses to create an instance until every
 * property has been supplied. equals and hashCode cover all six properties, so descriptors with
 * identical settings compare equal.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;

final class AutoValue_CollectionDataDescriptor extends CollectionDataDescriptor {

  private final ExpressionSet expressions;

  private final FilterCondition filterCondition;

  private final SortCriteria sortCriteria;

  private final QueryContext queryContext;

  /**
   * A primitive, so it can never be null; the builder tracks separately whether it has been set.
   */
  private final int fetchLimit;

  private final CollectionView collectionView;

  /**
   * Only Builder.autoBuild calls this, and it has already rejected null references, so every
   * object field is non-null.
   */
  private AutoValue_CollectionDataDescriptor(
      ExpressionSet expressions,
      FilterCondition filterCondition,
      SortCriteria sortCriteria,
      QueryContext queryContext,
      int fetchLimit,
      CollectionView collectionView) {
    this.expressions = expressions;
    this.filterCondition = filterCondition;
    this.sortCriteria = sortCriteria;
    this.queryContext = queryContext;
    this.fetchLimit = fetchLimit;
    this.collectionView = collectionView;
  }

  @Override
  public ExpressionSet getExpressions() {
    return expressions;
  }

  @Override
  public FilterCondition getFilterCondition() {
    return filterCondition;
  }

  @Override
  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  @Override
  public QueryContext getQueryContext() {
    return queryContext;
  }

  @Override
  public int getFetchLimit() {
    return fetchLimit;
  }

  @Override
  CollectionView getCollectionView() {
    return collectionView;
  }

  @Override
  public String toString() {
    return "CollectionDataDescriptor{"
        + "expressions=" + expressions + ", "
        + "filterCondition=" + filterCondition + ", "
        + "sortCriteria=" + sortCriteria + ", "
        + "queryContext=" + queryContext + ", "
        + "fetchLimit=" + fetchLimit + ", "
        + "collectionView=" + collectionView
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any CollectionDataDescriptor and compares through its getters. Calling equals on the
    // fields relies on them being non-null.
    if (o instanceof CollectionDataDescriptor) {
      CollectionDataDescriptor that = (CollectionDataDescriptor) o;
      return this.expressions.equals(that.getExpressions())
          && this.filterCondition.equals(that.getFilterCondition())
          && this.sortCriteria.equals(that.getSortCriteria())
          && this.queryContext.equals(that.getQueryContext())
          && this.fetchLimit == that.getFetchLimit()
          && this.collectionView.equals(that.getCollectionView());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's hash,
    // so field order affects the result. fetchLimit contributes its raw int value, and int
    // overflow wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= expressions.hashCode();
    h$ *= 1000003;
    h$ ^= filterCondition.hashCode();
    h$ *= 1000003;
    h$ ^= sortCriteria.hashCode();
    h$ *= 1000003;
    h$ ^= queryContext.hashCode();
    h$ *= 1000003;
    h$ ^= fetchLimit;
    h$ *= 1000003;
    h$ ^= collectionView.hashCode();
    return h$;
  }

  @Override
  public CollectionDataDescriptor.Builder toBuilder() {
    // The new builder is seeded with every property of this instance, so setting one property and
    // building yields a modified copy.
    return new AutoValue_CollectionDataDescriptor.Builder(this);
  }

  static final class Builder extends CollectionDataDescriptor.Builder {
    private ExpressionSet expressions;
    private FilterCondition filterCondition;
    private SortCriteria sortCriteria;
    private QueryContext queryContext;
    private int fetchLimit;
    private CollectionView collectionView;
    /**
     * Bit 0 records whether fetchLimit was given, because a primitive int's default of 0 cannot be
     * told apart from an explicit 0.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * set$0 is 1 because the source's fetchLimit counts as already supplied.
     */
    private Builder(CollectionDataDescriptor source) {
      this.expressions = source.getExpressions();
      this.filterCondition = source.getFilterCondition();
      this.sortCriteria = source.getSortCriteria();
      this.queryContext = source.getQueryContext();
      this.fetchLimit = source.getFetchLimit();
      this.collectionView = source.getCollectionView();
      set$0 = (byte) 1;
    }
    @Override
    public CollectionDataDescriptor.Builder expressions(ExpressionSet expressions) {
      // Setters reject null at once, so the failure points at the caller rather than surfacing
      // later at build time.
      if (expressions == null) {
        throw new NullPointerException("Null expressions");
      }
      this.expressions = expressions;
      return this;
    }
    @Override
    public CollectionDataDescriptor.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    @Override
    public CollectionDataDescriptor.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    @Override
    public CollectionDataDescriptor.Builder queryContext(QueryContext queryContext) {
      if (queryContext == null) {
        throw new NullPointerException("Null queryContext");
      }
      this.queryContext = queryContext;
      return this;
    }
    @Override
    public CollectionDataDescriptor.Builder fetchLimit(int fetchLimit) {
      this.fetchLimit = fetchLimit;
      // OR-ing sets bit 0 without touching other bits; calling this twice is harmless and the last
      // value wins.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    CollectionDataDescriptor.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    CollectionDataDescriptor autoBuild() {
      // Any unset property fails the build. CollectionDataDescriptor.builder() presets fetchLimit,
      // expressions, filterCondition and sortCriteria, but callers must still set queryContext and
      // collectionView. Omitting only queryContext throws "Missing required properties:
      // queryContext".
      if (set$0 != 1
          || expressions == null
          || filterCondition == null
          || sortCriteria == null
          || queryContext == null
          || collectionView == null) {
        // Each missing name is appended with a leading space, so the message lists them in
        // declaration order.
        StringBuilder missing = new StringBuilder();
        if (expressions == null) {
          missing.append(" expressions");
        }
        if (filterCondition == null) {
          missing.append(" filterCondition");
        }
        if (sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        if (queryContext == null) {
          missing.append(" queryContext");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" fetchLimit");
        }
        if (collectionView == null) {
          missing.append(" collectionView");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Only presence is checked here; the rule that fetchLimit must be positive is enforced
      // afterwards in CollectionDataDescriptor.Builder.build.
      return new AutoValue_CollectionDataDescriptor(
          expressions,
          filterCondition,
          sortCriteria,
          queryContext,
          fetchLimit,
          collectionView);
    }
  }

}

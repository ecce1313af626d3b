/*
 * Describes a SemQL query against one IView: select expressions, a where condition with its bind
 * values, group-by and having clauses, order-by terms, and flags that limit rows to checkoutable
 * or exportable ones or request row-level privileges. Every setter calls assertModifiable first,
 * so a frozen query rejects all changes. makeImmutable and makeMutableCopy produce new instances
 * through the copy constructor and never change the current one. Conditions are usually built with
 * appendCondition, which ANDs a QueryCondition onto the existing where text and adds its typed
 * bindings to the bind list. toString renders a readable SQL-like form.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class Query
{
  /**
   * Set only by the copy constructor; queries built directly from a view start modifiable.
   */
  private boolean mImmutable;

  private final IView mView;
  private final List<String> mSelectExpressions = new ArrayList<String>();
  private boolean mQueryRowLevelPrivs = false;

  private String mCondition;
  private final List<BindValue> mBindValues = new ArrayList<>();
  private final List<String> mGroupByExpressions = new ArrayList<String>();
  private String mHavingCondition;

  private boolean mLimitToCheckoutable = false;
  private boolean mLimitToExportable = false;

  private final List<OrderByCriterion> mOrderBy = new ArrayList<>();
  /**
   * Null means unset; isSameAsIgnoringBindValues treats it as a value of its own, distinct from
   * explicit true or false.
   */
  private Boolean mUseDefaultOrderBy = null;

  public static final String COUNT_EXPR = "count(1)";

  /**
   * Copies each list into this instance's own list, so changing a mutable copy leaves the source's
   * lists untouched; the view and the list elements are shared.
   */
  protected Query(Query pQuery, boolean pImmutable)
  {
    mImmutable = pImmutable;
    mSelectExpressions.addAll(pQuery.mSelectExpressions);
    mView = pQuery.mView;
    mCondition = pQuery.getCondition();
    mBindValues.addAll(pQuery.mBindValues);
    mOrderBy.addAll(pQuery.mOrderBy);
    mGroupByExpressions.addAll(pQuery.mGroupByExpressions);
    mHavingCondition = pQuery.mHavingCondition;
    mLimitToCheckoutable = pQuery.mLimitToCheckoutable;
    mLimitToExportable = pQuery.mLimitToExportable;
    mUseDefaultOrderBy = pQuery.mUseDefaultOrderBy;
    mQueryRowLevelPrivs = pQuery.mQueryRowLevelPrivs;

  }

  public String getHavingCondition()
  {
    return mHavingCondition;
  }

  public void setHavingCondition(String pHavingCondition)
  {
    assertModifiable();
    this.mHavingCondition = pHavingCondition;
  }

  /**
   * Starts from the navigation's target view, then appends the condition and bindings that
   * QueryUtil derives from the source row and the navigation.
   */
  public static Query forNavigation(IEntityDataRow pFromDataRow,
    IViewNavigation pNode)
  {
    Query query = new Query(pNode.getToView());
    query.appendCondition(QueryUtil.createNavigationQueryCondition(pFromDataRow,
      pNode));
    return query;
  }

  public Query(IView pView)
  {
    super();
    // Checked up front because toString and selectAllAttributes dereference the view.
    if (pView == null)
    {
      throw new NullPointerException("IView cannot be null");
    }
    mView = pView;
  }
  
  public Query(IView pView, Long loadID)
  {
    super();
    if (pView == null)
    {
      throw new NullPointerException("IView cannot be null");
    }
    mView = pView;
  }

  public IView getView()
  {
    return mView;
  }

  /**
   * Replaces the whole where text and leaves the bind list as it is, so bindings added for the old
   * text stay in place.
   */
  public void setCondition(String pCondition)
  {
    assertModifiable();
    mCondition = pCondition;
  }

  public String getCondition()
  {
    return mCondition;
  }

  /**
   * @return an unmodifiable view of order by criteria
   */
  public List<OrderByCriterion> getOrderBy()
  {
    return Collections.unmodifiableList(mOrderBy);
  }

  /**
   * Appends to the end, so the new term sorts after all existing ones.
   */
  public void addOrderByCriterion(OrderByCriterion criterion)
  {
    assertModifiable();
    mOrderBy.add(criterion);
  }

  public void setOrderBy(List<OrderByCriterion> pCriteria)
  {
    assertModifiable();
    this.mOrderBy.clear();
    this.mOrderBy.addAll(pCriteria);
  }

  /**
   * @return an unmodifiable view onto the bind values
   */
  public List<BindValue> getBindValues()
  {
    return Collections.unmodifiableList(mBindValues);
  }

  /**
   * Later entries with the same name overwrite earlier ones, e.g. bindings a=1 then a=2 give
   * {a=2}; an empty list returns the shared empty map.
   */
  public Map<String, Object> getBindValuesAsMap()
  {
    if (mBindValues.isEmpty())
    {
      return Collections.emptyMap();
    }
    Map<String, Object> asMap = new HashMap<>();
    for (BindValue bindValue : mBindValues)
    {
      asMap.put(bindValue.name(), bindValue.value());
    }
    return Collections.unmodifiableMap(asMap);
  }

  public void addBinding(BindValue pValue)
  {
    assertModifiable();
    this.mBindValues.add(pValue);
  }

  public void setBindValues(List<BindValue> pValues)
  {
    assertModifiable();
    this.mBindValues.clear();
    this.mBindValues.addAll(pValues);
  }

  /**
   * Each entry becomes a BindValue with a name and a value only, so no data type is supplied; the
   * bind order follows the map's iteration order.
   */
  public void setBindValues(Map<String, Object> bindings)
  {
    assertModifiable();
    this.mBindValues.clear();
    for (Map.Entry<String, Object> binding : bindings.entrySet())
    {
      this.mBindValues.add(BindValue.create(binding.getKey(), binding.getValue()));
    }
  }

  /**
   * Throws a plain RuntimeException, and every mutator calls it before making any change.
   */
  private void assertModifiable()
  {
    if (isImmutable())
    {
      throw new RuntimeException("This query is not modifiable");
    }
  }

  public void addSelectExpression(String pSelectExpression)
  {
    assertModifiable();
    mSelectExpressions.add(pSelectExpression);
  }

  /**
   * Adds each view attribute name not already selected and keeps existing expressions in their
   * order, e.g. selection [b] with attributes a, b, c gives [b, a, c].
   */
  public void selectAllAttributes()
  {
    assertModifiable();
    for (IViewAttribute<?> attr : getView().getAttributes())
    {
      if (!mSelectExpressions.contains(attr.getName()))
      {
        addSelectExpression(attr.getName());
      }
    }
  }

  public void setSelectExpressions(Collection<String> pSelectExpressions)
  {
    assertModifiable();
    mSelectExpressions.clear();
    mSelectExpressions.addAll(pSelectExpressions);
  }

  public List<String> getSelectExpressions()
  {
    return Collections.unmodifiableList(mSelectExpressions);
  }

  public void addGroupByExpression(String pGroupByExpression)
  {
    assertModifiable();
    mGroupByExpressions.add(pGroupByExpression);
  }

  public void setGroupByExpressions(List<String> pGroupByExpressions)
  {
    assertModifiable();
    mGroupByExpressions.clear();
    mGroupByExpressions.addAll(pGroupByExpressions);
  }

  public List<String> getGroupByExpressions()
  {
    return Collections.unmodifiableList(mGroupByExpressions);
  }

  /**
   * The where, group by, having and order by lines appear only when set; the bindings line is
   * always printed, even when empty.
   */
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("select ");
    StringUtils.appendJoin(builder, getSelectExpressions(), ", ", null);
    builder.append("\n");
    builder.append("from ").append(getView().getViewName()).append("\n");
    if (this.getCondition() != null)
    {
      builder.append("where ").append(this.getCondition()).append("\n");
    }
    if (!getGroupByExpressions().isEmpty())
    {
      builder.append("group by ");
      StringUtils.appendJoin(builder, getGroupByExpressions(), ", ", null);
      builder.append("\n");
    }
    if (this.getHavingCondition() != null)
    {
      builder.append("having ").append(this.getHavingCondition()).append("\n");
    }
    if (!this.getOrderBy().isEmpty())
    {
      builder.append("order by ");
      StringUtils.appendJoin(builder, this.getOrderBy(), ", ", null);
      builder.append("\n");
    }
    builder.append("Bindings: {");
    StringUtils.appendJoin(builder, getBindValues(), ", ", null);
    builder.append("}\n");
    return builder.toString();
  }

  public boolean isImmutable()
  {
    return mImmutable;
  }

  /**
   * Returns this when the query is already frozen, otherwise a frozen copy; the receiver itself
   * stays modifiable, so callers must use the returned instance.
   */
  public Query makeImmutable()
  {
    if (!this.isImmutable())
    {
      return this.createCopy(true);
    }
    return this;
  }

  /**
   * The flag goes straight to the copy constructor as the immutability flag: true gives a frozen
   * copy and false a modifiable one.
   */
  protected Query createCopy(boolean pMutable)
  {
    return new Query(this, pMutable);
  }

  public Query makeMutableCopy()
  {
    return this.createCopy(false);
  }

  public void addBinding(String pName, Object pValue)
  {
    addBinding(BindValue.create(pName, pValue));
  }

  public void addBinding(String name, @Nullable Object value, @Nullable LogicalDataType dataType)
  {
    addBinding(BindValue.create(name, value, dataType));
  }

  public boolean isLimitToCheckoutable()
  {
    return mLimitToCheckoutable;
  }

  public void setLimitToCheckoutable(boolean pLimitToCheckoutable)
  {
    assertModifiable();
    this.mLimitToCheckoutable = pLimitToCheckoutable;
  }

  public boolean isLimitToExportable()
  {
    return mLimitToExportable;
  }

  public void setLimitToExportable(boolean pLimitToExportable)
  {
    assertModifiable();
    this.mLimitToExportable = pLimitToExportable;
  }

  public Boolean getUseDefaultOrderBy()
  {
    return mUseDefaultOrderBy;
  }

  public void setUseDefaultOrderBy(Boolean pUseDefaultOrderBy)
  {
    assertModifiable();
    this.mUseDefaultOrderBy = pUseDefaultOrderBy;
  }

  /**
   * Modifiability is checked before the null test, so a frozen query rejects even a null
   * condition. The existing where text and the new text are combined by QueryUtil.andConditions,
   * then each typed binding is appended with its type. A name that is already bound is added
   * again, and getBindValuesAsMap then keeps the later value.
   */
  public void appendCondition(QueryCondition queryCondition)
  {
    assertModifiable();
    if (queryCondition == null)
    {
      return;
    }
    setCondition(QueryUtil.andConditions(this.mCondition,
      queryCondition.getCondition()));
    for (Map.Entry<String, TypedData> binding : queryCondition.getBindings().entrySet())
    {
      addBinding(binding.getKey(), binding.getValue().data(), binding.getValue().type());
    }
  }

  /**
   * @return the queryRowLevelPrivs
   */
  public boolean isQueryRowLevelPrivs()
  {
    return mQueryRowLevelPrivs;
  }

  /**
   * @param pQueryRowLevelPrivs
   *          the queryRowLevelPrivs to set
   */
  public void setQueryRowLevelPrivs(boolean pQueryRowLevelPrivs)
  {
    assertModifiable();
    this.mQueryRowLevelPrivs = pQueryRowLevelPrivs;
  }

  /**
   * Whether this query is the same as {@code o} ignoring the actual binding
   * values, ie two otherwise identical queries with their bind arguments set to
   * different values are considered to be equal.
   * 
   * @param o
   *          the other query to compare this one to
   * @return whether both queries are the same, ignoring bind values
   */
  public boolean isSameAsIgnoringBindValues(Query o)
  {
    Objects.requireNonNull(o);
    if (this == o)
    {
      return true;
    }
    // Compares every field, including the immutability flag; the view is compared by reference and
    // the bind lists by name, type and order.
    if (mImmutable != o.mImmutable || mQueryRowLevelPrivs != o.mQueryRowLevelPrivs || mLimitToCheckoutable != o.mLimitToCheckoutable ||
      mLimitToExportable != o.mLimitToExportable || mView != o.mView || !Objects.equals(mSelectExpressions, o.mSelectExpressions) ||
      !Objects.equals(mCondition, o.mCondition) || !Objects.equals(withoutValues(mBindValues), withoutValues(o.mBindValues)) ||
      !Objects.equals(mGroupByExpressions, o.mGroupByExpressions) || !Objects.equals(mHavingCondition, o.mHavingCondition) || !Objects.equals(mOrderBy, o.mOrderBy) ||
      !Objects.equals(mUseDefaultOrderBy, o.mUseDefaultOrderBy))
    {
      return false;
    }
    return true;
  }

  /**
   * Rebuilds each bind value with its name and type and a null value, so the comparison above does
   * not look at bound values.
   */
  private List<BindValue> withoutValues(List<BindValue> bindValues)
  {
    return bindValues.stream().map(it -> BindValue.create(it.name(), null, it.type())).collect(Collectors.toList());
  }

}

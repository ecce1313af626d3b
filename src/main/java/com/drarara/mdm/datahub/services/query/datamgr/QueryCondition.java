/*
 * Pairs non-blank SemQL condition text with an immutable map of typed bindings, and combines such
 * conditions with and, or and not. The combinators wrap each part in parentheses and merge the
 * parts' bindings into one map, so the result can be appended to a Query or converted to and from
 * a FilterCondition. Instances cannot be changed after construction, are serializable, and compare
 * equal when both text and bindings match.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 *
 * This class represent equivalent concept of filter condition from {@link FilterCondition}
 *
 */
public class QueryCondition
  implements
    Serializable
{
  private static final long serialVersionUID = 1L;
  /**
   * Constant conditions with no bindings, always true and always false respectively.
   */
  public static final QueryCondition TRUE = new QueryCondition("1 = 1");
  public static final QueryCondition FALSE = new QueryCondition("1 <> 1");

  private final ImmutableMap<String, TypedData> bindings;

  private final String condition;

  public QueryCondition(String condition,
    Map<String, TypedData> bindings)
  {
    // Rejects null and any text that StringUtils.hasText refuses, with IllegalArgumentException;
    // this also applies to fromFilterCondition.
    if (condition == null || !StringUtils.hasText(condition))
    {
      throw new IllegalArgumentException(
        "condition is mandatory and should be a valid condition");
    }
    this.condition = condition;
    // A null map becomes an empty one. Any other map is copied, so later changes to the caller's
    // map do not reach the condition, and Guava's copy throws on null keys or values.
    if (bindings == null)
    {
      this.bindings = ImmutableMap.of();
    }
    else
    {
      this.bindings = ImmutableMap.copyOf(bindings);
    }
  }

  public QueryCondition(String condition)
  {
    this(condition, null);
  }

  public String getCondition()
  {
    return condition;
  }

  @Override
  public int hashCode()
  {
    // Combines bindings and then condition with the multiplier 31, matching the fields compared in
    // equals.
    final int prime = 31;
    int result = 1;
    result = prime * result
      + (bindings == null ? 0 : bindings.hashCode());
    result = prime * result
      + (condition == null ? 0 : condition.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Compares exact classes, so an instance of a subclass never equals a plain QueryCondition.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    QueryCondition other = (QueryCondition) obj;
    if (bindings == null)
    {
      if (other.bindings != null)
      {
        return false;
      }
    }
    else if (!bindings.equals(other.bindings))
    {
      return false;
    }
    if (condition == null)
    {
      if (other.condition != null)
      {
        return false;
      }
    }
    else if (!condition.equals(other.condition))
    {
      return false;
    }
    return true;
  }

  public ImmutableMap<String, TypedData> getBindings()
  {
    return bindings;
  }

  public static QueryCondition and(List<QueryCondition> conditions)
  {
    return build(conditions, " and ");
  }

  /**
   * Keeps the same bindings and only wraps the text, e.g. "a = :x" becomes "not (a = :x)".
   */
  public static QueryCondition not(QueryCondition condition)
  {
    return new QueryCondition("not (" + condition.condition + ")",
      condition.bindings);
  }

  public static QueryCondition and(QueryCondition... conditions)
  {
    return and(Arrays.asList(conditions));
  }

  public static QueryCondition or(QueryCondition... conditions)
  {
    return or(Arrays.asList(conditions));
  }

  public static QueryCondition or(List<QueryCondition> conditions)
  {
    return build(conditions, " or ");
  }

  private static QueryCondition build(List<QueryCondition> conditions,
    String pSeparator)
  {
    // Null entries are dropped first. With none left the result is null, which
    // Query.appendCondition treats as nothing to add.
    List<QueryCondition> notNullConds = ListUtil.filter(conditions,
      Objects::nonNull);
    if (notNullConds.isEmpty())
    {
      return null;
    }
    else if (notNullConds.size() == 1)
    {
      // A single remaining condition is returned as is, without added parentheses.
      return notNullConds.get(0);
    }
    Map<String, TypedData> allBindings = new HashMap<>();
    StringBuilder fullCond = new StringBuilder();

    for (QueryCondition queryCondition : notNullConds)
    {
      if (fullCond.length() > 0)
      {
        fullCond.append(pSeparator);
      }
      // Parentheses keep each part's own precedence, e.g. A and B joined with " or " give "(A) or
      // (B)".
      fullCond.append("(").append(queryCondition.getCondition()).append(")");
      for (Map.Entry<String, TypedData> binding : queryCondition.getBindings().entrySet())
      {
        // Bindings are merged in list order through BindingMapUtil.putNoOverride.
        BindingMapUtil.putNoOverride(allBindings, binding.getKey(), binding.getValue());
      }
    }
    return new QueryCondition(fullCond.toString(), allBindings);
  }

  @Override
  public String toString()
  {
    // Prints the text, then the bindings map, e.g. TRUE prints "1 = 1 {}".
    return condition + " " + bindings;
  }
  
  public FilterCondition toFilterCondition()
  {
    return FilterCondition.from(getCondition(), getBindings());
  }
  
  public static QueryCondition fromFilterCondition(FilterCondition filterCondition)
  {
    return new QueryCondition(filterCondition.getCondition(), filterCondition.getBindings());
  }
  
}

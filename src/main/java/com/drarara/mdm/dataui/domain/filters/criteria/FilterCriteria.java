/*
 * Holds an ordered, immutable list of filter criteria and turns it into a single SEMQL
 * FilterCondition with its bindings. from checks that the first criterion has no logical operator
 * and that each later one has one, and then copies the list. toFilterCondition walks the list in
 * order and builds each criterion's condition with createFilterCondition. It joins the conditions
 * with the AND or OR carried by each later criterion, without adding parentheses, and merges every
 * criterion's bindings into one map.
 */
package com.drarara.mdm.dataui.domain.filters.criteria;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.data.impl.BindingMapUtil;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@AutoValue
public abstract class FilterCriteria {

  /**
   * Validation runs before the copy; an empty list passes and yields criteria that convert to
   * FilterCondition.TRUE.
   */
  public static FilterCriteria from(List<FilterCriterion> criteria) {
    assertValidCriteria(criteria);
    return new AutoValue_FilterCriteria(ImmutableList.copyOf(criteria));
  }

  /**
   * For example, [A, B with AND, C with OR] is valid, while giving A an operator or leaving B
   * without one throws IllegalArgumentException.
   */
  private static void assertValidCriteria(List<FilterCriterion> criteria) {
    Preconditions.checkNotNull(criteria);
    Iterator<FilterCriterion> iterator = criteria.iterator();
    if (iterator.hasNext()) {
      FilterCriterion firstCriterion = iterator.next();
      Preconditions.checkArgument(firstCriterion.getLogicalOp() == null, "first criterion must not define any logical operator");
      while (iterator.hasNext()) {
        Preconditions.checkArgument(iterator.next().getLogicalOp() != null, "none first criterion must define a logical operator");
      }
    }
  }
  
  /**
   * Unary operators produce a condition with no bindings. Other operators get a binding name for
   * the expression from the provider and bind the value with unknown type; for example, CONTAINS
   * on expression X with name b gives "X LIKE '%' || :b || '%'" bound to b.
   */
  private static FilterCondition createFilterCondition(FilterCriterion criterion, BindingNameProvider bindingNameProvider) {
  	Preconditions.checkNotNull(criterion);
  	Preconditions.checkNotNull(bindingNameProvider);
    if (criterion.getEvalOp().isUnaryOperator()) {
    	return FilterCondition.from(criterion.getSemqlExpression() + " " + criterion.getEvalOp().toSemqlOp());
    }
    String bindingName = bindingNameProvider.getBindingName(criterion.getSemqlExpression());
    return FilterCondition.from(criterion.getEvalOp().getEvaluationString(criterion.getSemqlExpression(), bindingName),
      ImmutableMap.of(bindingName, TypedData.createWithUnknownType(criterion.getValue())));
  }
	
	abstract ImmutableList<FilterCriterion> criterionList();
	
	public boolean isEmpty() {
		return criterionList().isEmpty();
	}
	
	public List<FilterCriterion> asList() {
		return criterionList();
	}
	
  public FilterCondition toFilterCondition(BindingNameProvider bindingNameProvider) {
    Preconditions.checkNotNull(bindingNameProvider);
    if (this.isEmpty()) {
      return FilterCondition.TRUE;
    }
    StringBuilder conditionBuilder = new StringBuilder();
    Map<String, TypedData> bindings = new HashMap<>();
    for (int i = 0 ; i < criterionList().size() ; i ++) {
      FilterCriterion crit = criterionList().get(i);
      FilterCondition currentCondition = createFilterCondition(crit, bindingNameProvider);
      // The first criterion is skipped here because from guarantees its operator is null; each
      // later criterion's own operator is placed before its condition.
      if (i != 0) {
        switch (crit.getLogicalOp()) {
          case AND:
            conditionBuilder.append(" AND ");
            break;
          case OR:
            conditionBuilder.append(" OR ");
            break;
          default :
            throw new RuntimeException("unexpected logicalOp");
        }
      }
      conditionBuilder.append(currentCondition.getCondition());
      // Every criterion's bindings go into one shared map through putNoOverride, and how that call
      // treats a name that is already present decides how repeated binding names are resolved.
      for (Map.Entry<String, TypedData> binding : currentCondition.getBindings().entrySet()) {
				BindingMapUtil.putNoOverride(bindings, binding.getKey(), binding.getValue());
      }
    }
    return FilterCondition.from(conditionBuilder.toString(), bindings);
  }
  
}

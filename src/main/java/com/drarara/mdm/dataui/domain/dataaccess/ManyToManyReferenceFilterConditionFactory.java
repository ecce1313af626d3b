package com.drarara.mdm.dataui.domain.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a condition on the referenced side of a many-to-many reference and the parent expressions
 * whose values fill its bindings.
 */
@AutoValue
public abstract class ManyToManyReferenceFilterConditionFactory {

	abstract String referencedCondition();

	/**
	 * All the referenced filter conditions bindings are based on attributes in a single side of the many-to-many reference.
	 * As such, there is no need to identify which side of the many-to-many reference the attributes belong to.
	 * 
	 * @return the mapping between binding names in the referenced condition and the expressions in the condition context that populate them
	 */
	abstract ImmutableMap<String, String> bindingNameToParentExpressionMapping();

	abstract ImmutableMap<String, LogicalDataType> bindingDataType();

	/**
	 * The maps are copied, so later changes to the caller's maps do not reach the factory;
	 * ImmutableMap.copyOf rejects null keys and values.
	 */
	public static ManyToManyReferenceFilterConditionFactory create(String referencedCondition, Map<String, String> bindingNameToParentExpressionMapping,
			Map<String, LogicalDataType> bindingDataType) {
		return new AutoValue_ManyToManyReferenceFilterConditionFactory(referencedCondition, ImmutableMap.copyOf(bindingNameToParentExpressionMapping),
				ImmutableMap.copyOf(bindingDataType));
	}

	/**
	 * These are the expressions to select on the parent record; the DataMap later given to
	 * createReferencedFilterCondition must be keyed by them.
	 */
	public ExpressionSet existingParentSelectExpressionsForBindingsResolution() {
		return ExpressionSet.from(bindingNameToParentExpressionMapping().values());
	}

	public FilterCondition createReferencedFilterCondition(DataMap existingDataMap) {

		final Map<String, TypedData> bindingsFromReferencingExpression = resolveBindingFromDataMap(existingDataMap);
		return FilterCondition.from(referencedCondition(), bindingsFromReferencingExpression);

	}

	/**
	 * Produces one binding per mapped name. Each value is looked up by its parent expression and
	 * paired with that binding's declared type, for example a binding name mapped to a parent
	 * expression yields that expression's value under the binding name.
	 */
	private Map<String, TypedData> resolveBindingFromDataMap(DataMap existingDataMap) {

		final Map<String, TypedData> resolvedBindings = new HashMap<>();
		for (final Map.Entry<String, String> bindingNameAndExpressionsForReferencingAttributes : bindingNameToParentExpressionMapping().entrySet()) {
			final String bindingName = bindingNameAndExpressionsForReferencingAttributes.getKey();
			final Object value = 
					existingDataMap.get(bindingNameAndExpressionsForReferencingAttributes.getValue());
			resolvedBindings.put(
					bindingName,
					TypedData.create(value, bindingDataType().get(bindingName)));
		}
		return resolvedBindings;
	}
}

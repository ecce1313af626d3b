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
 * Holds a condition on the referenced entity of a to-1 reference and the referencing expressions
 * whose values fill its bindings.
 */
@AutoValue
public abstract class ReferenceFilterConditionFactory {

	abstract String referencedCondition();

	/**
	 * Note that we are manipulating a to-1 reference, as such, the referencing data access view is that of the referencing attribute and is the parent attribute of the reference.
	 * 
	 * @return the mapping between binding names in the referenced condition and the expressions in the condition context that populate them
	 */
	abstract ImmutableMap<String, String> bindingNameToReferencingExpressionMapping();
	
	abstract ImmutableMap<String, LogicalDataType> bindingDataTypes();
	
	/**
	 * The maps are copied, so later changes to the caller's maps do not reach the factory;
	 * ImmutableMap.copyOf rejects null keys and values.
	 */
	public static ReferenceFilterConditionFactory create(
			String referencedCondition, 
			Map<String, String> bindingNameToReferencingExpressionMapping,
			Map<String, LogicalDataType> bindingDataTypes) {
		return new AutoValue_ReferenceFilterConditionFactory(
				referencedCondition,
				ImmutableMap.copyOf(bindingNameToReferencingExpressionMapping),
				ImmutableMap.copyOf(bindingDataTypes));
	}

	/**
	 * These are the expressions to select on the referencing record; the DataMap given to
	 * createReferencedFilterCondition must be keyed by them.
	 */
	public ExpressionSet referencingSelectExpressionsForBindingsResolution() {
		return ExpressionSet.from(bindingNameToReferencingExpressionMapping().values());
	}
	
	public FilterCondition createReferencedFilterCondition(DataMap existingReferencingDataMap) {
		
		final Map<String, TypedData> bindingsFromReferencingExpression = resolveBindingFromDataMap(existingReferencingDataMap);
		return FilterCondition.from(referencedCondition(), bindingsFromReferencingExpression);
		
	}
	
	/**
	 * Produces one binding per mapped name. Each value is read under its referencing expression
	 * and paired with that binding's declared type.
	 */
	private Map<String, TypedData> resolveBindingFromDataMap(DataMap existingReferencingDataMap) {
		
		final Map<String, TypedData> resolvedBindings = new HashMap<>();
		for (Map.Entry<String, String> bindingNameAndExpressionsForReferencingAttributes : bindingNameToReferencingExpressionMapping().entrySet()) {
			final String bindingName = bindingNameAndExpressionsForReferencingAttributes.getKey();
			final Object value = existingReferencingDataMap.get(bindingNameAndExpressionsForReferencingAttributes.getValue());
			// A binding name absent from bindingDataTypes yields a null type here, which is passed
			// as-is to TypedData.create.
			final LogicalDataType binDataType = bindingDataTypes().get(bindingName);
			resolvedBindings.put(
					bindingName,
					TypedData.create(value, binDataType));
		}
		return resolvedBindings;
	}
}

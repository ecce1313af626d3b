package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.TypedData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Utility class to create typed bindings for model variables.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public final class ModelVariableBindingSupport {

	private ModelVariableBindingSupport() {
	}

	/**
	 * Creates a binding map of typed values for the provided model variables, using the types declared
	 * in the model.
	 *
	 * @param model the model
	 * @param untypedModelVariables the untyped model variable values, by variable name.
	 * @return the typed values, by variable name.
	 * @throws NoSuchElementException if a variable is not declared in the model.
	 */
	public static Map<String, TypedData> createModelTypedBindingMap(final IModel model,
																	final Map<String, Object> untypedModelVariables) {
		Preconditions.checkNotNull(model);
		Preconditions.checkNotNull(untypedModelVariables);

		final Map<String, TypedData> typedModelVariables = new HashMap<>();
		final List<IModelVariable> modelVariables = model.getVariables();

		// Each supplied name is matched by exact equals against the model's variables, and the
		// first match is taken. One unknown name throws, and no map is returned. Declared
		// variables with no supplied value are left out of the result.
		for (final String variableName : untypedModelVariables.keySet()) {
			final IModelVariable modelVariable = modelVariables
					.stream()
					.filter(variable -> variable.getName().equals(variableName))
					.findFirst()
					.orElseThrow(() ->new NoSuchElementException("Variable " + variableName + " not found in model"));

			// The type comes from the model declaration, not from the runtime class of the
			// supplied value.
			typedModelVariables.put(variableName, TypedData.create(
					untypedModelVariables.get(variableName),
					LogicalDataType.of(modelVariable.getType())));
		}

		return typedModelVariables;
	}
}

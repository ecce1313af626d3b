package com.drarara.mdm.backend.platform.variables;

import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.logical.IModelVariable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public interface ModelVariableValueProviderService {

	/**
	 * Compute values of given {@code pVariables}, using the user profile bindings
	 * of {@code username} (to retrieve variables like $user.property.host) 
	 * @param pVariables the variables to evaluate
	 * @param username the user whose profile is used when resolving user properties
	 * @param roleNames the roles of the user
	 * @param pOnErrorCallback callback notified on error, can be null
	 * @return a map containing the variable values indexed by the variable name
	 */
	public default Map<String, Object> getModelVariableValues(Collection<IModelVariable> pVariables, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback) {
		// Same computation as the typed form, with each value unwrapped from its TypedData.
		return TypedData.toUntypedMap(getTypedModelVariableValues(pVariables, username, roleNames, pOnErrorCallback));
	}

	/**
	 * Compute typed values of given {@code pVariables}, using the user profile bindings
	 * of {@code username} (to retrieve variables like $user.property.host) 
	 * @param pVariables the variables to evaluate
	 * @param username the user whose profile is used when resolving user properties
	 * @param roleNames the roles of the user
	 * @param pOnErrorCallback callback notified on error, can be null
	 * @return a map containing the variable values indexed by the variable name
	 */
	public Map<String, TypedData> getTypedModelVariableValues(Collection<IModelVariable> pVariables, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback);


	/**
	 * Compute value of given {@code pVariable}, using the user profile bindings
	 * of {@code username} (to retrieve variables like $user.property.host) 
	 * @param pVariable the variable to evaluate
	 * @param username the user whose profile is used when resolving user properties
	 * @param roleNames the roles of the user
	 * @param pOnErrorCallback callback notified on error, can be null
	 * @return the evaluated value
	 */
	@Nullable
	public default Object getValue(IModelVariable pVariable, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback) {
		// A null typed result gives null; otherwise the wrapped data is returned.
		TypedData typedValue = getTypedValue(pVariable, username, roleNames, pOnErrorCallback);
		return typedValue == null ? null : typedValue.data();
	}

	/**
	 * Typed form of getValue; a null result means no value is present for the variable's name.
	 */
	@Nullable
	public TypedData getTypedValue(IModelVariable pVariable, String username, Set<String> roleNames, IVariableErrorCallback pOnErrorCallback);


}

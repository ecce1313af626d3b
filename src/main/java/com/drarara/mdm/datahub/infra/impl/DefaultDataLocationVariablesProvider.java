/*
 * Builds the variable bindings of a data location for a user. The typed path reads the logical
 * model once and computes the model variable values through the private helper. It then hands
 * those values, the user's profile bindings, the server base URL and the data location name to the
 * standard binding builder. The untyped map is derived from that typed map. The model-only path
 * reuses the same helper without the built-in variables. No value is kept between calls.
 */
package com.drarara.mdm.datahub.infra.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.backend.platform.variables.ModelVariableValueProviderService;
import com.drarara.mdm.backend.runtime.bindings.StandardBindings;
import com.drarara.mdm.backend.userprofile.UserProfileBindingSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.platform.userprofile.UserProfileRepository;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.ModelVariableBindingSupport;
import com.drarara.platform.infra.data.PreferenceStoreProvider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * The model variables of a data location get their values from their variable value providers, for
 * the user, on every call. The built-in variables (V_USERNAME, V_DATALOCATION...) come from the
 * user's profile, the server base URL preference and the data location name.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultDataLocationVariablesProvider implements DataLocationVariablesProvider {

	private final DataLocationLogicalModelProvider logicalModelProvider;
	private final ModelVariableValueProviderService modelVariableValueProviderService;
	private final UserProfileRepository userProfileRepository;
	private final PreferenceStoreProvider preferenceStoreProvider;

	public DefaultDataLocationVariablesProvider(DataLocationLogicalModelProvider logicalModelProvider,
			ModelVariableValueProviderService modelVariableValueProviderService,
			UserProfileRepository userProfileRepository, PreferenceStoreProvider preferenceStoreProvider) {
		this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
		this.modelVariableValueProviderService = Preconditions.checkNotNull(modelVariableValueProviderService);
		this.userProfileRepository = Preconditions.checkNotNull(userProfileRepository);
		this.preferenceStoreProvider = Preconditions.checkNotNull(preferenceStoreProvider);
	}

	@Override
	public Map<String, Object> getModelVariables(DataLocationName dataLocationName, String username,
			Set<String> roleNames) {
		return this.modelVariables(this.logicalModelProvider.getLogicalModel(dataLocationName), username, roleNames);
	}

	@Override
	public Map<String, Object> getVariables(DataLocationName dataLocationName, String username, Set<String> roleNames) {
		// Derived from the typed map by dropping the types, so the untyped and typed results come
		// from one computation and hold the same names.
		return TypedData.toUntypedMap(this.getTypedVariables(dataLocationName, username, roleNames));
	}

	@Override
	public Map<String, TypedData> getTypedVariables(DataLocationName dataLocationName, String username,
			Set<String> roleNames) {
		final IModel model = this.logicalModelProvider.getLogicalModel(dataLocationName);
		// The model is read once and used both to compute the model variable values and to type
		// them. Values and declared types therefore match one model, even if the data location's
		// model changes during the call.
		return StandardBindings.buildTypedBindingMap(null, null,
				UserProfileBindingSupport.createUserTypedBindingMap(this.userProfileRepository, username, roleNames),
				ModelVariableBindingSupport.createModelTypedBindingMap(model, this.modelVariables(model, username, roleNames)),
				this.preferenceStoreProvider.preferences().getServerBaseUrl(), dataLocationName.nameString());
	}

	/**
	 * Shared by the model-only and typed paths. It passes the model's declared variables, with the
	 * user name and role names, to the value provider service.
	 */
	private Map<String, Object> modelVariables(IModel model, String username, Set<String> roleNames) {
		// Without variables the repository (where the value providers are) is not read.
		if (model.getVariables().isEmpty()) {
			// The empty map is immutable, so callers must not add entries to it.
			return Collections.emptyMap();
		}
		return this.modelVariableValueProviderService.getModelVariableValues(model.getVariables(), username, roleNames,
				null);
	}
}

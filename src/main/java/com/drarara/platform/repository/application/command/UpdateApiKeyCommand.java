package com.drarara.platform.repository.application.command;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Sets new values of some properties of the API key of that prefix, recorded under the name of the
 * user who updates it. A property given with a null value is cleared.
 */
@AutoValue
public abstract class UpdateApiKeyCommand {

	/** The properties that an update may set, with the class of their value. */
	public enum ApiKeyProperty {
		USER_NAME, LABEL, DESCRIPTION, ALLOWED_ORIGINS, EXPIRATION_DATE, ROLES
	}

	public abstract String updaterName();

	public abstract String keyPrefix();

	/** @return the new values (a Set of role names for ROLES, a Date for EXPIRATION_DATE, else a String). */
	public abstract Map<ApiKeyProperty, Object> newValues();

	public static Builder builder() {
		return new AutoValue_UpdateApiKeyCommand.Builder().newValues(ImmutableMap.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder updaterName(String updaterName);

		public abstract Builder keyPrefix(String keyPrefix);

		/** @param newValues the values by property; a map that holds null values, such as an EnumMap */
		public abstract Builder newValues(Map<ApiKeyProperty, Object> newValues);

		public abstract UpdateApiKeyCommand build();
	}
}

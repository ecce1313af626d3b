/*
 * Immutable AutoValue input of ApiKeyManagementService.generateNewApiKey, which opens its work
 * unit under creatorName and copies every other value onto the new ApiKey.
 */
package com.drarara.platform.repository.application.command;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Generates a new API key with the properties given, recorded under the name of its creator.
 */
@AutoValue
public abstract class NewApiKeyCommand {

	public abstract String creatorName();

	@Nullable
	public abstract String label();

	@Nullable
	public abstract String description();

	@Nullable
	public abstract String allowedOriginIps();

	@Nullable
	public abstract Date expirationDate();

	public abstract ImmutableSet<String> roles();

	@Nullable
	public abstract String userName();

	public static Builder builder() {
		// Presetting an empty roles set lets build() succeed when roles is never set, since
		// AutoValue's build() throws IllegalStateException for an unset non-nullable property.
		// creatorName has no default, so it must be set.
		return new AutoValue_NewApiKeyCommand.Builder().roles(ImmutableSet.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder creatorName(String creatorName);

		public abstract Builder label(@Nullable String label);

		public abstract Builder description(@Nullable String description);

		public abstract Builder allowedOriginIps(@Nullable String allowedOriginIps);

		public abstract Builder expirationDate(@Nullable Date expirationDate);

		public abstract Builder roles(ImmutableSet<String> roles);

		public abstract Builder userName(@Nullable String userName);

		public abstract NewApiKeyCommand build();
	}
}

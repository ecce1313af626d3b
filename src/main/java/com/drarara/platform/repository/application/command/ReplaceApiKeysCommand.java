package com.drarara.platform.repository.application.command;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Replaces API keys with the ones given (all of them, or the one of the same prefix), recorded
 * under the name of the user who replaces them.
 */
@AutoValue
public abstract class ReplaceApiKeysCommand {

	public abstract String replacerName();

	public abstract ImmutableList<ApiKeyData> apiKeys();

	public static Builder builder() {
		return new AutoValue_ReplaceApiKeysCommand.Builder();
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder replacerName(String replacerName);

		public abstract Builder apiKeys(Iterable<ApiKeyData> apiKeys);

		public abstract Builder apiKeys(ApiKeyData... apiKeys);

		public abstract ReplaceApiKeysCommand build();
	}

	/** An API key as given: its prefix, the hash of its secret and its properties. */
	@AutoValue
	public abstract static class ApiKeyData {

		public abstract String keyPrefix();

		public abstract String keyHash();

		@Nullable
		public abstract String encodingType();

		@Nullable
		public abstract String label();

		@Nullable
		public abstract String description();

		@Nullable
		public abstract String allowedOriginIps();

		@Nullable
		public abstract Date expirationDate();

		/** @return the roles, or null when none were given. */
		@Nullable
		public abstract Set<String> roles();

		@Nullable
		public abstract String userName();

		public static Builder builder() {
			return new AutoValue_ReplaceApiKeysCommand_ApiKeyData.Builder();
		}

		@AutoValue.Builder
		public abstract static class Builder {

			public abstract Builder keyPrefix(String keyPrefix);

			public abstract Builder keyHash(String keyHash);

			public abstract Builder encodingType(@Nullable String encodingType);

			public abstract Builder label(@Nullable String label);

			public abstract Builder description(@Nullable String description);

			public abstract Builder allowedOriginIps(@Nullable String allowedOriginIps);

			public abstract Builder expirationDate(@Nullable Date expirationDate);

			public abstract Builder roles(@Nullable Set<String> roles);

			public abstract Builder userName(@Nullable String userName);

			public abstract ApiKeyData build();
		}
	}
}

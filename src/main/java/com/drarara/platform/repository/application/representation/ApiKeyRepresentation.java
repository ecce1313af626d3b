package com.drarara.platform.repository.application.representation;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

import java.util.Date;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * An API key as the platform shows it: its prefix (its name), the hash of its secret and how the
 * hash is encoded, the user and roles it signs in as, the client addresses it is accepted from
 * and the date it expires.
 */
@AutoValue
public abstract class ApiKeyRepresentation {

	public abstract String keyPrefix();

	@Nullable
	public abstract String label();

	@Nullable
	public abstract String description();

	public abstract String keyHash();

	@Nullable
	public abstract String encodingType();

	@Nullable
	public abstract String userName();

	public abstract ImmutableSet<String> roles();

	@Nullable
	public abstract String allowedOriginIps();

	@Nullable
	public abstract Date expirationDate();

	public static Builder builder() {
		return new AutoValue_ApiKeyRepresentation.Builder().roles(ImmutableSet.of());
	}

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder keyPrefix(String keyPrefix);

		public abstract Builder label(@Nullable String label);

		public abstract Builder description(@Nullable String description);

		public abstract Builder keyHash(String keyHash);

		public abstract Builder encodingType(@Nullable String encodingType);

		public abstract Builder userName(@Nullable String userName);

		public abstract Builder roles(Set<String> roles);

		public abstract Builder allowedOriginIps(@Nullable String allowedOriginIps);

		public abstract Builder expirationDate(@Nullable Date expirationDate);

		public abstract ApiKeyRepresentation build();
	}
}

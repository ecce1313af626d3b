/*
 * Immutable AutoValue pair of a user name and its role set, with factories for common cases.
 */
package com.drarara.mdm.infra.security;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

@AutoValue
public abstract class UserAuth {
	public abstract String userName();

	public abstract Set<String> roles();

	public static Builder builder() {
		// Roles default to empty, so a builder given only a user name still builds. AutoValue's
		// build throws IllegalStateException if userName was never set.
		return new AutoValue_UserAuth.Builder()
				.roles(Collections.emptySet());
	}

	public static UserAuth drararaAdmin(String username) {
		// Grants drararaAdmin, the role isUserAdmin checks for, plus drararaConnect.
		return builder().userName(username).roles(ImmutableSet.of("drararaAdmin", "drararaConnect")).build();
	}

	public static UserAuth create(String username, Set<String> roles) {
		return builder().userName(username).roles(roles).build();
	}

	@AutoValue.Builder
	public abstract static class Builder {
		public abstract Builder userName(String userName);

		public abstract Builder roles(Set<String> roles);

		public abstract UserAuth build();
	}

}

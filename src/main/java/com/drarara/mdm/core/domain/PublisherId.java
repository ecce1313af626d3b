/*
 * Wraps a publisher code as an immutable value compared by its exact, case-sensitive string.
 */
package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Code of a publisher (source system) of master records.
 */
public final class PublisherId {

	private final String id;

	private PublisherId(final String id) {
		this.id = id;
	}

	public static PublisherId valueOf(final String id) {
		// Null or empty codes throw IllegalArgumentException; the constructor is private, so every
		// instance passes this check and id is never null.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(id), "PublisherId must not be null or empty");
		return new PublisherId(id);
	}

	public String idString() {
		return id;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof PublisherId && id.equals(((PublisherId) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}

package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Base of the names of the domain (entity, application, data location ...): a name is compared by
 * its exact string and by its kind.
 */
public abstract class DomainName {

	private final String name;

	protected DomainName(final String name, final String kind) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "%s must not be null or empty", kind);
		this.name = name;
	}

	public String nameString() {
		return name;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj != null && obj.getClass() == getClass() && name.equals(((DomainName) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}

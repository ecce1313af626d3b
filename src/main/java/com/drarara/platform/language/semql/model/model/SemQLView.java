package com.drarara.platform.language.semql.model.model;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/**
 * A view of a {@link SemQLModel}: the scalar attributes that a SemQL expression written on it may
 * use, and its references, each leading to one record (to-one) or to many records (to-many) of
 * another view of the model.
 */
public final class SemQLView {

	/** The name of a view, unique within its model. */
	public static final class Name {
		private final String value;

		public Name(String pValue) {
			if (pValue == null || pValue.isEmpty()) {
				throw new IllegalArgumentException("A SemQL view name must not be null or empty");
			}
			this.value = pValue;
		}

		public static Name of(String pValue) {
			return new Name(pValue);
		}

		public String getValue() {
			return value;
		}

		@Override
		public boolean equals(Object pObject) {
			return pObject instanceof Name && ((Name) pObject).value.equals(value);
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private final Name name;
	private final Set<String> attributes;
	private final Map<String, Name> toOneReferences;
	private final Map<String, Name> toManyReferences;

	/**
	 * @param pAttributes       the scalar attribute names
	 * @param pToOneReferences  reference name to the view of the one record it leads to
	 * @param pToManyReferences reference name to the view of the records it leads to
	 */
	public SemQLView(Name pName, Set<String> pAttributes, Map<String, Name> pToOneReferences,
			Map<String, Name> pToManyReferences) {
		this.name = Objects.requireNonNull(pName, "name");
		this.attributes = ImmutableSet.copyOf(pAttributes);
		this.toOneReferences = ImmutableMap.copyOf(pToOneReferences);
		this.toManyReferences = ImmutableMap.copyOf(pToManyReferences);
	}

	public Name getName() {
		return name;
	}

	public Set<String> getAttributes() {
		return attributes;
	}

	public Map<String, Name> getToOneReferences() {
		return toOneReferences;
	}

	public Map<String, Name> getToManyReferences() {
		return toManyReferences;
	}

	@Override
	public String toString() {
		return "SemQLView[" + name + "]";
	}
}

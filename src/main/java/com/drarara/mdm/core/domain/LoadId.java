package com.drarara.mdm.core.domain;

import com.google.common.base.Preconditions;

/**
 * Identifier of an integration load.
 */
public class LoadId {

	private final long value;

	private LoadId(final long value) {
		this.value = value;
	}

	/**
	 * Only for the Jackson mix-in declarations of the REST API, which extend this type and are never instantiated.
	 */
	protected LoadId() {
		this(0L);
	}

	public static LoadId valueOf(final long value) {
		return new LoadId(value);
	}

	public static LoadId valueOf(final Number value) {
		Preconditions.checkNotNull(value, "LoadId must not be null");
		return new LoadId(value.longValue());
	}

	/**
	 * @throws NumberFormatException when the string is not a number.
	 */
	public static LoadId valueOf(final String value) {
		Preconditions.checkNotNull(value, "LoadId must not be null");
		return new LoadId(Long.parseLong(value.trim()));
	}

	/**
	 * @return null when the value is null.
	 */
	public static LoadId ofNullable(final Number value) {
		return value == null ? null : new LoadId(value.longValue());
	}

	public long longValue() {
		return value;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof LoadId && value == ((LoadId) obj).value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}

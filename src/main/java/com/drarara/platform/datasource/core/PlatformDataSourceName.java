package com.drarara.platform.datasource.core;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * The name of a platform data source: letters, digits, '_', '-' and '.', at most 128 characters.
 */
public final class PlatformDataSourceName {

	private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9_.\\-]{1,128}");

	private final String stringName;

	/**
	 * @throws InvalidDataSourceNameException when the name is not a valid data source name.
	 */
	public PlatformDataSourceName(String stringName) {
		if (stringName == null || !VALID_NAME.matcher(stringName).matches()) {
			throw new InvalidDataSourceNameException(stringName);
		}
		this.stringName = stringName;
	}

	public String getStringName() {
		return stringName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PlatformDataSourceName && ((PlatformDataSourceName) o).stringName.equals(stringName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stringName);
	}

	@Override
	public String toString() {
		return stringName;
	}

	public static class InvalidDataSourceNameException extends IllegalArgumentException {
		private static final long serialVersionUID = 1L;

		public InvalidDataSourceNameException(String name) {
			super("Invalid data source name: " + name);
		}
	}
}

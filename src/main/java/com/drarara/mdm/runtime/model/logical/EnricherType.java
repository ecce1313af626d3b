package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;

/**
 * The kinds of plug-in enrichers. The identifier of a REST client enricher is the client name
 * prefixed with {@value #REST_CLIENT_PREFIX}; any other identifier is a Java plug-in id.
 */
public enum EnricherType {
	JAVA_PLUGIN,
	REST_CLIENT;

	public static final String REST_CLIENT_PREFIX = "rest:";

	/**
	 * @return the identifier of the enricher of this type with that plug-in id or REST client name.
	 */
	public String fullIdentifier(String apiIdentifier) {
		return this == REST_CLIENT ? REST_CLIENT_PREFIX + apiIdentifier : apiIdentifier;
	}

	/**
	 * @throws IllegalArgumentException when the identifier is null or empty.
	 */
	public static EnricherType fromIdentifier(String identifier) {
		Preconditions.checkArgument(identifier != null && !identifier.isEmpty(), "No enricher identifier");
		return identifier.startsWith(REST_CLIENT_PREFIX) ? REST_CLIENT : JAVA_PLUGIN;
	}

	/**
	 * @return the plug-in id, or the REST client name without its prefix.
	 */
	public static String apiIdentifier(String identifier) {
		return fromIdentifier(identifier) == REST_CLIENT ? identifier.substring(REST_CLIENT_PREFIX.length()) : identifier;
	}
}

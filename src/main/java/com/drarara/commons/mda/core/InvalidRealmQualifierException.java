package com.drarara.commons.mda.core;

/**
 * Thrown when a realm qualifier does not name a realm of the domain.
 */
public class InvalidRealmQualifierException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidRealmQualifierException(String pDomainID, String pRealmQualifier) {
		super("Invalid realm qualifier " + pRealmQualifier + " for domain " + pDomainID);
	}
}

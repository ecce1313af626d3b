package com.drarara.platform.repository.domain.restclient;

import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

/**
 * Gives the domain objects and validators of the model, which are not wired with services, the
 * REST clients of the platform: the start sets the provider, and until it does no REST client is
 * available.
 */
public final class MDARestClientServicesImpl {

	private static volatile RestClientServicesProvider sProvider = RestClientServicesProvider.NO_REST_CLIENT;

	private MDARestClientServicesImpl() {
	}

	public static void setRestClientServicesProvider(RestClientServicesProvider pProvider) {
		sProvider = pProvider == null ? RestClientServicesProvider.NO_REST_CLIENT : pProvider;
	}

	/** @return the metadata of the REST client of that API identifier; the caller closes it. */
	public static RestClientMetadata getMetadata(String pApiIdentifier) {
		return sProvider.getRestClientMetadata(pApiIdentifier);
	}
}

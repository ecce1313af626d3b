package com.drarara.platform.infra.restclient;

/**
 * Gives the REST clients that enrichers call, by name.
 */
public interface RestClientServicesProvider {

	/**
	 * For engines that run no REST client enricher: every lookup fails.
	 */
	RestClientServicesProvider NO_REST_CLIENT = new RestClientServicesProvider() {

		@Override
		public RestClientMetadata getRestClientMetadata(String restClientName) {
			throw new IllegalArgumentException("No REST client available: " + restClientName);
		}

		@Override
		public RestClientInvoker getRestClientInvoker(String restClientName) {
			throw new IllegalArgumentException("No REST client available: " + restClientName);
		}
	};

	RestClientMetadata getRestClientMetadata(String restClientName);

	RestClientInvoker getRestClientInvoker(String restClientName);
}

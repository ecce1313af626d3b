package com.drarara.platform.infra.restclient;

import java.util.Map;

/**
 * Calls a REST client with the values of its request inputs and returns its response outputs.
 */
public interface RestClientInvoker {

	Map<String, Object> invoke(Map<String, Object> requestInputs);
}

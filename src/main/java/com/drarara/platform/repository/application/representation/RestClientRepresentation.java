/*
 * Converts between a stored RestClient, whose definition is JSON text, and a Jackson bean whose
 * definition is a JsonNode tree: from parses the text, and toRestClient writes the tree back as
 * text.
 */
package com.drarara.platform.repository.application.representation;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A REST client as the platform's REST API reads and writes it: its name, description and
 * definition (a JSON document, stored as text).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestClientRepresentation {

	/**
	 * One ObjectMapper is shared by every call; Jackson allows concurrent readTree calls on a
	 * mapper once it is configured.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String name;
	private String description;
	private JsonNode definition;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public JsonNode getDefinition() {
		return definition;
	}

	public void setDefinition(JsonNode definition) {
		this.definition = definition;
	}

	public static RestClientRepresentation from(RestClient restClient) {
		final RestClientRepresentation representation = new RestClientRepresentation();
		representation.setName(restClient.getName());
		representation.setDescription(restClient.getDescription());
		try {
			// A null definition stays null. Text that is not valid JSON becomes an
			// IllegalStateException naming the client.
			representation.setDefinition(restClient.getDefinition() == null ? null : MAPPER.readTree(restClient.getDefinition()));
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Invalid definition of REST client " + restClient.getName(), e);
		}
		return representation;
	}

	/** @return a new REST client of the work unit, with the represented values */
	public RestClient toRestClient(ObjMgr objMgr) {
		final RestClient restClient = new RestClient(objMgr);
		restClient.setName(name);
		restClient.setDescription(description);
		// JsonNode.toString writes the tree as compact JSON, so the original text's spacing is not
		// kept: { "a" : 1 } is stored back as {"a":1}.
		restClient.setDefinition(definition == null ? null : definition.toString());
		return restClient;
	}
}

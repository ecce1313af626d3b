/*
 * Reads a JSON array of three key/expression pairs with the REST payload mapper, hands the list
 * straight to the validator resource, then writes the response entity back to JSON and checks each
 * element of the result.
 */
package com.drarara.mdm.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.discovery.restapi.jackson.RestApiObjectMappersFactory;
import com.drarara.mdm.discovery.restapi.resources.CronExpressionValidatorResource;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ws.rs.core.Response;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * POST cron-expressions-validator: the payload is read and the answer written with the discovery
 * REST API mapper, as the JAX-RS runtime does.
 */
class CronExpressionValidatorResourceTest {

	/**
	 * The same mapper builds the request list and renders the answer, so the checks see the field
	 * names and left-out fields a client would see.
	 */
	private final ObjectMapper mapper = new RestApiObjectMappersFactory().createPayloadsObjectMapper();

	@Test
	void validatesEachExpressionOnItsOwn() throws Exception {
		// One entry per outcome: a valid weekly expression, an hour of 25 outside the 0 to 23
		// range, and one that sets both day-of-month and day-of-week.
		final List<CronExpressionValidatorResource.CronExpression> payload = mapper.readValue(
				"[{\"key\":\"weekly\",\"expression\":\"0 0 23 ? * SUN *\"},"
						+ "{\"key\":\"bad\",\"expression\":\"0 0 25 * * ?\"},"
						+ "{\"key\":\"both-days\",\"expression\":\"0 0 12 1 * MON\"}]",
				mapper.getTypeFactory().constructCollectionType(List.class, CronExpressionValidatorResource.CronExpression.class));

		final Response response = new CronExpressionValidatorResource().validateExpressions(payload);

		assertEquals(200, response.getStatus());
		// The entity is serialized and parsed again, so the assertions check JSON fields rather
		// than Java getters.
		final JsonNode result = mapper.readTree(mapper.writeValueAsString(response.getEntity()));
		// One result per input entry, in input order; index 1 must be the entry keyed "bad".
		assertEquals(3, result.size());
		assertEquals("weekly", result.get(0).get("key").asText());
		assertTrue(result.get(0).get("valid").asBoolean());
		// errorMessage is left out for a valid expression.
		assertFalse(result.get(0).has("errorMessage"));
		assertFalse(result.get(1).get("valid").asBoolean());
		// An invalid entry echoes its expression back next to a non-empty error message.
		assertEquals("0 0 25 * * ?", result.get(1).get("expression").asText());
		assertTrue(result.get(1).get("errorMessage").asText().length() > 0);
		// Day-of-month and day-of-week together are refused by Quartz.
		assertFalse(result.get(2).get("valid").asBoolean());
	}
}

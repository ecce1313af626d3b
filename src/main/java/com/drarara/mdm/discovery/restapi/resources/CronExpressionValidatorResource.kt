/*
 * Validates a batch of cron expressions with Quartz at a POST endpoint. Each submitted key and
 * expression gets back a valid flag and, on failure, the parser's message. Results come back one
 * per input in request order, so an empty list yields an empty list.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.commons.sql.meta.DBType
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Response

@Path("")
@Produces("application/hal+json", "application/vnd.error+json")
class CronExpressionValidatorResource : ResourceSupport() {

	@POST
	@Path(CronExpressionValidatorResource.PATH)
	fun validateExpressions(payload: List<CronExpressionValidatorResource.CronExpression>): Response {
		val destination: List<ValidatedCronExpression> = payload.map {
			try {
				org.quartz.CronExpression.validateExpression(it.expression)
				ValidatedCronExpression(it.key, it.expression, true)
			} catch (e: java.lang.Exception) {
				// Exceptions are caught per entry, so one malformed expression marks only itself
				// invalid instead of failing the whole request.
				ValidatedCronExpression(it.key, it.expression, false, e.message)
			}
		}
		return Response.ok(destination).build()
	}

	data class DataSource(val name: String, val type: DBType)

	companion object Paths {
		const val PATH = "cron-expressions-validator"
	}

	data class CronExpression(
			@JsonProperty("key") val key: String, @JsonProperty(
                "expression"
			)
			val expression: String
	)

	/**
	 * Leaves errorMessage out of the JSON when it is null, so valid entries omit it.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	private data class ValidatedCronExpression(val key: String, val expression: String,
											   val valid: Boolean, val errorMessage: String? = null)

}

package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/**
 * Api is never instantiated; it only groups these types.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api private constructor() {

	@JsonInclude(JsonInclude.Include.NON_NULL)
	class Entity(
		val name: String, val type: String, val label: MessageKey
	) {

		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Enricher private constructor(val type: Type) {
			enum class Type {
				SEM_QL,
				PLUGIN,
				REST,
				UNKNOWN
			}

			/**
			 * Null properties are left out of the JSON, so an enricher without a condition has no
			 * condition key.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class SemQLEnricher(
				val name: String, val label: MessageKey, val condition: Api.SemQL?,
				val expressionsByAttributeName: Map<String, Api.SemQL>
			) : Enricher(Type.SEM_QL)

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class PluginEnricher(
				val name: String, val label: MessageKey, val pluginId: String, val condition: Api.SemQL?,
				val parameters: Map<String, String>,
				val inputs: Map<String, Api.SemQL>, val outputsByAttributeName: Map<String, String>
			) : Enricher(Type.PLUGIN)

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class RestEnricher(
				val name: String, val label: MessageKey, val pluginId: String, val condition: Api.SemQL?,
				val inputs: Map<String, Api.SemQL>, val outputsByAttributeName: Map<String, String>
			) : Enricher(Type.REST)

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class UnknownEnricher(val name: String, val label: MessageKey) : Enricher(Type.UNKNOWN)
		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Validation private constructor() {
			/** the simple name of the concrete class, used to tell the kinds of validation apart. */
			val type: String? = this::class.simpleName
		}
	}
}

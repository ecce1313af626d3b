package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

// REST documentation model: diagrams with their entities, reference links and attributes, and points.
@JsonInclude(JsonInclude.Include.NON_NULL)
data class Api(
	val info: Info,
	val actions: Map<String, Api.Action>,
	val models: Map<String, Api.Model>,
) {

	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class Info(
		val title: MessageKey,
		val modelConfigurationRef: String,
		val applicationRef: String,
		val locales: List<LocaleDesc>
	)
	
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class LocaleDesc(
		val locale: String,
		val label: MessageKey
	)

	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class Model(
		val name: String,
		val label: MessageKey,
		val entityDocs: Map<String, EntityDoc>,
		val referenceDocs: Map<String, EntityReferenceDoc>,
		val facets: Map<String, Facet>,
		val diagrams: List<ModelDiagram>
	)

	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class ModelDiagram(
		val name: String,
		val label: MessageKey,
		val entities: Map<String, Entity>,
		val referenceLinks : Map<String, ReferenceLink>
	) {

		/**
		 * Keys of each map are unique, so an entity cannot list the same attribute name twice.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class Entity(
			val label: MessageKey,
			val icon: String,
			val attributes: Map<String, Attribute>,
			val manyAttributes: Map<String, ManyAttribute>
		)
		
		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class ReferenceLink(
			val fromEntity: String,
			val toEntity : String
		)

		/**
		 * A diagram attribute is either atomic or complex. Complex ones nest only atomic
		 * attributes, so nesting is at most one level deep.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Attribute {

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class AtomicAttribute(
				val label: MessageKey,
				val icon: String,
				val mandatory: Boolean
			) : Attribute()

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class ComplexAttribute(
				val label: MessageKey,
				val icon: String,
				val nestedAttributes: Map<String, AtomicAttribute>
			) : Attribute()

		}

		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class ManyAttribute(
			val label: MessageKey,
			val icon: String
		)

	}

	/**
	 * By default Jackson writes these constants by name, so renaming one changes the JSON.
	 */
	enum class AccessMode {
		CREATE,	
		READ,	
	 	UPDATE,	
	 	DELETE,	
	 	SEARCH	
	}

	/**
	 * The explicit JSON names keep the keys as "x" and "y" even if a naming strategy renames other
	 * properties.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class Point(
		@JsonProperty("x")	val x : Int,
		@JsonProperty("y") val y : Int
	)

}

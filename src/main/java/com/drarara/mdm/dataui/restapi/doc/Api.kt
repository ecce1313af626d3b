/*
 * Defines the JSON shapes that a model documentation REST API exchanges, as nested data classes
 * under Api: entities with their attributes and data types, match-and-merge settings, enrichers,
 * validations, forms, tables, references, lists of values, diagram layouts and SemQL expressions
 * with the objects they refer to. Jackson turns these classes into JSON, and because every class
 * carries `@JsonInclude` NON_NULL, any property that is null is left out of the output. The sealed
 * hierarchies DataType, Validation, Enricher and ObjectRef each expose a `type` property that
 * tells their subclasses apart. That value comes from the class name, a constructor argument or an
 * overridden constant, depending on the hierarchy. ModelDiagramConfig also fixes its property
 * names and ignores unknown fields, so it can be read back from JSON as well as written.
 */
package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.annotation.JsonInclude.Include.NON_NULL
import com.fasterxml.jackson.annotation.JsonProperty
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey
import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata
import com.drarara.mdm.runtime.model.logical.DeletePropagationType
import com.drarara.mdm.runtime.model.logical.SplitDuplicatePropagationType


/**
 * Api has no members of its own and only groups the nested types. The annotation on each nested
 * class is what drops that class's null properties, because the annotation on Api does not reach
 * them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
class Api {
    /**
     * Heading data for the documentation: titles and documentation are MessageKey values from the
     * i18n package, while modelVersion is plain text.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Root(val applicationTitle: MessageKey,
                    val modelLabel: MessageKey,
                    val modelVersion: String,
                    val documentation: MessageKey)

    /**
     * Every field is non-null, so NON_NULL never removes a property from this class.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class ModelDiagramMetaData(val name: String, val label: MessageKey, val iconUrl:String, val iconColor: String)

	/**
	 * locales holds one LocaleDesc per locale; an empty list is still written, as [].
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class Info(
		val title: MessageKey,
		val modelConfigurationRef: String,
		val applicationRef: String,
		val locales: List<LocaleDesc>
	)
	
	/**
	 * locale is a plain string code, shown next to its localizable label.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class LocaleDesc(
		val locale: String,
		val label: MessageKey
	)

	/**
	 * Jackson writes each Map as a JSON object, so the String keys become property names and no
	 * key can appear twice.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class ModelDiagram(
		val name: String,
		val label: MessageKey,
		val entities: Map<String, Entity>,
		val referenceLinks : Map<String, ReferenceLink>
	) {

		/**
		 * Single and multi-valued attributes are kept in two separate maps keyed by name.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class Entity(
			val label: MessageKey,
			val icon: String,
			val attributes: Map<String, Attribute>,
			val manyAttributes: Map<String, ManyAttribute>
		)
		
		/**
		 * Both ends are given only as entity name strings.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class ReferenceLink(
			val fromEntity: String,
			val toEntity : String
		)

		/**
		 * Attribute declares no `type` property of its own, so AtomicAttribute and
		 * ComplexAttribute are told apart in JSON only by their fields (mandatory versus
		 * nestedAttributes).
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Attribute {

			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class AtomicAttribute(
				val label: MessageKey,
				val icon: String,
				val mandatory: Boolean
			) : Attribute()

			/**
			 * nestedAttributes holds only AtomicAttribute, so nesting goes exactly one level deep.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class ComplexAttribute(
				val label: MessageKey,
				val icon: String,
				val nestedAttributes: Map<String, AtomicAttribute>
			) : Attribute()

		}

		/**
		 * Carries only display data: a label and an icon.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		data class ManyAttribute(
			val label: MessageKey,
			val icon: String
		)

	}

	/**
	 * By default Jackson writes these constants by name, for example "SEARCH".
	 */
	enum class AccessMode {
		CREATE,	
		READ,	
	 	UPDATE,	
	 	DELETE,	
	 	SEARCH	
	}

	@JsonInclude(JsonInclude.Include.NON_NULL)
	data class Point(
		@JsonProperty("x")	val x : Int,
		@JsonProperty("y") val y : Int
	)


    /**
     * documentation and matchAndMerge are nullable and disappear from the JSON when null.
     * diagrams, forms and tables default to empty maps through recordMapOf, so callers may leave
     * them out and the JSON still holds {} for each.
     */
    @JsonInclude(NON_NULL)
    data class Entity(
        /**
         * Name of the entity.
         */
        val name: String,
        val type: String,
        /**
         * The label of the ID attribute of this entity.
         */
        val idAttributeLabel: MessageKey,
        /**
         * User-friendly label that can be used to display an entity instance
         */
        val label: MessageKey,
        /**
         * Plural label of the entity.
         */
        val pluralLabel: MessageKey,
        /**
         * Logical name of the icon that can be used to display an entity instance
         */
        val icon: String,
        /**
         * Documentation of the entity.
         */
        val documentation: MessageKey?,
        val physicalName: String,
        val attributes: List<Attribute>,
        val goldenHistoryEnabled: Boolean,
        val masterHistoryEnabled: Boolean,
        val deleteEnabled: Boolean,
        // Related configured entities
        val matchAndMerge: MatchAndMerge?,
        val enrichers: List<Enricher>,
        val validations: List<Validation>,
        val diagrams: Map<String, MessageKey> = recordMapOf(),
        val forms: Map<String, Form> = recordMapOf(), // Form name to form description
        val tables: Map<String, Table> = recordMapOf() // Table name to table description
    ) {
        /**
         * nestedAttributes defaults to null and is then left out of the JSON. Note that label and
         * documentation are plain Strings here, while survivorshipRuleLabel is a MessageKey.
         */
        @JsonInclude(NON_NULL)
        data class Attribute(
            /**
             * Unique attribute name.
             */
            val name: String,
            /**
             * Label of the attribute.
             */
            val label: String,
            /**
             * Attribute expertise level.
             */
            val expertiseLevel: Int,
            /**
             * Group of the attribute.
             */
            val group: AttrDocMetadata.Group,
            /**
             * Documentation of the attribute.
             */
            val documentation: String?,
            /**
             * The data type of the attribute.
             */
            val dataType: DataType,
            /**
             * Indicates if the attribute is mandatory.
             */
            val mandatory: Boolean,
            /**
             * Physical name of the attribute in the database
             */
            val physicalName: String?,
            val survivorshipRuleName: String?,
            /**
             * Label of the survivorship rule configured on the attribute, or null.
             */
            val survivorshipRuleLabel: MessageKey?,
            // Nested attributes only
            val nestedAttributes: List<Attribute>? = null
        ) {
            // =====================
            // Data types model
            // =====================
            @JsonInclude(NON_NULL)
            sealed class DataType {
                /**
                 * Each DataType gets `type` from `this::class.simpleName`, so the value is the
                 * subclass name: an Atomic instance writes "Atomic" and an LOV writes "LOV".
                 * Renaming a subclass therefore changes the JSON. Unknown has no fields, so its
                 * JSON holds only that type.
                 */
                @JsonInclude(NON_NULL)
                class Unknown : DataType()

                // Simple name of the concrete data type class
                val type: String? = this::class.simpleName

                /**
                 * Besides the logical data type name and suffix that Atomic and PK carry, it also
                 * has a display label.
                 */
                @JsonInclude(NON_NULL)
                data class UserDefined(
                    val label: String,
                    val logicalDataTypeName: String,
                    val logicalDataTypeSuffix: String
                ) :
                    DataType()

                /**
                 * Has the same fields as Atomic; only the type value ("PK") tells them apart.
                 */
                @JsonInclude(NON_NULL)
                data class PK(val logicalDataTypeName: String, val logicalDataTypeSuffix: String) : DataType()

                /**
                 * Names the logical data type by name plus suffix, both required.
                 */
                @JsonInclude(NON_NULL)
                data class Atomic(
                    val logicalDataTypeName: String,
                    val logicalDataTypeSuffix: String
                ) : DataType()

                /**
                 * separator defaults to null, so an LOV built without it has no separator property
                 * in its JSON.
                 */
                @JsonInclude(NON_NULL)
                data class LOV(
                    val name: String, val label: MessageKey, val multiValued: Boolean, val separator: String? = null
                ) : DataType()

                /**
                 * Complex is a plain class without fields, so two instances are never equal under
                 * ==, unlike the data class subtypes.
                 */
                @JsonInclude(NON_NULL)
                class Complex : DataType()

                /**
                 * Seen from the referencing side: it names the reference, both role labels and the
                 * entity it points to.
                 */
                @JsonInclude(NON_NULL)
                data class Foreign(
                        val referenceName: String,
                        val referenceLabel: MessageKey,
                        val referencingRoleLabel: MessageKey,
                        val referencedRoleLabel: MessageKey,
                        val referencedEntityName: String,
                        val referencedEntityLabel: MessageKey
                ) : DataType()

                /**
                 * Seen from the referenced side: it lists the entity that refers here.
                 * referencingRolePluralLabel is a String, while the other labels are MessageKey.
                 */
                @JsonInclude(NON_NULL)
                data class Many(
                        val referenceName: String,
                        val referenceLabel: MessageKey,
                        val referencingRoleName: String,
                        val referencingRolePluralLabel: String,
                        val referencedRoleLabel: MessageKey,
                        val referencingEntityName: String,
                        val referencingEntityPluralLabel: MessageKey
                ) : DataType()

                /**
                 * Carries only the target entity's name and label, with no reference or role data.
                 */
                @JsonInclude(NON_NULL)
                data class LineageForeign(
                        val referencedEntityName: String,
                        val referencedEntityLabel: MessageKey
                ) : DataType()

                /**
                 * Lineage form of Many, keeping only the referencing entity's name and its plural
                 * label.
                 */
                @JsonInclude(NON_NULL)
                data class LineageMany(
                        val referencingEntityName: String,
                        val referencingEntityPluralLabel: MessageKey
                ) : DataType()
            }
        }

        // Match rules, merging options and survivorship rules of an entity
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class MatchAndMerge (
            val matchRules: List<MatchRule>?,
            val merging: Merging?,
            val survivorshipRules: List<SurvivorshipRule>?
        ) {
            /**
             * matchOnExpression may be null and is then omitted. binningExpressions and condition
             * are always present, though the list may be empty.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class MatchRule (
                val name: String,
                val label: MessageKey,
                val score: Int,
                val documentation: MessageKey?,
                val matchOnExpression: SemQL?,
                val binningExpressions: List<SemQL>,
                val condition: SemQL
            )
            /**
             * Flags and the auto-confirm threshold apply to merging as a whole. Policy holds one
             * threshold per merge situation.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Merging (
                val useTransitiveMatchScore: Boolean,
                val useMultiIterationGrouping: Boolean,
                val autoConfirmThreshold: Int,
                val autoConfirmSingletons: Boolean,
                val policy: Policy
            ) {
                /**
                 * Seven independent integer thresholds; nothing here checks their ranges or how
                 * they relate to each other.
                 */
                @JsonInclude(JsonInclude.Include.NON_NULL)
                data class Policy(
                    val mergeThresholdNewGroup: Int,
                    val mergeThresholdMergingUnconfirmed: Int,
                    val mergeThresholdMergingConfirmed: Int,
                    val mergeThresholdMergingConfirmedWithUnconfirmed: Int,
                    val mergeThresholdMergingUnconfirmedWithNewMasters: Int,
                    val mergeThresholdMergingConfirmedWithNewMasters: Int,
                    val mergeThresholdRemergingPreviouslySplit: Int
                )
            }

                /**
                 * Defaults give an empty attribute list, false for idSurvivorshipRule and null for
                 * both rule kinds, which are then omitted. Nothing stops a rule from carrying both
                 * kinds or neither.
                 */
                @JsonInclude(JsonInclude.Include.NON_NULL)
                public data class SurvivorshipRule (
                    public val name: String,
                    public val label: MessageKey,
                    public val documentation: MessageKey,
                    public val attributes: List<String> = emptyList(),
                    public val idSurvivorshipRule: Boolean = false,
                    public val consolidationRule: ConsolidationRule? = null,
                    public val overrideRule: OverrideRule? = null
                ) {
                    /**
                     * strategy is free text. preferredPublishers keeps its order as a List, and
                     * customRankingExpression is omitted when null.
                     */
                    @JsonInclude(JsonInclude.Include.NON_NULL)
                    public data class ConsolidationRule(
                        public val strategy: String,
                        public val skipNulls: Boolean,
                        public val preferredPublishers: List<MessageKey>,
                        public val customRankingExpression: SemQL?
                    )

                    /**
                     * An override rule carries only its strategy name.
                     */
                    @JsonInclude(JsonInclude.Include.NON_NULL)
                    public data class OverrideRule(
                        public val strategy: String
                    )
                }
        }

		/**
		 * The private constructor lets only the nested subclasses fix `type`, so each subclass
		 * always writes the same value, for example "PLUGIN" for PluginEnricher.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Enricher private constructor(val type: Type) {
			/**
			 * UNKNOWN is paired with UnknownEnricher, which carries only a name and a label.
			 */
			enum class Type {
				SEM_QL,
				PLUGIN,
				REST,
				UNKNOWN
			}

			/**
			 * Maps each attribute name to the SemQL expression that computes it. condition is
			 * optional.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class SemQLEnricher(
				val name: String, val label: MessageKey, val condition: Api.SemQL?,
				val expressionsByAttributeName: Map<String, Api.SemQL>
			) : Enricher(Type.SEM_QL)

			/**
			 * inputs holds SemQL expressions and outputsByAttributeName holds strings, both keyed
			 * by String. parameters holds string settings for the plugin.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class PluginEnricher(
				val name: String, val label: MessageKey, val pluginId: String, val condition: Api.SemQL?,
				val parameters: Map<String, String>,
				val inputs: Map<String, Api.SemQL>, val outputsByAttributeName: Map<String, String>
			) : Enricher(Type.PLUGIN)

			/**
			 * Has the same shape as PluginEnricher but without parameters.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class RestEnricher(
				val name: String, val label: MessageKey, val pluginId: String, val condition: Api.SemQL?,
				val inputs: Map<String, Api.SemQL>, val outputsByAttributeName: Map<String, String>
			) : Enricher(Type.REST)

			/**
			 * Keeps just a name and label so that an enricher of an unrecognised kind can still be
			 * listed.
			 */
			@JsonInclude(JsonInclude.Include.NON_NULL)
			data class UnknownEnricher(val name: String, val label: MessageKey) : Enricher(Type.UNKNOWN)
		}

		/**
		 * Here too `type` comes from the class name, so Validation.SemQL writes "SemQL" and
		 * Validation.LOV writes "LOV". Inside this class the bare name SemQL means the nested
		 * validation class, not Api.SemQL.
		 */
		@JsonInclude(JsonInclude.Include.NON_NULL)
		sealed class Validation private constructor() {
			/** the simple name of the concrete class, used to tell the kinds of validation apart. */
			val type: String? = this::class.simpleName

            /**
             * Validates a single attribute and carries its error message text as a plain String.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Mandatory(
                    val name: String,
                    val attributeName: String,
                    val errorMessage: String
            ) : Validation()

            /**
             * lovName and lovLabel name the list of values that the attribute is checked against.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class LOV(
                    val name: String,
                    val attributeName: String,
                    val lovName: String,
                    val lovLabel: MessageKey,
                    val errorMessage: String
            ) : Validation()

            /**
             * Names the reference and the entity it points to, along with the checked attribute.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class ForeignKey(
                    val name: String,
                    val attributeName: String,
                    val referenceName: String,
                    val referencedEntityName: String,
                    val referencedEntityLabel: MessageKey,
                    val errorMessage: String
            ) : Validation()


            /**
             * inputAttributes is a Set of data-class AttributeRef values, so two refs with equal
             * entity and attribute names collapse into one.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class UniqueKey(
                    val name: String,
                    val label: MessageKey,
                    val inputAttributes: Set<ObjectRef.AttributeRef>,
                    val errorMessage: String
            ) : Validation()

            /**
             * condition uses the fully qualified Api.SemQL because, inside this class, plain SemQL
             * would mean this validation class itself.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class SemQL(
                val name : String,
                val label : MessageKey,
                val condition: com.drarara.mdm.dataui.restapi.doc.Api.SemQL?,
                val inputAttributes: Set<Api.ObjectRef.AttributeRef>,
                val errorMessage: String,
            ) : Validation()

            /**
             * Like SemQL it lists inputAttributes, but it adds the plugin id, string parameters
             * and SemQL inputs keyed by name.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Plugin(
                val name : String,
                val label : MessageKey,
                val pluginId: String,
                val parameters: Map<String, String>,
                val inputs: Map<String, com.drarara.mdm.dataui.restapi.doc.Api.SemQL>,
                val inputAttributes: Set<Api.ObjectRef.AttributeRef>,
                val errorMessage: String,
            ) : Validation()

            /**
             * Only a name and a matcher description are shown for duplicate detection.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class DupsDetection(
                val name : String,
                val matcherDescription : MessageKey,
            ) : Validation()

            /**
             * The fallback for validation kinds not covered above, keeping only the name.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Unknown(
                val name : String
            ) : Validation()
        }

        /**
         * fields is keyed by String, and each Field also repeats its own name.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Form(
            val name: String,
            val fields: Map<String,Field>
        ) {
            /**
             * documentation and documentationExpression are both nullable and each is omitted when
             * null. expression is always present.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Field(
                val name : String,
                val documentation: MessageKey?,
                val documentationExpression : String?,
                val dataType: com.drarara.mdm.dataui.restapi.doc.Api.Entity.Attribute.DataType,
                val expression : SemQL,
            )
        }

        /**
         * displayCardColumn is optional. columns is keyed by String, and each Column repeats its
         * name.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Table(
                val name: String,
                val displayCardColumn: DisplayCardColumn?,
                val columns: Map<String, Column>
        ) {

            /**
             * An avatar can be given as literal text or as an expression. Every part is nullable,
             * so a card may have any subset of them.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class DisplayCardColumn(
                    val label: MessageKey,
                    val avatarLiteralExpression: String?,
                    val avatarExpression: SemQL?,
                    val primaryTextExpression: SemQL?,
                    val secondaryTextExpression: SemQL?
            )

            /**
             * Reuses the attribute DataType so a column is typed the same way as an entity
             * attribute.
             */
            @JsonInclude(JsonInclude.Include.NON_NULL)
            data class Column(
                    val name: String,
                    val label: MessageKey,
                    val documentation: MessageKey?,
                    val dataType: Attribute.DataType,
                    val expression: SemQL
            )
        }

        /**
         * DEFAULT_ENTITY_ICON is a compile-time constant icon string that callers can use for an
         * entity's icon field.
         */
        companion object {
            const val DEFAULT_ENTITY_ICON = "images://mdi/domain.svg"
        }
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class ModelDiagramConfig(
            @JsonProperty("displayMode") val displayMode: DiagramDisplayMode,
            @JsonProperty("numberOfVisibleAttributes") val numberOfVisibleAttributes: Int,
            @JsonProperty("entities") val entities: Map<String, Entity>,
            @JsonProperty("referenceLinks") val referenceLinks: Map<String, ReferenceLink>
    ) {

        /**
         * Read and written by constant name, so JSON must hold exactly "NAMES" or "LABELS".
         */
        enum class DiagramDisplayMode {
            NAMES,
            LABELS
        }


        /**
         * Per-entity layout: position, two colours, and a numberOfVisibleAttributes of its own
         * next to the diagram-wide one.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Entity(
                @JsonProperty("location") val location: Point,
                @JsonProperty("borderColor") val borderColor: String,
                @JsonProperty("titleColor") val titleColor: String,
                @JsonProperty("numberOfVisibleAttributes") val numberOfVisibleAttributes: Int
        )


        /**
         * bendPoints keeps its order as a List of Points; an empty list is still written.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class ReferenceLink(
                @JsonProperty("bendPoints") val bendPoints: List<Point>
        )


        companion object {
            const val ALL_ATTRIBUTES = 9999
            const val ALL_ONE_ATTRIBUTES = 9998
        }

    }

    // A link between two entities, with its labels, propagation settings
    // and the expressions on each side.
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Reference(
            val name: String,
            val label: MessageKey,
            val documentation: MessageKey,
            val mandatory: Boolean,
            val referencedEntityName: String,
            val referencedEntityLabel: MessageKey,
            val referencedRoleLabel: MessageKey,
            val referencingEntityName: String,
            val referencingEntityLabel: MessageKey,
            val referencingRoleLabel: MessageKey,
            val referencingRolePluralLabel: MessageKey,
            val deletePropagationType: DeletePropagationType,
            val splitDuplicatePropagationType: SplitDuplicatePropagationType,
            val referencedExpression: SemQL,
            val referencingExpression: SemQL
    )


    /**
     * List of values, with the attributes that use it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class Lov(
            val name: String,
            val label: MessageKey,
            val values: List<Value>,
            val attributes: List<UsingAttribute>
    ) {
        /**
         * icon is nullable and left out of the JSON for values without one.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class Value(
                val code: String,
                val label: MessageKey,
                val icon: String?
        )

        /**
         * parentAttributeName and parentAttributeLabel are nullable and omitted when null; nothing
         * here forces them to be null together.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class UsingAttribute(
                val entityName: String,
                val entityLabel: MessageKey,
                val attributeName: String,
                val attributeLabel: MessageKey,
                val parentAttributeName: String?,
                val parentAttributeLabel: MessageKey?
        )
    }

    /**
     * references defaults to an empty map and singleAttributeExpression to false. NON_NULL removes
     * only nulls, so an empty references map is still written as {}.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class SemQL(
            val expression: String,
            val references: Map<String, ObjectRef> = emptyMap(),
            val singleAttributeExpression: Boolean = false
    )

    /**
     * Each subclass overrides `type` with a fixed string, so the JSON value does not depend on the
     * Kotlin class name, unlike DataType and Validation.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    sealed class ObjectRef {
        abstract val type: String

        /**
         * Refers to an entity by name only.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class EntityRef(
                val entityName: String
        ) : ObjectRef(
        ) {
            /**
             * Because `type` is declared in the body, it is not part of the data class equals,
             * hashCode, copy or toString.
             */
            override val type: String = "Entity"
        }

        /**
         * entityName and attributeName together identify the attribute. Being constructor
         * properties, they alone decide equality, which is what the Sets in Validation rely on.
         */
        @JsonInclude(JsonInclude.Include.NON_NULL)
        data class AttributeRef(
                val entityName: String,
                val attributeName: String
        ) : ObjectRef(
        ) {
            /**
             * Like EntityRef's `type`, this body property is left out of equality, so it does not
             * affect Set membership.
             */
            override val type: String = "Attribute"
        }
    }
}

/**
 * Returns emptyMap with K and V taken from the use site, for example Map<String, Form> for the
 * forms default in Entity.
 */
private fun <K, V> recordMapOf(): Map<K, V> = emptyMap()

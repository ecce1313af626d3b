package com.drarara.mdm.dataui.restapi.doc

import com.fasterxml.jackson.annotation.JsonInclude
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey

/**
 * A null documentation is omitted from the serialized output rather than written as null; model,
 * label and entities always appear.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Api(
    
    public val model: String,

    public val label: MessageKey,

    public val documentation: MessageKey?,

    public val entities: List<Entity>
) {
    
    /**
     * Null documentation is omitted; attributes always appear, as an empty array when there are
     * none.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class Entity(
        public val name: String,
        
        public val label: MessageKey,

        public val documentation: MessageKey?,

        public val attributes: List<Attribute>
    ) {
        @JsonInclude(JsonInclude.Include.NON_NULL)
        public class MatchAndMerge(
            public val name: String,
            public val label: MessageKey,
            public val documentation: MessageKey,
            public val surviorshipRules: List<SurvivorshipRule>) {

                /**
                 * Null consolidationRule or overrideRule is left out of the JSON, but an empty
                 * attributes list and a false idSurvivorshipRule are still written, since NON_NULL
                 * drops only nulls.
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
                     * customRankingExpression is omitted when null; preferredPublishers is written
                     * even when empty.
                     */
                    @JsonInclude(JsonInclude.Include.NON_NULL)
                    public data class ConsolidationRule(
                        public val strategy: String,
                        public val skipNulls: Boolean,
                        public val preferredPublishers: List<MessageKey>,
                        public val customRankingExpression: SemQL?
                    )

                    @JsonInclude(JsonInclude.Include.NON_NULL)
                    public data class OverrideRule(
                        public val strategy: String
                    )
                }
            }
    
    }
}

package com.drarara.mdm.datahub.services.match

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId
import com.drarara.mdm.datahub.domain.ids.MasterRecordId
import com.drarara.mdm.datahub.domain.ids.RecordId
import java.util.EnumSet

/**
 * Match related services.
 */
interface MatchService {

    /**
     * Query the matches of a master record to a golden record of the same type.
     *
     *
     * Note that automatic matching rules are evaluated and projected on the result
     * (see [PotentialMatch.PotentialMatchStatus]).
     *
     * @param dataLocationName
     * the location from which the request is issued
     * @param loadId
     * the load id to use for valdiation (surviviorship)
     * @param entityName
     * the entity type of both the master record to match and the golden record
     * candidates
     * @param recordIdToMatch
     * the master record to match
     * @param queryMatchOptions
     * the match options
     * @return the candidate golden records and the involved matching rules.
     */
    fun queryMatchesForExternalData(
            dataLocationName: DataLocationName, loadId: LoadId,
            entityName: EntityName, recordIdToMatch: MasterRecordId, queryMatchOptions: QueryMatchOptions
    ): QueryMatchResult {
        // Delegates with SourceDataType.EXTERNAL_DATA and passes the master record id as the
        // RecordId to match.
        return queryPotentialMatches(dataLocationName, loadId, entityName,
                SourceDataType.EXTERNAL_DATA, recordIdToMatch, queryMatchOptions)
    }

    /**
     * Query the matches of a golden record to another golden record of the same
     * type.
     *
     *
     * Note that automatic matching rules are evaluated and projected on the result
     * (see [PotentialMatch.PotentialMatchStatus]).
     *
     * @param dataLocationName
     * the location from which the request is issued
     * @param loadId
     * the load id to use for valdiation (surviviorship)
     * @param entityName
     * the entity type of both the golden record to match and the golden
     * record candidates
     * @param recordIdToMatch
     * the golden record to match
     * @param queryMatchOptions
     * the match options
     * @return the candidate golden records and the involved matching rules.
     */
    fun queryMatchesForAuthoringData(
            dataLocationName: DataLocationName, loadId: LoadId,
            entityName: EntityName, recordIdToMatch: GoldenRecordId, queryMatchOptions: QueryMatchOptions): QueryMatchResult {
        // Delegates with SourceDataType.AUTHORING_DATA and passes the golden record id as the
        // RecordId to match.
        return queryPotentialMatches(dataLocationName, loadId, entityName,
                SourceDataType.AUTHORING_DATA, recordIdToMatch, queryMatchOptions)
    }

    /**
     * Query the matches of a record to other records of the same type.
     *
     *
     * Note that automatic matching rules are evaluated and projected on the result
     * (see [PotentialMatch.PotentialMatchStatus]).
     *
     * @param dataLocationName
     * the location from which the request is issued
     * @param loadId
     * the load id to use for valdiation (survivorship)
     * @param entityName
     * the entity type of both the record to match and the match
     * candidates
     * @param sourceDataType
     * the source data type
     * @param recordIdToMatch
     * the record to match (external id for external data or technical id for
     * authoring data).
     * @param queryMatchOptions
     * the match options
     * @return the candidate records and the involved matching rules.
     */
    fun queryPotentialMatches(dataLocationName: DataLocationName, loadId: LoadId, entityName: EntityName,
                              sourceDataType: SourceDataType, recordIdToMatch: RecordId,
                              queryMatchOptions: QueryMatchOptions): QueryMatchResult

    /**
     * Query the matches of record data to records of the same type.
     *
     *
     * Note that automatic matching rules are evaluated and projected on the result
     * (see [PotentialMatch.PotentialMatchStatus]).
     *
     * @param dataLocationName
     * the location from which the request is issued
     * @param entityName
     * the entity type of both the record to match and the match
     * candidates
     * @param sourceDataType
     * the source data type
     * @param recordDataToMatch
     * the record data map to match.
     * @param queryMatchOptions
     * the match options
     * @return the candidate records and the involved matching rules.
     */
    fun queryPotentialMatches(dataLocationName: DataLocationName, entityName: EntityName,
                              sourceDataType: SourceDataType, recordDataToMatch: DataMap,
                              queryMatchOptions: QueryMatchOptions): QueryMatchResult

    /**
     * Holds the candidate matches together with the names of the match rules involved.
     */
    data class QueryMatchResult(val matches: Set<PotentialMatch>, val matchRules: Set<String>)

    /**
     * How many match rules are returned per matching pair of records
     */
    enum class RulesPerMatch {
        /**
         * Always return 1 match per pair of record with the highest score in case of multiple match rules
         */
        HIGHEST_SCORE_RULE,

        /**
         * In case of multiple rules, return all matching match rules per pair of records (n per pair, n rules)
         */
        ALL_MATCHING_RULES
    }

    /**
     * Query match options
     *
     * rulesPerMatch: rules per match (default is HIGHEST_SCORE_RULE)
     * matchLocations: only match in the provided locations (default is all)
     * matchRules: matching rules to use (default is All)
     */
    data class QueryMatchOptions @JvmOverloads constructor(val rulesPerMatch: RulesPerMatch = RulesPerMatch.HIGHEST_SCORE_RULE,
                                 val matchLocations: Set<PotentialMatch.PotentialMatchLocation> = EnumSet.allOf(PotentialMatch.PotentialMatchLocation::class.java),
                                 val matchRules: MatchRules = MatchRules.All) {
        companion object {
            @JvmField
            val DEFAULT = QueryMatchOptions()
            @JvmField
            val WITH_ALL_MATCHING_RULES = DEFAULT.withRulesPerMatch(RulesPerMatch.ALL_MATCHING_RULES)
            @JvmField
            val WITH_HIGHEST_SCORE_RULE = DEFAULT.withRulesPerMatch(RulesPerMatch.HIGHEST_SCORE_RULE)
        }

        /**
         * The with* methods return a modified copy and leave the receiver unchanged. The shared
         * presets in the companion can therefore serve as starting points without being altered.
         */
        fun withMatchLocations(matchLocations: Set<PotentialMatch.PotentialMatchLocation>): QueryMatchOptions {
            return copy(matchLocations = matchLocations)
        }

        fun withRulesPerMatch(rulesPerMatch: RulesPerMatch): QueryMatchOptions {
            return copy(rulesPerMatch = rulesPerMatch)
        }

        fun withMatchRules(matchRules: MatchRules): QueryMatchOptions {
            return copy(matchRules = matchRules)
        }
    }

    /**
     * All places no restriction on the rules used. MatchRuleSet limits matching to the named
     * rules. NONE is a set with no names, which is not the same as All.
     */
    sealed class MatchRules {
        /**
         * All is a singleton, so a single instance stands for every rule.
         */
        object All : MatchRules()
        data class MatchRuleSet(val matchRuleNames: Set<String>) : MatchRules()

        /**
         * This is true only for a MatchRuleSet with no names. All returns false even though it
         * names no rules.
         */
        fun isExplicitlyEmpty(): Boolean {
            return this is MatchRuleSet && this.matchRuleNames.isEmpty()
        }

        companion object {
            @JvmField
            val NONE = MatchRuleSet(emptySet())
        }
    }

    /**
     * The message lists only the unknown names, joined with ", ". For example, {"A", "B"} gives
     * "Unknown match rule(s): A, B". The known names are kept on the exception but are not part of
     * the message.
     */
    class UnknownMatchRulesException(val matchRuleNames: Set<String>, val knownMatchRuleNames: Set<String>) :
            RuntimeException("Unknown match rule(s): " + matchRuleNames.joinToString(", "))
}

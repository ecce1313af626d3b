/*
 * Builds SemQLParser instances whose attribute provider is scoped to one entity in one data
 * location's logical model, with one method per expression context: validators, match rules,
 * enrichers, forms and tables, and consolidation ranking. Every public method goes through
 * attrMapping, which loads the logical model, builds a SemQL model from it and takes the entity's
 * attribute mapping. The selected provider becomes the parser's first argument, and the other two
 * arguments are always null. Nothing is cached, so each call rebuilds the SemQL model.
 */
package com.drarara.mdm.dataui.infra.doc

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory
import com.drarara.mdm.runtime.model.logical.IDTDataValidation
import com.drarara.mdm.runtime.model.logical.IEnricher
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.semql.SemQLAttrMapping
import com.drarara.platform.language.semql.parsing.SemQLParser

class SemQLParserFactory(
    private val semQLModelFactory: SemQLModelFactory,
    private val logicalModelProvider: DataLocationLogicalModelProvider,
    private val functionProviderFactory: FunctionProviderFactory
) {

    /**
     * Entity-level parsing reuses the form and table provider, so both methods produce the same
     * kind of parser.
     */
    fun forEntity(dataLocationName: DataLocationName, entityName: String): SemQLParser =
            forTableAndFormAttribute(dataLocationName, entityName)

    /**
     * Passes two false flags and a not-executed validation config, and these are fixed for every
     * call.
     */
    fun forValidatorInputExpression(dataLocationName: DataLocationName, entityName: String): SemQLParser {
        return SemQLParser(attrMapping(dataLocationName, entityName).getValidatorInputsAttrProvider(
                false, false,
                IDTDataValidation.IntegrationJobValidationConfig.notExecuted()),
                null,
                null)
    }

    /**
     * The match-on expression may be null and is passed on unchanged; the condition and binning
     * parsers differ only in which provider method receives it.
     */
    fun forMatchRuleCondition(dataLocationName: DataLocationName, entityName: String, matchOnExpression: String?): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).getMatcherConditionAttrProvider(matchOnExpression),
                null,
                null)
    }

    fun forMatchRuleMatchOnExpression(dataLocationName: DataLocationName, entityName: String): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).matcherMatchOnAttrProvider,
                null,
                null)
    }

    fun forMatchRuleBinningExpression(dataLocationName: DataLocationName, entityName: String, matchOnExpression: String?): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).getMatcherInputAttrProvider(matchOnExpression),
                null,
                null)
    }

    /**
     * Mirrors the validator parser: two false flags and a not-executed enricher config, fixed for
     * every call.
     */
    fun forEnricher(dataLocationName: DataLocationName, entityName: String): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).getEnricherAttrProvider(false, false,
                        IEnricher.IntegrationJobEnricherConfig.notExecuted()),
                null,
                null)
    }

    fun forTableAndFormAttribute(dataLocationName: DataLocationName, entityName: String): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).formAndTableViewAttributesSemQLAttrProvider,
                null,
                null)
    }

    fun forConsolidationRankingExpression(dataLocationName: DataLocationName, entityName: String): SemQLParser {
        return SemQLParser(
                attrMapping(dataLocationName, entityName).getConsolidatorInputAttrProvider(),
                null,
                null)
    }

    /**
     * The entity name is the context passed to getSemQLAttrMapping, and dlCode selects the logical
     * model.
     */
    private fun attrMapping(dlCode: DataLocationName,
                            entityContext: String
    ): SemQLAttrMapping {
        return semQLModelFactory.createSemQLModel(logicalModel(dlCode)).getSemQLAttrMapping(entityContext)
    }

    private fun logicalModel(dlCode: DataLocationName): IModel =
            logicalModelProvider.getLogicalModel(dlCode)

}

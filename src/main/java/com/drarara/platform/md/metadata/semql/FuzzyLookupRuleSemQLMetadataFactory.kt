/*
 * Builds a map from metadata keys to SemQL metadata for three attributes of a fuzzy lookup rule.
 * Two of them are parsed as expressions and one as a condition. Each entry casts the domain
 * subject to the rule. It then looks up the attribute mapping for the rule's entity name and asks
 * it for the fuzzy lookup provider of the reference's target role, so all three attributes share
 * one attribute scope.
 */
package com.drarara.platform.md.metadata.semql

import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry
import com.drarara.platform.language.semql.parsing.SemQLParser
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider
import com.drarara.platform.md.domain.model.FuzzyLookupRule

class FuzzyLookupRuleSemQLMetadataFactory {

    /**
     * Keys come from SemQLMetadataRegistry.metadataKey with the rule class and an attribute name.
     * A domain subject of any other type makes the cast in each provider throw ClassCastException.
     */
    fun createMetadata(): Map<String, SemQLMetadata> = mapOf(
        SemQLMetadataRegistry.metadataKey(FuzzyLookupRule::class.java, "SortExpression") to object : SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
            override fun getAttributeProvider(logicalModel: IModel, semQLModel: SemQLAttributeProviderRegistry, domainSubject: IDomainSubject): SemQLAttributeExpressionProvider {
                val rule = domainSubject as FuzzyLookupRule
                return semQLModel.getSemQLAttrMapping(rule.entity.name)
                    .getFuzzyLookupAttributeProvider(rule.reference.toRoleName)
            }
        },
        SemQLMetadataRegistry.metadataKey(FuzzyLookupRule::class.java, "BinningCondition") to object : SemQLMetadata(SemQLParser.ElementType.CONDITION) {
            override fun getAttributeProvider(logicalModel: IModel, semQLModel: SemQLAttributeProviderRegistry, domainSubject: IDomainSubject): SemQLAttributeExpressionProvider {
                val rule = domainSubject as FuzzyLookupRule
                return semQLModel.getSemQLAttrMapping(rule.entity.name)
                    .getFuzzyLookupAttributeProvider(rule.reference.toRoleName)
            }
        },
        SemQLMetadataRegistry.metadataKey(FuzzyLookupRule::class.java, "LookupScoreExpression") to object : SemQLMetadata(SemQLParser.ElementType.EXPRESSION) {
            override fun getAttributeProvider(logicalModel: IModel, semQLModel: SemQLAttributeProviderRegistry, domainSubject: IDomainSubject): SemQLAttributeExpressionProvider {
                val rule = domainSubject as FuzzyLookupRule
                return semQLModel.getSemQLAttrMapping(rule.entity.name)
                    .getFuzzyLookupAttributeProvider(rule.reference.toRoleName)
            }
        },
    )

}

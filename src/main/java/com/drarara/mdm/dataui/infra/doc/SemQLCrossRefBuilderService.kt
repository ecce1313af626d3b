/*
 * Rewrites SemQL text from enrichers, validators, match rules, form and table fields and
 * consolidation rankings into documentation text where each attribute reference becomes a
 * "[ref:name|label]" token, and collects a map from each name to its referenced object. Each
 * public parse method asks the injected parser factory for a parser suited to its context, parses
 * the text, and passes the result to toSemQL. toSemQL walks the positioned attributes and splices
 * in tokens produced by buildCrossRefs, which recurses through parent chains and re-parenting
 * wrappers down to buildCrossRef, toCrossRef and ref. Every public method except
 * parseEntityAttribute catches RuntimeException, logs it and returns the unchanged text with no
 * references.
 */
package com.drarara.mdm.dataui.infra.doc

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.dataui.restapi.doc.Api
import com.drarara.mdm.runtime.model.common.DataTypeInfo
import com.drarara.mdm.runtime.model.dataaccess.DataAccessDataTypeInfoUtil
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.semql.column.SemQLAttributeExpressionColumn
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression
import com.drarara.platform.language.semql.parsing.ParsingResult
import com.drarara.platform.language.semql.parsing.attributes.AliasSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.ReParentingSemQLAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Holds no state beyond the logger and the factory, so its methods can be called in any order and
 * repeatedly on the same entity.
 */
class SemQLCrossRefBuilderService(private val semQLParserFactory: SemQLParserFactory) {

    private val logger: Logger = LoggerFactory.getLogger(SemQLCrossRefBuilderService::class.java)

    companion object {
        const val REF = "ref"
    }

    /**
     * Does no parsing: the whole path becomes one token whose label and reference name are both
     * the path, e.g. "address.city" on entity Customer gives "[ref:address.city|address.city]"
     * with AttributeRef(Customer, address.city). The reference name carries no entity prefix,
     * unlike the names built by toCrossRef.
     */
    fun parseEntityAttribute(entity: IEntity, path: String): Api.SemQL {
        return ref(path, path, Api.ObjectRef.AttributeRef(entity.name, path)).let {
            Api.SemQL(it.first, it.second)
        }
    }

    /**
     * Uses the enricher parser context for the entity; parse failures and unresolvable attributes
     * fall back to the raw condition.
     */
    fun parseEnricherCondition(dataLocationName: DataLocationName, entity: IEntity, condition: String): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forEnricher(dataLocationName, entity.name).parseCondition(condition)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for enricher condition [$condition] from entity $entity", e)
            Api.SemQL(condition)
        }
    }

    fun parseEnricherExpression(dataLocationName: DataLocationName, entity: IEntity, expression: String): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forEnricher(dataLocationName, entity.name).parseExpression(expression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for enricher expression [$expression] from entity $entity", e)
            Api.SemQL(expression)
        }
    }

    /**
     * Validators parse both conditions and expressions with the same validator-input parser
     * context.
     */
    fun parseValidatorCondition(dataLocationName: DataLocationName, entity: IEntity, condition: String): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forValidatorInputExpression(dataLocationName, entity.name).parseCondition(condition)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for validator condition [$condition] from entity $entity", e)
            Api.SemQL(condition)
        }
    }

    fun parseValidatorExpression(dataLocationName: DataLocationName, entity: IEntity, expression: String): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forValidatorInputExpression(
                dataLocationName,
                entity.name
            ).parseExpression(expression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for validator expression [$expression] from entity $entity", e)
            Api.SemQL(expression)
        }
    }

    /**
     * The match-on text is parsed as a list of paths rather than as a single expression.
     */
    fun parseMatchRuleMatchOnExpression(
        dataLocationName: DataLocationName,
        entity: IEntity,
        matchOnExpression: String
    ): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory
                .forMatchRuleMatchOnExpression(dataLocationName, entity.name)
                .parseManyPath(matchOnExpression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error(
                "Unable to build cross references for match on expression [$matchOnExpression] from entity $entity",
                e
            )
            Api.SemQL(matchOnExpression)
        }
    }

    /**
     * Shares its parser context and fallback with table columns, so form fields and table columns
     * always yield the same result for the same text.
     */
    fun parseFormFieldExpressionWithDataTypeInfo(
        dataLocationName: DataLocationName,
        entity: IEntity,
        expression: String
    ): Pair<Api.SemQL, DataTypeInfo?> {
        return parseTableOrFormExpressionWithDataTypeInfo(dataLocationName, entity, expression)
    }

    /**
     * Uses the same parser context as the table and form variants but skips data type computation.
     */
    fun parseFormFieldDocumentExpression(
        dataLocationName: DataLocationName,
        entity: IEntity,
        expression: String
    ): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forTableAndFormAttribute(
                dataLocationName,
                entity.name
            ).parseExpression(expression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error(
                "Unable to build cross references for FormField documentation expression [$expression] from entity $entity",
                e
            )
            Api.SemQL(expression)
        }
    }

    fun parseTableColumnExpressionWithDataTypeInfo(
        dataLocationName: DataLocationName,
        entity: IEntity,
        expression: String
    ): Pair<Api.SemQL, DataTypeInfo?> {
        return parseTableOrFormExpressionWithDataTypeInfo(dataLocationName, entity, expression)
    }

    /**
     * The data type info is computed from the same parsing result after the cross references are
     * built; since both run inside the try, a failure in either returns the raw text paired with
     * null.
     */
    private fun parseTableOrFormExpressionWithDataTypeInfo(
        dataLocationName: DataLocationName,
        entity: IEntity,
        expression: String
    ): Pair<Api.SemQL, DataTypeInfo?> {
        return try {
            val parsingResult = semQLParserFactory.forTableAndFormAttribute(
                dataLocationName,
                entity.name
            ).parseExpression(expression)
            Pair(
                toSemQL(parsingResult, entity),
                DataAccessDataTypeInfoUtil.computeDataTypeInfo(parsingResult)
            )
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for expression [$expression] from entity $entity", e)
            Pair(Api.SemQL(expression), null)
        }
    }

    fun parseDisplayCardTableColumnExpression(
        dataLocationName: DataLocationName,
        entity: IEntity,
        expression: String
    ): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory.forTableAndFormAttribute(
                dataLocationName,
                entity.name
            ).parseExpression(expression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error(
                "Unable to build cross references for display card table column expression [$expression] from entity $entity",
                e
            )
            Api.SemQL(expression)
        }
    }

    /**
     * The optional match-on expression is handed to the factory so the binning expression is
     * parsed in that context; it may be null.
     */
    fun parseMatchRuleBinningExpression(
        dataLocationName: DataLocationName,
        entity: IEntity,
        matchOnExpression: String?,
        binningExpression: String
    ): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory
                .forMatchRuleBinningExpression(dataLocationName, entity.name, matchOnExpression)
                .parseExpression(binningExpression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error(
                "Unable to build cross references for binning expression [$binningExpression] (with 'match on' expression [$matchOnExpression]) from entity $entity",
                e
            )
            Api.SemQL(binningExpression)
        }
    }

    fun parseMatchRuleCondition(
        dataLocationName: DataLocationName,
        entity: IEntity,
        matchOnExpression: String?,
        matchCondition: String
    ): Api.SemQL {
        // Same flow as the binning variant, but the text is parsed as a condition instead of an
        // expression.
        return try {
            val parsingResult = semQLParserFactory
                .forMatchRuleCondition(dataLocationName, entity.name, matchOnExpression)
                .parseCondition(matchCondition)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error(
                "Unable to build cross references for match condition [$matchCondition] (with 'match on' expression [$matchOnExpression]) from entity $entity",
                e
            )
            Api.SemQL(matchCondition)
        }
    }

    /**
     * The ranking text is parsed as an order-by list, so it may hold several comma-separated
     * terms.
     */
    fun parseConsolidationRankingExpression(dataLocationName: DataLocationName, entity: IEntity, rankingExpression: String): Api.SemQL {
        return try {
            val parsingResult = semQLParserFactory
                .forConsolidationRankingExpression(dataLocationName, entity.name)
                .parseOrderByList(rankingExpression)
            toSemQL(parsingResult, entity)
        } catch (e: RuntimeException) {
            logger.error("Unable to build cross references for ranking expression [$rankingExpression] from entity $entity", e)
            Api.SemQL(rankingExpression)
        }
    }

    /**
     * Copies the parsed text piece by piece, replacing each attribute span with its token.
     * stopIndex is inclusive, hence the +1. For "a + b" with spans [0,0] and [4,4]: "a" becomes
     * its token and startIndex moves to 1, then " + " and the token for "b" are appended and
     * startIndex moves to 5, and the tail is empty. Spans must come in ascending, non-overlapping
     * order for the substring calls to work.
     */
    private fun <T> toSemQL(parsingResult: ParsingResult<T>, entity: IEntity): Api.SemQL {
        assertSuccessfulParsing(parsingResult)
        var wholeExpression = ""
        // Keeps first-seen order for display; a name seen twice keeps a single entry.
        val references = LinkedHashMap<String, Api.ObjectRef>()
        var startIndex = 0
        for (it in parsingResult.positionedAttributes) {
            // Only IllegalStateException is skipped here. startIndex is not advanced, so that
            // attribute's text stays as plain text in the next gap or tail. Any other
            // RuntimeException escapes to the public method's fallback and drops all references.
            try {
                val attrText = parsingResult.parsedText.substring(it.position.startIndex, it.position.stopIndex + 1)
                val (attrExpression, attrReferences) = buildCrossRefs(entity, it.attribute, attrText)
                // Appends the plain text between the previous attribute and this one, then the
                // rewritten attribute.
                wholeExpression += (parsingResult.parsedText.substring(startIndex, it.position.startIndex) + attrExpression)
                startIndex = it.position.stopIndex + 1
                references.putAll(attrReferences)
            } catch (e: IllegalStateException) {
                // Unable to build a cross ref for this position... Just skip it.
                logger.error("Unable to parse expression ${parsingResult.parsedText} at position ${it.position}: ${e.message}", e)
            }
        }
        // Appends whatever follows the last attribute; with no attributes, the whole text is
        // copied unchanged.
        wholeExpression += parsingResult.parsedText.substring(startIndex)
        return Api.SemQL(
            expression = wholeExpression,
            references = references,
            singleAttributeExpression = parsingResult.isSingleAttributeExpression
        )
    }

    /**
     * Returns the rewritten text for one attribute span together with the references it
     * introduced, recursing into parent and wrapped expressions.
     */
    private fun buildCrossRefs(
        rootEntity: IEntity,
        attribute: SemQLAttributeExpression,
        parsedText: String
    ): Pair<String, Map<String, Api.ObjectRef>> {
        return when (attribute) {
            is ReParentingSemQLAttributeExpression -> {
                // Splits at the first dot, e.g. "Parent.name" gives child "name" and parent
                // "Parent"; the text must contain a dot. Only the child part gets references, and
                // the parent part is kept verbatim.
                val childText = parsedText.substringAfter('.')
                val parentText = parsedText.substring(0, parsedText.length - childText.length - 1)
                val wrappedAttribute = attribute.wrappedAttribute
                val (childExpr, childRefs) = buildCrossRefs(rootEntity, wrappedAttribute, childText)
                return Pair("$parentText.$childExpr", childRefs)
            }

            is AliasSemQLAttributeExpression -> {
                // Aliases and navigation to the parent stay as plain text with no reference.
                Pair(parsedText, emptyMap())
            }

            is SemQLDataAccessToParent -> {
                Pair(parsedText, emptyMap())
            }

            is SemQLDataAccessViewAttributeExpression,
            is SemQLDataAccessNodePath,
            is SemQLAttributeExpressionColumn,
            -> {
                // Handles chains by splitting at the last dot and recursing on the parent
                // expression. For "Customer.Address.city", "city" is tokenised here and
                // "Customer.Address" is handed back to this method, which splits it again.
                if (attribute.parentExpression == null) {
                    // No parent, then only a main part (parent attributes are dot separated).
                    buildCrossRef(rootEntity, attribute, parsedText)
                } else {
                    // Build cross reference of parent expression
                    check(parsedText.contains('.')) { "Attribute having a parent must contains a dot (.): $parsedText" }
                    val childText = parsedText.substringAfterLast('.')
                    val parentText = parsedText.substring(0, parsedText.length - childText.length - 1)
                    val (parentExpr, parentRefs) = buildCrossRefs(rootEntity, attribute.parentExpression!!, parentText)

                    // Build cross reference of this attribute expression
                    val (childExpr, childRefs) = buildCrossRef(rootEntity, attribute, childText)
                    // When parent and child produce the same reference name, the child's entry
                    // wins in the merged map.
                    Pair("$parentExpr.$childExpr", parentRefs + childRefs)
                }
            }

            is MultiSemQLAttributeExpression -> {
                // Only the first non-null alternative drives the cross reference for the whole
                // text.
                buildCrossRefs(rootEntity, attribute.firstNonNullAttr, parsedText)
            }

            else -> {
                // This is a plain RuntimeException, so toSemQL does not catch it and the public
                // method falls back to the raw text.
                throw RuntimeException("Unexpected attribute type (${attribute.javaClass}) for attribute $attribute)")
            }
        }
    }

    /**
     * Build a cross reference for a simple [SemQLAttributeExpression], that is to say an attribute expression without parent.
     */
    private fun buildCrossRef(
        rootEntity: IEntity,
        attribute: SemQLAttributeExpression,
        parsedText: String
    ): Pair<String, Map<String, Api.ObjectRef>> {
        // Only column expressions use the root entity; the other two cases take their entity from
        // the view reached by navigation, which may differ from the root.
        return when (attribute) {
            is SemQLDataAccessViewAttributeExpression -> toCrossRef(attribute, parsedText)
            is SemQLDataAccessNodePath -> toCrossRef(attribute, parsedText)
            is SemQLAttributeExpressionColumn -> toCrossRef(attribute, rootEntity, parsedText)
            else -> throw RuntimeException("Unexpected attribute type (${attribute.javaClass}) for attribute $attribute)")
        }
    }

    private fun toCrossRef(
        viewAttributeExpression: SemQLDataAccessViewAttributeExpression,
        label: String
    ): Pair<String, Map<String, Api.ObjectRef>> {
        // The entity comes from the view that owns the attribute, so a reference reached through
        // navigation names the target entity rather than the root.
        val viewAttribute: IViewAttribute<*> = viewAttributeExpression.viewAttribute
        return ref(
            label = label,
            referenceName = "${viewAttribute.view.entity.name}.${viewAttribute.name}",
            reference = Api.ObjectRef.AttributeRef(
                entityName = viewAttribute.view.entity.name,
                attributeName = viewAttribute.name
            )
        )
    }

    /**
     * The entity comes from the navigation node's view, and the attribute name is taken from the
     * path as stored.
     */
    private fun toCrossRef(nodePath: SemQLDataAccessNodePath, label: String): Pair<String, Map<String, Api.ObjectRef>> {
        return ref(
            label = label,
            referenceName = "${nodePath.navigationNode.view.entity.name}.${nodePath.attributeName}",
            reference = Api.ObjectRef.AttributeRef(
                entityName = nodePath.navigationNode.view.entity.name,
                attributeName = nodePath.attributeName
            )
        )
    }

    private fun toCrossRef(
        columnExpression: SemQLAttributeExpressionColumn,
        entity: IEntity,
        label: String
    ): Pair<String, Map<String, Api.ObjectRef>> {
        // A complex atomic attribute is qualified by its complex attribute: entity Customer,
        // complex address, atomic city gives "Customer.address.city" and attributeName
        // "address.city". Other attributes give "Customer.name".
        return when (val attribute = columnExpression.attribute) {
            is IComplexAtomicAttribute ->
                ref(
                    label = label,
                    referenceName = "${entity.name}.${attribute.complexAttribute.name}.${attribute.name}",
                    reference = Api.ObjectRef.AttributeRef(
                        entityName = entity.name,
                        attributeName = "${attribute.complexAttribute.name}.${attribute.name}"
                    )
                )

            else ->
                ref(
                    label = label,
                    referenceName = "${entity.name}.${attribute.name}",
                    reference = Api.ObjectRef.AttributeRef(
                        entityName = entity.name,
                        attributeName = attribute.name
                    )
                )
        }
    }

    private fun ref(
        label: String,
        referenceName: String,
        reference: Api.ObjectRef
    ): Pair<String, Map<String, Api.ObjectRef>> {
        // The label is the original source text, so the displayed expression reads as written,
        // e.g. "[ref:Customer.name|name]" with a one-entry map keyed by the same name.
        return Pair("[ref:$referenceName|$label]", mapOf(referenceName to reference))
    }

    private fun assertSuccessfulParsing(parsingResult: ParsingResult<*>) {
        // Throws RuntimeException on any parse error, which every caller catches to return the
        // unchanged text.
        if (parsingResult.hasErrors()) {
            throw RuntimeException("Unable to parse [${parsingResult.parsedText}]: $parsingResult")
        }
    }
}

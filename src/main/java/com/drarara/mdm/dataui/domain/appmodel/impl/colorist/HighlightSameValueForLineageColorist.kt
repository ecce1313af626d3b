package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexContainer
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource
import com.drarara.mdm.dataui.domain.valuesources.ValueSource
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression
import com.drarara.platform.language.semql.rewrite.PrefixingWithViewPathRewriteCallback
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Base implementation for colorizing Table Columns and Form Fields based on their values and the values of their relations lineage.
 *
 * The color used to highlight the value is subclass specific. Implementations and common logic base on this class typically targets
 * specific fields and compare their value with the same field value in one or both sides of a relation lineage.
 *
 * For an example of usage, see [GoldenHistoryValueColorist] and the corresponding history contexts colorization.
 *
 * The color is set in `cellBackgroundColor` for table columns and `contentBackgroundColor` for form fields.
 * It is not applied if such color is already defined.
 *
 * @param dataAccessModel the data access model of Drarara application
 * @param expressionParser the SemQL parser rely on [dataAccessModel] for resolving values types.
 * @param dataModelService the service used to resolve referenced contexts and value sources
 * @param lineageNavigationName the name of the relation navigation pointing to the lineage view.
 * @param color the color to highlight the field with.
 */
abstract class HighlightSameValueForLineageColorist(
    val dataAccessModel: IDataAccessModel,
    val expressionParser: IDataAccessParser,
    val dataModelService: DataModelService,
    val lineageNavigationName: String,
    val color: String
) : FieldValueColorist {

    /**
     * Inspects if the implementation supports the given [context].
     */
    protected abstract fun isSupportedDataAccessContext(context: DataAccessContext): Boolean

    /**
     * Inspects if the implementation should apply colorization for the given [table] and given [context].
     */
    protected abstract fun isTableColumnColorizationEnabled(table: TableInfo, context: DataAccessContext): Boolean

    /**
     * Inspects if the implementation should apply colorization for the given [container] and given [context].
     */
    protected abstract fun isFormFieldColorizationEnabled(container: FlexContainer, context: DataAccessContext): Boolean

    /**
     * Uses the runtime class, so log entries carry the concrete subclass name.
     */
    protected val logger: Logger = LoggerFactory.getLogger(this.javaClass)

    override fun colorize(table: TableInfo, context: DataAccessContext): TableInfo {
        // Fails with IllegalArgumentException before the enabled flag is consulted, so a disabled
        // colorist still rejects unsupported contexts.
        require(isSupportedDataAccessContext(context)) { "DataAccessContext [$context] isn't supported for surviving value colorization" }
        return if (isTableColumnColorizationEnabled(table, context)) {
           // Guava's ImmutableSet keeps encounter order, but columns that are equal after
           // colorization collapse into one.
           table.withColumns(table.tableColumns.stream()
                .map { colorizeColumn(it, context) }
                .collect(GuavaCollectors.toImmutableSet()))
        } else {
            logger.debug("TableColumns colorization for table [{}] on context [{}] is disabled", table, context)
            table
        }
    }

    override fun <T: FlexContainer> colorize(container: T, context: DataAccessContext): T {
        require(isSupportedDataAccessContext(context)) { "DataAccessContext [$context] isn't supported for surviving value colorization" }

        // The unchecked cast relies on withChildren returning the container's own type. A mismatch
        // surfaces as a ClassCastException at the caller, not here.
        @Suppress("UNCHECKED_CAST")
        return if (isFormFieldColorizationEnabled(container, context)) {
            container.withChildren(container.children.stream().map { colorizeFlexElement(it, context) }
                .collect(GuavaCollectors.toImmutableList())) as T
        } else {
            logger.debug("FlexContainer colorization for container [{}] on context [{}] is disabled", container, context)
            container
        }
    }

    private fun colorizeFlexElement(element : FlexElement, context: DataAccessContext) : FlexElement {
        // Nested containers go back through colorize, so the support and enabled checks run again
        // for each nesting level.
        return when (element) {
            is FlexContainer -> colorize(element, context)
            is FormField -> colorizeField(element, context)
            // no colorization for other flex elements
            else -> element
        }
    }

    private fun colorizeColumn(column: TableColumn, context: DataAccessContext): TableColumn {
        val fieldDesc = "Table Column [${column.name}]"
        val newConfig = colorizeComponentConfig(fieldDesc, column.componentConfig, "cellBackgroundColor", context)
        return column.withComponentConfig(newConfig)
    }

    private fun colorizeField(field: FormField, context: DataAccessContext): FormField {
        val fieldDesc = "Form Field [${field.name}]"
        val newConfig = colorizeComponentConfig(fieldDesc, field.componentConfig, "contentBackgroundColor", context)
        return field.withComponentConfig(newConfig)
    }

    private fun colorizeComponentConfig(fieldDesc: String, componentConfig: ComponentConfig, colorProperty : String, context: DataAccessContext): ComponentConfig {
        // A color already present is never overwritten, whatever set it.
        if (componentConfig.properties.containsKey(colorProperty)) {
            logger.debug("{} already has a background color that is set. Do not change it", fieldDesc)
            return componentConfig
        }
        // Depending on the kind of value source used in the value expression
        val valueSource = componentConfig.properties.getValue("value") as ValueSource
        return when (valueSource) {
            is AtomicValueSource -> colorizeAtomic(fieldDesc, componentConfig, colorProperty, context, valueSource)
            is ReferenceValueSource -> colorizeReference(fieldDesc, componentConfig, valueSource, context, colorProperty)
            else -> {
                logger.debug("{} uses a ValueSource type {} unsupported by colorization. Colorization is skipped", fieldDesc, valueSource.javaClass)
                componentConfig
            }
        }
    }

    private fun colorizeAtomic(fieldDesc : String, config: ComponentConfig, colorProperty: String, context: DataAccessContext, valueSource : AtomicValueSource): ComponentConfig {

        // Get the value expression not literal
        val valueExpression = getNonLiteralValueExpression(valueSource, context)

        // Check whether coloring is possible
        if (valueExpression == null || !shouldColorize(valueExpression)) {
            logger.debug("{} on context [{}] excluded from surviving value colorization", fieldDesc, context)
            return config
        }
        return try {
            // The same expression is evaluated through the lineage navigation, so the comparison
            // is between the field and its counterpart on the lineage record.
            val valueOnLineageExpression = SemQLRewriteUtil.rewriteSemQL(valueExpression.parsingResult, PrefixingWithViewPathRewriteCallback("$lineageNavigationName."))
            val ve = valueExpression.expression
            val backgroundColorSource = createColorValueSource(ve, valueOnLineageExpression, context)
            config.withModifiedProperty(colorProperty, backgroundColorSource)
        } catch(e: InvalidBackgroundExpressionException) {
            logger.debug("Unable to apply surviving value colorization for {} on context [{}]: {}", fieldDesc, context, e.message)
            config
        }
    }


    private fun colorizeReference(fieldDesc : String, config: ComponentConfig, valueSource: ReferenceValueSource, context: DataAccessContext, colorProperty: String): ComponentConfig {
        // Without a colorization expression there is no atomic value to compare, so the config is
        // left unchanged.
        val colorizationExpression = valueSource.colorizationExpression
        if (colorizationExpression == null) {
            logger.debug("Unable to apply surviving value colorization for {} on context [{}]: colorizationExpression is null for ReferenceValueSource", fieldDesc, context)
            return config
        }
        // Get the effective single record expression
        val singleRecordExpr = valueSource.singleRecordExpression
        // Builds the navigation path as a string, for example "Customer" becomes
        // "CurrentGoldenRecord.Customer" when the navigation name is "CurrentGoldenRecord".
        val singleRecordExprWithLineage = "$lineageNavigationName.${valueSource.singleRecordExpression}"

        // Get the colorization expression on the reference
        val ve = createColorizationExpressionForSingleRecordExpression(context, singleRecordExpr, colorizationExpression)
        val vle = createColorizationExpressionForSingleRecordExpression(context, singleRecordExprWithLineage, colorizationExpression)

        return try {
            val backgroundColorSource = createColorValueSource(ve, vle, context)
            config.withModifiedProperty(colorProperty, backgroundColorSource)
        } catch (e : InvalidBackgroundExpressionException) {
            logger.debug("Unable to apply surviving value colorization for {} on context [{}]: {}", fieldDesc, context, e.message)
            config
        }
    }


    private fun createColorizationExpressionForSingleRecordExpression(context: DataAccessContext, singleRecordExpression: String, colorizationExpression: String): String {
        // The colorization expression is written for the referenced entity, so it must be resolved
        // there rather than on the current context.
        val referencedContext = dataModelService.forExpression().getReferencedContext(context, singleRecordExpression)
        // The expression is resolved on the referencedContext
        val valueOnReferencedContext = dataModelService.forValueSource().getAtomicValueSource(colorizationExpression, referencedContext)
        val finalAtomicValueSource = dataModelService.forValueSource()
                .getReferencedAtomicValueSourceWithFallbackForBrokenReference(context, singleRecordExpression, valueOnReferencedContext)
        // The resolved value source must be a SemQL expression
        require(finalAtomicValueSource.isSemQLExpression)
        return finalAtomicValueSource.value as String
    }

    private fun createColorValueSource(valueExpression: String, valueOnLineageExpression: String, context: DataAccessContext): ValueSource {
        // With "Name", "CurrentGoldenRecord.Name" and color "md:yellow 100" this gives: case when
        // Name = CurrentGoldenRecord.Name then 'md:yellow 100' else null end. Differing values
        // yield null, meaning no background.
        val colorSemQLStatement = "case when $valueExpression = $valueOnLineageExpression then '$color' else null end"
        // Parsed against the current context's view only to validate it. The returned source holds
        // the raw statement, not the parsed result.
        val colorExpr = expressionParser.parseSelectExpression(dataAccessModel.getView(context.entity, context.viewType), colorSemQLStatement)
        // Callers catch this exception and keep the original config, so an unparsable comparison
        // never breaks rendering.
        if (!colorExpr.isValid) {
            throw InvalidBackgroundExpressionException(String.format("Color expression [%s] on context [%s] is invalid. Parsing errors: [%s]", colorExpr, context, colorExpr.parsingResult.errors))
        } else {
            return AtomicValueSource.fromStringExpression(colorSemQLStatement)
        }
    }

    private fun shouldColorize(expression : DataAccessSelectExpression): Boolean {
        @Suppress("SimplifyBooleanWithConstants")
        if (!expression.isValid) {
            return false
        }
        // A null logical type is treated as not a LOB.
        if (expression.logicalType?.isLOB == true) { // Do not colorize lobs
            return false
        }
        // Ensure expression has not a pure surrogate key involved
        return expression.parsingResult.semQLAttributes.any { shouldColorize(it) }
    }


    private fun shouldColorize(semqlAttr : SemQLAttributeExpression): Boolean {
        // Attributes not bound to a data access view attribute never count as colorizable.
        return if (semqlAttr is SemQLDataAccessViewAttributeExpression) {
            semqlAttr.viewAttribute.let {
                // ignore IPkViewAttribute, IBuiltInViewAttribute and the id attributes of the view
                it !is IPkViewAttribute &&
                        it !is IBuiltInViewAttribute &&
                        !it.view.getIdViewAttributes().contains(it)
            }
        } else {
            // ignore not used in a DataAccessExpression
            false
        }
    }

    /**
     * Get the value expression if it is a SemQL expression and not a literal.
     *
     * @param vs a valueSource
     * @return null if the [vs] is not a SemQL expression or is a literal
     */
    private fun getNonLiteralValueExpression(vs : AtomicValueSource, context : DataAccessContext): DataAccessSelectExpression? {
        val view : IView = dataAccessModel.getView(context.entity, context.viewType)
        if (!vs.isSemQLExpression) {
            return null
        }
        val expr = expressionParser.parseSelectExpression(view, vs.value as String)
        // An expression with no attribute references, such as a constant string, is treated as a
        // literal and never colorized.
        if (expr.parsingResult.semQLAttributes.isEmpty()) {
            // this expression is a literal
            return null
        }
        return expr
    }

    /**
     * Used only internally, so that an invalid color expression leaves the config unchanged.
     */
    class InvalidBackgroundExpressionException(message : String) : Exception(message)
}

/*
 * Checks a SemQL text against one data-access view of a model edition and turns any parser errors
 * into validation issues. The string overload splits a "entity.viewType" name and hands the two
 * parts to the typed overload. The typed overload loads the data-access model, builds an attribute
 * provider for the view and a function provider, then parses. An empty view name skips all of this
 * and counts as valid.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider
import com.drarara.platform.language.semql.parsing.SemQLParser

class DataAccessSemQLValidator(private val modelEditionId: ModelEditionId,
                               private val helpers: HelperRegistry) {

    fun validate(semQL: String, elementType: SemQLParser.ElementType, viewName: String, onlyProcedures: Boolean): ValidationResult {
        if (viewName.isEmpty()) {
            // The user has not specified a view name
            return ValidationResult.SUCCESS
        }

        // The pattern needs exactly one dot, so a name with no dot or with two dots, such as
        // "A.B.C", throws instead of being validated.
        val matchResult = VIEW_NAME_PATTERN.matchEntire(viewName)
                ?: throw IllegalStateException("viewName ($viewName) should match ${VIEW_NAME_PATTERN.pattern}")
        // The parts come out in group order, so "A.B" gives entityName "A" and viewType "B".
        val (entityName, viewType) = matchResult.destructured

        return validate(semQL, elementType, EntityName.valueOf(entityName), DataAccessViewType.valueOf(viewType), onlyProcedures)
    }

    fun validate(semQL: String, elementType: SemQLParser.ElementType, entityName: EntityName, viewType: DataAccessViewType, onlyProcedures: Boolean): ValidationResult {
        val model = helpers.dataAccessModelSupplier().getDataAccessModel(modelEditionId)
        val view = model.getView(entityName, viewType)

        // Attribute references resolve only to what the publicOnly strategy exposes for this view.
        val attrExpressionProvider = SemQLDataAccessAttrExpressionProvider(model, view, SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly())
        // With onlyProcedures set, the provider is requested in that mode for the same model
        // edition.
        val functionProvider = helpers.functionProviderSupplier().getFunctionProvider(modelEditionId, onlyProcedures)
        val semQLParser = SemQLParser(attrExpressionProvider, functionProvider)
        val parsingResult = semQLParser.parse(semQL, elementType)

        return when {
            // Each parser error becomes one issue carrying its message, line and char position, so
            // three errors give three issues; no errors gives SUCCESS.
            parsingResult.hasErrors() -> ValidationResult(parsingResult.errors.map { error -> ValidationResult.Issue(userData = SemQLParsingError(error.messageText, error.lineCharPosition.line, error.lineCharPosition.charPosInLine))})
            else -> ValidationResult.SUCCESS
        }
    }

    companion object {
        private val VIEW_NAME_PATTERN = Regex("^(?<entityName>[^.]*)\\.(?<viewType>[^.]*)$")
    }
}

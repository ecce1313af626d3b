/*
 * Suggests the argument names a CALL_DATABASE_PROCEDURE automation can still add, by finding its
 * procedure in the data access model for modelEditionId. supply picks a builder by where the
 * procedure's array argument sits: simpleArguments lists unused arguments, arrayArgument proposes
 * the next numbered slot of the array argument, and simpleArgumentsAndArrayArgument joins both.
 * The companion extensions decide which existing arguments are array slots.
 */
package com.drarara.mdm.appbuilder.backend.core.computed.workflowdefinition

import com.drarara.mdm.appbuilder.backend.core.computed.ComputedValueSupplier
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.domain.AutomationType
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.DatabaseProcedureArgument
import com.drarara.mdm.runtime.model.logical.IFunctionArgument

class DatabaseProcedureArgumentNamesSupplier : ComputedValueSupplier() {

    override fun supply(params: List<Any?>): Array<KeyLabel> {
        check(params.size == 1) { "Expecting one parameter" }
        val owner = params[0]
        check(owner is WorkflowDefinition.Automation) { "Expecting first argument to be an Automation" }
        // Other automation types get no suggestions, and the data access model is not read for
        // them.
        if (owner.type != AutomationType.CALL_DATABASE_PROCEDURE) return emptyArray()
        val dataAccessModel = helpers.dataAccessModelSupplier().getDataAccessModel(modelEditionId).model
        val procedures = dataAccessModel.sqlFunctions.filter { it.isProcedure() }
        // An unknown procedure name gives an empty list, so supply ends with an empty array.
        val modelProcedureArguments = procedures.firstOrNull { it.name == owner.databaseProcedureName }?.functionArguments
            ?: listOf()
        val modelProcedureArrayArgument = modelProcedureArguments.find { it.isArray() }
        // Only the first array argument is used; -1 means none was found.
        val modelProcedureArrayArgumentIndex = modelProcedureArguments.indexOfFirst { it.name == modelProcedureArrayArgument?.name }
        return when (modelProcedureArrayArgumentIndex) {
            -1 -> simpleArguments(modelProcedureArguments, owner.databaseProcedureArguments)
            // With the array argument first, only its next slot is offered.
            0 -> arrayArgument(requireNotNull(modelProcedureArrayArgument), owner.databaseProcedureArguments)
            else -> simpleArgumentsAndArrayArgument(modelProcedureArguments, owner.databaseProcedureArguments, requireNotNull(modelProcedureArrayArgument), modelProcedureArrayArgumentIndex)
        }
    }

    private fun simpleArgumentsAndArrayArgument(
        modelProcedureArguments: List<IFunctionArgument>,
        currentArguments: List<DatabaseProcedureArgument>,
        modelProcedureArrayArgument: IFunctionArgument,
        modelProcedureArrayArgumentIndex: Int
    ): Array<KeyLabel> {
        // Only unused arguments before the array argument are offered; e.g. (a, b, tags, c) gives
        // a and b if absent plus tagsN, never c.
        val simpleArgs = simpleArguments(modelProcedureArguments, currentArguments, modelProcedureArrayArgumentIndex - 1)
        val arrayArgs = arrayArgument(modelProcedureArrayArgument, currentArguments)
        return simpleArgs + arrayArgs
    }

    private fun arrayArgument(
        modelProcedureArrayArgument: IFunctionArgument,
        currentArguments: List<DatabaseProcedureArgument>
    ): Array<KeyLabel> {
        val currentArrayArguments = currentArguments.filter { it.isArrayArgumentFor(modelProcedureArrayArgument) }
        // E.g. existing tags1 and tags3 give max 3, so the new key is tags4 labelled tags[]; with
        // none it starts at tags1.
        val nextArrayArgumentIndex =
            if (currentArrayArguments.isEmpty())
                1
            else
                currentArrayArguments.maxOf { currentArg ->
                    modelProcedureArrayArgument.arrayRegex.find(currentArg.name)?.groupValues?.lastOrNull()?.toInt()
                        ?: 1
                } + 1
        val additionalArrayArgument =
            KeyLabel(modelProcedureArrayArgument.name + nextArrayArgumentIndex, modelProcedureArrayArgument.name + "[]")
        return arrayOf(additionalArrayArgument)
    }

    private fun simpleArguments(
        modelProcedureArguments: List<IFunctionArgument>,
        currentArguments: List<DatabaseProcedureArgument>,
        lastIndex: Int = Int.MAX_VALUE
    ): Array<KeyLabel> =
        modelProcedureArguments
            .filterIndexed { index, modelArg ->
                currentArguments.none { it.name == modelArg.name } && index <= lastIndex
            }
            .map { KeyLabel(it.name) }
            .toTypedArray()

    companion object {
        // A slot must be the array argument's name followed only by digits, e.g. tags12.
        fun DatabaseProcedureArgument.isArrayArgumentFor(modelArg: IFunctionArgument): Boolean =
            modelArg.isArray() && modelArg.arrayRegex.matches(name)

        // The single capture group holds the trailing number that arrayArgument reads.
        val IFunctionArgument.arrayRegex: Regex
            get() = Regex("^${name}(\\d+)$")
    }
}

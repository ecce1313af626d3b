/*
 * Produces a SemQL function provider for a model edition by fetching the edition's logical model
 * from LogicalModelSupplier and passing it to FunctionProviderFactory; every call repeats both
 * steps.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider

class FunctionProviderSupplier constructor(private val logicalModelSupplier: LogicalModelSupplier, private val functionProviderFactory: FunctionProviderFactory) : AppBuilderHelper {

    /**
     * onlyProcedures is passed unchanged to the factory, which decides what the flag filters.
     */
    fun getFunctionProvider(modelEditionId: ModelEditionId, onlyProcedures: Boolean) : IFunctionProvider {
        return functionProviderFactory.createFunctionProvider(logicalModelSupplier.getLogicalModel(modelEditionId), onlyProcedures)
    }
}

/*
 * Builds a new bind variable provider on each call by fetching the logical model for the given
 * model edition and passing it to the default factory, without caching either result.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider

class VariableProviderSupplier(
        private val logicalModelSupplier: LogicalModelSupplier
) : AppBuilderHelper {

    fun getVariableProvider(modelEditionId: ModelEditionId): IBindVariableProvider {
        val logicalModel = logicalModelSupplier.getLogicalModel(modelEditionId)
        return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel)
    }

}

/*
 * Produces a data access model for a model edition by first fetching the edition's logical model
 * from LogicalModelSupplier and then passing it to DataAccessModelFactory; every call repeats both
 * steps.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory

class DataAccessModelSupplier constructor(private val logicalModelSupplier: LogicalModelSupplier, private val dataAccessModelFactory: DataAccessModelFactory) : AppBuilderHelper {

    fun getDataAccessModel(modelEditionId: ModelEditionId): IDataAccessModel {
        return dataAccessModelFactory.createDataAccessModel(logicalModelSupplier.getLogicalModel(modelEditionId))
    }
}

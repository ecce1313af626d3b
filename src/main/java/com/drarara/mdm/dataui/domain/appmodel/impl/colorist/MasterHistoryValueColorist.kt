/*
 * Specializes HistoryValueColorist for master-history views by passing it the string
 * "CurrentMasterRecord" and accepting only contexts whose view type is MH.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser

class MasterHistoryValueColorist(
    dataAccessModel: IDataAccessModel,
    expressionParser: IDataAccessParser,
    dataModelService: DataModelService
) : HistoryValueColorist(
    dataAccessModel,
    expressionParser,
    dataModelService,
    "CurrentMasterRecord"
) {
    /**
     * Returns false for every other view type, so an MD context is rejected here.
     */
    override fun isSupportedDataAccessContext(context: DataAccessContext): Boolean {
        return context.viewType == DataAccessViewType.MH
    }
}

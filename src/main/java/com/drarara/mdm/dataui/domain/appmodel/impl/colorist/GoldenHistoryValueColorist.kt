/*
 * Limits history colorization to contexts of the GH view type and compares each field with the
 * same path reached through the "CurrentGoldenRecord" navigation, so matching values get the
 * inherited highlight.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser

class GoldenHistoryValueColorist(
        dataAccessModel: IDataAccessModel,
        expressionParser: IDataAccessParser,
        dataModelService: DataModelService) :
    HistoryValueColorist(dataAccessModel, expressionParser, dataModelService, "CurrentGoldenRecord") {
    /**
     * For any other view type, both colorize overloads fail their require check with
     * IllegalArgumentException.
     */
    override fun isSupportedDataAccessContext(context: DataAccessContext): Boolean = context.viewType == DataAccessViewType.GH
}

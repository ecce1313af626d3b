/*
 * Configures HighlightSameValueForLineageColorist for master-data views, handing it "GoldenRecord"
 * and the string "md:blue 50", and accepting only MD contexts. Table-column and form-field
 * colorization each read their own system property, with true passed as the default, so either can
 * be switched off independently.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexContainer
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser

class MasterSurvivorshipValueColorist(
    dataAccessModel: IDataAccessModel,
    expressionParser: IDataAccessParser,
    dataModelService: DataModelService
) : HighlightSameValueForLineageColorist(
    dataAccessModel,
    expressionParser,
    dataModelService,
    "GoldenRecord",
    "md:blue 50"
) {
    /**
     * Only MD passes, and MH or GD contexts are refused.
     */
    override fun isSupportedDataAccessContext(context: DataAccessContext): Boolean {
        return context.viewType == DataAccessViewType.MD
    }

    override fun isTableColumnColorizationEnabled(
        table: TableInfo,
        context: DataAccessContext
    ): Boolean {

        // The table and context arguments are ignored, so one property setting applies to every
        // table alike.
        return SystemProperties.booleanProp("mdm.browsing.survivorValueColorization", true)
    }

    override fun isFormFieldColorizationEnabled(
        container: FlexContainer,
        context: DataAccessContext
    ): Boolean {

        // This property is read separately from the table flag, so forms can be turned off while
        // tables stay colorized, or the reverse.
        return SystemProperties.booleanProp("mdm.browsing.survivorValueInFormColorization", true)
    }
}

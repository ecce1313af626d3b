/*
 * Fixes the highlight color to "md:yellow 100" for history colorists and turns table and form
 * colorization on or off through two separate system properties, each defaulting to true.
 * Subclasses still decide the supported context and supply the lineage navigation name.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.commons.util.lang.SystemProperties
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexContainer
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser

/**
 * Base implementation for colorizing Table Columns and Form Fields in history views.
 * Colorization of Tables and Containers can be disabled with system properties.
 */
abstract class HistoryValueColorist(dataAccessModel: IDataAccessModel,
                                    expressionParser: IDataAccessParser,
                                    dataModelService: DataModelService,
                                    lineageNavigationName: String) :
        HighlightSameValueForLineageColorist(dataAccessModel, expressionParser, dataModelService, lineageNavigationName, "md:yellow 100") {

    /**
     * The table and context are ignored, so this switch covers every table; false returns the
     * table unchanged with a debug log.
     */
    override fun isTableColumnColorizationEnabled(table: TableInfo, context: DataAccessContext): Boolean =
            SystemProperties.booleanProp("mdm.browsing.historyValueInCollectionColorization", true)

    /**
     * Nested containers recurse through colorize, so this property is checked again at each level.
     */
    override fun isFormFieldColorizationEnabled(container: FlexContainer, context: DataAccessContext): Boolean =
            SystemProperties.booleanProp("mdm.browsing.historyValueInFormColorization", true)
}

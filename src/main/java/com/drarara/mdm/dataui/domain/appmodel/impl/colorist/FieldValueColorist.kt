package com.drarara.mdm.dataui.domain.appmodel.impl.colorist

import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexContainer
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo

/**
 * Colorises Table Columns and Form Fields based on the comparison of their values with other values, typically from a reference table or a broken reference.
 */
interface FieldValueColorist {

    /**
     * Colorizes the [table] based on comparison of values from a reference table or a broken reference,
     * according to the given [context].
     */
    fun colorize(table: TableInfo, context: DataAccessContext): TableInfo


    /**
     * Colorizes the [container] based on comparison of values from a reference table or a broken reference,
     * according to the given [context].
     */
    fun <T : FlexContainer> colorize(container: T, context: DataAccessContext): T

}

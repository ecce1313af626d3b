/*
 * Pairs each kind of validated data with the view it is read from, the table holding it and the
 * table receiving its errors. It also converts between these entries and SourceDataType, where
 * only the two source entries have a counterpart.
 */
package com.drarara.mdm.datahub.sqlgen.validate

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataAccessViewType.GD
import com.drarara.mdm.core.domain.DataAccessViewType.SA4L
import com.drarara.mdm.core.domain.DataAccessViewType.SD4L
import com.drarara.mdm.core.domain.SourceDataType
import com.drarara.mdm.core.domain.SourceDataType.AUTHORING_DATA
import com.drarara.mdm.core.domain.SourceDataType.EXTERNAL_DATA
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.model.physical.TableType.SA
import com.drarara.mdm.runtime.model.physical.TableType.SD

/**
 * validatedDataViewType: The data type from which we will read data
 * validatedDataTableType: The TableType of the validated data table
 * errorTableType: The TableType of the error table
 * */
enum class ValidatedDataType(val validatedDataViewType: DataAccessViewType,
                             val validatedDataTableType: TableType,
                             val errorTableType: TableType) {

    /**
     * Authoring source data is read through the SA4L view, stored in SA and reports errors to AE.
     */
    SOURCE_AUTHORING_DATA(SA4L, SA, TableType.AE),
    SOURCE_EXTERNAL_DATA(SD4L, SD, TableType.SE),
    GOLDEN_DATA(GD, TableType.GD, TableType.GE);


    /**
     * GOLDEN_DATA has no SourceDataType, so error() throws IllegalStateException for it.
     */
    fun toSourceDataType(): SourceDataType {
        return when (this) {
            SOURCE_AUTHORING_DATA -> AUTHORING_DATA
            SOURCE_EXTERNAL_DATA -> EXTERNAL_DATA
            else -> error("This can't be converted to SourceDataType")
        }
    }

    /**
     * True for the two source entries, which are exactly the ones toSourceDataType accepts.
     */
    val isSourceData: Boolean
        get() = when (this) {
            SOURCE_AUTHORING_DATA -> true
            SOURCE_EXTERNAL_DATA -> true
            else -> false
        }
}

/*
 * Declares how fuzzy-lookup candidate rows are listed as one page. It also offers an overload
 * taking the runtime logical rule, which converts it with FuzzyLookupRule.from and delegates with
 * a default ReferencePickerData: TRUE filter, empty expressions and sort criteria, no form data
 * and offset zero.
 */
package com.drarara.mdm.dataui.domain.fuzzylookup

import com.drarara.commons.util.pagination.DataPage
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.DataRow
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.dataui.domain.appmodel.stepper.FuzzyLookupRule
import com.drarara.mdm.runtime.model.logical.impl.FuzzyLookupRule as LogicalFuzzyLookupRule

interface FuzzyLookupRuleService {

    /**
     * Lists potential candidates for a fuzzy lookup rule considering the [currentRecordId] for exclusion, if any,
     * within the [loadId].
     */
    fun listCandidateRefs(dataLocationName: DataLocationName, viewType: DataAccessViewType,
                          fuzzyLookupRule: FuzzyLookupRule,
                          currentRecordId: RecordID?, loadId: LoadId,
                          referencePickerData: ReferencePickerData): DataPage<DataRow>

    /**
     * An implementation that overrides only the six-argument form still gets this overload, which
     * adds no picker-side filter, sort or form data.
     */
    fun listCandidateRefs(dataLocationName: DataLocationName, viewType: DataAccessViewType,
                          logicalFuzzyLookupRule: LogicalFuzzyLookupRule,
                          currentRecordId: RecordID?, loadId: LoadId): DataPage<DataRow> {
        return listCandidateRefs(dataLocationName, viewType, FuzzyLookupRule.from(logicalFuzzyLookupRule),
                currentRecordId, loadId, ReferencePickerData())
    }


}

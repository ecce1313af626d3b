package com.drarara.mdm.dataui.domain.fuzzylookup

import com.drarara.mdm.datahub.dataaccess.DataMap
import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.SortCriteria

/**
 * Data to be used for fuzzy lookup rules.
 *
 * @property filterCondition A filter condition to be applied to the fuzzy lookup
 * @property expressions     The complement to add into the fuzzy-lookup's [ExpressionSet]. Note that
 *                           the fuzzyLookup expression is already included in the result set.
 * @property sortCriteria    The sort criteria applied before the fuzzy lookup score and the fuzzy lookup rule's
 *                           [FuzzyLookupRule.sortExpression].
 * @property formData        The [DataMap] containing data currently not persisted into the database and that must
 *                           be considered for the rule. This allow for instance using the current record values within
 *                           the selection criteria. All values that are defined must override other values.
 *                           Values must be those of the current record form. It's supposed those value share the same
 *                           name space than the [FuzzyLookupRule]'s expressions
 * @property offset          The position of the first element to retrieve.
 */
data class ReferencePickerData(
        val filterCondition: FilterCondition = FilterCondition.TRUE,
        val expressions: ExpressionSet = ExpressionSet.EMPTY_EXPRESSION_SET,
        val sortCriteria: SortCriteria = SortCriteria.EMPTY_SORT_CRITERIA,
        val formData: DataMap? = null,
        val offset: Long = 0
)

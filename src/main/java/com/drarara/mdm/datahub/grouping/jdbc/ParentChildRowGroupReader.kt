package com.drarara.mdm.datahub.grouping.jdbc

/**
 * Both readers must yield groups in the same key order. A child group whose key matches no parent
 * blocks every later child group, and the exception is raised at the end.
 */
class ParentChildRowGroupReader<K, PR, CR>(
    private val parentRowsReader: RowGroupReader<K, PR>,
    private val childRowsReader: RowGroupReader<K, CR>
) {

    data class ParentChildRowGroup<K, PR, CR>(
        val groupKey: K,
        val parentRows: List<PR>,
        val childRows: List<CR>
    )

    /**
     * Retrieve the next available parent-child row group.
     *
     * The next parent row group is read from the parent row group reader. The next child row group is
     * attached to it only when its group key equals the parent row group key; otherwise the parent row
     * group gets no child rows and the child row group is kept for a later parent row group.
     *
     * Once the parent row groups are exhausted, an exception is thrown if child row groups remain.
     */
    fun nextGroup(): ParentChildRowGroup<K, PR, CR>? {
        val parentRowGroup = parentRowsReader.nextGroup()
        return if (parentRowGroup != null) {
            val childGroup: RowGroupReader.RowGroup<K, CR>? = this.consumeNextChildGroupIfMatchKey(parentRowGroup.groupKey)
            val childGroupRows = childGroup?.values ?: emptyList()
            ParentChildRowGroup(parentRowGroup.groupKey, parentRowGroup.values, childGroupRows)
        } else {
            if (this.peekNextChildGroup() != null) {
                throw IllegalStateException("Child Row Group Reader not fully consumed. Next remaining group is ${this.peekNextChildGroup()}.")
            } else {
                null
            }
        }
    }

    /**
     * At most one child group is read ahead and held until a parent group with an equal key
     * consumes it.
     */
    private var peekedChildGroup: RowGroupReader.RowGroup<K, CR>? = null

    private fun consumeNextChildGroupIfMatchKey(groupKey: K): RowGroupReader.RowGroup<K, CR>? {
        val peeked = this.peekNextChildGroup()
        // Keys are compared with equals, so K needs a consistent equals.
        return if (peeked != null && peeked.groupKey == groupKey) {
            this.peekedChildGroup = null
            peeked
        } else null
    }

    private fun peekNextChildGroup(): RowGroupReader.RowGroup<K, CR>? {
        if (this.peekedChildGroup == null) {
            this.peekedChildGroup = childRowsReader.nextGroup()
        }
        return this.peekedChildGroup
    }
}

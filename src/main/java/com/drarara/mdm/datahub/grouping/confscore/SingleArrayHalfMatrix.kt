/*
 * Keeps a lower-triangular matrix, diagonal included, in one flat array of n*(n+1)/2 cells.
 */
package com.drarara.mdm.datahub.grouping.confscore

class SingleArrayHalfMatrix<T>(
    size: Int,
    private val data: Array<T>
) : HalfMatrix<T>(size) {
    // Lower triangle stored row by row: row i starts after the i*(i+1)/2 cells of the previous rows
    private fun storeIndex(i: Int, j: Int): Int {
        return (i * (i + 1) / 2) + j
    }

    /**
     * Valid only for j ≤ i; e.g. (2,1) maps to 3 + 1 = 4.
     */
    override fun getInternal(i: Int, j: Int): T {
        return this.data[storeIndex(i, j)]
    }

    companion object {
        /**
         * The Array initializer visits indices in order, so the i,j counters walk
         * (0,0),(1,0),(1,1),(2,0)… in the same order storeIndex lays cells out; reified T is
         * needed to create the generic Array.
         */
        inline fun <reified T> createSingleArrayHalfMatrix(size: Int, initialValue: (Int, Int) -> T) : SingleArrayHalfMatrix<T> {
            var i = 0
            var j = 0
            val arraySize = size * (size + 1) / 2
            val data = Array<T>(arraySize) {
                val nextValue = initialValue(i,j)
                j++
                if (j>i) {
                    j=0
                    i++
                }
                nextValue
            }
            return SingleArrayHalfMatrix(size,data)
        }
    }

}

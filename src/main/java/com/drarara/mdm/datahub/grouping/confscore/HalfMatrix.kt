/*
 * Stores a symmetric square matrix by keeping only the lower triangle, diagonal included, in one
 * flat array of size*(size+1)/2 cells. The factory fills cells row by row, with row i holding
 * columns 0..i. get swaps the indexes so that (i,j) and (j,i) read the same cell. Within this
 * class, getInternal is only called with i >= j. forEach walks the full square through get, the
 * lower-triangle iterators call getInternal directly, and toString renders the full square as a
 * padded text grid.
 */
package com.drarara.mdm.datahub.grouping.confscore

import com.google.common.base.Preconditions
import kotlin.math.max
import kotlin.math.min

abstract class HalfMatrix<T>(val size:Int) {
    companion object {
        fun<T> createHalfMatrix(size:Int, initialValue: (Int, Int) -> T): HalfMatrix<T> {
            // Cell count of the triangle: size 4 gives 4*5/2 = 10 cells.
            val arrayLength = size * (size+1) / 2
            val array = Array<Any?>(arrayLength){null}
            var i=0
            var j=0
            // k visits (0,0),(1,0),(1,1),(2,0)..., so row i starts at index i*(i+1)/2.
            for (k in 0 until arrayLength) { //Triangle inférieur
                array[k]=initialValue.invoke(i,j)

                // Once j passes i the row is full, so the walk moves to column 0 of the next row.
                j++
                if (j>i) {
                    j=0
                    i++
                }
            }

            // Unchecked because the array was built as Array<Any?>; every slot was filled by
            // initialValue.
            @Suppress("UNCHECKED_CAST")
            val arrayTyped = array as Array<T>
            return SingleArrayHalfMatrix(size, arrayTyped)
        }
    }

    private val indexesRange = 0 until size

    protected fun checkRange(i: Int, j: Int) {
        // Both indexes must lie in [0, size); otherwise Guava throws IllegalArgumentException.
        Preconditions.checkArgument(i in indexesRange, "i should be in range [0..%s[ but was %s.", size, i)
        Preconditions.checkArgument(j in indexesRange, "j should be in range [0..%s[ but was %s", size, j)
    }

    operator fun get(i: Int, j: Int): T {
        checkRange(i, j)
        // Example: get(1,3) reads getInternal(3,1).
        return getInternal(max(i,j), min(i,j)) //Only fill Lower Diagonal Triangle
    }

    protected abstract fun getInternal(i: Int, j: Int): T

   /**
    * Visits all size*size positions, so each off-diagonal value is passed twice, once per
    * orientation.
    */
   fun forEach(action: (Int, Int, T) -> Unit) {
       for (i in indexesRange)
           for (j in indexesRange)
               action.invoke(i, j, get(i, j))

    }
    fun forEachLowerWithDiagonal(action: (Int, Int, T) -> Unit) {
        for (i in indexesRange)
            for (j in 0..i)
                action.invoke(i, j, getInternal(i, j))

    }
    /**
     * Skips i == j, so each unordered off-diagonal pair is visited exactly once.
     */
    fun forEachLowerWithoutDiagonal(action: (Int, Int, T) -> Unit) {
        for (i in indexesRange)
            for (j in 0 until i)
                action.invoke(i, j, getInternal(i, j))
    }
    override fun toString(): String {
        return this.toString { it.toString()}
    }

    fun toString(valueToString:(T) -> String): String {
        // A first pass finds the widest rendered value so that every column can be padded to the
        // same width.
        var maxValueLength = 0
        this.forEach { _, _, v ->
            maxValueLength = max(valueToString(v).length, maxValueLength)
        }
        val maxIndexLength = size.toString().length

        val builder = StringBuilder()
        val firstCellSeparator = " \u2016 "
        val cellSeparator = " | "

        builder.append("".padStart(maxIndexLength))
        builder.append(firstCellSeparator)
        for (j in indexesRange) {
            if (j!=0) builder.append(cellSeparator)

            builder.append(j.toString().padStart(maxValueLength))
        }
        builder.append("\n")

        // Width of the rule lines: the index column plus one three-character separator and one
        // value per column.
        val lineLength = maxIndexLength + (cellSeparator.length + maxValueLength) * size

        val headerSeparator = "".padStart(lineLength, '=') + "\n"
        var lineSeparator = "".padStart(lineLength, '-') + "\n"
        builder.append(headerSeparator)
        for (i in indexesRange) {
            if (i!=0) builder.append(lineSeparator)

            builder.append(i.toString().padStart(maxIndexLength))
            builder.append(firstCellSeparator)
            for (j in indexesRange) {
                if (j!=0) builder.append(cellSeparator)
                val value = this.get(i, j)
                builder.append(valueToString(value).padStart(maxValueLength))
            }
            builder.append("\n")
        }
        builder.append(headerSeparator)

        return builder.toString()
    }
}

/*
 * Holds an ordered array of fragments, each naming a parent property plus an optional key, index,
 * type and label, and gives the path value equality.
 */
package com.drarara.mdm.metamodel.api

class DecoratedPath(
    val fragments: Array<Fragment> = arrayOf()
) {
    constructor(value: List<Fragment>) : this(value.toTypedArray())

    data class Fragment(
        val parentPropertyName: String,
        val keyValue: String? = null,
        val index: Int? = null,
        val type: String? = null,
        val label: String? = null,
    )

    /**
     * Arrays compare by identity by default, so equals and hashCode use contents, letting equal
     * paths match in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as DecoratedPath

        if (!fragments.contentEquals(other.fragments)) return false

        return true
    }

    override fun hashCode(): Int {
        return fragments.contentHashCode()
    }

    override fun toString(): String {
        return "DecoratedPath(fragments=${fragments.contentToString()})"
    }


}

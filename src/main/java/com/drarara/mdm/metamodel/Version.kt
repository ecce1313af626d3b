/*
 * Models a two-part major.minor version that orders numerically, derives the next version, and
 * round-trips through the "major.minor" text that VersionSerializer reads and writes.
 */
package com.drarara.mdm.metamodel

import kotlinx.serialization.Serializable

@Serializable(with = VersionSerializer::class)
data class Version(
    val major: Int,
    val minor: Int,
) : Comparable<Version> {
    override fun compareTo(other: Version): Int {
        // Major decides first: 2.0 against 1.9 gives 1, so minor is compared only when the majors
        // are equal.
        return if (major != other.major) {
            major - other.major
        } else {
            minor - other.minor
        }
    }

    /**
     * A major bump resets minor, so 1.4 becomes 2.0.
     */
    fun nextMajor(): Version {
        return Version(major + 1, 0)
    }

    fun nextMinor(): Version {
        return Version(major, minor + 1)
    }

    fun toDisplayString(): String {
        return "${major}.${minor}"
    }

    override fun toString(): String {
        return toDisplayString()
    }

    companion object {
        private val REGEX = Regex("([\\d]+)\\.([\\d]+)")

        fun of(value: String): Version {
            // find matches anywhere in the text, so "v1.2-beta" parses as 1.2, while text with no
            // digits.digits pair throws.
            val result = REGEX.find(value) ?: throw Exception("Cannot parse $value as a ModelObjectSpecVersion")
            val (major, minor) = result.destructured
            return Version(major.toInt(), minor.toInt())
        }
    }
}

/*
 * Builds zero-padded versioned package names under the metamodel root: domain packages take a
 * major and an optional minor, and upgrade packages fix the minor at zero.
 */
package com.drarara.mdm.metamodel.utils

object PackageNameSupport {
    private const val ROOT_PACKAGE = "com.drarara.mdm.metamodel"
    private const val DOMAIN_PACKAGE_PREFIX = "$ROOT_PACKAGE.domain"
    private const val UPGRADE_PACKAGE_PREFIX = "$ROOT_PACKAGE.upgrade"
    private const val MAJOR_DIGIT_LENGTH = 2;
    private const val MINOR_DIGIT_LENGTH = 3;

    fun domainPackage(major: Int, minor: Int? = null): String {
        if (minor === null) {
            return "${DOMAIN_PACKAGE_PREFIX}_${major.string(MAJOR_DIGIT_LENGTH)}"
        } else {
            return "${DOMAIN_PACKAGE_PREFIX}_${major.string(MAJOR_DIGIT_LENGTH)}_${minor.string(MINOR_DIGIT_LENGTH)}"
        }
    }

    fun upgradePackage(major: Int): String {
        val minor = 0;
        return "${UPGRADE_PACKAGE_PREFIX}_${major.string(MAJOR_DIGIT_LENGTH)}_${minor.string(MINOR_DIGIT_LENGTH)}"
    }

    /**
     * Pads on the left with zeros, so 7 at width 3 gives "007"; a number longer than the width
     * gives repeat a negative count, which throws.
     */
    private fun Int.string(length: Int): String {
        val string = this.toString();
        return "0".repeat(length - string.length) + string;
    }
}

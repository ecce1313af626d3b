/*
 * Holds the single shared metamodel Version, also exposed to Java as a static getter.
 */
package com.drarara.mdm.metamodel

object MetaModelVersion {
    @JvmStatic
    val version = Version(1, 12)
}

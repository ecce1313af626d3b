/*
 * Holds one parsed mapping from a module path to a domain bundle.
 */
package com.drarara.mdm.platform.translation

data class BundleMapping(
        val moduleName: String,
        val pathInModule: String,
        val domainName: String,
        val bundleName: String,
)

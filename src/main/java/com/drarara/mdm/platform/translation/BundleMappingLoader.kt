/*
 * Reads a properties stream whose entries have the form module@path=domain/bundle and turns each
 * entry into a BundleMapping. The whole load fails on the first entry that does not fit.
 */
package com.drarara.mdm.platform.translation

import java.io.InputStream
import java.util.Properties
import java.util.regex.Pattern

class BundleMappingLoader {

    companion object {
        private val BUNDLE_MAPPING_KEY_PATTERN: Pattern = Pattern.compile("^(?<module>[A-Za-z0-9_.-]*)@(?<path>[A-Za-z0-9_./-]*)$")
        private val BUNDLE_MAPPING_VALUE_PATTERN: Pattern = Pattern.compile("^(?<domain>[A-Za-z0-9_-]*)/(?<bundle>[A-Za-z0-9_-]*)$")
    }

    fun loadBundleMappings(inputStream: InputStream): List<BundleMapping> {
        val props = Properties()
        props.load(inputStream)
        // Properties is a hash table, so the list order need not follow the file, and a repeated
        // key keeps only its last value.
        return props.entries.map { entry ->
            val key = entry.key as String
            val value = entry.value as String
            val mK = BUNDLE_MAPPING_KEY_PATTERN.matcher(key)
            val mV = BUNDLE_MAPPING_VALUE_PATTERN.matcher(value)
            // For example, ui@i18n/messages=core/labels gives module ui, path i18n/messages,
            // domain core and bundle labels.
            if (mK.matches() && mV.matches()) {
                BundleMapping(mK.group("module"), mK.group("path"), mV.group("domain"), mV.group("bundle"))
            } else {
                throw IllegalStateException("Invalid bundle mapping: $key -> $value. It should match: " +
                        "${BUNDLE_MAPPING_KEY_PATTERN.pattern()} -> ${BUNDLE_MAPPING_VALUE_PATTERN.pattern()}")
            }
        }
    }
}

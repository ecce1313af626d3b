/*
 * Loads properties, then replaces each {{name}} reference inside a String value with that
 * property's value, itself expanded recursively. load fills the table through the superclass first
 * and only then rewrites the values, so references may point to keys defined later in the input.
 * resolvedValue follows chains of references and carries the names already visited; reaching one
 * again returns its text unexpanded, which ends cycles. A missing reference becomes empty text and
 * is logged.
 */
package com.drarara.mdm.api.rest.doc.openapi

import java.io.InputStream
import java.util.regex.Pattern
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class NestableStringProperties : StringProperties() {

    private val logger: Logger = LoggerFactory.getLogger(NestableStringProperties::class.java)

    // Matching property references of the form "{{propReference}}".
    private val nested = Pattern.compile("""\{\{(.*?)}}""")

    override fun load(inStream: InputStream?) {
        super.load(inStream)

        this.forEach { key, value ->
            if(value is String) {
                val matcher = nested.matcher(value)
                val buffer = StringBuffer()
                while (matcher.find()) {
                    // An empty replacement copies the text before the match and drops the match,
                    // so $ or backslash in values is never read as a group reference.
                    matcher.appendReplacement(buffer, "")
                    // Seeding seen with the current key makes a reference that leads back to it
                    // stop there instead of looping.
                    val replacement = resolvedValue(matcher.group(1), setOf(key.toString()))
                    if(replacement == null) {
                        logger.warn("No replacement found for property " + matcher.group(1))
                    }
                    buffer.append(replacement ?: "")
                }
                matcher.appendTail(buffer)
                this.put(key, buffer.toString())
            }
        }
    }

    // Returns the value of the named property with its own references resolved, or null if absent.
    private fun resolvedValue(name: String, seen: Set<String>): String? {
        val value = this[name] ?: return null
        if (name in seen) return value
        val matcher = nested.matcher(value)
        val buffer = StringBuffer()
        while (matcher.find()) {
            matcher.appendReplacement(buffer, "")
            buffer.append(resolvedValue(matcher.group(1), seen + name) ?: "")
        }
        matcher.appendTail(buffer)
        return buffer.toString()
    }
}

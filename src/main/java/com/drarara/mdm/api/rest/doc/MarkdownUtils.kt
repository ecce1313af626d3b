/*
 * Builds Markdown fragments: a two-space hard line break and asterisk emphasis.
 */
package com.drarara.mdm.api.rest.doc

class MarkdownUtils {
    companion object {
        fun br(): String {
            return "  \n"
        }

        fun emphasize(value: String): String {
            return "*$value*"
        }
    }
}

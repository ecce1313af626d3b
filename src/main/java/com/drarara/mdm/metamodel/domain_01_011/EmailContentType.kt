/*
 * Two-constant enum choosing preformatted or raw HTML email content.
 */
package com.drarara.mdm.metamodel.domain_01_011

enum class EmailContentType {
    HTML_PREFORMATTED,
    HTML_RAW
}

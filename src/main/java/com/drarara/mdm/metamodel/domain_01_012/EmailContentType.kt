/*
 * Lists two email content formats, both HTML: preformatted or raw.
 */
package com.drarara.mdm.metamodel.domain_01_012

enum class EmailContentType {
    HTML_PREFORMATTED,
    HTML_RAW
}

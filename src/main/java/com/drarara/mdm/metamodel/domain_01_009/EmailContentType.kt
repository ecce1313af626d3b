/*
 * Declares two email content types, HTML_PREFORMATTED and HTML_RAW, as constants.
 */
package com.drarara.mdm.metamodel.domain_01_009

enum class EmailContentType {
    HTML_PREFORMATTED,
    HTML_RAW,
}

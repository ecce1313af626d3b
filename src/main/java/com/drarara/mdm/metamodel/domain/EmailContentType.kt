/*
 * Lists two email content formats, preformatted HTML and raw HTML.
 */
package com.drarara.mdm.metamodel.domain

enum class EmailContentType {
    HTML_PREFORMATTED, HTML_RAW
}

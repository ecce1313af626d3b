/*
 * Email content variants; both constants are HTML, either preformatted or raw.
 */
package com.drarara.mdm.metamodel.domain_01_008

enum class EmailContentType {

    HTML_PREFORMATTED,
    HTML_RAW
}

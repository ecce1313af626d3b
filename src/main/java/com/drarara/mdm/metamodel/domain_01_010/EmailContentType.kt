/*
 * Two email content types; name() returns exactly these identifier strings.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class EmailContentType { HTML_PREFORMATTED, HTML_RAW }

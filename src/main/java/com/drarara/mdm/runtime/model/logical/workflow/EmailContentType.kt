/*
 * Lists the two content types an email automation's body can take.
 */
package com.drarara.mdm.runtime.model.logical.workflow

enum class EmailContentType {
	HTML_PREFORMATTED, HTML_RAW;
}

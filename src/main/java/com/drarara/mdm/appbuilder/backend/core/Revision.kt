/*
 * Inline Long wrapper for record revisions; Revision() means revision 0.
 */
package com.drarara.mdm.appbuilder.backend.core

@JvmInline value class Revision(val value: Long = 0L)

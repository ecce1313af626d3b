/*
 * Form-encodes a string as UTF-8 with URLEncoder; spaces become plus signs, not %20.
 */
@file:JvmName("OpenApiDocumentKt")

package com.drarara.mdm.api.rest.doc.openapi

import java.net.URLEncoder

fun String.encodeUri(): String = URLEncoder.encode(this, "utf-8")

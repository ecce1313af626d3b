/*
 * Holds one image's name and the library it belongs to.
 */
package com.drarara.mdm.platform.restapi.resources

data class Image(
    val name: String,
    val library: String,
)

/*
 * Bundles a version string and a build string into one immutable value.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata

data class PlatformVersionMetadata(
    val version: String,
    val build: String)

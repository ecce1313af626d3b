package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.util.lang.StringWrapper

/**
 * This wrapper is private to the file. As a data class, it compares and hashes by the wrapped
 * string.
 */
private data class Wrap(override val value: String) : StringWrapper

package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.commons.util.lang.StringWrapper

/**
 * This wrapper is internal to the module. As a data class, it compares and hashes by the wrapped
 * string.
 */
internal data class Wrap(override val value: String) : StringWrapper

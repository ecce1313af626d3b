package com.drarara.mdm.runtime.model.dbschema.datatype

import com.drarara.platform.config.ConfigurationSource

/**
 * Maximum size of VARCHAR. Useful once in DDL, as it has no normal size, but usually the largest
 * possible one.
 */
object VarcharMaxLength {
  /**
   * Resolved once, on first access, and cached; later changes to the bootstrap configuration are
   * not seen.
   */
  @JvmStatic
  val value: Int by lazy {
    ConfigurationSource.createBootstrapConfigSource().let {
      // An absent property counts as false, giving the 4000 limit.
      if (it.getBooleanProperty(SUPPORT_EXTENDED_MAX_STRING, false)) {
        EXTENDED_MAX_LENGTH
      } else {
        STANDARD_MAX_LENGTH
      }
    }
  }

  private const val SUPPORT_EXTENDED_MAX_STRING =
    "com.drarara.mdm.supportExtendedMaxStringSize" // in bootstrap
  private const val EXTENDED_MAX_LENGTH = 32767

  private const val STANDARD_MAX_LENGTH = 4000
}

package com.drarara.mdm.dashboard.core.dao

import com.drarara.mdm.dashboard.core.AuditingTag
import com.drarara.mdm.dashboard.core.RevisionId
import com.drarara.mdm.dashboard.core.YamlContent

/**
 * DAO POJO
 * @property applicationName Name of the application
 * @property objectType Type of the dashboard object
 * @property objectName Name. The unique key is made of (appname, objecttype, objectname)
 * @property yamlContent Content in YAML format.
 * @property deleted deletion flag.
 * @property creationTag Auditing information about creation.
 * @property updateTag Auditing information about last modificaiton.
 * @property revisionId Technical field used to track the revision. Set at insert time.
 */
data class DashboardObjectRecord(
    val applicationName: String,
    val objectType: DashboardObjectType,
    val objectName: String,
    val yamlContent: YamlContent,
    val deleted: Boolean = false,
    val creationTag: AuditingTag,
    val updateTag: AuditingTag = creationTag,
    val revisionId: RevisionId? = null) {

  /**
   * Derived from the enum constant rather than a literal, so it always equals the name of
   * [DashboardObjectType.APP_INFO]; renaming that constant changes this string as well.
   */
  companion object {

    /**
     * Name of the [DashboardObjectType.APP_INFO] type.
     */
    val APP_INFO_NAME:String = DashboardObjectType.APP_INFO.name
  }
}

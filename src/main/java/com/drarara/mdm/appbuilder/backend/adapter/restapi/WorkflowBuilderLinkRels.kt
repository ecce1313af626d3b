/*
 * Defines the link relation names used in this API's HAL representations. Each name is built by
 * passing a short suffix to xdmRelation, so all of them share one naming scheme. RootResource uses
 * several of them to label the links from the entry point. The values are computed once, when the
 * object is first accessed.
 */
package com.drarara.mdm.appbuilder.backend.adapter.restapi

import com.drarara.commons.rest.XdmLinkRels.xdmRelation

object WorkflowBuilderLinkRels {

  val MODEL_EDITIONS: String = xdmRelation("model-edition-collection")

  val MODEL_EDITION: String = xdmRelation("model-edition")

  val MODEL_EDITION_VALIDATE: String = xdmRelation("model-edition-validate")

  val SEMQL_EDITOR: String = xdmRelation("semql-editor")

  val HTML_EDITOR: String = xdmRelation("html-editor")

  val FCO_RECORDS: String = xdmRelation("model-fco-collection")

  val FCO_RECORD: String = xdmRelation("model-fco")

  val ASYNC_VALUES: String = xdmRelation("model-fco-async-values")

  val FCO_VALIDATE: String = xdmRelation("model-fco-validate")

  val FCO_COPY: String = xdmRelation("model-fco-copy")

  val MODEL_REFACTOR_DELETE: String = xdmRelation("model-fco-refactor-delete")

  val MODEL_REFACTOR_RENAME: String = xdmRelation("model-fco-refactor-rename")

  val STEPPER_SYNCHRONIZE: String = xdmRelation("stepper-synchronize")

  val REFERENCE_CANDIDATES: String = xdmRelation("reference-candidates")

  /**
   * Clients see the suffix referencing-paths, not the property name.
   */
  val REFERENCING_SELECTORS: String = xdmRelation("referencing-paths")

  /* UIPrefsResource */

  val UI_PREFS: String = xdmRelation("ui-prefs")

}

/*
 * Caches reference values so that each supplier runs at most once per key for the life of a
 * catalog. Relative selectors are keyed by the owning workflow definition's name plus the selector
 * text, and absolute selectors by the text alone. A later call with the same key gets the stored
 * value back.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Used to resolve references ( like other entities )
 * Each reference is resolved only once per catalog, hence the map which contains all the references
 */
data class ReferenceCatalog(
  private val referenceMap: MutableMap<ReferenceKey, Any?> = mutableMapOf(),
) {
  private val logger: Logger = LoggerFactory.getLogger(this::class.java)

  sealed interface ReferenceKey {
    data class AbsoluteReferenceKey(val selector: String) : ReferenceKey
    data class RelativeReferenceKey(val workflowName: String, val selector: String) : ReferenceKey
  }

  fun getReferenceValue(
    selector: ModelObjectSelector,
    modelObject: ModelObject,
    supplier: () -> Any?,
  ): Any? {
    val selectorStr = selector.toString()
    val referenceKey =
      if (selector is ModelObjectSelector.Relative) {
        // The cast throws ClassCastException when the model object's _fco() is not a
        // WorkflowDefinition.
        ReferenceKey.RelativeReferenceKey((modelObject._fco() as WorkflowDefinition).name, selectorStr)
      } else {
        ReferenceKey.AbsoluteReferenceKey(selectorStr)
      }
    // The check uses containsKey rather than a null test, so a supplier that returns null is also
    // cached and is not called again.
    if (!referenceMap.containsKey(referenceKey)) {
      referenceMap[referenceKey] = supplier()
      logger.trace("Reference catalog write for {}", referenceKey)
    } else {
      logger.trace("Reference catalog read for {}", referenceKey)
    }
    return referenceMap[referenceKey]
  }
}

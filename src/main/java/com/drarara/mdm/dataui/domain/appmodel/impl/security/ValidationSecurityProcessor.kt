/*
 * Rewrites validations so their collection views go through security filtering. Common validations
 * come back unchanged. Duplicate-detection validations get a rebuilt view map, with each view
 * processed against a data access context for the validation's entity and the working view type of
 * that view's key. Any other validation type throws IllegalStateException.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl.security

import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.dataui.domain.appmodel.stepper.CommonValidation
import com.drarara.mdm.dataui.domain.appmodel.stepper.DupsDetectionValidation
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation
import java.util.function.Supplier

/**
 * Service for processing [Validation]s to apply security filters on their view definitions.
 */
class ValidationSecurityProcessor(
   private val dataLocationName: DataLocationName,
   private val collectionViewSecurityProcessor: CollectionViewSecurityProcessor
) {

   /**
    * Duplicate-detection processing runs inside DebugIndentSupport.callNotNull with the validation
    * id as the message argument; the result is asserted with !!, so a null from that call raises
    * NullPointerException.
    */
   fun processValidation(validation: Validation): Validation {
      return when (validation) {
         is CommonValidation -> validation
         is DupsDetectionValidation -> DebugIndentSupport.callNotNull(
            Supplier { processDupsDetectionValidation(validation) },
            "Processing validation {}",
            validation.validationId
         )!!
         else -> throw IllegalStateException("${validation::class.java.name}: unsupported validation type")
      }
   }

   private fun processDupsDetectionValidation(validation: DupsDetectionValidation): Validation {
      // The context is built per key because each key may carry a different working view type,
      // while the data location and entity stay fixed for the whole validation.
      val dataAccessContext: (DataAccessViewType) -> DataAccessContext = { viewType ->
         DataAccessContext.getContext(dataLocationName, validation.entityName, viewType)
      }

      return validation.toBuilder().collectionViews(
         validation.collectionViews.entries
            .associate {
               // Keys are reused as they are, so the rebuilt map has exactly the original keys,
               // each mapped to its processed view.
               it.key to collectionViewSecurityProcessor.processCollectionView(
                  it.value,
                  dataAccessContext(it.key.workingViewType)
               )
            }
      ).build()
   }
}

/*
 * Base for suppliers that turn a parameter list into one value; the lateinit helpers and
 * modelEditionId must be assigned before any subclass reads them, or access throws.
 */
package com.drarara.mdm.appbuilder.backend.core.computed

import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.infra.HelperRegistry

/**
 * Base class for any computed value supplier.
 */
abstract class ComputedValueSupplier {

    abstract fun supply(params: List<Any?>): Any?

    lateinit var helpers: HelperRegistry

    lateinit var modelEditionId: ModelEditionId

}

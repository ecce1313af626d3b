package com.drarara.mdm.datahub.engine.integjob.impl.phases.publish.multipub

import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.physical.IColumn

/**
 * True if the column maps to a non-PK user attribute
 * (an atomic, complex atomic or foreign attribute).
 */
fun IColumn.isNonPkUserAttributeColumn(): Boolean =
        attribute is IAtomicAttribute ||
            attribute is IComplexAtomicAttribute ||
            attribute is IForeignAttribute

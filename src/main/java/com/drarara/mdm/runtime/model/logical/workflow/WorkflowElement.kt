/*
 * Abstract base for named workflow elements, where each subclass supplies the prefix placed before
 * uniqueName.
 */
package com.drarara.mdm.runtime.model.logical.workflow

import com.drarara.mdm.runtime.model.logical.IUniquelyNamed

abstract class WorkflowElement(val workflowName: String, val name: String) : IUniquelyNamed {

    abstract val prefix: String

    /**
     * Joins prefix and uniqueName with a single dot.
     */
    override val prefixedUniqueName: String get() = "$prefix.$uniqueName"


}

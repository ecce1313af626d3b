/*
 * Writes a workflow instance ID as a bare JSON number, so an ID whose id is 42 becomes 42 rather
 * than an object.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.ser.std.StdSerializer
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId

class WorkflowInstanceIdSerializer: StdSerializer<WorkflowInstanceId> {

    constructor(): super(WorkflowInstanceId::class.java)

    /**
     * A null ID is written as JSON null instead of being skipped.
     */
    override fun serialize(value: WorkflowInstanceId?, gen: JsonGenerator?, provider: SerializerProvider?) {
        if (value == null) {
            gen!!.writeNull()
        } else {
            gen!!.writeNumber(value.id)
        }

    }
}

/*
 * Routes workflow instance IDs through WorkflowInstanceIdSerializer when written as JSON.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = WorkflowInstanceIdSerializer::class)
abstract class WorkflowInstanceIdMixin

/*
 * Routes step instance IDs through StepInstanceIdSerializer when written as JSON.
 */
package com.drarara.mdm.dataui.restapi.json.workflow

import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = StepInstanceIdSerializer::class)
abstract class StepInstanceIdMixin

/*
 * Request body that limits a deployment history purge by optional minimum and maximum deployment
 * dates.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests

import java.util.Date

data class PurgeDeploymentHistory(
        val minDeploymentDate: Date? = null,
        val maxDeploymentDate: Date? = null)

/*
 * Request context for drilldown endpoints; adds nothing to the chart resource context it inherits.
 */
package com.drarara.mdm.dashboard.runtime.restapi

class DrilldownResourceContext : ChartResourceContext()

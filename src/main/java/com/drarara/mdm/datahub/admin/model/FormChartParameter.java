package com.drarara.mdm.datahub.admin.model;

/**
 * Contains all the information to configure the embedded chart.
 */

public class FormChartParameter extends AbstractDashboardParameter {
}

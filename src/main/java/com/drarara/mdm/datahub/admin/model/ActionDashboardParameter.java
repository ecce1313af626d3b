package com.drarara.mdm.datahub.admin.model;

/**
 * Action parameter.
 */
public class ActionDashboardParameter extends AbstractDashboardParameter {

}

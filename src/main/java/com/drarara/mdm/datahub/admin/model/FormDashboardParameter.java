/*
 * Parameter type held in a form dashboard's parameter list; it adds no members to
 * AbstractDashboardParameter.
 */
package com.drarara.mdm.datahub.admin.model;

public class FormDashboardParameter extends AbstractDashboardParameter {

}

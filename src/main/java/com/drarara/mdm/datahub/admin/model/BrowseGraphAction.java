/*
 * Marks a distinct entity action type, adding nothing to AbstractEntityAction.
 */
package com.drarara.mdm.datahub.admin.model;

public class BrowseGraphAction extends AbstractEntityAction {

}

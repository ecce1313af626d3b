/*
 * App action type for global search; it adds no members to AbstractAppAction.
 */
package com.drarara.mdm.datahub.admin.model;

public class GlobalSearchAction extends AbstractAppAction {

}

/*
 * Adds no members and reuses everything from AbstractManageDupsAction under its own type.
 */
package com.drarara.mdm.datahub.admin.model;

public class MergeOrSplit extends AbstractManageDupsAction {

}

/*
 * Subclasses the app action without adding any fields or methods of its own.
 */
package com.drarara.mdm.datahub.admin.model;

public class FolderAction extends AbstractAppAction {
}

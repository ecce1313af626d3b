/*
 * Declares no members, so all its state and behaviour come from AbstractAppAction.
 */
package com.drarara.mdm.datahub.admin.model;

public class OpenDocumentationAction extends AbstractAppAction {

}

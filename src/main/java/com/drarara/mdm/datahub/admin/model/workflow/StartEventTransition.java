/*
 * Transition subtype used by StartEvent and BranchStartEvent; it adds no members.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public class StartEventTransition extends Transition {

}

/*
 * Transition subtype held by ParallelBlock's transition field; it adds no members.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

public class ParallelBlockTransition extends Transition {

}

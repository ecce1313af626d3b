/*
 * Survivorship rule type for ids; it adds no members to AbstractSurvivorshipRule.
 */
package com.drarara.mdm.datahub.admin.model;

public class IdSurvivorshipRule extends AbstractSurvivorshipRule {

}

/*
 * Gives AbstractBuiltInFilter a concrete type for business entities, adding no members.
 */
package com.drarara.mdm.datahub.admin.model;

public class BusinessEntityBuiltInFilter extends AbstractBuiltInFilter {

}

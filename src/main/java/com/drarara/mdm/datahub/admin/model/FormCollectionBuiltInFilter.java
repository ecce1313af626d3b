/*
 * Built-in filter type used in a form collection's filter list; it adds no state.
 */
package com.drarara.mdm.datahub.admin.model;

public class FormCollectionBuiltInFilter extends AbstractBuiltInFilter {
}

package com.drarara.mdm.datahub.services.query.datamgr;

/**
 * 
 * Provides a binding name for a view. The binding may not be the view owner's
 * alias.
 * 
 */
public interface IBindNameProvider {

	/**
	 * Returns the name a view owner is bound under, not necessarily its alias.
	 */
	String getBindingName(String pViewOwner);
}

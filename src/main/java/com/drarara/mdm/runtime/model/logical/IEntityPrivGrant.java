/*
 * Grants a role its privileges on one entity: the operations allowed (create, checkout, export,
 * remove, delete), a filter on records, and an access type per attribute next to a default one.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IEntityPrivGrant extends IUniquelyNamed {

	String getName();

	IEntity getEntity();

	boolean isCreateAllowed();

	boolean isCheckoutAllowed();

	AttributeAccessType getDefaultAccessType();

	AttributeAccessType getAccessType(IEntityAttribute pAttribute);

	boolean isExportAllowed();

	boolean isRemoveAllowed();

	boolean isDeleteAllowed();

	String getFilter();

}

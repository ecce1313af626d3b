package com.drarara.commons.mda.domainsubject;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.IDValue;

/**
 * An object of a domain managed by an object manager.
 */
public interface IDomainSubject {

	/** @return a name for display; never null. */
	String getDisplayName();

	IDValue getIDValue();

	/** @return the realm of the object manager holding the object. */
	RealmID getRealmID();

	/** @return the object that owns this one, or null for a root object. */
	IDomainSubject getOwner();
}

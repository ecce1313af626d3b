package com.drarara.commons.mda.core;

import com.drarara.commons.mda.workunit.IWorkUnitFactory;

/**
 * One set of objects of a domain, from which work units are opened.
 */
public interface IMDARealm extends IWorkUnitFactory {

	RealmID getRealmID();
}

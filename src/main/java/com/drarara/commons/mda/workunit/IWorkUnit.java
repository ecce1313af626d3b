package com.drarara.commons.mda.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;

/**
 * A unit of work on persisted objects: objects are read and changed through its object manager;
 * {@link #persist()} writes every change in one transaction (the commit), and {@link #close()}
 * discards what was not persisted (the rollback).
 */
public interface IWorkUnit extends AutoCloseable {

	ObjMgr getObjMgr();

	IMDADomainMetadata getMetadataProvider();

	<T> T getObjectByID(Class<T> pClass, IDValue pIDValue);

	<T> Collection<T> getObjects(Class<T> pClass, AbstractFilter pFilter);

	/** Writes the changes made since the last persist, all or nothing. */
	void persist();

	/** Discards the changes made since the last persist. */
	void rollback();

	@Override
	void close();
}

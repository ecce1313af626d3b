package com.drarara.commons.mda.persistence.bulkloader;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.persistence.IPersistenceEdition;
import com.drarara.commons.mda.persistence.JdbcObjInstReader;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Loads a whole ownership tree with one query per ownership and level (the children of all the
 * objects of a level are read together), instead of one query per object.
 */
public class ObjInstBulkLoader {

	private final MetaModel mMetaModel;
	private final ModelMapper mMapper;
	private final JdbcObjInstReader mReader;

	public ObjInstBulkLoader(DataSource pDataSource, MetaModel pMetaModel, ModelMapper pMapper, IPersistenceEdition pEdition) {
		mMetaModel = pMetaModel;
		mMapper = pMapper;
		mReader = new JdbcObjInstReader(pDataSource, pMetaModel, pMapper, pEdition);
	}

	/**
	 * @return the objects owned, directly or not, by the root object, and the root itself when its
	 *         class is stored and not ignored; objects of ignored classes (and what they own) are
	 *         left out
	 */
	public List<ObjInst> loadOwnershipTree(Class<?> pRootClass, IDValue pRootID, Set<Class<?>> pIgnoredClasses) {
		List<ObjInst> result = new ArrayList<>();
		if (!isIgnored(pRootClass, pIgnoredClasses) && mMapper.isMapped(pRootClass)) {
			ObjInst root = mReader.getObjInst(pRootClass, pRootID);
			if (root != null) {
				result.add(root);
			}
		}
		Map<Class<?>, List<IDValue>> level = new LinkedHashMap<>();
		level.put(pRootClass, List.of(pRootID));
		while (!level.isEmpty()) {
			Map<Class<?>, List<IDValue>> next = new LinkedHashMap<>();
			for (Map.Entry<Class<?>, List<IDValue>> entry : level.entrySet()) {
				for (RefDef refDef : mMetaModel.getToChildrenRefDefs(entry.getKey())) {
					if (!mMapper.isMapped(refDef.getFromClass()) || mMapper.getTableNames(refDef.getFromClass()).isEmpty()) {
						continue;
					}
					for (ObjInst child : mReader.getReferencingObjInsts(refDef, entry.getValue())) {
						if (!isIgnored(child.getObjClass(), pIgnoredClasses)) {
							result.add(child);
							next.computeIfAbsent(child.getObjClass(), k -> new ArrayList<>()).add(child.getIDValue());
						}
					}
				}
			}
			level = next;
		}
		return result;
	}

	private static boolean isIgnored(Class<?> pClass, Collection<Class<?>> pIgnoredClasses) {
		for (Class<?> ignored : pIgnoredClasses) {
			if (ignored.isAssignableFrom(pClass)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Builds an IDataProvider that lays a built-in provider over a real one: built-in results come
 * first, and the real provider only adds what they lack. Classes in pBuiltInOnlyClasses, and their
 * subclasses, are never taken from the real provider. This holds both for the class asked for and
 * for the class of each object the real provider returns. Duplicates are found by IDValue, so a
 * built-in object hides a real object with the same ID.
 */
package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.AbstractFilter;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.ObjInst;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines data providers.
 */
public final class DataProviderUtil {

	private DataProviderUtil() {
	}

	/**
	 * @return a provider serving the objects of both providers, except for the built-in-only
	 *         classes (and their subclasses), which come from the built-in provider alone
	 */
	public static IDataProvider customizeDataProvider(MetaModel pMetaModel, IDataProvider pRealDataProvider,
			IDataProvider pBuiltInDataProvider, List<Class<?>> pBuiltInOnlyClasses) {
		return new IDataProvider() {

			// True when pClass is a listed class or a subclass of one; with an empty list every
			// class may also come from the real provider.
			private boolean isBuiltInOnly(Class<?> pClass) {
				for (Class<?> builtIn : pBuiltInOnlyClasses) {
					if (builtIn.isAssignableFrom(pClass)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public ObjInst getObjInst(Class<?> pClass, IDValue pIDValue) {
				// The real provider is asked only when the built-in one has no match and the class
				// is not restricted.
				ObjInst objInst = pBuiltInDataProvider.getObjInst(pClass, pIDValue);
				if (objInst == null && !isBuiltInOnly(pClass)) {
					objInst = pRealDataProvider.getObjInst(pClass, pIDValue);
				}
				return objInst;
			}

			@Override
			public Collection<ObjInst> getObjInsts(Class<?> pClass, AbstractFilter pFilter) {
				List<ObjInst> result = new ArrayList<>(pBuiltInDataProvider.getObjInsts(pClass, pFilter));
				if (!isBuiltInOnly(pClass)) {
					addNew(result, pRealDataProvider.getObjInsts(pClass, pFilter));
				}
				return result;
			}

			@Override
			public Collection<ObjInst> getReferencingObjInsts(RefDef pRefDef, IDValue pTargetID) {
				List<ObjInst> result = new ArrayList<>(pBuiltInDataProvider.getReferencingObjInsts(pRefDef, pTargetID));
				// The referencing class is tested, because the returned objects are instances of
				// it.
				if (!isBuiltInOnly(pRefDef.getFromClass())) {
					addNew(result, pRealDataProvider.getReferencingObjInsts(pRefDef, pTargetID));
				}
				return result;
			}

			// Appends the objects whose ID is not yet in the result: built-in IDs {1, 2} and real
			// IDs {2, 3} give 1, 2, 3, with 2 taken from the built-in provider. Real objects of a
			// built-in-only class are dropped too, which matters when a query for a superclass
			// returns subclass instances. Because HashSet.add returns false for a repeated ID,
			// duplicates within pAdded are also dropped.
			private void addNew(List<ObjInst> pResult, Collection<ObjInst> pAdded) {
				Set<IDValue> ids = new HashSet<>();
				pResult.forEach(o -> ids.add(o.getIDValue()));
				for (ObjInst objInst : pAdded) {
					if (!isBuiltInOnly(objInst.getObjClass()) && ids.add(objInst.getIDValue())) {
						pResult.add(objInst);
					}
				}
			}
		};
	}
}

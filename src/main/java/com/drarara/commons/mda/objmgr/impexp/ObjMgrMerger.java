/*
 * Merges in two passes. The first pass takes each requested source object and, optionally, its
 * owned children recursively. For each one it finds or creates the target object with the same
 * class and ID, copies differing properties as the policy allows, and records the source-to-target
 * pair. The second pass runs once all targets exist and sets each reference of every recorded
 * object to the target with the referenced ID. References between objects merged in the same call
 * therefore resolve whatever their order. Owned children that are absent from the source can also
 * be removed from the target.
 */
package com.drarara.commons.mda.objmgr.impexp;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Copies objects from a source object manager into a target one: an object missing in the
 * target (by ID) is created there, an existing one gets the source property values (as the
 * policy decides), and the references are then set to the target objects with the referenced IDs.
 * References to objects that the target does not hold are left unset.
 */
public class ObjMgrMerger {

	/** One object to merge, with or without the objects it owns. */
	public static class MergeElement {

		private final Class<?> mObjectClass;
		private final IDValue mIDValue;
		private final boolean mWithOwnedObjects;
		private final boolean mRemoveOwnedObjectsNotInSource;

		public MergeElement(Class<?> pObjectClass, IDValue pIDValue, boolean pWithOwnedObjects,
				boolean pRemoveOwnedObjectsNotInSource) {
			mObjectClass = pObjectClass;
			mIDValue = pIDValue;
			mWithOwnedObjects = pWithOwnedObjects;
			mRemoveOwnedObjectsNotInSource = pRemoveOwnedObjectsNotInSource;
		}
	}

	private final MetaModel mMetaModel;
	private final ObjMgr mSource;
	private final ObjMgr mTarget;
	private final OverrideTargetPolicy mPolicy;
	/**
	 * Names skipped both when copying and when creating, except that ID properties are always set
	 * on created objects.
	 */
	private final Set<String> mNotCopiedProps = new HashSet<>();

	public ObjMgrMerger(MetaModel pMetaModel, ObjMgr pSource, ObjMgr pTarget, OverrideTargetPolicy pPolicy) {
		mMetaModel = pMetaModel;
		mSource = pSource;
		mTarget = pTarget;
		mPolicy = pPolicy;
	}

	/** The property is never copied onto existing target objects, nor set on created ones. */
	public void addNotCopiedProp(String pPropName) {
		mNotCopiedProps.add(pPropName);
	}

	/** Merges the object and everything it owns. */
	public void merge(Class<?> pClass, IDValue pIDValue) {
		List<MergeElement> elements = new ArrayList<>();
		// The single-object form merges owned children recursively but removes nothing from the
		// target.
		elements.add(new MergeElement(pClass, pIDValue, true, false));
		merge(elements);
	}

	public void merge(List<MergeElement> pElements) {
		// Identity map from each merged source object to its target, filled by mergeObject and
		// read by the reference pass below.
		Map<Object, Object> sourceToTarget = new IdentityHashMap<>();
		for (MergeElement element : pElements) {
			Object source = mSource.getObjectByID(element.mObjectClass, element.mIDValue);
			mergeObject(source, element.mWithOwnedObjects, element.mRemoveOwnedObjectsNotInSource, sourceToTarget);
		}
		for (Map.Entry<Object, Object> entry : sourceToTarget.entrySet()) {
			ObjInst sourceInst = mSource.getObjInst(entry.getKey());
			for (RefDef refDef : mMetaModel.getReferencedRefDefs(sourceInst.getObjClass())) {
				IDValue targetID = sourceInst.getRefValue(refDef.getRefName());
				// A null source reference clears the target reference. A referenced ID that the
				// target lacks leaves the target reference unchanged.
				Object target = targetID == null ? null : findTarget(refDef.getToClass(), targetID);
				if (target != null || targetID == null) {
					mTarget.setReference(entry.getValue(), refDef.getRefName(), target);
				}
			}
		}
	}

	private void mergeObject(Object pSource, boolean pWithOwned, boolean pRemoveNotInSource, Map<Object, Object> pSourceToTarget) {
		ObjInst sourceInst = mSource.getObjInst(pSource);
		Object target = findTarget(sourceInst.getObjClass(), sourceInst.getIDValue());
		if (target == null) {
			target = create(sourceInst);
		} else {
			for (PropDef propDef : mMetaModel.getPropDefs(sourceInst.getObjClass())) {
				// ID properties are never overwritten on an existing target, since they identify
				// it.
				if (mNotCopiedProps.contains(propDef.getName()) || propDef.isID()) {
					continue;
				}
				Object sourceValue = sourceInst.getPropVal(propDef.getName());
				Object targetValue = mTarget.getPropVal(target, propDef.getName());
				// The policy is consulted only when deepEquals finds a difference, so arrays with
				// equal contents never reach it.
				if (!Objects.deepEquals(sourceValue, targetValue) && mPolicy.propertyValuesDiffer(
						new PropDifference(pSource, target, propDef, sourceValue, targetValue)) == MergePropAction.OVERRIDE_TARGET) {
					mTarget.setPropVal(target, propDef.getName(), sourceValue);
				}
			}
		}
		pSourceToTarget.put(pSource, target);
		if (!pWithOwned) {
			return;
		}
		for (RefDef ownedRef : mMetaModel.getToChildrenRefDefs(sourceInst.getObjClass())) {
			Set<IDValue> sourceChildIDs = new HashSet<>();
			for (Object child : mSource.getReferencingObjects(ownedRef.getRefName(), pSource)) {
				sourceChildIDs.add(mSource.getIDValue(child));
				// Children are merged with their own owned objects, whatever the element asked,
				// and inherit the removal flag.
				mergeObject(child, true, pRemoveNotInSource, pSourceToTarget);
			}
			if (pRemoveNotInSource) {
				List<Object> obsolete = new ArrayList<>();
				for (Object child : mTarget.getReferencingObjects(ownedRef.getRefName(), target)) {
					// Children are matched by ID, not identity, because the two managers hold
					// different instances. For example, target children with IDs 1, 2 and 3
					// against source IDs 1 and 3 remove only 2.
					if (!sourceChildIDs.contains(mTarget.getIDValue(child))) {
						obsolete.add(child);
					}
				}
				mTarget.removeObjects(obsolete);
			}
		}
	}

	private Object findTarget(Class<?> pClass, IDValue pIDValue) {
		try {
			// A missing object becomes null, which callers read as "create it" or "leave the
			// reference unset".
			return mTarget.getObjectByID(pClass, pIDValue);
		} catch (ObjMgrObjectNotFoundException e) {
			return null;
		}
	}

	private Object create(ObjInst pSourceInst) {
		Object target;
		try {
			// Managed classes need a (boolean, ObjMgr) constructor. It is called with true and the
			// target manager, and is made accessible because it may be non-public.
			Constructor<?> constructor = pSourceInst.getObjClass().getDeclaredConstructor(boolean.class, ObjMgr.class);
			constructor.setAccessible(true);
			target = constructor.newInstance(true, mTarget);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create a " + pSourceInst.getObjClass().getName(), e);
		}
		mTarget.registerObject(target);
		Map<String, Object> values = new LinkedHashMap<>(pSourceInst.getPropValues());
		for (PropDef propDef : mMetaModel.getPropDefs(pSourceInst.getObjClass())) {
			// ID properties are always set, so the new object carries the source ID. A property
			// absent from the source values is set to null.
			if (propDef.isID() || !mNotCopiedProps.contains(propDef.getName())) {
				mTarget.setPropVal(target, propDef.getName(), values.get(propDef.getName()));
			}
		}
		return target;
	}
}

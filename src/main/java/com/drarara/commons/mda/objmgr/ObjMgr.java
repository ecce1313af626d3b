package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.exception.ObjMgrVetoedException;

import java.beans.Introspector;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the state of the managed objects of one work unit. Domain objects keep no state of their
 * own: their accessors read and write their properties and references here, by name.
 * <p>
 * Objects come from a data provider when first asked for, or are created by the domain code,
 * whose constructors call {@link #registerObject}. The manager instantiates loaded objects
 * through their {@code (boolean, ObjMgr)} constructor, which must not register the object.
 * A reference named {@code XOwnsY} or {@code XReferencesY} is held by the from object; the
 * objects that reference another one are found with {@link #getReferencingObjects}.
 */
public class ObjMgr {

	/** State of one managed object. */
	private static final class ObjState {
		private final Object mObject;
		private final Class<?> mClass;
		private final Map<String, Object> mProps = new HashMap<>();
		/** Reference name to the key ({@link #keyOf}) of the referenced object. */
		private final Map<String, Object> mRefs = new HashMap<>();
		private IDValue mID;
		private boolean mNew;
		private boolean mDirty;
		private boolean mRemoved;
		private int mSeq;

		private ObjState(Object pObject, Class<?> pClass) {
			mObject = pObject;
			mClass = pClass;
		}
	}

	private final MetaModel mMetaModel;
	private final IDataProvider mDataProvider;
	private final boolean mReadOnly;
	private final RealmID mRealmID;

	private final Map<Object, ObjState> mStates = new IdentityHashMap<>();
	private final List<ObjState> mOrderedStates = new ArrayList<>();
	/** Key (ID, or the state itself while the ID is incomplete) to state. */
	private final Map<Object, ObjState> mByKey = new HashMap<>();
	/** Reference name, then referenced key, to the referencing states. */
	private final Map<String, Map<Object, Set<ObjState>>> mReverseRefs = new HashMap<>();
	private final Set<Class<?>> mFullyLoadedClasses = new HashSet<>();
	private final Set<Object> mLoadedReferencing = new HashSet<>();

	private final List<IObjMgrChangeListener> mChangeListeners = new ArrayList<>();
	private final List<IPojoListener> mPojoListeners = new ArrayList<>();

	public ObjMgr(MetaModel pMetaModel, IDataProvider pDataProvider, boolean pReadOnly, RealmID pRealmID) {
		mMetaModel = pMetaModel;
		mDataProvider = pDataProvider;
		mReadOnly = pReadOnly;
		mRealmID = pRealmID;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	public IDataProvider getDataProvider() {
		return mDataProvider;
	}

	public RealmID getRealmID() {
		return mRealmID;
	}

	public boolean isReadOnly() {
		return mReadOnly;
	}

	public void registerChangeListener(IObjMgrChangeListener pListener) {
		mChangeListeners.add(pListener);
	}

	public void registerPojoListener(IPojoListener pListener) {
		mPojoListeners.add(pListener);
	}

	// ------------------------------------------------------------------ object life cycle

	/**
	 * Registers a new object created by domain code. Its identifying UUID properties get a random
	 * value.
	 */
	public void registerObject(Object pObject) {
		checkWritable();
		if (mStates.containsKey(pObject)) {
			return;
		}
		Class<?> managedClass = managedClassOf(pObject.getClass());
		ObjState state = new ObjState(pObject, managedClass);
		state.mNew = true;
		state.mDirty = true;
		for (PropDef idProp : mMetaModel.getIDDef(managedClass).getPropDefs()) {
			if (idProp.getJavaClass() == UUID.class) {
				state.mProps.put(idProp.getName(), UUID.randomUUID());
			}
		}
		setPrimitiveDefaults(state);
		addState(state);
		fireChanged(state);
	}

	/** Removes the object, the objects it owns, and the references other objects hold to them. */
	public void removeObject(Object pObject) {
		List<Object> objects = new ArrayList<>();
		objects.add(pObject);
		removeObjects(objects);
	}

	public void removeObjects(Collection<?> pObjects) {
		checkWritable();
		Set<ObjState> removed = new LinkedHashSet<>();
		for (Object object : pObjects) {
			if (object != null) {
				collectOwnedTree(getState(object), removed);
			}
		}
		Map<ObjState, List<RefDef>> toClear = new LinkedHashMap<>();
		for (ObjState state : removed) {
			for (RefDef refDef : mMetaModel.getReferencingClasses(state.mClass)) {
				for (ObjState referencing : referencingStates(refDef, state)) {
					if (removed.contains(referencing)) {
						continue;
					}
					if (refDef.isOwnership() || refDef.isMandatory()) {
						throw new ObjMgrVetoedException(describe(state) + " cannot be removed: " + describe(referencing)
								+ " references it through " + refDef.getRefName());
					}
					toClear.computeIfAbsent(referencing, k -> new ArrayList<>()).add(refDef);
				}
			}
		}
		for (Map.Entry<ObjState, List<RefDef>> entry : toClear.entrySet()) {
			for (RefDef refDef : entry.getValue()) {
				setReference(entry.getKey().mObject, refDef.getRefName(), null);
			}
		}
		for (ObjState state : removed) {
			state.mRemoved = true;
			state.mDirty = true;
			for (Map.Entry<String, Object> ref : state.mRefs.entrySet()) {
				unindexRef(ref.getKey(), ref.getValue(), state);
			}
			fireChanged(state);
		}
	}

	private void collectOwnedTree(ObjState pState, Set<ObjState> pCollected) {
		if (pState.mRemoved || !pCollected.add(pState)) {
			return;
		}
		for (RefDef refDef : mMetaModel.getToChildrenRefDefs(pState.mClass)) {
			for (ObjState child : referencingStates(refDef, pState)) {
				collectOwnedTree(child, pCollected);
			}
		}
	}

	// ------------------------------------------------------------------ properties

	public Object getPropVal(Object pObject, String pPropName) {
		ObjState state = getState(pObject);
		if (!state.mProps.containsKey(pPropName)) {
			mMetaModel.getPropDef(state.mClass, pPropName);
		}
		return state.mProps.get(pPropName);
	}

	public void setPropVal(Object pObject, String pPropName, Object pValue) {
		checkWritable();
		ObjState state = getState(pObject);
		PropDef propDef = mMetaModel.getPropDef(state.mClass, pPropName);
		Object oldValue = state.mProps.get(pPropName);
		if (Objects.equals(oldValue, pValue) && state.mProps.containsKey(pPropName)) {
			return;
		}
		boolean isID = mMetaModel.getIDDef(state.mClass).getPropDefs().contains(propDef);
		Object oldKey = isID ? keyOf(state) : null;
		state.mProps.put(pPropName, pValue);
		if (isID) {
			rekey(state, oldKey);
		}
		state.mDirty = true;
		fireChanged(state);
		firePojoPropChange(new PojoPropChangedEvent(pObject, Introspector.decapitalize(pPropName), oldValue, pValue));
	}

	public IDValue getIDValue(Object pObject) {
		return computeID(getState(pObject));
	}

	// ------------------------------------------------------------------ references

	/** @return the object referenced by pFrom through the reference, or null; a removed pFrom still reads the removed objects it referenced. */
	@SuppressWarnings("unchecked")
	public <T> T getReferencedObject(String pRefName, Object pFrom) {
		ObjState state = getState(pFrom);
		mMetaModel.getReferencedRefDef(state.mClass, pRefName);
		Object key = state.mRefs.get(pRefName);
		if (key == null) {
			return null;
		}
		ObjState target = resolveKey(mMetaModel.getReferencedRefDef(state.mClass, pRefName).getToClass(), key);
		return target == null || target.mRemoved && !state.mRemoved ? null : (T) target.mObject;
	}

	public void setReference(Object pFrom, String pRefName, Object pTo) {
		checkWritable();
		ObjState state = getState(pFrom);
		mMetaModel.getReferencedRefDef(state.mClass, pRefName);
		Object oldKey = state.mRefs.get(pRefName);
		Object newKey = pTo == null ? null : keyOf(getState(pTo));
		if (Objects.equals(oldKey, newKey)) {
			return;
		}
		Object oldValue = oldKey == null ? null : getReferencedObject(pRefName, pFrom);
		unindexRef(pRefName, oldKey, state);
		if (newKey == null) {
			state.mRefs.remove(pRefName);
		} else {
			state.mRefs.put(pRefName, newKey);
			indexRef(pRefName, newKey, state);
		}
		state.mDirty = true;
		fireChanged(state);
		firePojoPropChange(new PojoPropChangedEvent(pFrom, pRefName, oldValue, pTo));
	}

	/** @return the objects referencing pTo through the reference, in load and creation order. */
	@SuppressWarnings("rawtypes")
	public Collection getReferencingObjects(String pRefName, Object pTo) {
		ObjState target = getState(pTo);
		RefDef refDef = mMetaModel.getReferencingRefDef(target.mClass, pRefName);
		List<Object> result = new ArrayList<>();
		for (ObjState state : referencingStates(refDef, target)) {
			result.add(state.mObject);
		}
		return result;
	}

	/** @return the single object referencing pTo through the reference, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getReferencingObject(String pRefName, Object pTo) {
		Collection<?> objects = getReferencingObjects(pRefName, pTo);
		return objects.isEmpty() ? null : (T) objects.iterator().next();
	}

	/**
	 * @return the objects pFrom may reference through the reference: the objects of its target
	 *         class, restricted to the candidate scope of the reference when it has one.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Collection getCandidateObjects(String pRefName, Object pFrom) {
		ObjState state = getState(pFrom);
		RefDef refDef = mMetaModel.getReferencedRefDef(state.mClass, pRefName);
		Collection<Object> candidates = getObjects(refDef.getToClass(), null);
		String[] scope = refDef.getCandidateScope();
		if (scope == null) {
			return candidates;
		}
		int separator = java.util.Arrays.asList(scope).indexOf(null);
		Object scopeObject = follow(pFrom, scope, 0, separator);
		List<Object> result = new ArrayList<>();
		if (scopeObject != null) {
			for (Object candidate : candidates) {
				if (follow(candidate, scope, separator + 1, scope.length) == scopeObject) {
					result.add(candidate);
				}
			}
		}
		return result;
	}

	private Object follow(Object pObject, String[] pPath, int pFrom, int pTo) {
		Object current = pObject;
		for (int i = pFrom; i < pTo && current != null; i++) {
			current = getReferencedObject(pPath[i], current);
		}
		return current;
	}

	// ------------------------------------------------------------------ queries

	@SuppressWarnings("unchecked")
	public <T> T getObjectByID(Class<T> pClass, IDValue pIDValue) {
		ObjState state = mByKey.get(pIDValue);
		if (state == null && mDataProvider != null) {
			ObjInst objInst = mDataProvider.getObjInst(pClass, pIDValue);
			if (objInst != null) {
				state = materialize(objInst);
			}
		}
		if (state == null || state.mRemoved || !pClass.isInstance(state.mObject)) {
			throw new ObjMgrObjectNotFoundException(pClass, pIDValue);
		}
		return (T) state.mObject;
	}

	/** @return the objects of the class and its subclasses matching the filter (all for null). */
	@SuppressWarnings("rawtypes")
	public Collection getObjects(Class<?> pClass, AbstractFilter pFilter) {
		if (mDataProvider != null && !isFullyLoaded(pClass)) {
			for (ObjInst objInst : mDataProvider.getObjInsts(pClass, pFilter)) {
				materialize(objInst);
			}
			if (pFilter == null) {
				mFullyLoadedClasses.add(pClass);
			}
		}
		List<Object> result = new ArrayList<>();
		for (ObjState state : new ArrayList<>(mOrderedStates)) {
			if (!state.mRemoved && pClass.isInstance(state.mObject)
					&& (pFilter == null || pFilter.accept(state.mProps::get))) {
				result.add(state.mObject);
			}
		}
		return result;
	}

	private boolean isFullyLoaded(Class<?> pClass) {
		for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
			if (mFullyLoadedClasses.contains(c)) {
				return true;
			}
		}
		return false;
	}

	/** @return every object of this manager that was not removed. */
	public Collection<Object> getManagedObjects() {
		List<Object> result = new ArrayList<>();
		for (ObjState state : mOrderedStates) {
			if (!state.mRemoved) {
				result.add(state.mObject);
			}
		}
		return result;
	}

	public boolean isManaged(Object pObject) {
		ObjState state = mStates.get(pObject);
		return state != null && !state.mRemoved;
	}

	// ------------------------------------------------------------------ state for persistence

	/** @return the current state of the object, detached. */
	public ObjInst getObjInst(Object pObject) {
		ObjState state = getState(pObject);
		Map<String, IDValue> refs = new LinkedHashMap<>();
		for (Map.Entry<String, Object> ref : state.mRefs.entrySet()) {
			IDValue id = ref.getValue() instanceof IDValue ? (IDValue) ref.getValue() : computeID((ObjState) ref.getValue());
			refs.put(ref.getKey(), id);
		}
		return new ObjInst(state.mClass, computeID(state), state.mProps, refs);
	}

	/** @return true for an object registered in this manager and never persisted. */
	public boolean isNew(Object pObject) {
		return getState(pObject).mNew;
	}

	public boolean isRemoved(Object pObject) {
		return getState(pObject).mRemoved;
	}

	/** @return true for an object created, changed or removed since it was loaded or last persisted. */
	public boolean isDirty(Object pObject) {
		return getState(pObject).mDirty;
	}

	/** @return every object created, changed or removed since loaded or last persisted. */
	public List<Object> getDirtyObjects() {
		List<Object> result = new ArrayList<>();
		for (ObjState state : mOrderedStates) {
			if (state.mDirty && !(state.mNew && state.mRemoved)) {
				result.add(state.mObject);
			}
		}
		return result;
	}

	/** Records that the current state of every object is persisted. */
	public void acceptChanges() {
		for (ObjState state : new ArrayList<>(mOrderedStates)) {
			if (state.mRemoved) {
				mOrderedStates.remove(state);
				mStates.remove(state.mObject);
				mByKey.remove(keyOf(state), state);
			}
			state.mNew = false;
			state.mDirty = false;
		}
	}

	/** Sets a property the persistence maintains (creation and update data), without marking a change. */
	public void setInternalPropVal(Object pObject, String pPropName, Object pValue) {
		getState(pObject).mProps.put(pPropName, pValue);
	}

	/** Forgets every object and change; objects are loaded again from the data provider when asked for. */
	public void discardChanges() {
		mStates.clear();
		mOrderedStates.clear();
		mByKey.clear();
		mReverseRefs.clear();
		mFullyLoadedClasses.clear();
		mLoadedReferencing.clear();
	}

	// ------------------------------------------------------------------ events

	public void firePojoPropChange(PojoPropChangedEvent pEvent) {
		for (IPojoListener listener : mPojoListeners) {
			listener.pojoPropChanged(pEvent);
		}
	}

	public void firePojoCollectionPropChange(PojoCollectionPropChangedEvent pEvent) {
		firePojoPropChange(pEvent);
	}

	private void fireChanged(ObjState pState) {
		for (IObjMgrChangeListener listener : mChangeListeners) {
			listener.objectChanged(this, pState.mObject);
		}
	}

	// ------------------------------------------------------------------ internals

	private void checkWritable() {
		if (mReadOnly) {
			throw new ObjMgrVetoedException("The object manager of " + mRealmID + " is read-only");
		}
	}

	private Class<?> managedClassOf(Class<?> pClass) {
		Class<?> managed = mMetaModel.getManagedClass(pClass);
		if (managed == null) {
			throw new IllegalArgumentException(pClass.getName() + " is not a managed class");
		}
		return managed;
	}

	private ObjState getState(Object pObject) {
		ObjState state = mStates.get(Objects.requireNonNull(pObject, "object"));
		if (state == null) {
			throw new IllegalArgumentException(pObject.getClass().getSimpleName() + " is not managed by this object manager");
		}
		return state;
	}

	private void addState(ObjState pState) {
		mStates.put(pState.mObject, pState);
		pState.mSeq = mOrderedStates.isEmpty() ? 0 : mOrderedStates.get(mOrderedStates.size() - 1).mSeq + 1;
		mOrderedStates.add(pState);
		mByKey.put(keyOf(pState), pState);
	}

	private IDValue computeID(ObjState pState) {
		Map<PropDef, Object> values = new HashMap<>();
		for (PropDef idProp : mMetaModel.getIDDef(pState.mClass).getPropDefs()) {
			values.put(idProp, pState.mProps.get(idProp.getName()));
		}
		IDValue id = new IDValue(values);
		pState.mID = id;
		return id;
	}

	private Object keyOf(ObjState pState) {
		IDValue id = pState.mID != null ? pState.mID : computeID(pState);
		return id.isNull() ? pState : id;
	}

	private void rekey(ObjState pState, Object pOldKey) {
		mByKey.remove(pOldKey);
		pState.mID = null;
		Object newKey = keyOf(pState);
		mByKey.put(newKey, pState);
		for (Map.Entry<String, Map<Object, Set<ObjState>>> byRef : mReverseRefs.entrySet()) {
			Set<ObjState> referencing = byRef.getValue().remove(pOldKey);
			if (referencing != null) {
				byRef.getValue().put(newKey, referencing);
				for (ObjState from : referencing) {
					from.mRefs.put(byRef.getKey(), newKey);
				}
			}
		}
	}

	private void indexRef(String pRefName, Object pKey, ObjState pFrom) {
		mReverseRefs.computeIfAbsent(pRefName, k -> new HashMap<>()).computeIfAbsent(pKey, k -> new LinkedHashSet<>())
				.add(pFrom);
	}

	private void unindexRef(String pRefName, Object pKey, ObjState pFrom) {
		if (pKey == null) {
			return;
		}
		Map<Object, Set<ObjState>> byKey = mReverseRefs.get(pRefName);
		if (byKey != null && byKey.containsKey(pKey)) {
			byKey.get(pKey).remove(pFrom);
		}
	}

	private ObjState resolveKey(Class<?> pClass, Object pKey) {
		if (pKey instanceof ObjState) {
			return (ObjState) pKey;
		}
		ObjState state = mByKey.get(pKey);
		if (state == null && mDataProvider != null) {
			ObjInst objInst = mDataProvider.getObjInst(pClass, (IDValue) pKey);
			if (objInst != null) {
				state = materialize(objInst);
			}
		}
		return state;
	}

	private List<ObjState> referencingStates(RefDef pRefDef, ObjState pTarget) {
		Object key = keyOf(pTarget);
		if (mDataProvider != null && !pTarget.mNew && key instanceof IDValue
				&& mLoadedReferencing.add(List.of(pRefDef.getRefName(), key))) {
			for (ObjInst objInst : mDataProvider.getReferencingObjInsts(pRefDef, (IDValue) key)) {
				materialize(objInst);
			}
		}
		List<ObjState> result = new ArrayList<>();
		Map<Object, Set<ObjState>> byKey = mReverseRefs.get(pRefDef.getRefName());
		if (byKey != null && byKey.containsKey(key)) {
			for (ObjState state : byKey.get(key)) {
				if (!state.mRemoved) {
					result.add(state);
				}
			}
		}
		result.sort((a, b) -> Integer.compare(a.mSeq, b.mSeq));
		return result;
	}

	/** Turns loaded state into a managed object, or returns the object already managed. */
	private ObjState materialize(ObjInst pObjInst) {
		IDValue id = pObjInst.getIDValue();
		ObjState existing = mByKey.get(id);
		if (existing != null) {
			return existing;
		}
		Object object = instantiate(pObjInst.getObjClass());
		ObjState state = new ObjState(object, managedClassOf(pObjInst.getObjClass()));
		state.mProps.putAll(pObjInst.getPropValues());
		setPrimitiveDefaults(state);
		addState(state);
		for (Map.Entry<String, IDValue> ref : pObjInst.getRefValues().entrySet()) {
			if (ref.getValue() != null && !ref.getValue().isNull()) {
				ObjState target = mByKey.get(ref.getValue());
				Object key = target != null ? keyOf(target) : ref.getValue();
				state.mRefs.put(ref.getKey(), key);
				indexRef(ref.getKey(), key, state);
			}
		}
		return state;
	}

	/** Gives unset properties of a primitive type (boolean, int, long) their Java default. */
	private void setPrimitiveDefaults(ObjState pState) {
		for (PropDef propDef : mMetaModel.getPropDefs(pState.mClass)) {
			Class<?> type = propDef.getJavaClass();
			if (type.isPrimitive() && pState.mProps.get(propDef.getName()) == null) {
				pState.mProps.put(propDef.getName(), type == boolean.class ? Boolean.FALSE
						: type == long.class ? Long.valueOf(0) : Integer.valueOf(0));
			}
		}
	}

	private Object instantiate(Class<?> pClass) {
		try {
			Constructor<?> constructor = pClass.getDeclaredConstructor(boolean.class, ObjMgr.class);
			constructor.setAccessible(true);
			return constructor.newInstance(true, this);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot instantiate " + pClass.getName()
					+ " through its (boolean, ObjMgr) constructor", e);
		}
	}

	private String describe(ObjState pState) {
		return pState.mClass.getSimpleName() + "[" + keyOf(pState) + "]";
	}
}

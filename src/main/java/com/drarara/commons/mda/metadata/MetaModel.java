package com.drarara.commons.mda.metadata;

import com.drarara.commons.mda.objmgr.IDValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Describes the classes an object manager handles: their properties (typed by named type
 * definitions), their identifying properties and the named references between them.
 * <p>
 * A meta model is built once, through {@link #addTypeDef}, {@link #addManagedClass},
 * {@link #addPropDef}, {@link #setIDPropDefs} and {@link #addRefDef}, and only read afterwards.
 * Properties and references declared on a class apply to its managed subclasses. A class that
 * declares no identifying properties inherits those of its managed superclass.
 * <p>
 * Labels come from the resource bundle given at construction, under the keys
 * {@code <ClassSimpleName>}, {@code <ClassSimpleName>.<PropName>}, {@code <RefName>} and
 * {@code <EnumSimpleName>.<CONSTANT>}; a missing key yields the name itself.
 */
public class MetaModel {

	private final String mBundleBaseName;
	private final ClassLoader mClassLoader;

	private final Map<String, TypeDef> mTypeDefs = new LinkedHashMap<>();
	private final Map<Class<?>, Map<String, PropDef>> mDeclaredProps = new LinkedHashMap<>();
	private final Map<String, Class<?>> mClassesBySimpleName = new HashMap<>();
	private final Map<Class<?>, List<String>> mDeclaredIDs = new HashMap<>();
	private final Map<String, List<RefDef>> mRefDefsByName = new LinkedHashMap<>();
	private final Map<Class<?>, IDDef> mIDDefCache = new HashMap<>();
	private int mPropCount;

	public MetaModel(String pBundleBaseName, ClassLoader pClassLoader) {
		mBundleBaseName = pBundleBaseName;
		mClassLoader = pClassLoader;
	}

	// ------------------------------------------------------------------ definition

	public TypeDef addTypeDef(String pName, Class<?> pJavaClass, int pLength) {
		TypeDef typeDef = new TypeDef(pName, pJavaClass, pLength);
		mTypeDefs.put(pName, typeDef);
		return typeDef;
	}

	/** Declares a managed class. Its managed superclass is found through Java inheritance. */
	public void addManagedClass(Class<?> pClass) {
		if (!mDeclaredProps.containsKey(pClass)) {
			mDeclaredProps.put(pClass, new LinkedHashMap<>());
			mClassesBySimpleName.put(pClass.getSimpleName(), pClass);
		}
	}

	/**
	 * Declares a property on a managed class (declaring the class if needed).
	 * 
	 * @param pTypeDefName the name of a type definition added before
	 */
	public PropDef addPropDef(Class<?> pClass, String pName, String pTypeDefName, boolean pMandatory) {
		addManagedClass(pClass);
		TypeDef typeDef = getTypeDef(pTypeDefName);
		PropDef propDef = new PropDef(this, pClass, pName, typeDef, pMandatory, mPropCount++);
		mDeclaredProps.get(pClass).put(pName, propDef);
		return propDef;
	}

	/** Names the identifying properties of a managed class, in order. */
	public void setIDPropDefs(Class<?> pClass, String... pPropNames) {
		addManagedClass(pClass);
		mDeclaredIDs.put(pClass, List.of(pPropNames));
		mIDDefCache.clear();
	}

	/**
	 * Declares a reference. For an ownership, pFromClass is the owned class and pToClass the owner.
	 */
	public RefDef addRefDef(String pRefName, Class<?> pFromClass, Class<?> pToClass, RefDef.RefType pType,
			boolean pMandatory) {
		addManagedClass(pFromClass);
		addManagedClass(pToClass);
		RefDef refDef = new RefDef(this, pRefName, pFromClass, pToClass, pType, pMandatory);
		mRefDefsByName.computeIfAbsent(pRefName, k -> new ArrayList<>()).add(refDef);
		return refDef;
	}

	// ------------------------------------------------------------------ types and classes

	public TypeDef getTypeDef(String pName) {
		TypeDef typeDef = mTypeDefs.get(pName);
		if (typeDef == null) {
			throw new IllegalArgumentException("Unknown type definition " + pName);
		}
		return typeDef;
	}

	public Collection<TypeDef> getTypeDefs() {
		return Collections.unmodifiableCollection(mTypeDefs.values());
	}

	public Collection<Class<?>> getManagedClasses() {
		return Collections.unmodifiableSet(mDeclaredProps.keySet());
	}

	public boolean isManagedClass(Class<?> pClass) {
		return mDeclaredProps.containsKey(pClass);
	}

	/** @return the class itself when managed, else its nearest managed superclass, or null. */
	public Class<?> getManagedClass(Class<?> pClass) {
		for (Class<?> c = pClass; c != null; c = c.getSuperclass()) {
			if (mDeclaredProps.containsKey(c)) {
				return c;
			}
		}
		return null;
	}

	public Class<?> getManagedClassBySimpleName(String pSimpleName) {
		Class<?> cls = mClassesBySimpleName.get(pSimpleName);
		if (cls == null) {
			throw new IllegalArgumentException("Unknown managed class " + pSimpleName);
		}
		return cls;
	}

	public Class<?> getManagedSuperClass(Class<?> pClass) {
		return getManagedClass(pClass.getSuperclass() == null ? Object.class : pClass.getSuperclass());
	}

	/** @return the class itself and every managed class that extends it. */
	public Collection<Class<?>> getClassDescendants(Class<?> pClass) {
		List<Class<?>> result = new ArrayList<>();
		for (Class<?> c : mDeclaredProps.keySet()) {
			if (pClass.isAssignableFrom(c)) {
				result.add(c);
			}
		}
		return result;
	}

	/** @return the managed classes that can have instances (not abstract). */
	public Collection<Class<?>> getConcreteClassDescendants(Class<?> pClass) {
		List<Class<?>> result = new ArrayList<>();
		for (Class<?> c : getClassDescendants(pClass)) {
			if (!java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
				result.add(c);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ properties

	/** @return the property, declared on the class or a managed superclass, or null. */
	public PropDef findPropDef(Class<?> pClass, String pName) {
		for (Class<?> c = getManagedClass(pClass); c != null; c = getManagedSuperClass(c)) {
			PropDef propDef = mDeclaredProps.get(c).get(pName);
			if (propDef != null) {
				return propDef;
			}
		}
		return null;
	}

	public PropDef getPropDef(Class<?> pClass, String pName) {
		PropDef propDef = findPropDef(pClass, pName);
		if (propDef == null) {
			throw new IllegalArgumentException("Unknown property " + pName + " on " + pClass.getName());
		}
		return propDef;
	}

	/** @return the properties of the class, inherited ones included, in definition order. */
	public List<PropDef> getPropDefs(Class<?> pClass) {
		List<PropDef> result = new ArrayList<>();
		for (Class<?> c = getManagedClass(pClass); c != null; c = getManagedSuperClass(c)) {
			result.addAll(mDeclaredProps.get(c).values());
		}
		Collections.sort(result);
		return result;
	}

	public IDDef getIDDef(Class<?> pClass) {
		Class<?> managed = getManagedClass(pClass);
		if (managed == null) {
			throw new IllegalArgumentException("Not a managed class " + pClass.getName());
		}
		return mIDDefCache.computeIfAbsent(managed, c -> {
			for (Class<?> cur = c; cur != null; cur = getManagedSuperClass(cur)) {
				List<String> names = mDeclaredIDs.get(cur);
				if (names != null) {
					Set<PropDef> props = new LinkedHashSet<>();
					for (String name : names) {
						props.add(getPropDef(c, name));
					}
					return new IDDef(c, props);
				}
			}
			throw new IllegalStateException("No identifying property for " + c.getName());
		});
	}

	/** Builds the ID of an object of a class identified by a single property. */
	public IDValue buildSimpleIDValue(Class<?> pClass, Object pValue) {
		Set<PropDef> idProps = getIDDef(pClass).getPropDefs();
		if (idProps.size() != 1) {
			throw new IllegalArgumentException(pClass.getName() + " is not identified by a single property");
		}
		Map<PropDef, Object> values = new HashMap<>();
		values.put(idProps.iterator().next(), pValue);
		return new IDValue(values);
	}

	// ------------------------------------------------------------------ references

	public Collection<RefDef> getRefDefs() {
		List<RefDef> result = new ArrayList<>();
		mRefDefsByName.values().forEach(result::addAll);
		return result;
	}

	/** @return the reference of that name held by the class or a superclass, or null. */
	public RefDef findReferencedRefDef(Class<?> pFromClass, String pRefName) {
		List<RefDef> refDefs = mRefDefsByName.get(pRefName);
		if (refDefs != null) {
			for (RefDef refDef : refDefs) {
				if (refDef.getFromClass().isAssignableFrom(pFromClass)) {
					return refDef;
				}
			}
		}
		return null;
	}

	public RefDef getReferencedRefDef(Class<?> pFromClass, String pRefName) {
		RefDef refDef = findReferencedRefDef(pFromClass, pRefName);
		if (refDef == null) {
			throw new IllegalArgumentException("Unknown reference " + pRefName + " from " + pFromClass.getName());
		}
		return refDef;
	}

	/** @return the reference of that name pointing at the class or a superclass. */
	public RefDef getReferencingRefDef(Class<?> pToClass, String pRefName) {
		List<RefDef> refDefs = mRefDefsByName.get(pRefName);
		if (refDefs != null) {
			for (RefDef refDef : refDefs) {
				if (refDef.getToClass().isAssignableFrom(pToClass) || pToClass.isAssignableFrom(refDef.getToClass())) {
					return refDef;
				}
			}
		}
		throw new IllegalArgumentException("Unknown reference " + pRefName + " to " + pToClass.getName());
	}

	/** @return the reference of that name (the first one when several classes use it). */
	public RefDef getRefDef(String pRefName) {
		List<RefDef> refDefs = mRefDefsByName.get(pRefName);
		if (refDefs == null) {
			throw new IllegalArgumentException("Unknown reference " + pRefName);
		}
		return refDefs.get(0);
	}

	/** @return the references held by objects of the class, inherited ones included. */
	public List<RefDef> getReferencedRefDefs(Class<?> pFromClass) {
		List<RefDef> result = new ArrayList<>();
		for (RefDef refDef : getRefDefs()) {
			if (refDef.getFromClass().isAssignableFrom(pFromClass)) {
				result.add(refDef);
			}
		}
		return result;
	}

	/** @return the references that can point at objects of the class. */
	public Collection<RefDef> getReferencingClasses(Class<?> pToClass) {
		List<RefDef> result = new ArrayList<>();
		for (RefDef refDef : getRefDefs()) {
			if (refDef.getToClass().isAssignableFrom(pToClass)) {
				result.add(refDef);
			}
		}
		return result;
	}

	/** @return the ownerships by which objects of the class own children. */
	public List<RefDef> getToChildrenRefDefs(Class<?> pOwnerClass) {
		List<RefDef> result = new ArrayList<>();
		for (RefDef refDef : getReferencingClasses(pOwnerClass)) {
			if (refDef.isOwnership()) {
				result.add(refDef);
			}
		}
		return result;
	}

	/** @return the ownership by which objects of the class are owned, or null for a root class. */
	public RefDef getToParentRefDef(Class<?> pChildClass) {
		List<RefDef> owners = getToOwnerRefDefs(pChildClass);
		return owners.isEmpty() ? null : owners.get(0);
	}

	/** @return the ownerships by which objects of the class can be owned. */
	public List<RefDef> getToOwnerRefDefs(Class<?> pChildClass) {
		List<RefDef> result = new ArrayList<>();
		for (RefDef refDef : getReferencedRefDefs(pChildClass)) {
			if (refDef.isOwnership()) {
				result.add(refDef);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ labels

	private String getBundleString(String pKey, Locale pLocale) {
		if (mBundleBaseName != null) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(mBundleBaseName,
						pLocale == null ? Locale.getDefault() : pLocale,
						mClassLoader == null ? getClass().getClassLoader() : mClassLoader);
				if (bundle.containsKey(pKey)) {
					return bundle.getString(pKey);
				}
			} catch (MissingResourceException e) {
				// no bundle: the name is the label
			}
		}
		return null;
	}

	public String getClassLabel(Class<?> pClass, Locale pLocale) {
		String label = getBundleString(pClass.getSimpleName(), pLocale);
		return label == null ? pClass.getSimpleName() : label;
	}

	public String getPropLabel(PropDef pPropDef, Locale pLocale) {
		return getLabel(MdaPropertyHandle.create(pPropDef.getOwnerClass(), pPropDef.getName()), pLocale);
	}

	/** Looks the label up on the class, then on its managed superclasses. */
	public String getLabel(MdaPropertyHandle pHandle, Locale pLocale) {
		for (Class<?> c = pHandle.getManagedClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			String label = getBundleString(c.getSimpleName() + "." + pHandle.getPropertyName(), pLocale);
			if (label != null) {
				return label;
			}
		}
		return pHandle.getPropertyName();
	}

	public String getRefLabel(RefDef pRefDef, Locale pLocale) {
		String label = getBundleString(pRefDef.getRefName(), pLocale);
		return label == null ? pRefDef.getRefName() : label;
	}

	public String getEnumLabel(Enum<?> pValue, Locale pLocale) {
		String label = getBundleString(pValue.getDeclaringClass().getSimpleName() + "." + pValue.name(), pLocale);
		return label == null ? pValue.name() : label;
	}

	/** @return every constant of the enumeration, in declaration order, with its label. */
	public Map<Enum<?>, EnumValDef> getEnumValues(Class<? extends Enum<?>> pEnumClass, Locale pLocale) {
		Map<Enum<?>, EnumValDef> result = new LinkedHashMap<>();
		for (Enum<?> value : pEnumClass.getEnumConstants()) {
			result.put(value, new EnumValDef(value, getEnumLabel(value, pLocale)));
		}
		return result;
	}
}

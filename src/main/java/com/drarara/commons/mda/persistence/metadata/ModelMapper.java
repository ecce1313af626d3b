package com.drarara.commons.mda.persistence.metadata;

import com.drarara.commons.mda.metadata.IDDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.metadata.TypeDef;
import com.drarara.commons.sql.conversion.IDBConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Maps a meta model to database tables.
 * <p>
 * A class is stored in the table given by {@link #addClassMapping} for it or for its nearest
 * managed superclass, with all its properties, inherited ones included. When a table holds
 * several concrete classes, its discriminator column ({@link #setDiscriminatorColumn}, default
 * {@code CLASSNAME}) holds the simple name of each row's class. A property is stored in the
 * column given by {@link #addPropDefMapping}, by default its name in upper case with words split
 * by underscores ({@code InternalID} in {@code INTERNAL_ID}); a reference in the foreign key
 * columns given by {@link #addRefDefMapping}, by default one column named like the reference.
 * Values go through the converter of their type definition ({@link #addTypeDefMapping}).
 * {@link #updatePostLoad()} completes the defaults once every mapping is added.
 */
@SuppressWarnings("rawtypes")
public class ModelMapper {

	public static final String DEFAULT_DISCRIMINATOR_COLUMN = "CLASSNAME";

	private final MetaModel mMetaModel;
	private final Map<TypeDef, IDBConverter> mConverters = new HashMap<>();
	private final Map<Class<?>, String> mDeclaredTables = new LinkedHashMap<>();
	private final Map<Class<?>, Map<String, String>> mDeclaredColumns = new HashMap<>();
	private final Map<Class<?>, Map<RefDef, Map<String, PropDef>>> mDeclaredRefColumns = new HashMap<>();
	private String mDiscriminatorColumn = DEFAULT_DISCRIMINATOR_COLUMN;

	private final Map<Class<?>, Map<PropDef, PropDefMapping>> mPropMappings = new HashMap<>();
	private final Map<Class<?>, Map<RefDef, RefDefMapping>> mRefMappings = new HashMap<>();

	public ModelMapper(MetaModel pMetaModel) {
		mMetaModel = pMetaModel;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	// ------------------------------------------------------------------ definition

	public void addTypeDefMapping(TypeDef pTypeDef) {
		mConverters.put(pTypeDef, DefaultConverter.INSTANCE);
	}

	public void addTypeDefMapping(TypeDef pTypeDef, IDBConverter pConverter) {
		mConverters.put(pTypeDef, pConverter);
	}

	public void addClassMapping(Class<?> pClass, String pTableName) {
		mDeclaredTables.put(pClass, pTableName);
	}

	public void addPropDefMapping(Class<?> pClass, String pPropName, String pColumnName) {
		mDeclaredColumns.computeIfAbsent(pClass, k -> new HashMap<>()).put(pPropName, pColumnName);
	}

	/**
	 * @param pFkColPkPropMappings foreign key column name to the identifying property of the
	 *            referenced class it holds
	 */
	public void addRefDefMapping(Class<?> pFromClass, RefDef pRefDef, Map<String, PropDef> pFkColPkPropMappings) {
		mDeclaredRefColumns.computeIfAbsent(pFromClass, k -> new LinkedHashMap<>()).put(pRefDef,
				new LinkedHashMap<>(pFkColPkPropMappings));
	}

	public void setDiscriminatorColumn(String pColumnName) {
		mDiscriminatorColumn = pColumnName;
	}

	/** Resolves the mappings of every mapped class; call it once all mappings are added. */
	public void updatePostLoad() {
		mPropMappings.clear();
		mRefMappings.clear();
		for (Class<?> cls : mMetaModel.getManagedClasses()) {
			if (getTableName(cls) == null) {
				continue;
			}
			Map<PropDef, PropDefMapping> props = new LinkedHashMap<>();
			for (PropDef propDef : mMetaModel.getPropDefs(cls)) {
				props.put(propDef, new PropDefMapping(propDef, findColumn(cls, propDef.getName()), getConverter(propDef.getTypeDef())));
			}
			mPropMappings.put(cls, props);
			Map<RefDef, RefDefMapping> refs = new LinkedHashMap<>();
			for (RefDef refDef : mMetaModel.getReferencedRefDefs(cls)) {
				refs.put(refDef, new RefDefMapping(refDef, refColumns(cls, refDef)));
			}
			mRefMappings.put(cls, refs);
		}
	}

	private String findColumn(Class<?> pClass, String pPropName) {
		for (Class<?> c = pClass; c != null; c = mMetaModel.getManagedSuperClass(c)) {
			Map<String, String> columns = mDeclaredColumns.get(c);
			if (columns != null && columns.containsKey(pPropName)) {
				return columns.get(pPropName);
			}
		}
		return defaultColumnName(pPropName);
	}

	private List<PropDefMapping> refColumns(Class<?> pClass, RefDef pRefDef) {
		Map<String, PropDef> declared = null;
		for (Class<?> c = pClass; c != null && declared == null; c = mMetaModel.getManagedSuperClass(c)) {
			Map<RefDef, Map<String, PropDef>> byRef = mDeclaredRefColumns.get(c);
			declared = byRef == null ? null : byRef.get(pRefDef);
		}
		List<PropDefMapping> result = new ArrayList<>();
		if (declared == null) {
			Set<PropDef> idProps = mMetaModel.getIDDef(pRefDef.getToClass()).getPropDefs();
			for (PropDef idProp : idProps) {
				String column = defaultColumnName(pRefDef.getRefName()) + (idProps.size() == 1 ? "" : "_" + defaultColumnName(idProp.getName()));
				result.add(new PropDefMapping(idProp, column, getConverter(idProp.getTypeDef())));
			}
		} else {
			for (Map.Entry<String, PropDef> entry : declared.entrySet()) {
				result.add(new PropDefMapping(entry.getValue(), entry.getKey(), getConverter(entry.getValue().getTypeDef())));
			}
		}
		return result;
	}

	/** @return the name in upper case, words split by underscores: InternalID gives INTERNAL_ID. */
	public static String defaultColumnName(String pName) {
		return pName.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toUpperCase();
	}

	// ------------------------------------------------------------------ lookups

	public IDBConverter getConverter(TypeDef pTypeDef) {
		IDBConverter converter = mConverters.get(pTypeDef);
		return converter == null ? DefaultConverter.INSTANCE : converter;
	}

	/** @return the table of the class, or null when neither it nor a superclass is mapped. */
	public String getTableName(Class<?> pClass) {
		for (Class<?> c = mMetaModel.getManagedClass(pClass); c != null; c = mMetaModel.getManagedSuperClass(c)) {
			String table = mDeclaredTables.get(c);
			if (table != null) {
				return table;
			}
		}
		return null;
	}

	public boolean isMapped(Class<?> pClass) {
		return getTableName(pClass) != null;
	}

	/** @return the concrete managed classes stored in a table. */
	public List<Class<?>> getClassesOfTable(String pTableName) {
		List<Class<?>> result = new ArrayList<>();
		for (Class<?> cls : mMetaModel.getConcreteClassDescendants(Object.class)) {
			if (pTableName.equals(getTableName(cls))) {
				result.add(cls);
			}
		}
		return result;
	}

	/** @return the tables holding the concrete classes of the class and its subclasses. */
	public Set<String> getTableNames(Class<?> pClass) {
		Set<String> result = new LinkedHashSet<>();
		for (Class<?> cls : mMetaModel.getConcreteClassDescendants(pClass)) {
			String table = getTableName(cls);
			if (table != null) {
				result.add(table);
			}
		}
		return result;
	}

	/** @return the discriminator column of a table holding several classes, or null. */
	public String getDiscriminatorColumn(String pTableName) {
		return getClassesOfTable(pTableName).size() > 1 ? mDiscriminatorColumn : null;
	}

	public String getDiscriminatorValue(Class<?> pClass) {
		return mMetaModel.getManagedClass(pClass).getSimpleName();
	}

	public IDDef getIDDef(Class<?> pClass) {
		return mMetaModel.getIDDef(pClass);
	}

	public PropDefMapping getPropDefMapping(Class<?> pClass, PropDef pPropDef) {
		Map<PropDef, PropDefMapping> props = mPropMappings.get(mMetaModel.getManagedClass(pClass));
		return props == null ? null : props.get(pPropDef);
	}

	/** @return the mappings of the properties of the class, inherited ones included. */
	public List<PropDefMapping> getPropDefMappings(Class<?> pClass) {
		Map<PropDef, PropDefMapping> props = mPropMappings.get(mMetaModel.getManagedClass(pClass));
		return props == null ? List.of() : new ArrayList<>(props.values());
	}

	public RefDefMapping getRefDefMapping(Class<?> pFromClass, RefDef pRefDef) {
		Map<RefDef, RefDefMapping> refs = mRefMappings.get(mMetaModel.getManagedClass(pFromClass));
		return refs == null ? null : refs.get(pRefDef);
	}

	/** @return the mappings of the references held by the class, inherited ones included. */
	public List<RefDefMapping> getRefDefMappings(Class<?> pFromClass) {
		Map<RefDef, RefDefMapping> refs = mRefMappings.get(mMetaModel.getManagedClass(pFromClass));
		return refs == null ? List.of() : new ArrayList<>(refs.values());
	}

	/** @return the mappings of the identifying properties of the class. */
	public List<PropDefMapping> getIDMappings(Class<?> pClass) {
		List<PropDefMapping> result = new ArrayList<>();
		for (PropDef idProp : getIDDef(pClass).getPropDefs()) {
			result.add(getPropDefMapping(pClass, idProp));
		}
		return result;
	}

	void replaceConverters(Class<? extends IDBConverter> pConverterClass, IDBConverter pReplacement) {
		for (Map.Entry<TypeDef, IDBConverter> entry : mConverters.entrySet()) {
			if (pConverterClass.isInstance(entry.getValue())) {
				entry.setValue(pReplacement);
			}
		}
		updatePostLoad();
	}
}

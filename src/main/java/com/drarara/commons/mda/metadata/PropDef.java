package com.drarara.commons.mda.metadata;

/**
 * A property of a managed class. Properties compare in the order they were defined in the meta
 * model.
 */
public class PropDef implements Comparable<PropDef> {

	private final MetaModel mMetaModel;
	private final Class<?> mOwnerClass;
	private final String mName;
	private final TypeDef mTypeDef;
	private final boolean mMandatory;
	private final int mOrder;

	PropDef(MetaModel pMetaModel, Class<?> pOwnerClass, String pName, TypeDef pTypeDef, boolean pMandatory, int pOrder) {
		mMetaModel = pMetaModel;
		mOwnerClass = pOwnerClass;
		mName = pName;
		mTypeDef = pTypeDef;
		mMandatory = pMandatory;
		mOrder = pOrder;
	}

	public String getName() {
		return mName;
	}

	/** @return the bean property name: the name decapitalized (Name gives name). */
	public String getBeanPropName() {
		return java.beans.Introspector.decapitalize(mName);
	}

	/** The class that declares this property (subclasses inherit it). */
	public Class<?> getOwnerClass() {
		return mOwnerClass;
	}

	public TypeDef getTypeDef() {
		return mTypeDef;
	}

	public Class<?> getJavaClass() {
		return mTypeDef.getJavaClass();
	}

	public int getLength() {
		return mTypeDef.getLength();
	}

	public boolean isMandatory() {
		return mMandatory;
	}

	public boolean isID() {
		return mMetaModel.getIDDef(mOwnerClass).getPropDefs().contains(this);
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	@Override
	public int compareTo(PropDef pOther) {
		return Integer.compare(mOrder, pOther.mOrder);
	}

	@Override
	public String toString() {
		return mOwnerClass.getSimpleName() + "." + mName;
	}
}

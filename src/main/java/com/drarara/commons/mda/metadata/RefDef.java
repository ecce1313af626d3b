package com.drarara.commons.mda.metadata;

/**
 * A named reference from one managed class to another. The from class holds the reference (the
 * foreign key); for an ownership the from class is the owned child and the to class its owner, so
 * the children of an owner are the objects referencing it.
 */
public class RefDef {

	/** Kind of reference. */
	public enum RefType {
		/** The to object owns at most one from object. */
		OWNERSHIP_PROP,
		/** The to object owns any number of from objects. */
		OWNERSHIP_COLL,
		/** A plain reference, with no ownership. */
		REFERENCE;

		public boolean isOwnership() {
			return this != REFERENCE;
		}
	}

	private final String mRefName;
	private final Class<?> mFromClass;
	private final Class<?> mToClass;
	private final RefType mType;
	private final boolean mMandatory;
	private String[] mCandidateScope;
	private String mBeanToRefName;
	private final MetaModel mMetaModel;

	RefDef(MetaModel pMetaModel, String pRefName, Class<?> pFromClass, Class<?> pToClass, RefType pType, boolean pMandatory) {
		mRefName = pRefName;
		mFromClass = pFromClass;
		mToClass = pToClass;
		mType = pType;
		mMandatory = pMandatory;
		mMetaModel = pMetaModel;
	}

	public MetaModel getMetaModel() {
		return mMetaModel;
	}

	/**
	 * @return the bean property of the from class that returns the referenced object: set by
	 *         {@link #setBeanToRefName}, else for {@code XOwnsYs} the to class name and for
	 *         {@code XReferencesY} the part after References, decapitalized
	 */
	public String getBeanToRefName() {
		if (mBeanToRefName != null) {
			return mBeanToRefName;
		}
		int references = mRefName.indexOf("References");
		String name = references >= 0 ? mRefName.substring(references + "References".length()) : mToClass.getSimpleName();
		return java.beans.Introspector.decapitalize(name);
	}

	public RefDef setBeanToRefName(String pBeanToRefName) {
		mBeanToRefName = pBeanToRefName;
		return this;
	}

	public String getRefName() {
		return mRefName;
	}

	public Class<?> getFromClass() {
		return mFromClass;
	}

	public Class<?> getToClass() {
		return mToClass;
	}

	public RefType getType() {
		return mType;
	}

	public boolean isOwnership() {
		return mType.isOwnership();
	}

	/** @return true when the from object must reference a to object. */
	public boolean isMandatory() {
		return mMandatory;
	}

	/**
	 * Restricts the candidates of this reference to the objects that reach the same object as the
	 * referencing object when both follow the given chain of reference names (for example the
	 * owner chain up to the enclosing model element).
	 * 
	 * @param pFromPath reference names followed from the referencing object
	 * @param pCandidatePath reference names followed from each candidate
	 */
	public RefDef setCandidateScope(String[] pFromPath, String[] pCandidatePath) {
		mCandidateScope = new String[pFromPath.length + pCandidatePath.length + 1];
		System.arraycopy(pFromPath, 0, mCandidateScope, 0, pFromPath.length);
		mCandidateScope[pFromPath.length] = null;
		System.arraycopy(pCandidatePath, 0, mCandidateScope, pFromPath.length + 1, pCandidatePath.length);
		return this;
	}

	/** @return the scope set by {@link #setCandidateScope}, the two paths separated by a null; or null. */
	public String[] getCandidateScope() {
		return mCandidateScope;
	}

	@Override
	public String toString() {
		return mRefName;
	}
}

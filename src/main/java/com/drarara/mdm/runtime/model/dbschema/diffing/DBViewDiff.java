/*
 * Holds an original and a target view and decides lazily whether they differ. A name mismatch
 * counts as a difference on its own; otherwise the view code is compared with
 * DBSourceCode.codeEquivalent rather than plain string equality.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBView;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;

public class DBViewDiff implements IDifference<IDBView> {
	private final IDBView originalObject;
	private final IDBView targetObject;

	public DBViewDiff(IDBView originalObject, IDBView targetObject) {
		this.originalObject = originalObject;
		this.targetObject = targetObject;
	}

	@Override
	public IDBView getOriginalObject() {
		return originalObject;
	}

	@Override
	public IDBView getTargetObject() {
		return targetObject;
	}

	@Override
	public boolean haveDiffs() {
		// The name check comes first, so code equivalence is only consulted for views with the
		// same name.
		if (!originalObject.getName().equals(targetObject.getName())) {
			return true;
		}
		return !DBSourceCode.codeEquivalent(originalObject.getCode(), targetObject.getCode());

	}

	@Override
	public String toString() {
		// haveDiffs is recomputed on every call, so the text always reflects the two current
		// objects.
		if (haveDiffs()) {
			return "View[" + originalObject.getName() + "]: Diff found\noriginalObject:\n" + originalObject
					+ "\ntargetObject:\n" + targetObject + "\n";
		}
		return "View[" + originalObject.getName() + "]: No Diff";

	}
}

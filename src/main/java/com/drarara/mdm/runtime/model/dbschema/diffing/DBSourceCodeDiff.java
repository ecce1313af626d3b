/*
 * Compares two source code objects only when asked. A change in type or in the public flag always
 * counts as a difference. The code text is compared only when code differences are not ignored,
 * and then through DBSourceCode.codeEquivalent rather than plain string equality.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSourceCode;

/**
 * Representation of difference between two source code objects. Object are
 * Immutable.
 */
public class DBSourceCodeDiff implements IDifference<IDBSourceCode> {

    private final IDBSourceCode originalObject;
    private final IDBSourceCode targetObject;
    private final boolean ignoreCodeDifferences;

    /**
     * Both objects are required; a null object throws NullPointerException, while the flag is
     * fixed for the life of the diff.
     */
    DBSourceCodeDiff(IDBSourceCode originalObject, IDBSourceCode targetObject, boolean ignoreCodeDifferences) {
        this.originalObject = Preconditions.checkNotNull(originalObject);
        this.targetObject = Preconditions.checkNotNull(targetObject);
        this.ignoreCodeDifferences = ignoreCodeDifferences;
    }

    @Override
    public IDBSourceCode getOriginalObject() {
        return originalObject;
    }

    @Override
    public IDBSourceCode getTargetObject() {
        return targetObject;
    }

    @Override
    public boolean haveDiffs() {
        // The types are compared by reference with !=.
        if (this.originalObject.getType() != this.targetObject.getType()) {
            return true;
        }
        if (this.originalObject.isPublic() != this.targetObject.isPublic()) {
            return true;
        }
        // With the flag set, two objects of the same type and visibility count as equal whatever
        // their code.
        if (ignoreCodeDifferences) {
            return false;
        } else {
            return !DBSourceCode.codeEquivalent(originalObject.getCode(), targetObject.getCode());
        }
    }

}

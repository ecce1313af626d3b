/*
 * Pairs a read scope with a write scope for an attribute and enforces that writing is never
 * allowed on rows that cannot be read. Instances come only from create, which validates the pair
 * through checkConsistency. It then hands back one of three shared constants when the pair matches
 * it, or a new object otherwise. Equality and hashing compare the two scopes by value, so an
 * instance that is equal to a constant but is not that object is treated the same way, including
 * in toString.
 */
package com.drarara.mdm.runtime.model.security;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

public class AttributeAuthorization implements Serializable {

    public static final AttributeAuthorization FULL_ACCESS = new AttributeAuthorization(RowScope.ALL_ROWS, RowScope.ALL_ROWS);
    public static final AttributeAuthorization DENIED = new AttributeAuthorization(RowScope.NO_ROWS, RowScope.NO_ROWS);
    public static final AttributeAuthorization FULL_READ_ONLY = new AttributeAuthorization(RowScope.ALL_ROWS, RowScope.NO_ROWS);

    private final RowScope mReadAuthorizedScope;
    private final RowScope mWriteAuthorizedScope;

    private AttributeAuthorization(RowScope readScope, RowScope writeScope) {
        mReadAuthorizedScope = readScope;
        mWriteAuthorizedScope = writeScope;
        // Runs again here so that even the static constants go through the same rules.
        checkConsistency(readScope, writeScope);
    }

    /**
     * Three cases: a NO_ROWS read scope requires a NO_ROWS write scope, and an ALL_ROWS write
     * scope requires an ALL_ROWS read scope. Otherwise, with a partial read scope, the write scope
     * must not be of level ALL_ROWS, and a partial write scope may use only filters that the read
     * scope also has, e.g. read filters {A, B} accept write {A} but reject write {C}. When the
     * read scope's level is not PARTIAL, the last branch accepts any write scope.
     */
    private static void checkConsistency(RowScope readScope, RowScope writeScope) {
        Assert.assertArgumentNotNull(readScope, "readScope");
        Assert.assertArgumentNotNull(writeScope, "writeScope");

        if (readScope.equals(RowScope.NO_ROWS)) {
            if (!writeScope.equals(RowScope.NO_ROWS)) {
                throwWriteScopeLessRestrictiveException();
            }
        } else if (writeScope.equals(RowScope.ALL_ROWS)) {
            if (!readScope.equals(RowScope.ALL_ROWS)) {
                throwWriteScopeLessRestrictiveException();
            }
        } else {
            if (readScope.getLevel() == RowScope.Type.PARTIAL) {
                if (writeScope.getLevel() == RowScope.Type.ALL_ROWS) {
                    throwWriteScopeLessRestrictiveException();
                } else if (writeScope.getLevel() == RowScope.Type.PARTIAL && !readScope.getFilters().containsAll(writeScope.getFilters())) {
                    throwWriteScopeLessRestrictiveException();
                }
            }
        }
    }

    public static AttributeAuthorization create(RowScope readScope, RowScope writeScope) {

        // Validation runs before a shared constant is chosen, so an inconsistent pair throws
        // IllegalArgumentException instead of being mapped to one of them.
        checkConsistency(readScope, writeScope);

        if (readScope.equals(RowScope.NO_ROWS)) {
            // After the check, a NO_ROWS read scope implies a NO_ROWS write scope, so the pair
            // equals DENIED.
            return DENIED;
        } else if (writeScope.equals(RowScope.ALL_ROWS)) {
            // Likewise, after the check an ALL_ROWS write scope implies an ALL_ROWS read scope.
            return FULL_ACCESS;
        } else if (readScope.equals(RowScope.ALL_ROWS) && writeScope.equals(RowScope.NO_ROWS)) {
            return FULL_READ_ONLY;
        } else {
            return new AttributeAuthorization(readScope, writeScope);
        }
    }

    private static void throwWriteScopeLessRestrictiveException() {
        throw new IllegalArgumentException("Write Scope should not be less restrictive then Read Scope");
    }

    public RowScope getReadAuthorizedScope() {
        return mReadAuthorizedScope;
    }

    public RowScope getWriteAuthorizedScope() {
        return mWriteAuthorizedScope;
    }

    public boolean isDenied() {
        // Looks at the read scope alone; under checkConsistency a NO_ROWS read scope also means a
        // NO_ROWS write scope.
        return mReadAuthorizedScope.isDenied();
    }

    @Override
    public String toString() {
        // Uses equals rather than identity, so any instance with the same two scopes as a constant
        // prints that constant's label.
        if (this.equals(DENIED)) {
            return "DENIED";
        } else if (this.equals(FULL_ACCESS)) {
            return "FULL_ACCESS";
        } else if (this.equals(FULL_READ_ONLY)) {
            return "READ_ONLY";
        } else {
            return "R:" + mReadAuthorizedScope.toString() + ", W:" + mWriteAuthorizedScope.toString();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mReadAuthorizedScope == null ? 0 : mReadAuthorizedScope.hashCode());
        result = prime * result + (mWriteAuthorizedScope == null ? 0 : mWriteAuthorizedScope.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AttributeAuthorization other = (AttributeAuthorization) obj;
        if (mReadAuthorizedScope == null) {
            if (other.mReadAuthorizedScope != null) {
                return false;
            }
        } else if (!mReadAuthorizedScope.equals(other.mReadAuthorizedScope)) {
            return false;
        }
        if (mWriteAuthorizedScope == null) {
            if (other.mWriteAuthorizedScope != null) {
                return false;
            }
        } else if (!mWriteAuthorizedScope.equals(other.mWriteAuthorizedScope)) {
            return false;
        }
        return true;
    }

}

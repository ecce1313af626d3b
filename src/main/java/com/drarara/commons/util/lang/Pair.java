/*
 * Holds two values, either of which may be null, and derives equality, hash and text from both.
 */
package com.drarara.commons.util.lang;

import java.io.Serializable;
import java.util.Objects;

/**
 * An immutable pair of values.
 */
public class Pair<L, R> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final L left;
    private final R right;

    public Pair(final L pLeft, final R pRight) {
        this.left = pLeft;
        this.right = pRight;
    }

    public static <L, R> Pair<L, R> create(final L pLeft, final R pRight) {
        return new Pair<>(pLeft, pRight);
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    @Override
    public boolean equals(final Object pOther) {
        if (this == pOther) {
            return true;
        }
        // instanceof rather than getClass, so a subclass instance equals a Pair with equal parts;
        // erased type arguments play no part.
        if (!(pOther instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) pOther;
        return Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal parts give equal hashes, nulls included.
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        // Prints e.g. "(1, null)".
        return "(" + left + ", " + right + ")";
    }
}

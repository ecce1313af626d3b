/*
 * Holds one page cut from a longer list, with the numbers needed to ask for its neighbours. create
 * copies the elements into an immutable list and wraps them with the offset, limit and flags. The
 * offset helpers derive where the next and previous pages start, and withMappedElements converts
 * the elements while keeping the position. The flags are stored as given, not derived from the
 * offset or element count.
 */
package com.drarara.commons.util.pagination;

import java.util.List;
import java.util.function.Function;

import com.google.common.collect.ImmutableList;

/**
 * One page of a longer list: its elements, where it starts (offset), the page size asked for
 * (limit) and whether pages come before and after it.
 */
public abstract class DataPage<T> {

    protected DataPage() {
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the page; Guava's
     * ImmutableList rejects null elements.
     */
    public static <T> DataPage<T> create(final List<? extends T> pElements, final long pOffset, final int pLimit,
            final boolean pPreviousPageAvailable, final boolean pNextPageAvailable) {
        return new Impl<>(ImmutableList.copyOf(pElements), pOffset, pLimit, pPreviousPageAvailable,
                pNextPageAvailable);
    }

    public abstract ImmutableList<T> getElements();

    public abstract long getOffset();

    public abstract int getLimit();

    public abstract boolean isPreviousPageAvailable();

    public abstract boolean isNextPageAvailable();

    /** The offset of the page after this one. */
    public long nextPageOffset() {
        // Offset 40 with limit 20 gives 60. It is computed even when isNextPageAvailable is false.
        return getOffset() + getLimit();
    }

    /** The offset of the page before this one, 0 at the earliest. */
    public long previousPageOffset() {
        // Offset 10 with limit 20 gives max(0, -10), so the result is 0 rather than a negative
        // start.
        return Math.max(0, getOffset() - getLimit());
    }

    /** The same page with each element mapped. */
    public <R> DataPage<R> withMappedElements(final Function<? super T, ? extends R> pMapper) {
        // The mapper runs once per element, in order; the Guava builder rejects a null result.
        final ImmutableList.Builder<R> mapped = ImmutableList.builder();
        for (final T element : getElements()) {
            mapped.add(pMapper.apply(element));
        }
        return new Impl<>(mapped.build(), getOffset(), getLimit(), isPreviousPageAvailable(), isNextPageAvailable());
    }

    /**
     * The value class behind create and withMappedElements. Its fields are final, so a page built
     * here never changes.
     */
    private static final class Impl<T> extends DataPage<T> {

        private final ImmutableList<T> elements;
        private final long offset;
        private final int limit;
        private final boolean previousPageAvailable;
        private final boolean nextPageAvailable;

        private Impl(final ImmutableList<T> pElements, final long pOffset, final int pLimit,
                final boolean pPreviousPageAvailable, final boolean pNextPageAvailable) {
            this.elements = pElements;
            this.offset = pOffset;
            this.limit = pLimit;
            this.previousPageAvailable = pPreviousPageAvailable;
            this.nextPageAvailable = pNextPageAvailable;
        }

        @Override
        public ImmutableList<T> getElements() {
            return elements;
        }

        @Override
        public long getOffset() {
            return offset;
        }

        @Override
        public int getLimit() {
            return limit;
        }

        @Override
        public boolean isPreviousPageAvailable() {
            return previousPageAvailable;
        }

        @Override
        public boolean isNextPageAvailable() {
            return nextPageAvailable;
        }
    }
}

package com.drarara.commons.util.pagination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * One page of a longer list: its elements, where it starts (offset), the page size asked for
 * (limit) and whether pages come before and after it.
 */
public final class DataPage<T> {

    private final List<T> elements;
    private final long offset;
    private final int limit;
    private final boolean previousPageAvailable;
    private final boolean nextPageAvailable;

    private DataPage(final List<T> pElements, final long pOffset, final int pLimit,
            final boolean pPreviousPageAvailable, final boolean pNextPageAvailable) {
        this.elements = pElements;
        this.offset = pOffset;
        this.limit = pLimit;
        this.previousPageAvailable = pPreviousPageAvailable;
        this.nextPageAvailable = pNextPageAvailable;
    }

    public static <T> DataPage<T> create(final List<? extends T> pElements, final long pOffset, final int pLimit,
            final boolean pPreviousPageAvailable, final boolean pNextPageAvailable) {
        return new DataPage<>(Collections.unmodifiableList(new ArrayList<>(pElements)), pOffset, pLimit,
                pPreviousPageAvailable, pNextPageAvailable);
    }

    public List<T> getElements() {
        return elements;
    }

    public long getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isPreviousPageAvailable() {
        return previousPageAvailable;
    }

    public boolean isNextPageAvailable() {
        return nextPageAvailable;
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    /** The offset of the page after this one. */
    public long nextPageOffset() {
        return offset + limit;
    }

    /** The offset of the page before this one, 0 at the earliest. */
    public long previousPageOffset() {
        return Math.max(0, offset - limit);
    }

    /** The same page with each element mapped. */
    public <R> DataPage<R> withMappedElements(final Function<? super T, ? extends R> pMapper) {
        final List<R> mapped = new ArrayList<>(elements.size());
        for (final T element : elements) {
            mapped.add(pMapper.apply(element));
        }
        return new DataPage<>(Collections.unmodifiableList(mapped), offset, limit, previousPageAvailable,
                nextPageAvailable);
    }
}

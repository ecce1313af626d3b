package com.drarara.commons.dao;

/**
 * A page of a DAO query: the index of its first object (from 0) and its size.
 */
public class PageCriteria {

    private final long startIndex;
    private final int pageSize;

    public PageCriteria(long startIndex, int pageSize) {
        if (startIndex < 0 || pageSize < 0) {
            throw new IllegalArgumentException("Invalid page: start " + startIndex + ", size " + pageSize);
        }
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    public long getStartIndex() {
        return startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}

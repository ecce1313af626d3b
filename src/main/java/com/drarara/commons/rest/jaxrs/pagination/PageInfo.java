package com.drarara.commons.rest.jaxrs.pagination;

import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.QueryParam;

/**
 * The page of a collection that a request asks for, read from the {@value #OFFSET_PARAM} and
 * {@value #LIMIT_PARAM} query parameters (as a {@code @BeanParam}).
 */
public class PageInfo {

    public static final String OFFSET_PARAM = "offset";
    public static final String LIMIT_PARAM = "limit";
    public static final int DEFAULT_LIMIT = 50;

    /** The first page of the default size. */
    public static final PageInfo DEFAULT = new PageInfo(0, DEFAULT_LIMIT);

    @QueryParam(OFFSET_PARAM)
    @DefaultValue("0")
    private long offset;

    @QueryParam(LIMIT_PARAM)
    @DefaultValue("" + DEFAULT_LIMIT)
    private int limit;

    public PageInfo() {
        this(0, DEFAULT_LIMIT);
    }

    public PageInfo(final long pOffset, final int pLimit) {
        this.offset = pOffset;
        this.limit = pLimit;
    }

    public long getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    /** The page before this one, starting at 0 at the earliest. */
    public PageInfo previousPage() {
        return new PageInfo(Math.max(0, offset - limit), limit);
    }

    /** The page after this one. */
    public PageInfo nextPage() {
        return new PageInfo(offset + limit, limit);
    }

    /** The parameters that ask for this page in a link. */
    public Map<String, Object> toUriParams() {
        final Map<String, Object> params = new LinkedHashMap<>();
        params.put(OFFSET_PARAM, offset);
        params.put(LIMIT_PARAM, limit);
        return params;
    }
}

package com.drarara.commons.util.lang;

/**
 * Limits a join to its first elements: past {@code maxElements}, the rest is replaced by the
 * ellipsis text.
 */
public final class JoinConfig {

    private final int maxElements;
    private final String ellipsis;

    public JoinConfig(final int pMaxElements, final String pEllipsis) {
        this.maxElements = pMaxElements;
        this.ellipsis = pEllipsis;
    }

    public int getMaxElements() {
        return maxElements;
    }

    public String getEllipsis() {
        return ellipsis;
    }
}

/*
 * Pairs a branch id and an edition id into a key written as "branch.edition". fromKey parses that
 * text back, so keys with non-negative ids round-trip through toString and fromKey.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ParametersAndReturnValuesAreNonnullByDefault
public class ModelEditionKey {

    /**
     * Two runs of digits joined by one dot, with no sign, spaces or extra parts allowed.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)$");
    public final long branchId;
    public final long editionId;

    public ModelEditionKey(final long branchId, final long editionId) {
        this.branchId = branchId;
        this.editionId = editionId;
    }

    public static ModelEditionKey fromKey(final String key) {
        Preconditions.checkNotNull(key);
        final Matcher matcher = KEY_PATTERN.matcher(key);
        if (matcher.matches()) {
            return new ModelEditionKey(Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)));
        }
        // Text that does not match, e.g. "3" or "3.x", fails with the same exception type that
        // parseLong throws for an oversized number.
        throw new NumberFormatException();
    }

    @Override
    public String toString() {
        return branchId + "." + editionId;
    }
}

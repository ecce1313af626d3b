package com.drarara.mdm.datahub.dataaccess;

import com.google.common.base.Preconditions;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out binding names that are valid in SQL and SemQL (an ASCII letter first, then letters,
 * digits, '_' or '$') and unique for this provider: a name asked for twice gets a numeric suffix
 * ("NAME", "NAME0", "NAME1"...). An optional prefix is put before every name.
 */
public final class BindingNameProvider {

    private static final String VALID_FIRST_CHAR = "b";

    private final String prefix;
    private final Set<String> alreadyUsed = new HashSet<>();

    public static BindingNameProvider create() {
        return new BindingNameProvider("");
    }

    public static BindingNameProvider create(String prefix) {
        return new BindingNameProvider(Preconditions.checkNotNull(prefix));
    }

    private BindingNameProvider(String prefix) {
        final String cleaned = cleanup(prefix);
        this.prefix = cleaned.isEmpty() || isValidFirstCharacter(cleaned.charAt(0)) ? cleaned : VALID_FIRST_CHAR + cleaned;
    }

    public String getBindingName(String wishedName) {
        final String cleaned = cleanup(wishedName == null ? "" : wishedName);
        final String validName;
        if (!prefix.isEmpty()) {
            validName = prefix + cleaned;
        } else if (!cleaned.isEmpty() && isValidFirstCharacter(cleaned.charAt(0))) {
            validName = cleaned;
        } else {
            validName = VALID_FIRST_CHAR + cleaned;
        }
        String uniqueName = validName;
        for (int suffix = 0; alreadyUsed.contains(uniqueName); suffix++) {
            uniqueName = validName + suffix;
        }
        alreadyUsed.add(uniqueName);
        return uniqueName;
    }

    private static String cleanup(String name) {
        final StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            sb.append(isValidFirstCharacter(c) || c == '_' || c == '$' || ('0' <= c && c <= '9') ? c : '_');
        }
        return sb.toString();
    }

    private static boolean isValidFirstCharacter(char c) {
        return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
    }
}

/*
 * An immutable version of three non-negative numbers and a qualifier that is never null, either
 * parsed from dotted text or built directly. Ordering compares major, minor and micro as numbers,
 * then the qualifier as text, so 1.10.0 sorts after 1.9.0 and 1.2.3 before 1.2.3.a. Equals and
 * hashCode use the same four fields, so they agree with compareTo. toString writes the dotted form
 * and leaves out an empty qualifier.
 */
package com.drarara.commons.util.version;

import java.io.Serializable;
import java.util.Objects;

/**
 * A version {@code major.minor.micro[.qualifier]}, in the OSGi form: missing parts are 0, the
 * qualifier is compared as text and an empty qualifier sorts first.
 */
public final class Version implements Comparable<Version>, Serializable {

    private static final long serialVersionUID = 1L;

    /** The parts of a version that can be incremented. */
    public enum Element {
        MAJOR, MINOR, MICRO
    }

    private final int major;
    private final int minor;
    private final int micro;
    private final String qualifier;

    public Version(final int pMajor, final int pMinor, final int pMicro) {
        this(pMajor, pMinor, pMicro, "");
    }

    public Version(final int pMajor, final int pMinor, final int pMicro, final String pQualifier) {
        if (pMajor < 0 || pMinor < 0 || pMicro < 0) {
            throw new IllegalArgumentException("Negative version number in " + pMajor + "." + pMinor + "." + pMicro);
        }
        this.major = pMajor;
        this.minor = pMinor;
        this.micro = pMicro;
        // A null qualifier becomes empty, so compareTo, equals and toString can use it without
        // null checks.
        this.qualifier = pQualifier == null ? "" : pQualifier;
    }

    /**
     * Parses {@code major[.minor[.micro[.qualifier]]]}; a null or blank text gives 0.0.0.
     *
     * @throws IllegalArgumentException when the text is not a version
     */
    public static Version parseVersion(final String pVersion) {
        if (pVersion == null || pVersion.isBlank()) {
            return new Version(0, 0, 0);
        }
        // The limit of 4 keeps any dots after the third inside the qualifier, where the pattern
        // below rejects them: "1.2.3.a.b" gives the qualifier "a.b" and fails, and "1.2.3." gives
        // an empty fourth part and fails too.
        final String[] parts = pVersion.trim().split("\\.", 4);
        try {
            // A non-numeric part such as "1.x" throws NumberFormatException, which is rethrown
            // below as IllegalArgumentException. A negative number like "-1" parses and is then
            // refused by the constructor.
            final int major = Integer.parseInt(parts[0]);
            final int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            final int micro = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
            final String qualifier = parts.length > 3 ? parts[3] : "";
            if (parts.length > 3 && !qualifier.matches("[A-Za-z0-9_-]+")) {
                throw new IllegalArgumentException("Invalid version qualifier in \"" + pVersion + "\"");
            }
            return new Version(major, minor, micro, qualifier);
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException("Invalid version \"" + pVersion + "\"", e);
        }
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMicro() {
        return micro;
    }

    public String getQualifier() {
        return qualifier;
    }

    /** The next version at the given element; the elements below it become 0 and the qualifier is dropped. */
    public Version increment(final Element pElement) {
        // For example, 1.4.7.rc becomes 1.5.0 at MINOR. An element already at Integer.MAX_VALUE
        // overflows to a negative number, which the constructor refuses.
        switch (pElement) {
        case MAJOR:
            return new Version(major + 1, 0, 0);
        case MINOR:
            return new Version(major, minor + 1, 0);
        default:
            return new Version(major, minor, micro + 1);
        }
    }

    public boolean isLowerThan(final Version pOther) {
        return compareTo(pOther) < 0;
    }

    /**
     * Micro and qualifier are ignored, so 2.3.0 and 2.3.9.x match; a null argument gives false.
     */
    public boolean equalsUpToMinor(final Version pOther) {
        return pOther != null && major == pOther.major && minor == pOther.minor;
    }

    @Override
    public int compareTo(final Version pOther) {
        int result = Integer.compare(major, pOther.major);
        if (result == 0) {
            result = Integer.compare(minor, pOther.minor);
        }
        if (result == 0) {
            result = Integer.compare(micro, pOther.micro);
        }
        // Qualifiers compare with String.compareTo, which is case-sensitive, and the empty
        // qualifier sorts first: 1.0.0 < 1.0.0.beta < 1.0.0.rc. Unlike equalsUpToMinor, a null
        // argument here throws NullPointerException.
        return result != 0 ? result : qualifier.compareTo(pOther.qualifier);
    }

    @Override
    public boolean equals(final Object pOther) {
        if (this == pOther) {
            return true;
        }
        if (!(pOther instanceof Version)) {
            return false;
        }
        final Version other = (Version) pOther;
        return major == other.major && minor == other.minor && micro == other.micro
                && qualifier.equals(other.qualifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(major, minor, micro, qualifier);
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro + (qualifier.isEmpty() ? "" : "." + qualifier);
    }
}

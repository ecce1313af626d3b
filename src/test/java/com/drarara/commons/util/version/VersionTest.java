/*
 * Covers Version parsing, ordering, incrementing and partial equality. Missing numeric parts
 * default to zero, and an optional fourth dot-separated part is kept as a qualifier. Numeric parts
 * compare as numbers before the qualifier decides.
 */
package com.drarara.commons.util.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void parsesMissingPartsAsZeroAndKeepsTheQualifier() {
        assertEquals(new Version(6, 0, 0), Version.parseVersion("6"));
        assertEquals(new Version(3, 1, 0), Version.parseVersion("3.1"));
        assertEquals("6.0.26", Version.parseVersion("6.0.26").toString());
        final Version qualified = Version.parseVersion("2.1.0.v20240101");
        assertEquals("v20240101", qualified.getQualifier());
        assertEquals("2.1.0.v20240101", qualified.toString());
        // Null text gives 0.0.0 rather than an exception.
        assertEquals(new Version(0, 0, 0), Version.parseVersion(null));
    }

    @Test
    void refusesTextThatIsNotAVersion() {
        // Non-numeric or negative parts, and a qualifier that contains a space, are refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Version.parseVersion("1.x"));
        assertThrows(IllegalArgumentException.class, () -> Version.parseVersion("-1.0"));
        assertThrows(IllegalArgumentException.class, () -> Version.parseVersion("1.0.0.bad qualifier"));
    }

    @Test
    void ordersNumericallyThenByQualifier() {
        final List<Version> versions = new ArrayList<>();
        for (final String text : new String[] { "6.0.10", "6.0.9", "5.1.2", "6.0.9.b", "6.0.9.a", "10.0.0" }) {
            versions.add(Version.parseVersion(text));
        }
        Collections.sort(versions);
        // 6.0.9 sorts before 6.0.10 because parts compare as integers, and a version without a
        // qualifier comes before the same version with one.
        assertEquals("[5.1.2, 6.0.9, 6.0.9.a, 6.0.9.b, 6.0.10, 10.0.0]", versions.toString());
        assertTrue(Version.parseVersion("3.1.4").isLowerThan(Version.parseVersion("3.1.5")));
        // isLowerThan is strict: a version is not lower than an equal one.
        assertFalse(Version.parseVersion("3.1.5").isLowerThan(Version.parseVersion("3.1.5")));
    }

    @Test
    void incrementResetsTheLowerParts() {
        final Version version = Version.parseVersion("3.1.18.rc1");
        // Incrementing a part zeroes each lower part and drops the rc1 qualifier.
        assertEquals("3.1.19", version.increment(Version.Element.MICRO).toString());
        assertEquals("3.2.0", version.increment(Version.Element.MINOR).toString());
        assertEquals("4.0.0", version.increment(Version.Element.MAJOR).toString());
    }

    @Test
    void equalsUpToMinorIgnoresMicroAndQualifier() {
        // Only major and minor are compared, so micro and qualifier may differ.
        assertTrue(Version.parseVersion("3.1.2").equalsUpToMinor(Version.parseVersion("3.1.9.x")));
        assertFalse(Version.parseVersion("3.1.2").equalsUpToMinor(Version.parseVersion("3.2.2")));
    }
}

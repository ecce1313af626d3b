/*
 * Holds an immutable, serializable setting for a section navigator: whether it is enabled, where
 * it sits, and whether it behaves as tabs or a table of contents. The constructor requires both
 * enums to be non-null.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;

public final class SectionNavigatorConfig implements Serializable {

    public enum SectionNavigatorPosition {
        LEFT,
        RIGHT,
        TOP
    }

    public enum SectionNavigatorBehavior {
        TABS,
        TOC
    }

    /**
     * Position and behaviour are still required when the navigator is disabled.
     */
    private final boolean navigatorEnabled;
    private final SectionNavigatorPosition navigatorPosition;
    private final SectionNavigatorBehavior navigatorBehavior;

    public SectionNavigatorConfig(
            boolean navigatorEnabled,
            SectionNavigatorPosition navigatorPosition,
            SectionNavigatorBehavior navigatorBehavior) {
        this.navigatorEnabled = navigatorEnabled;
        // Assert rejects a null position or behaviour at construction, so both getters never
        // return null.
        this.navigatorPosition = Assert.assertArgumentNotNull(navigatorPosition);
        this.navigatorBehavior = Assert.assertArgumentNotNull(navigatorBehavior);
    }

    public boolean isNavigatorEnabled() {
        return navigatorEnabled;
    }

    public SectionNavigatorPosition getNavigatorPosition() {
        return this.navigatorPosition;
    }

    public SectionNavigatorBehavior getNavigatorBehavior() {
        return this.navigatorBehavior;
    }

}

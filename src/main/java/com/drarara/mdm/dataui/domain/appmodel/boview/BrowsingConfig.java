package com.drarara.mdm.dataui.domain.appmodel.boview;

/**
 * Holds supplementary information to define the view configuration.
 */
public interface BrowsingConfig {
}

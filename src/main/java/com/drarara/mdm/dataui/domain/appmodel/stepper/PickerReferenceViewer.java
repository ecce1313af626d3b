package com.drarara.mdm.dataui.domain.appmodel.stepper;

/**
 * Marker interface for reference viewer which are displayed on pickers
 */
public interface PickerReferenceViewer {
}

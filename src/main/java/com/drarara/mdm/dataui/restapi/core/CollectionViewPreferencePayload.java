/*
 * Carries a partial update of a collection's user preferences as it arrives in a request and turns
 * it into a PreferenceSettingsUpdater. A public field left null is not passed to the builder at
 * all, so that setting is not part of the update. The other fields are copied into Guava immutable
 * collections or converted first.
 */
package com.drarara.mdm.dataui.restapi.core;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.collection.PreferenceSettingsUpdater;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payload for update a user prefs of a DataUI collection.
 *
 */
public class CollectionViewPreferencePayload {

    public List<ColumnSort> sortDescriptor;

    public String displayMode;

    public List<String> displayedColumns;

    public Map<String, Integer> columnSizes;

    public Integer displayCardColumnSize;

    public Integer gridListColumns;

    public PreferenceSettingsUpdater toPreferenceSettingsUpdater() {
        final PreferenceSettingsUpdater.Builder builder = PreferenceSettingsUpdater.builder();
        if (this.sortDescriptor != null) {
            builder.sortDescriptor(ImmutableList.copyOf(this.sortDescriptor));
        }
        if (this.displayMode != null) {
            // The text is upper-cased with Locale.ROOT, so a value such as "list" is looked up as
            // "LIST" whatever the server locale is. A name with no matching constant makes valueOf
            // throw IllegalArgumentException.
            builder.displayMode(CollectionView.DisplayMode.valueOf(this.displayMode.toUpperCase(Locale.ROOT)));
        }
        if (this.displayedColumns != null) {
            builder.displayedColumns(ImmutableList.copyOf(this.displayedColumns));
        }
        if (this.columnSizes != null) {
            builder.columnSizes(ImmutableMap.copyOf(this.columnSizes));
        }
        if (this.displayCardColumnSize != null) {
            builder.displayCardColumnSize(this.displayCardColumnSize);
        }
        if (this.gridListColumns != null) {
            builder.gridListColumns(this.gridListColumns);
        }
        return builder.build();
    }
}

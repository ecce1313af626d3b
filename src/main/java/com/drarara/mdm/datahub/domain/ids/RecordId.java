package com.drarara.mdm.datahub.domain.ids;

/**
 * Marker interface representing any type of internal record id that can be source or master.
 */
public interface RecordId {
}

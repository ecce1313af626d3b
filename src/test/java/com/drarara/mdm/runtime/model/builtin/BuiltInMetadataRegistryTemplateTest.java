/*
 * Builds the built-in metadata registry from the shipped template and checks what the rest of the
 * runtime model reads from it. That covers built-in column attributes with their physical names,
 * types and lengths, reserved logical and physical names, view types, and labels per locale. A
 * second test checks that the caching factory hands out one registry for repeated calls.
 */
package com.drarara.mdm.runtime.model.builtin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.factory.CachingBuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.builtin.impl.TemplateMetadataRegistryFactory;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Loads the shipped built-in metadata template and its labels, as the runtime model factories do.
 */
class BuiltInMetadataRegistryTemplateTest {

    @Test
    void shippedTemplateGivesBuiltInAttributesTypesAndLabels() {
        final IBuiltInMetadataRegistry registry = new TemplateMetadataRegistryFactory().createBuiltinMetadataRegistry();

        final IBuiltInColumnAttribute batchId = registry.getBuiltInColumnAttribute("BatchID");
        assertEquals("B_BATCHID", batchId.getPhysicalName());
        assertEquals(LogicalDataType.LONG_INTEGER, batchId.getLogicalType());
        assertEquals(Integer.valueOf(128), registry.getBuiltInColumnAttribute("SourceID").getLength());

        assertTrue(registry.getReservedLogicalNames().contains("PublisherID"));
        // Reserved names are checked with contains on the stored strings, so the wildcard entry is
        // found as the literal text FID_*.
        assertTrue(registry.getReservedLogicalNames().contains("FID_*"));
        assertTrue(registry.getReservedLogicalNames().contains("GoldenRecord"));
        assertTrue(registry.getReservedPhysicalNames().contains("B_CLASSNAME"));

        assertNotNull(registry.getViewType("GD"));
        // An unknown view type code gives null rather than an exception.
        assertNull(registry.getViewType("NOPE"));
        assertEquals("Golden", registry.getLabelProvider().getLabel(registry.getViewType("GD"), Locale.ENGLISH));
        // The French lookup is expected to return this same text.
        assertEquals("Master Records", registry.getLabelProvider().getLabel(registry.getBuiltInLineageNode("MasterRecords"), Locale.FRENCH));
        assertEquals("Batch ID", registry.getLabelProvider().getLabel(batchId, Locale.ENGLISH));
        // An object that is not built in has no label and gives null.
        assertNull(registry.getLabelProvider().getLabel("not built-in", Locale.ENGLISH));
    }

    @Test
    void cachingFactoryBuildsTheRegistryOnce() {
        final CachingBuiltInMetadataRegistryFactory factory = new CachingBuiltInMetadataRegistryFactory(new TemplateMetadataRegistryFactory());
        // Both calls must return the very same instance, so the wrapped factory's registry is
        // built once and kept.
        assertSame(factory.createBuiltinMetadataRegistry(), factory.createBuiltinMetadataRegistry());
    }
}

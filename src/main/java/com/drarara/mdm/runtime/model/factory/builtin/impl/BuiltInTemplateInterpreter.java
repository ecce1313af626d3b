package com.drarara.mdm.runtime.model.factory.builtin.impl;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dbschema.datatype.PhysicalDataType;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.AttributePrefixDefinition;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInColumnSectionDefinition;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInLineageNodeDefinition;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInSectionDefinition;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.BuiltInTemplate;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.ReservedNames;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.TableTypeDefinition;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.UDT;
import com.drarara.mdm.runtime.model.factory.builtin.impl.jaxb.ViewTypeDefinition;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Class used to create a built in metadata registry from its JAXB representation.
 */
public class BuiltInTemplateInterpreter {

    /**
     * Read anew on every call to createBuiltInMetadataRegistry. Its getters create and return live
     * lists, so any change made to the template between calls shows up in the next registry built.
     */
    private final BuiltInTemplate template;
    private final BuiltInLabelProvider labelProvider;

    /**
     * Constructor.
     *
     * @param template a {@link BuiltInTemplate}
     * @param labelLocalizationSupport the {@link LocalizationSupport} for the built in labels.
     */
    public BuiltInTemplateInterpreter(BuiltInTemplate template, LocalizationSupport labelLocalizationSupport) {
        this.template = template;
        // A single label provider is built per interpreter, and every registry this interpreter
        // creates shares it.
        this.labelProvider = new BuiltInLabelProvider(labelLocalizationSupport);
    }

    /**
     * Creates a built in metadata registry
     *
     * @return the created metadata registry
     */
    public BuiltInMetadataRegistry createBuiltInMetadataRegistry() {

        // Each call builds a new registry. Nothing is cached, so repeated calls do the full
        // conversion again.
        final BuiltInMetadataRegistry registry = new BuiltInMetadataRegistry();
        registry.setLabelProvider(this.labelProvider);

        for (final UDT udt : this.template.getUdts()) {
            // valueOf needs the exact enum constant name, case included. An unknown name throws
            // IllegalArgumentException, and a missing type or name throws NullPointerException,
            // which aborts the whole build.
            final PhysicalDataType physicalType = PhysicalDataType.valueOf(udt.getType().getName());
            final LogicalDataType logicalType = LogicalDataType.valueOf(udt.getType().getLogicalName());
            // Length, precision and scale stay null when the XML omits them, and they are passed
            // on as null.
            final Integer length = udt.getType().getLength();
            final Integer precision = udt.getType().getPrecision();
            final Integer scale = udt.getType().getScale();
            registry.registerBuiltInUDT(udt.getName(), physicalType, logicalType, length, precision, scale);
        }

        // UDTs are registered before column attributes. Keep this order so that any UDT an
        // attribute names through udtName is already in the registry.
        registerBuiltinColumnAttributes(registry);
        registerReservedNames(registry);

        for (final TableTypeDefinition def : this.template.getTableTypes()) {
            registry.addTableType(def.getName());
        }

        for (final ViewTypeDefinition def : this.template.getViewTypes()) {
            registry.addViewType(def.getName());
        }

        for (final AttributePrefixDefinition def : this.template.getAttributePrefixes()) {
            registry.addAttributePrefix(def.getName());
        }

        for (final BuiltInSectionDefinition def : this.template.getBuiltInSections()) {
            registry.addBuiltInSection(def.getName());
        }

        for (final BuiltInColumnSectionDefinition def : this.template.getBuiltInColumnSections()) {
            registry.addBuiltInColumnSection(def.getName());
        }

        for (final BuiltInLineageNodeDefinition def : this.template.getBuiltInLineageNodes()) {
            registry.addBuiltInLineageNode(def.getName());
        }

        return registry;
    }

    /**
     * Reads the JAXB elements and registers the Reserved Names in the registry. Handles null if the "Reserved Names" element is not found.
     *
     * @param registry the registry.
     */
    private void registerReservedNames(final BuiltInMetadataRegistry registry) {
        final ReservedNames names = this.template.getReservedNames();
        // A template with no reservedNames element is accepted and simply registers no reserved
        // names.
        if (names == null) {
            // Nothing to do
            return;
        }
        // For example, "A, B ,\n C" yields the set {"A", "B", "C"}.
        for (final String name : convertCSStringToSet(names.getLogicalNames())) {
            registry.addReservedLogicalName(name);
        }
        for (final String name : convertCSStringToSet(names.getPhysicalNames())) {
            registry.addReservedPhysicalName(name);
        }
    }

    /**
     * Reads the JAXB elements and registers the Built In Column Attributes in the registry.
     *
     * @param registry the registry.
     */
    private void registerBuiltinColumnAttributes(final BuiltInMetadataRegistry registry) {

        for (final BuiltInColumnAttribute attribute : this.template.getBuiltInColumnAttributes()) {

            // A UDT name takes precedence. When it is set, any inline type element is ignored.
            // When it is absent, the type element must be present, or the getType() calls below
            // throw NullPointerException.
            if (attribute.getUdtName() != null) {
                registry.registerBuiltInColumnAttribute(
                    attribute.getName(),
                    attribute.getPhysicalName(),
                    attribute.getUdtName());
            } else {
                final PhysicalDataType physicalType = PhysicalDataType.valueOf(attribute.getType().getName());
                final LogicalDataType logicalType = LogicalDataType.valueOf(attribute.getType().getLogicalName());
                final Integer length = attribute.getType().getLength();
                final Integer precision = attribute.getType().getPrecision();
                final Integer scale = attribute.getType().getScale();

                registry.registerBuiltInColumnAttribute(
                    attribute.getName(),
                    attribute.getPhysicalName(),
                    physicalType, logicalType,
                    length, precision, scale);
            }

        }
    }


    /**
     * Converts a String containing comma-separated fields into a Set of Strings.
     * <p>
     * Spaces at the beginning and end of each field are removed.
     * </p>
     *
     * @param input
     *            the String to convert.
     * @return the Set of values.
     */
    private Set<String> convertCSStringToSet(final String input) {
        // Duplicates collapse into one entry, and the order of the input is not kept.
        final Set<String> retSet = new HashSet<>();

        // Null input gives an empty set instead of an error.
        if (input == null) {
            return retSet;
        }

        // Replace line feeds and tabs with spaces
        final String modInput = input.replace('\n', ' ').replace('\t', ' ');

        // Fields are separated with a comma
        final StringTokenizer tokenizer = new StringTokenizer(modInput, ",");
        // StringTokenizer skips empty fields, so "A,,B" gives two entries. A field holding only
        // spaces, as in "A, ,B", trims to an empty string, and that string is added.
        while (tokenizer.hasMoreTokens()) {
            final String field = tokenizer.nextToken();
            retSet.add(field.trim());
        }
        return retSet;
    }

}

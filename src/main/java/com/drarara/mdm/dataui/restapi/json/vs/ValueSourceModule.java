/*
 * Jackson module that shapes value-source JSON: it attaches the descriptor, display-card,
 * record-id, foreign-id and reference mix-ins, then registers AtomicValueSourceSerializer for
 * AtomicValueSource. The any-getter maps of the record-id and foreign-id mix-ins rely on that
 * registration to write their atomic entries.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleSerializers;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ForeignIdValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;

import java.util.Arrays;

public class ValueSourceModule extends Module {
  
  @Override
  public String getModuleName() {
    // The reported name is the simple class name, "ValueSourceModule".
    return this.getClass().getSimpleName();
  }
  

  @Override
  public Version version() {
    return Version.unknownVersion();
  }

  @Override
  public void setupModule(SetupContext context) {
    context.setMixInAnnotations(AtomicValueDescriptor.class, AtomicValueDescriptorMixin.class);
    context.setMixInAnnotations(DisplayCardValueSource.class, DisplayCardValueSourceMixin.class);
    
    context.setMixInAnnotations(RecordIDValueSource.class, RecordIDValueSourceMixin.class);
    context.setMixInAnnotations(ForeignIdValueSource.class, ForeignIdValueSourceMixin.class);
    // The reference mix-in swaps in a converter rather than renaming or hiding properties.
    context.setMixInAnnotations(ReferenceValueSource.class, ReferenceValueSourceMixin.class);
    
    // SimpleSerializers keys the serializer by its handled type, AtomicValueSource, and its lookup
    // also walks up from subclasses, so subtypes get the same object layout.
    context.addSerializers(new SimpleSerializers(Arrays.<JsonSerializer<?>>asList(new AtomicValueSourceSerializer())));
  }
 
}

/*
 * Jackson serializer that writes a SearchField as a hand-built JSON object with name, label,
 * valueDescriptor and componentName. Component properties are emitted only for the two component
 * names checked below. Even then, only the keys on that component's list whose values are non-null
 * are written. Any other component gets no componentProperties field at all. The two constant
 * lists are the only place that decides which keys reach the API, so exposing a new property means
 * adding its key there.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;

import java.io.IOException;

@SuppressWarnings("serial")
public class SearchFieldSerializer extends StdSerializer<SearchField> {

    /**
     * Keys that may appear in componentProperties for semValuepickerSearchField; any other key in
     * the field's map is left out of the JSON.
     */
    private static final ImmutableList<String> VALUE_PICKER_API_PROPERTIES = ImmutableList.of(
            "boundValueExpression", "primaryTextExpression", "secondaryTextExpression", "usageCountExpression");
    /**
     * Keys kept for semDropdownSearchField, checked the same way as the value-picker list.
     */
    private static final ImmutableList<String> DROPDOWN_API_PROPERTIES = ImmutableList.of("lovDisplayMode",
            "lovSortMode");

    public SearchFieldSerializer() {
        super(SearchField.class);
    }

    @Override
    public void serialize(final SearchField sf, JsonGenerator jgen,
            SerializerProvider provider) throws IOException {

        jgen.writeStartObject();
        jgen.writeStringField("name", sf.getName());
        jgen.writeObjectField("label", sf.getLabelKey());
        jgen.writeObjectField("valueDescriptor", sf.getValueDescriptor());
        jgen.writeStringField("componentName", sf.getComponentName());
        // Write only properties compatible with the current component
        if (sf.getComponentName().equals("semValuepickerSearchField")) {
            // Maps.filterKeys returns a filtered view over the field's map that is written out at
            // once; the predicate looks the value up again in the same map so that null entries
            // are dropped.
            jgen.writeObjectField("componentProperties", Maps.filterKeys(sf.getComponentProperties(), new Predicate<String>() {
                @Override
                public boolean apply(String paramName) {
                    if (Iterables.contains(VALUE_PICKER_API_PROPERTIES, paramName)) {
                        if (sf.getComponentProperties().get(paramName) != null) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }));
        } else if (sf.getComponentName().equals("semDropdownSearchField")) {
            jgen.writeObjectField("componentProperties",Maps.filterKeys(sf.getComponentProperties(), new Predicate<String>() {
                @Override
                public boolean apply(String paramName) {
                    if (Iterables.contains(DROPDOWN_API_PROPERTIES, paramName)) {
                        if (sf.getComponentProperties().get(paramName) != null) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

            }));
        }
        // Fields with any other component name reach this point with no componentProperties key
        // written.
        jgen.writeEndObject();

    }

}

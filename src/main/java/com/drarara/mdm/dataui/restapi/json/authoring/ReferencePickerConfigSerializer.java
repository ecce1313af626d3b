/*
 * Writes a ReferencePickerConfig as one JSON object. It holds the foreign id value source, an
 * optional fuzzy lookup rule name, and then fields chosen by the kind of reference viewer. An
 * auto-complete viewer adds its display card value source, and a collection viewer adds its label,
 * view descriptor and search filter types.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AutoCompletePickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionPickerRefViewer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;

import java.io.IOException;

class ReferencePickerConfigSerializer
	extends StdSerializer<ReferencePickerConfig>
{
	public ReferencePickerConfigSerializer()
	{
		super(ReferencePickerConfig.class);
	}

	@Override
	public void serialize(final ReferencePickerConfig value, final JsonGenerator jgen, final SerializerProvider provider)
		throws IOException
	{
		jgen.writeStartObject();

		jgen.writeObjectField("foreignIdValueSource", value.getForeignIdValueSource());
		// When no rule is set, fuzzyLookupRuleName is omitted rather than written as null.
		if (value.getFuzzyLookupRule().isPresent())
		{
			jgen.writeStringField("fuzzyLookupRuleName", value.getFuzzyLookupRule().get().getName());
		}

		// refPickerType, "AUTO_COMPLETE" or "COLLECTION_VIEW", tells the client which set of
		// fields follows.
		if (value.getReferenceViewer() instanceof AutoCompletePickerRefViewer)
		{
			jgen.writeStringField("refPickerType", "AUTO_COMPLETE");
			jgen.writeObjectField("displayCardValueSource", ((AutoCompletePickerRefViewer) value.getReferenceViewer()).getDisplayCardValueSource());
		}
		else if (value.getReferenceViewer() instanceof CollectionPickerRefViewer)
		{
			final CollectionPickerRefViewer referenceViewer = ((CollectionPickerRefViewer) value.getReferenceViewer());
			jgen.writeStringField("refPickerType", "COLLECTION_VIEW");
			jgen.writeObjectField("collectionLabel", referenceViewer.getCollectionLabelKey());
			jgen.writeObjectField("collectionViewDescriptor", referenceViewer.getCollectionView());
			jgen.writeObjectField("searchFilterTypes", referenceViewer.getSearchFilterTypes());
		}
		else
		{
			// Any other viewer, null included, lands here and throws after the object has already
			// been opened.
			throw new IllegalStateException("Unknown reference viewer");
		}
		jgen.writeEndObject();
	}


}

/*
 * Writes a StepperDefinition as JSON: its name, label and icon URL, then a rootSteps array. Each
 * step is written recursively; collection steps nest their sub-steps and form steps carry their
 * authoring form. A serializer built with unwrapping set leaves out the surrounding braces, so the
 * fields merge into an enclosing object, as Jackson does for unwrapped properties.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.util.NameTransformer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;

import java.io.IOException;

public class StepperDefinitionSerializer
	extends StdSerializer<StepperDefinition>
{

	/**
	 * When true, serialize writes only the fields, without the start and end object markers.
	 */
	private boolean unwrapping;

	public StepperDefinitionSerializer()
	{
		this(false);
	}

	protected StepperDefinitionSerializer(final boolean unwrapping)
	{
		super(StepperDefinition.class);

		this.unwrapping = unwrapping;
	}

	@Override
	public JsonSerializer<StepperDefinition> unwrappingSerializer(final NameTransformer unwrapper)
	{
		// The NameTransformer is not applied, so field names stay unchanged even when the
		// unwrapping asks for a prefix or suffix.
		return new StepperDefinitionSerializer(true);
	}

	@Override
	public boolean isUnwrappingSerializer()
	{
		// Jackson checks this to learn that the serializer writes bare fields into an object that
		// is already open.
		return this.unwrapping;
	}

	@Override
	public void serialize(final StepperDefinition value, final JsonGenerator jgen, final SerializerProvider provider)
		throws IOException
	{

		if (!this.unwrapping)
		{
			jgen.writeStartObject();
		}

		doSerializeDefinition(value, jgen, provider);

		if (!this.unwrapping)
		{
			jgen.writeEndObject();
		}
	}

	private void doSerializeDefinition(final StepperDefinition value, final JsonGenerator jgen, final SerializerProvider provider)
		throws IOException
	{
		jgen.writeStringField("stepperName", value.getStepperName());
		jgen.writeObjectField("stepperLabel", value.getStepperLabelKey());
		jgen.writeStringField("stepperIconUrl", value.getStepperIconUrl());

		jgen.writeArrayFieldStart("rootSteps");
		// Root steps are typed as CollectionStep, so the top level holds only collection steps.
		for (final CollectionStep step : value.getRootLevel().getSteps())
		{
			doSerializeStep(step, jgen, provider);
		}
		jgen.writeEndArray();

	}

	private void doSerializeStep(final StepperStep step, final JsonGenerator jgen, final SerializerProvider provider)
		throws IOException
	{
		jgen.writeStartObject();
		jgen.writeStringField("stepName", step.getName());
		jgen.writeObjectField("stepLabel", step.getLabelKey());
		jgen.writeObjectField("stepDescription", step.getDescriptionKey());

		// stepType, "collection" or "form", tells the client which set of fields follows.
		if (step instanceof CollectionStep)
		{
			final CollectionStep cstep = (CollectionStep) step;
			jgen.writeStringField("stepType", "collection");
			jgen.writeObjectField("collectionLabel", cstep.getCollectionLabelKey());
			jgen.writeObjectField("collectionEntityLabel", cstep.getCollectionEntityLabelKey());
			jgen.writeObjectField("collectionDescriptor", cstep.getCollectionDescriptor());
			jgen.writeObjectField("subLevelDisplayCardValueSource", cstep.getSubLevelDisplayCardValueSource());
			jgen.writeArrayFieldStart("subSteps");
			// A collection step with no sub level still gets an empty subSteps array, so the field
			// is always present.
			if (cstep.getSubLevel() != null)
			{
				for (final StepperStep subStep : cstep.getSubLevel().getSteps())
				{
					// Recursion depth follows the nesting of collection steps, because a sub-step
					// may itself be a collection with its own sub-steps.
					doSerializeStep(subStep, jgen, provider);
				}
			}
			jgen.writeEndArray();
		}
		else if (step instanceof FormStep)
		{
			final FormStep fstep = (FormStep) step;
			jgen.writeStringField("stepType", "form");
			jgen.writeObjectField("authoringFormDescriptor", fstep.getAuthoringForm());
		}
		else
		{
			// Any step class other than CollectionStep or FormStep throws here, after the step
			// object has already been opened.
			throw new IllegalArgumentException("Unknow step type");
		}

		jgen.writeEndObject();
	}


}

/*
 * Builds one runtime publisher per admin publisher, in source order, and stores the list on the
 * model in place of its publishers. Each publisher is created with the model, its name, code and
 * color, and then receives label and description translations.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.Publisher;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherImpl;

import java.util.List;
import java.util.Objects;

final class PublisherFactory {

	private PublisherFactory() {
		// utility class
	}

	static void buildAndMutate(final ModelImpl model,
			final List<Publisher> source) {
		model.setPublishers(buildAll(model, source));
	}

	private static List<IPublisher> buildAll(
			final ModelImpl model,
			final List<Publisher> source) {
		return source.stream()
				.map(sourcePublisher -> build(model, sourcePublisher))
				.toList();
	}

	private static IPublisher build(
			final ModelImpl model,
			final Publisher source) {

		// A publisher without a name aborts the conversion with a NullPointerException carrying
		// this message, before any list is set on the model.
		final String sourceName = Objects.requireNonNull(source.getName(), "The model defines a publisher that has no qualified name");
		final IPublisher publisher = new PublisherImpl(model, sourceName, source.getCode(), source.getColor());

		Translator.setTranslations(model.getLabelProvider(), publisher, source, "Label", "Description");

		return publisher;
	}
}

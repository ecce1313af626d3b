/*
 * Recursive tree behaviour for layout containers whose children are flex elements, some of them
 * containers themselves. Implementations supply the children, the direction and withChildren,
 * which the rebuilding methods call to produce new instances. Mutation rebuilds the tree
 * bottom-up, listing collects matching descendants depth-first, and the lookups filter that list.
 * Mono-column conversion flattens nested plain containers into one level.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

public interface FlexContainer {

	public abstract LayoutDirection getLayoutDirection();

	public abstract ImmutableList<FlexElement> getChildren();

	public abstract FlexContainer withChildren(ImmutableList<FlexElement> children);

	public abstract FlexContainer withChildren(FlexElement... children);

	public default FlexContainer withRecursivelyMutatedElements(
			Function<Stream<FlexElement>, Stream<FlexElement>> elementMutation) {
		// Nested containers are transformed first, so the mutation at this level sees their
		// already mutated versions. The mutation function gets the whole stream and may filter,
		// map or reorder it.
		Stream<FlexElement> childrenStream = getChildren().stream().map(child -> {
			if (child instanceof FlexContainer) {
				FlexContainer childFlexContainer = (FlexContainer) child;
				return (FlexElement) childFlexContainer.withRecursivelyMutatedElements(elementMutation);
			} else {
				return child;
			}
		});
		ImmutableList<FlexElement> mutatedChildren = elementMutation.apply(childrenStream)
				.collect(GuavaCollectors.toImmutableList());

		// Returns the same instance when the result equals the current children, which avoids
		// building a new container.
		if (mutatedChildren.equals(getChildren())) {
			return this;
		} else {
			return withChildren(mutatedChildren);
		}
	}

	public default FlexContainer withRecursivelyMappedDescendants(Function<FlexElement, FlexElement> mapFunction) {
		// Mapping runs post-order: a container is passed to mapFunction only after its own subtree
		// was mapped.
		return withRecursivelyMutatedElements(stream -> stream.map(mapFunction));
	}

	/**
	 * lists the descendants of this container of a given type
	 * 
	 * @param elementType the class of the searched element type
	 */
	public default <T extends FlexElement> ImmutableList<T> listElements(Class<T> elementType) {
		ImmutableList.Builder<T> builder = ImmutableList.builder();
		for (FlexElement e : getChildren()) {
			// Pre-order walk: a container that matches the type is added before its own
			// descendants and is still searched.
			if (elementType.isAssignableFrom(e.getClass())) {
				T element = elementType.cast(e);
				builder.add(element);
			}
			if (e instanceof FlexContainer) {
				builder.addAll(((FlexContainer) e).listElements(elementType));
			}
		}
		return builder.build();
	}

	public default <T extends FlexElement> Optional<T> findContainedElementByName(Class<T> searchedType, String name) {
		Preconditions.checkNotNull(name, "name must not be null");
		// When names repeat, the first match in pre-order depth-first order wins.
		return listElements(searchedType).stream()
				.filter(element -> name.equals(element.getName()))
				.findFirst();
	}

	public default Stream<FormField> findContainedElementsByExpression(String expression) {
		Preconditions.checkNotNull(expression, "expression must not be null");

		ImmutableList<FormField> x = listElements(FormField.class);

		return x.stream()
				.filter(element -> {
					final ValueSource fieldValueSource;
					// A reference field matches on its record-id value source's single expression,
					// and any other field matches on its SemQL expression.
					if ((fieldValueSource = element.getFieldValueSource()) instanceof ReferenceValueSource) {
						ReferenceValueSource vs = (ReferenceValueSource) fieldValueSource;
						return expression.equals(vs.getRecordIdValueSource().getExpressions().singleExpression());
					} else {
						return expression.equals(element.getSemQLExpression());
					}
				});
	}

	default ImmutableList<FlexElement> buildMonoColumnChildren() {
		// Plain nested containers vanish and their converted children are spliced in at this
		// level. The branches are tested in order, so a FormSection or FormField takes its own
		// branch before the generic container branch.
		return getChildren().stream().<FlexElement>flatMap(element -> {
			if (element instanceof FormSection) {
				FormSection formSection = (FormSection) element;
				return Stream.of(formSection.toMonoColumnFormSection());
			} else if (element instanceof FormField) {
				FormField formField = (FormField) element;
				return Stream.of(formField.convertToMonoColumn());
			} else if (element instanceof FlexContainer) {
				FlexContainer flexContainer = (FlexContainer) element;
				return flexContainer.buildMonoColumnChildren().stream();
			} else if (element instanceof FormCollection) {
				FormCollection formCollection = (FormCollection) element;
				return Stream.of(formCollection);
			} else {
				return Stream.of(element);
			}
		})
				.collect(GuavaCollectors.toImmutableList());

	}
}

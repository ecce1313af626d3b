/*
 * Lists the names that a SemQL path may walk on a SemQLModel. At the root it offers the members of
 * the root view, and below a to-one path it offers the members of the view that the path leads to.
 * Each member becomes either a scalar expression or a ViewPathExpression that carries its target
 * view name, and that name is how the walk moves from view to view. A to-many path yields no
 * children here. Instead, a nested provider rooted on its target view is built, and it shares the
 * same model and deprecated set.
 */
package com.drarara.platform.language.semql.model.attrprovider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableSet;
import com.drarara.platform.language.semql.model.model.SemQLModel;
import com.drarara.platform.language.semql.model.model.SemQLView;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttrExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.BaseSemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

/**
 * The attributes of a SemQL expression written on one view of a {@link SemQLModel}: the view's
 * scalar attributes, its to-one references (paths to the attributes of the referenced view) and its
 * to-many references (nested expressions on the referenced view). An attribute or reference named
 * in the deprecated set, as {@code View.name}, is offered as deprecated.
 */
public class SemQLModelAttrExpressionProvider extends BaseSemQLAttrExpressionProvider {

	/** A path expression, which remembers the view it leads to. */
	static final class ViewPathExpression extends BaseSemQLAttributeExpression {
		/**
		 * Name of the view this path leads to. It is read both to list the children of a to-one
		 * path and to root the nested provider of a to-many path.
		 */
		private final SemQLView.Name targetView;

		ViewPathExpression(SemQLAttributeExpression pParent, String pName, AttributeExpressionType pType, boolean pDeprecated,
				SemQLView.Name pTargetView) {
			super(pParent, pName, pType, pDeprecated);
			this.targetView = pTargetView;
		}

		SemQLView.Name getTargetView() {
			return targetView;
		}
	}

	private final SemQLModel model;
	private final SemQLView.Name rootView;
	private final ImmutableSet<String> deprecatedAttributes;

	public SemQLModelAttrExpressionProvider(SemQLModel pModel, SemQLView.Name pRootView, Collection<String> pDeprecatedAttributes) {
		this.model = pModel;
		this.rootView = pRootView;
		// A null collection means nothing is deprecated. Entries are qualified as view name, dot,
		// member name, such as Order.status, and only isDeprecated reads them.
		this.deprecatedAttributes = pDeprecatedAttributes == null ? ImmutableSet.of() : ImmutableSet.copyOf(pDeprecatedAttributes);
		// fails early for an unknown view
		pModel.getView(pRootView);
	}

	public SemQLModelAttrExpressionProvider(SemQLModel pModel, SemQLView.Name pRootView) {
		// Same as the three-argument form with an empty deprecated set.
		this(pModel, pRootView, null);
	}

	@Override
	protected Iterable<SemQLAttributeExpression> doListChildren(SemQLAttributeExpression pParent) {
		final SemQLView view;
		// A null parent stands for the first name of a path, so the root view's members are
		// listed.
		if (pParent == null) {
			view = model.getView(rootView);
		} else if (pParent instanceof ViewPathExpression && pParent.getAttributeType() == AttributeExpressionType.TO_ONE_PATH) {
			view = model.getView(((ViewPathExpression) pParent).getTargetView());
		} else {
			// Scalars and to-many paths get null here. A to-many path is entered only through
			// doCreateNestedAttrProvider.
			return null;
		}
		// Children come in a fixed order: scalar attributes, then to-one references, then to-many
		// references. Within each group they follow the iteration order of the view's immutable
		// copies, which is the order the view was given.
		final List<SemQLAttributeExpression> children = new ArrayList<>();
		for (String attribute : view.getAttributes()) {
			children.add(new BaseSemQLAttributeExpression(pParent, attribute, AttributeExpressionType.SCALAR,
					isDeprecated(view, attribute)));
		}
		for (Map.Entry<String, SemQLView.Name> reference : view.getToOneReferences().entrySet()) {
			children.add(new ViewPathExpression(pParent, reference.getKey(), AttributeExpressionType.TO_ONE_PATH,
					isDeprecated(view, reference.getKey()), reference.getValue()));
		}
		for (Map.Entry<String, SemQLView.Name> reference : view.getToManyReferences().entrySet()) {
			children.add(new ViewPathExpression(pParent, reference.getKey(), AttributeExpressionType.TO_MANY_PATH,
					isDeprecated(view, reference.getKey()), reference.getValue()));
		}
		return children;
	}

	@Override
	protected SemQLAttributeExpressionProvider doCreateNestedAttrProvider(SemQLAttributeExpression pManyPath) {
		// Only paths built by this class carry a target view, so any other expression is rejected.
		if (!(pManyPath instanceof ViewPathExpression)) {
			throw new IllegalArgumentException("Not a path of this SemQL model: " + pManyPath.getSemQLText());
		}
		// The nested provider shares the model and the deprecated set. Its constructor looks up
		// the target view and fails if the model lacks it.
		return new SemQLModelAttrExpressionProvider(model, ((ViewPathExpression) pManyPath).getTargetView(), deprecatedAttributes);
	}

	private boolean isDeprecated(SemQLView pView, String pName) {
		// Example: view Order and member status give the key Order.status, so a member is
		// deprecated only on the view that names it.
		return deprecatedAttributes.contains(pView.getName().getValue() + "." + pName);
	}
}

package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;

import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Provides a few helpers around view-attributes.
 */
class AppModelViewAttributesHelper {

  private final IView view;

  public AppModelViewAttributesHelper(IView view) {
    this.view = view;
  }

  /**
   * Returns the regular id/user view-attributes (neither builtin nor pk)
   */
  public ImmutableList<IViewAttribute<?>> getIdOrUserDataAttributes() {
    final ImmutableList<IViewAttribute<?>> attributes;
    // @formatter:off
    if (SystemProperties.booleanProp("com.drarara.mdm.appmodel.builtin.sortAttributes", true )) {
      // Sorting is on unless the sortAttributes system property is false. When it is off, the
      // public-attribute order is kept.
      attributes = getIdOrUserDataAttributesStream( )
          .sorted( new ViewAttributeUsingDesignTimeOrderComparator(this.view) )
          .collect( GuavaCollectors.toImmutableList( ) );
    } else {
      attributes = getIdOrUserDataAttributesStream( )
          .collect( GuavaCollectors.toImmutableList( ) );
    }
    // @formatter:on
    return attributes;
  }

  /**
   * Returns a stream of the regular id/user view-attributes.
   * Neither builtin nor pk, including as-it denormalized attribute.
   */
  private Stream<IViewAttribute<?>> getIdOrUserDataAttributesStream() {
    // Id attributes always pass, even when built-in or pk. Any other built-in or pk attribute is
    // dropped, and everything else passes.
    return view.getPublicAttributes().stream().filter(a -> {
      // Checking in the ids attributes

      if (view.getIdViewAttributes().contains(a)) {
        // The as-it denormalized attribute, even if it's a built-in view-attribute, we still get it to be part of the id/user attributes
        return true;
      } else {
        // Checking by design time proxy
        if ((a instanceof IBuiltInViewAttribute) || (a instanceof IPkViewAttribute)) {
          // This is a built-in or pk attribute. We won't get them!
          return false;
        }
      }
      return true;
    });
  }

  /**
   * Returns the nonIdOrUser view-attributes. It includes built-in, pk and denormalized view-attributes that aren't id.
   */
  public ImmutableList<IViewAttribute<?>> getNonIdOrUserAttributes() {
    // The id/user attributes are collected into a set for the membership test. The result keeps
    // public-attribute order, so the two lists together split the public attributes.
    final ImmutableSet<IViewAttribute<?>> userOrIdAttributes = getIdOrUserDataAttributesStream()
        .collect(GuavaCollectors.toImmutableSet());

    // @formatter:off
    return view.getPublicAttributes( ).stream( )
        .filter( a->!userOrIdAttributes.contains( a ))
        .collect( GuavaCollectors.toImmutableList( ) );
    // @formatter:on
  }

  /**
   * Order of view attributes is:
   * <ol>
   * <li>by containing entity attribute position</li>
   * <li>SYS_ID keys (if multiple keys exist)</li>
   * <li>by view order</li>
   * </ol>
   */
  private static class ViewAttributeUsingDesignTimeOrderComparator implements Comparator<IViewAttribute<?>> {
    /**
     * Primary order is position in the entity, with ties broken by index in view.getAttributes().
     * Several id attributes all take the pk attribute's position, so they tie and keep view order.
     */
    private final IView view;

    public ViewAttributeUsingDesignTimeOrderComparator(IView view) {
      this.view = view;
    }

    @Override
    public int compare(IViewAttribute<?> o1, IViewAttribute<?> o2) {
      // Integer.compare is used because a subtraction involving Integer.MAX_VALUE, the value for
      // attributes without a position, would overflow.
      int compare = Integer.compare(getPositionInEntity(o1),
          getPositionInEntity(o2));
      if (compare != 0) {
        return compare;
      }
      return Integer.compare(view.getAttributes().indexOf(o1),
          view.getAttributes().indexOf(o2));
    }

    private int getPositionInEntity(IViewAttribute<?> viewAttribute) {
      // A complex atomic part takes its complex parent's position, so the parts stay grouped next
      // to the parent.
      if (viewAttribute instanceof IComplexAtomicViewAttribute) {
        return getPositionInEntity((IViewAttribute<?>) ((IComplexAtomicViewAttribute) viewAttribute)
            .getComplexViewAttribute());
      } else if (viewAttribute.getAttribute() instanceof IEntityAttribute) {
        @SuppressWarnings("unchecked")
        IEntityAttribute entityAttribute = (IEntityAttribute) viewAttribute
            .getAttribute();
        return getPositionInEntity(entityAttribute);
      } else if (view.getIdViewAttributes().contains(viewAttribute)) {
        // When multiple ids, it is the order in the view
        return getPositionInEntity(view.getEntity().getPKAttribute());
      }
      // Other types of attributes
      return Integer.MAX_VALUE;
    }

    private int getPositionInEntity(IEntityAttribute entityAttribute) {
      // indexOf gives -1 when the attribute is not in the entity, which sorts it before every
      // positioned attribute.
      return view.getEntity().getAttributes().indexOf(entityAttribute);
    }

  }
}

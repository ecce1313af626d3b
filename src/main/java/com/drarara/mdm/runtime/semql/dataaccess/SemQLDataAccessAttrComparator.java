/*
 * Orders attribute expressions for display with a two-level comparison. Each expression first has
 * one wrapper layer removed and is given a rank. Entity attributes, parts of complex attributes
 * and many-to-one references rank by design-time index in their declaring entity. Built-ins and
 * the other navigation kinds get fixed ranks above one billion, and unrecognised expressions rank
 * last. Ties fall back to each element's index in the list given to the constructor.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;

import java.util.Comparator;
import java.util.List;

/**
 * Comparator which orders elements by :
 * <ul>
 * <li>Design time position of entity attributes, complex atomic attributes and
 * many-to-one references
 * <li>One-to-many, built-in attributes, to parent, lineage to one, lineage to
 * many
 * <li>Unknown elements
 * </ul>
 * Elements with the same first level position are ordered by their position
 * in the original list.
 */
public final class SemQLDataAccessAttrComparator implements Comparator<SemQLAttributeExpression> {

    /**
     * Design-time indexes below this value sort before all built-in kinds. The fixed kinds then
     * follow in the order: one-to-many, built-in attribute, to-parent, lineage-to-one,
     * lineage-to-many.
     */
    private static final int BUILTIN_ELEMENT_START = 1000 * 1000 * 1000;
    private static final int ONE_TO_MANY_POS = BUILTIN_ELEMENT_START + 0;
    private static final int BUILTIN_ATTR_POS = BUILTIN_ELEMENT_START + 1;
    private static final int TO_PARENT_POS = BUILTIN_ELEMENT_START + 2;
    private static final int LINEAGE_TO_ONE_POS = BUILTIN_ELEMENT_START + 3;
    private static final int LINEAGE_TO_MANY_POS = BUILTIN_ELEMENT_START + 4;

    private static final int UNKNOWN_POS = Integer.MAX_VALUE;

    private final List<SemQLAttributeExpression> originalChildrenList;

    /**
     * @param originalList attribute list
     */
    public SemQLDataAccessAttrComparator(List<SemQLAttributeExpression> originalList) {

        // The list is kept by reference, not copied, so later changes to it change the tie-break
        // order.
        this.originalChildrenList = originalList;

    }

    @Override
    public int compare(SemQLAttributeExpression semQLAttribute1, SemQLAttributeExpression semQLAttribute2) {

        // First by element kind and design time position
        int primaryCompare = firstLevelCompare(semQLAttribute1, semQLAttribute2);
        if (primaryCompare != 0) {

            return primaryCompare;
        }

        // Then by position
        int secondaryPos1 = originalChildrenList.indexOf(semQLAttribute1);
        int secondaryPos2 = originalChildrenList.indexOf(semQLAttribute2);

        return secondaryPos1 < secondaryPos2 ? -1 : (secondaryPos1 == secondaryPos2 ? 0 : 1);
    }

    protected int firstLevelCompare(SemQLAttributeExpression semQLAttribute1, SemQLAttributeExpression semQLAttribute2) {
        // Only one wrapper layer is removed, and only for ranking; the tie-break looks up the
        // original, still-wrapped objects.
        if (semQLAttribute1 instanceof SemQLAttributeExpressionWrapper) {

            semQLAttribute1 = ((SemQLAttributeExpressionWrapper) semQLAttribute1).getWrappedAttribute();
        }
        if (semQLAttribute2 instanceof SemQLAttributeExpressionWrapper) {

            semQLAttribute2 = ((SemQLAttributeExpressionWrapper) semQLAttribute2).getWrappedAttribute();
        }

        int pos1 = computeFirstLevelPosition(semQLAttribute1);
        int pos2 = computeFirstLevelPosition(semQLAttribute2);

        // Explicit comparison instead of subtraction avoids overflow. For example,
        // Integer.MAX_VALUE minus -1 would wrap to a negative number.
        if (pos1 < pos2) {

            return -1;
        } else if (pos1 > pos2) {

            return 1;
        }
        return 0;
    }

    private int computeFirstLevelPosition(SemQLAttributeExpression semQLAttr) {

        // Only data access expressions have a known position
        if (semQLAttr instanceof SemQLDataAccessAttributeExpression) {

            return computeFirstLevelPosition((SemQLDataAccessAttributeExpression) semQLAttr);
        }

        // No compare
        return UNKNOWN_POS;
    }

    private int computeFirstLevelPosition(SemQLDataAccessAttributeExpression semQLDataAccessAttr) {

        if (semQLDataAccessAttr instanceof SemQLDataAccessViewAttributeExpression) {

            IViewAttribute<?> viewAttribute = ((SemQLDataAccessViewAttributeExpression) semQLDataAccessAttr)
                    .getViewAttribute();

            // The built-in check comes before the attribute-type checks, so a built-in attribute
            // always gets BUILTIN_ATTR_POS.
            if (viewAttribute instanceof IBuiltInViewAttribute) {

                return BUILTIN_ATTR_POS;
            }

            if (viewAttribute.getAttribute() instanceof IEntityAttribute) {
                IEntityAttribute attribute = (IEntityAttribute) viewAttribute.getAttribute();

                return designTimePosition(attribute);

            } else if (viewAttribute.getAttribute() instanceof IComplexAtomicAttribute) {
                IComplexAtomicAttribute complexAtomicAttribute = (IComplexAtomicAttribute) viewAttribute
                        .getAttribute();
                // same position
                return designTimePosition(complexAtomicAttribute.getComplexAttribute());
            } else {
                // Any other attribute type ranks with unknown elements.
                return Integer.MAX_VALUE;
            }

        } else if (semQLDataAccessAttr instanceof SemQLDataAccessNodePath) {
            IViewNavigation navigation = ((SemQLDataAccessNodePath) semQLDataAccessAttr).getNavigationNode();

            if (navigation instanceof IManyToOneReferenceNavigation) {

                // A many-to-one reference is placed by its foreign attribute, so it interleaves
                // with regular attributes.
                return designTimePosition(
                        ((IManyToOneReferenceNavigation) navigation).getForeignAttribute());

            } else if (navigation instanceof IOneToManyReferenceNavigation) {

                return ONE_TO_MANY_POS;

            } else if (navigation instanceof ILineageNavigation) {

                // Checks run in order and the first match wins. Any navigation that is not
                // many-to-one, one-to-many or lineage ranks as lineage-to-many.
                return LINEAGE_TO_ONE_POS;

            } else {

                return LINEAGE_TO_MANY_POS;
            }

        } else if (semQLDataAccessAttr instanceof SemQLDataAccessToParent) {

            return TO_PARENT_POS;
        }

        // No compare
        return UNKNOWN_POS;

    }

    protected int designTimePosition(IEntityAttribute attribute) {
        // Returns -1 if the attribute is not in its declaring entity's list, which sorts it before
        // index 0.
        int designTimeIndex = attribute.getDeclaringEntity().getAttributes().indexOf(attribute);
        return designTimeIndex;
    }
}

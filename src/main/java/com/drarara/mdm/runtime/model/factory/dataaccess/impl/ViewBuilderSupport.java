package com.drarara.mdm.runtime.model.factory.dataaccess.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.impl.AtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.BuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.ManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.impl.OneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.impl.PkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.impl.View;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper methods to configure the components of a {@link View}.
 */
public class ViewBuilderSupport {

    private final IBuiltInMetadataRegistry builtInMetadataRegistry;
    private final View view;
    private final IEntity entity;
    /**
     * Views of the whole model, keyed by viewName(), for example "Customer.GD". lookupView reads
     * only from here.
     */
    private final Map<String, View> modelViews;

    /**
     * The source identifier type.
     */
    public static final DataTypeInfo SOURCE_ID_TYPE = DataTypeInfo.stringTypeInfo(128);
    /**
     * Thirty characters. With the dot and SOURCE_ID_TYPE (128) this makes 159, which fits
     * ID_CONCAT_TYPE.
     */
    public static final DataTypeInfo PUBLISHER_ID_TYPE = DataTypeInfo.stringTypeInfo(30);
    /**
     * Type of the publisher ID and source ID concatenated with a dot. Large enough to hold a
     * 30 characters publisher ID, the dot and a 128 characters source ID.
     */
    public static final DataTypeInfo ID_CONCAT_TYPE = DataTypeInfo.stringTypeInfo(160);

    /**
     * Creates a new {@link ViewBuilderSupport}
     */
    public ViewBuilderSupport(final IBuiltInMetadataRegistry builtInMetadataRegistry,
            final View view, final Map<String, View> modelViews) {
        this.builtInMetadataRegistry = builtInMetadataRegistry;
        this.view = view;
        this.modelViews = modelViews;
        // The entity is read once from the view, and the helpers that use this field keep seeing
        // that entity.
        this.entity = view.getEntity();
    }

    /**
     * Returns the {@link View} of type {@code viewType} for entity {@code entityName} if it exists.
     *
     * @param entityName the name of the entity whoose view is to be returned
     * @param viewType the type of view to be returned
     *
     * @return (never {@code null}) the view of type {@code viewType} for entity {@code entityName}.
     * @throws IllegalArgumentException if view does not exists
     */
    public View lookupView(final EntityName entityName, final DataAccessViewType viewType) {
        // The key must be built exactly like the map keys, so both go through viewName().
        final String targetViewName = viewName(viewType, entityName);
        final View targetView = modelViews.get(targetViewName);
        // A missing view fails at build time instead of giving a navigation with no target.
        if (targetView == null) {
            throw new IllegalArgumentException("View " + targetViewName + " does not exists.");
        }
        return targetView;
    }

    public void hasView(EntityName entityName, DataAccessViewType viewType) {

    }

    /**
     * Adds a {@link BuiltInViewAttribute} to the {@link View}
     *
     * @param attributeName the name of the built in attribute to be added
     *
     * @return the builtin view attribute
     */
    public BuiltInViewAttribute addBuiltinAttribute(final String attributeName) {
        return addBuiltinAttribute(attributeName, Visibility.PUBLIC);
    }

    /**
     * Adds a {@link BuiltInViewAttribute} to the {@link View}
     *
     * @param attributeName the name of the built in attribute to be added
     * @param visibility the visibility of the new attribute
     *
     * @return the builtin view attribute
     */
    public BuiltInViewAttribute addBuiltinAttribute(final String attributeName, final Visibility visibility) {
        // The data type comes from the built-in metadata, so every view that adds the same
        // built-in gets the same type.
        final IBuiltInColumnAttribute btAttribute = builtInMetadataRegistry.getBuiltInColumnAttribute(attributeName);
        return view.addBuiltInViewAttribute(btAttribute, btAttribute.getDataTypeInfo(), visibility);
    }

    /**
     * Adds an {@link PkViewAttribute} to the {@link View}
     *
     * @param attributeName the name of the pk attribute to be added
     * @param type the data type of the pk attribute
     * @return the added pk view attribute
     */
    public PkViewAttribute addPkViewAttribute(final String attributeName, final DataTypeInfo type) {
        // Every PK view attribute binds to the same logical PK, whatever its name or type, so
        // Gold_ and its variants all map back to one attribute.
        return view.addPkViewAttribute(attributeName, pkAttribute(), type);
    }

    /**
     * Returns the primary key attribute of the entity, whatever be the view type.
     *
     * @return (never null) the primary key attribute of the entity, whatever be the view type.
     */
    public IPKAttribute pkAttribute() {
        return entity.getPKAttribute();
    }

    /**
     * Returns the name of the primary key attribute of the entity, without prefix.
     *
     * @return (never null) the name of the primary key attribute of the entity.
     */
    public String pkAttributeName() {
        return entity.getPKAttribute().getName();
    }

    /**
     * Adds the atomic and complex attributes of the entity to the view.
     *
     * @return a list of the {@link IViewAttribute}s that have been added
     */
    public List<IViewAttribute<? extends IAttribute>> addUserDataAttributes() {

        final List<IViewAttribute<? extends IAttribute>> attributes = new ArrayList<>();

        // All atomic attributes are added before any complex one. The returned list follows this
        // order, and each complex attribute is directly followed by its parts.
        for (final IAtomicAttribute atomicAttribute : Iterables.filter(view.getEntity().getAttributes(), IAtomicAttribute.class)) {
            final String attributeName = atomicAttribute.getName();
            final AtomicViewAttribute atoAttr = view.addAtomicViewAttribute(attributeName, attributeName, atomicAttribute, atomicAttribute.getDataTypeInfo());
            attributes.add(atoAttr);
        }

        for (final IComplexAttribute complexAttribute : Iterables.filter(view.getEntity().getAttributes(), IComplexAttribute.class)) {
            final ComplexViewAttribute cplxViewAttr = view.addComplexViewAttribute(complexAttribute.getName(), complexAttribute);
            attributes.add(cplxViewAttr);

            // A separate map for each complex attribute lets its display-name attributes be
            // resolved to the view attributes just created.
            final Map<IComplexAtomicAttribute, ComplexAtomicViewAttribute> complexAtomicToViewAttribute = new HashMap<>();
            for (final IComplexAtomicAttribute complexAtomicAttribute : complexAttribute.getComplexAtomicAttributes()) {
                // Qualified with the parent's view name, for example "Address" and "City" give
                // "Address.City".
                final String complexAtomicAttributeName = cplxViewAttr.getName() + "." + complexAtomicAttribute.getName();
                final ComplexAtomicViewAttribute complexAtomicViewAttribute = cplxViewAttr.addComplexAtomicViewAttribute(complexAtomicAttributeName,
                            complexAtomicAttribute.getName(), complexAtomicAttribute, complexAtomicAttribute.getDataTypeInfo());
                    attributes.add(complexAtomicViewAttribute);
                    complexAtomicToViewAttribute.put(complexAtomicAttribute, complexAtomicViewAttribute);
            }

            // enable the displayname to be used. The displayname expression is computed out of the
            // ComplexViewAttributes attached to this ComplexViewAttribute
            final ImmutableList<IComplexAtomicViewAttribute> viewDnAttributes = complexAttribute.getDNAttributes()
                    .stream().map(dnAttribute -> complexAtomicToViewAttribute.get(dnAttribute))
                    .collect(GuavaCollectors.toImmutableList());
            // This must run after the loop above, when the map holds every part.
            cplxViewAttr.configureDisplayName(complexAttribute.getDNSeparator(), viewDnAttributes);
        }

        return attributes;
    }

    /**
     * Returns the name of the FID attribute from the {@code IForeignAttribute}.
     *
     * @return (never {@code null} nor empty)
     */
    public String fidForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        // For example, a foreign attribute "Customer" gives "FID_Customer".
        return "FID_" + foreignAttribute.getName();
    }

    /**
     * Returns the name of the SourceID attribute from the {@code IForeignAttribute}.
     *
     * @return (never {@code null} nor empty)
     */
    public String sourceIdForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        return "SourceID_" + foreignAttribute.getName();
    }

    /**
     * Returns the name of the PublisherID attribute from the {@code IForeignAttribute}.
     *
     * @return (never {@code null} nor empty)
     */
    public String publisherIdForeignViewAttributeName(final IForeignAttribute foreignAttribute) {
        return "PublisherID_" + foreignAttribute.getName();
    }

    /**
     * Returns the name of the PK attribute of the entity referenced by foreignAttribute
     *
     * @param foreignAttribute
     * @return (never {@code null} nor empty)
     */
    public String referencedPkAttributeName(final IForeignAttribute foreignAttribute) {
        // This is the PK of the entity at the far end of the reference, not of this view's entity.
        return foreignAttribute.getReferencedPKAttribute().getName();
    }

    /**
     * Adds a {@link ManyToOneReferenceNavigation} to the view.
     *
     * @param reference the {@link IReference} to use for this navigation
     * @param targetViewType the type of the {@link View} that we will navigate to
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to the
     *            target view
     * @param remaining optional join predicates
     *
     * @return the ManyToOneReferenceNavigation that was added
     */
    public ManyToOneReferenceNavigation addManyToOneNode(final IReference reference, final DataAccessViewType targetViewType, final JoinPredicate first, final JoinPredicate... remaining) {
        final View targetView = lookupView(reference.getToEntity().getEntityName(), targetViewType);
        // The navigation is named after the reference's to-role and targets a view of the
        // referenced entity. Lists.asList keeps the first predicate first, so there is always at
        // least one.
        return view.addManyToOneNode(reference.getToRoleName(), reference, targetView, Lists.asList(first, remaining));
    }

    /**
     * Adds a {@link ManyToOneReferenceNavigation} that has the same {@link DataAccessViewType} as the current view.
     *
     * @param reference the {@link IReference} to use for this navigation
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to the
     *            target view
     * @param remaining optional join predicates
     *
     * @return the ManyToOneReferenceNavigation that was added
     */
    public ManyToOneReferenceNavigation addManyToOneNode(final IReference reference, final JoinPredicate first, final JoinPredicate... remaining) {
        // Enum.valueOf throws IllegalArgumentException if the view's type string is not a
        // DataAccessViewType constant name.
        return addManyToOneNode(reference, DataAccessViewType.valueOf(view.getViewType()), first, remaining);
    }

    /**
     * Adds a {@link OneToManyReferenceNavigation} that has the same {@link DataAccessViewType} as the current view.
     *
     * @param reference the {@link IReference} to use for this navigation
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to the
     *            target view
     * @param remaining optional join predicates
     *
     * @return the OneToManyReferenceNavigation that was added
     */
    public OneToManyReferenceNavigation addOneToManyNode(final IReference reference, final JoinPredicate first, final JoinPredicate... remaining) {
        return addOneToManyNode(reference, DataAccessViewType.valueOf(view.getViewType()), first, remaining);
    }

    /**
     * Adds a {@link OneToManyReferenceNavigation} to the view.
     *
     * @param reference the {@link IReference} to use for this navigation
     * @param targetViewType the type of the {@link View} that we will navigate to
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to the
     *            target view
     * @param remaining optional join predicates
     *
     * @return the OneToManyReferenceNavigation that was added
     */
    public OneToManyReferenceNavigation addOneToManyNode(final IReference reference, final DataAccessViewType targetViewType, final JoinPredicate first, final JoinPredicate... remaining) {
        // Unlike many-to-one, this targets a view of the referencing (from) entity and is named
        // after the from-role.
        final View targetView = lookupView(reference.getFromEntity().getEntityName(), targetViewType);
        return view.addOneToManyNode(reference.getFromRoleName(), reference, targetView, Lists.asList(first, remaining));
    }

    /**
     * Adds a {@link ILineageNavigation} to the view.
     *
     * @param targetViewType the type of the {@link View} that we will navigate to
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to
     *            the target view
     * @param remaining optional join predicates
     * @see #addDeprecatedLinageToOne(String, DataAccessViewType, Visibility, JoinPredicate, JoinPredicate...)
     */
    public ILineageNavigation addLinageToMany(final String lineageNodeName, final DataAccessViewType targetViewType, final Visibility visibility, final JoinPredicate first, final JoinPredicate... remaining) {
        // Lineage always stays within the same entity and only changes the view type. The last
        // argument is false for current nodes and true for the deprecated variants.
        final View targetView = lookupView(view.getEntity().getEntityName(), targetViewType);
        return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.TO_MANY, visibility, Lists.asList(first, remaining), false);

    }

    /**
     * Adds a deprecated {@link ILineageNavigation} to the view.
     *
     * @param targetViewType the type of the {@link View} that we will navigate to
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to
     *            the target view
     * @param remaining optional join predicates
     * @see #addDeprecatedLinageToOne(String, DataAccessViewType, Visibility, JoinPredicate, JoinPredicate...)
     */
    public ILineageNavigation addDeprecatedLinageToMany(final String lineageNodeName, final DataAccessViewType targetViewType, final Visibility visibility, final JoinPredicate first, final JoinPredicate... remaining) {
        final View targetView = lookupView(view.getEntity().getEntityName(), targetViewType);
        return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.TO_MANY, visibility, Lists.asList(first, remaining), true);

    }

    /**
     * Adds a deprecated {@link ILineageNavigation} to the view.
     *
     * @param targetViewType the type of the {@link View} that we will navigate to
     * @param first the first {@link JoinPredicate} that defines how to go from the current view to
     *            the target view
     * @param remaining optional join predicates
     *
     * @see #addDeprecatedLinageToMany(String, DataAccessViewType, Visibility, JoinPredicate, JoinPredicate...)
     */
    public ILineageNavigation addDeprecatedLinageToOne(final String lineageNodeName, final DataAccessViewType targetViewType, final Visibility visibility, final JoinPredicate first, final JoinPredicate... remaining) {
        final EntityName entityName = view.getEntity().getEntityName();
        final View targetView = lookupView(entityName, targetViewType);
        return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.TO_ONE, visibility, Lists.asList(first, remaining), true);

    }

    /**
     * Adds a lineage to the {@code View} we are building but with a TO_ONE cardinality.
     *
     * @param lineageNodeName the name of the Lineage node to use for this navigation
     * @param targetViewType the view to use to establish this navigation
     * @param visibility the visibility of the Navigation solution
     * @param first the first join predicate. One is a minimum
     * @param remaining optional join predicates
     *
     * @return the created Lineage
     */
    public ILineageNavigation addLinageToOne(final String lineageNodeName, final DataAccessViewType targetViewType, final Visibility visibility, final JoinPredicate first, final JoinPredicate... remaining) {
        final EntityName entityName = view.getEntity().getEntityName();
        // Throws IllegalArgumentException from lookupView if the entity has no view of this type.
        final View targetView = lookupView(entityName, targetViewType);
        return view.addLineageNode(lineageNodeName, targetView, NavigationCardinality.TO_ONE, visibility, Lists.asList(first, remaining), false);

    }

    /**
     * Sets the ID attributes for this view.
     *
     * @param attributes the attributes that are to composes the {@code View}'s unique identifier
     */
    public void setIdAttributes(final IViewAttribute<?>... attributes) {
        view.setIdAttributes(attributes);
    }

    /**
     * builds the name of the view of type {@code viewType} for entity {@code entityName}.
     *
     * @param viewType the {@link DataAccessViewType}
     * @param entityName the entity from which the view is to be created
     *
     * @return (never {@code null}) the name of the view of type {@code viewType} for entity {@code entityName}.
     */
    public static String viewName(final DataAccessViewType viewType, final EntityName entityName) {
        // For example, entity "Customer" and type GD give "Customer.GD". lookupView and the
        // modelViews keys depend on this exact format.
        return entityName.nameString() + "." + viewType.name();
    }

    /**
     * Sets the {@link OrderByExpression}s for the view.
     *
     * @param criteria the criteria used to sort result within the view
     */
    public void setDefaultOrderBy(final OrderByExpression... criteria) {
        view.setDefaultOrderBy(criteria);
    }

    public String sourceIdAttribute() {
        // Fuzzy-matched entities carry the source ID as its own attribute. Others use the Gold PK
        // in its place.
        if (entity.isFuzzyMatched()) {
            return "SourceID";
        } else {
            return goldPkAttributeName();
        }
    }

    /**
     * The "Gold_" prefix must match the name the builders give the Gold PK view attribute, for
     * example "Gold_CustomerID".
     */
    public String goldPkAttributeName() {
        return "Gold_" + pkAttributeName();
    }

    public ForeignViewAttribute addFidForeignViewAttributeWithFColumn(final IForeignAttribute foreignAttribute) {
        final String attributeName = fidForeignViewAttributeName(foreignAttribute);
        // The FID takes the referenced PK's type, so it compares against that PK in joins.
        return addForeignViewAttribute(attributeName, foreignAttribute, foreignAttribute.getReferencedPKAttribute().getDataTypeInfo());
    }

    private ForeignViewAttribute addForeignViewAttribute(final String attributeName, final IForeignAttribute foreignAttribute, final DataTypeInfo dataTypeInfo) {
        final ForeignViewAttribute viewAttribute =
        view.addForeignViewAttribute(attributeName, foreignAttribute, "", dataTypeInfo, "");
        return viewAttribute;
    }

    public ForeignViewAttribute addPublisherIdForeignViewAttribute(final IForeignAttribute foreignAttribute) {
        final String attributeName = publisherIdForeignViewAttributeName(foreignAttribute);

        // Sized as PUBLISHER_ID_TYPE (30), matching the publisher half of the concatenated ID.
        return addForeignViewAttribute(attributeName, foreignAttribute, PUBLISHER_ID_TYPE);
    }

    public ForeignViewAttribute addSourceIdForeignViewAttribute(final IForeignAttribute foreignAttribute) {
        final String attributeName = sourceIdForeignViewAttributeName(foreignAttribute);

        // Sized as SOURCE_ID_TYPE (128), matching the source half of the concatenated ID.
        return addForeignViewAttribute(attributeName, foreignAttribute, SOURCE_ID_TYPE);
    }

    public ForeignViewAttribute addFidForeignViewAttributeWithFpFsConcat(final IForeignAttribute foreignAttribute) {
        final String attributeName = fidForeignViewAttributeName(foreignAttribute);

        // This uses the same FID_ name as addFidForeignViewAttributeWithFColumn. The two differ
        // only in type: here the concatenated publisher and source ID (160).
        return addForeignViewAttribute(attributeName, foreignAttribute, ID_CONCAT_TYPE);
    }

}

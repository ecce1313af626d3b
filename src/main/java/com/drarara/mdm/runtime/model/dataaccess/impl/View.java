package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.OrderByExpression;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateNavigationNodeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.DuplicateViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewAttributeException;
import com.drarara.mdm.runtime.model.dataaccess.exception.NoSuchViewNavigationException;
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.ViewSqlMapping;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * The View.
 */
public class View implements IView {

	/**
	 * The view name
	 */
	private final String viewName;

	/**
	 * The criteria used to sort the view by default
	 */
	private List<OrderByExpression> defaultOrderBy;


    /**
	 * The view attributes, indexed by name.
	 */
	private final IndexedList<String, IViewAttribute<? extends IAttribute>> attributes = IndexedList
            .create(IViewAttribute::getName);

	/**
	 * The many to one references navigation.
	 */
	private final IndexedList<String, IManyToOneReferenceNavigation> manyToOneNodes = IndexedList
            .create(IViewNavigation::getName);

	/**
	 * The one to many dictionary.
	 */
	private final IndexedList<String, IOneToManyReferenceNavigation> mOneToManyNodes = IndexedList
            .create(IViewNavigation::getName);

	/**
	 * The lineage navigations dictionary.
	 */
	private final IndexedList<String, ILineageNavigation> mLineageNodes = IndexedList
            .create(IViewNavigation::getName);

	/**
	 * The owner of this view.
	 */
	private IEntityViewMapping mEntityViewMapping;

	/**
	 * The logical entity to which this view map
	 */
	private final IEntity entity;

	/**
	 * Empty, never null, until setIdAttributes is called.
	 */
	private List<IViewAttribute<? extends IAttribute>> idViewAttributes = Collections.emptyList();

	/**
	 * The type of view
	 */
	private final DataAccessViewType dataAccessViewType;

    /**
     * The view defines which TABLES are used for the View
     */
    private ViewSqlMapping view2SqlMapping;

	/**
	 * Default Constructor
	 *
	 * @param entity
	 * @param pViewName View name
	 * @param pViewType View row type
	 */
	public View(IEntity entity, String pViewName, DataAccessViewType pViewType) {
        // Name, entity and type are fixed here. The SQL mapping, default order and identification
        // attributes are set later through setters. getViewType needs a non-null type.
        this.entity = entity;
        viewName = pViewName;
        dataAccessViewType = pViewType;

    }

	/**
	 * Gets the entity view mapping.
	 *
	 * @return the entity view mapping
	 */
	public IEntityViewMapping getEntityViewMapping() {
		return mEntityViewMapping;
	}

	@Override
	public String getViewName() {
		return viewName;
	}

	@Override
    public String getViewType() {
        return dataAccessViewType.name();
    }

	@Override
	public List<IViewAttribute<? extends IAttribute>> getAttributes() {
		// Returns the live indexed list itself, not a copy.
		return attributes;
	}

	@Override
	public IViewAttribute<? extends IAttribute> getAttribute(String pAttributeName) {
		// The "no such attribute" exception is the only signal of a missing name; this getter
		// never returns null.
		if (attributes.getByKey(pAttributeName) == null) {
			throw new NoSuchViewAttributeException(this, pAttributeName);
		}
		return attributes.getByKey(pAttributeName);
	}

	/**
	 *
	 * @param pimplViewAttr
	 */
	void registerViewAttribute(IViewAttribute<?> pimplViewAttr) {
		// Names are unique across all attribute kinds. A duplicate name throws before anything is
		// inserted, so the list stays unchanged.
		if (attributes.getByKey(pimplViewAttr.getName()) != null) {
			throw new DuplicateViewAttributeException(getViewName(), pimplViewAttr.getName());
		}

		// Ensures foreign attribute identification are all contiguous
		if (pimplViewAttr instanceof IForeignDNViewAttribute) {
		    // first find the position of the first attribute based on the same foreign attribute
		    final IAttribute foreignAttribute = pimplViewAttr.getAttribute();
		    // Find the first attribute already registered for the same underlying foreign
		    // attribute. Inserting the new one at that index, ahead of the earlier ones, keeps all
		    // attributes of one foreign attribute in one contiguous run. Attributes of other kinds
		    // always go at the end.
		    final int insertPosition = Iterables.indexOf(attributes, new Predicate<IViewAttribute<?>>() {

                @Override
                public boolean apply(IViewAttribute<?> viewAttribute) {
                    return viewAttribute.getAttribute().equals(foreignAttribute);
                }

            });

		    if (insertPosition != -1) {
		        // if such an attribute has been found, insert the attribute at this position
		        // otherwise, insert the attribute at the end
		        attributes.add(insertPosition, pimplViewAttr);
		    } else {
		        attributes.add(pimplViewAttr);
		    }
		} else {
		    attributes.add(pimplViewAttr);
		}
	}

	/**
	 * Creates a view atomic attribute
	 *
	 * @param pName View attribute name
	 * @param pSimpleName View attribute simple name
	 * @param pAttribute Underlying logical attribute
	 */
	public AtomicViewAttribute addAtomicViewAttribute(String pName, String pSimpleName, IAtomicAttribute pAttribute, DataTypeInfo dataTypeInfo) {
		final AtomicViewAttribute attr = new AtomicViewAttribute(this, pName, pSimpleName, pAttribute, dataTypeInfo);
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a view built-in column attribute
	 *
	 * @param btAttribute Underlying logical built-in attribute
	 * @param pDataTypeInfo type info of the attribute
	 * @param visibility visibility
	 */
	public BuiltInViewAttribute addBuiltInViewAttribute(IBuiltInColumnAttribute btAttribute, DataTypeInfo pDataTypeInfo, Visibility visibility) {
		final BuiltInViewAttribute attr = new BuiltInViewAttribute(this, btAttribute.getName(), btAttribute.getName(), btAttribute, pDataTypeInfo, visibility, false);
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a deprecated view built-in column attribute
	 *
	 * @param builtinAttribute Underlying logical built-in attribute
	 */
	public BuiltInViewAttribute addDeprecatedBuiltInViewAttribute(IBuiltInColumnAttribute builtinAttribute, DataTypeInfo dataTypeInfo) {
		// Public but flagged deprecated, so getPublicAttributes never returns it even though its
		// visibility is public.
		final BuiltInViewAttribute attr = new BuiltInViewAttribute(this, builtinAttribute.getName(), builtinAttribute.getName(), builtinAttribute, dataTypeInfo, Visibility.PUBLIC, true);
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a view primary key attribute
	 *
	 * @param pName View attribute name
	 * @param pAttribute Underlying logical primary key
	 */
	public PkViewAttribute addPkViewAttribute(String pName, IPKAttribute pAttribute, DataTypeInfo type) {
		final PkViewAttribute attr = new PkViewAttribute(this, pName, pName, pAttribute, type);
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a view complex attribute
	 *
	 * @param pName View attribute name
	 * @param pAttribute Underlying logical complex
	 */
	public ComplexViewAttribute addComplexViewAttribute(String pName, IComplexAttribute pAttribute) {
		final ComplexViewAttribute attr = new ComplexViewAttribute(this, pName, pAttribute);
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a view foreign attribute
	 *
	 * @param name View attribute name
	 * @param foreignAttribute Underlying logical foreign attribute
	 * @param expression not used
	 * @param dataTypeInfo data type info of the foreign view attribute
	 */
	public ForeignViewAttribute addForeignViewAttribute(String name, IForeignAttribute foreignAttribute, String expression, DataTypeInfo dataTypeInfo, String dataEntrycolName) {
		final ForeignViewAttribute attr = new ForeignViewAttribute(this, name, name, foreignAttribute, LogicalTypeDescriptor.fromDataTypeInfo(dataTypeInfo));
		registerViewAttribute(attr);
		return attr;
	}

	/**
	 * Creates a view foreign attribute
	 *
	 * @param name View attribute name
	 * @param foreignAttribute Underlying logical foreign attribute
	 * @param expression not used
	 * @param dataTypeInfo data type info of the foreign view attribute
	 */
	public ForeignViewAttribute addForeignViewAttribute(String name, IForeignAttribute foreignAttribute, String expression, DataTypeInfo dataTypeInfo) {
		return addForeignViewAttribute(name, foreignAttribute, expression, dataTypeInfo, null);
	}

	/**
	 * Creates a many to one node
	 *
	 * @param pName Node name
	 * @param reference Underlying logical reference
	 * @param pToView View used to map the target entity of the
	 *            reference
	 */
	public ManyToOneReferenceNavigation addManyToOneNode(String pName, IReference reference, View pToView, List<JoinPredicate> joinPredicates) {
		return addManyToOneNode(pName, reference, pToView, Visibility.PUBLIC, joinPredicates);
	}

	/**
	 * Creates a many to one node
	 *
	 * @param pName Node name
	 * @param reference Underlying logical reference
	 * @param pToView View used to map the target entity of the
	 *            reference
	 * @param visibility visibility
	 */
	public ManyToOneReferenceNavigation addManyToOneNode(String pName, IReference reference, View pToView, Visibility visibility, List<JoinPredicate> joinPredicates) {
		// The node is built before the duplicate check so the exception can carry it. On a
		// duplicate name the node is discarded and nothing is added.
		final ManyToOneReferenceNavigation node = new ManyToOneReferenceNavigation(pName, this, reference, pToView, joinPredicates, visibility, false);

		if (manyToOneNodes.getByKey(pName) != null) {
			throw new DuplicateNavigationNodeException(node);
		}
		manyToOneNodes.add(node);

		return node;
	}

	@Override
	public List<IManyToOneReferenceNavigation> getManyToOneReferenceNavigations() {
		return manyToOneNodes;
	}

    @Override
	public IManyToOneReferenceNavigation getManyToOneReferenceNavigation(String pName) {
		if (manyToOneNodes.getByKey(pName) == null) {
			throw new NoSuchViewNavigationException(this, pName);
		}
		return manyToOneNodes.getByKey(pName);
	}

	/**
	 * Creates a one to many node
	 *
	 * @param pName Node name
	 * @param pReference Underlying logical many to one reference
	 * @param pToView View used to map the target entity of the one to many
	 *            reference
	 * @param joinPredicates a list of join predicates between pRefererView and pToView to  emulate the underlying logical reference
	 */
	public OneToManyReferenceNavigation addOneToManyNode(String pName, IReference pReference, View pToView, List<JoinPredicate> joinPredicates) {
		return addOneToManyNode(pName, pReference, pToView, Visibility.PUBLIC, joinPredicates);
	}

	/**
	 * Creates a one to many node
	 *
	 * @param pName Node name
	 * @param pReference Underlying logical theoretical many to one reference
	 * @param pToView View used to map the target entity of the one to many
	 *            reference
	 * @param visibility visibility
	 * @param joinPredicates a list of join predicates between pRefererView and pToView to  emulate the underlying logical theoretical reference
	 */
	public OneToManyReferenceNavigation addOneToManyNode(String pName,
	                                                     IReference                  pReference,
	                                                     View                        pToView,
	                                                     Visibility                  visibility,
	                                                     List<JoinPredicate>         joinPredicates) {
        // As with many-to-one nodes, a duplicate name throws and leaves the one-to-many list
        // unchanged.
        OneToManyReferenceNavigation node = new OneToManyReferenceNavigation(pName, this, pReference, pToView, joinPredicates, visibility, false);

		if (mOneToManyNodes.getByKey(pName) != null) {
			throw new DuplicateNavigationNodeException(node);
		}
		mOneToManyNodes.add(node);

		return node;
	}

	/**
	 * Creates a lineage node
	 *
	 * @param pName Node name
	 * @param pToView View used to map the target entity of the lineage
	 *            navigation
	 * @param pCardinality The cardinality (one to many or many to one)
	 * @param joinPredicates a list of join predicates between pRefererView and pToView to emulate Advanced navigation on Lineage
	 */
	public LineageNavigation addLineageNode(String pName, View pToView,
            NavigationCardinality pCardinality, Visibility visibility, List<JoinPredicate> joinPredicates, boolean deprecated) {
	    // The lineage node is built first so a duplicate can be reported with it. Names need only
	    // be unique among lineage nodes.
	    final LineageNavigation node = new LineageNavigation(pName, this, pToView, joinPredicates, pCardinality, visibility, deprecated);

        if (mLineageNodes.getByKey(pName) != null) {
            throw new DuplicateNavigationNodeException(node);
        }
        mLineageNodes.add(node);

        return node;
    }

    /**
     * Registers a lineage node that is not deprecated.
     */
    public LineageNavigation addLineageNode(String pName, View pToView,
            NavigationCardinality pCardinality, Visibility visibility, List<JoinPredicate> joinPredicates) {
        return addLineageNode(pName, pToView, pCardinality, visibility, joinPredicates, false);
    }

    @Override
	public List<IOneToManyReferenceNavigation> getOneToManyReferenceNavigations() {
		return mOneToManyNodes;
	}


	@Override
	public IOneToManyReferenceNavigation getOneToManyReferenceNavigation(String pName) {
		if (mOneToManyNodes.getByKey(pName) == null) {
			throw new NoSuchViewNavigationException(this, pName);
		}
		return mOneToManyNodes.getByKey(pName);
	}

    @Override
	public List<ILineageNavigation> getLineageNavigations() {
		return mLineageNodes;
	}


	@Override
	public ILineageNavigation getLineageNavigation(String pName) {
		if (mLineageNodes.getByKey(pName) == null) {
			throw new NoSuchViewNavigationException(this, pName);
		}
		return mLineageNodes.getByKey(pName);
	}

	@Override
	public Optional<ILineageNavigation> tryGetLineageNavigation(String pName) {
		// Unlike getLineageNavigation, an unknown name yields an empty Optional instead of an
		// exception.
		return Optional.ofNullable(mLineageNodes.getByKey(pName));
	}

	@Override
	public String toString() {
		return "View [" + viewName + "]";
	}

    @Override
    public List<OrderByExpression> getDefaultOrderBy() {
        // Null until setDefaultOrderBy has been called.
        return defaultOrderBy;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the name feeds the hash, to stay consistent with equals. A null name gives 31 * 1 +
		// 0 = 31.
		result = prime * result + ((viewName == null) ? 0 : viewName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Equality is by view name only, against any IView implementation. Two views on different
		// entities or types are equal if their names match. This matches hashCode.
		if (!(obj instanceof IView)) {
			return false;
		}
		IView other = (IView) obj;
		if (viewName == null) {
			if (other.getViewName() == null)
				return true;
			else
				return false;
		} else
			return viewName.equals(other.getViewName());
	}

    @Override
    public IEntity getEntity() {
        return entity;
    }

	@Override
	public boolean isSubViewOf(IView pOtherView) {
		// Both views must have the same view type. The entity relation is decided entirely by
		// isSubEntityOf.
		if (this.getViewType().equals(pOtherView.getViewType()) && this.getEntity().isSubEntityOf(pOtherView.getEntity())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public IViewNavigation getNavigation(String pNavigationNodeName) {
		// Lookup order is many-to-one, then one-to-many, then lineage. Names are only checked for
		// uniqueness within each kind, so a name used in several kinds resolves to the first kind
		// that holds it.
		IViewNavigation node = manyToOneNodes.getByKey(pNavigationNodeName);
		if (node == null) {
			node = mOneToManyNodes.getByKey(pNavigationNodeName);
		}

		if (node == null) {
			node = mLineageNodes.getByKey(pNavigationNodeName);
		}

		if (node == null) {
			throw new NoSuchViewNavigationException(this, pNavigationNodeName);
		}
		return node;
	}

	@Override
    public boolean containsAttribute(String pName) {
        if (attributes.getByKey(pName) != null) {
            return true;
        }

        return false;
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getIdViewAttributes() {
        return idViewAttributes;
    }


    @Override
    public IOneToManyReferenceNavigation getOneToManyReferenceNavigation(IReference reference) {
        // One-to-many nodes are found by the reference's from-role name, so they must be
        // registered under that name for this lookup to succeed.
        return getOneToManyReferenceNavigation(reference.getFromRoleName());
    }

    @Override
    public IManyToOneReferenceNavigation getManyToOneReferenceNavigation(IReference reference) {
        // Many-to-one nodes are found by the reference's to-role name, unlike the one-to-many
        // lookup, which uses the from-role name.
        return getManyToOneReferenceNavigation(reference.getToRoleName());
    }


    /**
     * Set the list of identification attributes
     * @param viewAttributes
     */
    public void setIdAttributes(IViewAttribute<?>... viewAttributes) {
        // Immutable copy. Null elements are rejected, and replacing the list discards any earlier
        // identification attributes.
        this.idViewAttributes = ImmutableList.copyOf(viewAttributes);
    }

    @Override
    public List<IViewAttribute<? extends IAttribute>> getPublicAttributes() {
        return FluentIterable.from(getAttributes()).filter(new Predicate<IViewAttribute<?>>() {

            @Override
            public boolean apply(IViewAttribute<?> attr) {
                // Both conditions are required: a public deprecated attribute is excluded. The
                // result is an immutable snapshot, not a view of the live list.
                if (attr.getVisibility() == Visibility.PUBLIC && !attr.isDeprecated()) {
                    return true;
                } else {
                    return false;
                }
            }

        }).toList();
    }

    @Override
    public String getDisplayNameExpression() {
        final DisplayCard defaultDisplayCard = getEntity().getDefaultDisplayCard();
        if (defaultDisplayCard == null) {
            // The fallback is quoted, so it can be used as a constant expression wherever the
            // display card's primary text expression would be.
            return "'<no-display-card>'";
        }
        return defaultDisplayCard.getPrimaryTextExpression();
    }

    @Override
    public EntityName getEntityName() {
        return EntityName.valueOf(getEntity().getName());
    }

    @Override
    public DataAccessViewType getDataAccessViewType() {
        // Round-trips through the enum name, so this always returns the type given to the
        // constructor.
        return DataAccessViewType.valueOf(getViewType());
    }

    @Override
    public List<IViewNavigation> getNavigations() {
        // Builds a new immutable list on each call: many-to-one first, then one-to-many, then
        // lineage nodes.
        return ImmutableList.<IViewNavigation>builder().addAll(getManyToOneReferenceNavigations()).addAll(getOneToManyReferenceNavigations()).addAll(getLineageNavigations()).build();
    }

    @Override
    public ViewSqlMapping getSqlMapping() {
        return view2SqlMapping;
    }

    public void setView2SqlMapping(ViewSqlMapping view2SqlMapping) {
        this.view2SqlMapping = view2SqlMapping;
    }

    public void setDefaultOrderBy(OrderByExpression... criteria) {
        // Stores an immutable copy. Guava's copyOf rejects null elements, and later changes to the
        // caller's array have no effect.
        this.defaultOrderBy = ImmutableList.copyOf(criteria);
    }

    @Override
     public boolean isRequiringLoadId() {
        return getDataAccessViewType().isRequiringLoadId();
    }
}

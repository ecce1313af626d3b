/*
 * Defines a small domain in the style of generated domain classes. It sets up a meta model of
 * types, properties and references, a mapping of the classes to tables with matching DDL, and
 * metadata and realm implementations. The realm wires a PersistenceMgr, an ObjMgr and a property
 * event manager into a WorkUnit. The domain objects keep only their ObjMgr: every getter and
 * setter reads or writes state in the manager by property or reference name, so those names must
 * match the meta model exactly.
 */
package com.drarara.commons.mda;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.AnnotationDependencyProvider;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.mda.objmgr.events.PojoNestedPropertyEventManager;
import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.editioned.PersistenceMgr;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.validation.ValidationRegistry;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * A small domain for the framework tests: a shop owns suppliers and products (services are
 * products stored in the same table); a product must reference a supplier and may reference a
 * replacement product. Domain classes follow the generated style of the model design domain.
 */
final class ShopDomain {

	/**
	 * Stored in the CATEGORY_CODE column of MDA_PRODUCT.
	 */
	enum Category {
		FOOD, TOOLS
	}

	/**
	 * The prefix of every realm ID in the tests.
	 */
	static final String DOMAIN_ID = "com.drarara.mda.domain.shoptest";

	private ShopDomain() {
	}

	static MetaModel createMetaModel() {
		MetaModel metaModel = new MetaModel(null, ShopDomain.class.getClassLoader());
		metaModel.addTypeDef("UdtUUID", UUID.class, 0);
		metaModel.addTypeDef("UdtLongInteger", Long.class, 0);
		metaModel.addTypeDef("UdtInteger", Integer.class, 0);
		// The length 30 matches the varchar(30) NAME columns in TABLES_DDL.
		metaModel.addTypeDef("UdtNameString", String.class, 30);
		metaModel.addTypeDef("UdtCategory", Category.class, 0);
		// The three root classes each get the internal ID, branch, edition and revision properties
		// and a mandatory Name. Only InternalID identifies an object, while the table keys also
		// include the branch and edition, so one object can have a row in each edition. Service is
		// given only its Hours property here.
		for (Class<?> cls : List.of(Shop.class, Supplier.class, Product.class)) {
			metaModel.addPropDef(cls, "InternalID", "UdtUUID", true);
			metaModel.addPropDef(cls, "InternalBranchID", "UdtLongInteger", false);
			metaModel.addPropDef(cls, "InternalEditionID", "UdtLongInteger", false);
			metaModel.addPropDef(cls, "InternalRevisionID", "UdtLongInteger", false);
			metaModel.addPropDef(cls, "Name", "UdtNameString", true);
			metaModel.setIDPropDefs(cls, "InternalID");
		}
		metaModel.addPropDef(Product.class, "Price", "UdtInteger", false);
		metaModel.addPropDef(Product.class, "Category", "UdtCategory", false);
		metaModel.addPropDef(Service.class, "Hours", "UdtInteger", false);
		// Both ownership collections are mandatory. The column names in TABLES_DDL match the
		// reference and property names in upper snake case, such as SHOP_OWNS_SUPPLIERS.
		metaModel.addRefDef("ShopOwnsSuppliers", Supplier.class, Shop.class, RefDef.RefType.OWNERSHIP_COLL, true);
		metaModel.addRefDef("ShopOwnsProducts", Product.class, Shop.class, RefDef.RefType.OWNERSHIP_COLL, true);
		// Mandatory, so removing a supplier that a product still references is vetoed.
		metaModel.addRefDef("ProductReferencesSupplier", Product.class, Supplier.class, RefDef.RefType.REFERENCE, true);
		// Optional, so removing the target clears the reference. Scoping both ends through
		// ShopOwnsProducts restricts the candidates to products of the referencing product's own
		// shop.
		metaModel.addRefDef("ProductReferencesReplacement", Product.class, Product.class, RefDef.RefType.REFERENCE, false)
				.setCandidateScope(new String[] { "ShopOwnsProducts" }, new String[] { "ShopOwnsProducts" });
		return metaModel;
	}

	/**
	 * Service has no table of its own, so its rows go to MDA_PRODUCT, whose CLASSNAME column is
	 * NOT NULL. Category is the only property mapped to a column whose name does not match its
	 * own.
	 */
	static ModelMapper createModelMapper(MetaModel pMetaModel) {
		ModelMapper mapper = new ModelMapper(pMetaModel);
		mapper.addClassMapping(Shop.class, "MDA_SHOP");
		mapper.addClassMapping(Supplier.class, "MDA_SUPPLIER");
		mapper.addClassMapping(Product.class, "MDA_PRODUCT");
		mapper.addPropDefMapping(Product.class, "Category", "CATEGORY_CODE");
		mapper.updatePostLoad();
		return mapper;
	}

	/**
	 * Each primary key is the ID plus the branch and edition, so copies of one object in several
	 * editions can coexist. This is what the edition copy in PersistenceTest relies on.
	 */
	static final String[] TABLES_DDL = {
			"create table MDA_SHOP (INTERNAL_ID uuid, INTERNAL_BRANCH_ID bigint, INTERNAL_EDITION_ID bigint,"
					+ " INTERNAL_REVISION_ID bigint, NAME varchar(30), primary key (INTERNAL_ID, INTERNAL_BRANCH_ID, INTERNAL_EDITION_ID))",
			"create table MDA_SUPPLIER (INTERNAL_ID uuid, INTERNAL_BRANCH_ID bigint, INTERNAL_EDITION_ID bigint,"
					+ " INTERNAL_REVISION_ID bigint, NAME varchar(30) not null, SHOP_OWNS_SUPPLIERS uuid,"
					+ " primary key (INTERNAL_ID, INTERNAL_BRANCH_ID, INTERNAL_EDITION_ID))",
			"create table MDA_PRODUCT (INTERNAL_ID uuid, INTERNAL_BRANCH_ID bigint, INTERNAL_EDITION_ID bigint,"
					+ " INTERNAL_REVISION_ID bigint, CLASSNAME varchar(30) not null, NAME varchar(30), PRICE integer,"
					+ " CATEGORY_CODE varchar(10), HOURS integer, SHOP_OWNS_PRODUCTS uuid, PRODUCT_REFERENCES_SUPPLIER uuid,"
					+ " PRODUCT_REFERENCES_REPLACEMENT uuid, primary key (INTERNAL_ID, INTERNAL_BRANCH_ID, INTERNAL_EDITION_ID))" };

	/** Metadata of the test domain. */
	static final class Metadata implements IMDADomainMetadata {
		/**
		 * Field initializers run in order, so the mapper and the registry are built from the meta
		 * model created on this line.
		 */
		private final MetaModel mMetaModel = createMetaModel();
		private final ModelMapper mMapper = createModelMapper(mMetaModel);
		private final ValidationRegistry mRegistry = new ValidationRegistry(mMetaModel);

		@Override
		public MetaModel getMetaModel() {
			return mMetaModel;
		}

		@Override
		public ModelMapper getModelMapper() {
			return mMapper;
		}

		@Override
		public ValidationRegistry getValidationRegistry() {
			return mRegistry;
		}
	}

	/** A realm persisting one branch and edition of the test domain, built like the model realm. */
	static final class Realm implements IMDARealm {
		private final IMDADomainMetadata mMetadata;
		private final DataSource mDataSource;
		private final PersistenceEdition mEdition;
		private final IPersistenceStatusProvider mStatusProvider;

		Realm(IMDADomainMetadata pMetadata, DataSource pDataSource, PersistenceEdition pEdition,
				IPersistenceStatusProvider pStatusProvider) {
			mMetadata = pMetadata;
			mDataSource = pDataSource;
			mEdition = pEdition;
			mStatusProvider = pStatusProvider;
		}

		@Override
		public RealmID getRealmID() {
			// The edition's text is part of the realm ID, so each edition is a separate realm.
			return new RealmID(DOMAIN_ID, mEdition.toString());
		}

		@Override
		public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {
			PersistenceMgr persistenceMgr = new PersistenceMgr(mMetadata.getModelMapper(), mDataSource, null, List.of(),
					mEdition, mStatusProvider, pCurrentUser, pAuthorizedLock);
			ObjMgr objMgr = new ObjMgr(mMetadata.getMetaModel(), persistenceMgr.getDataProvider(), false, getRealmID());
			objMgr.registerChangeListener(persistenceMgr.getChangeListener());
			PojoNestedPropertyEventManager events = new PojoNestedPropertyEventManager(new AnnotationDependencyProvider());
			objMgr.registerPojoListener(events);
			return new WorkUnit(mMetadata, persistenceMgr, objMgr, events);
		}

		@Override
		public IWorkUnit createWorkUnit(String pCurrentUser) {
			// Without a lock, persist only succeeds when the status provider allows writes.
			return createWorkUnit(pCurrentUser, null);
		}

		@Override
		public IMDADomainMetadata getDomainMetaData() {
			return mMetadata;
		}
	}

	/** Base of the test domain classes. */
	abstract static class Base implements IDomainSubject {
		/**
		 * The only state a domain object holds. Its property and reference values live in this
		 * manager.
		 */
		protected ObjMgr mObjectMgr;

		/**
		 * Only stores the manager and registers nothing. The domain constructors call it and then
		 * register the object themselves.
		 */
		protected Base(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
			mObjectMgr = pObjectMgr;
		}

		public UUID getInternalID() {
			return (UUID) mObjectMgr.getPropVal(this, "InternalID");
		}

		public Long getInternalRevisionID() {
			return (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		}

		public String getName() {
			return (String) mObjectMgr.getPropVal(this, "Name");
		}

		public void setName(String pName) {
			mObjectMgr.setPropVal(this, "Name", pName);
		}

		@Override
		@ComputedProperty(dependencies = { "name" })
		public String getDisplayName() {
			return getName() == null ? "<UNKNOWN_NAME>" : getName();
		}

		@Override
		public IDValue getIDValue() {
			return mObjectMgr.getIDValue(this);
		}

		@Override
		public RealmID getRealmID() {
			return mObjectMgr.getRealmID();
		}
	}

	static class Shop extends Base {
		protected Shop(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
			super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

		Shop(ObjMgr pObjectMgr) {
			super(true, pObjectMgr);
			// The object is registered before any property or reference is set on it.
			mObjectMgr.registerObject(this);
		}

		Collection<Supplier> getSuppliers() {
			return mObjectMgr.getReferencingObjects("ShopOwnsSuppliers", this);
		}

		Collection<Product> getProducts() {
			return mObjectMgr.getReferencingObjects("ShopOwnsProducts", this);
		}

		/**
		 * The supplier is registered and owned before its name is set. A null name is accepted
		 * here and only fails when the work unit persists.
		 */
		Supplier addSupplier(String pName) {
			Supplier supplier = new Supplier(mObjectMgr, this);
			supplier.setName(pName);
			return supplier;
		}

		Product addProduct(String pName, Supplier pSupplier) {
			Product product = new Product(mObjectMgr, this);
			product.setName(pName);
			// The supplier reference is mandatory, so a product without one cannot be removed
			// cleanly from a supplier later.
			product.setSupplier(pSupplier);
			return product;
		}

		@Override
		public IDomainSubject getOwner() {
			// A shop is the root of the ownership tree, so it has no owner.
			return null;
		}
	}

	static class Supplier extends Base {
		protected Supplier(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
			super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

		Supplier(ObjMgr pObjectMgr, Shop pShop) {
			super(true, pObjectMgr);
			mObjectMgr.registerObject(this);
			// Setting the ownership reference is what makes the supplier appear in the shop's
			// getSuppliers.
			mObjectMgr.setReference(this, "ShopOwnsSuppliers", pShop);
		}

		Collection<Product> getSuppliedProducts() {
			return mObjectMgr.getReferencingObjects("ProductReferencesSupplier", this);
		}

		@Override
		public IDomainSubject getOwner() {
			// The owner is read back through the ownership reference.
			return mObjectMgr.getReferencedObject("ShopOwnsSuppliers", this);
		}
	}

	static class Product extends Base {
		protected Product(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
			super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

		Product(ObjMgr pObjectMgr, Shop pShop) {
			super(true, pObjectMgr);
			mObjectMgr.registerObject(this);
			mObjectMgr.setReference(this, "ShopOwnsProducts", pShop);
		}

		Integer getPrice() {
			return (Integer) mObjectMgr.getPropVal(this, "Price");
		}

		void setPrice(Integer pPrice) {
			mObjectMgr.setPropVal(this, "Price", pPrice);
		}

		Category getCategory() {
			return (Category) mObjectMgr.getPropVal(this, "Category");
		}

		void setCategory(Category pCategory) {
			mObjectMgr.setPropVal(this, "Category", pCategory);
		}

		Shop getShop() {
			return mObjectMgr.getReferencedObject("ShopOwnsProducts", this);
		}

		Supplier getSupplier() {
			return mObjectMgr.getReferencedObject("ProductReferencesSupplier", this);
		}

		void setSupplier(Supplier pSupplier) {
			mObjectMgr.setReference(this, "ProductReferencesSupplier", pSupplier);
		}

		Product getReplacement() {
			return mObjectMgr.getReferencedObject("ProductReferencesReplacement", this);
		}

		void setReplacement(Product pReplacement) {
			mObjectMgr.setReference(this, "ProductReferencesReplacement", pReplacement);
		}

		Collection<Product> getReplacementCandidates() {
			// Returns candidates according to the scope set on ProductReferencesReplacement in
			// createMetaModel.
			return mObjectMgr.getCandidateObjects("ProductReferencesReplacement", this);
		}

		@Override
		public IDomainSubject getOwner() {
			return getShop();
		}
	}

	static class Service extends Product {
		protected Service(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
			super(dummyForConstructorUniqueSignature, pObjectMgr);
		}

		Service(ObjMgr pObjectMgr, Shop pShop) {
			// Goes through Product's constructor, which registers the service and sets its shop,
			// so a service is listed among the shop's products.
			super(pObjectMgr, pShop);
		}

		Integer getHours() {
			// Hours is defined only for Service in the meta model.
			return (Integer) mObjectMgr.getPropVal(this, "Hours");
		}

		void setHours(Integer pHours) {
			mObjectMgr.setPropVal(this, "Hours", pHours);
		}
	}
}

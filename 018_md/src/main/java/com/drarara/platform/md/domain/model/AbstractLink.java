/*
 * Diagram link between two shapes. Its bendpoints are kept in one string property through the
 * object manager and exposed as an indexed list. Each list mutator first calls loadPoints to parse
 * the property into mList, edits the list, and then calls storePoints. storePoints writes the
 * relative text form back through setBendPoints(String), and that setter drops the cached list and
 * format flag, so the next access parses the string again. The other accessors read and write
 * named properties and references of the manager, and isSelfReference caches whether both ends are
 * the same shape.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.lang.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLink extends AbstractDiagramElement implements IDomainSubject {
	/**
	 * Point Separator of coordinates in serialization
	 */
	private static final String POINT_SEP = "*";
	/**
	 * Coordinates separator for coordinates serialization
	 */
	private static final String COORD_SEP = ";";

	/**
	 * SLF4j Logger for this class
	 */
	private static final Logger sLogger = LoggerFactory.getLogger(AbstractLink.class);

	/**
	 * Bendpoint list load from the property
	 */
	private List<Point> mList = null;

	/**
	 * Cached result of the self reference check (from shape equals to shape).
	 */
	protected Boolean mSelfReference = null;

	/**
	 * Prefix flagging the relative bendpoint persistence format.
	 */
	private static final String RELATIVE_BENDPOINT = "REL";

	/**
	 * Tells whether the loaded bendpoints use the absolute format (no relative flag).
	 */
	private Boolean mAbsoluteBendpoints = null;

	/**
	 * Passes the flag and manager to the superclass constructor; the boolean gives this
	 * constructor a signature distinct from the one-argument form.
	 */
	protected AbstractLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public AbstractLink(ObjMgr pObjectMgr) {
		super(pObjectMgr);
	}

	@Override
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	@Override
	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	@Override
	public Long getInternalFromEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}

	@Override
	public Long getInternalToEdition() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}

	@Override
	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	@Override
	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	@Override
	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	@Override
	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	@Override
	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getBendPoints() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BendPoints");
		return retValue;
	}

	/**
	 * Writing the raw string discards the parsed list and the format flag, so the next getter
	 * parses the string again. storePoints relies on this too, because it writes through this
	 * setter.
	 */
	public void setBendPoints(String pBendPoints) {
		mObjectMgr.setPropVal(this, "BendPoints", pBendPoints);
		mList = null;
		mAbsoluteBendpoints = null;
	}

	public String getLineColor() {
		String retValue = (String) mObjectMgr.getPropVal(this, "LineColor");
		return retValue;
	}

	public void setLineColor(String pLineColor) {
		mObjectMgr.setPropVal(this, "LineColor", pLineColor);
	}

	public AbstractShape getFromShape() {
		AbstractShape retValue = (AbstractShape) mObjectMgr.getReferencedObject("AbstractLinkReferencesFromShape", this);
		return retValue;
	}

	public void setFromShape(AbstractShape toObject) {
		mObjectMgr.setReference(this, "AbstractLinkReferencesFromShape", toObject);
	}

	public Collection<?> getFromShapeCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractLinkReferencesFromShape", this);
		return retList;
	}

	public AbstractShape getToShape() {
		AbstractShape retValue = (AbstractShape) mObjectMgr.getReferencedObject("AbstractLinkReferencesToShape", this);
		return retValue;
	}

	public void setToShape(AbstractShape toObject) {
		mObjectMgr.setReference(this, "AbstractLinkReferencesToShape", toObject);
	}

	public Collection<?> getToShapeCandidates() {
		Collection<?> retList = mObjectMgr.getCandidateObjects("AbstractLinkReferencesToShape", this);
		return retList;
	}

	@Override
	public String getDisplayName() {
		String retval = "";
		retval = this.getClass().getSimpleName() + " - " + getIDValue();
		return retval;
	}

	@Override
	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	@Override
	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * pIndice follows List.add rules, from 0 to the current size inclusive. Otherwise an
	 * IndexOutOfBoundsException is thrown before storePoints runs, and the property stays
	 * unchanged.
	 */
	public void addBendPoint(int pIndice, int pX1, int pY1, int pX2, int pY2) {
		loadPoints();
		mList.add(pIndice, new Point(pX1, pY1, pX2, pY2));
		storePoints();
	}

	/**
	 * Replaces the point at pIndice, which must be below the current size. All four coordinates
	 * are overwritten, none are merged.
	 */
	public void moveBendPoint(int pIndice, int pX, int pY, int pX2, int pY2) {
		loadPoints();
		mList.set(pIndice, new Point(pX, pY, pX2, pY2));
		storePoints();
	}

	/**
	 * Uses List.remove(int), so later points shift down one index before the list is written back.
	 */
	public void removeBendPoint(int pIndice) {
		loadPoints();
		mList.remove(pIndice);
		storePoints();
	}

	/**
	 * The four arrays are read in parallel up to pX1.length, so the other three must be at least
	 * that long. For example, pX1={1,5}, pY1={2,6}, pX2={3,7} and pY2={4,8} store
	 * "REL1;2;3;4*5;6;7;8".
	 */
	public void setBendPoints(int[] pX1, int[] pY1, int[] pX2, int[] pY2) {
		loadPoints();
		mList.clear();
		for (int i = 0; i < pX1.length; i++) {
			mList.add(new Point(pX1[i], pY1[i], pX2[i], pY2[i]));
		}
		storePoints();
	}

	/**
	 * Clear all Bendpoints
	 */
	public void clearBendPoints() {
		// Storing an empty list sets the property to null.
		loadPoints();
		mList.clear();
		storePoints();
	}

	public int getBendPointsSize() {
		loadPoints();
		return mList.size();
	}

	/**
	 * Each coordinate getter parses on demand. A point read from the absolute format reports 0 for
	 * x2 and y2.
	 */
	public int getX1(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).x1;
	}

	public int getY1(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).y1;
	}

	public int getX2(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).x2;
	}

	public int getY2(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).y2;
	}

	/**
	 * Load data from bendpoints String
	 */
	private List<Point> loadPoints() {
		// The property is parsed again only after it has been set. Until then the cached list is
		// the source, and every mutator rewrites the property from it through storePoints.
		if (mList == null) {
			mList = new ArrayList<Point>();
			try {
				String bend = getBendPoints();
				if (StringUtils.hasText(bend)) {
					// A leading REL marks the relative form, which has four numbers per point.
					// Without it, each point carries only x1 and y1.
					if (bend.startsWith(RELATIVE_BENDPOINT)) {
						mAbsoluteBendpoints = false;
						bend = bend.substring(RELATIVE_BENDPOINT.length());
					} else {
						mAbsoluteBendpoints = true;
					}
					// Example: "REL1;2;3;4*5;6;7;8" gives points (1,2,3,4) and (5,6,7,8), while
					// "10;20*30;40" gives (10,20,0,0) and (30,40,0,0).
					String[] points = StringUtils.split(bend, POINT_SEP);
					for (String spec : points) {
						String[] coords = StringUtils.split(spec, COORD_SEP);

						int x1 = Integer.parseInt(coords[0]);
						int y1 = Integer.parseInt(coords[1]);
						int x2 = 0;
						int y2 = 0;
						// Only the relative format stores the second pair of coordinates.
						if (!mAbsoluteBendpoints) {
							x2 = Integer.parseInt(coords[2]);
							y2 = Integer.parseInt(coords[3]);
						}
						mList.add(new Point(x1, y1, x2, y2));
					}
				} else {
					// When hasText is false, the link counts as relative and keeps an empty list.
					mAbsoluteBendpoints = false;
				}
			}
			// we lose the bendpoints
			catch (Exception e) {
				// A malformed number or a missing coordinate ends up here. The exception is
				// logged, and the points parsed before it stay in mList.
				sLogger.warn("Something wrong occured by reading bendpoints, reset all", e);
			}
		}
		return mList;
	}

	/**
	 * Save the bendpoints to the property, always in the relative format.
	 */
	private void storePoints() {
		mAbsoluteBendpoints = false;
		// An empty list stores null rather than a bare "REL", so the next load takes the no-text
		// branch.
		if (mList == null || mList.isEmpty()) {
			setBendPoints(null);
		} else {
			final StringBuilder builder = new StringBuilder();
			for (final Point p : mList) {
				// The REL flag is written once, before the first point, and every later point is
				// preceded by the point separator.
				if (builder.length() > 0) {
					builder.append(POINT_SEP);
				} else { // start by relative flag
					builder.append(RELATIVE_BENDPOINT);
				}
				builder.append(p.x1).append(COORD_SEP).append(p.y1).append(COORD_SEP).append(p.x2).append(COORD_SEP).append(p.y2);
			}
			setBendPoints(builder.toString());
		}
	}

	/**
	 * Point class, used in order to save Point in the list
	 */
	private class Point {
		/**
		 * Holds four plain ints, with no validation of range or sign.
		 */
		Point(int pX1, int pY1, int pX2, int pY2) {
			this.x1 = pX1;
			this.y1 = pY1;
			this.x2 = pX2;
			this.y2 = pY2;
		}

		int x1, y1, x2, y2;
	}

	/**
	 * Caches the result only once both ends are set. While either end is null it returns false
	 * without caching, so a later call checks again. Nothing in this class clears the cached
	 * value.
	 */
	public boolean isSelfReference() {
		if (mSelfReference == null) {
			if (getFromShape() == null || getToShape() == null) {
				return false;
			}
			mSelfReference = this.getFromShape().equals(this.getToShape());
		}
		return mSelfReference;
	}

	/**
	 * Parses when the flag is unset, for example after setBendPoints(String). An empty or null
	 * property reports false.
	 */
	public boolean isAbsoluteBendPoints() {
		if (mAbsoluteBendpoints == null) {
			// load the bendpoint to give a value to the attribute flag
			loadPoints();
		}
		return mAbsoluteBendpoints;
	}
}

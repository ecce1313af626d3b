package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.lang.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract link representing a relationship between two diagram shapes
 */
public abstract class AbstractLink extends AbstractDiagramElement implements IDomainSubject {

	/** Separator of bend points */
	private static final String POINT_SEP = "*"; //$NON-NLS-1$

	/** Separator of coordinates */
	private static final String COORD_SEP = ";"; //$NON-NLS-1$

	/** The logger */
	private static final Logger sLogger = LoggerFactory.getLogger(AbstractLink.class);

	/** The list of bend points */
	private List<Point> mList = null;

	/** True if self reference */
	protected Boolean mSelfReference = null;

	/** Prefix marking bend points stored as relative positions */
	private static final String RELATIVE_BENDPOINT = "REL";

	/** True if absolute definition of bend points, false if relative definition */
	private Boolean mAbsoluteBendpoints = null;

	protected AbstractLink(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public AbstractLink(ObjMgr pObjectMgr) {
		super(pObjectMgr);
	}

	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public Long getInternalBranchID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public Long getInternalEditionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public Long getInternalRevisionID() {
		Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public java.util.Date getInternalCreationDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public java.util.Date getInternalUpdateDate() {
		java.util.Date retValue = (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getBendPoints() {
		String retValue = (String) mObjectMgr.getPropVal(this, "BendPoints");
		return retValue;
	}

	/**
	 * Writing the raw string drops the loaded mList, so the next read parses the new string.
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

	public Collection<AbstractShape> getFromShapeCandidates() {
		Collection<AbstractShape> retList = mObjectMgr.getCandidateObjects("AbstractLinkReferencesFromShape", this);

		return retList;
	}

	public AbstractShape getToShape() {
		AbstractShape retValue = (AbstractShape) mObjectMgr.getReferencedObject("AbstractLinkReferencesToShape", this);
		return retValue;
	}

	public void setToShape(AbstractShape toObject) {
		mObjectMgr.setReference(this, "AbstractLinkReferencesToShape", toObject);
	}

	public Collection<AbstractShape> getToShapeCandidates() {
		Collection<AbstractShape> retList = mObjectMgr.getCandidateObjects("AbstractLinkReferencesToShape", this);

		return retList;
	}

	public String getDisplayName() {
		String retval = ""; //$NON-NLS-1$
		retval = this.getClass().getSimpleName() + " - " + getIDValue(); //$NON-NLS-1$

		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	public IDomainSubject getOwner() {
		return super.getOwner();
	}

	/**
	 * Add a new bend points
	 *
	 * @param pIndice
	 *            position of the new point
	 * @param pX1
	 *            X-coordinate of the previous shape
	 * @param pY1
	 *            Y-coordinate of the previous shape
	 * @param pX2
	 *            X-coordinate of the next shape
	 * @param pY2
	 *            Y-coordinate of the next shape
	 */
	public void addBendPoint(int pIndice, int pX1, int pY1, int pX2, int pY2) {
		// Each mutator loads the list first so it edits the parsed points, then stores them all
		// back. A bad index throws from the list before storePoints, leaving the stored string
		// unchanged.
		loadPoints();
		mList.add(pIndice, new Point(pX1, pY1, pX2, pY2));
		storePoints();
	}

	/**
	 * Move a bend points
	 *
	 * @param pIndice
	 *            position of the point to move
	 * @param pX
	 *            X-coordinate
	 * @param pY
	 *            Y-coordinate
	 * @param pX2
	 *            X-coordinate of the next shape
	 * @param pY2
	 *            Y-coordinate of the next shape
	 */
	public void moveBendPoint(int pIndice, int pX, int pY, int pX2, int pY2) {
		loadPoints();
		mList.set(pIndice, new Point(pX, pY, pX2, pY2));
		storePoints();
	}

	/**
	 * Remove a bend points
	 *
	 * @param pIndice
	 *            position of the point to remove
	 */
	public void removeBendPoint(int pIndice) {
		loadPoints();
		mList.remove(pIndice);
		storePoints();
	}

	/**
	 * Add multiple bend points
	 *
	 * @param pX1
	 *            X-coordinate of the previous shape
	 * @param pY1
	 *            Y-coordinate of the previous shape
	 * @param pX2
	 *            X-coordinate of the next shape
	 * @param pY2
	 *            Y-coordinate of the next shape
	 */
	public void setBendPoints(int[] pX1, int[] pY1, int[] pX2, int[] pY2) {
		loadPoints();
		mList.clear();
		// The loop runs over pX1.length. Shorter pY1, pX2 or pY2 arrays throw midway, after the
		// list was cleared but before anything is stored.
		for (int i = 0; i < pX1.length; i++) {
			mList.add(new Point(pX1[i], pY1[i], pX2[i], pY2[i]));
		}
		storePoints();
	}

	/**
	 * Remove all bendpoints
	 */
	public void clearBendPoints() {
		loadPoints();
		mList.clear();
		storePoints();
	}

	/**
	 * Get the number of points
	 *
	 * @return the number of point
	 */
	public int getBendPointsSize() {
		loadPoints();
		return mList.size();
	}

	/**
	 * Get the X1-coordinate
	 *
	 * @param pBendPointIndice
	 *            index of the point
	 * @return the X1-coordinate of the point
	 */
	public int getX1(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).x1;
	}

	/**
	 * Get the Y1-coordinate
	 *
	 * @param pBendPointIndice
	 *            index of the point
	 * @return the Y1-coordinate of the point
	 */
	public int getY1(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).y1;
	}

	/**
	 * Get the X2-coordinate
	 *
	 * @param pBendPointIndice
	 *            index of the point
	 * @return the X2-coordinate of the point
	 */
	public int getX2(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).x2;
	}

	/**
	 * Get the Y2-coordinate
	 *
	 * @param pBendPointIndice
	 *            index of the point
	 * @return the Y2-coordinate of the point
	 */
	public int getY2(int pBendPointIndice) {
		loadPoints();
		return mList.get(pBendPointIndice).y2;
	}

	/**
	 * Parses the stored BendPoints string and caches it in mList, so later calls reuse the list
	 * until the string is set again. The format is an optional "REL" prefix, then points
	 * separated by "*" and coordinates by ";". For example, "REL10;20;30;40*5;6;7;8" gives the points (10,20,30,40) and (5,6,7,8).
	 */
	private List<Point> loadPoints() {
		if (mList == null) {
			mList = new ArrayList<>();

			try {
				String bend = getBendPoints();

				if (StringUtils.hasText(bend)) {
					// The prefix marks relative points, which carry four numbers each. Without it
					// the points are absolute, only the first two numbers are read, and x2/y2 stay
					// 0, so "10;20*30;40" gives (10,20,0,0) and (30,40,0,0).
					if (bend.startsWith(RELATIVE_BENDPOINT)) {
						mAbsoluteBendpoints = false;
						bend = bend.substring(RELATIVE_BENDPOINT.length());
					} else {
						mAbsoluteBendpoints = true;
					}

					String[] points = StringUtils.split(bend, POINT_SEP);

					for (String string : points) {
						String[] point = StringUtils.split(string, COORD_SEP);

						int x1 = Integer.parseInt(point[0]);
						int y1 = Integer.parseInt(point[1]);

						int x2 = 0;
						int y2 = 0;

						if (!mAbsoluteBendpoints) {
							x2 = Integer.parseInt(point[2]);
							y2 = Integer.parseInt(point[3]);
						}

						mList.add(new Point(x1, y1, x2, y2));
					}
				} else {
					// A null or blank string counts as relative, the same state storePoints leaves
					// behind.
					mAbsoluteBendpoints = false;
				}
			} catch (Exception e) {
				sLogger.warn("Something wrong occured by reading bendpoints, reset all", e);
			}
		}
		return mList;
	}

	/**
	 * Rewrites the whole string from mList. Any edit therefore turns absolute points into the
	 * relative format, writing 0 for x2/y2 of points read as absolute. The points (1,2,3,4) and
	 * (5,6,7,8) are written as "REL1;2;3;4*5;6;7;8".
	 */
	private void storePoints() {
		// bend points are always stored as relative positions
		mAbsoluteBendpoints = false;

		if (mList != null && !mList.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			for (Point p : mList) {
				if (builder.length() > 0) {
					builder.append(POINT_SEP);
				} else if (!mAbsoluteBendpoints) { // new first bendpoint in relative position
					builder.append(RELATIVE_BENDPOINT);
				}

				builder.append(p.x1).append(COORD_SEP).append(p.y1).append(COORD_SEP) //
						.append(p.x2).append(COORD_SEP).append(p.y2);
			}

			setBendPoints(builder.toString());
		} else {
			// An empty list stores null rather than a bare "REL" prefix.
			setBendPoints(null);
		}
	}

	/**
	 * For points read as absolute, x2 and y2 are 0.
	 */
	private class Point {
		int x1;
		int y1;
		int x2;
		int y2;

		Point(int pX1, int pY1, int pX2, int pY2) {
			x1 = pX1;
			y1 = pY1;
			x2 = pX2;
			y2 = pY2;
		}
	}

	/**
	 * Return true if this link starts and ends on the same shape
	 *
	 * @return true if the from shape equals the to shape
	 */
	public boolean isSelfReference() {

		// The result is cached only once both ends are set, so until then it returns false and
		// keeps checking. After caching, later changes to either shape are not reflected.
		if (mSelfReference == null) {
			if (this.getFromShape() == null || this.getToShape() == null) {
				return false;
			}

			mSelfReference = this.getFromShape().equals(this.getToShape());
		}
		return mSelfReference;
	}

	/**
	 * Returns the bendpoint state (relative/absolute definition)
	 *
	 * @return True if the current bendpoints were defined as absolute positions, false if relative positions.
	 */
	public boolean isAbsoluteBendPoints() {

		// The relative or absolute state is only known after the stored string has been parsed.
		if (mAbsoluteBendpoints == null) {
			loadPoints();
		}

		return mAbsoluteBendpoints;
	}
}

package com.drarara.platform.md.domain.model;

import java.util.Comparator;

/********************************************************************
 * Comparator which allow to compare two attribute using position
 * in parent
 ********************************************************************/
public class AbstractAttributeComparator implements Comparator<AbstractAttribute> {

  @Override
  public int compare(AbstractAttribute pO1, AbstractAttribute pO2) {
    // Sorts in ascending order of PosInParent, and equal positions return 0. A null position on
    // either side throws NullPointerException.
    return pO1.getPosInParent().compareTo(pO2.getPosInParent());
  }

}

package com.drarara.mdm.runtime.commons;

import java.io.Serializable;

/**
 * <p>
 * Simple bean to limit the number of results of a query.
 * </p>
 * <p>
 * After executing a query, its paging options can be queried with {@link #getStartIndex()} and {@link #getPageSize()}.
 * </p>
 */
public class PageCriteria implements Serializable
{

  private final long startIndex;

  private final int pageSize;

  /**
   * Creates a paging criteria bean.
   * 
   * @param pStartIndex
   *          the zero based index of the first object of the set to return.
   * @param pPageSize
   *          maximum number of instances to return in the page.
   */
  public PageCriteria(long pStartIndex, int pPageSize)
  {
    // A negative start or a page size of zero or less is rejected here, so every instance has
    // start >= 0 and size >= 1.
    if (pStartIndex < 0)
    {
      throw new IllegalArgumentException("StartIndex cannot be negative");
    }
    if (pPageSize <= 0)
    {
      throw new IllegalArgumentException("Page size should be strictly positive");
    }

    startIndex = pStartIndex;
    pageSize = pPageSize;
  }

  /**
   * Return the zero based index of the first object of the set to return.
   * 
   * @return the zero based index of the first object of the set to return.
   */
  public long getStartIndex()
  {
    return startIndex;
  }

  /**
   * Return the maximum number of instances to return in the page.
   * 
   * @return the maximum number of instances to return in the page.
   */
  public int getPageSize()
  {
    return pageSize;
  }

  /**
   * Return the zero based index of the last object of the set to return.
   * 
   * @return the zero based index of the last object of the set to return.
   */
  public long getEndIndex()
  {
    // With start 20 and page size 10 this gives 29, the last index of the page. The constructor
    // checks keep the end index at or after the start.
    return (startIndex + pageSize) - 1;
  }

  @Override
  public String toString()
  {
    return "[" + getStartIndex() + " to " + getEndIndex() + "]";
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (int) (pageSize ^ (pageSize >>> 32));
    result = prime * result + (int) (startIndex ^ (startIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    PageCriteria other = (PageCriteria) obj;
    // Equality uses both fields, the same two that hashCode combines, so equal criteria share a
    // hash.
    if (pageSize != other.pageSize)
    {
      return false;
    }
    if (startIndex != other.startIndex)
    {
      return false;
    }
    return true;
  }

  @Override
  protected PageCriteria clone()
  {
    try
    {
      return (PageCriteria) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      return new PageCriteria(startIndex, pageSize);
    }
  }

  /**
   * Initialize a paging criteria that allows to run the query from the start, and set a maximum number of objects per
   * page. This is simply a fast way to create such a paging criteria.
   * 
   * @param pageSize
   *          the maximum number of instances to return in the page.
   * @return the corresponding paging criteria.
   */
  public static PageCriteria firstPage(int pageSize)
  {
    // Same as new PageCriteria(0, pageSize). A page size below 1 is rejected by the constructor.
    return new PageCriteria(0, pageSize);
  }

}

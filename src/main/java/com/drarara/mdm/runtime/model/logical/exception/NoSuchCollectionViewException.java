/*
 * Signals a missing collection view: its message reads No CollectionView, then the name in
 * brackets, then the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.CollectionView;

public class NoSuchCollectionViewException extends AbstractNoSuchElementException {

	public NoSuchCollectionViewException(Object parent, String name) {
		super(parent, CollectionView.class, name);
	}
}

/*
 * Holds an immutable configuration for a picker: its collection view, filtering and sorting,
 * search types, and which display types are allowed, plus the default one. AutoValue generates it,
 * and it is assembled through Builder.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class PickerConfig {
	
	public abstract CollectionView collectionView(); 
	
	public abstract String fdnAttribute();
	
	@Nullable
	public abstract String filter();

	public abstract boolean customSort();

    @Nullable
	public abstract String sortExpression();
	
	/**
	 * AutoValue copies the List given to the builder into an ImmutableList. Later changes to the
	 * caller's list do not leak in, and null elements are rejected.
	 */
	public abstract ImmutableList<ISearchTypeConfig> searchTypeConfigs();

	public abstract boolean userSortAllowed();

	public abstract boolean tableAllowed();
	
	public abstract boolean listAllowed();
	
	public abstract boolean gridAllowed();

	/**
	 * Required. Nothing here checks that this type is among those allowed by tableAllowed,
	 * listAllowed or gridAllowed.
	 */
	public abstract CollectionDisplayType defaultDisplayType();
	
	public static Builder builder() {
		// Every primitive flag and non-@Nullable property must be set before build(). Only filter
		// and sortExpression may be omitted.
		return new AutoValue_PickerConfig.Builder();
	}
	
	@AutoValue.Builder
	public static abstract class Builder {
	    public abstract Builder collectionView(CollectionView collectionView);
	    
	    public abstract Builder fdnAttribute(String fdnAttribute);
	    
	    public abstract Builder filter(String filter);
	    
	    public abstract Builder customSort(boolean customSort);

	    public abstract Builder sortExpression(String sortExpression);
	    
	    public abstract Builder searchTypeConfigs(List<ISearchTypeConfig> searchTypeConfigs); 

	    public abstract Builder userSortAllowed(boolean userSortAllowed);
	    
        public abstract Builder tableAllowed(boolean tableAllowed);
        
        public abstract Builder listAllowed(boolean listAllowed);
        
        public abstract Builder gridAllowed(boolean gridAllowed);
	    
	    public abstract Builder defaultDisplayType(CollectionDisplayType defaultDisplayType);
	    
	    public abstract PickerConfig build();
	    
	}

	
}

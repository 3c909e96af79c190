package com.soltador.UberIrisFree.view;

/**
 * Adapter that supplies an icon resource for each page, for use when icons or
 * images are displayed as paging tabs.
 */
public interface IconPagerAdapter {
	/**
	 * Returns the drawable resource shown as the tab icon for the page at index.
	 */
	public abstract int getIconResId(int index);

	public abstract int getCount();
}

/*
 * Lets an owner report whether a bitmap may be displayed now.
 */
package org.android.loader.core;

public interface BitmapOwner {

	public boolean canDisplay();
}

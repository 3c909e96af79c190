package com.soltador.UberIrisFree;

import com.soltador.UberIrisFree.enums.Tools;

/**
 * Callbacks from the action bar and the tools back to MainActivity.
 */
public class AppCallback {

	public interface OnEditImageListener {
		void onSaveClicked();

		void onCancelClicked();

		/**
		 * CropImageFragment calls this only after it has replaced the source image.
		 */
		void onSaveSuccess();

		void onShowDropToolMenu(Tools tool);

		void onIapClicked();

		/** true while the eye button is held down, false when it is released. */
		void onEyeState(boolean isShow);
	}
}

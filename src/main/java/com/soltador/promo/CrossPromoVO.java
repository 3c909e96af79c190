package com.soltador.promo;

import android.content.Context;

import com.soltador.common.util.Logger;

import java.util.ArrayList;

/**
 * Value object for the cross promotion related data, {@link TargetVO}, {@link AppsVO}...
 * 
 */
class CrossPromoVO {
	public String baseURL;
	public SeedVO seedApp;
	public ArrayList<AppsVO> launchAppList;
	/**
	 * Either list may be null; the getPriorityApps overloads then return null instead of an empty
	 * list.
	 */
	public ArrayList<TargetVO> targetList, badgeList;
	public boolean isTargetRandomized, isBadgeRandomized, isLaunchAppRandomized;

	/**
	 * Get the list of {@link TargetVO} for the selected priority, and also filter the result with
	 * not-already-rewarded apps.
	 * 
	 * @see #getPriorityApps(int)
	 */
	public ArrayList<TargetVO> getPriorityApps(Context context, int priority) {
		// Null means no list at all, while an empty result means nothing matched; callers must
		// handle both.
		if (targetList != null) {
			ArrayList<TargetVO> apps = new ArrayList<TargetVO>();
			for (TargetVO targetVO : targetList) {
				// Exact priority match, and already-rewarded targets are skipped so the same app
				// is not offered twice.
				if (targetVO.priority == priority && !PromoUtils.isAlreadyRewarded(context, targetVO)) {
					apps.add(targetVO);
				}
			}
			if (apps.size() == 0) {
				Logger.print("CrossPromo", "No app present for Priority: " + priority);
			} else {
				Logger.print("CrossPromo", apps.size() + " apps present for Priority: " + priority);
			}
			return apps;
		} else {
			Logger.print("CrossPromo", "Traget applist is empty!");
			return null;
		}
	}

	/**
	 * Get the list of {@link AppsVO} for the selected priority.
	 * 
	 * @see #getPriorityApps(Context, int)
	 */
	public ArrayList<AppsVO> getPriorityApps(int priority) {
		// Unlike the target overload, no reward filtering and no logging happen here.
		if (launchAppList != null) {
			ArrayList<AppsVO> apps = new ArrayList<AppsVO>();
			for (AppsVO appsVO : launchAppList) {
				if (appsVO.priority == priority) {
					apps.add(appsVO);
				}
			}
			return apps;
		} else {
			return null;
		}
	}
}

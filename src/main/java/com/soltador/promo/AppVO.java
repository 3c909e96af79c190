package com.soltador.promo;

/**
 * Common Parameters for each promotion application
 * 
 * @see AppsVO for promotion application details.
 * 
 */
class AppVO {
    /**
     * Fields are public and unchecked; any may be null when parsed data omits them.
     */
    public String appName;
    public String packageName;
    /**
     * Compared by exact equality in CrossPromoVO.getPriorityApps to pick apps for a slot.
     */
    public int priority;
}

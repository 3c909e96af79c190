/*
 * Loads two typefaces from assets once, at class initialization, falling back to the default font
 * on failure.
 */
package com.soltador.common.utils;

import android.graphics.Typeface;

import com.soltador.common.util.CommonUtil;

public class FontManager {

    public final static Typeface ROBOTO_LIGHT = CommonUtil.getTypeFace("fonts/Roboto-Light.ttf");
    public final static Typeface ROBOTO_MEDIUM = CommonUtil.getTypeFace("fonts/Roboto-Medium.ttf");
}

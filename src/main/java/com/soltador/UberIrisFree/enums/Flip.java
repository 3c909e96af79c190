/*
 * Two-value flip direction: horizontal or vertical, with no extra data.
 */
package com.soltador.UberIrisFree.enums;

public enum Flip {HORIZONTAL, VERTICAL}

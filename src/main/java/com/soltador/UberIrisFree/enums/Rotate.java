package com.soltador.UberIrisFree.enums;

/**
 * Direction for a rotate operation.
 */
public enum Rotate {CLOCKWISE, COUNTER_CLOCKWISE}

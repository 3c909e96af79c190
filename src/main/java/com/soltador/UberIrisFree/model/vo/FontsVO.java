/*
 * Public-field holder for a font's name, path and integer size.
 */
package com.soltador.UberIrisFree.model.vo;

public class FontsVO
{
    public String name, path;
    public int    size;
}

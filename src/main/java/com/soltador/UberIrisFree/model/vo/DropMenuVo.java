/*
 * Public-field holder pairing a title and value with integer image fields.
 */
package com.soltador.UberIrisFree.model.vo;

public class DropMenuVo
{
    public String title;
    public int    imgNormal   = 0;
    public int    imgSelected = 0;
    public int    imgId;
    public String value;
}

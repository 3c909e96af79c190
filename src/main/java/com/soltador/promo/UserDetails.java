package com.soltador.promo;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * <p>
 * This class represents the UserDetails Object in Parse </p>
 * Its a subclass of ParseObject; AppDetails points to it as its "appUser".
 * 
 * @see com.parse.ParseObject
 * 
 */
@ParseClassName("UserDetails")
public class UserDetails extends ParseObject {
}

/*
 * Keys and defaults for the private SharedPreferences file that Settings reads and writes.
 */
package com.zalvedex.imagetopdf;

public class Preferences {

    public static final int DEFAULT_MAX_IMAGES=100;
    /**
     * Stores a radio button id rather than an enum value; PDFItem converts it.
     */
    public static final String  COMPRESSION_LEVEL= "compressionLevel";

    public static final String MAX_IMAGES ="MAX_IMAGES" ;    // No of allowed images

    public  static final String PASS_PROTECTION_ENABLED = "passProtection";  //true or false

    public  static final String PASSWORD = "password";

    /**
     * Shown by Settings.onResume when protection is on but the stored password is empty or
     * missing.
     */
    public static final String DEFAULT_PASSWORD = "12345678";


    public static final String MyPREFERENCES = "MyPrefs" ; //Shared Pref File



}

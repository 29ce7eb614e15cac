/*
 * Declares an empty public class with no fields or methods.
 */
package com.selritia.rrt.util;

public class XMLHelper {

}

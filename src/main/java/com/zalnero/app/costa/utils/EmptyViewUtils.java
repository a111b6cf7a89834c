/*
 * Declares a public utility class with no fields or methods.
 */
package com.zalnero.app.costa.utils;

public class EmptyViewUtils {
}

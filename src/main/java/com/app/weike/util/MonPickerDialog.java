/*
 * Declares an empty class with no fields or methods.
 */
package com.app.weike.util;

public class MonPickerDialog {
}

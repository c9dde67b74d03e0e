/*
 * Declares an empty class, MultiSelectCarActivity, with no fields or methods.
 */
package com.cydetia.activity.boost;

public class MultiSelectCarActivity {}

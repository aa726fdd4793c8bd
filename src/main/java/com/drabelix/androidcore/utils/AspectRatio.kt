/*
 * Plain width and height pair with generated equality and copy.
 */
package com.drabelix.androidcore.utils

data class AspectRatio(val width: Int, val height: Int)

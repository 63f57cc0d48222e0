/*
 * Immutable pairing of an image resource id with its text.
 */
package com.dalrolin.xtips

data class IntroStep(val imageResId: Int, val text: String)

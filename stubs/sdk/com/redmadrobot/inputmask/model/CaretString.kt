/*
 * Stand-in for the input-mask library (com.redmadrobot inputmask, not served by Maven Central):
 * a text with the position of the caret in it.
 */
package com.redmadrobot.inputmask.model

class CaretString(val string: String, val caretPosition: Int)

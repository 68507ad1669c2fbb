/*
 * Abstract hook that lets subclasses decide how the length of a character sequence is counted.
 */
package com.lansazo.lachefuquan.materialedittext.validation;

public abstract class METLengthChecker {
	
	public abstract int getLength(CharSequence seq);
}

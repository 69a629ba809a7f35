/*
 * Declares an empty annotation type, TargetApi, with no elements.
 */
package com.ellalor.game.draw_poker;

public @interface TargetApi {
	
}

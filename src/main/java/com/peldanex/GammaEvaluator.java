/*
 * Animates ARGB colors by unpacking each channel, raising red, green and blue to the power 2.2 to
 * reach linear light, blending start and end by fraction, then applying the 1/2.2 power and
 * repacking. Alpha is blended directly, with no power step. One shared instance serves every
 * caller, since evaluate keeps no state between calls.
 */
package com.peldanex;

import android.animation.TypeEvaluator;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class GammaEvaluator implements TypeEvaluator {

	private static final GammaEvaluator instance = new GammaEvaluator();

	public static GammaEvaluator getInstance() {
		return instance;
	}

	@Override
	public Object evaluate(final float fraction, Object startValue,
			Object endValue) {
		// Both values must be Integer colors; anything else makes the cast throw
		// ClassCastException.
		int startInt = (Integer) startValue;
		float startA = ((startInt >> 24) & 0xff) / 255.0f;
		float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
		float startG = (float) Math.pow(((startInt >>  8) & 0xff) / 255.0f, 2.2);
		float startB = (float) Math.pow(((startInt      ) & 0xff) / 255.0f, 2.2);

		int endInt = (Integer) endValue;
		float endA = ((endInt >> 24) & 0xff) / 255.0f;
		float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
		float endG = (float) Math.pow(((endInt >>  8) & 0xff) / 255.0f, 2.2);
		float endB = (float) Math.pow(((endInt      ) & 0xff) / 255.0f, 2.2);

		// interpolate in linear space
		float r = startR + (endR - startR) * fraction;
		float g = startG + (endG - startG) * fraction;
		float b = startB + (endB - startB) * fraction;
		
		float a = startA + (endA - startA) * fraction;

		// convert back to sRGB in the [0..255] range
		a *= 255.0f;
		r = (float) Math.pow(r, 1.0 / 2.2) * 255.0f;
		g = (float) Math.pow(g, 1.0 / 2.2) * 255.0f;
		b = (float) Math.pow(b, 1.0 / 2.2) * 255.0f;

		// Example: halfway from black to white gives a linear 0.5, and 0.5^(1/2.2) ≈ 0.73, so each
		// channel becomes 186 rather than the 128 a plain sRGB average gives.
		return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
	}
}

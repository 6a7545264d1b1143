package com.calrovex.sakal;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric: AppCompat's TintResources is built with the deprecated Resources
 * constructor, whose class loader is the JVM's system loader; that loader sees the framework's
 * uninstrumented classes, so framework drawables named by class (the progress spinner) failed to
 * inflate. On a device any loader sees the framework's classes: load them from the framework here.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

	@Implementation
	protected Drawable inflateFromClass(String className) throws Exception {
		return Class.forName(className, true, Drawable.class.getClassLoader())
				.asSubclass(Drawable.class).getConstructor().newInstance();
	}
}

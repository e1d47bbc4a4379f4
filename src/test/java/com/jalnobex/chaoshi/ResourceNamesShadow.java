package com.jalnobex.chaoshi;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part: Android's getIdentifier takes a name in reference form ("@drawable/pin_red", as the
 * map screens ask for their pins), Robolectric's port of the resource name parser does not skip the '@'.
 */
@Implements(Resources.class)
public class ResourceNamesShadow extends ShadowResources {
	@RealObject
	private Resources real;

	@Implementation
	protected int getIdentifier(String name, String defType, String defPackage) {
		return reflector(ResourcesReflector.class, real).getIdentifier(
				name != null && name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
	}

	@ForType(Resources.class)
	interface ResourcesReflector {
		@Direct
		int getIdentifier(String name, String defType, String defPackage);
	}
}

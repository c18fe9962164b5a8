package com.torrazo.dspbuilder.blockgen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the entity XML files of a package, on the package's Index class, so they can be found at
 * run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XMLEntities
{
	/**
	 * The entity names, without the ".xml" extension.
	 */
	String[] files();
}

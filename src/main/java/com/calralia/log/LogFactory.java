/*
 * Thin delegate to Commons Logging, returning a Log named after the given class.
 */
package com.calralia.log;

import org.apache.commons.logging.Log;

public class LogFactory
{
	public static Log getLog(Class<?> aClass)
	{
		return org.apache.commons.logging.LogFactory.getLog(aClass);
	}
}

package com.calralia.config;

import java.util.Properties;

public interface ConfigurationService
{
	/** empty if there is no such file */
	Properties getFile(String sFile);

	/** null if not set */
	String getProperty(String sKey);
}

package com.calralia.jms;

import java.util.Properties;

public class JMSEnv
{
	public static JMSEnv create()
	{
		return m_aInstance;
	}

	public void init(Properties lProps)
	{
		m_lProps = lProps;
	}

	public String getServerURI()
	{
		// A missing key is concatenated as the text null.
		return "tcp://"+m_lProps.getProperty("jms.server.ip")+":"+m_lProps.getProperty("jms.server.port");
	}

	private Properties m_lProps = new Properties();

	private static final JMSEnv m_aInstance = new JMSEnv();
}

/*
 * Singleton that runs an in-memory ActiveMQ broker without JMX, listening on the URI taken from
 * JMSEnv; start and stop are synchronized so they cannot interleave.
 */
package com.calralia.jms;

import org.apache.activemq.broker.BrokerService;

public class JMSServer implements IJMSServer
{
	public static JMSServer get()
	{
		return m_aInstance;
	}

	@Override
	public synchronized void start() throws Exception
	{
		BrokerService aBroker = new BrokerService();
		aBroker.setPersistent(false);
		aBroker.setUseJmx(false);
		aBroker.addConnector(JMSEnv.create().getServerURI());
		aBroker.start();
		// Assigned only after a successful start, so stop never touches a broker that failed to
		// start.
		m_aBroker = aBroker;
	}

	@Override
	public synchronized void stop() throws Exception
	{
		if (m_aBroker != null)
		{
			m_aBroker.stop();
			m_aBroker.waitUntilStopped();
		}
		m_aBroker = null;
	}

	private BrokerService m_aBroker = null;

	private static final JMSServer m_aInstance = new JMSServer();
}

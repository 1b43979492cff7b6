/*
 * Runs a JMSActivator inside an embedded Felix framework. It checks that IJMSServer is published
 * only once a ConfigurationService is registered, that the broker then accepts TCP connections on
 * the configured port, and that stop withdraws the service. It then expects start to fail while
 * the port is taken, and a start with an IP outside this host to succeed without publishing
 * IJMSServer.
 */
package com.calralia.jms.osgi;

import static org.junit.Assert.*;

import com.calralia.config.ConfigurationService;
import com.calralia.jms.IJMSServer;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.framework.Felix;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

public class JMSActivatorTest
{
	@Test
	public void startsServerOnItsHostOnceConfigured() throws Exception
	{
		Felix aFelix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, "target/felix-test"));
		aFelix.start();
		BundleContext aContext = aFelix.getBundleContext();
		JMSActivator aActivator = new JMSActivator();
		// Binding port 0 picks a free port, and closing it lets the broker take that port.
		ServerSocket aSocket = new ServerSocket(0);
		aSocket.close();
		Properties lProps = new Properties();
		lProps.setProperty("jms.server.ip", "127.0.0.1");
		lProps.setProperty("jms.server.port", ""+aSocket.getLocalPort());
		aActivator.start(aContext);
		assertNull(aContext.getServiceReference(IJMSServer.class));
		aContext.registerService(ConfigurationService.class, new ConfigurationService()
		{
			public Properties getFile(String sFile)
			{
				return lProps;
			}

			public String getProperty(String sKey)
			{
				return lProps.getProperty(sKey);
			}
		}, null);
		// This holds right away because Felix delivers the REGISTERED event synchronously to
		// service listeners.
		assertNotNull(aContext.getServiceReference(IJMSServer.class));
		new Socket("127.0.0.1", aSocket.getLocalPort()).close();
		aActivator.stop(aContext);
		assertNull(aContext.getServiceReference(IJMSServer.class));
		// the port is free again: take it, so that the start fails
		aSocket = new ServerSocket(aSocket.getLocalPort());
		assertThrows(RuntimeException.class, () -> aActivator.start(aContext));
		lProps.setProperty("jms.server.ip", "192.0.2.1");
		aActivator.start(aContext);
		assertNull(aContext.getServiceReference(IJMSServer.class));
		aSocket.close();
		aFelix.stop();
	}
}

/*
 * Sets up the JMS environment when the bundle starts and, on the host named as JMS server, runs
 * and publishes the server. startBundle first builds the JMSEnv from the "jms.properties" file,
 * then compares the configured "jms.server.ip" with this machine's addresses. On a match the
 * server is started, kept in m_iServerHold and registered as an IJMSServer service. stopBundle
 * stops only that held server.
 */
package com.calralia.jms.osgi;

import com.calralia.config.ConfigurationService;
import com.calralia.jms.IJMSServer;
import com.calralia.jms.JMSEnv;
import com.calralia.jms.JMSServer;
import com.calralia.log.LogFactory;
import com.calralia.office.tools.IPUtils;
import com.calralia.osgi.HousekeepingActivator;

import java.util.Properties;

import org.apache.commons.logging.Log;

public class JMSActivator extends HousekeepingActivator
{
	// ===========================================================================
    
	public JMSActivator()
	{
		super();
	}
	
	// ===========================================================================
    
	@Override
	protected Class<?>[] getNeededServices()
	{
        // ConfigurationService is the single declared dependency; both start helpers fetch it
        // through getService.
        return new Class<?>[] {
        		ConfigurationService.class,
        		};
	}
    
	// ===========================================================================
    	
    @Override
    protected void startBundle() throws Exception
    {
    	try
    	{
    		LOG.info(LOGPREFIX+"initialize JMS environment ...");
    		    	
    		// The environment is initialised before the server step, and the server step runs even
    		// when the properties file was empty.
    		impl_initJMSEnv();
    		impl_startJMSServerIfConfigured();
    		
    		LOG.info(LOGPREFIX+"OK.");
    	}
    	catch(Throwable ex)
    	{
    		LOG.error(ex.getMessage(), ex);
    		// Wrapping any Throwable, checked ones included, makes bundle start fail rather than
    		// continue half set up.
    		throw new RuntimeException(ex);
    	}
    }
      
    // ===========================================================================
    
    @Override
    protected void stopBundle() throws Exception
    {
    	try
    	{
    		LOG.info(LOGPREFIX+"deinitialize JMS environment ...");
    		impl_stopJMSServerIfRunning();
    		LOG.info(LOGPREFIX+"OK.");
    	}
    	catch(Throwable ex)
    	{
    		// Stop failures are logged but not rethrown, so stopBundle always returns normally.
    		LOG.error(ex.getMessage(), ex);
    	}
    }
     
    // ---------------------------------------------------------------------------
    //                                                               PRIVATE AREA
    // ---------------------------------------------------------------------------
    
    private void impl_initJMSEnv() throws Exception
    {
    	LOG.info(LOGPREFIX+"define JMS environment ...");
    	
    	ConfigurationService aConfig = (ConfigurationService)getService(ConfigurationService.class);
    	JMSEnv               aJMSEnv = JMSEnv.create();
    	Properties           lProps  = aConfig.getFile("jms.properties");
    	// An empty properties set skips init; the JMSEnv instance from create() is then left
    	// uninitialised.
    	if (lProps.size()<1)
    	{
    		LOG.info(LOGPREFIX+"... not configured - wont be activated.");
    	}
    	else
    	{
    		aJMSEnv.init(lProps);
    	}
    	LOG.info(LOGPREFIX+"OK.");
    }
    
    // ---------------------------------------------------------------------------
    
    private void impl_startJMSServerIfConfigured() throws Exception
    {
    	ConfigurationService aConfig   = (ConfigurationService)getService(ConfigurationService.class);
    	String               sServerIP = aConfig.getProperty("jms.server.ip");
    	// Hosts whose addresses do not match the configured IP return here, so they neither start
    	// nor register a server.
    	boolean              bWeAreIt  = IPUtils.isMyIP(sServerIP);
    	if ( ! bWeAreIt)
    		return;
        
        LOG.info(LOGPREFIX+"start JMS server ...");
    	
        IJMSServer iServer = JMSServer.get();
        iServer.start();
        // Holding the reference is what lets stopBundle find and stop this instance later.
        m_iServerHold = iServer;
        
        LOG.info(LOGPREFIX+"OK.");
        
        LOG.info(LOGPREFIX+"register JMS server as service ...");
        
        registerService(
        		IJMSServer.class,
                iServer);
        
        LOG.info(LOGPREFIX+"OK.");
    }
    
    // ---------------------------------------------------------------------------
    
    private void impl_stopJMSServerIfRunning() throws Exception
    {
        IJMSServer iServer = m_iServerHold;
	    // Clearing the field before calling stop means a repeated or failed stop never stops the
	    // same instance twice.
	    m_iServerHold = null;
	    
	    if (iServer != null)
	    {
	    	LOG.info(LOGPREFIX+"stop server ...");
	    	iServer.stop();
	    	LOG.info(LOGPREFIX+"OK.");	
	    }
    }

    // ---------------------------------------------------------------------------
    
    /** holds the real jms server */
    private IJMSServer m_iServerHold = null;

    // ===========================================================================
    
    private static final Log LOG = LogFactory.getLog(JMSActivator.class);
    private static final String LOGPREFIX = "JMS Env : com.calralia.jms.osgi : ";
    
    // ===========================================================================
}

/*
 * Base OSGi activator that defers the subclass's startBundle until every class from
 * getNeededServices has a registered service. start keeps the context and listens to service
 * events, and each REGISTERED event rechecks readiness, while m_bStarted limits startBundle to one
 * call per start. Services registered through registerService are tracked and unregistered in
 * stop, which calls stopBundle only if startBundle ran.
 */
package com.calralia.osgi;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceRegistration;

public abstract class HousekeepingActivator implements BundleActivator, ServiceListener
{
	protected abstract Class<?>[] getNeededServices();

	protected abstract void startBundle() throws Exception;

	protected abstract void stopBundle() throws Exception;

	@Override
	public synchronized void start(BundleContext aContext) throws Exception
	{
		m_aContext = aContext;
		aContext.addServiceListener(this);
		// The needed services may already be present, so check now rather than wait for an event.
		impl_startBundleIfReady();
	}

	@Override
	public synchronized void stop(BundleContext aContext) throws Exception
	{
		aContext.removeServiceListener(this);
		for (ServiceRegistration<?> aRegistration : m_lRegistrations)
			aRegistration.unregister();
		m_lRegistrations.clear();
		if (m_bStarted)
		{
			m_bStarted = false;
			stopBundle();
		}
	}

	@Override
	public synchronized void serviceChanged(ServiceEvent aEvent)
	{
		try
		{
			if (aEvent.getType() == ServiceEvent.REGISTERED)
				impl_startBundleIfReady();
		}
		catch (Exception ex)
		{
			// The listener method allows no checked exceptions, so failures are rethrown
			// unchecked.
			throw new RuntimeException(ex);
		}
	}

	protected Object getService(Class<?> aClass)
	{
		return m_aContext.getService(m_aContext.getServiceReference(aClass));
	}

	protected <S> void registerService(Class<S> aClass, S aService)
	{
		m_lRegistrations.add(m_aContext.registerService(aClass, aService, null));
	}

	// ---------------------------------------------------------------------------
	//                                                               PRIVATE AREA
	// ---------------------------------------------------------------------------

	private void impl_startBundleIfReady() throws Exception
	{
		if (m_bStarted)
			return;
		for (Class<?> aClass : getNeededServices())
			if (m_aContext.getServiceReference(aClass) == null)
				return;
		// first: startBundle's registerService calls serviceChanged
		m_bStarted = true;
		try
		{
			startBundle();
		}
		catch (Exception ex)
		{
			// Unregisters what startBundle registered before failing and resets m_bStarted, so a
			// later start can retry.
			stop(m_aContext);
			throw ex;
		}
	}

	private BundleContext m_aContext = null;
	private boolean m_bStarted = false;
	private final List<ServiceRegistration<?>> m_lRegistrations = new ArrayList<>();
}

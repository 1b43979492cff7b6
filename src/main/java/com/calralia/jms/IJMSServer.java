/*
 * Start and stop contract for the JMS broker; JMSServer implements it.
 */
package com.calralia.jms;

public interface IJMSServer
{
	void start() throws Exception;

	void stop() throws Exception;
}

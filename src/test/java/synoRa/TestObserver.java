package synoRa;

import static org.junit.Assert.assertEquals;

import java.rmi.server.UnicastRemoteObject;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rmi.RemoteObserver;
import rmi.events.DatabaseConnectionEvent;

/**
 * A client's observer, exported as clients do; it keeps the events it receives.
 */
public class TestObserver implements RemoteObserver
{
	private final BlockingQueue<Object>	events	= new LinkedBlockingQueue<>();

	public static TestObserver register() throws Exception
	{
		TestObserver observer = new TestObserver();
		TestServer.service().addObserver((RemoteObserver) UnicastRemoteObject.exportObject(observer, 0));
		return observer;
	}

	@Override
	public void update(Object o, Object arg)
	{
		events.add(arg);
	}

	/**
	 * Waits for the next event of the given class, passing over others.
	 */
	public <T> T next(Class<T> type) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		for (Object event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
		{
			if (type.isInstance(event))
			{
				return type.cast(event);
			}
		}
		throw new AssertionError("No " + type.getSimpleName() + " received");
	}
}

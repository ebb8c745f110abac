/*
 * Queues event objects and delivers each to java.util.Observer registrations on one background
 * thread, started when the shared instance is first created. Producers call addEvent or the two
 * database-connection helpers; run takes events in arrival order, so observers see them in the
 * order they were queued.
 */
package rmi;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import rmi.events.DatabaseConnectionEvent;

public class RmiEventTransmitter extends Observable implements Runnable {

    private static volatile RmiEventTransmitter instance;

    private final static Logger logger = Logger.getLogger(RmiEventTransmitter.class);

    /**
     * Double-checked locking: the volatile field makes the new instance visible to other threads,
     * and the lock ensures only one instance and one delivery thread are created through this
     * method.
     */
    public static RmiEventTransmitter getInstance() {

        // Reading the volatile field once into a local keeps the common path to a single volatile
        // read.
        RmiEventTransmitter localInstance = instance;

        if (localInstance == null) {
            synchronized (RmiEventTransmitter.class) {
                localInstance = instance;

                if (localInstance == null) {
                    instance = localInstance = new RmiEventTransmitter();
                    new Thread(instance).start();
                }
            }
        }

        return localInstance;
    }

    private BlockingQueue<Object> events;
    private List<Observer> observers = new ArrayList<>();
    private boolean     shutdownFlag = false;

    public RmiEventTransmitter() {

        events = new LinkedBlockingQueue<>();
    }

    /**
     * The queue has no capacity bound, so put normally returns at once; if the thread is
     * interrupted, the event is logged and not queued.
     */
    public void addEvent(Object event) {
        try {
            events.put(event);
        } catch (InterruptedException e) {
            logger.error("", e);
        }
    }

    public void sendDBDisconnectEvent() {
        addEvent(new DatabaseConnectionEvent(DatabaseConnectionEvent.Type.DISCONNECTED));
    }

    public void sendDBConnectEvent() {
        addEvent(new DatabaseConnectionEvent(DatabaseConnectionEvent.Type.CONNECTED));
    }

    @Override
    public void run() {
        while (!shutdownFlag) {
            try {
                // take blocks until an event arrives. setChanged is required because
                // Observable.notifyObservers does nothing unless the changed flag is set.
                Object event = events.take();
                setChanged();
                notifyObservers(event);
            } catch (Exception e) {
                logger.error("", e);
            }
        }
    }

    @Override
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
    }
}

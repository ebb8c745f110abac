package rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This is a Remote-equivalent to Java's Observer interface which delegates the
 * call from one remote object to an other.
 */

public interface RemoteObserver extends Remote {
    /**
     * The update method is called by the Observable object that this observer
     * is registered at to notify the observer about a change of it's state
     *
     * @param o   reference to the observable object which calls the update
     * @param arg argument passed to update during the call
     */
    public void update(Object o, Object arg) throws RemoteException;
}

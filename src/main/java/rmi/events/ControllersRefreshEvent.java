/*
 * Fieldless event whose class alone carries its meaning; Serializable.
 */
package rmi.events;

import java.io.Serializable;

public class ControllersRefreshEvent implements Serializable {

    public ControllersRefreshEvent() {

    }

}

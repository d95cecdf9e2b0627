/*
 * Serializable message contract whose getType returns a string naming the message's kind.
 */
package cghy.chronoMax.system.messages;

import java.io.Serializable;

public interface Message extends Serializable {
    public String getType ();
}

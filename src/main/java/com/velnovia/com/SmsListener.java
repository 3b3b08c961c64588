/*
 * Callback that receives the text body of one SMS; ReceiveMessage calls it once per message.
 */
package com.velnovia.com;

public interface SmsListener {
    void messageReceived(String messageText);
}

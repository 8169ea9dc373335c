package com.valmeren.connection.sockets;

import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.file.FileDirectory;

/**
 * The other process of SocketsConnectionTest: binds the component args[1] of
 * the directory file args[0] and answers every message with "echo:" + text
 * to the component args[2]; prints "ready" once bound and stops at the end of
 * its standard input.
 */
public class SocketsPeer {
    public static void main(String[] args) throws Exception {
        FileDirectory directory = new FileDirectory(args[0], "o=example");
        BusComponent self = directory.retrieveBusComponent(args[1]);
        BusComponent other = directory.retrieveBusComponent(args[2]);
        Middleware[] middleware = new Middleware[1];
        middleware[0] = new Middleware(self, m -> {
            Message reply = new Message(("echo:" + m).getBytes(), other);
            try {
                middleware[0].getConnected(((com.valmeren.services.directory.ConnectionPoint)
                        other.getConnectionPoints().nextElement()).getURI()).send(reply);
            } catch (BusException e) {
                e.printStackTrace();
            }
        });
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
        }
        middleware[0].close();
        System.exit(0);
    }
}

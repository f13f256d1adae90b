/*
 * Stand-in for Apple's APNs gateway, which can't be reached here: not part of the service.
 * Run with `java stubs/ApnsGateway.java` from the project folder. It listens with TLS on
 * 127.0.0.1:2195 with the key in stubs/apns-dev.p12, reads enhanced notification frames from each
 * connection and prints one line per notification. It never answers with an error.
 */

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Prints identifier, expiry, token in hex and payload of every enhanced notification it receives.
 */
public class ApnsGateway {

    private static final char[] PASSWORD = "apns-dev".toCharArray();

    public static void main(String[] args) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/apns-dev.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        // The real APNs gateway requires a client certificate; this stub sets no trust managers
        // and never asks for one.
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(2195, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("APNs stand-in listening on 127.0.0.1:2195");
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> read(socket)).start();
        }
    }

    private static void read(Socket socket) {
        try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                int command = in.read();
                if (command == -1) {
                    return;
                }
                // The real gateway also takes the simple (0) and framed (2) formats; this stub
                // reads only 1 and closes on the others.
                if (command != 1) {
                    System.out.println("Unknown command " + command + ", closing the connection");
                    return;
                }
                int identifier = in.readInt();
                int expiry = in.readInt();
                byte[] token = new byte[in.readUnsignedShort()];
                in.readFully(token);
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                StringBuilder hex = new StringBuilder();
                for (byte b : token) {
                    hex.append(String.format("%02x", b));
                }
                System.out.println("identifier: " + identifier + ", expiry: " + expiry + ", token: " + hex
                        + ", payload: " + new String(payload, StandardCharsets.UTF_8));
            }
        } catch (EOFException e) {
            System.out.println("Connection closed in the middle of a frame");
        } catch (IOException e) {
            System.out.println("Connection failed: " + e.getMessage());
        }
    }
}

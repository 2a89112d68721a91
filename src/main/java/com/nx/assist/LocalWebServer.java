package com.nx.assist;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Debug helper, started by AssistCore.init in debug builds: a loopback HTTP server that answers
 * every request with the script log.
 */
public class LocalWebServer implements Runnable {
    static final int PORT = 8765;
    private ServerSocket serverSocket = null;
    private File logFile = null;

    public void start(Context context) {
        logFile = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/log/log.txt");
        try {
            // Backlog 4. A bind failure, such as the port being in use, is only logged, and no
            // thread starts.
            serverSocket = new ServerSocket(PORT, 4, InetAddress.getByName("127.0.0.1"));
            new Thread(this).start();
        } catch (IOException e) {
            Log.i("NX", "debug server:" + e.toString());
        }
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            // Try-with-resources closes each client socket after its reply. An I/O error on one
            // client is logged, and the loop moves on to the next.
            try (Socket socket = serverSocket.accept()) {
                new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                byte[] body = logFile.exists() ? FileUtils.readFileToByteArray(logFile) : new byte[0];
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\n\r\n").getBytes());
                out.write(body);
                out.flush();
            } catch (IOException e) {
                Log.i("NX", "debug server:" + e.toString());
            }
        }
    }
}

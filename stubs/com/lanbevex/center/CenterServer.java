/*
 * Plain stand-in for the game's center server: takes the reports POSTed to /connector/client on
 * 127.0.0.1, logs and keeps each body, and answers "success".
 */
package com.lanbevex.center;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CenterServer {
	private final HttpServer server;
	private final List<String> reports = new ArrayList<>();

	private CenterServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/connector/client", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Log.i("CenterServer", body);
				synchronized (reports) {
					reports.add(body);
				}
				byte[] answer = "success".getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(answer);
				}
			}
		});
		server.start();
	}

	public static CenterServer start(int port) throws IOException {
		return new CenterServer(port);
	}

	public List<String> reports() {
		synchronized (reports) {
			return new ArrayList<>(reports);
		}
	}

	public void stop() {
		server.stop(0);
	}
}

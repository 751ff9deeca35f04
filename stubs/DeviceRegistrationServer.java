/*
 * Stand-in for the game's device-registration server that AndroidGCMPlugin's serverPath points
 * at. It keeps the registration ids in memory while it runs, on this machine's loopback only:
 *   java stubs/DeviceRegistrationServer.java PORT
 * gcm_save_device.php?reg_id=ID keeps the id and answers {"device_id": N}, the same N for the same
 * id; gcm_delete_device.php?reg_id=ID forgets it and answers {"success": true}, or false when it
 * did not hold the id.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DeviceRegistrationServer {

	private static final Map<String, Integer> devices = new HashMap<>();
	private static int nextDeviceId = 1;

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

		server.createContext("/gcm_save_device.php", exchange -> {
			String regId = regId(exchange);
			int deviceId;
			synchronized (devices) {
				if (!devices.containsKey(regId))
					devices.put(regId, nextDeviceId++);
				deviceId = devices.get(regId);
			}
			System.out.println("saved " + regId + " as device " + deviceId);
			answer(exchange, "{\"device_id\": " + deviceId + "}");
		});

		server.createContext("/gcm_delete_device.php", exchange -> {
			String regId = regId(exchange);
			boolean held;
			synchronized (devices) {
				held = devices.remove(regId) != null;
			}
			System.out.println((held ? "forgot " : "did not hold ") + regId);
			answer(exchange, "{\"success\": " + held + "}");
		});

		server.start();
		System.out.println("device-registration server on http://127.0.0.1:" + port + "/");
	}

	private static String regId(HttpExchange exchange)
	{
		String query = exchange.getRequestURI().getQuery();
		return query != null && query.startsWith("reg_id=") ? query.substring("reg_id=".length()) : "";
	}

	private static void answer(HttpExchange exchange, String json) throws IOException
	{
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

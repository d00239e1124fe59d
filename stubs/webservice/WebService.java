/*
 * Two maps key each login to its password and its stored data. Replies are computed under one
 * lock, so concurrent posts can't interleave. An unknown or missing tag, an unknown login or a
 * wrong password answers false.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the app's web service, which can't be had here. It takes the tagged form posts
 * that ConnectWorker builds, keeps the accounts in memory, and answers in Base64 as
 * ParamFormatter.decryptResponse reads it. The mails it would send are printed on its output.
 * Run it with: java stubs/webservice/WebService.java [port] (8080 by default).
 */
public class WebService {

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> data = new HashMap<>();
    private final PrintStream out;

    private WebService(PrintStream out) {
        this.out = out;
    }

    /**
     * Listens on the loopback address; port 0 takes a free one (getAddress().getPort() tells it).
     */
    public static HttpServer start(int port, PrintStream out) throws IOException {
        WebService service = new WebService(out);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", service::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, System.out);
        System.out.println("web service on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply = Base64.getEncoder().encode(answer(form).getBytes(StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply);
        }
    }

    private synchronized String answer(Map<String, String> form) {
        String login = form.get("login");
        switch (String.valueOf(form.get("tag"))) {
            case "checklogin":
                return String.valueOf(passwords.containsKey(login));
            case "register":
                if (passwords.containsKey(login)) return "false";
                passwords.put(login, form.get("password"));
                data.put(login, form.get("data"));
                return "true";
            case "loginsession":
                if (!passwords.containsKey(login) || !passwords.get(login).equals(form.get("password"))) {
                    return "false";
                }
                return data.get(login);
            case "updatedata":
                if (!passwords.containsKey(login)) return "false";
                data.put(login, form.get("data"));
                return "true";
            case "changepassword":
                if (!passwords.containsKey(login)) return "false";
                passwords.put(login, form.get("newpassword"));
                return "true";
            case "retrievepassword":
                if (!passwords.containsKey(login)) return "false";
                mail(login, "Password retrieval", "Your password: " + passwords.get(login));
                return "true";
            case "sendmail":
                mail(form.get("to"), form.get("subject"), form.get("text"));
                return "true";
            default:
                return "false";
        }
    }

    private void mail(String to, String subject, String text) {
        out.println("MAIL to " + to + " | " + subject + " | " + text);
        out.flush();
    }
}

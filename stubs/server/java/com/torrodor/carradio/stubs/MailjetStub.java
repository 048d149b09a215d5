// Stands in for Mailjet's Send API v3.1, which the app reaches through mailjet-client 4.5.0
// (POST <mailjet_url>/v3.1/send, JSON body {"Messages":[...]}, HTTP Basic auth with the API key and
// secret key). It checks the keys, records each message it accepts and answers as Mailjet does.
package com.torrodor.carradio.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Under /mailjet/ of the RadioServer. mailjet-client builds the address as base url + "/" +
 * version + "/send", so with the base "http://127.0.0.1:8765/mailjet/" the path is
 * /mailjet//v3.1/send; repeated slashes are taken as one. Wrong or missing keys give 401, a body
 * without a message with From and To gives 400; each message of an accepted send is recorded.
 */
public class MailjetStub implements HttpHandler {

    private final String expectedAuthorization;
    private final List<JsonObject> messages = new ArrayList<>();
    private final AtomicLong nextMessageId = new AtomicLong(1152921500000000000L);

    public MailjetStub(String apiKey, String secretKey) {
        expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString((apiKey + ":" + secretKey).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The messages accepted so far, oldest first, each as sent: From, To, Subject, TextPart...
     */
    public synchronized List<JsonObject> getMessages() {
        return new ArrayList<>(messages);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (!exchange.getRequestMethod().equals("POST") || !path.equals("/mailjet/v3.1/send")) {
                send(exchange, 404, error(404, "Object not found"));
                return;
            }
            if (!expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, error(401, "API key authentication/authorization failure. You may be unauthorized to access the API or your API key may be expired. Visit API keys management section to check your keys."));
                return;
            }
            JsonArray sent = messages(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (sent == null) {
                send(exchange, 400, error(400, "Each message needs From and To, in a non-empty \"Messages\" list"));
                return;
            }
            JsonArray results = new JsonArray();
            synchronized (this) {
                for (JsonElement element : sent) {
                    JsonObject message = element.getAsJsonObject();
                    messages.add(message);
                    JsonArray to = new JsonArray();
                    for (JsonElement recipient : message.getAsJsonArray("To")) {
                        long id = nextMessageId.getAndIncrement();
                        JsonObject result = new JsonObject();
                        result.addProperty("Email", recipient.getAsJsonObject().get("Email").getAsString());
                        result.addProperty("MessageUUID", UUID.randomUUID().toString());
                        result.addProperty("MessageID", id);
                        result.addProperty("MessageHref", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/mailjet/v3/REST/message/" + id);
                        to.add(result);
                    }
                    JsonObject status = new JsonObject();
                    status.addProperty("Status", "success");
                    status.addProperty("CustomID", message.has("CustomID") ? message.get("CustomID").getAsString() : "");
                    status.add("To", to);
                    status.add("Cc", new JsonArray());
                    status.add("Bcc", new JsonArray());
                    results.add(status);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("Messages", results);
            send(exchange, 200, answer);
        } finally {
            exchange.close();
        }
    }

    /**
     * The "Messages" list when every message has a From with Email and at least one To with
     * Email; otherwise null.
     */
    private static JsonArray messages(String body) {
        try {
            JsonArray list = new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("Messages");
            if (list == null || list.size() == 0) return null;
            for (JsonElement element : list) {
                JsonObject message = element.getAsJsonObject();
                if (!message.getAsJsonObject("From").has("Email")) return null;
                JsonArray to = message.getAsJsonArray("To");
                if (to == null || to.size() == 0) return null;
                for (JsonElement recipient : to) {
                    if (!recipient.getAsJsonObject().has("Email")) return null;
                }
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject error(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ErrorIdentifier", UUID.randomUUID().toString());
        answer.addProperty("StatusCode", status);
        answer.addProperty("ErrorMessage", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        RadioServer.send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}

// Stand-in for the DGVCL and GUVNL web services that the app calls: the bill detail page, the last payment,
// the E-Bill token and the E-Bill page. One HTTPS server on 127.0.0.1:443 (the tests point the services'
// host names here), each answer built from the request and the consumers in consumers.txt beside it.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start loads consumers.txt once, splitting each non-comment row on "|" with -1 so that empty
 * trailing fields remain. Fields are 0 number, 1 name, 2 bill date, 3 due date, 4 amount, 5
 * payments joined by ";", each payment "date amount mode". It then serves the four paths over TLS
 * with the key in server.p12. encryptCust records a random token in the shared tokens map, and
 * eBill answers 404 unless that token was issued first. Every answer goes through send, which uses
 * -1 as the length for empty bodies.
 */
public class DgvclServer {
    static final String DIR = "stubs/server/";
    static HttpsServer server;
    static final Map<String, String[]> consumers = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>();

    /** Starts the server once; call it after Robolectric has installed its security provider. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(DIR + "consumers.txt"))) {
            if (!line.startsWith("#")) {
                String[] c = line.split("\\|", -1);
                consumers.put(c[0], c);
            }
        }
        char[] pass = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "server.p12")) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/BillDetail/billdetail.php", DgvclServer::billDetail);
        server.createContext("/paytmservices/GetConsStatusQr.php", DgvclServer::lastPaid);
        server.createContext("/services/encryptCust.php", DgvclServer::encryptCust);
        server.createContext("/consumer/billview/gprsBillDisplay.php", DgvclServer::eBill);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** POST consumerno: the bill, a pay link naming the current bill, and the payments, newest first. */
    static void billDetail(HttpExchange exchange) throws IOException {
        String[] c = consumers.get(param(body(exchange), "consumerno"));
        StringBuilder page = new StringBuilder("<html><body><div class=\"panel-body\">");
        if (c == null) {
            page.append("<p>No record found</p>");
        } else {
            page.append("<div class=\"row\"><div class=\"col-md-6\"><div>Consumer No:").append(c[0])
                    .append("</div><div>Name:").append(c[1])
                    .append("</div><div>Bill Date:").append(c[2])
                    .append("</div><div>Due Date:").append(c[3])
                    .append("</div><div>Bill Amount:Rs. ").append(c[4]).append("/-</div></div></div>")
                    .append("<a href=\"https://mpay.guvnl.in/QpQd.php?id=").append(c[0]).append(c[2].replace("-", ""))
                    .append("\">Pay Now</a><table><tr><th>Date</th><th>Amount</th><th>Mode</th></tr>");
            for (String[] p : payments(c)) {
                page.append("<tr><td>").append(p[0]).append("</td><td>").append(p[1])
                        .append("</td><td>").append(p[2]).append("</td></tr>");
            }
            page.append("</table>");
        }
        send(exchange, 200, "text/html", page.append("</div></body></html>").toString());
    }

    /** GET bill_tran_id: the newest payment of that bill's consumer, as JSON sent as text/html. */
    static void lastPaid(HttpExchange exchange) throws IOException {
        String id = param(exchange.getRequestURI().getRawQuery(), "bill_tran_id");
        String[] c = consumers.get(id.substring(0, Math.min(11, id.length())));
        if (c == null) {
            send(exchange, 404, "text/html", "");
            return;
        }
        String[][] payments = payments(c);
        String detail = payments.length == 0 ? ""
                : "Rs. " + payments[0][1] + " paid on " + payments[0][0] + " through " + payments[0][2];
        send(exchange, 200, "text/html", "{\"last_paid_detail\":\"" + detail + "\"}");
    }

    /** POST JSON consumer_no: a token that names the consumer for the E-Bill page, or an error if there is no bill. */
    static void encryptCust(HttpExchange exchange) throws IOException {
        Matcher m = Pattern.compile("\"consumer_no\"\\s*:\\s*\"(\\d+)\"").matcher(body(exchange));
        if (!m.find() || !consumers.containsKey(m.group(1))) {
            send(exchange, 404, "application/json", "{\"error\":\"unknown consumer\"}");
            return;
        }
        if (consumers.get(m.group(1))[2].isEmpty()) { // no bill yet, so no token
            send(exchange, 200, "application/json", "{\"error\":\"no bill\"}");
            return;
        }
        String xid = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(xid, m.group(1));
        }
        send(exchange, 200, "application/json", "{\"xid\":\"" + xid + "\"}");
    }

    /** GET tid: the E-Bill of the consumer that the token names. */
    static void eBill(HttpExchange exchange) throws IOException {
        String number;
        synchronized (tokens) {
            number = tokens.get(param(exchange.getRequestURI().getRawQuery(), "tid"));
        }
        if (number == null) {
            send(exchange, 404, "text/html", "");
            return;
        }
        String[] c = consumers.get(number);
        send(exchange, 200, "text/html", "<html><body><h1>DGVCL E-Bill</h1><p>" + c[0] + " " + c[1]
                + "</p><p>Bill Date " + c[2] + ", Due Date " + c[3] + "</p><p>Amount Rs. " + c[4] + "</p></body></html>");
    }

    static String[][] payments(String[] c) {
        if (c[5].isEmpty()) {
            return new String[0][];
        }
        String[] list = c[5].split(";");
        String[][] payments = new String[list.length][];
        for (int i = 0; i < list.length; i++) {
            payments[i] = list[i].split(" ");
        }
        return payments;
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String param(String query, String name) {
        for (String pair : (query == null ? "" : query).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}

/*
 * Stand-in for the HubPharm web service (hosts auth.service.example, api.service.example and
 * api.invoices.example), which can't be had here. It serves every NetworkService endpoint on one
 * loopback port, on the JDK's HTTP server, from the data in seed.json beside it, which it holds in
 * memory and changes as the app calls it:
 * - accounts: user name, password, optional second-step code, email validated or not; "token"
 *   checks the password (400 when wrong), "codemobile" the code; every other call needs a known
 *   Bearer token (401) and, where a non-empty CustomerCode header is sent, one of the account's
 *   customers (403);
 * - customers with their details, documents, pictures and push token; invoices with their lines
 *   and history; suppliers for the QR integration.
 * Request keys are read case-insensitively. Paths are matched case-insensitively.
 *
 * QR pages: each scanned page holds "supplierGuid|reference|page/pages|lines", where lines are
 * "designation:quantity:unit price" joined by ';'. Sending the pages of an invoice answers State
 * 2 and creates it (received), 1 when the customer already has that reference, 3 when a page is
 * not in that form, 6 when the pages are of several invoices, 7 when they are of another supplier
 * than the one chosen, 8 when pages are missing.
 *
 * Run alone: java stubserver.StubServer [port] (Jackson on the class path).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";

    private final HttpServer server;
    private final ArrayNode accounts;
    private final ArrayNode customers;
    private final ArrayNode invoices;
    private final ArrayNode suppliers;
    /** access token -> account; a token waiting for its second-step code is not in it yet. */
    private final Map<String, ObjectNode> sessions = new HashMap<>();
    private final Map<String, ObjectNode> pendingCodes = new HashMap<>();
    /** Every request as "METHOD path", for whoever runs the server to see what was called. */
    public final List<String> calls = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Loads the seed and listens on 127.0.0.1:port (0 for a free port). */
    public StubServer(File seed, int port) throws IOException {
        JsonNode data = JSON.readTree(seed);
        accounts = (ArrayNode) data.get("accounts");
        customers = (ArrayNode) data.get("customers");
        suppliers = (ArrayNode) data.get("suppliers");
        invoices = JSON.createArrayNode();
        for (JsonNode seeded : data.get("invoices")) invoices.add(invoice((ObjectNode) seeded));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File("stubs/server/seed.json"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("HubPharm stand-in server on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What the server holds now (accounts, customers, invoices, suppliers), for whoever runs it. */
    public ArrayNode table(String name) {
        switch (name) {
            case "accounts":
                return accounts;
            case "customers":
                return customers;
            case "suppliers":
                return suppliers;
            default:
                return invoices;
        }
    }

    /** An error answer: the status and a message. */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its parts as the handlers read them. */
    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body;
        ObjectNode account;
        ObjectNode customer;

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath().toLowerCase().replaceAll("^/+|/+$", "");
        calls.add(request.method + " " + request.path);
        if (exchange.getRequestURI().getRawQuery() != null) request.query = form(exchange.getRequestURI().getRawQuery());
        exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
        request.body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        Object answer;
        try {
            answer = route(request);
        } catch (Refused refused) {
            status = refused.status;
            answer = JSON.createObjectNode().put("Message", refused.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = JSON.createObjectNode().put("Message", String.valueOf(e));
        }
        byte[] bytes = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(Request r) throws Refused {
        String call = r.method + " " + r.path;
        switch (call) {
            case "POST token":
                return token(form(text(r)));
            case "POST codemobile":
                return code(form(text(r)));
            case "POST api/customs/uniqueusername":
                return find(accounts, "UserName", field(body(r), "UserName")) == null;
            case "POST api/customs/uniqueemail":
                return find(accounts, "UserName", field(body(r), "Email")) == null;
            case "POST api/hubpharm/registerv2":
                return register(body(r));
        }
        authorize(r);
        if (call.startsWith("POST api/facturemanuelle/parse/qrcode/")) {
            return parseQrCodes(r, r.path.substring(r.path.lastIndexOf('/') + 1));
        }
        switch (call) {
            case "POST api/account/getprofilinfos":
                return profile(r.account);
            case "GET api/usercustomers/getmyhubpharmcustomersv2":
                return customersOf(r.account);
            case "GET api/hubpharm/gethubpharmuserinfos":
                return profile(r.account);
            case "POST api/hubpharm/requestemailvalidation":
                r.account.put("EmailValidationRequested", true);
                return profile(r.account);
            case "POST api/userinfo":
                return updateProfile(r);
            case "GET api/hubpharm/gethubpharmcustomerinfos":
                return customer(r).get("Info");
            case "POST api/customerinfo":
                return updateCustomer(r);
            case "GET api/legalforms":
                return JSON.createArrayNode().add(JSON.createObjectNode().put("Id", 8).put("Code", "AUTRE").put("Label1", "Autre"));
            case "GET api/customs/filedownload2/3":
                return r.account.path("ProfileImage").isTextual() ? r.account.get("ProfileImage") : null;
            case "GET api/customs/filedownload2/8":
                return customer(r).path("CoverImage").isTextual() ? customer(r).get("CoverImage") : null;
            case "POST api/account/uploadprofilimage":
                return uploadProfilePicture(r);
            case "POST api/customers/updatecustomerimage":
                customer(r).put("CoverImage", field(body(r), "Image"));
                return success(true);
            case "GET api/hubpharm/accountstatus":
                return accountStatus(customer(r));
            case "POST api/hubpharm/uploadhubpharmdocs2":
            case "POST api/hubpharm/uploadhubpharmdocs":
                return uploadDocuments(r);
            case "POST api/hubpharm/updatehubpharmdocstate":
                return updateDocState(r);
            case "POST api/hubpharm/requestvalidation":
                return requestValidation(customer(r));
            case "GET api/facture/received":
                return receivedInvoices(r);
            case "GET api/facture/received/states":
                return invoiceStates(r);
            case "GET api/facture/count":
                return invoiceCount(r);
            case "GET api/facture":
                return invoiceLines(invoiceOf(r));
            case "GET api/facturehistorique":
                return invoiceHistory(invoiceOf(r));
            case "POST api/notification":
            case "PATCH api/notification":
                return pushToken(r);
            case "GET api/thirdparty/qrcode":
                return suppliers;
        }
        throw new Refused(404, "No endpoint " + call);
    }

    // ---- sign-in -------------------------------------------------------------------------

    private ObjectNode token(Map<String, String> form) throws Refused {
        ObjectNode account = find(accounts, "UserName", form.get("username"));
        if (account == null || !account.path("Password").asText().equals(form.get("password"))) {
            throw new Refused(400, "Nom d'utilisateur ou mot de passe incorrect.");
        }
        String token = UUID.randomUUID().toString();
        boolean code = account.path("Code").isTextual();
        (code ? pendingCodes : sessions).put(token, account);
        return JSON.createObjectNode().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", 86400).put("CodeAuthentification", code);
    }

    private ObjectNode code(Map<String, String> form) throws Refused {
        ObjectNode account = pendingCodes.get(form.get("token"));
        if (account == null || !account.path("Code").asText().equals(form.get("code"))) {
            throw new Refused(400, "Code incorrect.");
        }
        pendingCodes.remove(form.get("token"));
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return JSON.createObjectNode().put("access_token", token).put("token_type", "bearer").put("expires_in", 86400);
    }

    private void authorize(Request r) throws Refused {
        String authorization = r.header("Authorization");
        r.account = authorization == null ? null : sessions.get(authorization.replace("Bearer ", ""));
        if (r.account == null) throw new Refused(401, "Authorization has been denied for this request.");
        String code = r.header("CustomerCode");
        if (code != null && !code.isEmpty()) {
            if (!contains(r.account.get("Customers"), code)) throw new Refused(403, "Customer " + code + " is not yours.");
            r.customer = find(customers, "CustomerCode", code);
        }
    }

    private ObjectNode customer(Request r) throws Refused {
        if (r.customer == null) throw new Refused(400, "CustomerCode header missing.");
        return r.customer;
    }

    private ObjectNode profile(ObjectNode account) {
        ObjectNode profile = ((ObjectNode) account.get("Profile")).deepCopy();
        String name = account.get("UserName").asText();
        return profile.put("UserName", name).put("Email", name)
                .put("IsEmailValidated", account.path("EmailValidated").asBoolean());
    }

    private ArrayNode customersOf(ObjectNode account) {
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode code : account.get("Customers")) {
            ObjectNode customer = find(customers, "CustomerCode", code.asText());
            ObjectNode item = list.addObject();
            for (String key : new String[]{"CustomerCode", "CompanyName", "PharmaceuticalType", "IsSubscribed", "Validated"}) {
                item.set(key, customer.get(key));
            }
            item.put("PharmaceuticalTypeLabel", customer.get("PharmaceuticalType").asInt() == 2 ? "Distributeur" : "Pharmacie");
        }
        return list;
    }

    private String register(ObjectNode body) throws Refused {
        String email = field(body, "Email");
        if (email == null || email.isEmpty() || field(body, "Password") == null) throw new Refused(400, "Email and password are required.");
        if (find(accounts, "UserName", email) != null) throw new Refused(400, "This email is already used.");
        ObjectNode account = accounts.addObject();
        account.put("UserName", email).put("Password", field(body, "Password")).put("EmailValidated", false);
        account.putObject("Profile").put("Id", "u" + accounts.size()).put("PhoneNumber", field(body, "Phone")).put("DefaultLanguage", 1);
        account.putArray("Customers");
        return "Compte créé : un e-mail de validation a été envoyé à " + email + ".";
    }

    // ---- profile, enterprise, pictures -----------------------------------------------------

    private ObjectNode updateProfile(Request r) throws Refused {
        ObjectNode body = body(r);
        ObjectNode profile = (ObjectNode) r.account.get("Profile");
        String first = field(body, "FirstName");
        String last = field(body, "LastName");
        if (first == null || first.length() < 2 || last == null || last.length() < 2) return success(false);
        for (String key : new String[]{"FirstName", "LastName", "FirstName2", "LastName2", "MiddleName", "MiddleName2"}) {
            if (field(body, key) != null) profile.put(key, field(body, key));
        }
        return success(true);
    }

    private ObjectNode updateCustomer(Request r) throws Refused {
        ObjectNode body = body(r);
        ObjectNode info = (ObjectNode) customer(r).get("Info");
        String name = field(body, "CompanyName");
        if (name == null || name.length() < 4) return success(false);
        for (Iterator<String> keys = info.fieldNames(); keys.hasNext(); ) {
            String key = keys.next();
            JsonNode value = value(body, key);
            if (value != null && !key.equals("Id") && !key.equals("Code")) info.set(key, value);
        }
        for (String key : new String[]{"Latitude", "Longitude"}) {
            if (value(body, key) != null) info.set(key, value(body, key));
        }
        customer(r).put("CompanyName", name);
        return success(true);
    }

    private ObjectNode uploadProfilePicture(Request r) throws Refused {
        String image;
        if (r.header("Content-Type").startsWith("multipart/")) {
            Part file = null;
            for (Part part : multipart(r)) if (part.filename != null) file = part;
            if (file == null) throw new Refused(400, "No picture.");
            image = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(file.content);
        } else {
            image = field(body(r), "Image");
        }
        r.account.put("ProfileImage", image);
        return success(true);
    }

    private static ObjectNode success(boolean success) {
        return JSON.createObjectNode().put("result", success).put("Success", success);
    }

    // ---- account validation --------------------------------------------------------------

    private ObjectNode accountStatus(ObjectNode customer) {
        ObjectNode status = JSON.createObjectNode();
        status.put("CompanyName", customer.get("CompanyName").asText()).put("Status", customer.path("Validated").asBoolean() ? 2 : 1);
        // Once validation is asked for, nothing is left to send: no documents list.
        status.set("Docs", customer.path("ValidationRequested").asBoolean() ? null : customer.get("Docs"));
        return status;
    }

    private ObjectNode uploadDocuments(Request r) throws Refused {
        ObjectNode customer = customer(r);
        List<Part> parts = multipart(r);
        String docType = null;
        for (Part part : parts) if (part.name.equalsIgnoreCase("docType")) docType = new String(part.content, StandardCharsets.UTF_8);
        int stored = 0;
        for (Part part : parts) {
            if (part.filename == null) continue;
            ObjectNode doc = docType != null ? doc(customer, Integer.parseInt(docType.trim())) : docByName(customer, part.name);
            if (doc == null) throw new Refused(400, "Unknown document " + part.name);
            doc.put("ImageUrl", part.filename).put("DocState", 1).put("Size", part.content.length).putNull("Motive");
            stored++;
        }
        if (stored == 0) throw new Refused(400, "No file.");
        return success(true);
    }

    private ObjectNode updateDocState(Request r) throws Refused {
        ObjectNode body = body(r);
        JsonNode file = value(body, "File");
        ObjectNode doc = file == null ? null : doc(customer(r), file.path("DocType").asInt(file.path("docType").asInt()));
        if (doc == null) throw new Refused(400, "Unknown document.");
        doc.put("DocState", 1);
        return success(true);
    }

    private static final String[] DOC_NAMES = {"ID_Document", "Phone_Document", "Trade_Document", "Trade2_Document", "Fiscal_Document", "Agreement_Document"};

    private static ObjectNode docByName(ObjectNode customer, String name) {
        for (int i = 0; i < DOC_NAMES.length; i++) if (DOC_NAMES[i].equalsIgnoreCase(name)) return doc(customer, i + 1);
        return null;
    }

    private static ObjectNode doc(ObjectNode customer, int code) {
        for (JsonNode doc : customer.get("Docs")) if (doc.get("Code").asInt() == code) return (ObjectNode) doc;
        return null;
    }

    /** State 1 once the documents that count (all but the phone bill and the second register page) are sent. */
    private ObjectNode requestValidation(ObjectNode customer) {
        for (JsonNode doc : customer.get("Docs")) {
            int code = doc.get("Code").asInt();
            int state = doc.path("DocState").asInt();
            if (code != 2 && code != 4 && state != 1 && state != 2) return JSON.createObjectNode().put("State", 0);
        }
        customer.put("ValidationRequested", true);
        return JSON.createObjectNode().put("State", 1);
    }

    // ---- invoices ------------------------------------------------------------------------

    /** An invoice as held: the seed's lines and history turned into the wire form, with dates. */
    private ObjectNode invoice(ObjectNode seeded) {
        ObjectNode invoice = seeded.deepCopy();
        LocalDate day = LocalDate.now().minusDays(seeded.path("DaysAgo").asInt());
        invoice.remove("DaysAgo");
        invoice.put("Date", day + String.format("T09:%02d:00", seeded.path("Id").asInt() % 60));
        if (seeded.has("DeadlineDays")) invoice.put("DateDeadline", day.plusDays(seeded.get("DeadlineDays").asInt()) + "T00:00:00");
        invoice.remove("DeadlineDays");
        BigDecimal totalHT = BigDecimal.ZERO;
        BigDecimal totalTVA = BigDecimal.ZERO;
        for (JsonNode line : invoice.withArray("Lines")) {
            ObjectNode l = (ObjectNode) line;
            BigDecimal amount = l.get("Quantite").decimalValue().multiply(l.get("PrixAchat").decimalValue());
            if (l.path("TauxRistourne").asInt() == 100) amount = BigDecimal.ZERO;
            l.put("MontantHT", amount);
            totalHT = totalHT.add(amount);
            totalTVA = totalTVA.add(amount.multiply(l.path("TauxTVA").decimalValue()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }
        BigDecimal remise = invoice.path("Remise").decimalValue();
        BigDecimal ttc = totalHT.add(totalTVA).subtract(remise);
        for (JsonNode line : invoice.withArray("Lines")) {
            ObjectNode l = (ObjectNode) line;
            if (!l.has("PPA")) l.put("PPA", l.get("PrixAchat").decimalValue());
            if (!l.has("TauxTVA")) l.put("TauxTVA", 0);
            if (!l.has("TauxRistourne")) l.put("TauxRistourne", 0);
            if (!l.has("NLot")) l.put("NLot", "");
            l.put("TotalHT", totalHT).put("TotalTVA", totalTVA).put("Remise", remise).put("MontantTTC", ttc);
        }
        invoice.put("TotalHT", totalHT).put("MonantTTC", ttc);
        if (!invoice.has("History")) {
            invoice.putArray("History").addObject().put("State", 0).put("Username", invoice.path("CustomerName").asText());
        }
        for (JsonNode step : invoice.withArray("History")) {
            ObjectNode h = (ObjectNode) step;
            h.put("Date", day + String.format("T%02d:30:00", 9 + h.path("HoursAfter").asInt()));
            h.remove("HoursAfter");
        }
        if (!invoice.has("Details")) invoice.put("Details", invoice.withArray("Lines").size() + " lignes");
        return invoice;
    }

    private List<ObjectNode> invoicesOf(ObjectNode customer) {
        List<ObjectNode> list = new ArrayList<>();
        for (JsonNode invoice : invoices) {
            if (invoice.get("Customer").asText().equals(customer.get("CustomerCode").asText())) list.add((ObjectNode) invoice);
        }
        return list;
    }

    private static ObjectNode wire(ObjectNode invoice) {
        ObjectNode item = JSON.createObjectNode();
        for (String key : new String[]{"Id", "State", "Reference", "CustomerName", "Date", "DateDeadline", "Details", "MonantTTC", "TotalHT"}) {
            if (invoice.has(key)) item.set(key, invoice.get(key));
        }
        return item;
    }

    /** Invoices dated from "from" to "to" (dd-MM-yyyy, whole days), or changed since "since". */
    private ObjectNode receivedInvoices(Request r) throws Refused {
        ArrayNode items = JSON.createArrayNode();
        String since = r.query.get("since");
        for (ObjectNode invoice : invoicesOf(customer(r))) {
            String day = invoice.get("Date").asText().substring(0, 10);
            boolean inPeriod = since != null
                    ? since.isEmpty() || invoice.get("Date").asText().compareTo(since) >= 0
                    : day.compareTo(isoDay(r.query.get("from"))) >= 0 && day.compareTo(isoDay(r.query.get("to"))) <= 0;
            if (inPeriod) items.add(wire(invoice));
        }
        ObjectNode answer = JSON.createObjectNode().put("totalCount", items.size());
        answer.set("items", items);
        return answer.put("SyncDate", new SimpleDateFormat(DATE).format(new Date()));
    }

    private static String isoDay(String day) throws Refused {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd-MM-yyyy").parse(day));
        } catch (ParseException | NullPointerException e) {
            throw new Refused(400, "Dates are dd-MM-yyyy.");
        }
    }

    private ObjectNode invoiceStates(Request r) throws Refused {
        ArrayNode items = JSON.createArrayNode();
        for (ObjectNode invoice : invoicesOf(customer(r))) items.addObject().put("Id", invoice.get("Id").asInt()).put("State", invoice.get("State").asInt());
        ObjectNode answer = JSON.createObjectNode().put("totalCount", items.size());
        answer.set("items", items);
        return answer.put("SyncDate", new SimpleDateFormat(DATE).format(new Date()));
    }

    private ObjectNode invoiceCount(Request r) throws Refused {
        ObjectNode answer = JSON.createObjectNode();
        String[] periods = {"Day", "Week", "Month"};
        int[] days = {0, 7, 30};
        String[] states = {"envoyee", "recue", "integree", "refusee"};
        for (int p = 0; p < periods.length; p++) {
            ObjectNode counts = answer.putObject(periods[p]);
            for (String state : states) counts.put(state, 0);
            String first = LocalDate.now().minusDays(days[p]).toString();
            for (ObjectNode invoice : invoicesOf(customer(r))) {
                if (invoice.get("Date").asText().compareTo(first) >= 0) {
                    String state = states[invoice.get("State").asInt()];
                    counts.put(state, counts.get(state).asInt() + 1);
                }
            }
        }
        return answer;
    }

    private ObjectNode invoiceOf(Request r) throws Refused {
        String id = r.query.get("factureid");
        for (ObjectNode invoice : invoicesOf(customer(r))) if (invoice.get("Id").asText().equals(id)) return invoice;
        throw new Refused(404, "No invoice " + id);
    }

    private static ObjectNode invoiceLines(ObjectNode invoice) {
        ObjectNode answer = JSON.createObjectNode().put("totalCount", invoice.withArray("Lines").size());
        answer.set("items", invoice.get("Lines"));
        return answer;
    }

    private static ObjectNode invoiceHistory(ObjectNode invoice) {
        ObjectNode answer = JSON.createObjectNode().put("totalCount", invoice.withArray("History").size());
        answer.set("items", invoice.get("History"));
        return answer;
    }

    /** POST stores the token; PATCH (old token in DeviceID, new in OSVersion) replaces the old one. */
    private ObjectNode pushToken(Request r) throws Refused {
        ObjectNode body = body(r);
        ObjectNode customer = customer(r);
        if (r.method.equals("POST")) {
            String token = field(body, "Token");
            if (token == null || token.isEmpty()) throw new Refused(400, "No token.");
            customer.put("PushToken", token);
        } else {
            String old = field(body, "DeviceID");
            String token = field(body, "OSVersion");
            if (token == null || token.isEmpty() || old == null) throw new Refused(400, "Old and new tokens are required.");
            if (customer.hasNonNull("PushToken") && !customer.get("PushToken").asText().equals(old)) throw new Refused(409, "Unknown old token.");
            customer.put("PushToken", token);
        }
        return success(true);
    }

    private ObjectNode parseQrCodes(Request r, String supplierGuid) throws Refused {
        ObjectNode customer = customer(r);
        List<String[]> pages = new ArrayList<>();
        for (JsonNode page : read(r.body)) {
            String[] fields = page.asText().split("\\|", -1);
            if (fields.length != 4 || !fields[2].matches("\\d+/\\d+") || !fields[3].matches("([^:;]+:\\d+(\\.\\d+)?:\\d+(\\.\\d+)?;?)+")) {
                return qrState(3, null);
            }
            pages.add(fields);
        }
        if (pages.isEmpty()) return qrState(8, null);
        String reference = pages.get(0)[1];
        int total = Integer.parseInt(pages.get(0)[2].split("/")[1]);
        boolean[] seen = new boolean[total + 1];
        for (String[] page : pages) {
            if (!page[1].equals(reference)) return qrState(6, null);
            if (!page[0].equalsIgnoreCase(supplierGuid)) return qrState(7, null);
            int number = Integer.parseInt(page[2].split("/")[0]);
            if (number >= 1 && number <= total) seen[number] = true;
        }
        for (int n = 1; n <= total; n++) if (!seen[n]) return qrState(8, null);
        for (ObjectNode invoice : invoicesOf(customer)) if (invoice.get("Reference").asText().equals(reference)) return qrState(1, null);
        ObjectNode supplier = find(suppliers, "CustomerGuid", supplierGuid);
        int id = 1;
        for (JsonNode invoice : invoices) id = Math.max(id, invoice.get("Id").asInt() + 1);
        ObjectNode seeded = JSON.createObjectNode().put("Id", id).put("Customer", customer.get("CustomerCode").asText())
                .put("Reference", reference).put("CustomerName", supplier == null ? supplierGuid : supplier.get("FilialeName").asText())
                .put("State", 1).put("DaysAgo", 0);
        ArrayNode lines = seeded.putArray("Lines");
        for (String[] page : pages) {
            for (String line : page[3].split(";")) {
                String[] parts = line.split(":");
                lines.addObject().put("Designation", parts[0]).put("Quantite", new BigDecimal(parts[1])).put("PrixAchat", new BigDecimal(parts[2]));
            }
        }
        invoices.add(invoice(seeded));
        return qrState(2, id);
    }

    private static ObjectNode qrState(int state, Integer invoiceId) {
        ObjectNode answer = JSON.createObjectNode().put("State", state).put("FactureId", invoiceId).put("FullyMapped", state == 2);
        return answer.putNull("InvoiceState");
    }

    // ---- request reading -----------------------------------------------------------------

    private static String text(Request r) {
        return new String(r.body, StandardCharsets.UTF_8);
    }

    private static JsonNode read(byte[] body) throws Refused {
        try {
            return JSON.readTree(body);
        } catch (IOException e) {
            throw new Refused(400, "Bad JSON: " + e.getMessage());
        }
    }

    private static ObjectNode body(Request r) throws Refused {
        JsonNode node = read(r.body);
        if (!(node instanceof ObjectNode)) throw new Refused(400, "A JSON object is expected.");
        return (ObjectNode) node;
    }

    /** A key of an object, whatever its case. */
    private static JsonNode value(JsonNode object, String key) {
        for (Iterator<Map.Entry<String, JsonNode>> it = object.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> entry = it.next();
            if (entry.getKey().equalsIgnoreCase(key)) return entry.getValue();
        }
        return null;
    }

    private static String field(JsonNode object, String key) {
        JsonNode value = value(object, key);
        return value == null || value.isNull() ? null : value.asText();
    }

    /** A form or query string, keys lowercased. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static class Part {
        String name;
        String filename;
        byte[] content;
    }

    private static List<Part> multipart(Request r) throws Refused {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Refused(400, "Multipart expected.");
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int start = indexOf(r.body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(r.body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(r.body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            part.name = name.find() ? name.group(1) : "";
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            part.filename = file.find() ? file.group(1) : null;
            part.content = java.util.Arrays.copyOfRange(r.body, headersEnd + 4, next - 2);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static ObjectNode find(ArrayNode table, String key, String value) {
        if (value == null) return null;
        for (JsonNode row : table) if (row.path(key).asText().equalsIgnoreCase(value)) return (ObjectNode) row;
        return null;
    }

    private static boolean contains(JsonNode array, String value) {
        for (JsonNode item : array) if (item.asText().equals(value)) return true;
        return false;
    }
}

// Stand-in for the racing server the app talks to, which can't be had here; answers from its own data (racing-data.txt).
package racingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import racingserver.RacingData.Account;
import racingserver.RacingData.Check;
import racingserver.RacingData.Horse;
import racingserver.RacingData.Meeting;
import racingserver.RacingData.Pool;
import racingserver.RacingData.Race;
import racingserver.RacingData.Runner;
import racingserver.RacingData.Wager;

/**
 * HTTP server on 127.0.0.1 serving the app's actions at the root path (GET, or POST with a form field "xml").
 * Any basic-auth credentials are accepted. The data file is racingserver.data (system property) or the default path,
 * relative to the project root.
 */
public class RacingServer {

    static final String DEFAULT_DATA = "stubs/racing-server/racingserver/racing-data.txt";
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(RacingData.BERLIN);
    private static final String SHORT_CODES = "DEU=DE,FRA=FR,GBR=UK,IRL=IE,ZAF=SA,SWE=SE,USA=US,CAN=CA,AUT=AT,SGP=SG,ARE=AE,"
            + "ZWE=ZW,MUS=MU,AUS=AU,NZL=NZ";

    private final HttpServer server;
    private final RacingData data;

    private RacingServer(int port, Path dataFile) throws IOException {
        data = new RacingData(dataFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Usage: RacingServer PORT [DATAFILE]. */
    public static void main(String[] args) throws IOException {
        RacingServer s = start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : dataPath());
        System.out.println("Racing server at http://127.0.0.1:" + s.getPort() + "/");
    }

    /** Starts on the port (0: a free one) with fresh data; times of today's races count from now. */
    public static RacingServer start(int port) throws IOException {
        return start(port, dataPath());
    }

    public static RacingServer start(int port, Path dataFile) throws IOException {
        return new RacingServer(port, dataFile);
    }

    static Path dataPath() {
        return Paths.get(System.getProperty("racingserver.data", DEFAULT_DATA));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            Element req = null;
            if (ex.getRequestMethod().equals("POST")) {
                String xml = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("xml");
                req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            }
            synchronized (data) {
                reply = answer(ex.getRequestURI().getPath().substring(1), query, req);
            }
            if (reply == null) {
                code = 404;
                reply = error("DataNotFoundException");
            }
        } catch (Exception e) {
            reply = error("WarsErrorException");
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String action, Map<String, String> q, Element req) {
        switch (action) {
            case "gtcalendar": return calendar(q.get("date"));
            case "gtmeeting": return meeting(RacingData.num(q.get("id")));
            case "gtrace": return race(RacingData.num(q.get("id")));
            case "gthorse": return horse(RacingData.num(q.get("id")));
            case "nextraces": return nextRaces(q.containsKey("limit") ? RacingData.num(q.get("limit")) : 15);
            case "nextpools": return nextPools(req);
            case "gtaccountinfo": return accountInfo(req);
            case "gtfavorites": return favorites(req);
            case "checkBet": return checkBet(req);
            case "gtbet": return bet(req);
            case "gtmobilecheck": return mobileCheck(q.get("version"));
            case "gtstream": return stream(req);
            default: return null;
        }
    }

    private String calendar(String date) {
        Xml x = new Xml().open("meetings");
        for (Meeting m : data.meetings.values()) {
            if (!date(m).equals(date)) continue;
            Instant first = m.races.stream().map(r -> r.date).min(Comparator.naturalOrder()).orElse(null);
            Instant last = m.races.stream().map(r -> r.date).max(Comparator.naturalOrder()).orElse(null);
            x.open("meeting").leaf("id", m.id).leaf("date", date(m)).leaf("firstpost", dt(first)).leaf("lastpost", dt(last))
                    .leaf("active", "Y").leaf("races", m.races.size()).leaf("track", m.track).leaf("track_id", m.trackId)
                    .leaf("track_code", m.trackCode).leaf("country", m.country).leaf("currency", m.currency)
                    .leaf("type", m.type).close("meeting");
        }
        return x.close("meetings").done();
    }

    private String meeting(int id) {
        Meeting m = data.meetings.get(id);
        if (m == null) return error("DataNotFoundException");
        Xml x = meetingLeaves(new Xml(), m).open("races");
        for (Race r : m.races) raceLeaves(x.open("race"), r).close("race");
        return x.close("races").close("meeting").done();
    }

    private String race(int id) {
        Race r = data.races.get(id);
        if (r == null) return error("DataNotFoundException");
        Xml x = raceLeaves(meetingLeaves(new Xml(), r.meeting).open("races").open("race"), r).open("runners");
        for (Runner u : r.runners) {
            Horse h = data.horses.get(u.horseId);
            x.open("runner").leaf("id", r.id * 100 + u.startnr).leaf("starter", u.starter ? "Y" : "N")
                    .leaf("startnr", u.startnr).leaf("prognr", u.startnr).leaf("startbox", u.startnr)
                    .leaf("finishorder", u.finish).leaf("winodd", u.winodd).leaf("weight", u.weight)
                    .leaf("distance", r.distance).open("rider").leaf("id", u.riderId)
                    .leaf("name", data.riders.get(u.riderId)).close("rider");
            horseLeaves(x.open("horse"), h).close("horse").close("runner");
        }
        x.close("runners").open("pools");
        for (Pool p : r.pools) {
            x.open("pool").leaf("name", p.name).leaf("displayname", p.displayname).leaf("minstake", p.minstake)
                    .leaf("maxstake", p.maxstake).leaf("pickraceset", p.pickraceset).close("pool");
        }
        x.close("pools").open("payouts");
        List<Runner> placed = new ArrayList<>();
        for (Runner u : r.runners) if (u.finish > 0) placed.add(u);
        placed.sort(Comparator.comparingInt(u -> u.finish));
        for (Pool p : r.pools) {
            int k = RacingData.size(p);
            if (!r.status.equals("FINISHED") || p.rule.startsWith("P") || placed.size() < k) continue;
            if (p.rule.equals("L")) {
                for (Runner u : placed.subList(0, Math.min(3, placed.size()))) {
                    payout(x, p.name, "" + u.startnr, Math.max(110, u.winodd / 3));
                }
                continue;
            }
            StringBuilder combination = new StringBuilder();
            long odd = 100;
            for (Runner u : placed.subList(0, k)) {
                combination.append(combination.length() > 0 ? "-" : "").append(u.startnr);
                odd = odd * u.winodd / 100;
            }
            payout(x, p.name, combination.toString(), (int) odd);
        }
        return x.close("payouts").close("race").close("races").close("meeting").done();
    }

    private static void payout(Xml x, String pool, String combination, int odd) {
        x.open("payout").leaf("pool", pool).leaf("combination", combination).leaf("odd", odd).close("payout");
    }

    /** Performances are the horse's runs in finished races, newest first. */
    private String horse(int id) {
        Horse h = data.horses.get(id);
        if (h == null) return error("DataNotFoundException");
        Xml x = horseLeaves(new Xml().open("horse"), h).open("performances");
        List<Race> list = new ArrayList<>(data.races.values());
        list.sort(Comparator.comparing((Race r) -> r.date).reversed());
        for (Race r : list) {
            if (!r.status.equals("FINISHED")) continue;
            for (Runner u : r.runners) {
                if (u.horseId != id) continue;
                Runner winner = r.runners.stream().filter(w -> w.finish == 1).findFirst().orElse(null);
                x.open("performance").leaf("id", r.id).leaf("date", date(r.meeting)).leaf("track", r.meeting.track)
                        .leaf("distance", r.distance).leaf("place", u.starter ? "" + u.finish : "NR")
                        .leaf("winners", winner == null ? "" : data.horses.get(winner.horseId).name)
                        .leaf("odd", u.winodd).leaf("jockey", data.riders.get(u.riderId)).leaf("race", r.id)
                        .leaf("racetype", r.racetype).leaf("starttype", r.starttype).leaf("weight", u.weight)
                        .leaf("raceprizemoney", r.purse).close("performance");
            }
        }
        return x.close("performances").close("horse").done();
    }

    private String nextRaces(int limit) {
        Xml x = new Xml().open("races");
        for (Race r : upcoming()) {
            if (limit-- <= 0) break;
            shortRace(x, r);
        }
        return x.close("races").done();
    }

    /** For each pool name asked, the next race after now that runs it. */
    private String nextPools(Element req) {
        Xml x = new Xml().open("pools");
        boolean found = false;
        NodeList names = req.getElementsByTagName("name");
        for (int i = 0; i < names.getLength(); i++) {
            String name = names.item(i).getTextContent().trim();
            for (Race r : upcoming()) {
                if (r.pools.stream().noneMatch(p -> p.name.equals(name))) continue;
                shortRace(x.open("pool").leaf("name", name), r).close("pool");
                found = true;
                break;
            }
        }
        return found ? x.close("pools").done() : error("DataNotFoundException");
    }

    private List<Race> upcoming() {
        List<Race> list = new ArrayList<>();
        Instant now = Instant.now();
        for (Race r : data.races.values()) if (r.date.isAfter(now)) list.add(r);
        list.sort(Comparator.comparing(r -> r.date));
        return list;
    }

    private Xml shortRace(Xml x, Race r) {
        return x.open("race").leaf("id", r.id).leaf("meeting_id", r.meeting.id).leaf("date", dt(r.date))
                .leaf("number", r.number).leaf("type", r.meeting.type).leaf("country", r.meeting.country)
                .leaf("track", r.meeting.track).close("race");
    }

    /** Wagers newest first, at most the number asked. */
    private String accountInfo(Element req) {
        Account a = login(req);
        if (a == null) return error("ForbiddenException");
        String asked = text(req, "wagers");
        int limit = asked == null ? Integer.MAX_VALUE : RacingData.num(asked);
        List<Wager> list = new ArrayList<>(a.wagers);
        list.sort(Comparator.comparing((Wager w) -> w.date).thenComparingInt(w -> w.id).reversed());
        Xml x = new Xml().open("account").leaf("id", a.id).leaf("username", a.username)
                .leaf("balance", String.format(Locale.US, "%.2f", a.balance)).open("wagers");
        for (Wager w : list.subList(0, Math.min(limit, list.size()))) {
            Race r = w.race;
            String currency = r.meeting.currency;
            x.open("wager").leaf("id", w.id).leaf("ticket", w.ticket).leaf("date", dt(w.date)).leaf("status", w.status)
                    .leaf("winamount", w.winamount).leaf("currency", currency).leaf("type", w.type)
                    .leaf("amount", w.amount).leaf("amount_eur", RacingData.toEur(w.amount, currency)).leaf("legs", w.legs)
                    .open("race").leaf("id", r.id).leaf("meeting_id", r.meeting.id).leaf("number", r.number)
                    .leaf("date", dt(r.date)).leaf("track", r.meeting.track).leaf("country", shortCode(r.meeting.country))
                    .leaf("name", r.title).close("race").close("wager");
        }
        return x.close("wagers").close("account").done();
    }

    /** Adds (add/horse) or removes (delete/horse) a favourite, then lists them all. */
    private String favorites(Element req) {
        Account a = login(req);
        if (a == null) return error("ForbiddenException");
        String add = text(child(req, "add"), "horse"), delete = text(child(req, "delete"), "horse");
        if (add != null && data.horses.containsKey(RacingData.num(add))) a.favorites.add(RacingData.num(add));
        if (delete != null) a.favorites.remove(RacingData.num(delete));
        Xml x = new Xml().open("favorites");
        for (int id : a.favorites) {
            Horse h = data.horses.get(id);
            x.open("horse").leaf("id", h.id).leaf("name", h.name).leaf("owner", h.owner).leaf("trainer", h.trainer)
                    .leaf("age", age(h)).leaf("gender", h.gender).close("horse");
        }
        return x.close("favorites").done();
    }

    private Check check(Element req) {
        Element bet = child(req, "bet");
        List<String> legs = new ArrayList<>();
        for (int i = 1; text(bet, "leg" + i) != null; i++) legs.add(text(bet, "leg" + i));
        return data.check(RacingData.num(text(bet, "raceid")), text(bet, "type"), RacingData.num(text(bet, "stakeamount")),
                "1".equals(text(bet, "boxed")), legs, text(bet, "legk"));
    }

    private String checkBet(Element req) {
        Check c = check(req);
        Xml x = new Xml().open("wager").leaf("status", c.status).leaf("amount", c.amount).leaf("amount_eur", c.amountEur);
        x.sb.append("<combinations count=\"").append(c.combinations.size()).append("\">\n");
        for (String s : c.combinations) x.leaf("combination", s);
        return x.close("combinations").close("wager").done();
    }

    /**
     * Every answer has a wager id of its own, refused ones too. Accepted: status 80, the total leaves the balance
     * (in EUR) and the wager is recorded. Too little balance: 85.
     */
    private String bet(Element req) {
        Account a = login(req);
        if (a == null) return error("ForbiddenException");
        Check c = check(req);
        int status = c.status;
        if (status == 0 && Math.round(a.balance * 100) < c.amountEur) status = 85;
        Element bet = child(req, "bet");
        Wager w = new Wager();
        w.id = ++data.lastWagerId;
        if (status == 0) {
            status = 80;
            StringBuilder legs = new StringBuilder();
            for (String leg : new String[] {"leg1", "leg2", "leg3", "leg4", "leg5", "leg6", "leg7", "leg8", "leg9", "leg10", "legk"}) {
                String v = text(bet, leg);
                if (v != null && !v.isEmpty()) legs.append(legs.length() > 0 ? " / " : "").append(v);
            }
            w.ticket = ++data.lastTicket; w.date = Instant.now(); w.status = status;
            w.type = c.pool.name; w.amount = c.amount; w.legs = legs.toString(); w.race = c.race;
            a.wagers.add(w);
            a.balance -= c.amountEur / 100.0;
        }
        Xml x = new Xml().open("wager").leaf("id", w.id).leaf("ticket", w.ticket).leaf("status", status);
        if (status == 80) {
            x.leaf("external", "GT" + w.ticket).leaf("amount", c.amount).leaf("amount_eur", c.amountEur)
                    .leaf("currency", c.race.meeting.currency).leaf("number_plus", c.pool.name.endsWith("+") ? 1 + w.ticket % 9999 : 0);
            for (String leg : new String[] {"leg1", "leg2", "leg3", "leg4", "leg5", "leg6", "leg7", "legk"}) {
                if (text(bet, leg) != null) x.leaf(leg, text(bet, leg));
            }
        }
        return x.close("wager").done();
    }

    private String mobileCheck(String version) {
        String status = data.currentVersion.equals(version) ? "ok" : data.disabledVersions.contains(version) ? "disabled" : "update";
        return new Xml().leaf("status", status).done();
    }

    private String stream(Element req) {
        Race r = data.races.get(RacingData.num(text(req, "raceid")));
        if (r == null || !r.meeting.stream) return error("DataNotFoundException");
        return new Xml().open("stream").leaf("url", "http://127.0.0.1:" + getPort() + "/stream/" + r.id + ".mp4")
                .close("stream").done();
    }

    private Account login(Element req) {
        Account a = data.accounts.get(text(req, "username"));
        return a != null && a.md5.equalsIgnoreCase(text(req, "password")) ? a : null;
    }

    private Xml meetingLeaves(Xml x, Meeting m) {
        return x.open("meeting").leaf("id", m.id).leaf("date", date(m)).leaf("active", "Y").leaf("track", m.track)
                .leaf("track_id", m.trackId).leaf("track_code", m.trackCode).leaf("country", m.country)
                .leaf("currency", m.currency).leaf("stream", m.stream ? "Y" : "N");
    }

    private static Xml raceLeaves(Xml x, Race r) {
        return x.leaf("id", r.id).leaf("title", r.title).leaf("number", r.number).leaf("type", r.meeting.type)
                .leaf("racetype", r.racetype).leaf("status", r.status).leaf("date", dt(r.date)).leaf("purse", r.purse)
                .leaf("pursecurrency", r.meeting.currency).leaf("distance", r.distance).leaf("starttype", r.starttype)
                .leaf("runnercount", r.runners.size()).leaf("prizesplit", r.prizesplit).leaf("comment", r.comment);
    }

    private Xml horseLeaves(Xml x, Horse h) {
        return x.leaf("id", h.id).leaf("name", h.name).leaf("owner", h.owner).leaf("trainer", h.trainer).leaf("sire", h.sire)
                .leaf("dam", h.dam).leaf("gender", h.gender).leaf("birthdate", h.birthdate).leaf("age", age(h))
                .leaf("colour", h.colour);
    }

    private int age(Horse h) {
        return Period.between(h.birthdate, data.today).getYears();
    }

    private String date(Meeting m) {
        return data.today.plusDays(m.day).toString();
    }

    private static String dt(Instant i) {
        return i == null ? "" : DT.format(i);
    }

    private static String shortCode(String country) {
        for (String pair : SHORT_CODES.split(",")) if (pair.startsWith(country + "=")) return pair.substring(4);
        return country;
    }

    private static String error(String text) {
        return new Xml().leaf("error", text).done();
    }

    private static Element child(Element e, String tag) {
        NodeList list = e == null ? null : e.getElementsByTagName(tag);
        return list == null || list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element e, String tag) {
        Element c = child(e, tag);
        return c == null ? null : c.getTextContent().trim();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    /** A reply under XTC_WaRS, one element a line. */
    private static class Xml {
        final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<XTC_WaRS>\n");

        Xml open(String tag) {
            sb.append('<').append(tag).append(">\n");
            return this;
        }

        Xml close(String tag) {
            sb.append("</").append(tag).append(">\n");
            return this;
        }

        Xml leaf(String tag, Object value) {
            String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(tag).append('>').append(v).append("</").append(tag).append(">\n");
            return this;
        }

        String done() {
            return sb.append("</XTC_WaRS>\n").toString();
        }
    }
}

// Stand-in for the racing server the app talks to, which can't be had here: its data (read from racing-data.txt) and bet rules.
package racingserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server's state: meetings, races, horses and accounts as read at start, plus the bets placed since. */
class RacingData {

    static final ZoneId BERLIN = ZoneId.of("Europe/Berlin");

    static class Meeting {
        int id, day, trackId;
        String country, currency, track, trackCode, type;
        boolean stream;
        List<Race> races = new ArrayList<>();
    }

    static class Race {
        int id, number, distance;
        Meeting meeting;
        Instant date;
        String status, title, racetype, starttype, purse, prizesplit = "", comment = "";
        List<Runner> runners = new ArrayList<>();
        List<Pool> pools = new ArrayList<>();
    }

    static class Runner {
        int startnr, horseId, riderId, winodd, finish;
        double weight;
        boolean starter;
    }

    static class Horse {
        int id;
        String name, owner, trainer, sire, dam, gender, colour;
        LocalDate birthdate;
    }

    static class Pool {
        String name, displayname, pickraceset, rule;
        int minstake, maxstake;
    }

    static class Account {
        int id;
        String username, md5;
        double balance;
        Set<Integer> favorites = new LinkedHashSet<>();
        List<Wager> wagers = new ArrayList<>();
    }

    static class Wager {
        int id, ticket, status, winamount, amount;
        Instant date;
        String type, legs;
        Race race;
    }

    /** Outcome of checking a bet: status 0 when valid, amounts in cents. */
    static class Check {
        int status, amount, amountEur;
        Race race;
        Pool pool;
        List<String> combinations = new ArrayList<>();
    }

    final Instant start = Instant.now().truncatedTo(ChronoUnit.MINUTES);
    final LocalDate today = LocalDate.now();
    final Map<Integer, Meeting> meetings = new LinkedHashMap<>();
    final Map<Integer, Race> races = new LinkedHashMap<>();
    final Map<Integer, Horse> horses = new HashMap<>();
    final Map<Integer, String> riders = new HashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    String currentVersion;
    final Set<String> disabledVersions = new HashSet<>();
    int lastWagerId, lastTicket;

    RacingData(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "version":
                    currentVersion = f[1];
                    disabledVersions.addAll(Arrays.asList(f[2].split(",")));
                    break;
                case "rider":
                    riders.put(num(f[1]), f[2]);
                    break;
                case "horse": {
                    Horse h = new Horse();
                    h.id = num(f[1]); h.name = f[2]; h.owner = f[3]; h.trainer = f[4]; h.sire = f[5]; h.dam = f[6];
                    h.gender = f[7]; h.birthdate = LocalDate.parse(f[8]); h.colour = f[9];
                    horses.put(h.id, h);
                    break;
                }
                case "meeting": {
                    Meeting m = new Meeting();
                    m.id = num(f[1]); m.day = num(f[2]); m.country = f[3]; m.currency = f[4]; m.track = f[5];
                    m.trackId = num(f[6]); m.trackCode = f[7]; m.type = f[8]; m.stream = f[9].equals("Y");
                    meetings.put(m.id, m);
                    break;
                }
                case "race": {
                    Race r = new Race();
                    r.id = num(f[1]); r.meeting = meetings.get(num(f[2])); r.number = num(f[3]);
                    r.date = when(f[4], r.meeting.day); r.status = f[5]; r.title = f[6]; r.distance = num(f[7]);
                    r.racetype = f[8]; r.starttype = f[9]; r.purse = f[10];
                    if (f.length > 12) { r.prizesplit = f[11]; r.comment = f[12]; }
                    r.meeting.races.add(r);
                    races.put(r.id, r);
                    break;
                }
                case "runners": {
                    String[] list = f[2].trim().split("\\s+");
                    for (int n = 0; n < list.length; n++) {
                        String[] p = list[n].split(":");
                        Runner u = new Runner();
                        u.startnr = n + 1; u.horseId = num(p[0]); u.riderId = num(p[1]); u.winodd = num(p[2]);
                        u.weight = Double.parseDouble(p[3]); u.starter = !p[4].equals("NR"); u.finish = u.starter ? num(p[4]) : 0;
                        races.get(num(f[1])).runners.add(u);
                    }
                    break;
                }
                case "pool":
                    for (String id : f[1].split(",")) {
                        Pool p = new Pool();
                        p.name = f[2]; p.displayname = f[3]; p.minstake = num(f[4]); p.maxstake = num(f[5]);
                        p.pickraceset = f[6]; p.rule = f[7];
                        races.get(num(id)).pools.add(p);
                    }
                    break;
                case "account": {
                    Account a = new Account();
                    a.id = num(f[1]); a.username = f[2]; a.md5 = f[3]; a.balance = Double.parseDouble(f[4]);
                    for (String h : f[5].split(",")) if (!h.isEmpty()) a.favorites.add(num(h));
                    accounts.put(a.username, a);
                    break;
                }
                case "wager": {
                    Wager w = new Wager();
                    w.id = num(f[2]); w.ticket = num(f[3]); w.date = when(f[4], 0); w.status = num(f[5]);
                    w.winamount = num(f[6]); w.type = f[7]; w.amount = num(f[8]); w.legs = f[9]; w.race = races.get(num(f[10]));
                    accountById(num(f[1])).wagers.add(w);
                    lastWagerId = Math.max(lastWagerId, w.id);
                    lastTicket = Math.max(lastTicket, w.ticket);
                    break;
                }
                default:
                    throw new IOException("unknown line: " + line);
            }
        }
    }

    static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    /** "+M"/"-M": minutes from start; "D HH:mm": D days from today; "HH:mm": on the given day. Clock times are Berlin time. */
    Instant when(String spec, int day) {
        if (spec.matches("[+-]\\d+")) return start.plus(num(spec), ChronoUnit.MINUTES);
        String[] p = spec.split(" ");
        if (p.length == 2) day = num(p[0]);
        return ZonedDateTime.of(today.plusDays(day), LocalTime.parse(p[p.length - 1]), BERLIN).toInstant();
    }

    Account accountById(int id) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        return null;
    }

    Runner runner(Race r, int startnr) {
        for (Runner u : r.runners) if (u.startnr == startnr) return u;
        return null;
    }

    /** Amounts are kept in the meeting's currency; GBP is worth 1.17 EUR here. */
    static int toEur(int amount, String currency) {
        return currency.equals("GBP") ? amount * 117 / 100 : amount;
    }

    /** Places a runner can fill in a pool: the digits of its rule, 1 for W and L. */
    static int size(Pool p) {
        String d = p.rule.replaceAll("\\D", "");
        return d.isEmpty() ? 1 : Integer.parseInt(d);
    }

    @SuppressWarnings("serial")
    private static class BetError extends RuntimeException {
        final int status;

        BetError(int status) {
            this.status = status;
        }
    }

    /**
     * Status: 89 unknown race, 87 pool not run on the race, 81 race not OPEN or started, 83 stake below minstake
     * (a French pool takes half of it, as a flexi bet, on two or more combinations), 84 above maxstake, 86 invalid selection (unknown start number, empty leg, too few runners), 91 non-starter chosen.
     */
    Check check(int raceId, String poolName, int stake, boolean boxed, List<String> legs, String legk) {
        Check c = new Check();
        c.race = races.get(raceId);
        if (c.race == null) {
            c.status = 89;
            return c;
        }
        for (Pool p : c.race.pools) if (p.name.equals(poolName)) c.pool = p;
        if (c.pool == null) c.status = 87;
        else if (!c.race.status.equals("OPEN") || !c.race.date.isAfter(Instant.now())) c.status = 81;
        else if (stake < c.pool.minstake && !(c.pool.rule.startsWith("F") && stake * 2 == c.pool.minstake)) c.status = 83;
        else if (stake > c.pool.maxstake) c.status = 84;
        else {
            try {
                c.combinations = combinations(c.race, c.pool, boxed, legs, legk == null ? "" : legk);
                if (c.combinations.isEmpty()) c.status = 86;
                else if (stake < c.pool.minstake && c.combinations.size() < 2) c.status = 83;
            } catch (BetError e) {
                c.status = e.status;
            } catch (NumberFormatException e) {
                c.status = 86;
            }
        }
        if (c.status != 0) c.combinations = new ArrayList<>();
        c.amount = stake * c.combinations.size();
        c.amountEur = c.status == 0 ? toEur(c.amount, c.race.meeting.currency) : 0;
        return c;
    }

    /**
     * Bet rules by the pool's rule; leg values are start numbers split by commas or spaces. A combination is start numbers
     * joined by spaces.
     * W, L: one combination per runner of leg1 (and legk).
     * On, Un (n places, ordered or not): place i takes the runners of leg i plus legk; every pick of one runner per place
     * without a repeat (Un: each set once, in the first order found). Boxed: the same over the runners of all legs for every place.
     * Pn (pick n): leg i holds runners of the i-th race of pickraceset (the bet's race if missing); every pick per leg.
     * Fn, FOn (French, n horses, one leg string): numbers are fixed, "S" adds the starter with the best odds not chosen yet,
     * "(m)" (a replacement) is ignored. Without "X" or "R": every n-set of the fixed runners. With "X" or "R": the fixed runners
     * plus every set of the missing places from the runners after "R", or else from all other starters. FOn boxed: every
     * order of each set.
     */
    private List<String> combinations(Race race, Pool pool, boolean boxed, List<String> legs, String legk) {
        int n = size(pool);
        Set<List<Integer>> out = new LinkedHashSet<>();
        List<List<Integer>> places = new ArrayList<>();
        char kind = pool.rule.charAt(0);
        if (kind == 'P') {
            String[] ids = pool.pickraceset.isEmpty() ? new String[0] : pool.pickraceset.split("[^0-9]+");
            for (int i = 0; i < n; i++) {
                Race r = i < ids.length ? races.get(num(ids[i])) : race;
                places.add(numbers(r == null ? race : r, i < legs.size() ? legs.get(i) : ""));
            }
            product(places, 0, new ArrayList<>(), false, out);
        } else if (kind == 'F') {
            return french(race, n, pool.rule.startsWith("FO") && boxed, legs.isEmpty() ? "" : legs.get(0));
        } else {
            List<Integer> k = numbers(race, legk), all = new ArrayList<>(k);
            for (int i = 0; i < n; i++) {
                List<Integer> place = numbers(race, i < legs.size() ? legs.get(i) : "");
                for (int s : k) if (!place.contains(s)) place.add(s);
                if (place.isEmpty()) throw new BetError(86);
                for (int s : place) if (!all.contains(s)) all.add(s);
                places.add(place);
            }
            if (boxed) Collections.fill(places, all);
            product(places, 0, new ArrayList<>(), true, out);
            if (kind == 'U') out = sets(out);
        }
        return texts(out);
    }

    private List<String> french(Race race, int n, boolean allOrders, String leg) {
        List<Integer> fixed = new ArrayList<>(), wheel = null;
        boolean open = false;
        for (String t : leg.trim().split("\\s+")) {
            if (t.isEmpty() || t.startsWith("(")) continue;
            if (t.equals("X")) open = true;
            else if (t.equals("R")) wheel = new ArrayList<>();
            else if (t.equals("S")) fixed.add(bestOdds(race, fixed));
            else (wheel != null ? wheel : fixed).addAll(numbers(race, t));
        }
        List<List<Integer>> places = new ArrayList<>();
        if (open || wheel != null) {
            if (wheel == null) {
                wheel = new ArrayList<>();
                for (Runner u : race.runners) if (u.starter && !fixed.contains(u.startnr)) wheel.add(u.startnr);
            }
            for (int s : fixed) places.add(List.of(s));
            while (places.size() < n) places.add(wheel);
        } else {
            for (int i = 0; i < n; i++) places.add(fixed);
        }
        if (places.size() != n) throw new BetError(86);
        Set<List<Integer>> out = new LinkedHashSet<>();
        product(places, 0, new ArrayList<>(), true, out);
        out = sets(out);
        if (allOrders) {
            Set<List<Integer>> orders = new LinkedHashSet<>();
            for (List<Integer> set : out) product(Collections.nCopies(n, set), 0, new ArrayList<>(), true, orders);
            out = orders;
        }
        return texts(out);
    }

    private int bestOdds(Race race, List<Integer> taken) {
        Runner best = null;
        for (Runner u : race.runners) {
            if (u.starter && !taken.contains(u.startnr) && (best == null || u.winodd < best.winodd)) best = u;
        }
        if (best == null) throw new BetError(86);
        return best.startnr;
    }

    /** The start numbers of a leg, checked against the race. */
    private List<Integer> numbers(Race race, String leg) {
        List<Integer> list = new ArrayList<>();
        for (String t : leg.trim().split("[,\\s]+")) {
            if (t.isEmpty()) continue;
            Runner u = runner(race, num(t));
            if (u == null) throw new BetError(86);
            if (!u.starter) throw new BetError(91);
            if (!list.contains(u.startnr)) list.add(u.startnr);
        }
        return list;
    }

    /** Adds every pick of one runner per place, in place order; distinct: no runner twice. */
    private static void product(List<List<Integer>> places, int at, List<Integer> chosen, boolean distinct,
                                Set<List<Integer>> out) {
        if (at == places.size()) {
            out.add(new ArrayList<>(chosen));
            return;
        }
        for (int s : places.get(at)) {
            if (distinct && chosen.contains(s)) continue;
            chosen.add(s);
            product(places, at + 1, chosen, distinct, out);
            chosen.remove(chosen.size() - 1);
        }
    }

    /** The first pick of each set of runners. */
    private static Set<List<Integer>> sets(Set<List<Integer>> picks) {
        Map<Set<Integer>, List<Integer>> first = new LinkedHashMap<>();
        for (List<Integer> p : picks) first.putIfAbsent(new HashSet<>(p), p);
        return new LinkedHashSet<>(first.values());
    }

    private static List<String> texts(Set<List<Integer>> combinations) {
        List<String> list = new ArrayList<>();
        for (List<Integer> c : combinations) {
            StringBuilder sb = new StringBuilder();
            for (int s : c) sb.append(sb.length() > 0 ? " " : "").append(s);
            list.add(sb.toString());
        }
        return list;
    }
}

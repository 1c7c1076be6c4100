// Stand-in for the engine's native library (libmcs6, which can't be had): the binding's native
// methods in McsBase and McsScanBase hand on to this class, and McsUpdate runs its updates here.
// The engine keeps signature sets (SHA-256 of a file, an APK or bytes -> threat type and name) as
// scanner<N>.db in its database directory (parameter 1), one set per local scanner: 2 (UV) and
// 3 (ML). Set format, for the installed sets and for updates alike (a file may hold several sets):
//   #MCSDB scanner=<2|3> version=<number>
//   <sha-256 in hex>,<threat type 1..12>,<threat name>
// Scans use the scanners that parameter 22 selects: 2 and 3 look in their own set; 4, the cloud,
// answers from all the sets held here. An update installs each set that is newer than the one held.
// Setting: the JVM system property com.zenrivio.mcs.update.url takes the place of the scheme and
// host of the update addresses the app passes, e.g. http://127.0.0.1:8080 or file:/some/dir.
package com.zenrivio.mcs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class McsNative {
    public static final String UPDATE_URL_PROPERTY = "com.zenrivio.mcs.update.url";
    private static final String VERSION = "6.0";
    private static final Pattern HEADER = Pattern.compile("#MCSDB scanner=([23]) version=(\\d{1,18})");
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, Library> libraries = new ConcurrentHashMap<>();
    private static final Map<Long, Scan> scans = new ConcurrentHashMap<>();
    private static final Map<Long, TaskEnv> tasks = new ConcurrentHashMap<>();

    private McsNative() {
    }

    /** One signature set: SHA-256 in lower-case hex -> {threat type, threat name}. */
    private static final class SignatureSet {
        final int scanner;
        final long version;
        final Map<String, String[]> signatures = new HashMap<>();

        SignatureSet(int scanner, long version) {
            this.scanner = scanner;
            this.version = version;
        }
    }

    private static final class Library {
        final File dir;
        final McsProperty.Set properties = new McsProperty.Set();
        final Map<Integer, SignatureSet> sets = new ConcurrentHashMap<>();

        Library(File dir) {
            this.dir = dir;
        }
    }

    private static final class Scan {
        final Library library;
        final McsScanBase.Callback callback;
        final ExecutorService pool;
        final McsProperty.Set properties = new McsProperty.Set();
        final Set<TaskEnv> pending = ConcurrentHashMap.newKeySet();

        Scan(Library library, McsScanBase.Callback callback, int threads) {
            this.library = library;
            this.callback = callback;
            this.pool = Executors.newFixedThreadPool(threads, r -> {
                Thread thread = new Thread(r, "mcs-scan");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    private static final class TaskEnv {
        final long id;
        final Scan scan;
        final McsParameter[] params;
        final McsProperty.Set properties = new McsProperty.Set();
        final Map<String, McsProperty> pulled = new HashMap<>();
        final McsScanBase.Task task;
        volatile boolean cancelled;

        TaskEnv(long id, Scan scan, McsParameter[] params, McsScanBase.Task task) {
            this.id = id;
            this.scan = scan;
            this.params = params;
            this.task = task;
        }
    }

    private static <T> T get(Map<Long, T> map, long handle) throws McsException {
        T value = map.get(handle);
        if (value == null) {
            throw new McsException(0, 4);
        }
        return value;
    }

    static String scannerName(int scannerId) {
        return scannerId == 2 ? "UV" : scannerId == 3 ? "ML" : scannerId == 4 ? "cloud" : "engine";
    }

    // ---- library ----

    static long libraryOpen(McsParameter[] params, McsProperty.Set properties) throws McsException {
        Object dir = param(params, 1);
        if (!(dir instanceof String)) {
            throw new McsException(0, 9, "Lack of parameter.");
        }
        Library library = new Library(new File((String) dir));
        if (properties != null) {
            library.properties.putAll(properties);
        }
        File[] files = library.dir.listFiles((d, name) -> name.matches("scanner[23]\\.db"));
        for (File file : files == null ? new File[0] : files) {
            for (SignatureSet set : parse(read(file))) {
                library.sets.put(set.scanner, set);
            }
        }
        long handle = ids.incrementAndGet();
        libraries.put(handle, library);
        return handle;
    }

    static void libraryClose(long handle) throws McsException {
        if (libraries.remove(handle) == null) {
            throw new McsException(0, 4);
        }
    }

    /** Scanner 1 is the engine, 2 and 3 the signature sets (version 0 while none is installed), 4 the cloud. */
    static McsInfo getInfo(long handle) throws McsException {
        Library library = get(libraries, handle);
        McsScannerInfo[] infos = new McsScannerInfo[4];
        for (int id = 1; id <= 4; id++) {
            SignatureSet set = library.sets.get(id);
            String version = id == 2 || id == 3 ? (set == null ? "0" : Long.toString(set.version)) : VERSION;
            infos[id - 1] = new McsScannerInfo(id, version);
        }
        return new McsInfo("MCS", VERSION, infos);
    }

    /** No bounty (sample upload) is ever queued here. */
    static int getNumBounty(long handle) throws McsException {
        get(libraries, handle);
        return 0;
    }

    /** There is no telemetry server to send to. */
    static void sendTelemetry(long handle) throws McsException {
        get(libraries, handle);
    }

    static void setLibraryProperties(long handle, McsProperty.Set properties) throws McsException {
        get(libraries, handle).properties.putAll(properties);
    }

    /** The answer of a property pulled with generateProperty(name, env); only task envs pull here. */
    static int setPulledProperty(long env, String name, McsProperty property) {
        TaskEnv task = tasks.get(env);
        if (task == null || name == null || property == null) {
            return 6;
        }
        task.pulled.put(name, property);
        return 0;
    }

    // ---- scan ----

    /** Property "7" is the number of scan threads. */
    static long scanOpen(long libraryHandle, McsProperty.Set properties, McsScanBase.Callback callback) throws McsException {
        McsProperty threads = properties == null ? null : properties.get("7");
        Scan scan = new Scan(get(libraries, libraryHandle), callback, threads == null ? 1 : (int) Math.max(1, threads.getInt()));
        if (properties != null) {
            scan.properties.putAll(properties);
        }
        long handle = ids.incrementAndGet();
        scans.put(handle, scan);
        return handle;
    }

    static void scanClose(long handle) {
        Scan scan = scans.remove(handle);
        if (scan != null) {
            scan.pool.shutdown();
        }
    }

    static void setScanProperties(long handle, McsProperty.Set properties) throws McsException {
        get(scans, handle).properties.putAll(properties);
    }

    static long taskCreate(long scanHandle, McsParameter[] params, McsProperty.Set properties, McsScanBase.Task task) throws McsException {
        long id = ids.incrementAndGet();
        TaskEnv env = new TaskEnv(id, get(scans, scanHandle), params, task);
        if (properties != null) {
            env.properties.putAll(properties);
        }
        tasks.put(id, env);
        return id;
    }

    static void setTaskProperties(long env, McsProperty.Set properties) throws McsException {
        get(tasks, env).properties.putAll(properties);
    }

    static void taskRelease(long env) {
        tasks.remove(env);
    }

    static void addTasks(long handle, McsScanBase.Task[] list, int count) throws McsException {
        Scan scan = get(scans, handle);
        for (int i = 0; i < count; i++) {
            TaskEnv env = get(tasks, list[i].mTaskEnv);
            scan.pending.add(env);
            scan.pool.execute(() -> run(env));
        }
    }

    /** Every task not yet completed still completes, with code 10001. */
    static void cancelAll(long handle) throws McsException {
        for (TaskEnv env : get(scans, handle).pending) {
            env.cancelled = true;
        }
    }

    private static void run(TaskEnv env) {
        McsScanBase.Result result = null;
        int code = 10001;
        try {
            if (!env.cancelled) {
                try {
                    result = scan(env);
                } catch (McsException e) {
                    code = e.getErrorCode();
                }
            }
            if (env.cancelled || result == null) {
                result = new McsScanBase.Result(env.task, null, null, new McsScanBase.ScannerProfile[0], env.cancelled ? 10001 : code);
            }
        } catch (McsException e) {
            // not thrown: the Result constructor only declares it
        }
        env.scan.pending.remove(env);
        env.scan.callback.completed(env.task, result);
    }

    /**
     * Hashes the target (parameter 17: bytes; parameter 16: a path, whose digest is pulled from the
     * task as property "5012") and looks it up with each selected scanner. The first hit is the
     * detection; with none, a type 9 (clean) detection is given, and with no scanner selected none.
     */
    private static McsScanBase.Result scan(TaskEnv env) throws McsException {
        Object data = param(env.params, 17);
        String path = null;
        String element = "data";
        byte[] digest;
        long size;
        if (data instanceof byte[]) {
            digest = sha256((byte[]) data);
            size = ((byte[]) data).length;
        } else {
            path = (String) param(env.params, 16);
            McsProperty answer = env.task.generateProperty("5012", env.id) < 0 ? null : env.pulled.get("5012");
            if (path == null || answer == null || answer.getBinary() == null) {
                throw new McsException(0, 1001, "file open error");
            }
            digest = answer.getBinary().array();
            element = new File(path).getName();
            McsProperty fileSize = env.properties.get("5000");
            size = fileSize == null ? 0 : fileSize.getInt();
        }
        String hash = hex(digest);
        List<McsScanBase.ScannerProfile> profiles = new ArrayList<>();
        McsScanBase.Detection detection = null;
        for (int id = 2; id <= 4; id++) {
            if (!selected(env.params, id)) {
                continue;
            }
            String[] hit = null;
            for (SignatureSet set : env.scan.library.sets.values()) {
                if (hit == null && (id == 4 || set.scanner == id)) {
                    hit = set.signatures.get(hash);
                }
            }
            if (detection == null && hit != null) {
                detection = new McsScanBase.Detection(hit[1], path, Integer.parseInt(hit[0]), size, null, 0, 0,
                        new McsScanBase.ThreatInfo(hit[1], null), id, element, 0);
            }
            profiles.add(new McsScanBase.ScannerProfile(id, null, null, 0, System.currentTimeMillis(), null));
        }
        if (detection == null && !profiles.isEmpty()) {
            detection = new McsScanBase.Detection("Clean", path, 9, size, null, 0, 0, null, profiles.get(0).getScannerId(), element, 0);
        }
        McsScanBase.Detection[] detections = detection == null ? new McsScanBase.Detection[0] : new McsScanBase.Detection[]{detection};
        return new McsScanBase.Result(env.task, detections, null, profiles.toArray(new McsScanBase.ScannerProfile[0]), 0);
    }

    private static boolean selected(McsParameter[] params, int scannerId) {
        for (McsParameter p : params == null ? new McsParameter[0] : params) {
            if (p != null && p.getID() == 22 && Integer.valueOf(scannerId).equals(p.getValue())) {
                return true;
            }
        }
        return false;
    }

    // ---- update ----

    /**
     * Reads the sets from the file (parameter 7) or the server addresses (9 = UV, 10 = ML, with
     * the query items 12), reports them (operation 5) and installs those newer than the ones held.
     * A cancel gives 10001 and nothing installed; nothing newer and no failure gives 30103. The
     * sets carry no signature, so parameter 13 (verify) has nothing to check; the app passes 0.
     */
    static McsUpdate.UpdateResult update(long handle, McsParameter[] params, McsProperty.Set properties, McsUpdate.Callback callback) throws McsException {
        Library library = get(libraries, handle);
        List<SignatureSet> incoming = new ArrayList<>();
        List<McsUpdate.ScannerResult> results = new ArrayList<>();
        Object file = param(params, 7);
        if (file instanceof String) {
            incoming.addAll(parse(read(new File((String) file))));
        } else {
            StringBuilder query = new StringBuilder();
            for (McsParameter p : params) {
                if (p != null && p.getID() == 12) {
                    query.append(query.length() == 0 ? "" : "&").append(p.getValue());
                }
            }
            McsException failure = null;
            for (int id = 2; id <= 3; id++) {
                Object address = param(params, id == 2 ? 9 : 10);
                if (address == null) {
                    continue;
                }
                try {
                    incoming.addAll(parse(download((String) address, query.toString(), properties)));
                } catch (McsException e) {
                    failure = new McsException(id, e.getErrorCode(), e.getDetails());
                    results.add(new McsUpdate.ScannerResult(id, 2, version(library, id), null, e.getErrorCode()));
                }
            }
            if (incoming.isEmpty() && failure != null) {
                throw failure;
            }
        }
        if (incoming.isEmpty()) {
            throw new McsException(0, 30100, "Invalid update package.");
        }
        for (int i = 0; i < incoming.size(); i++) {
            if (!callback.updateStatus(new McsUpdate.Status(incoming.get(i).scanner, 5, i + 1, incoming.size()))) {
                throw new McsException(0, 10001, "update is cancelled");
            }
        }
        boolean installed = false;
        for (SignatureSet set : incoming) {
            String from = version(library, set.scanner);
            SignatureSet held = library.sets.get(set.scanner);
            if (held != null && held.version >= set.version) {
                results.add(new McsUpdate.ScannerResult(set.scanner, 1, from, from, 0));
                continue;
            }
            write(new File(library.dir, "scanner" + set.scanner + ".db"), set);
            library.sets.put(set.scanner, set);
            installed = true;
            results.add(new McsUpdate.ScannerResult(set.scanner, 0, from, Long.toString(set.version), 0));
        }
        if (!installed && results.stream().allMatch(r -> r.getErrorCode() == 0)) {
            throw new McsException(0, 30103, "already up to date");
        }
        return new McsUpdate.UpdateResult(results.toArray(new McsUpdate.ScannerResult[0]));
    }

    private static String version(Library library, int scannerId) {
        SignatureSet set = library.sets.get(scannerId);
        return set == null ? "0" : Long.toString(set.version);
    }

    /** Timeouts are properties 2001 (connect) and 2002 (receive), in seconds. */
    private static String download(String address, String query, McsProperty.Set properties) throws McsException {
        try {
            URL url = new URL(address);
            String local = System.getProperty(UPDATE_URL_PROPERTY);
            if (local != null) {
                url = new URL(local + url.getPath());
            }
            if (url.getProtocol().startsWith("http") && !query.isEmpty()) {
                url = new URL(url + "?" + query);
            }
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(seconds(properties, "2001") * 1000);
            connection.setReadTimeout(seconds(properties, "2002") * 1000);
            if (connection instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new McsException(0, 11000 + status, "http " + status);
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (MalformedURLException e) {
            throw new McsException(0, 10004, "bad URL");
        } catch (UnknownHostException e) {
            throw new McsException(0, 10006, "Failed to resolve the host name");
        } catch (ConnectException e) {
            throw new McsException(0, 10002, "connect fail");
        } catch (SocketTimeoutException e) {
            throw new McsException(0, 10024, "timeout");
        } catch (FileNotFoundException e) {
            throw new McsException(0, 1001, "file open error");
        } catch (IOException e) {
            throw new McsException(0, 10003, "unable to receive the data");
        }
    }

    private static int seconds(McsProperty.Set properties, String name) {
        McsProperty p = properties == null ? null : properties.get(name);
        return p == null ? 0 : (int) p.getInt();
    }

    // ---- sets ----

    private static String read(File file) throws McsException {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new McsException(0, 1001, "file open error");
        }
    }

    private static List<SignatureSet> parse(String text) throws McsException {
        List<SignatureSet> sets = new ArrayList<>();
        SignatureSet set = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            Matcher header = HEADER.matcher(line);
            if (header.matches()) {
                set = new SignatureSet(Integer.parseInt(header.group(1)), Long.parseLong(header.group(2)));
                sets.add(set);
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                String[] fields = line.split(",", 3);
                if (set == null || fields.length != 3 || !fields[0].matches("[0-9a-fA-F]{64}") || !fields[1].trim().matches("\\d{1,2}")) {
                    throw new McsException(0, 30100, "Invalid update package.");
                }
                set.signatures.put(fields[0].toLowerCase(), new String[]{fields[1].trim(), fields[2].trim()});
            }
        }
        return sets;
    }

    /** Written beside the target and then moved over it, so a set on disk is always whole. */
    private static void write(File target, SignatureSet set) throws McsException {
        StringBuilder text = new StringBuilder("#MCSDB scanner=" + set.scanner + " version=" + set.version + "\n");
        for (Map.Entry<String, String[]> e : set.signatures.entrySet()) {
            text.append(e.getKey()).append(',').append(e.getValue()[0]).append(',').append(e.getValue()[1]).append('\n');
        }
        File temp = new File(target.getPath() + ".tmp");
        try {
            Files.write(temp.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new McsException(0, 1005, "file write error");
        }
    }

    private static Object param(McsParameter[] params, int id) {
        for (McsParameter p : params == null ? new McsParameter[0] : params) {
            if (p != null && p.getID() == id) {
                return p.getValue();
            }
        }
        return null;
    }

    private static byte[] sha256(byte[] data) throws McsException {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new McsException(0, 1);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }
}

// Stand-in for the app's own backend (the ActivityApi Retrofit interface) and for its storage
// upload service (ApiService, a signed form POST), which can't be had here. A JDK HTTP server on
// 127.0.0.1 keeps all state in memory (Store) and computes every answer from it; JSON is snake_case
// as the app's Gson reads it, errors are HTTP >= 400 with {"message","code"}, and every call but
// sign-up, log-in and the signed storage POST must carry an access token. Plans are listed, but no
// purchase is ever completed here: a subscription stays as stored (tests may seed it).
// Run: java -cp stubs/target/stubs-1.0.jar:<gson-2.8.9.jar>:<mp3agic-0.9.1.jar> stubs.StubServer 8080
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.mpatric.mp3agic.Mp3File;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class StubServer {
    private interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replace("{}", "([^/]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    /** Raw bytes to send as they are (media), rather than as JSON. */
    private static final class Media {
        final Request.Part part;

        Media(Request.Part part) {
            this.part = part;
        }
    }

    private static final Object EMPTY = new LinkedHashMap<String, Object>();
    private static final String BUCKET = "stub-storage";

    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        addRoutes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + stub.baseUrl() + " (storage at " + stub.storageUrl() + ")");
    }

    /** The base URL of the backend (ActivityApi), ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The base URL of the storage upload service (ApiService), ending in a slash. */
    public String storageUrl() {
        return baseUrl() + "storage/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- Seeding, for tests: these change stored state only, as the API would.

    /** Creates an account and returns its user id. */
    public String createUser(String name, String email, String password) {
        synchronized (store) {
            return newUser(name, email, password, null).id;
        }
    }

    /** Logs in as the API does (on a device named "test") and returns the access token. */
    public String signIn(String email, String password) {
        synchronized (store) {
            Store.User user = checkPassword(email, password);
            Store.Device device = new Store.Device();
            device.userId = user.id;
            device.name = "test";
            store.devices.put(device.id, device);
            return store.openSession(user, device);
        }
    }

    /** Sets the stored subscription; the stand-in itself never buys or extends one. */
    public void setSubscription(String userId, String planId, boolean active, boolean trial, Date expiresAt) {
        synchronized (store) {
            Store.User u = store.user(userId);
            u.planId = planId;
            u.planTitle = planTitle(planId);
            u.subscriptionStatus = active ? (trial ? "trialing" : "active") : "expired";
            u.subscriptionCreatedAt = System.currentTimeMillis();
            u.subscriptionActive = active;
            u.trial = trial;
            u.expiresAt = expiresAt == null ? null : expiresAt.getTime();
        }
    }

    public void setStorageLimit(String userId, long bytes) {
        synchronized (store) {
            store.user(userId).storageLimit = bytes;
        }
    }

    /** Stores a song with its bytes for the user, as a finished upload would; returns its audio id. */
    public String addSong(String userId, String title, byte[] bytes, String contentType) {
        synchronized (store) {
            Store.Song s = new Store.Song();
            s.audioId = Store.newId();
            s.ownerId = store.user(userId).id;
            s.title = title;
            s.originalFilename = title;
            s.key = "uploads/" + userId + "/" + s.audioId;
            s.size = bytes.length;
            s.uploadedAt = s.createdAt;
            s.duration = duration(bytes);
            store.objects.put(s.key, new Request.Part(title, contentType, bytes));
            store.songs.put(s.audioId, s);
            return s.audioId;
        }
    }

    /** Sets a stored song's tags (what an uploaded file's metadata would give). */
    public void tagSong(String audioId, String artist, String album) {
        synchronized (store) {
            Store.Song s = store.songs.get(audioId);
            s.artist = artist;
            s.album = album;
        }
    }

    /** The bytes storage keeps for a song, or null. */
    public byte[] storedBytes(String audioId) {
        synchronized (store) {
            Store.Song s = store.songs.get(audioId);
            Request.Part part = s == null ? null : store.objects.get(s.key);
            return part == null ? null : part.bytes;
        }
    }

    // ---- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            Request r = new Request(exchange);
            synchronized (store) {
                result = dispatch(r);
            }
        } catch (com.google.gson.JsonParseException e) {
            status = 400;
            result = map("message", "Malformed JSON body", "code", "BAD_REQUEST");
        } catch (ApiError e) {
            status = e.status;
            result = map("message", e.getMessage(), "code", e.code);
        } catch (Exception e) {
            status = 500;
            result = map("message", String.valueOf(e), "code", "SERVER_ERROR");
        }
        if (result instanceof Media) {
            sendMedia(exchange, ((Media) result).part);
            return;
        }
        byte[] body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object dispatch(Request r) throws Exception {
        boolean pathFound = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathFound = true;
            if (!route.method.equals(r.method)) {
                continue;
            }
            r.groups = new String[m.groupCount()];
            for (int i = 0; i < r.groups.length; i++) {
                r.groups[i] = java.net.URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8);
            }
            if (!route.open) {
                authenticate(r);
            }
            return route.handler.handle(r);
        }
        throw pathFound ? new ApiError(405, "METHOD_NOT_ALLOWED", "Method not allowed")
                : new ApiError(404, "NOT_FOUND", "No such endpoint");
    }

    private void authenticate(Request r) {
        String header = r.headers.get("authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : r.str("access_token");
        Store.Session session = token == null ? null : store.sessions.get(token);
        if (session == null) {
            throw new ApiError(401, "UNAUTHORIZED", "Not signed in");
        }
        r.token = token;
        r.user = store.user(session.userId);
    }

    private void sendMedia(HttpExchange exchange, Request.Part part) throws IOException {
        byte[] bytes = part.bytes;
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            String[] ends = range.substring(6).split("-", -1);
            from = ends[0].isEmpty() ? 0 : Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", part.contentType != null ? part.contentType : "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = Math.max(0, to - from + 1);
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, "/" + path, false, handler));
    }

    private void open(String method, String path, Handler handler) {
        routes.add(new Route(method, "/" + path, true, handler));
    }

    // ---- Endpoints

    private void addRoutes() {
        // Accounts
        open("POST", "signup", this::signup);
        open("POST", "login", this::login);
        open("POST", "password/reset", r -> {
            // No mail leaves here; an unknown address is refused as the API would.
            if (store.userByEmail(r.need("email")) == null) {
                throw new ApiError(404, "USER_NOT_FOUND", "No account uses this email");
            }
            return EMPTY;
        });
        route("POST", "logout", this::logout);
        route("GET", "me", r -> userInfo(r.user));
        route("PUT", "me", this::updateProfile);
        route("GET", "me/manage-token", r -> map("token", manageToken(r.user)));
        route("POST", "me/login-link", r -> {
            // The link is kept for the account; nothing here mails it.
            r.user.loginLink = baseUrl() + "login-link/" + Store.newToken() + "?platform=" + r.need("platform");
            return EMPTY;
        });
        route("GET", "users/{}", r -> userJson(store.user(r.groups[0])));
        route("GET", "devices", r -> {
            List<Object> out = new ArrayList<>();
            for (Store.Device d : store.devices.values()) {
                if (d.userId.equals(r.user.id)) {
                    out.add(deviceJson(d));
                }
            }
            return out;
        });
        route("GET", "me/notifications", r -> {
            List<Object> items = new ArrayList<>();
            r.user.notifications.forEach((type, on) -> items.add(map("type", type, "enabled", on)));
            return map("items", items);
        });
        route("PUT", "me/notifications/{}", r -> {
            r.user.notifications.put(r.groups[0], r.bool("enabled", false));
            return map("type", r.groups[0], "enabled", r.user.notifications.get(r.groups[0]));
        });
        route("POST", "feedback", r -> {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("user_id", r.user.id);
            for (String key : r.values.keySet()) {
                entry.put(key, r.str(key));
            }
            entry.remove("access_token");
            if (entry.get("message") == null || entry.get("message").isBlank()) {
                throw new ApiError(400, "MISSING_FIELD", "Missing field: message");
            }
            store.feedback.add(entry);
            return EMPTY;
        });
        route("GET", "plans", r -> {
            List<Object> plans = new ArrayList<>();
            for (Store.Plan p : store.plans) {
                plans.add(map("plan_id", p.planId, "title", p.title, "checkout_prefix", baseUrl() + "checkout/" + p.planId + "?manage_token="));
            }
            return map("plans", plans);
        });
        open("GET", "checkout/{}", r -> {
            String token = r.str("manage_token");
            boolean known = false;
            for (Store.User u : store.users.values()) {
                known |= token != null && token.equals(u.manageToken);
            }
            if (!known) {
                throw new ApiError(401, "UNAUTHORIZED", "Unknown manage token");
            }
            throw new ApiError(402, "PURCHASE_UNAVAILABLE", "Purchases are not available here");
        });
        route("POST", "recently-played/{}/{}", this::recentlyPlayed);

        // Songs and storage
        route("GET", "songs", this::songsPage);
        route("POST", "songs/upload", this::uploadSlot);
        open("POST", "storage/?", this::storagePost);
        route("POST", "songs/confirm", this::confirmUpload);
        route("POST", "songs/delete", r -> {
            for (String id : r.list("song_ids")) {
                deleteSong(store.ownSong(id, r.user));
            }
            return EMPTY;
        });
        route("GET", "songs/{}", r -> map("songs", List.of(songJson(store.song(r.groups[0], r.user), r.user)), "total", 1));
        route("PUT", "songs/{}", r -> {
            Store.Song s = store.ownSong(r.groups[0], r.user);
            s.title = r.need("title");
            return songJson(s, r.user);
        });
        route("POST", "songs/{}/favorite", r -> {
            store.song(r.groups[0], r.user).favoritedAt.putIfAbsent(r.user.id, System.currentTimeMillis());
            return EMPTY;
        });
        route("DELETE", "songs/{}/favorite", r -> {
            store.song(r.groups[0], r.user).favoritedAt.remove(r.user.id);
            return EMPTY;
        });
        route("POST", "songs/{}/link", r -> {
            Store.Song s = store.song(r.groups[0], r.user);
            if (s.publicLink == null) {
                s.publicLink = baseUrl() + "s/" + Store.newToken();
            }
            return map("share_url", s.publicLink);
        });
        route("GET", "songs/{}/comments", r -> commentsOf(store.song(r.groups[0], r.user)));
        route("POST", "songs/{}/comments", this::postComment);
        route("DELETE", "comments/{}", r -> {
            Store.Comment c = store.comments.get(r.groups[0]);
            if (c == null) {
                throw new ApiError(404, "COMMENT_NOT_FOUND", "No such comment");
            }
            Store.Song s = store.song(c.audioId, r.user);
            if (!c.userId.equals(r.user.id) && !s.ownerId.equals(r.user.id)) {
                throw new ApiError(403, "FORBIDDEN", "Only the author or the song's owner may delete this comment");
            }
            store.comments.remove(c.id);
            return EMPTY;
        });
        // A song's path is an HLS playlist of one segment, the stored bytes under a URL naming
        // their type, as ExoPlayer reads packed audio (MP3, AAC); nothing is transcoded here.
        route("GET", "media/songs/{}\\.([^/.]+)", r -> new Media(storedPart(store.song(r.groups[0], r.user))));
        route("GET", "media/songs/{}", r -> {
            Store.Song s = store.song(r.groups[0], r.user);
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (long) Math.ceil(s.duration)
                    + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:" + s.duration + ",\n" + baseUrl() + "media/songs/" + s.audioId
                    + "." + fileType(storedPart(s)) + "\n#EXT-X-ENDLIST\n";
            return new Media(new Request.Part(null, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8)));
        });
        route("GET", "media/(avatar|artwork)/{}", r -> {
            Store.User u = store.user(r.groups[1]);
            Request.Part part = r.groups[0].equals("avatar") ? u.avatar : u.artwork;
            if (part == null) {
                throw new ApiError(404, "NOT_FOUND", "No image");
            }
            return new Media(part);
        });

        // Playlists
        route("GET", "playlists", r -> {
            List<String> ids = r.list("ids");
            List<Object> out = new ArrayList<>();
            for (Store.Playlist p : store.playlists.values()) {
                if (p.members.containsKey(r.user.id) && (ids.isEmpty() || ids.contains(p.id))) {
                    out.add(playlistJson(p, r.user));
                }
            }
            return map("playlists", out);
        });
        route("POST", "playlists", r -> {
            Store.Playlist p = new Store.Playlist();
            p.title = name(r);
            p.members.put(r.user.id, "owner");
            store.playlists.put(p.id, p);
            return playlistJson(p, r.user);
        });
        route("PUT", "playlists/{}", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 1);
            p.title = name(r);
            return playlistJson(p, r.user);
        });
        route("DELETE", "playlists/{}", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 3);
            store.playlists.remove(p.id);
            store.invitations.values().removeIf(i -> i.playlistId.equals(p.id));
            return EMPTY;
        });
        route("PUT", "playlists/{}/songs", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 1);
            List<String> ids = new ArrayList<>(new LinkedHashSet<>(r.list("song_ids")));
            for (String id : ids) {
                if (!p.songIds.contains(id)) {
                    store.song(id, r.user);
                }
            }
            p.songIds.clear();
            p.songIds.addAll(ids);
            return playlistJson(p, r.user);
        });
        route("POST", "playlists/{}/songs/remove", r -> {
            store.playlist(r.groups[0], r.user, 1).songIds.removeAll(r.list("song_ids"));
            return EMPTY;
        });
        route("POST", "playlists/{}/songs/{}", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 1);
            Store.Song s = store.song(r.groups[1], r.user);
            if (!p.songIds.contains(s.audioId)) {
                p.songIds.add(s.audioId);
                for (String member : p.members.keySet()) {
                    if (!member.equals(r.user.id)) {
                        Store.Activity a = new Store.Activity();
                        a.playlistId = p.id;
                        a.audioId = s.audioId;
                        store.notify(member, "audio_added_to_playlist", r.user.id, a);
                    }
                }
            }
            return playlistJson(p, r.user);
        });
        route("GET", "playlists/{}/link", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 0);
            if (p.publicLink == null) {
                throw new ApiError(404, "LINK_NOT_FOUND", "The playlist has no public link");
            }
            return map("share_url", p.publicLink);
        });
        route("POST", "playlists/{}/link", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
            if (p.publicLink == null) {
                p.publicLink = baseUrl() + "p/" + Store.newToken();
            }
            return map("share_url", p.publicLink);
        });
        route("POST", "playlists/{}/invitations", this::invite);
        route("PUT", "playlists/{}/invitations/{}", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
            Store.Invitation i = store.invitations.get(r.groups[1]);
            if (i == null || !i.playlistId.equals(p.id)) {
                throw new ApiError(404, "INVITATION_NOT_FOUND", "No such invitation");
            }
            i.role = Store.role(r.need("role"));
            return playlistJson(p, r.user);
        });
        route("PUT", "playlists/{}/users/{}", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
            p.members.put(otherMember(p, r.groups[1]), Store.role(r.need("role")));
            return playlistJson(p, r.user);
        });
        route("DELETE", "playlists/{}/users/{}", r -> {
            if (r.groups[1].equals(r.user.id)) {
                Store.Playlist p = store.playlist(r.groups[0], r.user, 0);
                if ("owner".equals(p.members.get(r.user.id))) {
                    throw new ApiError(400, "OWNER_CANNOT_LEAVE", "The owner cannot leave the playlist");
                }
                p.members.remove(r.user.id);
                p.folderOf.remove(r.user.id);
                return EMPTY;
            }
            Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
            p.members.remove(otherMember(p, r.groups[1]));
            p.folderOf.remove(r.groups[1]);
            return playlistJson(p, r.user);
        });
        route("DELETE", "playlists/{}/members", r -> {
            Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
            String userId = r.str("user_id");
            String invitationId = r.str("invitation_id");
            if (userId != null) {
                p.members.remove(otherMember(p, userId));
                p.folderOf.remove(userId);
            }
            if (invitationId != null) {
                Store.Invitation i = store.invitations.get(invitationId);
                if (i == null || !i.playlistId.equals(p.id)) {
                    throw new ApiError(404, "INVITATION_NOT_FOUND", "No such invitation");
                }
                store.invitations.remove(invitationId);
            }
            return playlistJson(p, r.user);
        });
        route("POST", "invitations/{}/(accept|decline)", this::answerInvitation);

        // Contacts
        route("POST", "contacts/invitations", r -> {
            for (String id : r.list("user_ids")) {
                Store.User to = store.user(id);
                if (to.id.equals(r.user.id) || r.user.contacts.contains(to.id)) {
                    continue;
                }
                Store.ContactInvitation c = new Store.ContactInvitation();
                c.fromUserId = r.user.id;
                c.toUserId = to.id;
                store.contactInvitations.put(c.id, c);
                Store.Activity a = new Store.Activity();
                a.contactInvitationId = c.id;
                store.notify(to.id, "contact_invitation", r.user.id, a);
            }
            return EMPTY;
        });
        route("POST", "contacts/invitations/{}/(accept|decline)", r -> {
            Store.ContactInvitation c = store.contactInvitations.get(r.groups[0]);
            if (c == null || !c.toUserId.equals(r.user.id)) {
                throw new ApiError(404, "INVITATION_NOT_FOUND", "No such invitation");
            }
            if (c.acceptedAt != null || c.declined) {
                throw new ApiError(409, "INVITATION_ANSWERED", "The invitation was already answered");
            }
            if (r.groups[1].equals("accept")) {
                c.acceptedAt = System.currentTimeMillis();
                r.user.contacts.add(c.fromUserId);
                store.user(c.fromUserId).contacts.add(r.user.id);
            } else {
                c.declined = true;
            }
            return EMPTY;
        });

        // Folders
        route("GET", "folders", r -> foldersOf(r.user));
        route("POST", "folders", r -> {
            Store.Folder f = new Store.Folder();
            f.ownerId = r.user.id;
            f.name = name(r);
            String parent = r.str("parent_id") != null ? r.str("parent_id") : r.str("parent_folder_id");
            f.parentId = parent == null || parent.isEmpty() ? null : store.folder(parent, r.user).id;
            store.folders.put(f.id, f);
            return folderJson(f);
        });
        route("PUT", "folders/{}", r -> {
            Store.Folder f = store.folder(r.groups[0], r.user);
            f.name = name(r);
            return folderJson(f);
        });
        route("DELETE", "folders/{}", r -> {
            deleteFolder(store.folder(r.groups[0], r.user), r.user);
            return EMPTY;
        });
        route("POST", "folders/{}/unpack", r -> {
            Store.Folder f = store.folder(r.groups[0], r.user);
            for (Store.Folder child : store.folders.values()) {
                if (f.id.equals(child.parentId)) {
                    child.parentId = f.parentId;
                }
            }
            for (Store.Playlist p : store.playlists.values()) {
                if (f.id.equals(p.folderOf.get(r.user.id))) {
                    fileIn(p, r.user, f.parentId);
                }
            }
            store.folders.remove(f.id);
            return EMPTY;
        });
        route("POST", "folders/move", this::moveItems);

        // Activities
        route("GET", "activities", r -> {
            List<Store.Activity> mine = activitiesOf(r.user);
            int offset = Math.min(r.integer("offset", 0), mine.size());
            int limit = r.integer("limit", 20);
            List<Object> out = new ArrayList<>();
            for (Store.Activity a : mine.subList(offset, Math.min(mine.size(), offset + limit))) {
                out.add(activityJson(a, r.user));
                // An entry the feed has shown no longer counts as unread.
                a.read = true;
            }
            return out;
        });
        route("GET", "activities/unread", r -> {
            int count = 0;
            for (Store.Activity a : activitiesOf(r.user)) {
                count += a.read ? 0 : 1;
            }
            return map("count", count);
        });
    }

    // ---- Accounts

    private Store.User newUser(String name, String email, String password, String artistName) {
        if (email == null || email.isBlank() || password == null || password.isEmpty()) {
            throw new ApiError(400, "MISSING_FIELD", "Email and password are required");
        }
        if (store.userByEmail(email) != null) {
            throw new ApiError(409, "EMAIL_TAKEN", "An account with this email exists");
        }
        Store.User u = new Store.User();
        u.name = name;
        u.email = email;
        u.password = hash(password);
        u.artistName = artistName;
        store.users.put(u.id, u);
        // Playlist invitations sent to this email before sign-up reach the new account.
        for (Store.Invitation i : store.invitations.values()) {
            if (i.email.equalsIgnoreCase(email) && i.acceptedAt == null && !i.declined) {
                Store.Activity a = new Store.Activity();
                a.playlistId = i.playlistId;
                a.invitationId = i.id;
                a.message = i.message;
                store.notify(u.id, "playlist_invitation", i.inviterId, a);
            }
        }
        return u;
    }

    private Store.User checkPassword(String email, String password) {
        Store.User user = email == null ? null : store.userByEmail(email);
        if (user == null || password == null || !user.password.equals(hash(password))) {
            throw new ApiError(401, "INVALID_CREDENTIALS", "Wrong email or password");
        }
        return user;
    }

    private Store.Device registerDevice(Store.User user, Request r) {
        String identifier = r.str("device_identifier");
        Store.Device device = null;
        for (Store.Device d : store.devices.values()) {
            if (d.userId.equals(user.id) && identifier != null && identifier.equals(d.identifier)) {
                device = d;
            }
        }
        if (device == null) {
            device = new Store.Device();
            device.userId = user.id;
            device.identifier = identifier;
            store.devices.put(device.id, device);
        }
        device.name = r.str("device_name");
        device.model = r.str("device_type");
        device.osName = r.str("device_os_name");
        device.osVersion = r.str("device_os_version");
        device.platform = r.str("device_platform");
        device.pushToken = r.str("device_token");
        device.lastLogin = System.currentTimeMillis();
        return device;
    }

    private Object signup(Request r) {
        Store.User u = newUser(r.need("name"), r.need("email"), r.need("password"), r.str("artist_name"));
        u.avatar = image(r, "avatar");
        String token = store.openSession(u, registerDevice(u, r));
        Store.Session s = store.sessions.get(token);
        return map("access_token", token, "refresh_token", s.refreshToken, "user_id", u.id);
    }

    private Object login(Request r) {
        Store.User u = checkPassword(r.str("email"), r.str("password"));
        String token = store.openSession(u, registerDevice(u, r));
        Store.Session s = store.sessions.get(token);
        return map("access_token", token, "refresh_token", s.refreshToken, "user_id", u.id);
    }

    private Object logout(Request r) {
        Store.Session session = store.sessions.remove(r.token);
        store.refreshTokens.remove(session.refreshToken);
        String pushToken = r.str("device_token");
        Set<String> gone = new LinkedHashSet<>();
        gone.add(session.deviceId);
        for (Store.Device d : store.devices.values()) {
            if (d.userId.equals(r.user.id) && pushToken != null && pushToken.equals(d.pushToken)) {
                gone.add(d.id);
            }
        }
        store.devices.keySet().removeAll(gone);
        store.sessions.values().removeIf(s -> gone.contains(s.deviceId));
        return EMPTY;
    }

    private Object updateProfile(Request r) {
        Store.User u = r.user;
        String email = r.str("email");
        if (email != null && !email.isBlank() && !email.equalsIgnoreCase(u.email)) {
            if (store.userByEmail(email) != null) {
                throw new ApiError(409, "EMAIL_TAKEN", "An account with this email exists");
            }
            u.email = email;
        }
        if (r.str("name") != null) {
            u.name = r.str("name");
        }
        if (r.str("artist_name") != null) {
            u.artistName = r.str("artist_name");
        }
        if (r.str("occupation") != null) {
            u.occupation = r.str("occupation");
        }
        if (r.str("location") != null) {
            u.location = r.str("location");
        }
        if (r.str("phone") != null) {
            u.phone = r.str("phone");
        }
        if (r.files.containsKey("avatar")) {
            u.avatar = image(r, "avatar");
        }
        if (r.files.containsKey("artwork")) {
            u.artwork = image(r, "artwork");
        }
        return userJson(u);
    }

    /** An image part; an empty one clears the image. */
    private static Request.Part image(Request r, String name) {
        Request.Part part = r.files.get(name);
        return part == null || part.bytes.length == 0 ? null : part;
    }

    private String manageToken(Store.User u) {
        u.manageToken = Store.newToken();
        return u.manageToken;
    }

    private Object userInfo(Store.User u) {
        long uploaded = store.usedBytes(u);
        long shared = 0;
        double uploadedDuration = 0;
        double sharedDuration = 0;
        for (Store.Song s : store.visibleSongs(u)) {
            if (!s.ownerId.equals(u.id)) {
                shared += s.size;
                sharedDuration += s.duration;
            } else {
                uploadedDuration += s.duration;
            }
        }
        List<Object> segments = List.of(
                map("segment_type", "uploaded_by_user", "segment_size", uploaded, "duration_size", uploadedDuration),
                map("segment_type", "shared_with_user", "segment_size", shared, "duration_size", sharedDuration),
                map("segment_type", "total", "segment_size", u.storageLimit, "duration_size", uploadedDuration + sharedDuration));
        Map<String, Object> subscription = map("plan_id", u.planId, "plan_title", u.planTitle,
                "status", u.subscriptionStatus, "created_at", date(u.subscriptionCreatedAt),
                "expires_at", date(u.expiresAt), "cancelled_at", date(u.cancelledAt),
                "is_active", store.subscriptionActive(u), "is_trial", u.trial);
        return map("storage", map("is_full", uploaded >= u.storageLimit, "segments", segments),
                "subscription", subscription, "desktop_used", u.desktopUsed);
    }

    private Object recentlyPlayed(Request r) {
        String kind = r.groups[0];
        String id = r.groups[1];
        switch (kind) {
            case "song":
            case "songs":
                store.song(id, r.user);
                break;
            case "artist":
            case "artists":
                store.user(id);
                break;
            case "playlist":
            case "playlists":
                store.playlist(id, r.user, 0);
                break;
            default:
                throw new ApiError(404, "NOT_FOUND", "No such kind: " + kind);
        }
        List<String> list = store.recentlyPlayed.computeIfAbsent(r.user.id, k -> new ArrayList<>());
        list.remove(kind + "/" + id);
        list.add(kind + "/" + id);
        return EMPTY;
    }

    // ---- Songs and storage

    private Object songsPage(Request r) {
        List<Store.Song> all = store.visibleSongs(r.user);
        int limit = r.integer("limit", 200);
        String cursor = r.str("cursor");
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            // The client passes the last song of the page it last read; the next page starts
            // after it.
            int at = -1;
            for (int i = 0; i < all.size(); i++) {
                at = all.get(i).audioId.equals(cursor) ? i : at;
            }
            start = at < 0 ? all.size() : at + 1;
        }
        List<Object> page = new ArrayList<>();
        for (Store.Song s : all.subList(start, Math.min(all.size(), start + limit))) {
            page.add(songJson(s, r.user));
        }
        return map("songs", page, "total", all.size());
    }

    private Object uploadSlot(Request r) throws Exception {
        Store.User u = r.user;
        if (!store.subscriptionActive(u)) {
            throw u.trial ? new ApiError(402, "TRIAL_EXPIRED", "Your trial has ended")
                    : new ApiError(402, "SUBSCRIPTION_EXPIRED", "No active subscription");
        }
        long size = Long.parseLong(r.need("size"));
        if (store.usedBytes(u) + size > u.storageLimit) {
            throw new ApiError(403, "STORAGE_FULL", "Your storage is full");
        }
        Store.Upload up = new Store.Upload();
        String audioId = r.str("audio_id");
        up.audioId = audioId == null || audioId.isEmpty() || store.songs.containsKey(audioId) ? Store.newId() : audioId;
        up.userId = u.id;
        up.size = size;
        up.fileName = r.need("file_name");
        up.customName = r.str("custom_name");
        up.key = "uploads/" + u.id + "/" + up.audioId;
        long expires = System.currentTimeMillis() + 3600_000L;
        String policyJson = gson.toJson(map("expiration", date(expires), "conditions", List.of(
                map("bucket", BUCKET), map("key", up.key), map("acl", "private"),
                List.of("content-length-range", 0, size))));
        up.policy = Base64.getEncoder().encodeToString(policyJson.getBytes(StandardCharsets.UTF_8));
        // The signature is the hex HMAC-SHA256 of the base64 policy, keyed directly by the one
        // secret in Store. The x-amz Signature Version 4 POST protocol, whose field names this
        // form uses, signs the same string but keys the HMAC with a key derived from the secret,
        // the date, the region and the service.
        up.signature = sign(up.policy);
        // Under Signature Version 4, the credential is the access key id, date, region, service
        // and the literal aws4_request, joined by slashes. In this stub it is only the user id and
        // the bucket, and storagePost compares it as an opaque string.
        up.credential = u.id + "/" + BUCKET;
        up.securityToken = Store.newToken();
        store.uploads.put(up.key, up);
        // A Signature Version 4 POST form also carries x-amz-algorithm and x-amz-date fields, and
        // its policy lists them as conditions. This stub neither issues them here nor checks them
        // in storagePost.
        Map<String, Object> info = map("key", up.key, "bucket", BUCKET, "acl", "private", "policy", up.policy,
                "signature", up.signature, "credential", up.credential, "security_token", up.securityToken);
        return map("audio_id", up.audioId, "upload", map("info", info));
    }

    /** The storage form POST: checks the signed form it issued, then keeps the file's bytes. */
    private Object storagePost(Request r) throws Exception {
        Store.Upload up = store.uploads.get(r.need("key"));
        String signature = r.str("x-amz-signature");
        if (up == null || !up.policy.equals(r.str("policy")) || signature == null
                || !MessageDigest.isEqual(sign(up.policy).getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8))
                || !up.credential.equals(r.str("x-amz-credential"))
                || !up.securityToken.equals(r.str("x-amz-security-token"))) {
            // Every failure of this endpoint goes back through serve as JSON {"message","code"}. A
            // storage service on the x-amz POST protocol answers errors with an XML Error document
            // instead.
            throw new ApiError(403, "SIGNATURE_DOES_NOT_MATCH", "The form is not signed for this key");
        }
        // Only bucket and acl are compared with the policy here. The expiration written into the
        // policy in uploadSlot is never checked, so the form stays usable until confirmUpload
        // removes the slot, whereas the x-amz POST protocol refuses a form after its policy
        // expires.
        if (!BUCKET.equals(r.str("bucket")) || !"private".equals(r.str("acl"))) {
            throw new ApiError(403, "POLICY_CONDITION_FAILED", "Bucket or acl does not match the policy");
        }
        Request.Part file = r.files.get("file");
        if (file == null) {
            throw new ApiError(400, "MISSING_FILE", "Missing file part");
        }
        if (file.bytes.length > up.size) {
            throw new ApiError(400, "ENTITY_TOO_LARGE", "The file is larger than the policy allows");
        }
        store.objects.put(up.key, file);
        // On success this stub answers 200 with a JSON bucket, key and location. The x-amz POST
        // protocol answers 204 with no body unless the form sets success_action_status or
        // success_action_redirect.
        return map("bucket", BUCKET, "key", up.key, "location", storageUrl() + up.key);
    }

    private Object confirmUpload(Request r) {
        String key = r.need("key");
        Store.Upload up = store.uploads.get(key);
        if (up == null || !up.userId.equals(r.user.id) || !up.audioId.equals(r.need("audio_id"))) {
            throw new ApiError(404, "UPLOAD_NOT_FOUND", "No such upload");
        }
        Request.Part object = store.objects.get(key);
        if (object == null) {
            throw new ApiError(409, "NOT_UPLOADED", "The file has not reached storage");
        }
        Store.Song s = new Store.Song();
        s.audioId = up.audioId;
        s.ownerId = up.userId;
        s.originalFilename = up.fileName;
        String base = up.fileName.contains(".") ? up.fileName.substring(0, up.fileName.lastIndexOf('.')) : up.fileName;
        s.title = up.customName != null && !up.customName.isBlank() ? up.customName : base;
        s.key = key;
        s.size = object.bytes.length;
        s.duration = duration(object.bytes);
        s.uploadedAt = System.currentTimeMillis();
        store.songs.put(s.audioId, s);
        store.uploads.remove(key);
        return songJson(s, r.user);
    }

    private Request.Part storedPart(Store.Song s) {
        Request.Part part = store.objects.get(s.key);
        if (part == null) {
            throw new ApiError(404, "NOT_UPLOADED", "The song has no stored file");
        }
        return part;
    }

    /**
     * The type a stored file's URL names: its name's extension, else MP3 or AAC (ADTS) as its first
     * bytes show, else its content type's subtype.
     */
    private static String fileType(Request.Part part) {
        if (part.filename != null && part.filename.matches(".*\\.\\w+")) {
            return part.filename.substring(part.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        byte[] b = part.bytes;
        boolean frameSync = b.length > 1 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0;
        if (frameSync && (b[1] & 0x06) == 0) {
            return "aac";
        }
        if (frameSync || b.length > 2 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            return "mp3";
        }
        String type = part.contentType != null ? part.contentType : "application/octet-stream";
        return type.substring(type.indexOf('/') + 1);
    }

    /**
     * The length in seconds of stored audio: WAV (and the other types the JDK reads) by
     * AudioSystem, MP3 by mp3agic; 0 for a type neither reads.
     */
    private static double duration(byte[] bytes) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(bytes))) {
            if (in.getFrameLength() > 0) {
                return in.getFrameLength() / (double) in.getFormat().getFrameRate();
            }
        } catch (Exception e) {
            // Not a type the JDK reads; MP3 is tried next.
        }
        Path file = null;
        try {
            file = Files.createTempFile("upload", ".mp3");
            Files.write(file, bytes);
            return new Mp3File(file).getLengthInMilliseconds() / 1000.0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                if (file != null) {
                    Files.delete(file);
                }
            } catch (IOException ignored) {
                // A temporary file left behind is harmless.
            }
        }
    }

    private void deleteSong(Store.Song s) {
        store.songs.remove(s.audioId);
        store.objects.remove(s.key);
        store.comments.values().removeIf(c -> c.audioId.equals(s.audioId));
        for (Store.Playlist p : store.playlists.values()) {
            if (p.songIds.remove(s.audioId)) {
                for (String member : p.members.keySet()) {
                    if (!member.equals(s.ownerId)) {
                        Store.Activity a = new Store.Activity();
                        a.playlistId = p.id;
                        a.message = s.title;
                        store.notify(member, "audio_deleted", s.ownerId, a);
                    }
                }
            }
        }
    }

    private Object postComment(Request r) {
        Store.Song s = store.song(r.groups[0], r.user);
        Store.Comment c = new Store.Comment();
        c.audioId = s.audioId;
        c.userId = r.user.id;
        c.text = r.need("text");
        store.comments.put(c.id, c);
        if (!s.ownerId.equals(r.user.id)) {
            Store.Activity a = new Store.Activity();
            a.audioId = s.audioId;
            a.commentId = c.id;
            store.notify(s.ownerId, "comment", r.user.id, a);
        }
        return commentsOf(s);
    }

    private Object commentsOf(Store.Song s) {
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.audioId.equals(s.audioId)) {
                out.add(commentJson(c));
            }
        }
        return map("comments", out);
    }

    // ---- Playlists and invitations

    private Object invite(Request r) {
        Store.Playlist p = store.playlist(r.groups[0], r.user, 2);
        String role = Store.role(r.str("role") == null ? "audience" : r.str("role"));
        List<String> emails = r.list("emails");
        if (emails.isEmpty()) {
            throw new ApiError(400, "MISSING_FIELD", "Missing field: emails");
        }
        for (String email : emails) {
            Store.User invitee = store.userByEmail(email.trim());
            boolean pending = false;
            for (Store.Invitation i : store.invitations.values()) {
                pending |= i.playlistId.equals(p.id) && i.email.equalsIgnoreCase(email.trim()) && i.acceptedAt == null && !i.declined;
            }
            if (pending || invitee != null && p.members.containsKey(invitee.id)) {
                continue;
            }
            Store.Invitation i = new Store.Invitation();
            i.playlistId = p.id;
            i.email = email.trim();
            i.role = role;
            i.inviterId = r.user.id;
            i.message = r.str("invite_message");
            store.invitations.put(i.id, i);
            if (invitee != null) {
                Store.Activity a = new Store.Activity();
                a.playlistId = p.id;
                a.invitationId = i.id;
                a.message = i.message;
                store.notify(invitee.id, "playlist_invitation", r.user.id, a);
            }
        }
        return playlistJson(p, r.user);
    }

    private Object answerInvitation(Request r) {
        Store.Invitation i = store.invitations.get(r.groups[0]);
        if (i == null || !i.email.equalsIgnoreCase(r.user.email)) {
            throw new ApiError(404, "INVITATION_NOT_FOUND", "No such invitation");
        }
        if (i.acceptedAt != null || i.declined) {
            throw new ApiError(409, "INVITATION_ANSWERED", "The invitation was already answered");
        }
        Store.Playlist p = store.playlists.get(i.playlistId);
        if (r.groups[1].equals("decline")) {
            i.declined = true;
            return EMPTY;
        }
        i.acceptedAt = System.currentTimeMillis();
        p.members.putIfAbsent(r.user.id, i.role);
        Store.Activity a = new Store.Activity();
        a.playlistId = p.id;
        a.invitationId = i.id;
        a.targetUserId = r.user.id;
        store.notify(i.inviterId, "playlist_invitation_accepted", r.user.id, a);
        return EMPTY;
    }

    /** A member other than the owner, by user id. */
    private static String otherMember(Store.Playlist p, String userId) {
        String role = p.members.get(userId);
        if (role == null) {
            throw new ApiError(404, "USER_NOT_FOUND", "No such member");
        }
        if (role.equals("owner")) {
            throw new ApiError(403, "FORBIDDEN", "The owner's role cannot be changed");
        }
        return userId;
    }

    // ---- Folders

    private Object foldersOf(Store.User u) {
        List<Object> out = new ArrayList<>();
        for (Store.Folder f : store.folders.values()) {
            if (f.ownerId.equals(u.id)) {
                out.add(folderJson(f));
            }
        }
        return map("folders", out);
    }

    private void fileIn(Store.Playlist p, Store.User u, String folderId) {
        if (folderId == null) {
            p.folderOf.remove(u.id);
        } else {
            p.folderOf.put(u.id, folderId);
        }
    }

    private void deleteFolder(Store.Folder f, Store.User u) {
        for (Store.Folder child : new ArrayList<>(store.folders.values())) {
            if (f.id.equals(child.parentId)) {
                deleteFolder(child, u);
            }
        }
        for (Store.Playlist p : store.playlists.values()) {
            if (f.id.equals(p.folderOf.get(u.id))) {
                p.folderOf.remove(u.id);
            }
        }
        store.folders.remove(f.id);
    }

    private Object moveItems(Request r) {
        String target = r.str("target_folder_id");
        String targetId = target == null || target.isEmpty() ? null : store.folder(target, r.user).id;
        for (String id : r.list("folder_ids")) {
            Store.Folder f = store.folder(id, r.user);
            for (String at = targetId; at != null; at = store.folders.get(at).parentId) {
                if (at.equals(f.id)) {
                    throw new ApiError(400, "INVALID_MOVE", "A folder cannot move into itself");
                }
            }
            f.parentId = targetId;
        }
        for (String id : r.list("playlist_ids")) {
            fileIn(store.playlist(id, r.user, 0), r.user, targetId);
        }
        return foldersOf(r.user);
    }

    // ---- Activities

    /** The user's feed, newest first; an invitation once declined leaves it. */
    private List<Store.Activity> activitiesOf(Store.User u) {
        List<Store.Activity> out = new ArrayList<>();
        for (Store.Activity a : store.activities) {
            Store.Invitation i = a.invitationId == null ? null : store.invitations.get(a.invitationId);
            Store.ContactInvitation c = a.contactInvitationId == null ? null : store.contactInvitations.get(a.contactInvitationId);
            if (a.userId.equals(u.id) && !(i != null && i.declined) && !(c != null && c.declined)) {
                out.add(0, a);
            }
        }
        return out;
    }

    // ---- JSON views (snake_case, as the app's Gson reads the models)

    private Map<String, Object> userJson(Store.User u) {
        if (u == null) {
            return null;
        }
        return map("id", u.id, "display_name", u.name, "username", u.email,
                "email", u.email, "artist_name", u.artistName, "occupation", u.occupation, "location", u.location,
                "phone", u.phone,
                "avatar_url", u.avatar == null ? null : baseUrl() + "media/avatar/" + u.id,
                "artwork_url", u.artwork == null ? null : baseUrl() + "media/artwork/" + u.id);
    }

    private Map<String, Object> deviceJson(Store.Device d) {
        String kind = (d.model == null ? "" : d.model) + " " + (d.platform == null ? "" : d.platform);
        return map("name", d.name, "model", d.model, "last_login", date(d.lastLogin), "location", d.location,
                "is_phone", kind.toLowerCase(Locale.ROOT).matches(".*(android|ios|phone).*"));
    }

    private Map<String, Object> songJson(Store.Song s, Store.User viewer) {
        Set<String> collaborators = new LinkedHashSet<>();
        for (Store.Playlist p : store.playlists.values()) {
            if (p.songIds.contains(s.audioId)) {
                collaborators.addAll(p.members.keySet());
            }
        }
        collaborators.remove(s.ownerId);
        List<Object> collaboratorJson = new ArrayList<>();
        for (String id : collaborators) {
            collaboratorJson.add(userJson(store.users.get(id)));
        }
        Store.User owner = store.users.get(s.ownerId);
        Long favorited = s.favoritedAt.get(viewer.id);
        return map("audio_id", s.audioId, "title", s.title,
                "metadata_artist", s.artist != null ? s.artist : owner.artistName != null ? owner.artistName : owner.name,
                "metadata_album", s.album, "path", baseUrl() + "media/songs/" + s.audioId, "duration", s.duration,
                "created_at", date(s.createdAt), "uploaded_at", date(s.uploadedAt), "uploading", false,
                "transcoding", false, "is_favorite", favorited != null, "favorited_at", date(favorited),
                "size", s.size, "original_filename", s.originalFilename, "public_link_url", s.publicLink,
                "owner_id", s.ownerId, "owners", List.of(userJson(owner)), "collaborators", collaboratorJson);
    }

    private Map<String, Object> playlistJson(Store.Playlist p, Store.User viewer) {
        List<Object> collaborators = new ArrayList<>();
        int position = 0;
        for (Map.Entry<String, String> m : p.members.entrySet()) {
            collaborators.add(map("playlist_id", p.id, "user_id", m.getKey(), "role", m.getValue(),
                    "position", position++, "user", userJson(store.users.get(m.getKey()))));
        }
        List<Object> pending = new ArrayList<>();
        for (Store.Invitation i : store.invitations.values()) {
            if (i.playlistId.equals(p.id) && i.acceptedAt == null && !i.declined) {
                pending.add(invitationJson(i));
            }
        }
        List<Object> songs = new ArrayList<>();
        for (String audioId : p.songIds) {
            Store.Song s = store.songs.get(audioId);
            if (s != null) {
                songs.add(songJson(s, viewer));
            }
        }
        return map("playlist_id", p.id, "title", p.title, "created_at", date(p.createdAt),
                "folder_id", p.folderOf.get(viewer.id), "role", p.members.get(viewer.id),
                "song_count", p.songIds.size(), "song_ids", p.songIds, "songs", songs,
                "collaborators", collaborators, "pending_invitations", pending);
    }

    private Map<String, Object> invitationJson(Store.Invitation i) {
        Store.User invitee = store.userByEmail(i.email);
        return map("invitation_id", i.id, "invitation_accepted_at", date(i.acceptedAt), "email", i.email,
                "role", i.role, "playlist_id", i.playlistId, "user_id", invitee == null ? null : invitee.id,
                "user", userJson(invitee));
    }

    private Map<String, Object> folderJson(Store.Folder f) {
        int playlists = 0;
        int children = 0;
        for (Store.Playlist p : store.playlists.values()) {
            playlists += f.id.equals(p.folderOf.get(f.ownerId)) ? 1 : 0;
        }
        for (Store.Folder c : store.folders.values()) {
            children += f.id.equals(c.parentId) ? 1 : 0;
        }
        return map("folder_id", f.id, "parent_folder_id", f.parentId, "name", f.name,
                "created_at", date(f.createdAt), "playlist_count", playlists, "folder_count", children);
    }

    private Map<String, Object> commentJson(Store.Comment c) {
        Store.User u = store.users.get(c.userId);
        return map("id", c.id, "audio_id", c.audioId, "user_id", c.userId, "text", c.text,
                "created_at", date(c.createdAt), "display_name", u == null ? null : u.name,
                "username", u == null ? null : u.email, "mentions", mentionsOf(c.text));
    }

    /** Each "@{user id}" written in a comment, mapped to that user's name. */
    private Map<String, Object> mentionsOf(String text) {
        Map<String, Object> out = new LinkedHashMap<>();
        Matcher m = Pattern.compile("@\\{([a-zA-Z0-9\\-]+)\\}").matcher(text);
        while (m.find()) {
            Store.User mentioned = store.users.get(m.group(1));
            if (mentioned != null) {
                out.put(mentioned.id, mentioned.name);
            }
        }
        return out;
    }

    private Map<String, Object> activityJson(Store.Activity a, Store.User viewer) {
        Store.User from = store.users.get(a.fromUserId);
        Store.Playlist p = a.playlistId == null ? null : store.playlists.get(a.playlistId);
        Store.Song s = a.audioId == null ? null : store.songs.get(a.audioId);
        Store.Invitation i = a.invitationId == null ? null : store.invitations.get(a.invitationId);
        Store.ContactInvitation c = a.contactInvitationId == null ? null : store.contactInvitations.get(a.contactInvitationId);
        Store.Comment comment = a.commentId == null ? null : store.comments.get(a.commentId);
        return map("id", a.id, "type", a.type, "created_at", date(a.createdAt),
                "message", a.message,
                "is_active", from != null && viewer.contacts.contains(from.id),
                "from_user", userJson(from),
                "target_user", userJson(a.targetUserId == null ? null : store.users.get(a.targetUserId)),
                "playlist", p == null ? null : playlistJson(p, viewer),
                "song", s == null ? null : songJson(s, viewer),
                "invitation", i == null ? null : invitationJson(i),
                "contact_invitation", c == null ? null : map("id", c.id, "accepted_at", date(c.acceptedAt)),
                "comment", comment == null ? null : commentJson(comment));
    }

    // ---- Helpers

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    private static String name(Request r) {
        return r.str("name") != null ? r.need("name") : r.need("title");
    }

    private String planTitle(String planId) {
        for (Store.Plan p : store.plans) {
            if (p.planId.equals(planId)) {
                return p.title;
            }
        }
        return null;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String date(Long millis) {
        return millis == null ? null : dateFormat().format(new Date(millis));
    }

    private String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(store.secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder out = new StringBuilder();
        for (byte b : mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private String hash(String password) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

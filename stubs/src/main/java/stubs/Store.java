// Stand-in for the app's backend and storage service: the in-memory state they keep (accounts,
// sessions, devices, songs and their stored bytes, playlists, folders, comments, activities,
// invitations, settings). Every answer of StubServer is computed from this state.
package stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {
    static final class User {
        final String id = newId();
        String name;
        String email;
        String password;
        String artistName;
        String occupation;
        String location;
        String phone;
        Request.Part avatar;
        Request.Part artwork;
        long storageLimit = 2L * 1024 * 1024 * 1024;
        boolean desktopUsed;
        String manageToken;
        String loginLink;
        // Subscription as stored; nothing here ever buys or extends one.
        String planId;
        String planTitle;
        String subscriptionStatus = "none";
        Long subscriptionCreatedAt;
        Long expiresAt;
        Long cancelledAt;
        boolean subscriptionActive;
        boolean trial;
        final Map<String, Boolean> notifications = new LinkedHashMap<>();
        final List<String> contacts = new ArrayList<>();
    }

    static final class Device {
        final String id = newId();
        String userId;
        String name;
        String model;
        String osName;
        String osVersion;
        String platform;
        String identifier;
        String pushToken;
        long lastLogin = System.currentTimeMillis();
        String location;
    }

    static final class Session {
        String userId;
        String deviceId;
        String refreshToken;
    }

    /** A reserved upload slot: the signed form the client must send to storage. */
    static final class Upload {
        String audioId;
        String userId;
        String key;
        long size;
        String fileName;
        String customName;
        String policy;
        String signature;
        String credential;
        String securityToken;
    }

    static final class Song {
        String audioId;
        String ownerId;
        String title;
        String artist;
        String album;
        String originalFilename;
        String key;
        long size;
        /** Seconds, read from the stored bytes when the upload was confirmed; 0 if unreadable. */
        double duration;
        long createdAt = System.currentTimeMillis();
        Long uploadedAt;
        String publicLink;
        final Map<String, Long> favoritedAt = new LinkedHashMap<>();
    }

    static final class Playlist {
        final String id = newId();
        String title;
        final long createdAt = System.currentTimeMillis();
        /** userId -> role code, in the order members joined; the creator is "owner". */
        final Map<String, String> members = new LinkedHashMap<>();
        /** userId -> folderId: each member files the playlist in their own folders. */
        final Map<String, String> folderOf = new LinkedHashMap<>();
        final List<String> songIds = new ArrayList<>();
        String publicLink;
    }

    static final class Invitation {
        final String id = newId();
        String playlistId;
        String email;
        String role;
        String inviterId;
        String message;
        Long acceptedAt;
        boolean declined;
    }

    static final class ContactInvitation {
        final String id = newId();
        String fromUserId;
        String toUserId;
        Long acceptedAt;
        boolean declined;
    }

    static final class Folder {
        final String id = newId();
        String ownerId;
        String parentId;
        String name;
        final long createdAt = System.currentTimeMillis();
    }

    static final class Comment {
        final String id = newId();
        String audioId;
        String userId;
        String text;
        final long createdAt = System.currentTimeMillis();
    }

    static final class Activity {
        final String id = newId();
        String userId;
        String type;
        String fromUserId;
        String targetUserId;
        String playlistId;
        String audioId;
        String invitationId;
        String contactInvitationId;
        String commentId;
        String message;
        final long createdAt = System.currentTimeMillis();
        boolean read;
    }

    static final class Plan {
        final String planId;
        final String title;

        Plan(String planId, String title) {
            this.planId = planId;
            this.title = title;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, String> refreshTokens = new LinkedHashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Storage objects by key, as the storage form POST kept them. */
    final Map<String, Request.Part> objects = new LinkedHashMap<>();
    final Map<String, Song> songs = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    final Map<String, Invitation> invitations = new LinkedHashMap<>();
    final Map<String, ContactInvitation> contactInvitations = new LinkedHashMap<>();
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Activity> activities = new ArrayList<>();
    final List<Map<String, String>> feedback = new ArrayList<>();
    /** userId -> kind/id entries, the newest last. */
    final Map<String, List<String>> recentlyPlayed = new LinkedHashMap<>();
    final List<Plan> plans = List.of(new Plan("control-solo", "Solo"), new Plan("control-pro", "Pro"));
    final String secret = newToken();

    private static final SecureRandom RANDOM = new SecureRandom();

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new ApiError(404, "USER_NOT_FOUND", "No such user");
        }
        return u;
    }

    /** Opens a session on a device and returns its access token. */
    String openSession(User user, Device device) {
        Session s = new Session();
        s.userId = user.id;
        s.deviceId = device.id;
        s.refreshToken = newToken();
        String token = newToken();
        sessions.put(token, s);
        refreshTokens.put(s.refreshToken, user.id);
        return token;
    }

    Playlist playlist(String id, User user, int needLevel) {
        Playlist p = playlists.get(id);
        if (p == null || !p.members.containsKey(user.id)) {
            throw new ApiError(404, "PLAYLIST_NOT_FOUND", "No such playlist");
        }
        if (level(p.members.get(user.id)) < needLevel) {
            throw new ApiError(403, "FORBIDDEN", "Your role does not allow this");
        }
        return p;
    }

    /** Role levels: audience 0, editor 1, collaborator 2, owner 3; an unknown code is -1. */
    static int level(String role) {
        return role == null ? -1 : List.of("audience", "editor", "collaborator", "owner").indexOf(role);
    }

    static String role(String code) {
        if (level(code) < 0 || "owner".equals(code)) {
            throw new ApiError(400, "INVALID_ROLE", "Unknown role: " + code);
        }
        return code;
    }

    /** A song the user owns or meets in one of their playlists. */
    Song song(String id, User user) {
        Song s = songs.get(id);
        if (s == null || !canSee(s, user)) {
            throw new ApiError(404, "SONG_NOT_FOUND", "No such song");
        }
        return s;
    }

    Song ownSong(String id, User user) {
        Song s = song(id, user);
        if (!s.ownerId.equals(user.id)) {
            throw new ApiError(403, "FORBIDDEN", "Only the owner may change this song");
        }
        return s;
    }

    boolean canSee(Song s, User user) {
        if (s.ownerId.equals(user.id)) {
            return true;
        }
        for (Playlist p : playlists.values()) {
            if (p.members.containsKey(user.id) && p.songIds.contains(s.audioId)) {
                return true;
            }
        }
        return false;
    }

    List<Song> visibleSongs(User user) {
        List<Song> out = new ArrayList<>();
        for (Song s : songs.values()) {
            if (canSee(s, user)) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return out;
    }

    Folder folder(String id, User user) {
        Folder f = folders.get(id);
        if (f == null || !f.ownerId.equals(user.id)) {
            throw new ApiError(404, "FOLDER_NOT_FOUND", "No such folder");
        }
        return f;
    }

    long usedBytes(User user) {
        long used = 0;
        for (Song s : songs.values()) {
            if (s.ownerId.equals(user.id)) {
                used += s.size;
            }
        }
        return used;
    }

    boolean subscriptionActive(User user) {
        return user.subscriptionActive && (user.expiresAt == null || user.expiresAt > System.currentTimeMillis());
    }

    void notify(String userId, String type, String fromUserId, Activity fill) {
        fill.userId = userId;
        fill.type = type;
        fill.fromUserId = fromUserId;
        activities.add(fill);
    }
}

/** An error answer: HTTP status with {"message","code"}. */
final class ApiError extends RuntimeException {
    final int status;
    final String code;

    ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }
}

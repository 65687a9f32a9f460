/*
 * Stand-in for the app's backend (part of stubs/server), written from what the app sends and
 * reads: the in-memory data (users, topics, banners, posts, comments, follows, notifications,
 * files), the seed a fresh start shows, and the rows the app's beans read back.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class Store {

    /** 敏感词：sencheck.do、评论和昵称都按这张表检查 */
    static final String[] SENSITIVE = {"赌博", "毒品", "色情", "诈骗", "代开发票"};
    /** A comment with at least this many praises is a hot (best) comment. */
    static final int HOT_MIN = 1;

    static final class User {
        String id, phone, pwd, name, head, guajian = "", sex = "", birthday = "", sign = "", token;
        boolean loggedInBefore, phoneUnverified;
    }

    static final class Tag {
        String id, pid, name, img, lead;
        int shares;
    }

    static final class Banner {
        String place, pic, type, desc, text, url, sharepic;
    }

    static final class Post {
        String id, uid, type, title, text, urls, tagId, time;
        final Set<String> goods = new LinkedHashSet<>(), bads = new LinkedHashSet<>();
        int plays, shares;
    }

    static final class Comment {
        String id, cid, uid, text, first, replyId, ruUid, time;
        final Set<String> goods = new LinkedHashSet<>();
    }

    static final class Note {
        String id, owner, type, object, friend, cid, time;
        boolean read;
    }

    final String base;
    String defaultHead;
    private int seq = 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Tag> tags = new LinkedHashMap<>();
    final List<Banner> banners = new ArrayList<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, Set<String>> followUsers = new HashMap<>(), followTags = new HashMap<>();
    final Map<String, Set<String>> unliked = new HashMap<>();
    final Map<String, Integer> feedCursor = new HashMap<>(), pageCounts = new HashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), ops = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>(), sessions = new HashMap<>();
    final Set<String> verifiedPhones = new LinkedHashSet<>();

    Store(String base) {
        this.base = base;
        seed();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean sensitive(String text) {
        if (text == null) return false;
        for (String w : SENSITIVE) if (text.contains(w)) return true;
        return false;
    }

    /** Stores a file and returns its address on this server. */
    String putFile(String ext, byte[] data) {
        String name = "f" + nextId() + ext;
        files.put(name, data);
        return base + "/files/" + name;
    }

    /** The app puts "https://" before the addresses it uploaded here; this server speaks http. */
    String ownUrl(String url) {
        if (url == null) return null;
        String host = base.substring("http://".length());
        return url.replace("https://" + host, "http://" + host);
    }

    Set<String> set(Map<String, Set<String>> m, String uid) {
        Set<String> s = m.get(uid);
        if (s == null) m.put(uid, s = new LinkedHashSet<>());
        return s;
    }

    boolean follows(String viewer, String uid) {
        return viewer != null && set(followUsers, viewer).contains(uid);
    }

    boolean followsTag(String viewer, String tagId) {
        return viewer != null && set(followTags, viewer).contains(tagId);
    }

    List<String> fansOf(String uid) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : followUsers.entrySet()) if (e.getValue().contains(uid)) l.add(e.getKey());
        return l;
    }

    /** Newest first (ids grow with time). */
    static <T> List<T> newestFirst(Iterable<T> items) {
        List<T> l = new ArrayList<>();
        for (T t : items) l.add(t);
        Collections.reverse(l);
        return l;
    }

    List<Comment> commentsOf(String cid, String first) {
        List<Comment> l = new ArrayList<>();
        for (Comment c : comments.values()) if (c.cid.equals(cid) && c.first.equals(first)) l.add(c);
        return newestFirst(l);
    }

    void note(String owner, String type, String object, String friend, String cid) {
        if (owner == null || owner.equals(friend)) return;
        Note n = new Note();
        n.id = nextId();
        n.owner = owner;
        n.type = type;
        n.object = object;
        n.friend = friend;
        n.cid = cid;
        n.time = now();
        notes.add(n);
    }

    void deletePost(Post p) {
        posts.remove(p.id);
        comments.values().removeIf(c -> c.cid.equals(p.id));
    }

    // ---------------------------------------------------------------- rows the app reads

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    Map<String, Object> contentRow(Post p, String viewer) {
        User u = users.get(p.uid);
        Tag t = p.tagId == null ? null : tags.get(p.tagId);
        int count = 0;
        Comment best = null;
        for (Comment c : comments.values()) {
            if (!c.cid.equals(p.id)) continue;
            count++;
            if (c.first.isEmpty() && c.goods.size() >= HOT_MIN && (best == null || c.goods.size() > best.goods.size())) best = c;
        }
        Map<String, Object> m = Json.obj("contentid", p.id, "contenttype", p.type, "contenttitle", p.title,
                "contenturllist", p.urls, "contenttext", p.text, "tagshow", t == null ? "" : t.name,
                "tagshowid", t == null ? "" : t.id, "contentuid", p.uid, "username", u.name,
                "userheadphoto", u.head, "guajianurl", u.guajian, "createtime", p.time,
                "isfollow", flag(follows(viewer, p.uid)), "contentgood", p.goods.size(),
                "contentbad", p.bads.size(), "contentcomment", count, "pushcount", p.shares, "playcount", p.plays);
        if (best != null) {
            User bu = users.get(best.uid);
            m.put("bestmap", Json.obj("commentid", best.id, "commenttext", best.text, "userid", best.uid,
                    "username", bu.name, "userheadphoto", bu.head, "commentgood", best.goods.size()));
        }
        return m;
    }

    List<Object> contentRows(List<Post> l, String viewer) {
        List<Object> rows = new ArrayList<>();
        for (Post p : l) rows.add(contentRow(p, viewer));
        return rows;
    }

    Map<String, Object> tagRow(Tag t, String viewer) {
        return Json.obj("tagid", t.id, "tagalias", t.name, "tagname", t.name, "tagimg", t.img, "taglead", t.lead,
                "isfollow", flag(followsTag(viewer, t.id)));
    }

    Map<String, Object> userRow(User u, String viewer) {
        return Json.obj("userid", u.id, "username", u.name, "userheadphoto", u.head, "guajianurl", u.guajian,
                "usersign", u.sign, "isfollow", flag(follows(viewer, u.id)));
    }

    Map<String, Object> commentRow(Comment c) {
        User u = users.get(c.uid);
        User ru = c.ruUid == null ? null : users.get(c.ruUid);
        int replies = 0;
        for (Comment x : comments.values()) if (x.first.equals(c.id)) replies++;
        return Json.obj("commentid", c.id, "userid", c.uid, "contentid", c.cid, "commenttext", c.text,
                "commentgood", c.goods.size(), "username", u.name, "userheadphoto", u.head, "guajianurl", u.guajian,
                "ruuserid", ru == null ? "" : ru.id, "ruusername", ru == null ? "" : ru.name,
                "replyfirst", c.first, "replycomment", c.replyId, "createtime", c.time, "replyCount", replies, "isgood", 0);
    }

    Map<String, Object> noteRow(Note n) {
        User f = users.get(n.friend);
        Post p = posts.get(n.cid);
        return Json.obj("noteid", n.id, "notetype", n.type, "noteobject", n.object, "readflag", flag(n.read),
                "userid", f.id, "friendid", f.id, "friendname", f.name, "friendphoto", f.head, "guajianurl", f.guajian,
                "contentid", n.cid, "createtime", n.time, "isfollow", flag(follows(n.owner, n.friend)),
                "content", p == null ? null : contentRow(p, n.owner));
    }

    // ---------------------------------------------------------------- seed

    private String png(int w, int h, int rgb) {
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return putFile(".png", out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User user(String phone, String name, String sign, int rgb) {
        User u = new User();
        u.id = nextId();
        u.phone = phone;
        u.pwd = md5("123456");
        u.name = name;
        u.sign = sign;
        u.head = png(200, 200, rgb);
        users.put(u.id, u);
        return u;
    }

    Tag tag(String pid, String name, String lead, int rgb) {
        Tag t = new Tag();
        t.id = nextId();
        t.pid = pid;
        t.name = name;
        t.lead = lead;
        t.img = png(200, 200, rgb);
        tags.put(t.id, t);
        return t;
    }

    private void banner(String place, String type, String desc, String url, int rgb) {
        Banner b = new Banner();
        b.place = place;
        b.type = type;
        b.desc = desc;
        b.text = desc;
        b.url = url;
        b.pic = png(750, 300, rgb);
        b.sharepic = b.pic;
        banners.add(b);
    }

    private Post post(User u, Tag t, String type, String title, int w, int h, int... colours) {
        Post p = new Post();
        p.id = nextId();
        p.uid = u.id;
        p.type = type;
        p.title = title;
        p.text = w + "," + h;
        p.tagId = t.id;
        p.time = now();
        StringBuilder b = new StringBuilder("[");
        for (int c : colours) b.append(b.length() > 1 ? "," : "").append('"').append(png(w, h, c)).append('"');
        p.urls = b.append(']').toString();
        posts.put(p.id, p);
        return p;
    }

    private Comment comment(User u, Post p, Comment parent, String text) {
        Comment c = new Comment();
        c.id = nextId();
        c.cid = p.id;
        c.uid = u.id;
        c.text = text;
        c.first = parent == null ? "" : parent.id;
        c.replyId = parent == null ? "" : parent.id;
        c.ruUid = parent == null ? null : parent.uid;
        c.time = now();
        comments.put(c.id, c);
        return c;
    }

    /** A fresh start: four users (password 123456), topics, banners, posts, comments, follows. */
    private void seed() {
        defaultHead = png(200, 200, 0xCCCCCC);
        User editor = user("13800000001", "头图小编", "每天都有新鲜事", 0xE8506E);
        User cat = user("13800000002", "爱笑的猫", "笑一笑十年少", 0xF5A623);
        User walker = user("13800000003", "旅行者", "在路上", 0x4A90E2);
        user("13800000004", "新来的", "", 0x9013FE).phoneUnverified = true; // 号码未验证：先绑定手机

        Tag fun = tag("", "搞笑", "", 0xFF698F);
        Tag life = tag("", "生活", "", 0x7ED321);
        Tag trip = tag("", "旅行", "", 0x50E3C2);
        Tag daily = tag(fun.id, "沙雕日常", "每天一点快乐", 0xFFB3C6);
        Tag pets = tag(fun.id, "萌宠", "猫猫狗狗的日常", 0xFFD479);
        Tag food = tag(life.id, "美食", "吃货的天堂", 0xB8E986);
        Tag craft = tag(life.id, "手工", "动手做点什么", 0x9B9B9B);
        Tag view = tag(trip.id, "风景", "看看世界", 0x7FDBFF);
        Tag city = tag(trip.id, "城市", "城市漫步", 0x4A4A4A);

        banner("home", "1", "头图活动", base + "/share/active?page=welcome", 0xE8506E);
        banner("home", "2", "搞笑专栏", fun.id, 0xF5A623);
        banner("home", "3", "美食", food.id, 0x7ED321);
        banner("home", "3", "风景", view.id, 0x4A90E2);
        banner("discover", "1", "头图活动", base + "/share/active?page=welcome", 0xBD10E0);
        banner("discover", "3", "萌宠", pets.id, 0xF8E71C);
        banner("discover", "2", "旅行专栏", trip.id, 0x50E3C2);

        Post p1 = post(editor, daily, "3", "欢迎来到头图", 720, 720, 0xFF698F);
        Post p2 = post(cat, pets, "3", "我家的猫又在发呆", 720, 960, 0xF5A623, 0xF8E71C);
        post(walker, view, "3", "山里的早晨", 960, 720, 0x4A90E2, 0x7FDBFF, 0x50E3C2);
        post(cat, food, "3", "今天的晚饭", 720, 720, 0xB8E986);
        post(walker, city, "4", "城市的夜晚很安静。", 720, 720, 0x4A4A4A);
        post(editor, craft, "3", "纸飞机的折法", 720, 720, 0x9B9B9B);

        Comment c1 = comment(cat, p1, null, "沙发！");
        comment(editor, p1, c1, "欢迎欢迎");
        comment(walker, p2, null, "好可爱");
        c1.goods.add(walker.id);
        p1.goods.add(cat.id);
        p2.goods.add(editor.id);

        set(followUsers, cat.id).add(editor.id);
        set(followUsers, walker.id).add(cat.id);
        set(followTags, walker.id).add(food.id);
    }
}

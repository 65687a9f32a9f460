/*
 * Stand-in for the app's backend (part of stubs/server), written from what the app sends and
 * reads: the 47 *.do endpoints, keyed by the last two parts of the path. Answers are
 * {"code": "1000", "data": ...} on success; "1024" asks for a login, "1001" is a plain failure,
 * "3001" a taken phone or name, "3004" a sensitive word, "1101" a rejected profile field, "2003" asks
 * a user whose number is not verified to bind a phone before publishing, commenting or reporting.
 */
package stubserver;

import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.Json.obj;

/**
 * Answers each request path with a handler that reads and changes one shared Store and returns a
 * map with a code, a message and optional data. The constructor fills routes through on(), and
 * each handler gets a Req holding the decoded body, the user id (null when nobody is logged in)
 * and the headers. login() and bound() throw NeedLogin or NeedPhone, which whoever calls the
 * handler has to turn into codes 1024 and 2003. Account calls must come in order: sms.do stores a
 * code, smscheck.do checks it, marks the phone verified and hands out a session, and then
 * register.do or changepsd.do uses up that verification or session. List endpoints sort with
 * Store.newestFirst, then cut one page with page() or from().
 */
final class Api {

    /**
     * A route's body; it may throw, and NeedLogin or NeedPhone are among the exceptions that can
     * escape it.
     */
    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** One request: its JSON body (AES bodies already decoded), the logged-in user, the headers. */
    static final class Req {
        final Map<String, Object> body;
        /**
         * Null means the request carries no logged-in user; login() relies on that.
         */
        final String uid;
        final Headers headers;

        Req(Map<String, Object> body, String uid, Headers headers) {
            this.body = body;
            this.uid = uid;
            this.headers = headers;
        }

        /**
         * A missing key gives "" rather than null, so handlers test isEmpty(); any value is turned
         * into a string and trimmed, so a number 5 in the JSON reads as "5".
         */
        String p(String key) {
            Object v = body.get(key);
            return v == null ? "" : String.valueOf(v).trim();
        }

        /**
         * Parses through p(), so a missing, empty or non-numeric value gives def; for example
         * pageno "abc" gives 1 when def is 1.
         */
        int num(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * A missing header gives "", so callers can test isEmpty() without a null check.
         */
        String header(String key) {
            String v = headers.getFirst(key);
            return v == null ? "" : v;
        }
    }

    /** Thrown where a logged-in user is needed; answered with code 1024. */
    static final class NeedLogin extends RuntimeException {
    }

    /** Thrown where a verified phone number is needed; answered with code 2003. */
    static final class NeedPhone extends RuntimeException {
    }

    /**
     * Every handler reads and writes this one store; nothing here synchronizes access to it.
     */
    private final Store s;
    private final Random random = new Random();
    /**
     * Path, such as "note/good.do", to handler; registering the same path again replaces the
     * earlier handler.
     */
    final Map<String, Handler> routes = new HashMap<>();

    /**
     * With null data the "data" key is left out entirely, so the client gets no data field rather
     * than a null one.
     */
    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = obj("code", "1000", "msg", "成功");
        if (data != null) m.put("data", data);
        return m;
    }

    /**
     * The message goes under both "msg" and "message", so a client that reads either key finds it.
     */
    static Map<String, Object> fail(String code, String msg) {
        return obj("code", code, "msg", msg, "message", msg);
    }

    /**
     * Anonymous requests throw here before the handler changes any state.
     */
    private static String login(Req r) {
        if (r.uid == null) throw new NeedLogin();
        return r.uid;
    }

    /**
     * Needs a logged-in user whose phone is verified; s.users.get(uid) is expected to return the
     * user behind any logged-in id.
     */
    private String bound(Req r) {
        String uid = login(r);
        if (s.users.get(uid).phoneUnverified) throw new NeedPhone();
        return uid;
    }

    /**
     * Page numbers start at 1, and a pageno of 0 or less counts as 1; for example pageno 3 with
     * pagesize 20 gives offset 40, so items 40 to 59.
     */
    private static <T> List<T> page(List<T> l, int pageno, int pagesize) {
        return from(l, (Math.max(pageno, 1) - 1) * Math.max(pagesize, 1), pagesize);
    }

    private static <T> List<T> from(List<T> l, int offset, int size) {
        // The offset is clamped into [0, size], so asking past the end gives an empty list instead
        // of an exception; with 25 items, offset 20 and size 10 give items 20 to 24, and offset 30
        // gives none.
        int a = Math.min(Math.max(offset, 0), l.size());
        // A size below 1 counts as 1, and the sublist is copied, so callers can change the result
        // without touching l.
        return new ArrayList<>(l.subList(a, Math.min(l.size(), a + Math.max(size, 1))));
    }

    /**
     * Cursor-style paging: any non-numeric or empty value starts again from offset 0.
     */
    private static int cursor(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Case-insensitive substring match; null text never matches, and an empty word matches every
     * non-null text, so an empty search lists everything.
     */
    private static boolean has(String text, String word) {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    /** The search word: querystr of the body, else the Base64 VALUE header. */
    private static String word(Req r) {
        String w = r.p("querystr");
        // The header is only tried when the body has no querystr; if Base64 or UTF-8 decoding
        // fails, the word stays empty.
        if (w.isEmpty() && !r.header("VALUE").isEmpty()) {
            try {
                w = new String(java.util.Base64.getDecoder().decode(r.header("VALUE")), "UTF-8").trim();
            } catch (Exception ignored) {
            }
        }
        return w;
    }

    private Store.User byPhone(String phone) {
        // Linear scan that returns the first match in the map's iteration order, or null when no
        // user has this phone.
        for (Store.User u : s.users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    private Map<String, Object> loginData(Store.User u) {
        // Each login makes a new token, replacing the old one: 16 hex characters from a UUID, a
        // dot, then the current time in milliseconds.
        u.token = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "." + System.currentTimeMillis();
        // The flag is read before loggedInBefore is set, so isfirst is true only in the answer to
        // a user's first login.
        String first = Store.flag(!u.loggedInBefore);
        u.loggedInBefore = true;
        return obj("userid", u.id, "token", u.token, "isfirst", first, "username", u.name, "userheadphoto", u.head);
    }

    /**
     * Tags with a non-empty pid sit under a category; tags with an empty pid are the categories
     * themselves, as tagtree.do builds them.
     */
    private List<Store.Tag> childTags() {
        List<Store.Tag> l = new ArrayList<>();
        for (Store.Tag t : s.tags.values()) if (!t.pid.isEmpty()) l.add(t);
        return l;
    }

    private List<Object> tagRows(List<Store.Tag> l, String viewer) {
        List<Object> rows = new ArrayList<>();
        for (Store.Tag t : l) rows.add(s.tagRow(t, viewer));
        return rows;
    }

    private List<Store.Post> searchPosts(String w) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : Store.newestFirst(s.posts.values())) {
            Store.Tag t = p.tagId == null ? null : s.tags.get(p.tagId);
            // A post matches on its title, its tag's name or its author's name; s.users.get(p.uid)
            // must find the author.
            if (has(p.title, w) || (t != null && has(t.name, w)) || has(s.users.get(p.uid).name, w)) l.add(p);
        }
        return l;
    }

    private List<Store.Tag> searchTags(String w) {
        List<Store.Tag> l = new ArrayList<>();
        // Only child tags are searched, on name or lead text; categories never appear.
        for (Store.Tag t : childTags()) if (has(t.name, w) || has(t.lead, w)) l.add(t);
        return l;
    }

    private List<Object> searchUsers(String w, String viewer) {
        List<Object> rows = new ArrayList<>();
        // Rows come in the users map's iteration order, not sorted.
        for (Store.User u : s.users.values()) if (has(u.name, w)) rows.add(s.userRow(u, viewer));
        return rows;
    }

    private Map<String, Object> bannerRow(Store.Banner b) {
        return obj("bannerpic", b.pic, "bannertype", b.type, "bannerdesc", b.desc, "bannertext", b.text,
                "bannerurl", b.url, "bannersharepic", b.sharepic);
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    Api(final Store s) {
        this.s = s;

        // ------------------------------------------------------------ account
        on("logincontrol/checkRegister.do", r -> ok(byPhone(StubServer.aesDecode(r.p("phonenum"))) == null ? "YES" : "NO"));
        on("logincontrol/sms.do", r -> {
            String phone = StubServer.aesDecode(r.p("sms"));
            // Only 11-digit numbers starting with 1 are accepted.
            if (!phone.matches("1\\d{10}")) return fail("1001", "手机号格式错误");
            // A four-digit code padded with zeros, so 7 becomes "0007"; a later request for the
            // same phone overwrites the earlier code.
            String code = String.format("%04d", random.nextInt(10000));
            s.smsCodes.put(phone, code);
            System.out.println("[stubserver] SMS code for " + phone + ": " + code);
            return ok(null);
        });
        on("logincontrol/smscheck.do", r -> {
            String phone = StubServer.aesDecode(r.p("checkid"));
            String code = StubServer.aesDecode(r.p("checksms"));
            // An empty code never matches, even if no code was ever sent for the phone.
            if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) return fail("1001", "验证码错误");
            // With checktype CPSD the number must already belong to an account, since that session
            // is then used by changepsd.do.
            if ("CPSD".equals(r.p("checktype")) && byPhone(phone) == null) return fail("1001", "该号码未注册");
            // Removing the code makes it single-use; the phone becomes verified and the returned
            // session id maps to it.
            s.smsCodes.remove(phone);
            s.verifiedPhones.add(phone);
            String session = UUID.randomUUID().toString();
            s.sessions.put(session, phone);
            return ok(session);
        });
        on("logincontrol/register.do", r -> {
            // The phone is read as plain text here, unlike the AES fields of the calls before it.
            String phone = r.p("regphone");
            if (!s.verifiedPhones.contains(phone)) return fail("1001", "请先验证手机号");
            Store.User u = byPhone(phone);
            // A known number with a password is a duplicate registration; a known number without a
            // password and without a login falls through and logs that account in.
            if (u != null && !r.p("regpwd").isEmpty()) return fail("3001", "该用户已存在");
            // Binding path: there is a logged-in user and no password.
            if (r.uid != null && r.p("regpwd").isEmpty()) {
                // 绑定手机(VerifyPhoneFragment, no password): the number goes to the logged-in user,
                // unless another account has it
                if (u != null && !u.id.equals(r.uid)) return fail("3001", "该用户已存在");
                u = s.users.get(r.uid);
                u.phone = phone;
                u.phoneUnverified = false;
            }
            if (u == null) {
                u = new Store.User();
                u.id = s.nextId();
                u.phone = phone;
                u.pwd = r.p("regpwd");
                // The default name is "图友" plus the last four digits, so 13800001234 gives 图友1234.
                u.name = r.p("regname").isEmpty() ? "图友" + phone.substring(phone.length() - 4) : r.p("regname");
                u.head = r.p("regheadurl").isEmpty() ? s.defaultHead : s.ownUrl(r.p("regheadurl"));
                s.users.put(u.id, u);
            }
            // The verification is used up, so any further register call for this phone needs a new
            // smscheck.do.
            s.verifiedPhones.remove(phone);
            return ok(loginData(u));
        });
        on("logincontrol/login.do", r -> {
            Store.User u = byPhone(r.p("loginphone"));
            // Passwords are compared ignoring case, and an account with an empty password can
            // never log in here.
            if (u == null || u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(r.p("loginpwd"))) return fail("1001", "账号或密码错误");
            return ok(loginData(u));
        });
        on("logincontrol/changepsd.do", r -> {
            // The session comes from the sessionid header and must map to the same phone as
            // changeid.
            String phone = s.sessions.get(r.header("sessionid"));
            Store.User u = phone == null ? null : byPhone(phone);
            if (u == null || !phone.equals(r.p("changeid")) || r.p("changepsd").isEmpty()) return fail("1001", "验证已失效");
            u.pwd = r.p("changepsd");
            // Clearing the token ends the current login, and removing the session makes it
            // single-use.
            u.token = null;
            s.sessions.remove(r.header("sessionid"));
            return ok(null);
        });

        // ------------------------------------------------------------ profile
        on("user/getUserinfo.do", r -> {
            // An empty userid means the caller's own profile, which requires a login.
            Store.User u = s.users.get(r.p("userid").isEmpty() ? login(r) : r.p("userid"));
            if (u == null) return fail("1001", "用户不存在");
            // The follow count adds followed users and followed topics.
            int good = 0, follow = s.set(s.followUsers, u.id).size() + s.set(s.followTags, u.id).size();
            // goodCount adds the praises on all of the user's posts and comments.
            for (Store.Post p : s.posts.values()) if (p.uid.equals(u.id)) good += p.goods.size();
            for (Store.Comment c : s.comments.values()) if (c.uid.equals(u.id)) good += c.goods.size();
            return ok(obj("goodCount", String.valueOf(good), "beFollowCount", String.valueOf(s.fansOf(u.id).size()),
                    "followCount", String.valueOf(follow),
                    "userInfo", obj("userid", u.id, "username", u.name, "usersex", u.sex, "userheadphoto", u.head,
                            "guajianurl", u.guajian, "userbirthday", u.birthday, "usersign", u.sign,
                            "isfollow", Store.flag(s.follows(r.uid, u.id)))));
        });
        on("user/updateUserinfo.do", r -> {
            Store.User u = s.users.get(login(r));
            // Only keys present in the body are changed; checks run in the order written and
            // return at the first failure.
            if (r.body.containsKey("username")) {
                String name = r.p("username");
                if (name.isEmpty() || Store.sensitive(name)) return fail("1101", "昵称不可用");
                // Compared by reference, so keeping one's own current name is allowed.
                for (Store.User o : s.users.values()) if (o != u && o.name.equals(name)) return fail("3001", "该用户已存在");
                u.name = name;
            }
            if (r.body.containsKey("usersign")) {
                if (Store.sensitive(r.p("usersign"))) return fail("1101", "签名含有敏感词");
                u.sign = r.p("usersign");
            }
            if (r.body.containsKey("userheadphoto")) u.head = s.ownUrl(r.p("userheadphoto"));
            if (r.body.containsKey("usersex")) u.sex = r.p("usersex");
            if (r.body.containsKey("userbirthday")) u.birthday = r.p("userbirthday");
            return ok(null);
        });
        on("user/feedback.do", r -> {
            if (r.p("feedtext").isEmpty()) return fail("1001", "请输入内容");
            // No login is required, so userid can be null.
            s.feedbacks.add(obj("userid", r.uid, "feedtype", r.p("feedtype"), "feedtext", r.p("feedtext"),
                    "contactway", r.p("contactway"), "feedurllist", s.ownUrl(r.p("feedurllist")), "createtime", Store.now()));
            return ok(null);
        });

        // ------------------------------------------------------------ posts
        on("content/sencheck.do", r -> ok(Store.sensitive(r.p("checkword")) ? "Y" : "N"));
        on("content/pushcontent.do", r -> {
            String uid = bound(r);
            String type = r.p("contentype"), tag = r.p("contenttag");
            // contentype must be a single digit and the URL list at least five characters; an
            // empty tag is allowed, but a non-empty one must exist.
            if (!type.matches("\\d") || r.p("contenturllist").length() < 5) return fail("1001", "内容不完整");
            if (!tag.isEmpty() && !s.tags.containsKey(tag)) return fail("1001", "话题不存在");
            // Only the title is screened for sensitive words, not the text.
            if (Store.sensitive(r.p("contenttitle"))) return fail("3004", "含有敏感词");
            Store.Post p = new Store.Post();
            p.id = s.nextId();
            p.uid = uid;
            p.type = type;
            p.title = r.p("contenttitle");
            p.text = r.p("contenttext");
            p.urls = s.ownUrl(r.p("contenturllist"));
            p.tagId = tag.isEmpty() ? null : tag;
            p.time = Store.now();
            s.posts.put(p.id, p);
            return ok(obj("contentid", p.id));
        });
        on("content/delcontent.do", r -> {
            Store.Post p = s.posts.get(r.p("contentid"));
            // For an unknown post the condition is settled before login(r) runs, so even anonymous
            // callers get 1001 instead of 1024.
            if (p == null || !p.uid.equals(login(r))) return fail("1001", "只能删除自己的作品");
            s.deletePost(p);
            return ok(null);
        });
        on("content/playcount.do", r -> {
            Store.Post p = s.posts.get(r.p("contentid"));
            if (p == null) return fail("1001", "作品不存在");
            // Every call increments the count; repeated plays by the same client are not merged.
            return ok(obj("playcount", ++p.plays));
        });
        on("user/contentinfo.do", r -> {
            Store.Post p = s.posts.get(r.p("contentid"));
            return p == null ? fail("1001", "作品不存在") : ok(s.contentRow(p, r.uid));
        });
        on("content/detailcontent.do", r -> {
            Store.Post p = s.posts.get(r.p("contentid"));
            // A known post gives its own tag; otherwise the tagid from the body is used, and a
            // post without a tag answers an empty object.
            String tagId = p != null ? p.tagId : r.p("tagid");
            if (p == null && tagId.isEmpty()) return fail("1001", "作品不存在");
            Store.Tag t = tagId == null ? null : s.tags.get(tagId);
            return ok(t == null ? obj() : s.tagRow(t, r.uid));
        });
        on("user/contentList.do", r -> {
            String uid = r.p("userid").isEmpty() ? login(r) : r.p("userid");
            List<Store.Post> l = new ArrayList<>();
            for (Store.Post p : Store.newestFirst(s.posts.values())) if (p.uid.equals(uid)) l.add(p);
            return ok(obj("rows", s.contentRows(page(l, r.num("pageno", 1), r.num("pagesize", 20)), r.uid)));
        });
        on("user/goodContentList.do", r -> {
            String uid = login(r);
            List<Store.Post> l = new ArrayList<>();
            for (Store.Post p : Store.newestFirst(s.posts.values())) if (p.goods.contains(uid)) l.add(p);
            return ok(obj("rows", s.contentRows(page(l, r.num("pageno", 1), r.num("pagesize", 20)), uid)));
        });

        // ------------------------------------------------------------ feeds
        on("push/sharecontent.do", r -> {
            // The feed cursor is kept per user, or per "uuid:" plus the device uuid when nobody is
            // logged in.
            String key = r.uid != null ? r.uid : "uuid:" + r.p("uuid");
            List<Store.Post> l = new ArrayList<>();
            // Posts the user marked as unliked are hidden only for logged-in users.
            for (Store.Post p : Store.newestFirst(s.posts.values())) if (r.uid == null || !s.set(s.unliked, r.uid).contains(p.id)) l.add(p);
            // querystr "2" continues from the stored cursor, and anything else starts again; for
            // example the first call gives posts 0 to 9 and stores 10, and a following call with
            // "2" gives 10 to 19.
            int offset = "2".equals(r.p("querystr")) && s.feedCursor.containsKey(key) ? s.feedCursor.get(key) : 0;
            List<Store.Post> rows = from(l, offset, 10);
            s.feedCursor.put(key, offset + rows.size());
            // past the last post the page comes without a list, as a server that leaves out empty fields sends it
            return ok(obj("contentList", rows.isEmpty() ? null : s.contentRows(rows, r.uid), "searchid", String.valueOf(offset + rows.size())));
        });
        on("push/followcontent.do", r -> {
            String uid = login(r);
            List<Store.Post> l = new ArrayList<>();
            for (Store.Post p : Store.newestFirst(s.posts.values())) {
                if (s.follows(uid, p.uid) || (p.tagId != null && s.followsTag(uid, p.tagId))) l.add(p);
            }
            // querystr is an offset, and searchid hands back the next one.
            int offset = cursor(r.p("querystr"));
            List<Store.Post> rows = from(l, offset, r.num("pagesize", 20));
            List<Store.Tag> suggest = new ArrayList<>();
            // Up to five unfollowed topics are suggested only when the user follows nothing that
            // yields a post.
            if (l.isEmpty()) for (Store.Tag t : childTags()) if (!s.followsTag(uid, t.id) && suggest.size() < 5) suggest.add(t);
            return ok(obj("contentList", s.contentRows(rows, uid), "searchid", String.valueOf(offset + rows.size()),
                    "tagList", tagRows(suggest, uid)));
        });
        on("push/unLikeContent.do", r -> {
            String uid = login(r);
            // The post id comes in the VALUE header, not in the body.
            if (!s.posts.containsKey(r.header("VALUE"))) return fail("1001", "作品不存在");
            s.set(s.unliked, uid).add(r.header("VALUE"));
            return ok(null);
        });

        // ------------------------------------------------------------ topics and banners
        on("bannertag/bannerscommend.do", r -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Banner b : s.banners) if ("home".equals(b.place)) rows.add(bannerRow(b));
            return ok(obj("rows", rows));
        });
        on("bannertag/bannersdico.do", r -> {
            List<Object> banners = new ArrayList<>(), cats = new ArrayList<>();
            for (Store.Banner b : s.banners) if ("discover".equals(b.place)) banners.add(bannerRow(b));
            // Only top-level categories, with id and name.
            for (Store.Tag t : s.tags.values()) if (t.pid.isEmpty()) cats.add(obj("tagid", t.id, "tagname", t.name));
            return ok(obj("bannerList", banners, "tagList", cats));
        });
        on("bannertag/tagtree.do", r -> {
            List<Object> rows = new ArrayList<>();
            // A nested scan gives each category its children, so the work grows with the square of
            // the tag count.
            for (Store.Tag c : s.tags.values()) {
                if (!c.pid.isEmpty()) continue;
                List<Object> children = new ArrayList<>();
                for (Store.Tag t : s.tags.values()) {
                    if (t.pid.equals(c.id)) children.add(obj("tagid", t.id, "tagalias", t.name, "tagimg", t.img));
                }
                rows.add(obj("tagid", c.id, "tagname", c.name, "taglist", children));
            }
            return ok(obj("rows", rows));
        });
        on("bannertag/smalltag.do", r -> {
            String pid = r.p("tagpid");
            List<String> ids = java.util.Arrays.asList(r.p("tagids").split(","));
            List<Store.Tag> l = new ArrayList<>();
            for (Store.Tag t : childTags()) {
                // tagpid takes priority and picks that category's children; otherwise an empty
                // tagids gives every child tag, and a non-empty one keeps tags whose id or parent
                // is listed.
                if (!pid.isEmpty() ? t.pid.equals(pid) : r.p("tagids").isEmpty() || ids.contains(t.id) || ids.contains(t.pid)) l.add(t);
            }
            return ok(obj("rows", tagRows(page(l, r.num("pageno", 1), r.num("pagesize", 20)), r.uid)));
        });
        on("bannertag/commendTag.do", r -> {
            List<Store.Tag> l = childTags();
            final Map<String, Integer> score = new HashMap<>();
            for (Store.Tag t : l) score.put(t.id, 0);
            for (Store.Post p : s.posts.values()) if (p.tagId != null && score.containsKey(p.tagId)) score.put(p.tagId, score.get(p.tagId) + 1);
            // Score is the number of posts under the tag plus the number of users following it;
            // for example 3 posts and 2 followers make 5.
            for (java.util.Set<String> f : s.followTags.values()) for (String id : f) if (score.containsKey(id)) score.put(id, score.get(id) + 1);
            // Highest score first; List.sort is stable, so ties keep the order from childTags().
            l.sort((a, b) -> score.get(b.id) - score.get(a.id));
            return ok(obj("rows", tagRows(page(l, r.num("pageno", 1), r.num("pagesize", 20)), r.uid)));
        });
        on("search/gettagdetail.do", r -> {
            Store.Tag t = s.tags.get(r.p("tagid"));
            return t == null ? fail("1001", "话题不存在") : ok(s.tagRow(t, r.uid));
        });
        on("search/gettagcontent.do", r -> {
            List<Store.Post> l = new ArrayList<>();
            for (Store.Post p : Store.newestFirst(s.posts.values())) if (r.p("querytag").equals(p.tagId)) l.add(p);
            // HOT reorders by praise count; the stable sort keeps equal counts in their earlier
            // order.
            if ("HOT".equals(r.p("querytype"))) l.sort((a, b) -> b.goods.size() - a.goods.size());
            return ok(s.contentRows(page(l, r.num("pageno", 1), r.num("pagesize", 20)), r.uid));
        });

        // ------------------------------------------------------------ search
        on("search/searchall.do", r -> {
            String w = word(r);
            // The first 20 matching posts; searchid is their count, so searchcontent.do can
            // continue from there, while tags and users come unpaged.
            List<Store.Post> rows = from(searchPosts(w), 0, 20);
            return ok(obj("contentList", s.contentRows(rows, r.uid), "searchid", String.valueOf(rows.size()),
                    "tagList", tagRows(searchTags(w), r.uid), "userList", searchUsers(w, r.uid)));
        });
        on("search/searchcontent.do", r -> {
            // Here pageno is read as an offset, not as a page number.
            int offset = cursor(r.p("pageno"));
            List<Store.Post> rows = from(searchPosts(word(r)), offset, r.num("pagesize", 20));
            return ok(obj("contentList", s.contentRows(rows, r.uid), "searchid", String.valueOf(offset + rows.size())));
        });
        on("search/searchtag.do", r -> ok(tagRows(page(searchTags(word(r)), r.num("pageno", 1), r.num("pagesize", 20)), r.uid)));
        on("search/searchuser.do", r -> ok(page(searchUsers(word(r), r.uid), r.num("pageno", 1), r.num("pagesize", 20))));

        // ------------------------------------------------------------ follow, praise, comments
        on("note/follow.do", r -> follow(r, true));
        on("note/unfollow.do", r -> follow(r, false));
        on("note/good.do", r -> {
            String uid = login(r);
            // goodtype "2" praises a comment, and anything else praises a post.
            if ("2".equals(r.p("goodtype"))) {
                Store.Comment c = s.comments.get(r.p("goodid"));
                if (c == null) return fail("1001", "评论不存在");
                // Set.add returns false on a repeat praise, so only the first praise sends a
                // notification.
                if (c.goods.add(uid)) s.note(c.uid, "1", "2", uid, c.cid);
                return ok(obj("commentgood", c.goods.size()));
            }
            Store.Post p = s.posts.get(r.p("goodid"));
            if (p == null) return fail("1001", "作品不存在");
            // Praising a post removes the user's dislike, and bad.do does the reverse.
            p.bads.remove(uid);
            if (p.goods.add(uid)) s.note(p.uid, "1", "1", uid, p.id);
            return ok(obj("contentgood", p.goods.size()));
        });
        on("note/bad.do", r -> {
            String uid = login(r);
            Store.Post p = s.posts.get(r.p("badid"));
            if (p == null) return fail("1001", "作品不存在");
            p.goods.remove(uid);
            p.bads.add(uid);
            return ok(obj("contentbad", p.bads.size()));
        });
        on("note/comment.do", r -> {
            String uid = bound(r);
            Store.Post p = s.posts.get(r.p("cid"));
            String text = r.p("text");
            if (p == null) return fail("1001", "作品不存在");
            if (text.isEmpty()) return fail("1001", "请输入评论");
            if (Store.sensitive(text)) return fail("3004", "含有敏感词");
            // replyfirst names the top-level comment of the thread; replyid names the comment
            // answered, defaulting to that top-level one.
            Store.Comment parent = r.p("replyfirst").isEmpty() ? null : s.comments.get(r.p("replyfirst"));
            Store.Comment target = r.p("replyid").isEmpty() ? parent : s.comments.get(r.p("replyid"));
            if (!r.p("replyfirst").isEmpty() && (parent == null || target == null)) return fail("1001", "评论不存在");
            Store.Comment c = new Store.Comment();
            c.id = s.nextId();
            c.cid = p.id;
            c.uid = uid;
            c.text = text;
            c.first = parent == null ? "" : parent.id;
            c.replyId = target == null ? "" : target.id;
            c.ruUid = target == null ? null : target.uid;
            c.time = Store.now();
            s.comments.put(c.id, c);
            // A top-level comment notifies the post's author, and a reply notifies the author of
            // the comment it answers.
            if (target == null) s.note(p.uid, "2", "1", uid, p.id);
            else s.note(target.uid, "2", "2", uid, p.id);
            return ok(obj("comment", s.commentRow(c)));
        });
        on("note/cmtinfo.do", r -> {
            String pid = r.p("pid");
            List<Store.Comment> l = new ArrayList<>();
            boolean replies = "2".equals(r.p("cmttype"));
            for (Store.Comment c : Store.newestFirst(s.comments.values())) {
                // cmttype "2" lists replies whose top-level comment is pid; otherwise pid is a
                // post id and only its top-level comments are listed.
                if (replies ? c.first.equals(pid) : c.cid.equals(pid) && c.first.isEmpty()) l.add(c);
            }
            List<Object> rows = new ArrayList<>(), best = new ArrayList<>();
            for (Store.Comment c : page(l, r.num("pageno", 1), r.num("pagesize", 20))) rows.add(s.commentRow(c));
            // Best comments go only with the first page of top-level comments: at most three, each
            // with at least Store.HOT_MIN praises, most praised first.
            if (!replies && r.num("pageno", 1) == 1) {
                List<Store.Comment> hot = new ArrayList<>();
                for (Store.Comment c : l) if (c.goods.size() >= Store.HOT_MIN) hot.add(c);
                hot.sort((a, b) -> b.goods.size() - a.goods.size());
                for (Store.Comment c : from(hot, 0, 3)) best.add(s.commentRow(c));
            }
            return ok(obj("bestlist", best, "rows", rows));
        });
        on("user/myCommentList.do", r -> {
            String uid = login(r);
            List<Store.Comment> l = new ArrayList<>();
            for (Store.Comment c : Store.newestFirst(s.comments.values())) if (c.uid.equals(uid)) l.add(c);
            List<Object> rows = new ArrayList<>();
            for (Store.Comment c : page(l, r.num("pageno", 1), r.num("pagesize", 20))) {
                Map<String, Object> row = s.commentRow(c);
                Store.Post p = s.posts.get(c.cid);
                // The post is attached to each row, or null when the post no longer exists.
                row.put("content", p == null ? null : s.contentRow(p, uid));
                rows.add(row);
            }
            return ok(obj("rows", rows));
        });

        // ------------------------------------------------------------ following and fans
        on("user/myFollowList.do", r -> {
            String owner = r.p("userid").isEmpty() ? login(r) : r.p("userid");
            List<Object> rows = new ArrayList<>();
            // followtype "1" lists followed topics, whose mutual flag is always "0"; otherwise
            // followed users, flagged when they follow the owner back.
            if ("1".equals(r.p("followtype"))) {
                for (String id : Store.newestFirst(s.set(s.followTags, owner))) {
                    Map<String, Object> row = s.tagRow(s.tags.get(id), r.uid);
                    row.put("eachotherflag", "0");
                    rows.add(row);
                }
            } else {
                for (String id : Store.newestFirst(s.set(s.followUsers, owner))) {
                    Map<String, Object> row = s.userRow(s.users.get(id), r.uid);
                    row.put("eachotherflag", Store.flag(s.follows(id, owner)));
                    rows.add(row);
                }
            }
            // All rows are built first and then paged.
            return ok(obj("rows", page(rows, r.num("pageno", 1), r.num("pagesize", 20))));
        });
        on("user/myFansList.do", r -> {
            String owner = r.p("userid").isEmpty() ? login(r) : r.p("userid");
            List<Object> rows = new ArrayList<>();
            for (String id : Store.newestFirst(s.fansOf(owner))) {
                Store.User u = s.users.get(id);
                // The list shows usertype in the sign line, so it carries the fan's signature.
                rows.add(obj("userid", u.id, "username", u.name, "userheadphoto", u.head, "usertype", u.sign,
                        "isfollow", Store.flag(s.follows(r.uid, id)), "eachotherflag", Store.flag(s.follows(owner, id))));
            }
            return ok(obj("rows", page(rows, r.num("pageno", 1), r.num("pagesize", 20))));
        });

        // ------------------------------------------------------------ notifications
        on("user/myNotificationList.do", r -> {
            String uid = login(r);
            List<Object> rows = new ArrayList<>();
            // Only notes owned by the caller with the requested notetype are listed.
            for (Store.Note n : Store.newestFirst(s.notes)) if (n.owner.equals(uid) && n.type.equals(r.p("notetype"))) rows.add(s.noteRow(n));
            return ok(obj("rows", page(rows, r.num("pageno", 1), r.num("pagesize", 20))));
        });
        on("user/readNote.do", r -> {
            String uid = login(r);
            // Only a note owned by the caller is marked read; an unknown id changes nothing.
            for (Store.Note n : s.notes) if (n.id.equals(r.p("noteid")) && n.owner.equals(uid)) n.read = true;
            return ok(null);
        });
        on("note/onekeyread.do", r -> {
            String uid = login(r);
            for (Store.Note n : s.notes) if (n.owner.equals(uid)) n.read = true;
            return ok(null);
        });

        // ------------------------------------------------------------ share, counters, reports
        on("user/shareUrl.do", r -> ok(obj("url", s.base + "/share/content", "t_url", s.base + "/share/tag")));
        on("activepage/countshare.do", r -> {
            String id = r.header("VALUE");
            Store.Post p = s.posts.get(id);
            Store.Tag t = s.tags.get(id);
            // Posts are looked up before tags, so an id that names both counts as a post share.
            if (p != null) p.shares++;
            else if (t != null) t.shares++;
            else return fail("1001", "分享对象不存在");
            return ok(null);
        });
        on("activepage/countactive.do", r -> {
            String key = r.p("pagestr");
            // A per-page counter that starts at 1; a missing pagestr is counted under "".
            s.pageCounts.put(key, s.pageCounts.containsKey(key) ? s.pageCounts.get(key) + 1 : 1);
            return ok(obj("count", s.pageCounts.get(key)));
        });
        on("report/reportContent.do", r -> {
            String uid = bound(r);
            // Both the reported id and the description are required; the id is not checked against
            // existing posts.
            if (r.p("cid").isEmpty() || r.p("desc").isEmpty()) return fail("1001", "举报内容不完整");
            s.reports.add(obj("userid", uid, "cid", r.p("cid"), "desc", r.p("desc"), "reporttype", r.p("reporttype"),
                    "createtime", Store.now()));
            return ok(null);
        });
    }

    private Map<String, Object> follow(Req r, boolean follow) {
        String uid = login(r);
        String id = r.p("followid");
        boolean tag = "1".equals(r.p("followtype"));
        // The ternary binds last: a topic target must exist, while a user target must exist and
        // must not be the caller.
        if (tag ? !s.tags.containsKey(id) : !s.users.containsKey(id) || id.equals(uid)) return fail("1001", "关注对象不存在");
        java.util.Set<String> set = s.set(tag ? s.followTags : s.followUsers, uid);
        // Unfollowing something not followed still succeeds, and only a newly added user follow
        // sends a notification.
        if (!follow) set.remove(id);
        else if (set.add(id) && !tag) s.note(id, "3", "0", uid, "");
        return ok(null);
    }
}

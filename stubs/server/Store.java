/*
 * Stand-in of the app's server: the in-memory state (items, members, comments, tags, ads,
 * sessions, validation codes, uploads, reports) seeded from seed.json and files/, and the rules
 * of each endpoint. Replies use the field names the app's parsers read (utils.JsonUtils,
 * utils.LoginUtils, utils.AdUtils, MainActivity, act.SplashActivity).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Store {
	/** A refused request: answered as {"Status":status,"Info":info}. */
	static class Bad extends RuntimeException {
		final String status;

		Bad(String info) {
			this("n", info);
		}

		Bad(String status, String info) {
			super(info);
			this.status = status;
		}
	}

	static class Item {
		int id, type, member, width, height, up, down, share, ip;
		long time;
		String text, summary = "", img = "", html = "", video = "";
		List<Integer> tags = new ArrayList<>();
		Set<Integer> ups = new HashSet<>(), downs = new HashSet<>(), sharers = new HashSet<>(), commenters = new HashSet<>();
	}

	static class Member {
		int id, invite;
		double balance;
		boolean rewarded;
		String name, phone, password, icon = "", openid, unionid;
	}

	static class Comment {
		int id, item, member, up, reply;
		long time;
		String text;
		Set<Integer> ups = new HashSet<>();
	}

	static final String IMG_HOST = "http://img.jokes.example";
	static final String[] PREFIX = {"", "Img", "Para", "Vide", "Arti"};
	static final String[] DETAIL = {"", "Image", "Paragraph", "Video", "Article"};

	final List<Item> items = new ArrayList<>();
	final Map<Integer, Member> members = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final Map<Integer, String> tags = new LinkedHashMap<>();
	final JSONArray ads;
	final JSONObject seed;
	final Map<String, Integer> sessions = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, String> sentCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<String> errors = new ArrayList<>(), roots = new ArrayList<>(), reports = new ArrayList<>();
	String lastUpload;
	int versionCode;
	private int nextId, nextMember, nextComment;
	private final Random random = new Random();
	private final long start = System.currentTimeMillis();

	Store() {
		seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
		versionCode = seed.getJSONObject("update").getIntValue("versionCode");
		for (Object o : seed.getJSONArray("tags")) {
			JSONObject t = (JSONObject) o;
			tags.put(t.getInteger("id"), t.getString("key"));
		}
		for (Object o : seed.getJSONArray("members")) {
			JSONObject j = (JSONObject) o;
			Member m = new Member();
			m.id = j.getIntValue("id");
			m.name = j.getString("name");
			m.phone = j.getString("phone");
			m.password = j.getString("password");
			m.icon = j.getString("icon");
			m.balance = j.getDoubleValue("balance");
			m.invite = j.getIntValue("invite");
			members.put(m.id, m);
			nextMember = Math.max(nextMember, m.id);
		}
		for (Object o : seed.getJSONArray("items")) {
			JSONObject j = (JSONObject) o;
			Item it = new Item();
			it.id = j.getIntValue("id");
			it.type = j.getIntValue("type");
			it.text = j.getString("text");
			if (j.containsKey("summary")) it.summary = j.getString("summary");
			if (j.containsKey("html")) it.html = j.getString("html");
			if (j.containsKey("video")) it.video = j.getString("video");
			if (j.containsKey("img")) setImage(it, j.getString("img"), resource("files" + j.getString("img")));
			it.member = j.getIntValue("member");
			it.time = ago(j.getIntValue("ago"));
			it.tags = j.getJSONArray("tags").toJavaList(Integer.class);
			it.up = j.getIntValue("up");
			it.down = j.getIntValue("down");
			it.share = j.getIntValue("share");
			it.ip = j.getIntValue("ip");
			items.add(it);
			nextId = Math.max(nextId, it.id);
		}
		for (Object o : seed.getJSONArray("comments")) {
			JSONObject j = (JSONObject) o;
			Comment c = new Comment();
			c.id = ++nextComment;
			c.item = j.getIntValue("item");
			c.member = j.getIntValue("member");
			c.text = j.getString("text");
			c.time = ago(j.getIntValue("ago"));
			c.up = j.getIntValue("up");
			c.reply = j.getIntValue("reply");
			comments.add(c);
			find(c.item).commenters.add(c.member);
		}
		ads = seed.getJSONArray("ads");
	}

	private long ago(int minutes) {
		return start - minutes * 60000L;
	}

	static String date(long ms) {
		return "/Date(" + ms + ")/";
	}

	static byte[] resource(String name) {
		try (InputStream in = Store.class.getResourceAsStream(name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			return null;
		}
	}

	private static void setImage(Item it, String path, byte[] bytes) {
		java.awt.image.BufferedImage image;
		try {
			image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			image = null;
		}
		if (image == null) throw new Bad(bytes == null ? "图片不存在" : "不是图片");
		it.img = path;
		it.width = image.getWidth();
		it.height = image.getHeight();
	}

	// ------------------------------------------------------------ lookups

	private Item find(int id) {
		for (Item it : items) {
			if (it.id == id) return it;
		}
		return null;
	}

	private Item item(Map<String, String> p, String idKey, String typeKey) {
		Item it = find(num(p, idKey, -1));
		if (it == null || (p.containsKey(typeKey) && it.type != num(p, typeKey, 0))) throw new Bad("内容不存在");
		return it;
	}

	static int num(Map<String, String> p, String key, int def) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			if (def == -1) throw new Bad("缺少参数" + key);
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new Bad("参数错误:" + key);
		}
	}

	static String text(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) throw new Bad("缺少参数" + key);
		return v.trim();
	}

	/** The member of a "velvevex_jokes=" cookie, or 0 for a caller without a session. */
	int caller(String token) {
		Integer id = token == null ? null : sessions.get(token);
		return id == null ? 0 : id;
	}

	private Member member(String token) {
		Member m = members.get(caller(token));
		if (m == null) throw new Bad("nologin", "请先登录");
		return m;
	}

	private static JSONObject ok(String info) {
		JSONObject o = new JSONObject(true);
		o.put("Status", "y");
		if (info != null) o.put("Info", info);
		return o;
	}

	// ------------------------------------------------------------ feeds

	/**
	 * One page of a feed, newest first: type 0 is every type, tag > 0 keeps that tag's items.
	 * With "notinids" (id:type,...) the page is the first psize items not listed; without it,
	 * page "pid" (from 1).
	 */
	synchronized JSONObject feed(Map<String, String> p, int type, int tag, boolean home, String token) {
		int pid = num(p, "pid", 1), psize = num(p, "psize", 10);
		if (pid < 1 || psize < 1) throw new Bad("参数错误:pid");
		Set<String> notin = new HashSet<>();
		String ids = p.get("notinids");
		if (ids != null && !ids.trim().isEmpty()) {
			for (String pair : ids.split(",")) {
				String[] s = pair.trim().split(":");
				try {
					notin.add(Integer.parseInt(s[0]) + ":" + Integer.parseInt(s[1]));
				} catch (RuntimeException e) {
					throw new Bad("参数错误:notinids");
				}
			}
		}
		List<Item> all = new ArrayList<>();
		for (Item it : items) {
			if ((type == 0 || it.type == type) && (tag == 0 || it.tags.contains(tag)) && !notin.contains(it.id + ":" + it.type)) all.add(it);
		}
		all.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
		int from = notin.isEmpty() ? (pid - 1) * psize : 0;
		JSONArray list = new JSONArray();
		int m = caller(token);
		for (int i = from; i < all.size() && i < from + psize; i++) {
			list.add(home ? homeJson(all.get(i), m) : typed(all.get(i), m));
		}
		JSONObject o = ok(null);
		o.put("List", list);
		return o;
	}

	synchronized JSONObject tagFeed(Map<String, String> p, String token) {
		int tag = num(p, "tagid", -1);
		if (!tags.containsKey(tag)) throw new Bad("标签不存在");
		return feed(p, 0, tag, true, token);
	}

	private int commentCount(Item it) {
		int n = 0;
		for (Comment c : comments) {
			if (c.item == it.id) n++;
		}
		return n;
	}

	private void flags(JSONObject o, Item it, int m) {
		o.put("propIsUp", it.ups.contains(m));
		o.put("propIsDown", it.downs.contains(m));
		o.put("propIsShare", it.sharers.contains(m));
		o.put("propIsComment", it.commenters.contains(m));
		o.put("propIsFavorite", false);
		o.put("propAudit", true);
		JSONArray t = new JSONArray();
		for (int id : it.tags) {
			JSONObject tj = new JSONObject(true);
			tj.put("Tag_ID", id);
			tj.put("Tag_Key", tags.get(id));
			t.add(tj);
		}
		o.put("propTagList", t);
	}

	private JSONObject homeJson(Item it, int m) {
		Member author = members.get(it.member);
		JSONObject o = new JSONObject(true);
		o.put("id", it.id);
		o.put("type", it.type);
		o.put("title", it.text);
		o.put("time", date(it.time));
		o.put("upcount", it.up);
		o.put("downcount", it.down);
		o.put("sharecount", it.share);
		o.put("commentcount", commentCount(it));
		o.put("ipcount", it.ip);
		o.put("memberid", it.member);
		o.put("membericon", author.icon);
		o.put("membername", author.name);
		o.put("width", it.width);
		o.put("height", it.height);
		o.put("ExColumn", it.type == 3 ? it.img + "|" + it.video : it.type == 4 ? it.img + "|" + it.html : it.img);
		o.put("bigimg", it.img);
		flags(o, it, m);
		return o;
	}

	/** An item with the field names of its own type (Img_, Para_, Vide_, Arti_). */
	private JSONObject typed(Item it, int m) {
		String x = PREFIX[it.type];
		Member author = members.get(it.member);
		JSONObject o = new JSONObject(true);
		o.put(x + "_ID", it.id);
		o.put(x + "_MemberID", it.member);
		o.put(x + "_CreateTime", date(it.time));
		o.put(x + "_PubTime", date(it.time));
		o.put(x + "_UpCount", it.up);
		o.put(x + "_DownCount", it.down);
		o.put(x + "_CommentCount", commentCount(it));
		o.put(x + "_ShareCount", it.share);
		o.put(x + "_IPCount", it.ip);
		o.put(x + "_FavoriteCount", 0);
		switch (it.type) {
		case 1:
			o.put("Img_Url", it.img);
			o.put("Img_Content", it.text);
			o.put("Img_Width", it.width);
			o.put("Img_Height", it.height);
			break;
		case 2:
			o.put("Para_Content", it.text);
			break;
		case 3:
			o.put("Vide_Title", it.text);
			o.put("Vide_ShortTitle", it.summary);
			o.put("Vide_Content", it.summary);
			o.put("Vide_Url", it.video);
			o.put("Vide_Img", it.img);
			o.put("Vide_BigImg", it.img);
			break;
		default:
			o.put("Arti_ClassifyID", 1);
			o.put("Arti_Title", it.text);
			o.put("Arti_ShortTitle", it.summary);
			o.put("Arti_Content", it.html);
			o.put("Arti_Img", it.img);
			o.put("Arti_BigImg", it.img);
			break;
		}
		o.put("propMemberIcon", author.icon);
		o.put("propMemberName", author.name);
		flags(o, it, m);
		return o;
	}

	// ------------------------------------------------------------ detail and comments

	/** Detail of an item of the given type (also counts the view), with its first 10 comments. */
	synchronized JSONObject detail(Map<String, String> p, int type, String token) {
		Item it = find(num(p, "id", -1));
		if (it == null || it.type != type) throw new Bad("内容不存在");
		it.ip++;
		int m = caller(token);
		JSONObject d = new JSONObject(true);
		d.put(DETAIL[type], typed(it, m));
		d.put("NewCount", commentCount(it));
		d.put("NewCommentList", commentPage(it, 1, m));
		JSONObject o = ok(null);
		o.put("Detail", d);
		return o;
	}

	synchronized JSONObject commentList(Map<String, String> p, String token) {
		Item it = item(p, "id", "type");
		int pid = num(p, "pid", 1);
		if (pid < 1) throw new Bad("参数错误:pid");
		JSONObject o = ok(null);
		o.put("List", commentPage(it, pid, caller(token)));
		return o;
	}

	private JSONArray commentPage(Item it, int pid, int m) {
		List<Comment> of = new ArrayList<>();
		for (Comment c : comments) {
			if (c.item == it.id) of.add(c);
		}
		of.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
		JSONArray list = new JSONArray();
		for (int i = (pid - 1) * 10; i < of.size() && i < pid * 10; i++) {
			Comment c = of.get(i);
			JSONObject o = commentJson(c, it);
			o.put("propIsUp", c.ups.contains(m));
			Comment r = findComment(c.reply);
			if (r != null) o.put("propReplyComment", commentJson(r, it));
			list.add(o);
		}
		return list;
	}

	private JSONObject commentJson(Comment c, Item it) {
		Member author = members.get(c.member);
		JSONObject o = new JSONObject(true);
		o.put("Comm_ID", c.id);
		o.put("Comm_Content", c.text);
		o.put("Comm_CreateTime", date(c.time));
		o.put("Comm_UpCount", c.up);
		o.put("Comm_Type", it.type);
		o.put("Comm_InfoID", it.id);
		o.put("Comm_MemberID", c.member);
		o.put("Comm_ReplyCommentID", c.reply);
		o.put("Comm_Status", 1);
		o.put("propMemberIcon", author.icon);
		o.put("propMemberName", author.name);
		return o;
	}

	private Comment findComment(int id) {
		for (Comment c : comments) {
			if (c.id == id) return c;
		}
		return null;
	}

	/**
	 * A comment by the caller; "commid" names the comment it answers when that is one of this
	 * item's. The app sends the item author's member id there (or nothing) for a plain comment.
	 */
	synchronized JSONObject comment(Map<String, String> p, String token) {
		Member m = member(token);
		Item it = item(p, "infoid", "infotype");
		Comment c = new Comment();
		c.id = ++nextComment;
		c.item = it.id;
		c.member = m.id;
		c.text = text(p, "comment");
		c.time = System.currentTimeMillis();
		String commid = p.getOrDefault("commid", "");
		Comment r = commid.matches("\\d+") && !commid.equals(String.valueOf(it.member)) ? findComment(Integer.parseInt(commid)) : null;
		c.reply = r != null && r.item == it.id ? r.id : 0;
		comments.add(c);
		it.commenters.add(m.id);
		return ok("评论成功");
	}

	synchronized JSONObject commentUp(Map<String, String> p, String token) {
		Comment c = findComment(num(p, "id", -1));
		if (c == null) throw new Bad("评论不存在");
		int m = caller(token);
		if (c.ups.remove(m)) {
			c.up--;
		} else {
			c.ups.add(m);
			c.up++;
		}
		return ok(null);
	}

	// ------------------------------------------------------------ counts

	/** Praise (up) or tread (down) toggles the caller's vote; a new vote clears the opposite one. */
	synchronized JSONObject vote(Map<String, String> p, boolean up, String token) {
		Item it = item(p, "id", "type");
		int m = caller(token);
		Set<Integer> mine = up ? it.ups : it.downs, other = up ? it.downs : it.ups;
		int d = mine.contains(m) ? -1 : 1;
		if (d < 0) mine.remove(m); else mine.add(m);
		if (up) it.up += d; else it.down += d;
		if (d > 0 && other.remove(m)) {
			if (up) it.down--; else it.up--;
		}
		return ok(d > 0 ? "操作成功" : "已取消");
	}

	synchronized JSONObject share(Map<String, String> p, String token) {
		Item it = item(p, "id", "type");
		it.share++;
		it.sharers.add(caller(token));
		return ok("分享成功");
	}

	/** A report of an item, or with type 5 of a comment. */
	synchronized JSONObject report(Map<String, String> p, String token) {
		String what;
		if (num(p, "type", 0) == 5) {
			Comment c = findComment(num(p, "id", -1));
			if (c == null) throw new Bad("评论不存在");
			what = "5:" + c.id;
		} else {
			Item it = item(p, "id", "type");
			what = it.type + ":" + it.id;
		}
		int rid = num(p, "rid", -1);
		if (rid < 1 || rid > 6) throw new Bad("参数错误:rid");
		reports.add(what + ":" + rid + ":" + caller(token));
		return ok("举报成功");
	}

	// ------------------------------------------------------------ accounts

	synchronized JSONObject sendCode(Map<String, String> p) {
		String phone = phone(p);
		int type = num(p, "type", -1);
		boolean known = byPhone(phone) != null;
		if (type == 1 && known) throw new Bad("该手机号已注册");
		if (type == 2 && !known) throw new Bad("该手机号未注册");
		if (type != 1 && type != 2) throw new Bad("参数错误:type");
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(type + ":" + phone, code);
		sentCodes.put(phone, code);
		System.out.println("[server] 验证码 " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private static String phone(Map<String, String> p) {
		String phone = text(p, "phone");
		if (!phone.matches("1\\d{10}")) throw new Bad("手机号码有误");
		return phone;
	}

	private Member byPhone(String phone) {
		for (Member m : members.values()) {
			if (phone.equals(m.phone)) return m;
		}
		return null;
	}

	private void useCode(int type, String phone, Map<String, String> p) {
		if (!text(p, "validcode").equals(codes.get(type + ":" + phone))) throw new Bad("验证码错误");
		codes.remove(type + ":" + phone);
	}

	private static String password(Map<String, String> p, String key) {
		String pwd = text(p, key);
		if (pwd.length() < 6) throw new Bad("密码至少6位");
		return pwd;
	}

	synchronized JSONObject register(Map<String, String> p) {
		String phone = phone(p);
		String name = text(p, "nickname"), pwd = password(p, "password");
		if (byPhone(phone) != null) throw new Bad("该手机号已注册");
		useCode(1, phone, p);
		Member m = new Member();
		m.id = ++nextMember;
		m.name = name;
		m.phone = phone;
		m.password = pwd;
		members.put(m.id, m);
		return ok("注册成功");
	}

	synchronized JSONObject forget(Map<String, String> p) {
		String phone = phone(p);
		String pwd = password(p, "password");
		Member m = byPhone(phone);
		if (m == null) throw new Bad("该手机号未注册");
		useCode(2, phone, p);
		m.password = pwd;
		return ok("密码修改成功");
	}

	/** Phone login: the member whose phone and password match. */
	synchronized Member mobileLogin(Map<String, String> p) {
		Member m = byPhone(text(p, "phone"));
		if (m == null || !text(p, "pwd").equals(m.password)) throw new Bad("手机号或密码错误");
		return m;
	}

	/** WeChat login: the member of this unionid or openid, made on first sight. */
	synchronized Member appLogin(Map<String, String> p) {
		String openid = text(p, "openid"), unionid = p.getOrDefault("unionid", "");
		for (Member m : members.values()) {
			if (openid.equals(m.openid) || (!unionid.isEmpty() && unionid.equals(m.unionid))) return m;
		}
		Member m = new Member();
		m.id = ++nextMember;
		m.openid = openid;
		m.unionid = unionid;
		m.name = p.getOrDefault("nickname", "");
		m.icon = p.getOrDefault("icon", "");
		members.put(m.id, m);
		return m;
	}

	/** Opens a session for the member: the reply's cookie value and body. */
	synchronized JSONObject login(Member m, String[] token) {
		token[0] = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token[0], m.id);
		JSONObject o = ok("登录成功");
		o.put("ID", m.id);
		o.put("InviteCount", m.invite);
		o.put("Balance", m.balance);
		o.put("Name", m.name);
		o.put("Icon", m.icon);
		return o;
	}

	synchronized JSONObject logout(String token) {
		if (token != null) sessions.remove(token);
		return ok("退出成功");
	}

	synchronized JSONObject memberInfo(String token) {
		Member m = member(token);
		JSONObject mj = new JSONObject(true);
		mj.put("ID", m.id);
		mj.put("Name", m.name);
		mj.put("InviteCount", m.invite);
		mj.put("Balance", m.balance);
		JSONObject o = ok(null);
		o.put("Member", mj);
		o.put("Icon", m.icon.isEmpty() || m.icon.startsWith("http") ? m.icon : IMG_HOST + m.icon);
		return o;
	}

	// ------------------------------------------------------------ red packet, counts, settings

	synchronized JSONObject isGetHongbao(String token) {
		Member m = members.get(caller(token));
		JSONObject o = ok(null);
		o.put("IsGet", m != null && m.rewarded);
		return o;
	}

	synchronized JSONObject reward(String token) {
		Member m = member(token);
		if (m.rewarded) throw new Bad("已经领取过红包");
		double reward = seed.getDoubleValue("reward");
		m.rewarded = true;
		m.balance += reward;
		JSONObject o = ok("领取成功");
		o.put("InviteIncome", String.format("%.2f", reward));
		return o;
	}

	/** Items of a type (1-4, 5 = all) published after "lasttime" (yyyy-MM-dd-HH:mm:ss). */
	synchronized JSONObject updateCount(Map<String, String> p) {
		int type = num(p, "type", -1);
		long since;
		try {
			since = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").parse(text(p, "lasttime")).getTime();
		} catch (ParseException e) {
			throw new Bad("参数错误:lasttime");
		}
		int n = 0;
		for (Item it : items) {
			if ((type == 5 || it.type == type) && it.time > since) n++;
		}
		JSONObject o = ok(null);
		o.put("Count", n);
		return o;
	}

	synchronized JSONObject shareDomain() {
		JSONObject o = ok(null);
		o.put("Domain", seed.getString("shareDomain"));
		return o;
	}

	/** The ad switch of a place and its own ads (AdList). */
	synchronized JSONObject adSwitch(Map<String, String> p) {
		int platform = num(p, "platform", -1), position = num(p, "position", -1);
		JSONArray list = new JSONArray();
		for (Object o : ads) {
			JSONObject a = (JSONObject) o;
			if (a.getIntValue("platform") != platform || a.getIntValue("position") != position) continue;
			JSONObject aj = new JSONObject(true);
			aj.put("Ad_ID", a.getIntValue("id"));
			aj.put("Ad_Type", a.getIntValue("type"));
			aj.put("Ad_Position", position);
			aj.put("Ad_Platform", platform);
			aj.put("Ad_Height", 0);
			aj.put("Ad_Switch", true);
			aj.put("Ad_Name", a.getString("name"));
			aj.put("Ad_Title", a.getString("title"));
			aj.put("Ad_Desc", a.getString("desc"));
			aj.put("Ad_Img", a.getString("img"));
			aj.put("Ad_Icon", a.getString("icon"));
			aj.put("Ad_Url", a.getString("url"));
			aj.put("Ad_CreateTime", date(ago(a.getIntValue("ago"))));
			list.add(aj);
		}
		JSONObject ad = new JSONObject(true);
		ad.put("Ad_ID", position);
		ad.put("Ad_Height", 0);
		ad.put("Ad_Position", position);
		ad.put("Ad_Platform", platform);
		ad.put("Ad_Url", "");
		ad.put("Ad_Img", "");
		ad.put("Ad_Switch", !list.isEmpty());
		JSONObject o = ok(null);
		o.put("Ad", ad);
		o.put("AdList", list);
		return o;
	}

	// ------------------------------------------------------------ posting

	/** Keeps an uploaded picture under /upload/ and answers its path. */
	synchronized JSONObject upload(String fileName, byte[] bytes) {
		if (bytes == null) throw new Bad("没有文件");
		String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".png";
		String path = "/upload/" + (uploads.size() + 1) + ext;
		setImage(new Item(), path, bytes);
		uploads.put(path, bytes);
		lastUpload = path;
		JSONObject o = ok("上传成功");
		o.put("imgPath", path);
		return o;
	}

	/** A new item of the caller: a picture (type 1) with "img", else a joke (type 2). */
	synchronized JSONObject publish(Map<String, String> p, String token) {
		Member m = member(token);
		Item it = new Item();
		it.text = text(p, "content");
		String img = p.get("img");
		it.type = img == null || img.isEmpty() ? 2 : 1;
		if (it.type == 1) setImage(it, img, uploads.get(img));
		add(it, m.id);
		return ok("发布成功");
	}

	/** Lists a new item of a member: its id, and the time now. */
	void add(Item it, int member) {
		it.id = ++nextId;
		it.member = member;
		it.time = System.currentTimeMillis();
		items.add(it);
	}

	// ------------------------------------------------------------ reports, files

	synchronized JSONObject root(Map<String, String> p, String token) {
		int type = num(p, "type", -1);
		roots.add(caller(token) + ":" + type);
		System.out.println("[server] root " + caller(token) + ":" + type);
		return ok(null);
	}

	synchronized JSONObject subError(Map<String, String> p) {
		String msg = text(p, "msg");
		errors.add(msg);
		System.out.println("[server] SubError " + msg);
		return ok(null);
	}

	synchronized String versionInfo(String host) {
		JSONObject u = seed.getJSONObject("update");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<info>\n"
				+ "<versionCode>" + versionCode + "</versionCode>\n"
				+ "<versionName>" + u.getString("versionName") + "</versionName>\n"
				+ "<minVersionCode>" + u.getIntValue("minVersionCode") + "</minVersionCode>\n"
				+ "<downloadUrl>http://" + host + u.getString("apk") + "</downloadUrl>\n"
				+ "<updateLog>" + u.getString("updateLog") + "</updateLog>\n</info>\n";
	}

	/** A picture, an upload or the update package at this path, or null. */
	synchronized byte[] file(String path) throws IOException {
		if (uploads.containsKey(path)) return uploads.get(path);
		if (path.equals(seed.getJSONObject("update").getString("apk"))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("versionCode=" + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
			}
			return out.toByteArray();
		}
		return resource("files" + path);
	}
}

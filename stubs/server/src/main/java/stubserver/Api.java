/*
 * Part of the stand-in replacement of the app's server: the endpoints of ../shared/api.md and the
 * in-memory state they change (members, SMS codes, carts, orders, addresses, ratings, uploads).
 */
package stubserver;

import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

/**
 * Answers the app's requests by endpoint name: call switches on the name, reads parameters through
 * Main.Req, changes the in-memory state below and returns nested maps and lists built with m, F,
 * L, A and wrap; an unknown name gives null. All state starts from the seed map given to the
 * constructor, and the long counters hand out every new id. A member's cart collects lines and,
 * once paid, its selected lines become an order whose d_cd status moves on through the return,
 * delivery and rating endpoints. page serves the HTML texts behind the notice and FAQ links that
 * call hands out.
 */
@SuppressWarnings("unchecked")
class Api {
	/**
	 * chains maps a store's c_num to the chain name shown in store and order records.
	 */
	final Map<String, String> chains, regions; // region id (province, city or district, as the app's address.sqlite) -> name
	/**
	 * Both maps keep seed order (stores keyed by s_num, prods by pcs_num), which sets listing
	 * order and the first store that cart() falls back to.
	 */
	final Map<String, Map<String, String>> stores = new LinkedHashMap<>(), prods = new LinkedHashMap<>();
	final List<Map<String, Object>> cats;
	/**
	 * Events need s_dt and e_dt as yyyyMMdd text, since active() compares them as strings; notices
	 * and faqs are addressed by list index in /page/ links, so reordering them changes those
	 * links.
	 */
	final List<Map<String, String>> events, notices, faqs;
	/**
	 * Looked up by linear search on u_num or phone; with duplicates the first match wins.
	 */
	final List<Member> members = new ArrayList<>();
	/**
	 * A new code for the same purpose and phone replaces the old one.
	 */
	final Map<String, String[]> codes = new HashMap<>(); // purpose + phone -> {code, expiry millis}
	/**
	 * Holds purpose + phone keys that check() adds after a correct code; joining and password
	 * reset remove them, so one check allows one use.
	 */
	final Set<String> verified = new HashSet<>();
	/**
	 * Keyed by the path /up/<ca_num>_<side>.jpg; a new upload of the same side replaces the old
	 * bytes.
	 */
	final Map<String, byte[]> uploads = new HashMap<>();
	/**
	 * out_trade_no -> a copy of the request parameters at prepay time.
	 */
	final Map<String, Map<String, String>> trades = new HashMap<>();
	/**
	 * Push channel ids keyed by u_num (at login) or by phone or device id (add_push_channel_id).
	 */
	final Map<String, String> channels = new LinkedHashMap<>();
	/**
	 * Unseeded, so SMS codes, tokens and prepay ids differ on every run.
	 */
	final Random rnd = new Random();
	/**
	 * Next ids: seq for carts, uSeq for new members, dSeq for addresses, deSeq for delivery
	 * numbers, capSeq for cart lines; each is used then incremented, so no id repeats within a
	 * run.
	 */
	long seq = 500000000001L, uSeq = 20150002L, dSeq = 60000001L, deSeq = 70000001L, capSeq = 80000001L;

	static class Member {
		/**
		 * byPhone compares mo with a digits-only number, so mo must be stored as digits; fav is
		 * the s_num of the member's store.
		 */
		String u_num, mo, pw, sex, birdt, email, barcode, fav = "", token = "", referee = "";
		/**
		 * Whole units: payable checks the amounts asked for, order() subtracts them and a full
		 * cancellation adds them back.
		 */
		int cash, point;
		/**
		 * The first address counts as the default (bd_yn Y, payment_detailed_info); coupons are
		 * the member's own copies of the seed list.
		 */
		List<Map<String, String>> addrs = new ArrayList<>(), coupons = new ArrayList<>();
		/**
		 * The open cart, or null until cart() makes one; order() replaces it with the unpaid rest.
		 */
		Order cart;
		/**
		 * Newest first: orders are always inserted at index 0.
		 */
		List<Order> orders = new ArrayList<>();
	}

	/** A cart until paid, then the order made from it (same ca_num). */
	static class Order {
		/**
		 * d_cd is the status code compared throughout; grade is set only once d_cd is 1050.
		 */
		String ca_num, s_num, d_cd = "", in_dt = "", de_num = "", de_nm = "", de_mo = "", grade = "";
		/**
		 * The payment request's parameters, read back later for deli_price, real_price, p_cash,
		 * p_kh and more; seeded orders get only deli_code.
		 */
		Map<String, String> pay = new HashMap<>();
		List<Line> lines = new ArrayList<>();
	}

	static class Line {
		/**
		 * cap_num identifies the line for deletion; ret_cd and reason hold the latest return
		 * request.
		 */
		String cap_num, pcs, ret_cd = "", reason = "";
		/**
		 * The return endpoint caps each request at cnt - done - req, so done + req never exceeds
		 * cnt.
		 */
		int cnt, done, req; // ordered, cancelled/returned, return or exchange requested
		/**
		 * Unit price fixed when the line is added: the discount price when valid, else the list
		 * price.
		 */
		double price;
		/**
		 * Only selected lines are priced at payment and moved into the order; the rest stay in the
		 * cart.
		 */
		boolean sel = true;
	}

	/**
	 * Every seed key read here must exist with the shape cast to, or construction throws.
	 */
	Api(Map<String, Object> seed) {
		chains = (Map<String, String>) seed.get("chains");
		regions = (Map<String, String>) seed.get("regions");
		for (Object o : (List<Object>) seed.get("stores")) stores.put(((Map<String, String>) o).get("s_num"), (Map<String, String>) o);
		// Products come as rows whose values follow product_columns, e.g. columns [pcs_num, p_nm]
		// and row [P1, Milk] give {pcs_num=P1, p_nm=Milk} under key P1.
		List<String> cols = (List<String>) seed.get("product_columns");
		for (Object o : (List<Object>) seed.get("products")) {
			Map<String, String> p = new LinkedHashMap<>();
			for (int k = 0; k < cols.size(); k++) p.put(cols.get(k), ((List<String>) o).get(k));
			prods.put(p.get("pcs_num"), p);
		}
		cats = (List<Map<String, Object>>) seed.get("categories");
		events = (List<Map<String, String>>) seed.get("events");
		notices = (List<Map<String, String>>) seed.get("notices");
		faqs = (List<Map<String, String>>) seed.get("faqs");
		for (Object o : (List<Object>) seed.get("members")) {
			Map<String, Object> s = (Map<String, Object>) o;
			Member u = new Member();
			u.u_num = (String) s.get("u_num");
			u.mo = (String) s.get("mo");
			u.pw = (String) s.get("pw");
			u.sex = (String) s.get("sex");
			u.birdt = (String) s.get("birdt");
			u.email = (String) s.get("email");
			u.fav = (String) s.get("fav");
			// Balances are seed strings; a non-integer throws NumberFormatException.
			u.cash = Integer.parseInt((String) s.get("p_cash"));
			u.point = Integer.parseInt((String) s.get("p_kh"));
			// E.g. u_num 20150001 gives barcode 8820150001001.
			u.barcode = "88" + u.u_num + "001";
			for (Object a : (List<Object>) s.get("addrs")) {
				Map<String, String> addr = new LinkedHashMap<>((Map<String, String>) a);
				// Seed addresses are copied and given fresh d_num values from the shared dSeq, so
				// d_num is unique across members.
				addr.put("d_num", "" + dSeq++);
				u.addrs.add(addr);
			}
			// Every seeded member gets copies of all seed coupons, so the same copa_num appears
			// once per member.
			for (Object c : (List<Object>) seed.get("coupons")) u.coupons.add(new LinkedHashMap<>((Map<String, String>) c));
			for (Object x : (List<Object>) s.get("orders")) {
				Map<String, Object> so = (Map<String, Object>) x;
				// newCart gives the seeded order a ca_num from seq, like a real cart.
				Order od = newCart((String) so.get("s_num"));
				od.d_cd = (String) so.get("d_cd");
				od.in_dt = (String) so.get("in_dt");
				od.de_num = "" + deSeq++;
				od.de_nm = (String) so.get("de_nm");
				od.de_mo = (String) so.get("de_mo");
				od.pay.put("deli_code", "1010");
				((Map<String, String>) so.get("lines")).forEach((pcs, n) -> addLine(od, prods.get(pcs), Integer.parseInt(n)));
				// Inserted at the front, so the last seeded order is listed first.
				u.orders.add(0, od);
			}
			members.add(u);
		}
	}

	Object call(String name, Main.Req r) {
		switch (name) {
		// 1. account
		case "account_login_user": {
			Member u = byPhone(r.s("MO"));
			// Password compared ignoring case.
			if (u == null || !u.pw.equalsIgnoreCase(r.s("PW"))) return F(false, "手机号或密码错误");
			u.token = hex(16);
			// A channel is recorded only when CHANNEL_ID is given.
			if (!r.s("CHANNEL_ID").isEmpty()) channels.put(u.u_num, r.s("CHANNEL_ID"));
			return m("RESULT_OK", "Y", "RESULT_MSG", "登录成功", "TOKEN", u.token, "u_num", u.u_num, "u_barcode", u.barcode);
		}
		case "phone_info_auth_request": {
			// Non-digits are stripped, e.g. 138-0013-8000 becomes 13800138000, which passes the
			// 10-digit minimum.
			String mo = digits(r.s("mo"));
			if (mo.length() < 10) return m("result", "N", "msg", "手机号码格式不正确");
			if (byPhone(mo) != null) return m("result", "N", "msg", "该手机号已注册");
			sms("join", mo);
			return m("result", "Y", "msg", "验证码已发送");
		}
		case "phone_info_auth_certification":
			return check("join", digits(r.s("mo")), r.s("mo_auth")) ? m("result", "Y", "msg", "认证成功") : m("result", "N", "msg", "验证码错误或已过期");
		case "account_join_user": {
			String mo = digits(r.s("MO"));
			// Joining needs a prior successful phone_info_auth_certification for this number.
			if (!verified.contains("join" + mo)) return F(false, "手机号未认证");
			if (byPhone(mo) != null) return F(false, "该手机号已注册");
			if (r.s("PW").isEmpty() || !r.s("PW").equals(r.s("PW_CONFIRM"))) return F(false, "两次输入的密码不一致");
			// Removed only after every check passed, so a mismatched password can be retried
			// without a new SMS.
			verified.remove("join" + mo);
			Member u = new Member();
			// New members get no addresses, coupons or store, so cart() falls back to the first
			// seed store.
			u.u_num = "" + uSeq++;
			u.barcode = "88" + u.u_num + "001";
			u.mo = mo;
			u.pw = r.s("PW");
			u.sex = r.s("SEX");
			u.birdt = r.s("BIRDT");
			u.email = "";
			u.referee = r.s("F_U_NUM");
			members.add(u);
			return F(true, "注册成功");
		}
		case "account_clear_pass_req": {
			String mo = digits(r.s("MO"));
			if (byPhone(mo) == null) return F(false, "该手机号未注册");
			sms("pass", mo);
			return F(true, "验证码已发送");
		}
		case "account_clear_pass_confirm":
			return check("pass", digits(r.s("MO")), r.s("AUTH_NO")) ? F(true, "验证成功") : F(false, "验证码错误或已过期");
		case "mypage_change_pass": {
			// CLR mode finds the member by phone for a reset; any other mode uses u_num and the
			// current password.
			Member u = r.s("MODE").equals("CLR") ? byPhone(r.s("MO")) : mem(r);
			if (u == null) return F(false, "用户不存在");
			if (r.s("PW").isEmpty()) return F(false, "请输入新密码");
			// In CLR mode verified.remove both tests and consumes the SMS verification; otherwise
			// ORG_PW is compared ignoring case.
			if (r.s("MODE").equals("CLR") ? !verified.remove("pass" + u.mo) : !u.pw.equalsIgnoreCase(r.s("ORG_PW")))
				return F(false, r.s("MODE").equals("CLR") ? "请先完成短信验证" : "当前密码不正确");
			u.pw = r.s("PW");
			return F(true, "密码修改成功");
		}
		// 2. products
		case "category_list_url": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : cats) {
				String cl = (String) c.get("cl_num");
				List<Object> kids = new ArrayList<>();
				((Map<String, String>) c.get("subs")).forEach((k, v) -> kids.add(m("cl_num", cl, "cm_num", k, "cm_nm", v)));
				out.add(m("cate", m("cl_num", cl, "cl_nm", c.get("cl_nm"), "img_off", "/img/c/" + cl + "_off.png", "img_on", "/img/c/" + cl + "_on.png", "child_list", kids)));
			}
			return m("RESULT_OK", "Y", "cate_list", out);
		}
		case "product_list_search": {
			String[] want = {r.s("cl_num"), r.s("cm_num"), r.s("cs_num")};
			List<Map<String, Object>> recs = new ArrayList<>();
			for (Map<String, String> p : prods.values()) {
				// cat must hold cl/cm/cs; split with -1 keeps empty trailing parts, e.g. 01/0101/
				// gives [01, 0101, ""].
				String[] cat = p.get("cat").split("/", -1);
				// ser matches a substring of name plus brand joined; b_cd must equal the barcode
				// exactly.
				boolean ok = (r.s("ser").isEmpty() || (p.get("p_nm") + p.get("b_nm")).contains(r.s("ser")))
						&& (r.s("b_cd").isEmpty() || r.s("b_cd").equals(p.get("bar")));
				for (int k = 0; k < 3; k++) ok &= want[k].isEmpty() || want[k].equals(cat[k]);
				if (ok) recs.add(prodRec(p, r, "img_f"));
			}
			// Numbering comes before paging, so rnum and totalno count the whole result, not the
			// page.
			return L("list", page(number(recs), r.i("per_page", 10), r.i("page", 1)));
		}
		case "product_list_best":
		case "product_list_best_discount": {
			List<Map<String, Object>> recs = new ArrayList<>();
			for (Map<String, String> p : prods.values())
				if (name.endsWith("discount") ? dc(p) > 0 : p.get("best").equals("Y")) recs.add(prodRec(p, r, "img_mf"));
			// prod_cnt 0 or missing makes page return all; e.g. 6 keeps the first six.
			recs = page(number(recs), r.i("prod_cnt", 0), 1);
			// prod_cnt exactly 6 gets the bare list shape without banners.
			if (r.s("prod_cnt").equals("6")) return A(recs);
			return m("RESULT_OK", recs.isEmpty() ? "N" : "Y", "evt", banners(), "list", wrap(recs));
		}
		case "product_detailed_info": {
			Map<String, String> p = prods.get(r.s("pcs_num"));
			if (p == null) return F(false, "商品不存在");
			String id = p.get("pcs_num");
			List<Object> de = new ArrayList<>();
			de.add(m("basic", m("pcs_num", id, "p_num", id, "p_nm", p.get("p_nm"), "price", p.get("price"), "price_dc", p.get("price_dc"),
					"tax_price", "", "max_cnt", "" + Math.min(99, Integer.parseInt(p.get("stock"))), "custom_barcode", p.get("bar"),
					"c_num", r.s("c_num"), "s_num", r.s("s_num"), "made", p.get("made"), "weight", p.get("weight"), "p_size", "",
					"b_num", "", "b_nm", p.get("b_nm"), "comm", p.get("p_nm") + "*#*产地:" + p.get("made") + "*#*规格:" + p.get("weight"),
					"ps_comm", "", "s_label_1", label(p), "s_label_2", "", "img_ef", "/img/p/" + id + "_d.png")));
			de.add(m("etc", m("nm", "规格", "comm", p.get("weight"), "rnum", "1", "totalno", "2")));
			de.add(m("etc", m("nm", "产地", "comm", p.get("made"), "rnum", "2", "totalno", "2")));
			de.add(m("img", m("img_if", "/img/p/" + id + "_1.png")));
			de.add(m("img", m("img_if", "/img/p/" + id + "_2.png")));
			List<Map<String, Object>> l1 = new ArrayList<>(), l2 = new ArrayList<>();
			for (Map<String, String> q : prods.values()) {
				if (q == p) continue;
				// Up to four products sharing the first four characters of cat go to l1; once l1
				// is full, or for other categories, best products fill l2 up to four.
				if (l1.size() < 4 && q.get("cat").startsWith(p.get("cat").substring(0, 4))) l1.add(relRec(q, r));
				else if (l2.size() < 4 && q.get("best").equals("Y")) l2.add(relRec(q, r));
			}
			for (Map<String, Object> x : number(l1)) de.add(m("prod_list_1", x));
			for (Map<String, Object> x : number(l2)) de.add(m("prod_list_2", x));
			return m("RESULT_OK", "Y", "prod_de", de);
		}
		// 3. cart
		case "cart_add_product": {
			Member u = mem(r);
			Map<String, String> p = prods.get(r.s("pcs_num"));
			int n = r.i("cnt", 1);
			if (u == null || p == null || n < 1) return A(List.of(m("cart_num", "", "cart_cnt", "0", "yn", "F")));
			Order c = cart(u);
			Line l = line(c, p.get("pcs_num"));
			int had = l == null ? 0 : l.cnt;
			// The whole add is refused when it would pass min(99, stock), e.g. stock 5, 3 in the
			// cart, adding 3 gives 6 > 5 and nothing changes.
			if (had + n > Math.min(99, Integer.parseInt(p.get("stock")))) return A(List.of(cartCnt(u, "F")));
			if (l == null) addLine(c, p, n);
			else { l.cnt += n; l.sel = true; }
			return A(List.of(cartCnt(u, "Y")));
		}
		case "cart_info_current_cnt": {
			Member u = mem(r);
			if (u == null) return A(List.of(m("cart_num", "", "cart_cnt", "0", "yn", "N")));
			// The cart's store changes only to a known s_num.
			if (stores.containsKey(r.s("s_num"))) cart(u).s_num = r.s("s_num");
			return A(List.of(cartCnt(u, "Y")));
		}
		case "my_cart_history_list_detail": {
			Member u = mem(r);
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u == null) return A(recs);
			Order c = cart(u);
			if (stores.containsKey(r.s("s_num"))) c.s_num = r.s("s_num");
			for (Line l : c.lines) {
				Map<String, String> p = prods.get(l.pcs);
				recs.add(m("cap_num", l.cap_num, "ca_num", c.ca_num, "pcs_num", l.pcs, "p_nm", p.get("p_nm"), "cnt", "" + l.cnt, "price", money(l.price),
						"img_f", "/img/p/" + l.pcs + ".png", "max_cnt", "" + Math.min(99, Integer.parseInt(p.get("stock"))), "custom_barcode", p.get("bar"),
						"cart_yn", l.sel ? "Y" : "N", "yn", "Y"));
			}
			return A(number(recs));
		}
		case "cart_update": {
			Member u = mem(r);
			if (u == null || u.cart == null || !u.cart.ca_num.equals(r.s("ca_num"))) return A(List.of(m("yn", "N", "cnt", "0")));
			List<String> pcs = r.arr("pcs_num_arr"), cnt = r.arr("pcs_cnt_arr");
			int sel = 0;
			for (Line l : u.cart.lines) {
				// Lines missing from pcs_num_arr are deselected; listed ones get their count
				// clamped to 1..99 (0 gives 1, 150 gives 99), not to stock.
				int k = pcs.indexOf(l.pcs);
				l.sel = k >= 0;
				if (k < 0) continue;
				sel++;
				try {
					l.cnt = Math.max(1, Math.min(99, Integer.parseInt(cnt.get(k))));
				} catch (RuntimeException e) { /* keeps the quantity */ }
			}
			return A(List.of(m("yn", sel > 0 ? "Y" : "N", "cnt", "" + sel)));
		}
		case "my_cart_delete_item": {
			Member u = mem(r);
			if (u == null || u.cart == null || !u.cart.ca_num.equals(r.s("ca_num"))) return F(false, "购物车不存在");
			// mode A empties the cart; otherwise only the line with that cap_num goes.
			if (r.s("mode").equals("A")) u.cart.lines.clear();
			else if (!u.cart.lines.removeIf(l -> l.cap_num.equals(r.s("cap_num")))) return F(false, "商品不存在");
			return F(true, "删除成功");
		}
		case "my_cart_history_list": {
			Member u = mem(r);
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u != null) for (Order o : u.orders) {
				Map<String, String> st = stores.get(o.s_num);
				// Uses the first line's image, so each order must keep at least one line.
				recs.add(m("ca_num", o.ca_num, "c_num", st.get("c_num"), "c_nm", chains.get(st.get("c_num")), "s_num", o.s_num, "s_nm", st.get("s_nm"),
						"in_dt", o.in_dt, "cp_cnt", "" + o.lines.size(), "cart_yn", "Y", "img_f", "/img/p/" + o.lines.get(0).pcs + ".png"));
			}
			return A(number(recs));
		}
		// 4. order / payment
		case "payment_detailed_info": {
			Member u = null;
			// The cart is found by ca_num across all members, without u_num; ca_num is unique, so
			// at most one matches.
			for (Member x : members) if (x.cart != null && x.cart.ca_num.equals(r.s("ca_num"))) u = x;
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u == null) return A(recs);
			Order c = u.cart;
			Map<String, String> st = stores.get(c.s_num), a = u.addrs.isEmpty() ? Map.of() : u.addrs.get(0);
			double sum = 0;
			int lines = 0;
			// Only selected lines count.
			for (Line l : c.lines) if (l.sel) { sum += l.price * l.cnt; lines++; }
			// E.g. fd_pri 50 and a sum of 49.90 give free N; for c_num containing 118 tax is 11.9%
			// of the sum, so 100 gives 11.90.
			String free = sum >= Double.parseDouble(st.get("fd_pri")) ? "Y" : "N", tax = st.get("c_num").contains("118") ? money(sum * 0.119) : "0.00";
			Map<String, Object> head = m("c_nm", chains.get(st.get("c_num")), "c_num", st.get("c_num"), "s_nm", st.get("s_nm"), "s_num", c.s_num,
					"img_if", "/img/s/" + c.s_num + ".png", "cou_price", "0", "d_pay", st.get("d_pay"), "t_event_yn", st.get("pickup"), "dc_c_pay", "0.00",
					"tot_pay", money(sum), "p_cash", "" + u.cash, "p_kh", "" + u.point, "cou_cnt", "" + unused(u), "d_num", a.getOrDefault("d_num", ""),
					"d_nm", a.getOrDefault("d_nm", ""), "d_phone", a.getOrDefault("mo", ""), "addr", a.getOrDefault("addr", ""), "fd_yn", free,
					"fadv_yn", free, "fd_d_yn", free, "cd_yn", "Y", "pd_yn", st.get("pickup"), "padv_yn", st.get("pickup"), "fd_pri", st.get("fd_pri"),
					"cp_cnt", "" + lines, "packing_pay", "0.30", "tax_price", tax, "rnum", "1", "totalno", "1");
			for (String side : new String[] {"front", "back"})
				if (uploads.containsKey("/up/" + c.ca_num + "_" + side + ".jpg")) head.put(side + "_img", "/up/" + c.ca_num + "_" + side + ".jpg");
			recs.add(head);
			for (Line l : c.lines)
				if (l.sel) recs.add(m("p_num", l.pcs, "p_nm", prods.get(l.pcs).get("p_nm"), "price", money(l.price), "cnt", "" + l.cnt,
						"s_flag", dc(prods.get(l.pcs)) > 0 ? "Y" : "N", "img_f", "/img/p/" + l.pcs + ".png"));
			return A(recs);
		}
		case "se_auth_user_info": {
			String ca = r.s("ca_num");
			Member u = mem(r);
			if (u == null || u.cart == null || !u.cart.ca_num.equals(ca)) return m("RESULT_OK", "N", "RESULT_STRING", "N");
			for (String side : new String[] {"front", "back"})
				if (r.files.containsKey(side + "_img")) uploads.put("/up/" + ca + "_" + side + ".jpg", r.files.get(side + "_img"));
			// Y only when both sides arrive in this one request, even if an earlier one stored a
			// side.
			boolean ok = r.files.containsKey("front_img") && r.files.containsKey("back_img");
			return m("RESULT_OK", ok ? "Y" : "N", "RESULT_STRING", ok ? "Y" : "N");
		}
		case "delivery_time_coverage": {
			// 12 one-hour slots from 09:00 (indexes 9-20 of delivery_enable_time); slots already begun today, past days and pickup at a store without pickup are closed
			Map<String, String> st = stores.get(r.s("S_NUM"));
			// DATE (yyyyMMdd) against today's date as text: above 0 is a later day, 0 today, below
			// 0 a past day.
			int today = r.s("DATE").compareTo(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)), hour = LocalDateTime.now().getHour();
			boolean shut = r.s("D_TYPE").equals("1030") && (st == null || !st.get("pickup").equals("Y"));
			StringBuilder yn = new StringBuilder();
			// Slot k starts at 9 + k; at 14:30 hour is 14, so slots 9-14 close and today gives
			// NNNNNNYYYYYY.
			for (int k = 0; k < 12; k++) yn.append(!shut && (today > 0 || today == 0 && 9 + k > hour) ? 'Y' : 'N');
			return m("RESULT_OK", "Y", "s_time", "10", "e_time", "21", "time_yn", yn.toString(), "sp_et", "21:00");
		}
		case "payment_order_cash_process": {
			String err = payable(r);
			if (err != null) return F(false, err);
			// payable passed, so mem(r) is a member with a matching cart here.
			Order o = order(mem(r), r);
			return m("RESULT_OK", "Y", "RESULT_MSG", "下单成功", "ca_num", o.ca_num);
		}
		case "payment_wx_prepaid": {
			String err = payable(r);
			if (err != null) return m("retcode", "-1", "retmsg", err);
			// Timestamp to the second plus the count of earlier trades, so two in one second still
			// differ.
			String no = "WX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + trades.size();
			trades.put(no, new HashMap<>(r.p));
			// Insertion order matters: the sign below runs over these fields in this order.
			Map<String, Object> req = m("app_id", "wx00000000000000a1", "partner_id", "1900000101", "prepay_id", "wx" + hex(14), "nonce_str", hex(16),
					"timestamp", "" + System.currentTimeMillis() / 1000, "package", "Sign=WXPay");
			StringBuilder sign = new StringBuilder();
			// k=v& pairs in order, then key=stub, MD5 in uppercase hex; sign and out_trade_no come
			// after, so they are not signed.
			req.forEach((k, v) -> sign.append(k).append('=').append(v).append('&'));
			req.put("sign", md5(sign + "key=stub").toUpperCase());
			req.put("out_trade_no", no);
			return req;
		}
		case "payment_wx_final":
			// The pay platform never reports these trades as paid here (its stand-in answers unpaid), so no order is made.
			return F(false, trades.containsKey(r.s("out_trade_no")) ? "支付未完成" : "订单不存在");
		case "payment_order_list":
		case "se_list_mypage_order_total":
		case "payment_order_return_get_state_list": {
			Member u = mem(r);
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u != null) for (Order o : u.orders)
				if (!name.contains("return") || o.d_cd.equals("1060") || o.d_cd.equals("1070") || o.lines.stream().anyMatch(l -> l.done + l.req > 0)) {
					Map<String, String> st = stores.get(o.s_num);
					List<Object> pl = new ArrayList<>();
					for (Line l : o.lines) pl.add(m("p_path", "/img/p/" + l.pcs + ".png", "cnt", "" + l.cnt));
					recs.add(m("ca_num", o.ca_num, "s_nm", st.get("s_nm"), "c_nm", chains.get(st.get("c_num")), "c_num", st.get("c_num"), "s_num", o.s_num,
							"s_path", "/img/s/" + o.s_num + ".png", "d_cd", o.d_cd, "in_dt", o.in_dt, "tot_pay", money(total(o)), "prod_list", pl));
				}
			// Defaults to 100 per page.
			return L("list", page(number(recs), r.i("PER_PAGE", 100), r.i("PAGE", 1)));
		}
		case "payment_order_detail_list": {
			Order o = find(mem(r), r.s("CA_NUM"));
			List<Map<String, Object>> recs = new ArrayList<>();
			if (o != null) for (Line l : o.lines) recs.add(lineRec(o, l));
			return L("list", page(number(recs), r.i("PER_PAGE", 20), r.i("PAGE", 1)));
		}
		case "se_list_mypage_order_total_detail": {
			Order o = find(mem(r), r.s("CA_NUM"));
			if (o == null) return F(false, "订单不存在");
			Map<String, String> st = stores.get(o.s_num);
			List<Object> prod = new ArrayList<>();
			for (Line l : o.lines) prod.add(lineRec(o, l));
			double sum = sum(o);
			boolean tax = st.get("c_num").contains("118");
			Map<String, Object> basic = m("tot_o_pay", money(total(o)), "c_num", st.get("c_num"), "dc_cou_pay", o.pay.getOrDefault("cp_price", "0"),
					"tot_dc_pay", o.pay.getOrDefault("total_dc_price", "0"), "d_pay", money(fee(o)), "tax_price", money(tax ? sum * 0.119 : 0),
					"tax_ratio", tax ? "11.9" : "0", "dc_point_pay", o.pay.getOrDefault("p_kh", "0"), "packing_pay", o.pay.getOrDefault("packing_price", "0.00"),
					"tot_price", money(sum), "tax_tot_price", money(tax ? sum * 1.119 : sum), "bill", o.pay.getOrDefault("bill", "N"), "d_cd", o.d_cd);
			return m("RESULT_OK", "Y", "order_info", m("basic", basic), "order_prod_list", m("order_prod", prod));
		}
		case "payment_order_detail_return_list_se":
		case "payment_order_detail_return_list": {
			Member u = mem(r);
			Order o = find(u, r.s("ca_num"));
			if (o == null || o.d_cd.equals("1070")) return F(false, "订单不存在或已取消");
			// CHANGE gives code 1030; otherwise ref_cd, or 1010 when absent.
			String cd = r.s("TYPE").equals("CHANGE") ? "1030" : r.s("ref_cd").isEmpty() ? "1010" : r.s("ref_cd");
			Map<String, Integer> want = new LinkedHashMap<>();
			if (name.endsWith("_se")) {
				for (Line l : o.lines)
					if (r.s("mode").equals("all") || l.pcs.equals(r.s("pcs_num"))) want.put(l.pcs, r.s("mode").equals("all") ? 99 : r.i("cnt", 0) > 0 ? r.i("cnt", 0) : r.i("RETURN", 0));
			} else {
				List<String> pcs = r.arr("PCS_NUM_ARR"), cnt = r.arr("CNT_ARR");
				// Parallel arrays, extras ignored; num gives 0 for bad counts and fractions are
				// truncated.
				for (int k = 0; k < pcs.size() && k < cnt.size(); k++) want.put(pcs.get(k), (int) num(cnt.get(k)));
			}
			boolean any = false;
			for (Line l : o.lines) {
				// Capped by what is still open, e.g. cnt 5, done 1, req 2 and 99 asked gives 2.
				int n = Math.min(want.getOrDefault(l.pcs, 0), l.cnt - l.done - l.req);
				if (n <= 0) continue;
				any = true;
				l.ret_cd = cd;
				l.reason = r.s("MSG");
				// Code 1010 on an order at d_cd 1010 or 1020 is done at once; anything else
				// becomes a request.
				if (cd.equals("1010") && (o.d_cd.equals("1010") || o.d_cd.equals("1020"))) l.done += n;
				else l.req += n;
			}
			if (!any) return F(false, "没有可处理的商品");
			// All units done gives 1070 and returns the cash and points saved from the payment;
			// all units done or requested gives 1060.
			if (o.lines.stream().allMatch(l -> l.done == l.cnt)) {
				o.d_cd = "1070";
				u.cash += Integer.parseInt(o.pay.getOrDefault("p_cash", "0"));
				u.point += Integer.parseInt(o.pay.getOrDefault("p_kh", "0"));
			} else if (o.lines.stream().allMatch(l -> l.done + l.req == l.cnt)) o.d_cd = "1060";
			return F(true, "申请已提交");
		}
		case "payment_order_return_get_state_detail_list": {
			Order o = find(mem(r), r.s("CA_NUM"));
			List<Map<String, Object>> recs = new ArrayList<>();
			if (o != null) for (Line l : o.lines)
				if (l.done + l.req > 0) recs.add(m("pcs_num", l.pcs, "p_num", l.pcs, "p_nm", prods.get(l.pcs).get("p_nm"), "cnt", "" + (l.done + l.req),
						"ret_cd", l.ret_cd, "price", money(l.price), "tot_price", money(l.price * (l.done + l.req)), "custom_barcode", prods.get(l.pcs).get("bar"),
						"p_path", "/img/p/" + l.pcs + ".png", "ref_cd", l.ret_cd, "ref_yn", l.req == 0 ? "Y" : "N"));
			return L("list", number(recs));
		}
		case "delivery_order_state": {
			Order o = find(mem(r), r.s("CA_NUM"));
			if (o == null) return F(false, "订单不存在");
			// Four-digit codes compare as text like numbers, so codes below 1040 read as
			// preparing; codes above 1050 get no eta.
			String eta = o.d_cd.equals("1050") ? "已送达" : o.d_cd.equals("1040") ? "预计30分钟内送达" : o.d_cd.compareTo("1040") < 0 ? "商品准备中,预计60分钟内送达" : "";
			return m("RESULT_OK", "Y", "RESULT_MSG", "", "d_cd", o.d_cd, "de_num", o.de_num, "eta", eta, "grade", o.grade, "de_nm", o.de_nm, "de_mo", o.de_mo,
					"de_path", o.de_num.isEmpty() ? "" : "/img/d/" + o.de_num + ".png");
		}
		case "delivery_send_rating": {
			Order o = find(mem(r), r.s("CA_NUM"));
			// Rating is only allowed after delivery (1050).
			if (o == null || !o.d_cd.equals("1050")) return F(false, "订单未完成配送");
			o.grade = r.s("GRADE");
			return F(true, "感谢您的评价");
		}
		case "store_order_delivered": { // not the app's: the store's side, which tests play (its courier hands the order over)
			Order o = find(mem(r), r.s("CA_NUM"));
			if (o == null) return F(false, "订单不存在");
			o.d_cd = "1050";
			// A new delivery number replaces the old one.
			o.de_num = "" + deSeq++;
			return F(true, "已送达");
		}
		// 5. delivery addresses
		case "delivery_list_url": {
			Member u = mem(r);
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u != null) for (Map<String, String> a : u.addrs)
				recs.add(m("d_num", a.get("d_num"), "d_nm", a.get("d_nm"), "addr", a.get("addr"), "bd_yn", recs.isEmpty() ? "Y" : "N", "lat", a.get("lat"), "lng", a.get("lng")));
			return L("deli_list", number(recs));
		}
		case "delivery_proc": {
			Member u = mem(r);
			String mode = r.s("mode");
			if (mode.equals("D")) {
				// Deletion needs no member: it searches every member's addresses, d_num being
				// unique across them.
				for (Member x : members) if (x.addrs.removeIf(a -> a.get("d_num").equals(r.s("d_num")))) return F(true, "删除成功");
				return F(false, "地址不存在");
			}
			if (u == null) return F(false, "请先登录");
			Map<String, String> a = null;
			for (Map<String, String> x : u.addrs) if (x.get("d_num").equals(r.s("d_num"))) a = x;
			if (mode.equals("G")) {
				if (a == null) return F(false, "地址不存在");
				return m("RESULT_OK", "Y", "deli_list", wrap(List.of(m("d_num", a.get("d_num"), "d_nm", a.get("d_nm"), "al_num", a.get("al_num"),
						"al_nm", regions.getOrDefault(a.get("al_num"), ""), "am_num", a.get("am_num"), "am_nm", regions.getOrDefault(a.get("am_num"), ""),
						"as_num", a.get("as_num"), "as_nm", regions.getOrDefault(a.get("as_num"), ""), "addr", a.get("addr"), "d_u_nm", a.get("d_u_nm"),
						"mo", a.get("mo"), "lati", a.get("lat"), "logi", a.get("lng"), "rnum", "1"))));
			}
			if (mode.equals("S")) {
				List<Map<String, String>> order = new ArrayList<>();
				// Listed d_num values come first, unknown ones ignored, the rest follow in their
				// old order, e.g. [A,B,C] with [C,A] gives [C,A,B].
				for (String d : r.arr("d_num_arr")) for (Map<String, String> x : u.addrs) if (x.get("d_num").equals(d) && !order.contains(x)) order.add(x);
				for (Map<String, String> x : u.addrs) if (!order.contains(x)) order.add(x);
				u.addrs = order;
				return F(true, "保存成功");
			}
			// Modes other than D, G and S save: M needs an existing d_num, others update a
			// matching one or add a new address.
			if (r.s("addr").isEmpty()) return F(false, "请输入地址");
			if (mode.equals("M") && a == null) return F(false, "地址不存在");
			if (a == null) {
				a = new LinkedHashMap<>();
				a.put("d_num", "" + dSeq++);
				u.addrs.add(a);
			}
			// Commas are removed from every stored value.
			for (String k : new String[] {"d_nm", "al_num", "am_num", "as_num", "addr", "d_u_nm", "mo", "lat", "lng"}) a.put(k, r.s(k).replace(",", ""));
			return F(true, "保存成功");
		}
		case "delivery_proc_check": {
			Member u = mem(r);
			return m("RESULT_OK", "Y", "list", List.of(m("deli", m("cnt", "" + (u == null ? 0 : u.addrs.size())))));
		}
		// 6. stores
		case "convenience_list_url": {
			Member u = mem(r);
			// dist returns metres, so ran is in metres; without ran every store is in range.
			double lat = num(r.s("lati")), lng = num(r.s("logi")), ran = r.s("ran").isEmpty() ? 1e9 : num(r.s("ran"));
			// Coordinates count only when lat > 0 and lng > 10; otherwise stores are neither
			// filtered nor sorted.
			boolean known = lat > 0 && lng > 10;
			List<Map<String, String>> near = new ArrayList<>(stores.values());
			if (known) {
				near.removeIf(s -> dist(lat, lng, s) > ran);
				near.sort(Comparator.comparingDouble(s -> dist(lat, lng, s)));
			}
			List<Map<String, Object>> recs = new ArrayList<>();
			// The favourite store leads with rnum 0, even when out of range, and is not listed
			// again.
			if (u != null && stores.containsKey(u.fav)) {
				recs.add(storeRec(stores.get(u.fav), 0, known, lat, lng));
				near.remove(stores.get(u.fav));
			}
			int n = 0;
			for (Map<String, String> s : near) recs.add(storeRec(s, ++n, known, lat, lng));
			// totalno counts all records before paging.
			for (Map<String, Object> x : recs) x.put("totalno", "" + recs.size());
			return A(page(recs, r.i("per_page", 20), r.i("page", 1)));
		}
		case "favor_convenience_list_url": { // rnum comes first: the app reads it when it meets p_s_yn
			Member u = mem(r);
			List<Map<String, Object>> recs = new ArrayList<>();
			for (Map<String, String> s : stores.values())
				recs.add(m("rnum", "", "c_nm", chains.get(s.get("c_num")), "c_num", s.get("c_num"), "s_nm", s.get("s_nm"), "s_num", s.get("s_num"), "lati", s.get("lat"),
						"logi", s.get("lng"), "z", "", "p_s_yn", u != null && s.get("s_num").equals(u.fav) ? "Y" : "N"));
			// number() re-puts rnum, and a LinkedHashMap keeps a re-put key in its first position.
			return A(number(recs));
		}
		case "main_store_event_list": {
			Member u = mem(r);
			return m("RESULT_OK", "Y", "u_point", wallet(u), "evt", banners());
		}
		// 7. my page
		case "wallet_simple_info": {
			Member u = mem(r);
			return A(u == null ? List.of() : List.of(wallet(u)));
		}
		case "mypage_coupon_list": {
			Member u = mem(r);
			// mode C returns only the unused count.
			if (r.s("mode").equals("C")) return m("cp_count", List.of(m("amount", "" + (u == null ? 0 : unused(u)))));
			List<Map<String, Object>> recs = new ArrayList<>();
			if (u != null) for (Map<String, String> c : u.coupons)
				recs.add(m("cop_num", c.get("cop_num"), "copa_num", c.get("copa_num"), "c_nm", c.get("c_nm"), "c_de", c.get("c_de"), "c_from", c.get("c_from"),
						"c_to", c.get("c_to"), "use_yn", c.get("use_yn"), "d_flag", c.get("use_yn").equals("Y") ? "N" : "Y",
						"c_img_s", "/img/cp/" + c.get("cop_num") + "_s.png", "c_img", "/img/cp/" + c.get("cop_num") + ".png"));
			return L("list", number(recs));
		}
		case "wallet_coupon_detailed_info": {
			List<Map<String, Object>> recs = new ArrayList<>();
			// Searches all members, so a seed coupon's copa_num yields one record per member
			// holding it.
			for (Member u : members) for (Map<String, String> c : u.coupons)
				if (c.get("copa_num").equals(r.s("copa_num")))
					recs.add(m("chg", "", "cop_num", c.get("cop_num"), "copa_num", c.get("copa_num"), "nm", c.get("c_nm"), "ben", c.get("c_de"), "ce_dt", c.get("c_to"),
							"use_yn", c.get("use_yn"), "c_nm", c.get("c_nm"), "img_f", "/img/cp/" + c.get("cop_num") + ".png"));
			return L("list", recs);
		}
		case "mypage_info_myinfo": {
			Member u = mem(r);
			if (u == null) return F(false, "请先登录");
			return m("RESULT_OK", "Y", "u_info", wrap(List.of(m("email", u.email, "mo", u.mo, "sex", u.sex, "sex_nm", u.sex.equals("M") ? "男" : "女",
					"birdt", u.birdt, "img_f", "/img/u/" + u.u_num + ".png"))));
		}
		case "mypage_info_notice_list": {
			List<Map<String, Object>> recs = new ArrayList<>();
			// The link index is the notice's position, which page() parses back.
			for (Map<String, String> n : notices) recs.add(m("title", n.get("title"), "comm", "/page/notice/" + recs.size(), "in_dt", n.get("in_dt")));
			return L("list", page(number(recs), r.i("per_page", 20), r.i("page", 1)));
		}
		case "mypage_info_faq_list": {
			List<Map<String, Object>> recs = new ArrayList<>();
			for (Map<String, String> f : faqs)
				recs.add(m("title", f.get("title"), "comm", "/page/faq/" + recs.size(), "faq_cate_num", f.get("cate"), "cate_nm", f.get("cate_nm")));
			return L("list", page(number(recs), r.i("per_page", 10), r.i("page", 1)));
		}
		case "mypage_info_event_list_se":
		case "mypage_info_event_list": {
			List<Map<String, Object>> recs = new ArrayList<>();
			for (Map<String, String> e : events)
				recs.add(m("nm", e.get("nm"), "summ", e.get("summ"), "in_dt", e.get("s_dt"), "use_cd", e.get("use_cd"), "use_nm", e.get("use_nm"),
						"s_dt", e.get("s_dt"), "e_dt", e.get("e_dt"), "comm", "/img/e/event_sub_" + e.get("e_id") + ".png", "e_id", e.get("e_id"),
						"d_flag", active(e) ? "Y" : "N"));
			// per_page defaults to 0, which returns every event.
			return L("list", page(number(recs), r.i("per_page", 0), r.i("page", 1)));
		}
		// 8. push
		case "add_push_channel_id":
			if (r.s("CHANNEL_ID").isEmpty()) return F(false, "");
			// Keyed by MO when it has 10 or more characters, else by DEVICE_ID; MO is not
			// digit-stripped here.
			channels.put(r.s("MO").length() >= 10 ? r.s("MO") : r.s("DEVICE_ID"), r.s("CHANNEL_ID"));
			return F(true, "");
		default:
			return null;
		}
	}

	/** Pages loaded in a WebView: notice and FAQ texts, and the terms page. */
	String page(String path, Main.Req r) {
		String[] t = null;
		try {
			// 13 is the length of /page/notice/, leaving the index; a bad or out-of-range index
			// returns null.
			if (path.startsWith("/page/notice/")) t = new String[] {notices.get(Integer.parseInt(path.substring(13))).get("title"), notices.get(Integer.parseInt(path.substring(13))).get("body")};
			// 10 is the length of /page/faq/.
			if (path.startsWith("/page/faq/")) t = new String[] {faqs.get(Integer.parseInt(path.substring(10))).get("title"), faqs.get(Integer.parseInt(path.substring(10))).get("body")};
		} catch (RuntimeException e) {
			return null;
		}
		// agr_ap P gives the privacy text, anything else the terms.
		if (path.equals("/api/agr/agr_view.php")) t = r.s("agr_ap").equals("P") ? new String[] {"隐私政策", "我们仅为配送订单使用您的手机号和地址。"} : new String[] {"服务条款", "使用本服务即表示您同意本条款。"};
		return t == null ? null : "<html><head><meta charset=\"utf-8\"></head><body><h3>" + t[0] + "</h3><p>" + t[1] + "</p></body></html>";
	}

	// ---- state helpers
	Member mem(Main.Req r) {
		// Members are found by the u_num parameter alone.
		for (Member u : members) if (u.u_num.equals(r.s("u_num"))) return u;
		return null;
	}

	Member byPhone(String mo) {
		// The argument is digit-stripped before comparing.
		for (Member u : members) if (u.mo.equals(digits(mo))) return u;
		return null;
	}

	void sms(String purpose, String mo) {
		// Six digits, zero-padded (4217 gives 004217), valid for 180000 ms, three minutes.
		String code = String.format("%06d", rnd.nextInt(1000000));
		codes.put(purpose + mo, new String[] {code, "" + (System.currentTimeMillis() + 180000)});
		System.out.println("SMS " + mo + " " + code);
	}

	boolean check(String purpose, String mo, String code) {
		String[] c = codes.get(purpose + mo);
		// A wrong code is kept, so retries work until expiry; a right one is used up.
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1])) return false;
		codes.remove(purpose + mo);
		verified.add(purpose + mo);
		return true;
	}

	Order newCart(String s_num) {
		Order c = new Order();
		c.ca_num = "" + seq++;
		c.s_num = s_num;
		return c;
	}

	Order cart(Member u) {
		// New carts go to the favourite store, else the first seed store; with no stores this
		// throws NoSuchElementException.
		if (u.cart == null) u.cart = newCart(stores.containsKey(u.fav) ? u.fav : stores.keySet().iterator().next());
		return u.cart;
	}

	void addLine(Order c, Map<String, String> p, int n) {
		Line l = new Line();
		l.cap_num = "" + capSeq++;
		l.pcs = p.get("pcs_num");
		l.cnt = n;
		// E.g. price 12.50 with price_dc 9.90 gives 9.90; price_dc 0 or at least 12.50 gives
		// 12.50.
		l.price = dc(p) > 0 ? dc(p) : num(p.get("price"));
		c.lines.add(l);
	}

	Line line(Order c, String pcs) {
		for (Line l : c.lines) if (l.pcs.equals(pcs)) return l;
		return null;
	}

	Map<String, Object> cartCnt(Member u, String yn) {
		// Counts units, not lines: lines of 2 and 3 give 5.
		return m("cart_num", cart(u).ca_num, "cart_cnt", "" + cart(u).lines.stream().mapToInt(l -> l.cnt).sum(), "yn", yn);
	}

	/** Why the member's cart cannot be paid, or null. */
	String payable(Main.Req r) {
		Member u = mem(r);
		if (u == null) return "请先登录";
		if (u.cart == null || !u.cart.ca_num.equals(r.s("ca_num"))) return "购物车不存在";
		if (u.cart.lines.stream().noneMatch(l -> l.sel)) return "购物车为空";
		int cash = r.i("p_cash", 0), point = r.i("p_kh", 0);
		// Negative amounts and amounts above the balance are both refused.
		if (cash < 0 || point < 0 || cash > u.cash || point > u.point) return "余额或积分不足";
		return null;
	}

	/** The selected lines of the cart become the order; the rest stay in a new cart. */
	Order order(Member u, Main.Req r) {
		Order o = u.cart, rest = newCart(o.s_num);
		for (Line l : o.lines) if (!l.sel) rest.lines.add(l);
		// Unselected lines move to the new cart, reselected so they are ready next time.
		o.lines.removeAll(rest.lines);
		for (Line l : rest.lines) l.sel = true;
		// de_s_num moves the order only to a known store.
		if (stores.containsKey(r.s("de_s_num"))) o.s_num = r.s("de_s_num");
		o.d_cd = "1010";
		o.in_dt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		// Every request parameter is kept; fee, total and refunds read them later.
		o.pay.putAll(r.p);
		u.cash -= r.i("p_cash", 0);
		u.point -= r.i("p_kh", 0);
		// The order's store becomes the favourite, so the next cart opens there.
		u.fav = o.s_num;
		u.orders.add(0, o);
		u.cart = rest;
		return o;
	}

	Order find(Member u, String ca) {
		if (u != null) for (Order o : u.orders) if (o.ca_num.equals(ca)) return o;
		return null;
	}

	double sum(Order o) {
		// Uses cnt, so cancelled units still count.
		return o.lines.stream().mapToDouble(l -> l.price * l.cnt).sum();
	}

	double fee(Order o) {
		// A stored deli_price wins; else e.g. fd_pri 50, d_pay 5 and a sum of 30 give 5.
		if (o.pay.containsKey("deli_price")) return num(o.pay.get("deli_price"));
		Map<String, String> st = stores.get(o.s_num);
		return sum(o) >= num(st.get("fd_pri")) ? 0 : num(st.get("d_pay"));
	}

	double total(Order o) {
		// A stored real_price wins over sum plus fee.
		return o.pay.containsKey("real_price") ? num(o.pay.get("real_price")) : sum(o) + fee(o);
	}

	Map<String, Object> lineRec(Order o, Line l) {
		Map<String, String> p = prods.get(l.pcs);
		return m("pcs_num", l.pcs, "p_num", l.pcs, "p_nm", p.get("p_nm"), "price", money(l.price), "tot_price", money(l.price * l.cnt), "a_cnt", "" + l.cnt,
				"ref_d_cnt", "" + l.done, "ref_req_cnt", "" + l.req, "c_use_yn", l.cnt > l.done + l.req && !o.d_cd.equals("1070") ? "Y" : "N",
				"custom_barcode", p.get("bar"), "p_path", "/img/p/" + l.pcs + ".png", "d_cd", o.d_cd, "de_num", o.de_num,
				"d_type", o.pay.getOrDefault("deli_code", "1010"), "cnt", "" + (l.cnt - l.done));
	}

	Map<String, Object> prodRec(Map<String, String> p, Main.Req r, String img) {
		return m("pcs_num", p.get("pcs_num"), "p_nm", p.get("p_nm"), "price", p.get("price"), "price_dc", p.get("price_dc"), "stock", p.get("stock"),
				"c_num", r.s("c_num"), "s_num", r.s("s_num"), img, "/img/p/" + p.get("pcs_num") + (img.equals("img_f") ? "" : "_m") + ".png",
				"s_label_1", label(p), "s_label_2", "", "admin_comm", p.get("made") + " " + p.get("weight"), "custom_barcode", p.get("bar"));
	}

	Map<String, Object> relRec(Map<String, String> p, Main.Req r) {
		return m("pcs_num", p.get("pcs_num"), "p_num", p.get("pcs_num"), "c_num", r.s("c_num"), "s_num", r.s("s_num"), "p_nm", p.get("p_nm"),
				"price", p.get("price"), "price_dc", p.get("price_dc"), "img_mf", "/img/p/" + p.get("pcs_num") + "_m.png");
	}

	Map<String, Object> storeRec(Map<String, String> s, int rnum, boolean known, double lat, double lng) {
		return m("rnum", "" + rnum, "c_num", s.get("c_num"), "c_nm", chains.get(s.get("c_num")), "s_num", s.get("s_num"), "s_nm", s.get("s_nm"),
				"img_logo", "/img/s/" + s.get("s_num") + ".png", "bd_lati", s.get("lat"), "bd_logi", s.get("lng"),
				"z", known ? String.format(Locale.ROOT, "%.1f", dist(lat, lng, s)) : "-", "eve_f", s.get("eve_f"), "cou_f", s.get("cou_f"),
				"holi_f", s.get("holi_f"), "deli_s", s.get("deli_s"), "m_f", s.get("m_f"));
	}

	Map<String, Object> wallet(Member u) {
		return u == null ? m("p_cash", "0", "p_kh", "0", "p_cou", "0") : m("p_cash", "" + u.cash, "p_kh", "" + u.point, "p_cou", "" + unused(u));
	}

	List<Object> banners() {
		List<Object> out = new ArrayList<>();
		for (Map<String, String> e : events)
			if (active(e)) out.add(m("c_img", "/img/e/" + e.get("e_id") + ".png", "order", "" + (out.size() + 1), "e_id", e.get("e_id")));
		return out;
	}

	boolean active(Map<String, String> e) {
		String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
		// yyyyMMdd text sorts like dates; both ends are inclusive.
		return e.get("s_dt").compareTo(today) <= 0 && e.get("e_dt").compareTo(today) >= 0;
	}

	long unused(Member u) {
		return u.coupons.stream().filter(c -> c.get("use_yn").equals("N")).count();
	}

	String label(Map<String, String> p) {
		return p.get("label").isEmpty() ? "" : "/img/label/" + p.get("label") + ".png";
	}

	double dc(Map<String, String> p) {
		double d = num(p.get("price_dc"));
		// Not a discount unless above 0 and below price.
		return d > 0 && d < num(p.get("price")) ? d : 0;
	}

	static double dist(double lat, double lng, Map<String, String> s) {
		double la = Math.toRadians(num(s.get("lat")) - lat), lo = Math.toRadians(num(s.get("lng")) - lng);
		// Haversine in metres; store coordinates go through num, so bad ones read as 0.
		double h = Math.pow(Math.sin(la / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(s.get("lat")))) * Math.pow(Math.sin(lo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---- reply shapes (api.md 0.3)
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Key-value pairs; keys must be Strings and an odd count throws.
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> F(boolean ok, String msg) {
		return m("RESULT_OK", ok ? "Y" : "N", "RESULT_MSG", msg);
	}

	static List<Object> wrap(List<?> recs) {
		List<Object> out = new ArrayList<>();
		// Each record is wrapped as {"0": record}.
		for (Object x : recs) out.add(m("0", x));
		return out;
	}

	static Map<String, Object> L(String key, List<?> recs) {
		// An empty list gives RESULT_OK N.
		return m("RESULT_OK", recs.isEmpty() ? "N" : "Y", key, wrap(recs));
	}

	static Map<String, Object> A(List<?> recs) {
		return m("list", wrap(recs));
	}

	static List<Map<String, Object>> number(List<Map<String, Object>> recs) {
		for (int i = 0; i < recs.size(); i++) {
			// Changes the records in place, 1-based.
			recs.get(i).put("rnum", "" + (i + 1));
			recs.get(i).put("totalno", "" + recs.size());
		}
		return recs;
	}

	static <T> List<T> page(List<T> all, int per, int page) {
		// per <= 0 returns the list itself.
		if (per <= 0) return all;
		// Pages below 1 count as 1; e.g. 25 items, per 10: page 3 gives 5 items, page 4 none.
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * per);
		// Copied, so callers get no view into all.
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
	}

	static double num(String s) {
		try {
			// Null, blank or non-numeric text gives 0.
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String money(double d) {
		// Locale.ROOT keeps a dot as decimal separator.
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String digits(String s) {
		return s.replaceAll("\\D", "");
	}

	String hex(int bytes) {
		StringBuilder b = new StringBuilder();
		// Two hex characters per byte: hex(16) gives 32.
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
		return b.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			// Lowercase hex of the digest of the UTF-8 bytes.
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(Main.UTF8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

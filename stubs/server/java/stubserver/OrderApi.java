// Stand-in for the ticket back end's orders, payments, refunds, ratings and complaints, which can't be had.
package stubserver;

import static stubserver.StubServer.refuse;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Orders with the statuses OrderManager names: 1 unpaid, 3 paid, 4 finished, 5 cancelled,
 * 6 timed out, 7 refunding, 8 refunded (2, paying, is not used: a payment is either notified or
 * not). Events move them: notifyPaid, cancel, the time to pay running out, a refund request and its
 * settling, the departure passing. Each change writes a customer-service notice to the owner.
 */
class OrderApi {
	/** Under ten minutes: PayActivity shows the minutes as "0" and one digit. */
	static final long PAY_MILLIS = 9 * 60 * 1000L;
	/** A refund is settled (status 8) this long after it was asked for. */
	static final long REFUND_MILLIS = 30 * 60 * 1000L;

	/** Serialized as OrderDetailResponseData (and read as OrderResponseData / SubmitResponseData). */
	static class Order {
		long createTIme;
		int id;
		String orderNo;
		double payablePrice;
		String refundPrice = "0.0";
		boolean paymentFlag;
		double totalPrice;
		int type;
		int points;
		boolean complaintFlag;
		int remaining;
		int status = 1;
		boolean ratingFlag;
		Detail orderDetail = new Detail();
		int passengerId;
		int subCount;
		List<Sub> subOrders = new ArrayList<Sub>();
		transient long deadline;
		transient boolean deleted, lateNoticed;
		transient Integer rating;
		transient String comment;
		transient JsonObject complaint;
	}

	/** Serialized as OrderDetailData. */
	static class Detail {
		int id;
		String startCity, terminalCity, startStation, terminalStation;
		double insurancePrice;
		int tickets;
		String contactName, contactPhone, shiftNo;
		long departureTime;
		String seatType = "全票";
		String seatsNo;
	}

	/** Serialized as SubOrderData, one passenger's ticket. */
	static class Sub {
		int id;
		String orderNo;
		int type;
		long createTime;
		double totalPrice, payablePrice;
		int points;
		int status = 1;
		boolean insuranceFlag;
		UserApi.Contact contact = new UserApi.Contact();
		Product product = new Product();
		transient long refundAsked;
	}

	/** Serialized as ProductData. */
	static class Product {
		int id;
		String code;
		long departureTime;
		String status = "有票";
		double price;
		String seatNo;
		String barcode;
	}

	private static final Map<Integer, Order> mOrders = new LinkedHashMap<Integer, Order>();
	private static final Random mRandom = new Random();
	private static int mNextOrder, mNextSub;

	static void routes() {
		route("POST", "/api/r/order/bk/(\\d+)/submit", true, OrderApi::submit);
		route("GET", "/api/r/order/bk/(\\d+)/check", true, OrderApi::check);
		route("POST", "/api/r/pay/(\\d+)/ali", true, OrderApi::alipay);
		route("POST", "/api/r/pay/(\\d+)/wx/app", true, OrderApi::wxPay);
		// A real Alipay notice also carries trade_status and a sign that the merchant must verify,
		// but this stub marks the order paid from out_trade_no alone, with no token or signature
		// check.
		route("POST", "/api/r/pay/notify", false, r -> paid(r.q("out_trade_no")));
		route("GET", "/api/r/order/bk/(\\d+)/(\\d+)/(\\d+)/(page|unpaid|process|done|)", true, OrderApi::list);
		route("GET", "/api/r/order/(\\d+)/latest", true, OrderApi::latest);
		route("GET", "/api/r/order/bk/(\\d+)/id", true, r -> view(mine(r)));
		route("POST", "/api/r/order/bk/(\\d+)/cancel", true, OrderApi::cancel);
		route("POST", "/api/r/order/bk/(\\d+)/refund", true, OrderApi::refund);
		route("POST", "/api/r/order/bk/(\\d+)/recycle", true, OrderApi::recycle);
		route("POST", "/api/r/order/bk/(\\d+)/rating", true, OrderApi::rating);
		route("POST", "/api/r/order/bk/(\\d+)/complaint", true, OrderApi::complaint);
	}

	static void reset() {
		mOrders.clear();
		mNextOrder = 0;
		mNextSub = 0;
	}

	/** Seat numbers held on a shift's departure by tickets unpaid, paid, finished or refunding. */
	static Set<Integer> seatsTaken(String shiftNo, long departure) {
		Set<Integer> seats = new HashSet<Integer>();
		for (Order o : mOrders.values()) {
			if (o.orderDetail.shiftNo.equals(shiftNo) && o.orderDetail.departureTime == departure) {
				for (Sub s : o.subOrders) {
					if (s.status == 1 || s.status == 3 || s.status == 4 || s.status == 7) {
						seats.add(Integer.parseInt(s.product.seatNo));
					}
				}
			}
		}
		return seats;
	}

	private static Order find(String ref) {
		for (Order o : mOrders.values()) {
			if (ref.equals("" + o.id) || ref.equals(o.orderNo) || ref.equals("wx" + o.orderNo)) {
				return o;
			}
		}
		return null;
	}

	/** The order in the path's first group, if the caller owns it. */
	private static Order mine(StubServer.Req r) {
		Order o = mOrders.get(r.id(0));
		if (o == null || o.passengerId != r.uid) {
			throw refuse("订单不存在");
		}
		return o;
	}

	/** Fills the fields that depend on the time and the status. */
	private static Order view(Order o) {
		long now = StubServer.now();
		o.paymentFlag = o.status == 1 && now < o.deadline;
		o.remaining = o.paymentFlag ? (int) ((o.deadline - now) / 1000) : 0;
		o.ratingFlag = o.status == 4 && o.rating == null;
		o.complaintFlag = (o.status == 3 || o.status == 4) && o.complaint == null;
		return o;
	}

	private static void change(Order o, int status, String text) {
		o.status = status;
		NoticeApi.add(o.passengerId, 1, "订单通知", "您的订单" + o.orderNo + text, "" + o.id);
	}

	private static void setSubs(Order o, int from, int to, String productStatus) {
		for (Sub s : o.subOrders) {
			if (s.status == from) {
				s.status = to;
				s.product.status = productStatus;
			}
		}
	}

	/** Applies what the passing of time brings: timeouts, settled refunds, late notices, departures. */
	static void tick() {
		long now = StubServer.now();
		for (Order o : mOrders.values()) {
			if (o.status == 1 && now >= o.deadline) {
				setSubs(o, 1, 6, "已失效");
				change(o, 6, "超时未支付，已自动取消");
			}
			boolean settled = false, refunding = false, allRefunded = true;
			for (Sub s : o.subOrders) {
				if (s.status == 7 && now >= s.refundAsked + REFUND_MILLIS) {
					s.status = 8;
					settled = true;
				}
				refunding |= s.status == 7;
				allRefunded &= s.status == 8;
			}
			if (settled && !refunding) {
				change(o, allRefunded ? 8 : 3, allRefunded ? "退款已完成，款项将原路退回" : "部分乘客退款已完成");
			}
			JsonObject shift = TicketApi.shift(o.orderDetail.shiftNo);
			if (o.status == 3 && !o.lateNoticed && now < o.orderDetail.departureTime && shift.get("late").getAsBoolean()) {
				o.lateNoticed = true;
				NoticeApi.add(o.passengerId, 2, "晚点通知", "您购买的"
						+ new SimpleDateFormat("MM月dd日HH:mm").format(new Date(o.orderDetail.departureTime)) + " "
						+ o.orderDetail.startStation + "至" + o.orderDetail.terminalStation + " " + o.orderDetail.shiftNo
						+ "次班车晚点，请留意车站通知", "" + o.id);
			}
			if (o.status == 3 && now >= o.orderDetail.departureTime) {
				setSubs(o, 3, 4, "已上车");
				change(o, 4, "已完成，欢迎评价");
			}
		}
	}

	static boolean paid(String ref) {
		tick();
		Order o = find(ref);
		if (o == null || o.status != 1) {
			return false;
		}
		setSubs(o, 1, 3, "有票");
		change(o, 3, "已支付成功，请凭取票码按时乘车");
		tick();
		return true;
	}

	static void expire(String ref) {
		Order o = find(ref);
		if (o != null && o.status == 1) {
			o.deadline = StubServer.now();
			tick();
		}
	}

	/** A new unpaid order for the caller's passengers on one shift's departure. */
	static Object submit(StubServer.Req r) {
		r.own(r.id(0));
		UserApi.User user = UserApi.user(r.uid);
		JsonObject f = r.fields();
		JsonObject shift = TicketApi.shift(str(f, "shiftNo"));
		if (shift == null || !str(shift, "startId").equals(str(f, "startId"))
				|| !str(shift, "terminalId").equals(str(f, "terminalId"))) {
			throw refuse("班次不存在");
		}
		long depart = f.has("depart") ? f.get("depart").getAsLong() : 0;
		if (TicketApi.departure(depart, shift) != depart) {
			throw refuse("班次时间有变，请重新查询");
		}
		long now = StubServer.now();
		if (depart <= now) {
			throw refuse("该班次已停止售票");
		}
		List<UserApi.Contact> riders = new ArrayList<UserApi.Contact>();
		JsonArray ids = f.has("contacts") ? f.getAsJsonArray("contacts") : new JsonArray();
		for (JsonElement id : ids) {
			UserApi.Contact c = UserApi.contact(user, id.getAsInt());
			if (c == null || riders.contains(c)) {
				throw refuse("乘车人信息有误");
			}
			riders.add(c);
		}
		if (riders.isEmpty() || riders.size() != (f.has("tickets") ? f.get("tickets").getAsInt() : 0)) {
			throw refuse("请添加乘车人");
		}
		if (str(f, "contactName").trim().isEmpty() || !str(f, "contactPhone").matches("1\\d{10}")) {
			throw refuse("请填写正确的联系人信息");
		}
		Set<Integer> taken = seatsTaken(str(shift, "shiftNo"), depart);
		int seats = shift.get("seats").getAsInt();
		if (seats - taken.size() < riders.size()) {
			throw refuse("余票不足");
		}
		JsonObject insurance = TicketApi.find("insurance", "id", str(f, "insuranceId"));
		if (insurance == null && !str(f, "insuranceId").equals("0")) {
			throw refuse("保险产品不存在");
		}
		double price = shift.get("price").getAsDouble();
		double insure = insurance == null ? 0 : insurance.get("payment").getAsDouble();
		JsonObject station = TicketApi.station(shift.get("startId").getAsInt());
		JsonObject terminal = TicketApi.terminal(shift.get("terminalId").getAsInt());

		Order o = new Order();
		o.id = ++mNextOrder;
		o.orderNo = "BK" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%04d", o.id);
		o.createTIme = now;
		o.deadline = Math.min(now + PAY_MILLIS, depart);
		o.passengerId = r.uid;
		Detail d = o.orderDetail;
		d.id = o.id;
		d.startCity = str(station, "city");
		d.startStation = str(station, "name");
		d.terminalCity = str(terminal, "city");
		d.terminalStation = str(terminal, "station");
		d.insurancePrice = insure;
		d.tickets = riders.size();
		d.contactName = str(f, "contactName").trim();
		d.contactPhone = str(f, "contactPhone");
		d.shiftNo = str(shift, "shiftNo");
		d.departureTime = depart;
		List<String> seatNos = new ArrayList<String>();
		int seat = 0;
		for (UserApi.Contact c : riders) {
			while (taken.contains(++seat)) {
			}
			Sub s = new Sub();
			s.id = ++mNextSub;
			s.orderNo = o.orderNo + "-" + (o.subOrders.size() + 1);
			s.createTime = now;
			s.totalPrice = s.payablePrice = price + insure;
			s.insuranceFlag = insurance != null;
			s.contact.id = c.id;
			s.contact.name = c.name;
			s.contact.idCard = c.idCard;
			s.contact.phone = c.phone;
			s.product.id = s.id;
			s.product.code = String.format("%08d", mRandom.nextInt(100000000));
			s.product.departureTime = depart;
			s.product.price = price;
			s.product.seatNo = "" + seat;
			s.product.barcode = "https://bus-api.example/barcode/" + s.product.code + ".png";
			o.subOrders.add(s);
			seatNos.add("" + seat);
			o.totalPrice += s.totalPrice;
		}
		d.seatsNo = String.join(",", seatNos);
		o.payablePrice = o.totalPrice;
		o.subCount = o.subOrders.size();
		mOrders.put(o.id, o);
		return view(o);
	}

	/** Payable while unpaid and within its time, with the seconds left. */
	static Object check(StubServer.Req r) {
		Order o = view(mine(r));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("success", o.paymentFlag);
		out.put("remaining", o.remaining);
		return out;
	}

	private static Order payable(StubServer.Req r) {
		Order o = view(mine(r));
		if (!o.paymentFlag) {
			throw refuse(o.status == 6 ? "订单已超时，请重新下单" : "该订单无需支付");
		}
		return o;
	}

	/** The order string the Alipay client is given; the payment is told to notify_url with out_trade_no. */
	static Object alipay(StubServer.Req r) {
		Order o = payable(r);
		// A real Alipay order string also holds partner, seller_id, service and payment_type, and
		// ends with an RSA sign and sign_type; this one has none of them.
		return "out_trade_no=\"" + o.orderNo + "\"&subject=\"汽车票" + o.orderDetail.startStation + "-"
				+ o.orderDetail.terminalStation + "\"&total_fee=\"" + o.payablePrice + "\"&it_b_pay=\""
				+ o.remaining + "s\"&notify_url=\"https://api.busline.example/api/r/pay/notify\"";
	}

	/** Prepay data for the WeChat client, signed over its fields; WeChat tells the notify URL the prepay id. */
	static Object wxPay(StubServer.Req r) throws Exception {
		Order o = payable(r);
		Map<String, String> out = new LinkedHashMap<String, String>();
		out.put("noncestr", Long.toHexString(mRandom.nextLong()));
		out.put("partnerid", "1900000109");
		out.put("prepayid", "wx" + o.orderNo);
		out.put("timestamp", "" + StubServer.now() / 1000);
		// WeChat's app-pay sign also covers appid and package, and the merchant key is appended as
		// &key= before the MD5; this stub signs only these four fields and returns no appid or
		// package.
		String signed = "noncestr=" + out.get("noncestr") + "&partnerid=" + out.get("partnerid") + "&prepayid="
				+ out.get("prepayid") + "&timestamp=" + out.get("timestamp");
		byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
		out.put("sign", String.format("%032X", new BigInteger(1, md5)));
		return out;
	}

	/** One page of the caller's orders, newest first: all, unpaid, in progress or done. */
	static Object list(StubServer.Req r) {
		r.own(r.id(0));
		String type = r.g[3];
		List<Order> out = new ArrayList<Order>();
		for (Order o : mOrders.values()) {
			int s = o.status;
			boolean wanted = type.equals("unpaid") ? s == 1
					: type.equals("process") ? s == 3 || s == 7 : type.equals("done") ? s == 4 : true;
			if (o.passengerId == r.uid && !o.deleted && wanted) {
				out.add(0, view(o));
			}
		}
		return StubServer.page(out, r.id(1), r.id(2));
	}

	static Object latest(StubServer.Req r) {
		r.own(r.id(0));
		List<Order> out = new ArrayList<Order>();
		for (Order o : mOrders.values()) {
			if (o.passengerId == r.uid && !o.deleted) {
				out.clear();
				out.add(view(o));
			}
		}
		return out;
	}

	static Object cancel(StubServer.Req r) {
		Order o = mine(r);
		if (o.status != 1) {
			throw refuse("该订单不能取消");
		}
		setSubs(o, 1, 5, "已取消");
		change(o, 5, "已取消");
		return "订单已取消";
	}

	/**
	 * Refunds the passengers (contact ids) of a paid order before departure: each gets back what
	 * was paid for the seat (payablePrice). Shaped as RefundResponseData.
	 */
	static Object refund(StubServer.Req r) {
		Order o = mine(r);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (o.status != 3 && o.status != 7) {
			throw refuse("该订单不能退票");
		}
		if (StubServer.now() >= o.orderDetail.departureTime) {
			out.put("success", false);
			out.put("message", "班车已发车，不能退票");
			return out;
		}
		JsonElement list = r.param().get("datalist");
		List<Sub> subs = new ArrayList<Sub>();
		for (JsonElement id : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
			Sub found = null;
			for (Sub s : o.subOrders) {
				if (s.contact.id == id.getAsInt() && s.status == 3) {
					found = s;
				}
			}
			if (found == null || subs.contains(found)) {
				throw refuse("乘车人不在本订单或已退票");
			}
			subs.add(found);
		}
		if (subs.isEmpty()) {
			throw refuse("请选择退票乘客");
		}
		double amount = 0;
		for (Sub s : subs) {
			s.status = 7;
			s.product.status = "已退票";
			s.refundAsked = StubServer.now();
			amount += s.payablePrice;
		}
		o.refundPrice = "" + (Double.parseDouble(o.refundPrice) + amount);
		change(o, 7, "退票申请已受理，退款￥" + amount);
		out.put("success", true);
		out.put("message", "" + amount);
		out.put("refundPrice", "" + amount);
		return out;
	}

	/** Deletes a closed order from the caller's lists. */
	static Object recycle(StubServer.Req r) {
		Order o = mine(r);
		if (o.status != 4 && o.status != 5 && o.status != 6 && o.status != 8) {
			throw refuse("进行中的订单不能删除");
		}
		o.deleted = true;
		return "订单已删除";
	}

	static Object rating(StubServer.Req r) {
		Order o = mine(r);
		JsonObject f = r.fields();
		int stars = f.has("rating") ? f.get("rating").getAsInt() : 0;
		if (o.status != 4) {
			throw refuse("行程完成后才能评价");
		}
		if (o.rating != null) {
			throw refuse("该订单已评价");
		}
		if (stars < 0 || stars > 5 || stars == 0 && str(f, "content").trim().isEmpty()) {
			throw refuse("请填写评价");
		}
		o.rating = stars;
		o.comment = str(f, "content");
		return "评价成功";
	}

	/** {"param":{"fields":text,"datalist":[{"id":issue,"points":n}]}}, once per paid or finished order. */
	static Object complaint(StubServer.Req r) {
		Order o = mine(r);
		if (o.status != 3 && o.status != 4) {
			throw refuse("该订单不能投诉");
		}
		if (o.complaint != null) {
			throw refuse("该订单已投诉");
		}
		JsonElement list = r.param().get("datalist");
		JsonArray items = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
		for (JsonElement e : items) {
			JsonObject issue = TicketApi.find("issues", "id", str(e.getAsJsonObject(), "id"));
			int points = e.getAsJsonObject().has("points") ? e.getAsJsonObject().get("points").getAsInt() : 0;
			if (issue == null || points < 1 || points > issue.get("maxPoints").getAsInt()) {
				throw refuse("投诉项有误");
			}
		}
		if (items.size() == 0 && str(r.param(), "fields").trim().isEmpty()) {
			throw refuse("请填写投诉信息");
		}
		o.complaint = r.param();
		return "投诉已受理";
	}
}

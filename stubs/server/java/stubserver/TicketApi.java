// Stand-in for the ticket back end's stations, shifts, ads, config and pages, which can't be had.
package stubserver;

import static stubserver.StubServer.refuse;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stations, terminals and shifts from the data file. A shift runs every day from today on; its
 * departure is that day at the shift's clock time, and its tickets left are its seats less those
 * held by orders. Results are shaped as StationData and StationInfoResponseData.
 */
class TicketApi {
	/** The time slots the search screen filters by, as TicketManager.getTimeSlots writes them. */
	private static final String[] SLOTS = {"00:00-06:00", "06:00-12:00", "12:00-18:00", "18:00-24:00"};

	private static final Map<Integer, byte[]> mAdImages = new HashMap<Integer, byte[]>();
	private static byte[] mApk;

	static void routes() {
		route("GET", "/api/r/pub/station/bk/nearest", false, TicketApi::nearest);
		route("GET", "/api/r/pub/station/bk/starting", false, TicketApi::starting);
		route("GET", "/api/r/pub/station/bk/(\\d+)/popular", false, TicketApi::popular);
		route("GET", "/api/r/pub/station/bk/(\\d+)/terminal", false, TicketApi::terminals);
		route("GET", "/api/r/pub/shift/bk", false, TicketApi::shifts);
		route("GET", "/api/r/insurance/bk", false, r -> StubServer.mData.get("insurance"));
		route("GET", "/api/r/complaint/bk/issue", false, r -> StubServer.mData.get("issues"));
		route("GET", "/api/r/ads/(\\d+)/module", false, TicketApi::ads);
		route("GET", "/api/r/pub/config/value", false, TicketApi::config);
		route("GET", "/ads/(\\d+)\\.png", false, TicketApi::adImage);
		route("GET", "/barcode/(\\d+)\\.png", false, TicketApi::barcode);
		route("GET", "/download/([^/]+\\.apk)", false, TicketApi::apk);
		route("GET", "/page/(about|help|insure|tip|service)\\.html", false, TicketApi::page);
	}

	/** Makes one solid-colour PNG per ad and the update file's bytes. */
	static void reset() {
		mAdImages.clear();
		try {
			for (JsonElement e : list("ads")) {
				BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.decode(str(e.getAsJsonObject(), "color")));
				g.fillRect(0, 0, 320, 160);
				g.dispose();
				mAdImages.put(e.getAsJsonObject().get("id").getAsInt(), png(image));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// The update file is 4096 pseudo-random bytes, the same after every reset because the seed
		// is fixed. A real APK is a ZIP archive, and these bytes are not one, so the download
		// succeeds but the package cannot be installed.
		mApk = new byte[4096];
		new Random(1).nextBytes(mApk);
	}

	static JsonArray list(String key) {
		return StubServer.mData.getAsJsonArray(key);
	}

	static JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject station(int id) {
		return find("stations", "id", "" + id);
	}

	static JsonObject terminal(int id) {
		return find("terminals", "id", "" + id);
	}

	static JsonObject shift(String shiftNo) {
		return find("shifts", "shiftNo", shiftNo);
	}

	static long dayStart(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** That day at the shift's "HH:mm". */
	static long departure(long day, JsonObject shift) {
		String[] hm = str(shift, "time").split(":");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(day));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		return c.getTimeInMillis();
	}

	private static int minutes(String hhmm) {
		String[] hm = hhmm.trim().split(":");
		return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double distance(JsonObject station, double lng, double lat) {
		double dx = station.get("longitude").getAsDouble() - lng;
		double dy = number(str(station, "latitude")) - lat;
		return dx * dx + dy * dy;
	}

	/** Copies of the stations, closest to (lng, lat) first; that one is marked nearest. */
	private static List<JsonObject> byDistance(List<JsonObject> stations, final double lng, final double lat) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject s : stations) {
			JsonObject copy = s.deepCopy();
			copy.remove("hot");
			copy.addProperty("nearest", false);
			out.add(copy);
		}
		Collections.sort(out, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(a, lng, lat), distance(b, lng, lat));
			}
		});
		if (!out.isEmpty()) {
			out.get(0).addProperty("nearest", true);
		}
		return out;
	}

	private static List<JsonObject> stationsIn(String city) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list("stations")) {
			if (city == null || str(e.getAsJsonObject(), "city").equals(city)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The stations of the city whose station is closest to the position, nearest first. */
	static Object nearest(StubServer.Req r) {
		double lng = number(r.q("long")), lat = number(r.q("lat"));
		List<JsonObject> all = byDistance(stationsIn(null), lng, lat);
		return byDistance(stationsIn(str(all.get(0), "city")), lng, lat);
	}

	/** The stations of a city; with a position, the closest is marked nearest. */
	static Object starting(StubServer.Req r) {
		List<JsonObject> stations = stationsIn(r.q("city"));
		double lng = number(r.q("long")), lat = number(r.q("lat"));
		if (lng == 0 && lat == 0) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject s : stations) {
				JsonObject copy = s.deepCopy();
				copy.remove("hot");
				out.add(copy);
			}
			return out;
		}
		return byDistance(stations, lng, lat);
	}

	private static JsonObject knownStation(StubServer.Req r) {
		JsonObject station = station(r.id(0));
		if (station == null) {
			throw refuse("客运站不存在");
		}
		return station;
	}

	/** The station's hot destinations. */
	static Object popular(StubServer.Req r) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement id : knownStation(r).getAsJsonArray("hot")) {
			out.add(terminal(id.getAsInt()));
		}
		return out;
	}

	/** Every terminal a shift from the station goes to (the app's fixed city parameter is not a filter). */
	static Object terminals(StubServer.Req r) {
		String id = str(knownStation(r), "id");
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement t : list("terminals")) {
			if (runs(id, str(t.getAsJsonObject(), "id"))) {
				out.add(t.getAsJsonObject());
			}
		}
		return out;
	}

	private static boolean runs(String startId, String terminalId) {
		for (JsonElement e : list("shifts")) {
			JsonObject s = e.getAsJsonObject();
			if (str(s, "startId").equals(startId) && str(s, "terminalId").equals(terminalId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shifts from startId to terminalId on dtime's day. sale=true keeps those not yet gone with
	 * tickets left; tfilter ("06:00-12:00") keeps one slot; orderby 1/2 time up/down, 3/4 price up/down.
	 */
	static Object shifts(StubServer.Req r) {
		long day = dayStart((long) number(r.q("dtime")));
		boolean sale = r.q("sale").equals("true");
		long now = StubServer.now();
		List<Map<String, Object>> shifts = new ArrayList<Map<String, Object>>();
		List<String> slots = new ArrayList<String>();
		for (JsonElement e : list("shifts")) {
			JsonObject s = e.getAsJsonObject();
			if (!str(s, "startId").equals(r.q("startId")) || !str(s, "terminalId").equals(r.q("terminalId"))) {
				continue;
			}
			long departure = departure(day, s);
			int left = s.get("seats").getAsInt() - OrderApi.seatsTaken(str(s, "shiftNo"), departure).size();
			if (sale && (departure <= now || left <= 0)) {
				continue;
			}
			String slot = SLOTS[minutes(str(s, "time")) / 360];
			if (!slots.contains(slot)) {
				slots.add(slot);
			}
			if (!r.q("tfilter").isEmpty() && !r.q("tfilter").equals(slot)) {
				continue;
			}
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("shiftNo", str(s, "shiftNo"));
			item.put("code", str(s, "shiftNo"));
			item.put("vehicle", str(s, "vehicle"));
			item.put("terminal", str(terminal(s.get("terminalId").getAsInt()), "station"));
			item.put("departureTime", departure);
			item.put("departureDate", day);
			item.put("distance", s.get("distance").getAsInt());
			item.put("price", s.get("price").getAsDouble());
			item.put("tickets", left);
			shifts.add(item);
		}
		final int orderBy = (int) number(r.q("orderby"));
		Collections.sort(shifts, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				String key = orderBy >= 3 ? "price" : "departureTime";
				int c = Double.compare(((Number) a.get(key)).doubleValue(), ((Number) b.get(key)).doubleValue());
				return orderBy == 2 || orderBy == 4 ? -c : c;
			}
		});
		Collections.sort(slots);
		Map<String, Object> out = new HashMap<String, Object>();
		out.put("shifts", shifts);
		out.put("timeFilter", slots);
		return out;
	}

	/** The ads of a module, their images served by this server. */
	static Object ads(StubServer.Req r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (JsonElement e : list("ads")) {
			JsonObject ad = e.getAsJsonObject();
			if (str(ad, "module").equals(r.g[0])) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("id", ad.get("id").getAsInt());
				item.put("title", str(ad, "title"));
				item.put("imageUrl", "https://bus-api.example/ads/" + str(ad, "id") + ".png");
				out.add(item);
			}
		}
		return out;
	}

	static Object config(StubServer.Req r) {
		JsonObject config = StubServer.mData.getAsJsonObject("config");
		if (!config.has(r.q("key"))) {
			throw refuse("配置项不存在");
		}
		return str(config, r.q("key"));
	}

	private static Object notFound() {
		throw new StubServer.Refusal(404, StubServer.envelope(404, "文件不存在"));
	}

	static Object adImage(StubServer.Req r) {
		byte[] image = mAdImages.get(r.id(0));
		return image == null ? notFound() : new StubServer.Raw("image/png", image);
	}

	/** A bar pattern drawn from the ticket code's digits (4 bars a digit), for the check-in view. */
	static Object barcode(StubServer.Req r) throws Exception {
		String code = r.g[0];
		BufferedImage image = new BufferedImage(code.length() * 16 + 16, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), 60);
		g.setColor(Color.BLACK);
		for (int i = 0; i < code.length(); i++) {
			for (int bit = 0; bit < 4; bit++) {
				// Each digit becomes four bars, thick for a set bit and thin for a clear one. This
				// is no standard barcode symbology, so it only looks like a barcode, and a scanner
				// reading real symbologies will not decode it.
				g.fillRect(8 + i * 16 + bit * 4, 5, ((code.charAt(i) - '0') >> bit & 1) == 1 ? 3 : 1, 50);
			}
		}
		g.dispose();
		return new StubServer.Raw("image/png", png(image));
	}

	static Object apk(StubServer.Req r) {
		String url = str(StubServer.mData.getAsJsonObject("config"), "system.upload.apk");
		return url.endsWith("/" + r.g[0]) ? new StubServer.Raw("application/vnd.android.package-archive", mApk) : notFound();
	}

	static Object page(StubServer.Req r) throws Exception {
		JsonArray page = StubServer.mData.getAsJsonObject("pages").getAsJsonArray(r.g[0]);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get(0).getAsString()
				+ "</title></head><body><h3>" + page.get(0).getAsString() + "</h3><p>" + page.get(1).getAsString()
				+ "</p></body></html>";
		return new StubServer.Raw("text/html;charset=utf-8", html.getBytes("UTF-8"));
	}

	private static byte[] png(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

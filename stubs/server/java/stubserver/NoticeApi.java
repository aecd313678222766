// Stand-in for the ticket back end's user notices, which can't be had.
package stubserver;

import static stubserver.StubServer.refuse;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices written to a user by the order events: type 1 customer service (param: the order id),
 * type 2 late shift. Shaped as NoticeData, newest first.
 */
class NoticeApi {
	/** Serialized as NoticeData. */
	static class Notice {
		long createTime;
		int id;
		String subject;
		String content;
		int type;
		boolean viewed;
		String param;
		transient int userId;
	}

	private static final List<Notice> mNotices = new ArrayList<Notice>();
	private static int mNextNotice;

	static void routes() {
		route("GET", "/api/r/notify/(\\d+)/(\\d+)/(\\d+)/(\\d+)/page", true, r -> page(r, false));
		route("GET", "/api/r/notify/(\\d+)/(\\d+)/(\\d+)/(\\d+)/page/unread", true, r -> page(r, true));
		route("POST", "/api/r/notify/(\\d+)/(\\d+)/read", true, NoticeApi::read);
		route("POST", "/api/r/notify/(\\d+)/delete", true, NoticeApi::delete);
	}

	static void reset() {
		mNotices.clear();
		mNextNotice = 0;
	}

	static void add(int userId, int type, String subject, String content, String param) {
		Notice n = new Notice();
		n.id = ++mNextNotice;
		n.createTime = StubServer.now();
		n.userId = userId;
		n.type = type;
		n.subject = subject;
		n.content = content;
		n.param = param;
		mNotices.add(0, n);
	}

	static Object page(StubServer.Req r, boolean unread) {
		r.own(r.id(0));
		List<Notice> out = new ArrayList<Notice>();
		for (Notice n : mNotices) {
			if (n.userId == r.uid && n.type == r.id(3) && !(unread && n.viewed)) {
				out.add(n);
			}
		}
		return StubServer.page(out, r.id(1), r.id(2));
	}

	/** Marks all the caller's notices of a type read. */
	static Object read(StubServer.Req r) {
		r.own(r.id(0));
		for (Notice n : mNotices) {
			if (n.userId == r.uid && n.type == r.id(1)) {
				n.viewed = true;
			}
		}
		return "已读";
	}

	static Object delete(StubServer.Req r) {
		for (Notice n : mNotices) {
			if (n.id == r.id(0) && n.userId == r.uid) {
				mNotices.remove(n);
				return "已删除";
			}
		}
		throw refuse("消息不存在");
	}
}

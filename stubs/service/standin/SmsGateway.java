/*
 * Stand-in for the SMS gateway the service sends verification codes through: it keeps every
 * message it sends, by phone number, for the device (SmsInbox) to receive.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsGateway {
	private final Map<String, List<String>> sent = new HashMap<>();

	synchronized void send(String phone, String body) {
		sent.computeIfAbsent(phone, p -> new ArrayList<>()).add(body);
	}

	/** The newest message sent to this phone, or null. */
	public synchronized String lastMessage(String phone) {
		List<String> list = sent.get(phone);
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	synchronized void clear() {
		sent.clear();
	}
}

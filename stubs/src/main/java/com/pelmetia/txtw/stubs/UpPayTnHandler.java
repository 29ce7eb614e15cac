package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * STAND-IN family of StandInServer: the UnionPay order-number server behind 001_com's str_uppay_notify_url
 * (PaymentPayActivity). GET PATH?data=<hex of the 3DES order "orderno=..&orderam=..&orderdes=.."> answers a transaction
 * number (TN) as plain text: the same data gets the same TN. The data is not decrypted; the TN is kept unpaid
 * (tnIssued), and the UnionPay stand-in (com.unionpay.UPPayAssistEx) never pays it. Data missing or not hex: 400.
 */
public class UpPayTnHandler implements HttpHandler {

	static final String PATH = "/uppay/tn";

	private final IcState state;

	UpPayTnHandler(IcState state) {
		this.state = state;
	}

	/** whether a TN was issued for that order data */
	public static boolean tnIssued(String hexData) {
		IcState st = IcState.current();
		synchronized (st) {
			return st.tns.containsKey(hexData.toUpperCase());
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String data = IcState.params(exchange).getString("data");
			if (data == null || !data.matches("([0-9a-fA-F]{2})+")) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}
			String tn;
			synchronized (state) {
				tn = state.tns.get(data.toUpperCase());
				if (tn == null) {
					tn = String.format("%021d", state.tns.size() + 1);
					state.tns.put(data.toUpperCase(), tn);
				}
			}
			byte[] body = tn.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}
}

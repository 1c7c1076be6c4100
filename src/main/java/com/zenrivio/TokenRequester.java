package com.zenrivio;

public class TokenRequester
{
    public static String requestToken(String id, String salt, String key)
	{
		RequestBuilder Rb = new RequestBuilder(id, salt, key, "V1", "1", CryptoUtil.defaultIterations, 6);

		Token[] t = Rb.buildTokens("POST", null, SystemUtils.getTimestamp(), "NA", "127.0.0.1", true);
		if (t != null) {
			for (Token tt : t) {
				if (tt.getKey().equals("ac")) {
					return tt.getValue();
				}
			}
		}
		return new String("");
	}
}

/*
 * Builds tokens with fixed defaults and returns the value of the "ac" token. It returns an empty
 * string when building fails or no such token is present.
 */
package com.zenrivio;

public class TokenRequester
{
    public static String requestToken(String appKey, String salt, String clientId)
	{
		RequestBuilder builder = new RequestBuilder(appKey, salt, clientId, "V1", "1", CryptoUtil.defaultIterations, 6);

		Token[] tokens = builder.buildTokens("POST", null, SystemUtils.getTimestamp(), "NA", "127.0.0.1", true);
		if (tokens != null) {
			for (Token token : tokens) {
				if (token.getKey().equals("ac")) {
					return token.getValue();
				}
			}
		}
		return new String("");
	}
}

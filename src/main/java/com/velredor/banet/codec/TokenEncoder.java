/*
 * Scrambles a token in three steps. It swaps the high and low four bits of each byte, adds the
 * bytes of a fixed key cyclically with byte wraparound, then Base64-encodes the result using '-'
 * and '_' and no '=' padding.
 */
package com.velredor.banet.codec;

import velredor.com.baselib.util.DigestUtils;

public class TokenEncoder {

	public static String encode(String token) {
		byte[] tok = token.getBytes();

		// 第1轮加密
		for (int i = 0; i < tok.length; i++) {
			byte b = tok[i];
			// Example: 0x4A gives b = 0xA0 and c = 0x04, so the byte becomes 0xA4.
			b = (byte) ((b & 0x0f) << 4);
			byte c = (byte) ((tok[i] & 0xf0) >> 4);
			tok[i] = (byte) (b | c);
		}
		// 第2轮加密
		byte[] aesKey = "TOKEN_ENCODE_KEY".getBytes();
		for (int i = 0; i < tok.length; i++) {
			tok[i] += aesKey[i % aesKey.length];
		}
		return DigestUtils.base64Encode(tok).replaceAll("\\+", "\\-").replaceAll("\\/", "\\_").replaceAll("=", "");
	}
}

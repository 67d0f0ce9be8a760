package egg.android.wiseries.wipos;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Codificacion de los valores que la app y su servidor intercambian: XOR con la clave y despues
 * Base64. decode(encode(x, k), k) devuelve x.
 */
public class StringXORerBase64 {

	public static String encode(String value, String key) {
		return Base64.encodeToString(xor(value.getBytes(StandardCharsets.UTF_8), key),
				Base64.NO_WRAP);
	}

	public static String decode(String value, String key) {
		return new String(xor(Base64.decode(value, Base64.DEFAULT), key),
				StandardCharsets.UTF_8);
	}

	private static byte[] xor(byte[] data, String key) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (data[i] ^ k[i % k.length]);
		}
		return data;
	}
}

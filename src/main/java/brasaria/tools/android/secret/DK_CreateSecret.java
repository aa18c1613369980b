package brasaria.tools.android.secret;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with a string key, as the billing protocol wants: the key is the first
 * 8 bytes of the string, the cipher text travels as Base64 text.
 */
public class DK_CreateSecret {

	public static String EncryptByDESFromStringKey(String text, String key) {
		try {
			byte[] data = DES(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public static String DecryptByDESFromStringKey(String text, String key) {
		try {
			byte[] data = DES(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher DES(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}

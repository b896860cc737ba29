/*
 * Encrypts and decrypts byte arrays with AES-128 in CBC mode with PKCS5 padding, using a new
 * random key and IV for each message. encrypt returns one array that carries the key and IV next
 * to the ciphertext: key bytes 8–15, then the ciphertext, then key bytes 0–7, then the 16-byte IV.
 * decrypt reads this layout back, so it only accepts arrays built by encrypt.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustomCrypto {

    // 生成16字节（128位）的随机密钥
    public static byte[] generateKey() {
        SecureRandom random = new SecureRandom();
        byte[] key = new byte[16]; // 128位密钥
        random.nextBytes(key);
        return key;
    }

    public static byte[] encrypt(byte[] plaintext) throws Exception {
        // 生成随机密钥
        byte[] key = generateKey();
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

        // 使用AES/CBC/PKCS5Padding，CBC需要IV (初始化向量)
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        // 生成一个随机的16字节IV
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(iv);
        IvParameterSpec ivSpec = new IvParameterSpec(iv); // 初始化向量

        // 初始化密码器为加密模式
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

        // 加密数据
        byte[] encrypted = cipher.doFinal(plaintext);

        // For the 16-byte key, frontHalf is bytes 0–7 and backHalf is bytes 8–15.
        byte[] frontHalf = Arrays.copyOfRange(key, 0, key.length / 2);
        byte[] backHalf = Arrays.copyOfRange(key, key.length / 2, key.length);

        // 创建新的拼接数组，长度是四段数组长度之和
        byte[] combined = new byte[backHalf.length + encrypted.length + frontHalf.length + iv.length];

        // 将四个部分按顺序复制到新数组中
        System.arraycopy(backHalf, 0, combined, 0, backHalf.length);
        // Example: a 5-byte plaintext pads to 16 bytes of ciphertext, so combined is 8 + 16 + 8 +
        // 16 = 48 bytes.
        System.arraycopy(encrypted, 0, combined, backHalf.length, encrypted.length);
        System.arraycopy(frontHalf, 0, combined, backHalf.length + encrypted.length, frontHalf.length);
        System.arraycopy(iv, 0, combined, backHalf.length + encrypted.length + frontHalf.length, iv.length);

        // 返回拼接后的数据：密钥后半段 + 密文 + 密钥前半段 + IV
        return combined;
    }

    public static byte[] decrypt(byte[] cipherData) throws Exception {
        // 提取 IV，IV是密文数组最后 16 个字节
        byte[] iv = Arrays.copyOfRange(cipherData, cipherData.length - 16, cipherData.length);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        // The names are swapped relative to encrypt: this frontHalf holds key bytes 8–15 and this
        // backHalf holds key bytes 0–7, so backHalf is copied first to rebuild the key in order.
        byte[] frontHalf = Arrays.copyOfRange(cipherData, 0, 8);
        byte[] backHalf = Arrays.copyOfRange(cipherData, cipherData.length - 16 - 8, cipherData.length - 16);
        // 直接将它们拼接成新的数组
        byte[] key = new byte[backHalf.length + frontHalf.length];

        System.arraycopy(backHalf, 0, key, 0, backHalf.length);
        System.arraycopy(frontHalf, 0, key, backHalf.length, frontHalf.length);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

        // 使用AES/CBC/PKCS5Padding解密
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

        // In the 48-byte example this range is bytes 8 to 23, the 16 ciphertext bytes; doFinal
        // throws if the length is not a multiple of 16 or the padding does not check out.
        byte[] encryptedData = Arrays.copyOfRange(cipherData, 8, cipherData.length - 16 - 8);

        // 解密数据
        return cipher.doFinal(encryptedData); // 返回解密后的数据
    }

}

package com.cybezo.conceal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.cybezo.utils.AppDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the app's cached files encrypted. A concealed file is a 16-byte random IV followed by the
 * content in AES/CBC/PKCS5Padding. Its AES key is the SHA-256 of this installation's secret (made
 * once and kept in the "conceal" preferences) followed by the file's own key (the file version
 * key), so a cached file can be read only by this installation and only with its key. Decrypted
 * copies for viewers go to a temporary folder that init empties.
 */
public class ConcealUtils {
    private static final String TAG = "ConcealUtils";
    private static final String PREFERENCES = "conceal";
    private static final String SECRET = "secret";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static byte[] secret;
    private static File tmpCacheDir;
    private static final ExecutorService decryptExecutor = Executors.newSingleThreadExecutor();

    public interface OnDecryptingStateUpdateListener {
        /** size of total bytes of the concealed file read so far. */
        void onProgress(long total, long size);

        void onDecrypted(String unEncrypedPath);
    }

    public static synchronized void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(SECRET, null);
        if (stored == null) {
            byte[] created = new byte[32];
            new SecureRandom().nextBytes(created);
            stored = Base64.encodeToString(created, Base64.NO_WRAP);
            preferences.edit().putString(SECRET, stored).commit();
        }
        secret = Base64.decode(stored, Base64.NO_WRAP);
        tmpCacheDir = new File(context.getCacheDir(), "conceal_tmp");
        File[] leftovers = tmpCacheDir.listFiles();
        if (leftovers != null) {
            for (File file : leftovers) {
                file.delete();
            }
        }
    }

    static Cipher createCipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secret);
        digest.update(key.getBytes(Charset.forName("UTF-8")));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(digest.digest(), "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static InputStream openDecrypting(InputStream concealed, String key) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        while (read < IV_LENGTH) {
            int n = concealed.read(iv, read, IV_LENGTH - read);
            if (n < 0) {
                throw new IOException("concealed file too short");
            }
            read += n;
        }
        return new CipherInputStream(concealed, createCipher(Cipher.DECRYPT_MODE, key, iv));
    }

    /**
     * A stream that writes what it is given into concealed as a concealed file of this key: a new
     * random IV, then the encrypted content. Closing it closes concealed.
     */
    public static OutputStream openEncrypting(OutputStream concealed, String key) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        concealed.write(iv);
        try {
            return new CipherOutputStream(concealed, createCipher(Cipher.ENCRYPT_MODE, key, iv));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * The plain content of a concealed file; null when it can't be read or the key doesn't fit.
     */
    public static byte[] decryptFile(String filePath, String key) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            in = openDecrypting(in, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            AppDebug.logError(TAG, "decrypt failed: " + filePath, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Decrypts a concealed file into the temporary folder on a background thread, reporting the
     * progress and then the plain copy's path to the listener on that thread. A file that can't
     * be decrypted is logged and not reported.
     */
    public static void decryptFileToTmpCache(final String filePath, final String key, final OnDecryptingStateUpdateListener listener) {
        decryptExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File source = new File(filePath);
                File target = new File(tmpCacheDir, source.getName());
                // Written beside the copy and put in its place whole: a copy handed out earlier
                // may still be read while the same file is decrypted again.
                File part = new File(tmpCacheDir, source.getName() + ".part");
                final long total = source.length();
                InputStream in = null;
                OutputStream out = null;
                try {
                    tmpCacheDir.mkdirs();
                    final long[] consumed = {0};
                    InputStream counted = new FileInputStream(source) {
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            int n = super.read(b, off, len);
                            if (n > 0) {
                                consumed[0] += n;
                            }
                            return n;
                        }
                    };
                    in = counted;
                    in = openDecrypting(counted, key);
                    out = new FileOutputStream(part);
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        listener.onProgress(total, consumed[0]);
                    }
                    out.flush();
                } catch (Exception e) {
                    AppDebug.logError(TAG, "decrypt to cache failed: " + filePath, e);
                    part.delete();
                    return;
                } finally {
                    close(in);
                    close(out);
                }
                if (!part.renameTo(target)) {
                    AppDebug.logError(TAG, "decrypt to cache failed: " + filePath, null);
                    return;
                }
                listener.onDecrypted(target.getAbsolutePath());
            }
        });
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

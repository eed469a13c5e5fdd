// Stand-in for MuPDF's MuPDFCore (com.artifex.mupdf), the native PDF renderer, which no Maven
// registry serves. It opens the file, counts its page objects in the bytes (also inside compressed
// object streams; pages inside encrypted object streams are not counted), checks a password of the
// standard security handler, and draws each page as a plain white page with its number: it renders
// no content.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?=[\\s/<>\\[\\]()%{}]|$)");
    private static final byte[] PASSWORD_PAD = {
            0x28, (byte) 0xBF, 0x4E, 0x5E, 0x4E, 0x75, (byte) 0x8A, 0x41, 0x64, 0x00, 0x4E, 0x56,
            (byte) 0xFF, (byte) 0xFA, 0x01, 0x08, 0x2E, 0x2E, 0x00, (byte) 0xB6, (byte) 0xD0, 0x68,
            0x3E, (byte) 0x80, 0x2F, 0x0C, (byte) 0xA9, (byte) 0xFE, 0x64, 0x53, 0x69, 0x7A};

    private final String fileName;
    private final int pageCount;
    /** The standard security handler's entries; null for a document that is not encrypted. */
    private String encryptDict;
    private byte[] documentId = new byte[0];
    private boolean authenticated;

    /**
     * Opening only reads the file and looks for a PDF header within its first 1024 characters. The
     * library parses the document and throws for one it cannot load, but this stub opens a damaged
     * file that carries the header.
     */
    public MuPDFCore(Context context, String path, String fileName) throws Exception {
        this.fileName = fileName;
        String text = new String(readFile(path), StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            throw new Exception("Cannot open document: " + path);
        }
        pageCount = countPageObjects(text);
        readEncryption(text);
        authenticated = encryptDict == null || authenticatePassword("");
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The count is the number of page-object matches in the bytes, not the library's page tree, so
     * a page object written again by an incremental update is counted each time it appears.
     */
    public int countPages() {
        return pageCount;
    }

    /**
     * True while the document is encrypted and no password (not even the empty one) opened it.
     */
    public boolean needsPassword() {
        return !authenticated;
    }

    /**
     * Checks the password as the user or the owner password of the standard security handler
     * (revisions 2 to 6).
     */
    public boolean authenticatePassword(String password) {
        if (encryptDict == null) {
            return true;
        }
        try {
            int revision = intEntry("/R", 0);
            byte[] owner = stringEntry("/O");
            byte[] user = stringEntry("/U");
            if (!Pattern.compile("/Filter\\s*/Standard").matcher(encryptDict).find() || owner == null || user == null) {
                return false;
            }
            boolean ok;
            if (revision >= 5) {
                byte[] pw = password.getBytes(StandardCharsets.UTF_8);
                pw = Arrays.copyOf(pw, Math.min(pw.length, 127));
                ok = Arrays.equals(hashR5(pw, Arrays.copyOfRange(user, 32, 40), new byte[0], revision), Arrays.copyOf(user, 32))
                        || Arrays.equals(hashR5(pw, Arrays.copyOfRange(owner, 32, 40), Arrays.copyOf(user, 48), revision), Arrays.copyOf(owner, 32));
            } else {
                byte[] pw = password.getBytes(StandardCharsets.ISO_8859_1);
                ok = isUserPassword(pw, revision, owner, user) || isUserPassword(userFromOwner(pw, revision, owner), revision, owner, user);
            }
            authenticated |= ok;
            return ok;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The stand-in makes no annotations or form edits, so there is never anything to save.
     */
    public boolean hasChanges() {
        return false;
    }

    public void stopAlerts() {
    }

    public void save() {
    }

    /**
     * A plain white page of the given size with its one-based number in the middle.
     */
    public Bitmap drawPage(int page, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(height / 12f, 8f));
        canvas.drawText(String.valueOf(page + 1), width / 2f, height / 2f, paint);
        return bitmap;
    }

    private static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }

    /**
     * Counts "/Type /Page" objects; when none stand in the plain bytes, the pages are packed in
     * compressed object streams, which are inflated and counted instead.
     */
    static int countPageObjects(String text) {
        int count = count(text);
        // Compressed object streams are only searched when the plain bytes hold no page object at
        // all, so a file with pages in both places is counted from its plain bytes alone.
        if (count > 0) {
            return count;
        }
        for (int at = text.indexOf("/ObjStm"); at >= 0; at = text.indexOf("/ObjStm", at + 1)) {
            int start = text.indexOf("stream", at);
            int end = start < 0 ? -1 : text.indexOf("endstream", start);
            if (end < 0) break;
            start += "stream".length();
            if (text.charAt(start) == '\r') start++;
            if (text.charAt(start) == '\n') start++;
            count += count(inflate(text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1)));
        }
        return count;
    }

    private static int count(String text) {
        int count = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    private static String inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // not deflated data: nothing to count
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Finds the last trailer's /Encrypt object and the first string of its /ID.
     */
    private void readEncryption(String text) {
        Matcher ref = Pattern.compile("/Encrypt\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(text);
        String object = null;
        while (ref.find()) {
            object = ref.group(1) + "\\s+" + ref.group(2);
        }
        if (object == null) {
            return;
        }
        Matcher obj = Pattern.compile("(?<![0-9])" + object + "\\s+obj").matcher(text);
        int start = -1;
        while (obj.find()) {
            start = obj.end();
        }
        int end = start < 0 ? -1 : text.indexOf("endobj", start);
        if (end < 0) {
            return;
        }
        encryptDict = text.substring(start, end);
        Matcher id = Pattern.compile("/ID\\s*\\[\\s*[<(]").matcher(text);
        int idAt = -1;
        while (id.find()) {
            idAt = id.end() - 1;
        }
        if (idAt >= 0) {
            documentId = readString(text, idAt);
        }
    }

    private int intEntry(String key, int fallback) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*(-?\\d+)").matcher(encryptDict);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    private byte[] stringEntry(String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "\\s*[<(]").matcher(encryptDict);
        return m.find() ? readString(encryptDict, m.end() - 1) : null;
    }

    /**
     * Reads a hex string (<...>) or a literal string ((...) with its escapes) starting at i.
     */
    private static byte[] readString(String text, int i) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (text.charAt(i) == '<') {
            StringBuilder hex = new StringBuilder();
            for (i++; i < text.length() && text.charAt(i) != '>'; i++) {
                if (Character.digit(text.charAt(i), 16) >= 0) hex.append(text.charAt(i));
            }
            if (hex.length() % 2 == 1) hex.append('0');
            for (int k = 0; k < hex.length(); k += 2) {
                out.write(Integer.parseInt(hex.substring(k, k + 2), 16));
            }
            return out.toByteArray();
        }
        int depth = 1;
        for (i++; i < text.length(); ) {
            char c = text.charAt(i++);
            if (c == '\\') {
                char e = text.charAt(i++);
                if (e >= '0' && e <= '7') {
                    int value = e - '0';
                    for (int k = 0; k < 2 && text.charAt(i) >= '0' && text.charAt(i) <= '7'; k++) {
                        value = value * 8 + (text.charAt(i++) - '0');
                    }
                    out.write(value);
                } else if (e == '\r' || e == '\n') {
                    if (e == '\r' && text.charAt(i) == '\n') i++;
                } else {
                    out.write(e == 'n' ? '\n' : e == 'r' ? '\r' : e == 't' ? '\t' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            } else if (c == '(') {
                depth++;
                out.write(c);
            } else if (c == ')') {
                if (--depth == 0) break;
                out.write(c);
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }

    private int keyLength(int revision) {
        return revision == 2 ? 5 : revision >= 4 ? 16 : intEntry("/Length", 40) / 8;
    }

    private static byte[] padPassword(byte[] password) {
        byte[] padded = Arrays.copyOf(password, 32);
        int n = Math.min(password.length, 32);
        System.arraycopy(PASSWORD_PAD, 0, padded, n, 32 - n);
        return padded;
    }

    /**
     * Checks a user password of revisions 2 to 4 against /U (ISO 32000-1, algorithms 2, 4 and 5).
     */
    private boolean isUserPassword(byte[] password, int revision, byte[] owner, byte[] user) throws Exception {
        int n = keyLength(revision);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(padPassword(password));
        md5.update(owner, 0, Math.min(owner.length, 32));
        int p = intEntry("/P", 0);
        md5.update(new byte[]{(byte) p, (byte) (p >> 8), (byte) (p >> 16), (byte) (p >> 24)});
        md5.update(documentId);
        if (revision >= 4 && Pattern.compile("/EncryptMetadata\\s*false").matcher(encryptDict).find()) {
            md5.update(new byte[]{-1, -1, -1, -1});
        }
        byte[] key = Arrays.copyOf(md5.digest(), n);
        for (int i = 0; revision >= 3 && i < 50; i++) {
            key = Arrays.copyOf(md5.digest(key), n);
        }
        if (revision == 2) {
            return Arrays.equals(rc4(key, PASSWORD_PAD), Arrays.copyOf(user, 32));
        }
        md5.update(PASSWORD_PAD);
        byte[] check = rc4(key, md5.digest(documentId));
        for (int i = 1; i <= 19; i++) {
            check = rc4(xor(key, i), check);
        }
        return Arrays.equals(check, Arrays.copyOf(user, 16));
    }

    /**
     * Recovers the padded user password from /O with an owner password (algorithm 7).
     */
    private byte[] userFromOwner(byte[] password, int revision, byte[] owner) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] hash = md5.digest(padPassword(password));
        for (int i = 0; revision >= 3 && i < 50; i++) {
            hash = md5.digest(hash);
        }
        byte[] key = Arrays.copyOf(hash, keyLength(revision));
        byte[] user = Arrays.copyOf(owner, 32);
        if (revision == 2) {
            return rc4(key, user);
        }
        for (int i = 19; i >= 0; i--) {
            user = rc4(xor(key, i), user);
        }
        return user;
    }

    /**
     * The password hash of revisions 5 and 6 (ISO 32000-2, algorithm 2.B).
     */
    private static byte[] hashR5(byte[] password, byte[] salt, byte[] userKey, int revision) throws Exception {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        sha256.update(password);
        sha256.update(salt);
        sha256.update(userKey);
        byte[] k = sha256.digest();
        for (int round = 0; revision >= 6; round++) {
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(password);
            block.write(k);
            block.write(userKey);
            byte[] k1 = new byte[block.size() * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(block.toByteArray(), 0, k1, i * block.size(), block.size());
            }
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(k, 16, 16));
            byte[] e = aes.doFinal(k1);
            int sum = 0;
            for (int i = 0; i < 16; i++) {
                sum += e[i] & 0xFF;
            }
            k = MessageDigest.getInstance(sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512").digest(e);
            if (round >= 63 && (e[e.length - 1] & 0xFF) <= round - 31) {
                break;
            }
        }
        return Arrays.copyOf(k, 32);
    }

    private static byte[] xor(byte[] key, int value) {
        byte[] out = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            out[i] = (byte) (key[i] ^ value);
        }
        return out;
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}

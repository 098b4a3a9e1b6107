/*
 * Checks the package loader against archives the test writes itself. tar builds a one-file ustar
 * archive; the tests open it through NPKLoader and SSNPKLoader, read an entry from two positions,
 * and check that missing entries, files that are not archives, absent files and closed packages
 * answer null or -1. It also checks that a second open of the same path, made with a distinct
 * String, returns the same package object after a garbage collection while the first is still
 * referenced.
 */
package kr.co.sysavan.android_npk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NPKLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Writes an uncompressed ustar archive holding one regular file. */
    public static File tar(File file, String name, String content) throws Exception {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        byte[] header = new byte[512];
        // The name fills the first header bytes and must be ASCII and under 100 characters,
        // because its String length is used as the byte count.
        System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, header, 0, name.length());
        // Mode, owner, group, size and mtime are octal text fields closed by NUL; the size takes
        // 11 digits, so 9 bytes becomes "00000000011".
        put(header, 100, "0000644\0");
        put(header, 108, "0000000\0");
        put(header, 116, "0000000\0");
        put(header, 124, String.format("%011o\0", data.length));
        put(header, 136, "00000000000\0");
        // Type flag '0' marks a regular file.
        header[156] = '0';
        put(header, 257, "ustar\0" + "00");
        // The checksum field must hold eight spaces while every unsigned header byte is summed;
        // the sum is then written as six octal digits, a NUL and a space.
        put(header, 148, "        ");
        int sum = 0;
        for (byte b : header) sum += b & 0xff;
        put(header, 148, String.format("%06o\0 ", sum));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        out.write(data);
        // Pads the data up to a 512-byte boundary and adds two zero blocks that end the archive; 9
        // bytes give (512 - 9) % 512 = 503 bytes of padding, and a 512-byte file gets none because
        // of the outer % 512.
        out.write(new byte[(512 - data.length % 512) % 512 + 1024]);
        try (FileOutputStream f = new FileOutputStream(file)) {
            out.writeTo(f);
        }
        return file;
    }

    /**
     * Copies the ASCII bytes of s into the header starting at at.
     */
    static void put(byte[] header, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, header, at, b.length);
    }

    @Test
    public void readsAnEntryFromAPackage() throws Exception {
        String path = tar(folder.newFile("pack.npk"), "a.txt", "hello npk").getPath();

        NPKEntry entry = NPKLoader.openEntry(path, "a.txt", 1, 2, 3, 4);
        byte[] buf = new byte[64];
        assertEquals(9, entry.size());
        assertEquals(9, entry.read(buf, 0, 64));
        assertEquals("hello npk", new String(buf, 0, 9, StandardCharsets.UTF_8));
        // The second argument is a position within the entry, not within buf: reading from
        // position 6 of the 9 bytes returns 3 and fills buf from index 0 with "npk".
        assertEquals(3, entry.read(buf, 6, 64));
        assertEquals("npk", new String(buf, 0, 3, StandardCharsets.UTF_8));

        // SSNPKLoader takes only the path and the entry name, and answers null for a name the
        // archive lacks.
        NPKEntry same = SSNPKLoader.getEntry(path, "a.txt");
        assertEquals(9, same.size());
        assertNull(SSNPKLoader.getEntry(path, "absent.txt"));

        // A package still in use is shared after a garbage collection too, whoever holds its path.
        String kept = tar(folder.newFile("kept.npk"), "a.txt", "kept").getPath();
        // new String makes each path a distinct object, so sharing has to come from the path's
        // value; keeping pkg alive across System.gc shows a package in use is not dropped from the
        // loader's sharing.
        NPKPackage pkg = NPKLoader.openPackage(new String(kept), 1, 2, 3, 4);
        System.gc();
        assertSame(pkg, NPKLoader.openPackage(new String(kept), 1, 2, 3, 4));
    }

    @Test
    public void aFileThatIsNoPackageOpensNothing() throws Exception {
        // A file of 1024 zero bytes is not a package, and a file that does not exist opens nothing
        // either.
        File notTar = folder.newFile("plain.npk");
        try (FileOutputStream f = new FileOutputStream(notTar)) {
            f.write(new byte[1024]);
        }
        assertNull(SSNPKLoader.getEntry(notTar.getPath(), "a.txt"));
        assertNull(NPKLoader.openEntry(new File(folder.getRoot(), "missing.npk").getPath(), "a.txt", 0, 0, 0, 0));
    }

    @Test
    public void entriesOfAClosedPackageAnswerMinusOne() throws Exception {
        String path = tar(folder.newFile("closed.npk"), "dir/b.bin", "xyz").getPath();
        // After close, an entry taken earlier answers -1 for size and read, and the package no
        // longer finds the entry.
        NPKPackage pkg = SSNPKLoader.openSSPackage(path, 0, 0);
        NPKEntry entry = pkg.getEntry("dir/b.bin");
        assertEquals(3, entry.size());
        pkg.close();
        assertEquals(-1, entry.size());
        assertEquals(-1, entry.read(new byte[8], 0, 8));
        assertNull(pkg.getEntry("dir/b.bin"));
    }
}

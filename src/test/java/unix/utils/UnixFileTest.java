/*
 * Runs getAttributes on temporary files after chmod sets their modes. It checks the ls-style text,
 * the four-digit octal string and the error raised for a missing file.
 */
package unix.utils;

import static org.junit.Assert.*;

import com.ibm.jac.LocalizedException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnixFileTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Sets the mode with chmod and checks the text and octal permissions
    private void assertPerms(File f, String mode, String text) throws Exception
    {
        // chmod must exit with status 0, so a failed mode change fails here and not at a later
        // assertion.
        assertEquals(0, new ProcessBuilder(new String[] {"chmod", mode, f.getPath()}).start().waitFor());
        // scanRemote is false, so the temporary folder must be on a local file system, or attr is
        // null.
        Object[] attr = UnixFile.getAttributes(f, null, null, null, true, false);
        assertEquals(text, attr[1]);
        // The mode is always given in four digits, such as "0640", because the returned octal
        // string keeps leading zeros.
        assertEquals(mode, attr[2]);
    }

    @Test
    public void showsSpecialBitsAsLsDoes() throws Exception
    {
        File f = tmp.newFile();
        assertPerms(f, "0640", "-rw-r-----");
        assertPerms(f, "4755", "-rwsr-xr-x");
        assertPerms(f, "4644", "-rwSr--r--");
        assertPerms(f, "2755", "-rwxr-sr-x");
        assertPerms(f, "2644", "-rw-r-Sr--");
        File d = tmp.newFolder();
        assertPerms(d, "1777", "drwxrwxrwt");
        assertPerms(d, "1776", "drwxrwxrwT");
    }

    @Test(expected = LocalizedException.class)
    public void failsOnUnreadableFile() throws Exception
    {
        // readAttributes throws an IOException for the missing file, and getAttributes rethrows it
        // as a LocalizedException.
        UnixFile.getAttributes(new File(tmp.getRoot(), "missing"), null, null, null, true, true);
    }
}

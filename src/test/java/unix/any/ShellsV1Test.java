/*
 * Runs the ShellsV1 collector with chosen parameters and checks what executeV2 returns. The run
 * helper feeds name, value pairs through the collector's parameter methods. Each shell row is
 * compared with the /etc/shells file and with what the system's stat -L command prints. Parameter
 * errors are expected as a single message whose id and filled-in text are asserted.
 */
package unix.any;

import static org.junit.Assert.*;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Test;

public class ShellsV1Test
{
    // Runs the collector as the agent does; params holds name, value pairs
    private static Message[] run(String[] params)
    {
        ShellsV1 collector = new ShellsV1();
        for (int i = 0; i < params.length; i += 2)
        {
            Vector values = collector.getParameterValues(params[i]);
            // The value is appended to the vector that was read and then set back, so a name given
            // twice, such as SCAN_LOCAL 1 then 0, ends with both values.
            values.addElement(params[i + 1]);
            collector.setParameterValues(params[i], values);
        }
        return collector.executeV2();
    }

    // The one error message's id and text
    private static void assertError(String id, String text, String[] params)
    {
        Message[] m = run(params);
        assertEquals(1, m.length);
        assertEquals(id, m[0].getName());
        // An error message carries one row, and the first cell of that row is the filled-in text.
        assertEquals(text, ((Object[])m[0].getDataVector().elementAt(0))[0]);
    }

    // What stat -L shows: text permissions, octal permissions, owner, group
    private static String[] stat(String path) throws Exception
    {
        Process p = new ProcessBuilder(new String[] {"stat", "-L", "-c", "%A %a %U %G", path}).start();
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        p.waitFor();
        // Splitting on spaces gives four cells: text permissions, octal permissions, owner and
        // group.
        return line.split(" ");
    }

    // The permission cells of the first shell row
    private static Object[] firstRow(String[] params)
    {
        Message[] m = run(params);
        assertEquals("UNIX_SHELLS_V1", m[0].getName());
        // Row 0 is the column header row, so row 1 is the first shell.
        return (Object[])m[0].getDataVector().elementAt(1);
    }

    @Test
    public void collectsEachListedShellWithItsPermissions() throws Exception
    {
        Message[] m = run(new String[0]);
        assertEquals(1, m.length);
        Vector rows = m[0].getDataVector();
        assertArrayEquals(new Object[] {"SHELL", "TEXT_PERMS", "OCTAL_PERMS"}, (Object[])rows.elementAt(0));

        BufferedReader in = new BufferedReader(new FileReader("/etc/shells"));
        int r = 1;
        String line;
        while ((line = in.readLine()) != null)
        {
            line = line.trim();
            // Blank lines, one-character lines and # comments are skipped, and the collector is
            // expected to skip the same lines, since r advances only past kept lines.
            if (line.length() <= 1 || line.startsWith("#"))
                continue;
            Object[] row = (Object[])rows.elementAt(r++);
            assertEquals(line, row[0]);
            // A listed shell that does not exist still takes a row, but only existing files are
            // compared with stat.
            if (new File(line).exists())
            {
                String[] s = stat(line);
                assertEquals(s[0], row[1]);
                // The values are compared as numbers because stat %a prints, for example, 755,
                // while the collector gives 0755.
                assertEquals(Integer.parseInt(s[1], 8), Integer.parseInt((String)row[2], 8));
                assertEquals(4, ((String)row[2]).length());
            }
        }
        in.close();
        // After the loop, r is one past the last expected row, so the collector must give no extra
        // rows.
        assertEquals(r, rows.size());
    }

    @Test
    public void describesItself()
    {
        ShellsV1 collector = new ShellsV1();
        assertEquals(4, collector.getReleaseNumber());
        assertArrayEquals(new String[] {"AIX", "HP-UX", "LINUX", "SUNOS"}, collector.getCompatibleOS());
        assertTrue(collector.getDescription().indexOf("/etc/shells") > 0);
        assertTrue(ResourceBundle.getBundle("unix.any.ShellsV1Messages").getString("description").indexOf("/etc/shells") > 0);
        assertEquals("[PERM, OWNER, GROUP, SCAN_LOCAL, SCAN_REMOTE]", collector.getParameters().toString());

        CollectorV2.CollectorTable[] tables = collector.getTables();
        assertEquals(1, tables.length);
        assertEquals("UNIX_SHELLS_V1", tables[0].getName());
        assertEquals(3, tables[0].getColumns().size());
    }

    @Test
    public void checksScanParameters()
    {
        assertError("HCVHC0010E", "Parameter SCAN_LOCAL cannot have more than one value.", new String[] {"SCAN_LOCAL", "1", "SCAN_LOCAL", "0"});
        assertError("HCVHC0010E", "Parameter SCAN_REMOTE cannot have more than one value.", new String[] {"SCAN_REMOTE", "1", "SCAN_REMOTE", "0"});
        assertError("HCVHC0009E", "Incorrect values for parameter SCAN_LOCAL were specified.", new String[] {"SCAN_LOCAL", "2"});
        assertError("HCVHC0009E", "Incorrect values for parameter SCAN_REMOTE were specified.", new String[] {"SCAN_REMOTE", "yes"});
        // The value " 0 " is trimmed before it is checked, so both scans count as off.
        assertError("HCVHC0015E", "Both the SCAN_LOCAL and SCAN_REMOTE parameters have been set to 0 (false). At least one must be set to 1 (true).", new String[] {"SCAN_LOCAL", "0", "SCAN_REMOTE", " 0 "});

        // Empty values are dropped and values are trimmed
        assertNotNull(firstRow(new String[] {"SCAN_LOCAL", "", "SCAN_LOCAL", " 1 ", "SCAN_REMOTE", ""})[1]);
    }

    @Test
    public void reportsOnlyMatchingLocalShells() throws Exception
    {
        Object[] row = firstRow(new String[0]);
        String[] s = stat((String)row[0]);
        String octal = (String)row[2];

        // The substring drops the first of the four octal digits, so "0755" is given as "755" and
        // must still match.
        assertEquals(octal, firstRow(new String[] {"PERM", octal.substring(1)})[2]);
        // A list matches if any one value matches, and "0" plus "0755" gives "00755", which parses
        // to the same mode.
        assertEquals(octal, firstRow(new String[] {"PERM", "644", "PERM", "0" + octal})[2]);
        // When the filter does not match, the shell row stays but its permission cells are null.
        assertNull(firstRow(new String[] {"PERM", "7777"})[2]);
        assertEquals(octal, firstRow(new String[] {"OWNER", s[2]})[2]);
        // Appending x gives an owner name that differs from the real one.
        assertNull(firstRow(new String[] {"OWNER", s[2] + "x"})[2]);
        assertEquals(octal, firstRow(new String[] {"GROUP", s[3]})[2]);
        assertNull(firstRow(new String[] {"GROUP", s[3] + "x"})[2]);

        // Local shells are still listed, without permissions
        row = firstRow(new String[] {"SCAN_LOCAL", "0", "SCAN_REMOTE", "1"});
        assertNotNull(row[0]);
        // With local scanning off, the text and octal permission cells are null.
        assertNull(row[1]);
        assertNull(row[2]);
    }
}

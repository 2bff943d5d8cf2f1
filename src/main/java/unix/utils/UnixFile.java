package unix.utils;

import com.ibm.jac.LocalizedException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.UserPrincipal;
import java.util.Arrays;
import java.util.Map;

/**
 * Reads the permissions, owner and group of a file, as ls -l shows them.
 */
public class UnixFile
{
    // File system types whose files are on another machine
    private static final String[] REMOTE_TYPES = {"nfs", "cifs", "smb", "afs", "ncpfs", "fuse.sshfs"};

    // ls type letters, indexed by the file type bits of the mode
    private static final String TYPE_LETTERS = "?pc?d?b?-?l?s???";

    private static final String RWX = "rwxrwxrwx";

    /**
     * Returns the path, the text permissions, the octal permissions, the owner and the group,
     * or null when the file does not match the given perms, owners or groups (comma lists, or
     * null for any) or is on a file system that scanLocal or scanRemote leaves out.
     */
    public static Object[] getAttributes(File f, String perms, String owners, String groups, boolean scanLocal, boolean scanRemote) throws LocalizedException
    {
        Map attrs;
        String fsType;
        try
        {
            // Links are followed, as File.exists does
            Path p = f.toPath();
            attrs = Files.readAttributes(p, "unix:mode,owner,group");
            fsType = Files.getFileStore(p).type();
        }
        catch (IOException ioex)
        {
            throw new LocalizedException("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] {f.getPath()});
        }

        boolean remote = false;
        for (int i = 0; i < REMOTE_TYPES.length; i++)
        {
            if (fsType.startsWith(REMOTE_TYPES[i]))
                remote = true;
        }
        if (remote ? !scanRemote : !scanLocal)
            return null;

        int mode = ((Integer)attrs.get("mode")).intValue();
        String owner = ((UserPrincipal)attrs.get("owner")).getName();
        String group = ((GroupPrincipal)attrs.get("group")).getName();

        if (perms != null)
        {
            boolean listed = false;
            String[] values = perms.split(",");
            for (int i = 0; i < values.length; i++)
            {
                // 755 and 0755 alike
                if (Integer.parseInt(values[i].trim(), 8) == (mode & 07777))
                    listed = true;
            }
            if (!listed)
                return null;
        }
        if (owners != null && !Arrays.asList(owners.split(",")).contains(owner))
            return null;
        if (groups != null && !Arrays.asList(groups.split(",")).contains(group))
            return null;

        StringBuffer text = new StringBuffer();
        text.append(TYPE_LETTERS.charAt((mode >> 12) & 017));
        for (int i = 0; i < 9; i++)
            text.append((mode & (0400 >> i)) != 0 ? RWX.charAt(i) : '-');
        // setuid, setgid and sticky show in the execute places, upper case without execute
        if ((mode & 04000) != 0)
            text.setCharAt(3, text.charAt(3) == 'x' ? 's' : 'S');
        if ((mode & 02000) != 0)
            text.setCharAt(6, text.charAt(6) == 'x' ? 's' : 'S');
        if ((mode & 01000) != 0)
            text.setCharAt(9, text.charAt(9) == 'x' ? 't' : 'T');

        // Four octal digits, leading zeros kept
        String octal = Integer.toOctalString(010000 | (mode & 07777)).substring(1);

        return new Object[] {f.getPath(), text.toString(), octal, owner, group};
    }
}

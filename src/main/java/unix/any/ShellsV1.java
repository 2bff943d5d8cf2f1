package unix.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

import unix.utils.UnixFile;

/**
 * <medium_description>
 * This collector reports the contents of /etc/shells, and for each shell listed,
 * also reports if the shell exists and it's file permissions.
 * </medium_description>
 */
public class ShellsV1 extends CollectorV2
{
    private static final int RELEASE = 4;

    /**
     * Each index here pairs with the same index in TABLE_DEFINITION and in the results array.
     */
    private static final String[] TABLENAME = { "UNIX_SHELLS_V1" };

    private static final String DESCRIPTION = "Description: This collector reports the contents of /etc/shells, and for " +
                                              "each shell listed, also reports if the shell exists and it's file " +
                                              "permissions.";

    /**
     * These names must match the keys read with getParameterValues in executeV2.
     */
    private static final String[] PARAMETERS = {"PERM","OWNER","GROUP","SCAN_LOCAL","SCAN_REMOTE"};

    private static final String[] COMPATIBLE_OS = {"AIX", "HP-UX", "LINUX", "SUNOS"};

    private static final Column[][] TABLE_DEFINITION =
    {
      // table UNIX_SHELLS_V1
      {
        new Column("SHELL",            Types.VARCHAR,   256),
        new Column("TEXT_PERMS",       Types.VARCHAR, 10),
        new Column("OCTAL_PERMS",      Types.VARCHAR, 4)
      }
    };

    // File listing the shells to report on
    private static final String DEFAULT_UNIX_FILE = "/etc/shells";

    private static final int TOTAL_ATTRIBUTES = 5;

    public ShellsV1()  {}

    // ********** Methods need to execute V1

    public String[] getCompatibleOS()
    {
        return COMPATIBLE_OS;
    }

    public int getReleaseNumber()
    {
        return RELEASE;
    }

 //***********   Methods needed to execute V2.

    public String getDescription()
    {
        return ShellsV1.DESCRIPTION;
    }

    public Vector getParameters()
    {
        Vector p = new Vector();
        // Returns a new Vector on each call, so callers cannot change the PARAMETERS array through
        // it.
        p.addAll(Arrays.asList(PARAMETERS));
        return p;
    }

    public CollectorV2.CollectorTable[] getTables()
    {
        // Builds one table for each TABLENAME entry from the TABLE_DEFINITION row at the same
        // index, so the two arrays must stay the same length and in the same order.
        CollectorTable[] tabl = new CollectorTable[TABLENAME.length];
        for(int i=0; i<TABLENAME.length; i++)
        {
            tabl[i] = new CollectorTable(TABLENAME[i]);
            for(int c=0; c<TABLE_DEFINITION[i].length; c++)
                tabl[i].addColumn(TABLE_DEFINITION[i][c]);
        }
        return tabl;
    }

    public com.ibm.jac.Message[] executeV2()
    {
        BufferedReader bufResults = null;
        File f = null;
        Vector columns[] = null;
        String[] colNames = null;

        CollectorV2.CollectorTable[] tables = null;

        final String method = "executeV2";
        entry(this, method);
        tables = getTables();
        columns = new Vector[TABLENAME.length];

        // setup the first row in the msg which contains the column names

        Message[] results = new Message[TABLENAME.length];
        for(int i=0; i<TABLENAME.length; i++)
        {
            results[i] = new Message(TABLENAME[i]);
            columns[i] = tables[i].getColumns();
            colNames = new String[columns[i].size()];
            for(int c=0; c< columns[i].size(); c++)
            {
                Column col = (Column)columns[i].elementAt(c);
                colNames[c] = col.getName();
            }
            // The header row of column names is always element 0, so data rows start at index 1
            // even when nothing is collected.
            results[i].getDataVector().addElement(colNames);
        }

        try
        {
            // Local parameter variables
            String strPerms = "";
            String strOwner = "";
            String strGroup = "";

            // Both default to true when the parameter is not passed.
            boolean scanLocalDataPerms = true;
            boolean scanRemoteDataPerms = true;

            // First retrieve the parameter values

            Vector PERM = getParameterValues("PERM");
            Vector OWNER = getParameterValues("OWNER");
            Vector GROUP = getParameterValues("GROUP");
            Vector SCAN_LOCAL = getParameterValues("SCAN_LOCAL");
            Vector SCAN_REMOTE   = getParameterValues("SCAN_REMOTE");

            // Joins non-empty values with commas, e.g. "644", null, "755" gives "644,755".
            for (int i=0; i<PERM.size(); i++)
            {
                String s = (String)PERM.elementAt(i);
                if(s!=null && !s.equals(""))
                {
                    if(!strPerms.equals(""))
                    {
                        strPerms += "," ;
                    }
                    strPerms += s.trim();
                }
            }

            for (int i=0; i<OWNER.size(); i++)
            {
                String s = (String)OWNER.elementAt(i);
                if(s!=null && !s.equals(""))
                {
                    if (!strOwner.equals(""))
                    {
                        strOwner += "," ;
                    }
                    strOwner += s.trim();
                }
            }
            for (int i=0; i<GROUP.size(); i++)
            {
                String s = (String)GROUP.elementAt(i);
                if(s!=null && !s.equals(""))
                {
                    if (!strGroup.equals(""))
                    {
                        strGroup += "," ;
                    }
                    strGroup += s.trim();
                }
            }

            // An empty joined value is passed on as null rather than "".
            if (strPerms.equals("")) strPerms = null;
            if (strOwner.equals("")) strOwner = null;
            if (strGroup.equals("")) strGroup = null;

            // Drop empty values; SCAN_LOCAL and SCAN_REMOTE may each hold at most one value.

            for (int i=0; i<SCAN_LOCAL.size(); i++)
            {
                // Removing shifts the next element into index i, so i is decremented to check that
                // position again rather than skip it.
                if(SCAN_LOCAL.elementAt(i) == null || SCAN_LOCAL.elementAt(i).equals("")) { SCAN_LOCAL.remove(i);  i--; }
            }
            for (int i=0; i<SCAN_REMOTE.size(); i++)
            {
                if(SCAN_REMOTE.elementAt(i) == null || SCAN_REMOTE.elementAt(i).equals("")) { SCAN_REMOTE.remove(i);  i--; }
            }

            // Checked after empty values are dropped, so only more than one non-empty value is
            // rejected.
            if (SCAN_LOCAL.size() > 1)
            {
                // Scan local can only have one value set. Log error and return.
                exit(this, method);
                // exit is called before every early return so that each entry trace has a matching
                // exit.
                return new Message[] { errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages", "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_LOCAL"})} ;
            }
            if (SCAN_REMOTE.size() > 1)
            {
                // Scan remote can only have one value set. Log error and return.
                exit(this, method);
                return new Message[] { errorMessage("HCVHC0010E", "com.ibm.jac.msg.CollectorMessages", "Parameter {0} cannot have more than one value.", new Object[] {"SCAN_REMOTE"})} ;
            }

            if (!SCAN_LOCAL.isEmpty())
            {
            	// Only "0" or "1" after trimming is accepted, and any other value returns an
            	// error.
            	if (((String)SCAN_LOCAL.elementAt(0)).trim().equals("0"))
            	{
            		scanLocalDataPerms =false;
            	}
            	else if (((String)SCAN_LOCAL.elementAt(0)).trim().equals("1"))
            	{
            		scanLocalDataPerms =true;
            	}
            	else
            	{
                    // Something is horribly wrong. Log error and return.
            		exit(this, method);
            		return new Message[] { errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages", "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_LOCAL"})} ;
            	}
            }

            if (!SCAN_REMOTE.isEmpty())
            {
            	if (((String)SCAN_REMOTE.elementAt(0)).trim().equals("0"))
            	{
            		scanRemoteDataPerms =false;
            	}
            	else if (((String)SCAN_REMOTE.elementAt(0)).trim().equals("1"))
            	{
            		scanRemoteDataPerms =true;
            	}
            	else
            	{
                    // Something is horribly wrong. Log error and return.
            		exit(this, method);
            		return new Message[] { errorMessage("HCVHC0009E", "com.ibm.jac.msg.CollectorMessages",  "Incorrect values for parameter {0} were specified.", new Object[] {"SCAN_REMOTE"})} ;
            	}
            }

            // With both flags false nothing would be scanned, so this is rejected before the file
            // is opened.
            if (scanLocalDataPerms == false && scanRemoteDataPerms == false)
            {
                // If they were both set to false, then no data would be collected, so its a waste of resources
                // log error and return. The errors/warnings become the result of the msg back to the engine

                exit(this, method);
                return new Message[] { errorMessage("HCVHC0015E", "com.ibm.jac.msg.CollectorMessages",  "Both the {0} and {1} parameters have been set to 0 (false). At least one must be set to 1 (true).", new Object[] {"SCAN_LOCAL", "SCAN_REMOTE"})} ;
            }

            // Get the etc/shells file

            File fileData = new File(DEFAULT_UNIX_FILE);
            // A missing file is logged as a warning, not an error, and the header-only results are
            // still returned.
            if(! fileData.exists())
            {
                exit(this, method);
                // if the etc/shells file cant be found, we are in trouble, still return gracefully
                logMessage("HCVHC0011W", "com.ibm.jac.msg.CollectorMessages", "File {0} does not exist.", new Object[] {DEFAULT_UNIX_FILE});
                return results;
            }

            try
            {
                bufResults = new BufferedReader(new FileReader(fileData));
            }
            catch (Exception ioex)
            {
                stackTrace(ioex, this, method);

                exit(this, method);

                return new Message[] { errorMessage("HCVHC0001E", "com.ibm.jac.msg.CollectorMessages", "An error occurred opening the file {0}.", new Object[] {DEFAULT_UNIX_FILE}) };
            }

            String dr;
            boolean boolNoDataFound = true; // stays true if the file contains no valid data

            // A readLine failure goes to the IOException handler, which returns only an error
            // message and drops the rows already collected.
            while ((dr = bufResults.readLine()) != null)
            {
                String dataLine = dr.trim();

                // Only trimmed lines longer than one character and not starting with "#" become
                // rows, so blank lines and single-character lines such as "/" are skipped.
                if (dataLine.length() > 1 && !dataLine.startsWith("#"))
                {
                    // Sized from the column count (3). SHELL is always set, but the permission
                    // cells stay null when the shell does not exist or getAttributes returns null.
                    Object row[] = new Object[columns[0].size()];
                    Object attr[] = new Object[TOTAL_ATTRIBUTES];
                    row[0] = dataLine;
                    f = new File(dataLine);
                    if (f.exists())
                    {
                        // The attribute array is replaced by the returned one, and only indices 1
                        // and 2 are read, so the TOTAL_ATTRIBUTES sizing above has no effect on
                        // the row.
                        attr = UnixFile.getAttributes(f, strPerms, strOwner, strGroup, scanLocalDataPerms, scanRemoteDataPerms);
                        if(attr != null) {
                            row[1] = attr[1]; // permission text
                            row[2] = attr[2]; // permission octal
                        }
                    }

                    // Set for every accepted line, including shells that do not exist, so the
                    // warning below means no accepted lines at all.
                    boolNoDataFound = false; // a non-comment line longer than one character counts as data
                    results[0].getDataVector().addElement(row);
                }
            }

            // Only a warning is logged here, and the header-only results are still returned.
            if (boolNoDataFound) // no valid data found, log a warning
            {
                logMessage("HCVHC0029W", "com.ibm.jac.msg.CollectorMessages", "The file {0} exists but does not contain any valid data.", new Object[] {fileData});
            }
        }
        catch (IOException ioEx)
        {
            stackTrace(ioEx, this, method);

            exit(this, method);
            return new Message[] { errorMessage("HCVHC0002E", "com.ibm.jac.msg.CollectorMessages", "An error occurred reading the file {0}.", new Object[] {DEFAULT_UNIX_FILE}) };
        }
        catch (LocalizedException lex)
        {
            // Log the exception
            stackTrace(lex, this, method);

            // Exit the method
            exit(this, method);

            // Set and return the error message(s)
            return new Message[] { errorMessage(lex) };
        }
        catch ( Exception ex)
        {
            // Log the exception
            stackTrace(ex, this, method);

            // Exit the method
            exit(this, method);

            // Set and return the error message(s)
            return new Message[] { errorMessage("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages", "The {0} collector encountered an exception in the {1} method. The following exception was not handled :{2}.", new Object[] { ShellsV1.class.getName(), method, ex.getClass().getName() } ) };
        }
        finally
        {
            // The reader is closed on every path, including the early returns inside the try, and
            // any failure while closing is ignored.
            try { if (bufResults!=null)bufResults.close(); }
                catch (Exception ex) {}
        }

        exit(this, method);

        return results;
    }
}

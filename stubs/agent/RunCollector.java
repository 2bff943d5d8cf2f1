// Stand-in for the agent that loads collectors: creates one, prints what it describes of
// itself, sets its parameters and prints what executeV2 returns.
// Usage: RunCollector <collector class> [NAME=VALUE ...]; a name given twice gets two values.
package agent;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.CollectorV2.CollectorTable.Column;
import com.ibm.jac.Message;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.Vector;

public class RunCollector
{
    public static void main(String[] args) throws Exception
    {
        CollectorV2 collector = (CollectorV2)Class.forName(args[0]).newInstance();

        System.out.println("Release: " + collector.getReleaseNumber());
        System.out.println("Systems: " + Arrays.asList(collector.getCompatibleOS()));
        System.out.println(collector.getDescription());
        System.out.println(ResourceBundle.getBundle(args[0] + "Messages").getString("description"));
        System.out.println("Parameters: " + collector.getParameters());
        CollectorV2.CollectorTable[] tables = collector.getTables();
        for (int i = 0; i < tables.length; i++)
        {
            System.out.println("Table " + tables[i].getName());
            Vector columns = tables[i].getColumns();
            for (int c = 0; c < columns.size(); c++)
            {
                Column col = (Column)columns.elementAt(c);
                System.out.println("  " + col.getName() + " " + JDBCType.valueOf(col.getType()) + "(" + col.getSize() + ")");
            }
        }

        for (int i = 1; i < args.length; i++)
        {
            int eq = args[i].indexOf('=');
            String name = args[i].substring(0, eq);
            Vector values = collector.getParameterValues(name);
            values.addElement(args[i].substring(eq + 1));
            collector.setParameterValues(name, values);
        }

        Message[] messages = collector.executeV2();
        for (int i = 0; i < messages.length; i++)
        {
            System.out.println(messages[i].getName());
            Vector rows = messages[i].getDataVector();
            for (int r = 0; r < rows.size(); r++)
                System.out.println("  " + Arrays.asList((Object[])rows.elementAt(r)));
        }
    }
}

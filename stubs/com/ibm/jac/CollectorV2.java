// Stand-in for the API of the agent that loads collectors: only what the collectors and the
// start call.
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2
{
    // Parameter name to the Vector of values the agent set
    private Hashtable parameters = new Hashtable();

    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract String getDescription();

    public abstract Vector getParameters();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    public void setParameterValues(String name, Vector values)
    {
        parameters.put(name, values);
    }

    // A new Vector on each call, empty when the parameter was not set
    public Vector getParameterValues(String name)
    {
        Vector values = (Vector)parameters.get(name);
        return values == null ? new Vector() : new Vector(values);
    }

    // Method traces; the stand-in keeps none
    public void entry(Object o, String method)
    {
    }

    public void exit(Object o, String method)
    {
    }

    // A message named by the id, with the filled-in default text as its one row
    public Message errorMessage(String msgId, String bundle, String text, Object[] args)
    {
        Message m = new Message(msgId);
        m.getDataVector().addElement(new Object[] { MessageFormat.format(text, args) });
        return m;
    }

    public Message errorMessage(LocalizedException lex)
    {
        return errorMessage(lex.msgId, lex.bundle, lex.text, lex.args);
    }

    public void logMessage(String msgId, String bundle, String text, Object[] args)
    {
        System.err.println(msgId + " " + MessageFormat.format(text, args));
    }

    public void stackTrace(Throwable t, Object o, String method)
    {
        t.printStackTrace();
    }

    public static class CollectorTable
    {
        private String name;
        private Vector columns = new Vector();

        public CollectorTable(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void addColumn(Column c)
        {
            columns.addElement(c);
        }

        public Vector getColumns()
        {
            return columns;
        }

        public static class Column
        {
            private String name;
            private int type;
            private int size;

            // type is one of java.sql.Types
            public Column(String name, int type, int size)
            {
                this.name = name;
                this.type = type;
                this.size = size;
            }

            public String getName()
            {
                return name;
            }

            public int getType()
            {
                return type;
            }

            public int getSize()
            {
                return size;
            }
        }
    }
}

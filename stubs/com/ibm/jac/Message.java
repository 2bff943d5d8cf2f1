// Stand-in for the API of the agent that loads collectors: a named table of rows.
package com.ibm.jac;

import java.util.Vector;

public class Message
{
    private String name;
    private Vector data = new Vector();

    public Message(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    // Rows, each an Object[]
    public Vector getDataVector()
    {
        return data;
    }
}

// Stand-in for the API of the agent that loads collectors: an error carrying its message id,
// bundle, default text and arguments.
package com.ibm.jac;

import java.text.MessageFormat;

public class LocalizedException extends Exception
{
    final String msgId;
    final String bundle;
    final String text;
    final Object[] args;

    public LocalizedException(String msgId, String bundle, String text, Object[] args)
    {
        super(msgId + " " + MessageFormat.format(text, args));
        this.msgId = msgId;
        this.bundle = bundle;
        this.text = text;
        this.args = args;
    }
}

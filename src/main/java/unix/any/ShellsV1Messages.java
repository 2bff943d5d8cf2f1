/*
 * Supplies a resource bundle that maps the description key to the text describing the shells
 * collector.
 */
package unix.any;

import java.util.ListResourceBundle;

/**
 * <p>Definitions for message component ShellsV1</p>
 */
public class ShellsV1Messages extends ListResourceBundle {

     private static final String COPYRIGHT = "Example Confidential OCO Source Materials "
             + "5724-F82 (C) Copyright Example Corp. 2003, 2004 "
             + "The source code for this program is not published or "
             + "otherwise divested of its trade secrets, "
             + "irrespective of what has been deposited with the "
             + "U.S. Copyright Office.";
     /**
      * Matches this class's package and name, so it can serve as the base name when loading the
      * bundle.
      */
     public static final String CLASS_NAME = "unix.any.ShellsV1Messages";


     /**
      * Lookups for the description text must use this exact key.
      */
     public static final String description = "description";

     public Object[][] getContents() {
          return contents;
     }

     /**
      * Holds key and text pairs; ListResourceBundle answers getString lookups from this array.
      */
     private static final Object[][] contents = {
         {
            description,
            "Description: Reports the contents of /etc/shells, and for each shell listed, reports if the shell exists and what its file permissions are."
         }
     };
} // ShellsV1Messages

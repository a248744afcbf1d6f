/*
 * Shares one formatter for timestamps with millisecond precision.
 */
package org.renvotro.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeTime
{
  public static DateFormat dateFmtTS = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
}

package org.renvotro.BuildUtilities;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.tools.ant.util.FileNameMapper;

public class BldUtAntStripEjbIncludeMapper implements FileNameMapper
  {
  /*************************************************************************
   *
   *  Name: setTo()
   *
   *  Returns: N/A
   *
   *  Description:
   *  Initialize this object from a parameter passed by Ant.
   *  <p>
   *  This method is part of the Ant FileNameMapper interface.  This
   *  mapper does not use the parameter.
   *  </p>
   *
   *  Parameters:
   *  IN  szTo           Parameter passed by the Ant <mapper> element
   *
   ************************************************************************/

  public void setTo(
      String  szTo
    )
    {
    return;
    }

  /*************************************************************************
   *
   *  Name: setFrom()
   *
   *  Returns: N/A
   *
   *  Description:
   *  Initialize this object from a parameter passed by Ant.
   *  <p>
   *  This method is part of the FileNameMapper interface.  This
   *  mapper does not use the parameter.
   *  </p>
   *
   *  Parameters:
   *  IN  szFrom         Parameter passed by the Ant <mapper> element
   *
   ************************************************************************/

  public void setFrom(
      String  szFrom
    )
    {
    return;
    }

  /*************************************************************************
   *
   *  Name: mapFileName()
   *
   *  Returns: Output file name
   *
   *  Description:
   *  Generate a file name to be used on output to clean up a source
   *  file name, removing everything up to and including the third period.
   *  If the name has fewer than three periods it is returned unchanged.
   *
   *  Parameters:
   *  IN  szFileName     Full path to source file
   *
   ************************************************************************/

  public String[] mapFileName(
      String  szFileName
    )
    {
    String        szWork;
    boolean       bValid;
    int           i;
    File          file;
    String        szResult;
    String        szToken;
    int           iSkipIndex;
    StringTokenizer stWork;

    /*
     *  Setup the pieces we'll need.
     *
     *  Produce a filename object, so we can get
     *  at the files name without having to re-parse
     *  the path.
     */

    file = new File(szFileName);
    // The plain file name is both the work string and the default result, so a name with fewer
    // than three periods comes back unchanged. Dots in directory names never count.
    iSkipIndex = 0;
    bValid = true;
    szResult = szWork = file.getName();

    // Tokenize at the dots...

    stWork = new StringTokenizer(szWork, ".");

    // Sum the lengths of the first three tokens...

    for (i = 0; i < 3; i++)
      {
      if (stWork.hasMoreTokens() == false)
        {
        bValid = false;
        break;
        }
      else
        {
        szToken = stWork.nextToken();
        // Each token is counted with one following dot. Example: "x.yy.zzz.Foo.java" gives 2 + 3 +
        // 4 = 9, leaving "Foo.java". Runs of dots or a leading dot make empty tokens, which the
        // tokenizer drops, so the cut then lands elsewhere.
        iSkipIndex += szToken.length() + 1;
        }
      }

    // Build the results from the processing performed above...

    if (bValid && stWork.hasMoreTokens())
       szResult = szWork.substring(iSkipIndex);

    // Always a single-element array, never null.
    return new String[] { szResult };
    }
  }
// end of BldUtAntStripEjbIncludeMapper class


;

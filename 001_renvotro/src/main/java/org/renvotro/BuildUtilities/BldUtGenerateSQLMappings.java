package org.renvotro.BuildUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

import org.renvotro.format.FmtMisc;

/**
    BldUtGenerateSQLMappings is a utility program run during the build
    cycle.  For any annotated entity that does not currently have a
    mapping, it creates a mapping file in the target directory.

    <pre><b>usage:</b>
      java BldUtGenerateSQLMappings {source-dir} {target-dir}
    </pre>
 */

public class BldUtGenerateSQLMappings

{
  /**
   * Name of the starting directory; it is stored but never read in this class.
   */
  private static String szRoot;

  private static String szParent;

  private static String szTarget;

  private static String szXMLPrefix = "    <entity class=\"";

  /**
   * Completes an entity entry that names the bean by simple name, uses property access and maps id
   * to the "id" attribute.
   */
  private static String szXMLSuffix = "\"\n            access=\"PROPERTY\">\n      <attributes>\n        <id name=\"id\"/>\n      </attributes>\n    </entity>";

  private static String szAnnotation =
    "org.renvotro.ejb.annotations.EJBAnnSQLMapping";

  private static Class<? extends Annotation> clAnnotation;

  private static int iRootPrefixLength;


  /**
      Main accepts the name of a starting directory and processes
      all files contained under that starting directory, recursively.

      @param args Application command-line.
          <ul>
            <li>[0] starting directory
            <li>[1] target parent directory
          </ul>
   */

  public static void main(
    String args[]
  ) throws
      Exception

  {
    File fileRoot;
    int iPrefixLength;


    fileRoot = new File(args[0]).getAbsoluteFile();

    szRoot = fileRoot.getName();

    szParent = fileRoot.getParent();

    iPrefixLength = szParent.length();

    if (!szParent.endsWith(File.separator))
    {

      iPrefixLength ++;

    } // if prefix requires separator

    // Net effect: the parent's length, or one less if it ends in a separator. For "/src/org" this
    // gives 4, so names start at "org/...".
    iPrefixLength --;

    iRootPrefixLength = iPrefixLength;

    clAnnotation = Class.forName(szAnnotation).asSubclass(Annotation.class);

    szTarget = args[1];

    processDirectory(fileRoot.getPath());

  } // method main


  /**
      processDirectory is called for a directory to be processed.  It gets
      called first by the method main.  It can get called recursively in the
      event that one of the entries within the directory being processed
      is itself a directory.

      @param szCurrentDirectory to be processed.
   */

  public static void processDirectory(
    String szCurrentDirectory
  ) throws
      IOException

  {
    String szAbsoluteEntry;
    int i;
    int iLimit;

      String szErrorTrace;

      String szError;

      File fileTemp;

      StringBuilder szb;

      fileTemp = null;

      szb = new StringBuilder();

    String[] aszEntries;

    String szEntry;
    String szBean;
    String szClassName;
    String szTargetPackage;
    AnnotatedElement aeEntry;
    String szOverride;
    String szMapping;
    int iEntryLength;
    FileWriter fWtr;
    String szXML;
    boolean bFound;
    int j;
    int jLimit;

    // An entry whose class cannot be loaded or whose mapping cannot be created is reported and
    // skipped. Any other exception inside the loop is caught outside it, so it ends the scan of
    // the rest of this directory only.
    try
    {
      File fileDirectory = new File(szCurrentDirectory);

      aszEntries = fileDirectory.list();

      // list() returns null when the path is not a readable directory; that is treated as empty.
      if (aszEntries == null)
      {

        iLimit = 0;

      } // if no entries found in directory
      else
      {

        iLimit = aszEntries.length;

      } // else entries exist in directory


      for (i = 0; i < iLimit; i ++)
      {

        szEntry = aszEntries[i];

        szAbsoluteEntry = szCurrentDirectory +
            File.separator +
            szEntry;


        try
        {

          fileTemp = new File(szAbsoluteEntry);

        }
        catch (Exception eE)
        {

          System.err.println("Materialization failed for " +
            szAbsoluteEntry +
            "\n" +
            FmtMisc.formatExceptionText(eE));

          continue;

        } // catch a problem during materialization


        if (fileTemp.isDirectory())
        {

          processDirectory(szAbsoluteEntry);

        } // if a directory exists at the current entry
        else
        if (szEntry.endsWith(".java"))
        {

          iEntryLength = szAbsoluteEntry.length();

          // For "/src/org/acme/Foo.java" this yields "org/acme/Foo". The separator is then turned
          // into dots for class loading.
          szClassName = szAbsoluteEntry.substring(iRootPrefixLength + 1,
            iEntryLength - 5);

          szTargetPackage = szClassName;

          szClassName = szClassName.replace(File.separatorChar, '.');


          // The class must be compiled and on the classpath; otherwise, as for a package-info
          // file, the entry is reported and skipped.
          try
          {

            aeEntry = Class.forName(szClassName);

          }
          catch (Exception eE)
          {

            System.err.println("Class not loadable: " +
              szClassName +
              "\n" +
              FmtMisc.formatExceptionText(eE));

            continue;

          } // catch a class that cannot be loaded


          if (aeEntry.isAnnotationPresent(clAnnotation))
          {

            szBean = szEntry.substring(0, szEntry.length() - 5);

            // An override file beside the source suppresses generation for this entity.
            szOverride = "orm.SQLMappingOverride." + szBean + ".xml";

            bFound = false;


            jLimit = iLimit;

            for (j = 0; j < jLimit; j++)
            {

              if (aszEntries[j].equals(szOverride))
              {

                bFound = true;

              } // if override file exists

            } // loop looking for an override file


            if (!bFound)
            {

              fileTemp = new File(szTargetPackage);

              szTargetPackage = fileTemp.getParent();

              // The package path has no leading separator, so szTarget must end with one, e.g.
              // "out/" + "org/acme".
              szMapping = szTarget + szTargetPackage + File.separator + "orm.SQLMapping." + szBean + ".xml";


              fileTemp = new File(szMapping);

              // An existing mapping is never overwritten, however old it is.
              if (!fileTemp.exists())
              {

                System.out.println("    creating " + szMapping);


                try
                {

                  fWtr = new FileWriter(fileTemp);

                }
                catch (IOException ioE)
                {

                  System.err.println("Cannot create " +
                    szMapping +
                    "\n" +
                    FmtMisc.formatExceptionText(ioE));

                  continue;

                } // catch a mapping that cannot be created

                szb.setLength(0);
                    
                szb.append(szXMLPrefix);
                szb.append(szBean);
                szb.append(szXMLSuffix);
                    
                szXML = szb.toString();
                    
                fWtr.write(szXML, 0, szXML.length());

                fWtr.close();

              } // if the file does not exist.

            } // if the override does not exist.

          } // if the entry has the SQL mapping annotation.

        } // else process as a Java entity


      } // loop processing each entry in the directory

    }
    catch (Exception eE)
    {

      szErrorTrace = FmtMisc.formatExceptionText(eE);

      szError = "Unexpected Exception in " +
        szCurrentDirectory +
        ":\n" +
        szErrorTrace;

      System.err.println(szError);

    } // catch any problems

  } // method processDirectory


} // class BldUtGenerateSQLMappings

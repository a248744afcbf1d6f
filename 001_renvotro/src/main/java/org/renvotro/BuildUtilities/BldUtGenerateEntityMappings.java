package org.renvotro.BuildUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

import org.renvotro.ejb.EJBCommon;
import org.renvotro.format.FmtMisc;

/**************************************************************************
 *
 *  Java Usage Example:
 *  -------------------
 *
 *  java org.renvotro.BuildUtilities.BldUtGenerateEntityMappings \
 *         myapp\ejb\src\main\java\persistence \
 *         build-output/java
 *
 */

public class BldUtGenerateEntityMappings
  {

  /**************************************************************************
   *
   *  Class data
   *
   *************************************************************************/

  private static String   szRoot;

  private static String   szParent;

  private static String   szTarget;

  /**
   * Together with szXMLSuffix this forms a single entity element with no document header or root
   * element. The element always declares a property named id with an automatically generated
   * value.
   */
  private static String   szXMLPrefix
                        // see note 1 below - please don't reformat
      = "    <entity class=\"";

  private static String   szXMLSuffix
                        // see note 1 below - please don't reformat
      = "\"\n"
      + "            access=\"PROPERTY\">\n"
      + "      <attributes>\n"
      + "        <id name=\"id\">\n"
      + "          <generated-value strategy=\"AUTO\"/>\n"
      + "        </id>\n"
      + "      </attributes>\n"
      + "    </entity>";

  private static int      iRootPrefixLength;

  private static String   szAnnotation
      = "javax.persistence.Entity";

  private static Class <? extends Annotation> clAnnotation;

  /**************************************************************************
   *
   *  Name: main()
   *
   *  Description:
   *  Entry point of this utility.
   *
   *  @param   args       Arguments passed on this job's command line.
   *
   *  @throws  Exception  if we can't load the annotation class
   *
   *************************************************************************/

  public static void main(
      String []     args
    )
      throws Exception
    {
    int           iPrefixLength;

    File          fileRoot;

    /*
     *  Pick up the parameters passed on the command line, then start
     *  processing.
     */

    fileRoot = new File(args[0]).getAbsoluteFile();
    szRoot = fileRoot.getName();
    szParent = fileRoot.getParent();
    // args[0] is made absolute, so a bare directory name has a parent too, and entry paths are
    // built from the same normalized path as this length.
    iPrefixLength = szParent.length();

    // The parent path may end in the separator.
    // If not include that in the prefix stripping.

    if (szParent.endsWith(File.separator) == false)
      {
      iPrefixLength++;
      }

    // Include the separator that will be before the package
    // name in the substring call.

    iPrefixLength--;

    // Net result: the parent's length, less one if it ends in a separator. Example: root
    // src/persistence gives 3, so later prefixes keep the root directory name as the first package
    // part.
    iRootPrefixLength = iPrefixLength;

    // Grab the annotation that will tell me if the
    // entity is pre-mapped.

    clAnnotation = Class.forName(szAnnotation).asSubclass(Annotation.class);

    szTarget = args[1];
    processDirectory(fileRoot.getPath());
    }

  /**************************************************************************
   *
   *  Name: processDirectory()
   *
   *  Description:
   *  Generate ORM mapping files for the entity beans found in a directory.
   *  This method is invoked recursively, once for each directory found
   *  while searching for entity beans.
   *
   *  @param   szCurrentDirectory  Name of the current directory being searched
   *                               for bean implementations.  The first call
   *                               should always pass the bean root.
   *
   *  @throws  IOException         if unable to access or write the file
   *
   *************************************************************************/

  public static void processDirectory(
      String        szCurrentDirectory
    )
      throws IOException
    {
    boolean       bFound;
    int           i;
    int           j;
    int           iEntryLength;
    int           iLimit;
    int           jLimit;
    File          fileDirectory;
    File          fileTemp;
    File          fileParent;
    File          fileMapping;

    long          lModifiedMapping;
    long          lModifiedBean;

    String        szEntry;
    String        szAbsoluteEntry;
    String        szBean;
    String        szOverride;
    String        szClassName;
    String        szTargetPackage;
    String        szMapping;
    String        szXML;
    String        szError;
    String        szErrorTrace;
    String []     aszEntries;
    AnnotatedElement aeEntry;

    FileWriter    fWtr;
    StringBuilder szb;

    /*
     *  Setup the pieces we'll need.
     */

    szb = new StringBuilder();

    try
      {

      /*
       *  Process all the members of this directory.  We only care about
       *  files that end with ".java".  Directories are processed
       *  recursively.  All other files are ignored.
       */

      fileDirectory = new File(szCurrentDirectory);
      aszEntries = fileDirectory.list();

      // list returns null when the path is not a readable directory; that is treated as an empty
      // directory.
      iLimit = (aszEntries == null) ? 0 : aszEntries.length;

      for (i = 0; i < iLimit; i++)
        {
        szEntry = aszEntries[i];
        szAbsoluteEntry = szCurrentDirectory + File.separator + szEntry;

        // Materialize the directory entry...

        try
          {
          fileTemp = new File(szAbsoluteEntry);
          }

        catch (Exception eE)
          {
          System.err.println("Materialization failed for " + szAbsoluteEntry
                             + "\n" + FmtMisc.formatExceptionText(eE));
          continue;
          }

        if (fileTemp.isDirectory() == true)
          {
          processDirectory(szAbsoluteEntry);
          }
        else if (szEntry.endsWith(".java") == true)
          {

          /*-------------------------------------------/
          /  This entry is a Java source file.  Check
          /  whether it is an entity bean.
          /-------------------------------------------*/

          szBean = szEntry.substring(0, szEntry.length() - 5);

          if (EJBCommon.isEntityBean(szBean) == true)
            {

            /*-------------------------------------------/
            /  Find the fully qualified class name
            /  for the bean we found.  We will need
            /  that to build the mapping file.
            /-------------------------------------------*/

            iEntryLength = szAbsoluteEntry.length();
            // Example with prefix 3: src/persistence/a/Bar.java gives persistence/a/Bar, and then
            // the class persistence.a.Bar.
            szClassName = szAbsoluteEntry.substring(iRootPrefixLength + 1,
                                              iEntryLength - 5);
            szTargetPackage = szClassName;
            szClassName = szClassName.replace(File.separatorChar, '.');

            /*-------------------------------------------/
            /  If the class is already annotated as an
            /  entity, don't create the mapping file for it.
            /-------------------------------------------*/

            // A class that cannot be loaded is reported and skipped; the scan goes on.
            try
              {
              aeEntry = Class.forName(szClassName);
              }

            catch (Exception eE)
              {
              System.err.println("Class not loadable: " + szClassName
                                 + "\n" + FmtMisc.formatExceptionText(eE));
              continue;
              }

            if (aeEntry.isAnnotationPresent(clAnnotation) == false)
              {

              /*-------------------------------------------/
              /  Look for an override mapping file for
              /  this bean in this directory.
              /-------------------------------------------*/

              szOverride = "orm.entity." + szBean + ".xml";

              // An override file counts only in the same source directory as the bean, and its
              // presence stops generation.
              for (bFound = false, j = 0, jLimit = iLimit;
                   j < jLimit;
                   j++)
                {
                if (aszEntries[j].equals(szOverride) == true)
                  {
                  bFound = true;
                  }
                }

              /*-------------------------------------------/
              /  If there was no override file for this
              /  bean, see if the generated mapping file
              /  needs creation.
              /-------------------------------------------*/

              if (bFound == false)
                {

                /*-------------------------------------------/
                /  Calculate the names of the generated mapping
                /  file.  First strip the root from the name, then
                /  break it down to the package name.
                /-------------------------------------------*/

                iEntryLength = szAbsoluteEntry.length();
                // Keeping the leading separator gives the target its separator. With prefix 3,
                // src/persistence/a/Bar.java yields /persistence/a, so the mapping goes to the
                // target followed by /persistence/a/orm.entity.Bar.xml.
                szTargetPackage = szAbsoluteEntry.substring(iRootPrefixLength);
                fileParent = new File(szTargetPackage);
                szTargetPackage = fileParent.getParent();

                /*-------------------------------------------/
                /  Compute the mapping file name for this
                /  entity bean.  If a mapping file already
                /  exists and is newer, the mapping file does
                /  not have to be generated.
                /-------------------------------------------*/

                szMapping = szTarget + szTargetPackage + File.separator
                    + "orm.entity." + szBean + ".xml";

                fileMapping = new File(szMapping);

                lModifiedBean = fileTemp.lastModified();
                // lastModified is 0 for a missing mapping file, so a missing mapping is always
                // generated.
                lModifiedMapping = fileMapping.lastModified();

                if (lModifiedBean > lModifiedMapping)
                  {

                  // Open the mapping file for output.

                  System.out.println("    creating " + szMapping);
                  // The target package directory must already exist. FileWriter does not create
                  // it; the IOException is reported and the scan goes on.
                  try
                    {
                    fWtr = new FileWriter(szMapping);
                    }

                  catch (IOException ioE)
                    {
                    System.err.println("Cannot create " + szMapping
                                       + "\n" + FmtMisc.formatExceptionText(ioE));
                    continue;
                    }

                  // Produce the mapping file.

                  szb.setLength(0);
                  szb.append(szXMLPrefix);
                  szb.append(szClassName);
                  szb.append(szXMLSuffix);

                  // Now write the entire file at once.

                  szXML = szb.toString();
                  fWtr.write(szXML, 0, szXML.length());
                  fWtr.close();
                  }
                }
              }
            }
          }
        }
      }

    /*
     *  Log any unexpected exception together with its trace.
     */

    catch (Exception eE)
      {
      szErrorTrace = FmtMisc.formatExceptionText(eE);
      szError = "Unexpected Exception in " + szCurrentDirectory + ":\n"
               + szErrorTrace;
      System.err.println(szError);
      }

    return;
    }

  }
// end of BldUtGenerateEntityMappings class


/*************************************************************************
 *
 *  Note 1:
 *  -------
 *  Please don't reformat - these strings are formatted the way they are on
 *  purpose.
 *
 */

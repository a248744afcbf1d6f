package org.renvotro.BuildUtilities;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.Doclet;
import com.sun.javadoc.LanguageVersion;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.renvotro.ejb.EJBCommon;
import org.renvotro.text.TxtTxt;

public class BldUtEJBIntfDoclet extends Doclet
  {

  /*---------------------------------------------------------------------/
  /  Class data
  /---------------------------------------------------------------------*/

  private static HashMap<String, String> hmIgnoredMethods
    = new HashMap<String, String>();

  /**
   * The map is used only as a set of method names; its values are null and never read. Matching is
   * by name, so every overload with one of these names is left out.
   */
  static
    {
    hmIgnoredMethods.put("ejbActivate", null);
    hmIgnoredMethods.put("ejbPassivate", null);
    hmIgnoredMethods.put("ejbRemove", null);
    hmIgnoredMethods.put("setSessionContext", null);
    }

  /*************************************************************************
   *
   *  Name: start()
   *
   *  Returns: true if processing is ok, false on failure
   *
   *  Description:
   *  This is the method called by the java tools. It just calls
   *  startLocal() to do the processing.
   *  <p>
   *  All of the actual work is done in startLocal() which throws
   *  exceptions and has to be wrapped by this method.
   *  </p>
   *
   *  Parameters:
   *  IN  rootDoc        API metadata for the source file
   *
   ************************************************************************/

  public static boolean start(
      RootDoc  rootDoc
    )
    {
    try
      {
      return startLocal(rootDoc);
      }

    catch (Exception eE)
      {
      // Checked exceptions are wrapped so that a failure ends the javadoc run instead of being
      // reported as a false return.
      throw new RuntimeException(eE);
      }
    }

  /*************************************************************************
   *
   *  Name: startLocal()
   *
   *  Returns: true if processing is ok, false on failure
   *
   *  Description:
   *  Process the parse tree passed by javadoc.
   *  <p>
   *  This method is called by start() and generates the interface
   *  files for each "*Impl" class found in the parse tree.
   *  </p>
   *
   *  Parameters:
   *  IN  rootDoc        API metadata for the source file
   *
   ************************************************************************/

  public static boolean startLocal(
      RootDoc  rootDoc
    )
    throws Exception
    {
    boolean       bNoComma;
    boolean       bWrite;
    boolean       bWriteRemote;
    ClassDoc[]    oClassDocs;
    ClassDoc[]    oExcClassDocs;
    String        szNL;
    String        szWork;
    String        szLine;
    String        szBlanks;
    String        szOrig;
    String        szImpl;
    String        szIntf;
    String        szLocal;
    String        szLocalNone;
    String        szRemote;
    String        szRemoteNone;
    String        szComments;
    String        szBaseName;
    String        szClassName;
    String        szClassNameSimple;
    String        szStartDir;
    int           iIndex;
    int           iLimit;
    int           iWork;
    int           iNameLen;
    int           iMaxTypeLen;
    int           i;
    int           j;
    int           k;
    int           jLimit;
    int           kLimit;
    MethodDoc[]   oMethodDocs;
    File          fileOrig;
    File          fileWork;
    long          lModifiedOrig;
    StringBuilder szb;
    BufferedWriter bWtr;
    FileWriter    fWtr;
    FileReader    fRdr;
    BufferedReader bRdr;
    StringTokenizer sTok;
    Type          typeWork;
    Parameter[]   oParameters;

    /*
     *  The names of all the temporary working variables used while creating
     *  the interface files make this code appear to be more complex than it
     *  is.
     *
     *  Calculate the location of the source and object files.  The tests are
     *  run on the results of the parse located in the "build-output" directory.
     *  The original source files are located in the same directory structure
     *  under the parent of the working directory.
     */

    szb = new StringBuilder(8192);
    szNL = System.getProperty("line.separator");
    szStartDir = System.getProperty("user.dir");
    // The working directory must contain a separator, or lastIndexOf gives -1 and substring
    // throws. Example: /w/p/build becomes /w/p, which holds both the sources and build-output.
    iIndex = szStartDir.lastIndexOf(File.separator);
    szStartDir = szStartDir.substring(0, iIndex);
    szNL = System.getProperty("line.separator");

    /*
     *  Start the per class processing.
     */

    oClassDocs = rootDoc.classes();

    // Loop the classes...

    for (i = 0, iLimit = oClassDocs.length; i < iLimit; i++)
      {

      // Does this class meet the "*Impl" filter?

      szClassName = oClassDocs[i].toString();

      if (EJBCommon.isImpl(szClassName) == true)
        {

        /*---------------------------------------------/
        /  Refresh the list of related file paths.
        /---------------------------------------------*/

        iIndex = szClassName.lastIndexOf(".");
        // With no dot in the name, lastIndexOf gives -1, the increment makes it 0, and the whole
        // name is kept.
        szClassNameSimple =
            szClassName.substring(++iIndex, szClassName.length());

        szBaseName = EJBCommon.fromImpl(szClassNameSimple);

        szOrig = szStartDir + File.separator
            + TxtTxt.replaceAll(szClassName, ".", File.separator) + ".java";

        fileOrig = new File(szOrig);
        // This source file is used only for its timestamp. A missing file gives 0, so existing
        // generated files are then never rewritten.
        lModifiedOrig = fileOrig.lastModified();

        szImpl = szStartDir + File.separator + "build-output" + File.separator
            + "java" + File.separator
            + TxtTxt.replaceAll(szClassName, ".", File.separator);

        // All generated files go beside the parsed copy under build-output, not beside the
        // original source.
        szIntf = EJBCommon.toIntf(EJBCommon.fromImpl(szImpl)) + ".java";

        // Look for the file created for "none"

        szLocal = EJBCommon.toLocal(EJBCommon.fromImpl(szImpl)) + ".java";
        szRemote = EJBCommon.toRemote(EJBCommon.fromImpl(szImpl)) + ".java";
        szLocalNone = EJBCommon.toLocal(EJBCommon.fromImpl(szImpl)) + ".none";
        szRemoteNone = EJBCommon.toRemote(EJBCommon.fromImpl(szImpl)) + ".none";
        szImpl += ".java";
        fileWork = new File(szIntf);
        // createNewFile is always evaluated first and leaves an empty file when it returns true.
        // The interface is written when the file is new or older than the source.
        bWrite = fileWork.createNewFile()
            || (lModifiedOrig > fileWork.lastModified());

        /*---------------------------------------------/
        /  Write the first section of the interface
        /  file.
        /---------------------------------------------*/

        if (bWrite)
          {

          // Read the prefix of the source (implementation) file...

          fRdr = new FileReader(szImpl);
          bRdr = new BufferedReader(fRdr);

          // Open the interface file for output.

          fWtr = new FileWriter(fileWork);
          bWtr = new BufferedWriter(fWtr);

          // Copy everything up to the javadoc comment...

          szb.setLength(0);

          for (;;)
            {
            szLine = bRdr.readLine();

            if ((szLine == null) || (szLine.matches("^\\s*/\\*\\*") == true))
              {
              break;
              }

            bWtr.write(szLine, 0, szLine.length());
            bWtr.newLine();
            }

          bRdr.close();

          // Write out the interface file header comment
          // to the generated interface file.

          szb.append("/**");
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);

          szComments = oClassDocs[i].getRawCommentText();
          // Every character of szNL is a separate delimiter and empty tokens are dropped, so blank
          // lines of the comment are not copied.
          sTok = new StringTokenizer(szComments, szNL);

          while (sTok.hasMoreTokens() == true)
            {
            szLine = sTok.nextToken();

            // Only the first line of a block tag is dropped; continuation lines of that tag are
            // still copied.
            if (szLine.matches("^\\s*@.*") == true)
              {
              continue;
              }

            szb.append(" *");
            szb.append(szLine);
            szb.append(szNL);
            }

          szb.append(" *");
          szb.append(szNL);
          szb.append(" */");
          szb.append(szNL);
          szb.append(szNL);

          szb.append("public interface ");

          iIndex = szIntf.lastIndexOf(File.separator);
          // This is the file name without its ".java" extension (5 characters): ".../Foo.java"
          // gives "Foo".
          szWork = szIntf.substring(++iIndex, szIntf.length() - 5);
          szb.append(szWork);
          szb.append(szNL);
          szb.append(" {");
          szb.append(szNL);

          // Put out the declarations for each of the methods...
      
          oMethodDocs = oClassDocs[i].methods();
        
          for (j = 0, jLimit = oMethodDocs.length; j < jLimit; j++)
            {

            // Skip members generated by the container if present...

            if (hmIgnoredMethods.containsKey(oMethodDocs[j].name()) == true)
              {
              continue;
              }

            szb.append(szNL);
            szb.append(szNL);
            szb.append(szNL);
            szb.append("/**");
            szb.append(szNL);
            szb.append(" *");
            szb.append(szNL);

            szComments = oMethodDocs[j].getRawCommentText();
            sTok = new StringTokenizer(szComments, szNL);

            // Unlike the class comment, method comments keep their tag lines.
            while (sTok.hasMoreTokens() == true)
              {
              szLine = sTok.nextToken();
              szb.append(" *");
              szb.append(szLine);
              szb.append(szNL);
              }

            szb.append(" *");
            szb.append(szNL);
            szb.append(" */");
            szb.append(szNL);
            szb.append(szNL);

            szb.append("public");
            szb.append(szNL);
            szb.append(' ');
            typeWork = oMethodDocs[j].returnType();
            // The type's text already carries any array dimension, e.g. "java.lang.String[]".
            szWork = typeWork.toString();
            szb.append(szWork);

            szb.append(szNL);
            szb.append(' ');

            szWork = oMethodDocs[j].name();
            iNameLen = szWork.length();
            szb.append(szWork);
            szb.append('(');

            oParameters = oMethodDocs[j].parameters();

            if ((kLimit = oParameters.length) > 0)
              {
              // iMaxTypeLen ends as the longest parameter type name, used to line up the parameter
              // names.
              for (iMaxTypeLen = -1, k = 0; k < kLimit; k++)
                {
                szWork = oParameters[k].typeName();
                iWork = szWork.length();

                if (iWork > iMaxTypeLen)
                  {
                  iMaxTypeLen = iWork;
                  }
                }

              // " name(" is iNameLen + 2 characters, so continuation lines start under the first
              // parameter. Example: get(int a, String b) gives " get( int     a" and then five
              // blanks and " String  b"; the padding is 6 - 3 + 2 = 5 and 6 - 6 + 2 = 2. The
              // literal's length caps the name length and the type padding, and larger values make
              // substring throw.
              szBlanks =
                  // see note 3 below
                  // please don't reformat
                  "                                                                                                                                                                                                                                                                "
                  .substring(0, iNameLen + 2);

              for (bNoComma = true, k = 0; k < kLimit; k++)
                {
                if (bNoComma == false)
                  {
                  szb.append(',');
                  szb.append(szNL);
                  szb.append(szBlanks);
                  }
                else
                  {
                  bNoComma = false;
                  }

                szWork = oParameters[k].typeName();
                iWork = szWork.length();

                szb.append(' ');
                szb.append(szWork);
                iWork = iMaxTypeLen - iWork;
                szWork =
                    // see note 3 below
                    // please don't reformat
                    "                                                                                                                                                                                                                                                                "
                    .substring(0, iWork + 2);

                szb.append(szWork);

                szWork = oParameters[k].name();
                szb.append(szWork);
                }

              // The space before the closing parenthesis is written only when there are
              // parameters.
              szb.append(' ');
              }

            szb.append(')');

            oExcClassDocs = oMethodDocs[j].thrownExceptions();

            if ((kLimit = oExcClassDocs.length) > 0)
              {
              szb.append(szNL);
              szb.append("  throws ");

              for (bNoComma = true, k = 0; k < kLimit; k++)
                {
                if (bNoComma == false)
                  {
                  szb.append(',');
                  szb.append(szNL);
                  // Nine blanks, the width of "  throws ", so later exceptions line up under the
                  // first.
                  szb.append("         ");
                  }
                else
                  {
                  bNoComma = false;
                  }

                szWork = oExcClassDocs[k].name();
                iIndex = szWork.lastIndexOf(".");
                // Only the simple name is written, so the exception types must resolve through the
                // package and imports copied from the source.
                szWork = szWork.substring(++iIndex, szWork.length());
                szb.append(szWork);
                }
              }

            szb.append(';');
            }

          szb.append(szNL);
          szb.append(" }");

          // Now write the entire file at once.

          szWork = szb.toString();
          // This text is appended after the prefix lines already sent to the same writer.
          bWtr.write(szWork, 0, szWork.length());
          bWtr.close();
          }

        /*---------------------------------------------/
        /  Write the second section of the interface
        /  file.  This is the section that handles the
        /  local interface for the bean.
        /---------------------------------------------*/

        fileWork = new File(szLocalNone);
        // A .none marker file suppresses the local interface entirely. fileWork is reassigned
        // inside the condition so that, when no marker exists, it names the .java file opened
        // below. The create-or-older rule is the same as for the main interface.
        bWrite = (fileWork.exists() == false)
            && (((fileWork = new File(szLocal)).createNewFile() == true)
                || (lModifiedOrig > fileWork.lastModified()));

        if (bWrite)
          {

          // Open the interface file for output.

          fWtr = new FileWriter(fileWork);
          bWtr = new BufferedWriter(fWtr);

          // Write out the interface file header comment
          // to the generated interface file.

          szb.setLength(0);

          // No imports are written, so the extended interface must be in the bean's package, as
          // the main interface is.
          szWork = oClassDocs[i].containingPackage().name();
          szb.append(szNL);
          szb.append("package ");
          szb.append(szWork);
          szb.append(';');
          szb.append(szNL);
          szb.append(szNL);
          szb.append(szNL);

          szb.append("/**");
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" *  <p>");
          szb.append(szNL);
          szb.append(" *  This is the EJB Local Interface for the");
          szb.append(szNL);
          szb.append(" *  ");
          szb.append(szBaseName);
          szb.append(szNL);
          szb.append(" *  EJB, as implemented by the class");
          szb.append(szNL);
          szb.append(" *  <b>");
          szb.append(szClassNameSimple);
          szb.append("</b>.");
          szb.append(szNL);
          szb.append(" *  </p>");
          szb.append(szNL);
          szb.append(" *  <p>");
          szb.append(szNL);
          szb.append(" *  The file was automatically generated by ");
          szb.append(szNL);
          szb.append(" *  the BldUtEJBIntfDoclet utility.");
          szb.append(szNL);
          szb.append(" *  </p>");
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" *  @see ");
          szb.append(szClassNameSimple);
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" */");
          szb.append(szNL);
          szb.append(szNL);

          szb.append("public interface ");
          szb.append(EJBCommon.toLocal(szBaseName));
          szb.append(szNL);
          szb.append("       extends ");
          szb.append(EJBCommon.toIntf(szBaseName));
          szb.append(szNL);
          szb.append(" {}");

          // Now write the entire file at once.

          szWork = szb.toString();
          bWtr.write(szWork, 0, szWork.length());
          bWtr.close();
          }

        /*---------------------------------------------/
        /  Write the third section of the interface
        /  file.  This is the section that handles the
        /  remote interface for the bean.
        /---------------------------------------------*/

        fileWork = new File(szRemoteNone);
        // Same marker and timestamp rule as the local interface, using the remote .none marker.
        bWriteRemote = (fileWork.exists() == false)
            && (((fileWork = new File(szRemote)).createNewFile() == true)
                || (lModifiedOrig > fileWork.lastModified()));

        if (bWriteRemote)
          {

          // Open the interface file for output.

          fWtr = new FileWriter(fileWork);
          bWtr = new BufferedWriter(fWtr);

          // Write out the interface file header comment
          // to the generated interface file.

          szb.setLength(0);

          szWork = oClassDocs[i].containingPackage().name();
          szb.append(szNL);
          szb.append("package ");
          szb.append(szWork);
          szb.append(';');
          szb.append(szNL);
          szb.append(szNL);
          szb.append(szNL);

          szb.append("/**");
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" *  <p>");
          szb.append(szNL);
          szb.append(" *  This is the EJB Remote Interface for the");
          szb.append(szNL);
          szb.append(" *  ");
          szb.append(szBaseName);
          szb.append(szNL);
          szb.append(" *  EJB, as implemented by the class");
          szb.append(szNL);
          szb.append(" *  <b>");
          szb.append(szClassNameSimple);
          szb.append("</b>.");
          szb.append(szNL);
          szb.append(" *  </p>");
          szb.append(szNL);
          szb.append(" *  <p>");
          szb.append(szNL);
          szb.append(" *  The file was automatically generated by ");
          szb.append(szNL);
          szb.append(" *  the BldUtEJBIntfDoclet utility.");
          szb.append(szNL);
          szb.append(" *  </p>");
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" *  @see ");
          szb.append(szClassNameSimple);
          szb.append(szNL);
          szb.append(" *");
          szb.append(szNL);
          szb.append(" */");
          szb.append(szNL);
          szb.append(szNL);

          szb.append("public interface ");
          szb.append(EJBCommon.toRemote(szBaseName));
          szb.append(szNL);
          szb.append("       extends ");
          szb.append(EJBCommon.toIntf(szBaseName));
          szb.append(szNL);
          szb.append(" {}");

          // Now write the entire file at once.

          szWork = szb.toString();
          bWtr.write(szWork, 0, szWork.length());
          bWtr.close();
          }
        }
      }

    return true;
    }

  /*************************************************************************
   *
   *  Name: languageVersion()
   *
   *  Returns: Language version enumerated type.
   *
   *  Description:
   *  Returns the language level of this Doclet.  If this method is not
   *  defined, the doclet classes in com.sun.javadoc (such as ClassDoc and
   *  MethodDoc) are not included when processing a JDK 1.5 parse tree.
   *
   *  Parameters:
   *  (none)
   *
   ************************************************************************/

  public static LanguageVersion languageVersion()
    {
    return LanguageVersion.JAVA_1_5;
    }
  }
// end of BldUtEJBIntfDoclet class

/***************************************************************************
 *
 *  Note 3:
 *  -------
 *  Some text string operations in this doclet contain long sequences of
 *  spaces.  When re-formatting this code make sure that the strings still
 *  have the correct number of characters, or the program will malfunction.
 *
 ***************************************************************************/

package org.renvotro.BuildUtilities;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;

import org.renvotro.ejb.EJBCommon;
import org.renvotro.format.FmtMisc;
import org.renvotro.io.IOIO;
import org.renvotro.text.TxtTxt;
import org.renvotro.xml.XMLXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
    BldUtGenerateMessageDescriptors is a utility program run during the build
    cycle.

    <pre><b>usage:</b>
      java BldUtGenerateMessageDescriptors {source-dir} {target-dir}
    </pre>
 */

public class BldUtGenerateMessageDescriptors

{
  /**
   * Name of the starting directory; it is stored but never read in this class.
   */
  private static String szRoot;

  private static String szParent;

  private static String szTarget;

  private static int iRootPrefixLength;

  private static String szAnnotation = "javax.ejb.MessageDriven";

  private static Class<? extends Annotation> clAnnotation;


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

    // Net effect: the parent's length, or one less if the parent ends in a separator. For
    // "/src/org" the parent "/src" gives 4, so substring(4 + 1) starts at "org/...". The starting
    // directory must therefore be the first package segment itself.
    iPrefixLength --;

    iRootPrefixLength = iPrefixLength;

    // Fails here, before any directory is walked, if the annotation class is not on the classpath.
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
    // An entry whose class cannot be loaded or whose output cannot be created is reported and
    // skipped. Any other exception inside the loop below is caught outside it, so one failing
    // entry ends the scan of the rest of this directory. The parent directory's scan still goes on.
    String szAbsoluteEntry;
    int i;
    int iEntryLength;
    int iLimit;
    int j;
    int jLimit;
    FileReader fRdr;
    FileWriter fWtr;
    StringWriter strWtr;
    StringReader strRdr;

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
    AnnotatedElement aeEntry;
    String szOverride;
    String szMessage;
    String szAdditions;
    String szAssembly;
    DocumentBuilder db;
    Document doc;
    Element rootElem;
    Element rootAdd;
    Element elem;
    Element elem2;
    Element elem3;
    Element[] aElem;
    String[] aszWork;
    String szWork;
    boolean bFound;
    boolean bAdditionsFound;
    String szNL;
    int iIndex1;
    int iIndex2;
    HashSet<String> hsNames;
    long lModifiedAdditions;
    long lModifiedBean;
    long lModifiedMessage;
    Document docAdd;

    rootAdd = null;

    szNL = System.getProperty("line.separator");

    try
    {
      File fileDirectory = new File(szCurrentDirectory);

      aszEntries = fileDirectory.list();

      // list() returns null when the path is not a readable directory; that is treated as an empty
      // directory.
      if (aszEntries == null)
      {

        iLimit = 0;

      } // if no entries found in directory
      else
      {

        iLimit = aszEntries.length;

      } // else entries exist in directory


      for (i = 0;
          i < iLimit;
          i ++)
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


        // Subdirectories are walked depth-first, in the order list() returns the entries.
        if (fileTemp.isDirectory())
        {
                        
          processDirectory(szAbsoluteEntry);

        } // if a directory exists at the current entry
        else
        if (szEntry.endsWith(".java"))
        {

          // Strips ".java" (5 characters) to get the bean's simple name.
          szBean = szEntry.substring(0,
            szEntry.length() - 5);


          if (EJBCommon.isMessageBean(szBean))
          {

            iEntryLength = szAbsoluteEntry.length();

            // For "/src/org/acme/Foo.java" with root "/src/org" this yields "org/acme/Foo". The
            // parent prefix and the ".java" suffix are both cut off.
            szClassName = szAbsoluteEntry.substring(iRootPrefixLength + 1,
              iEntryLength - 5);

            szEntry = szClassName;

            szClassName = szClassName.replace(File.separatorChar, '.');


            // The class must already be compiled and on the classpath; otherwise the entry is
            // reported and skipped.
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


            // Only beans without the MessageDriven annotation get generated descriptors; annotated
            // beans are skipped entirely.
            if (!aeEntry.isAnnotationPresent(clAnnotation))
            {

              lModifiedBean = fileTemp.lastModified();


              // An override file beside the source suppresses generation for this bean.
              szOverride = "ejb-jar.message." + szBean + ".xml";

              szAdditions = "ejb-jar.message-additions." + szBean + ".xml";


              bFound = false;
              bAdditionsFound = false;


              jLimit = iLimit;

              for (j = 0; j < jLimit; j++)
              {

                if (aszEntries[j].equals(szOverride))
                {

                  bFound = true;

                } // if override file exists

                if (aszEntries[j].equals(szAdditions))
                {

                  bAdditionsFound = true;

                } // if additions file exists

              } // loop looking for override and additions files


              if (!bFound)
              {


                iEntryLength = szAbsoluteEntry.length();

                // Keeps the leading separator, e.g. "/org/acme/Foo.java". Its parent "/org/acme"
                // is appended straight after szTarget.
                szEntry = szAbsoluteEntry.substring(iRootPrefixLength);


                fileTemp = new File(szEntry);

                szEntry = fileTemp.getParent();

                szMessage = szTarget +
                    szEntry +
                    File.separator +
                    "ejb-jar.message." +
                    szBean +
                    ".xml";

                // The additions file is read from the source directory, next to the bean.
                szAdditions = szCurrentDirectory +
                    File.separator +
                    "ejb-jar.message-additions." +
                    szBean +
                    ".xml";


                if (bAdditionsFound)
                {

                  fileTemp = new File(szAdditions);

                  lModifiedAdditions = fileTemp.lastModified();

                }
                else
                {

                  lModifiedAdditions = 0;

                } // else no additions file found


                fileTemp = new File(szMessage);

                lModifiedMessage = fileTemp.lastModified();


                // lastModified() is 0 for a missing file. A missing descriptor, a bean as new or
                // newer, or a newer additions file forces regeneration. Ties also regenerate.
                if ((!fileTemp.exists()) ||
                    (lModifiedBean >= lModifiedMessage) ||
                    lModifiedAdditions >= lModifiedMessage)
                {
                  
                  System.out.println("    creating " + szMessage);


                  if (bAdditionsFound)
                  {

                    System.out.println("    applying " + szAdditions);

                    fRdr = new FileReader(szAdditions);

                    docAdd = XMLXML.convertXMLToDOM(fRdr);

                    rootAdd = docAdd.getDocumentElement();

                    // The additions file must have a message-driven root. Otherwise it is ignored,
                    // and since the flag is cleared, the assembly additions are skipped as well.
                    if (!rootAdd.getNodeName().equals("message-driven"))
                    {

                      System.out.println("    !!! root element (" +
                        rootAdd.getNodeName() +
                        ") is not \"message-driven\", " +
                        "ignoring additions file");

                      bAdditionsFound = false;

                    } // if the document element is not "message-driven"
                    
                  } // if we have additions
                  

                  db = XMLXML.DOCBUILDFACT.newDocumentBuilder();

                  doc = db.newDocument();

                  rootElem = doc.createElement("message-driven");

                  doc.appendChild(rootElem);


                  // Records each element name already emitted, so the catch-all copy at the end
                  // does not add it twice.
                  hsNames = new HashSet<>(10);


                  //  <description/>

                  aszWork = TxtTxt.tokenizeCamelCase(szBean);

                  // szb is shared across all beans in this call, so it must be cleared first.
                  szb.setLength(0);
                    
                  jLimit = aszWork.length;

                  // Tokens are joined with single spaces; e.g. tokens {Order, Listener} give
                  // "Order Listener".
                  for (j = 0; j < jLimit; j++)
                  {
                    
                    if (j > 0)
                    {
                        
                        szb.append(' ');
                        
                    } // if not the first element
                    
                    szb.append(aszWork[j]);

                  } // loop appending the work elements in the bean name

                  elem = doc.createElement("description");

                  elem.appendChild(doc.createTextNode(szb.toString()));

                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "description")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"description\", taking first");

                    } // if multiple occurrences

                    // The first additions element replaces the generated default as a whole, not
                    // merged with it.
                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("description");


                  //  <ejb-name/>

                  elem = doc.createElement("ejb-name");

                  elem.appendChild(doc.createTextNode(szBean));


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "ejb-name")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"ejb-name\", taking first");

                    } // if multiple occurrences

                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("ejb-name");


                  //  <ejb-class/>

                  elem = doc.createElement("ejb-class");

                  elem.appendChild(doc.createTextNode(szClassName));


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "ejb-class")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"ejb-class\", taking first");

                    } // if multiple occurrences

                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("ejb-class");


                  //  <acknowledge-mode/>

                  elem = doc.createElement("acknowledge-mode");

                  elem.appendChild(doc.createTextNode("auto-acknowledge"));


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "acknowledge-mode")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"acknowledge-mode\", taking first");

                    } // if multiple occurrences

                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("acknowledge-mode");


                  //  <message-driven-destination/>

                  elem = doc.createElement("message-driven-destination");

                  elem2 = doc.createElement("destination-type");

                  elem2.appendChild(doc.createTextNode("javax.jms.Queue"));

                  elem.appendChild(elem2);
                  
                  
                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "message-driven-destination")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"message-driven-destination\", taking first");

                    } // if multiple occurrences

                    // An additions element with no text removes this element from the output. Any
                    // text replaces the default. Either way the name is marked as handled.
                    szWork = XMLXML.obtainElementText(aElem[0]);

                    if (szWork.length() == 0)
                    {
                        
                        elem = null;
                        
                    } // if no text
                    else
                    {
                        
                        elem = (Element) doc.importNode(aElem[0], true);
                        
                    } // else some text exists

                  } // if we have additions
                  
                  if (elem != null)
                  {
                      
                      rootElem.appendChild(elem);

                  } // if the element has not been nulled out

                  hsNames.add("message-driven-destination");


                  //  <transaction-type/>

                  elem = doc.createElement("transaction-type");

                  elem.appendChild(doc.createTextNode("Container"));


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "transaction-type")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"transaction-type\", taking first");

                    } // if multiple occurrences

                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("transaction-type");


                  //  <persistence-context-ref/>

                  elem = doc.createElement("persistence-context-ref");

                  elem2 = doc.createElement("persistence-context-ref-name");

                  elem2.appendChild(doc.createTextNode("persistence/GlobalEM"));

                  elem.appendChild(elem2);


                  elem2 = doc.createElement("persistence-unit-name");

                  elem2.appendChild(doc.createTextNode("GlobalEM"));

                  elem.appendChild(elem2);


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "persistence-context-ref")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"persistence-context-ref\", taking first");

                    } // if multiple occurrences

                    // Same rule as message-driven-destination: empty text drops the element,
                    // otherwise the additions copy replaces the default.
                    szWork = XMLXML.obtainElementText(aElem[0]);

                    if (szWork.length() == 0)
                    {
                        
                        elem = null;
                        
                    } // if no text
                    else
                    {
                        
                        elem = (Element) doc.importNode(aElem[0], true);
                        
                    } // else some text exists

                  } // if we have additions

                  if (elem != null)
                  {
                    rootElem.appendChild(elem);
                    
                  } // if the element is not nulled out

                  hsNames.add("persistence-context-ref");


                  //  <security-identity/>

                  elem = doc.createElement("security-identity");

                  elem2 = doc.createElement("run-as");

                  elem2.appendChild(doc.createTextNode("everyone"));

                  elem.appendChild(elem2);


                  if (bAdditionsFound &&
                    (aElem = XMLXML.obtainSubElements(rootAdd, "security-identity")) != null)
                  {

                    if (aElem.length > 1)
                    {

                      System.out.println("      !! multiple occurrences of " +
                        "\"security-identity\", taking first");

                    } // if multiple occurrences

                    elem = (Element) doc.importNode(aElem[0], true);

                  } // if we have additions

                  rootElem.appendChild(elem);

                  hsNames.add("security-identity");


                  //  If there are additions ...

                  if (bAdditionsFound)
                  {

                    //  .. copy the elements not already handled above.

                    aElem = XMLXML.obtainSubElements(rootAdd, "*");

                    jLimit = (aElem == null) ? 0 : aElem.length;

                    // Copies every remaining additions element in document order, after all the
                    // fixed elements.
                    for (j = 0; j < jLimit; j++)
                    {

                      elem = aElem[j];

                      if (!hsNames.contains(elem.getNodeName()))
                      {

                        elem = (Element) doc.importNode(elem, true);

                        rootElem.appendChild(elem);

                      } // if not in the names hash set

                    } // loop adding remaining elements from the all query.

                  } // if we have additions


                  //  Write out the descriptor file.
                  //  -------------------------------------------------------

                  szWork = XMLXML.convertDOMToXML(doc);

                  try
                  {

                    fWtr = new FileWriter(szMessage);

                  }
                  catch (IOException ioE)
                  {

                    System.err.println("Cannot create " +
                      szMessage +
                      "\n" +
                      FmtMisc.formatExceptionText(ioE));

                    continue;

                  } // catch a descriptor that cannot be created

                  fWtr.write(szWork);

                  fWtr.close();


                  //  Process the assembly file.
                  //  -------------------------------------------------------


                  szAssembly = szTarget +
                    File.separator +
                    szEntry +
                    File.separator +
                    "ejb-jar.message-assembly." +
                    szBean +
                    ".xml";

                  szAdditions = szTarget +
                    File.separator +
                    szEntry +
                    File.separator +
                    "ejb-jar.message-assembly-additions." +
                    szBean +
                    ".xml";


                  System.out.println("    creating " + szAssembly);


                  // The assembly additions apply only when their own file is there too.
                  bAdditionsFound = bAdditionsFound && new File(szAdditions).exists();

                  if (bAdditionsFound)
                  {

                    System.out.println("    applying " + szAdditions);

                    fRdr = new FileReader(szAdditions);

                    strWtr = new StringWriter();

                    // Wrapping in <root> lets an additions file with several top-level elements
                    // parse as one document.
                    strWtr.write("<root>\n");

                    IOIO.copyReader(fRdr, strWtr, false);

                    strWtr.write("</root>");

                    strWtr.close();

                    strRdr = new StringReader(strWtr.toString());

                    docAdd = XMLXML.convertXMLToDOM(strRdr);

                    rootAdd = docAdd.getDocumentElement();

                  } // if we have additions

                  db = XMLXML.DOCBUILDFACT.newDocumentBuilder();

                  doc = db.newDocument();

                  // The output is built under a matching <root> wrapper, and the first and last
                  // lines are stripped when it is written.
                  rootElem = doc.createElement("root");

                  doc.appendChild(rootElem);


                  hsNames = new HashSet<>(10);


                  elem = doc.createElement("container-transaction");

                  elem2 = doc.createElement("method");

                  elem3 = doc.createElement("ejb-name");

                  elem3.appendChild(doc.createTextNode(szBean));

                  elem2.appendChild(elem3);


                  elem3 = doc.createElement("method-name");

                  elem3.appendChild(doc.createTextNode("*"));

                  elem2.appendChild(elem3);

                  elem.appendChild(elem2);

                  // Bean name and method name ("*") of the default method element. They identify
                  // additions entries that address all methods of this bean.
                  szWork = BldUtGenerateSessionDescriptors.obtainMethodKey(elem2);


                  elem2 = doc.createElement("trans-attribute");

                  elem2.appendChild(doc.createTextNode("Required"));

                  elem.appendChild(elem2);


                  if (bAdditionsFound)
                  {

                    aElem = XMLXML.obtainSubElements(rootAdd, "container-transaction");

                    jLimit = (aElem == null) ? 0 : aElem.length;

                    // Every container-transaction in the additions is examined. When several
                    // address all methods, the last one decides elem.
                    for (j = 0; j < jLimit; j++)
                    {


                      elem2 = aElem[j];


                      elem3 = XMLXML.obtainSubElement(elem2, "method");

                      if (elem3 == null)
                      {

                        System.out.println("      !! container-transaction "
                          + "contains no "
                          + "\"method\" child, "
                          + "ignoring...");

                      } // if no method child
                      else
                      if (!szWork.equals(BldUtGenerateSessionDescriptors.obtainMethodKey(elem3)))
                      {

                        //  ... not a transaction directive for all methods,
                        //      transfer the element.

                        elem3 = (Element) doc.importNode(elem2, true);

                        rootElem.appendChild(elem3);

                      } // if a transaction request for a subset
                      else
                      {

                        //  ... a transaction directive for all methods,
                        //      compute the overall specification.

                        elem3 = XMLXML.obtainSubElement(elem2, "trans-attribute");

                        // An empty or absent trans-attribute sets elem to null, so no
                        // container-transaction default is appended. Otherwise elem becomes the
                        // imported container-transaction.
                        if ((elem3 == null) ||
                            (XMLXML.obtainElementText(elem3).length() == 0))
                        {

                          elem = null;

                        } // if no trans attribute exists
                        else
                        {

                          elem = (Element) doc.importNode(elem2, true);

                        } // else a trans attribute exists

                      } // else  ... a transaction directive for all methods

                    } // loop checking all container-transaction elements

                  } // if we have additions

                  //  so long as an override trans-attribute specification
                  //  was not given in the additions ...

                  if (elem != null)
                  {

                    rootElem.appendChild(elem);

                  } // if no override in the additions files

                  // Marks container-transaction as handled, so the catch-all below never copies
                  // any additions container-transaction elements.
                  hsNames.add("container-transaction");


                  //  If there are additions ...

                  if (bAdditionsFound)
                  {

                    //  .. copy the elements not already handled above.

                    aElem = XMLXML.obtainSubElements(rootAdd, "*");

                    jLimit = (aElem == null) ? 0 : aElem.length;

                    for (j = 0; j < jLimit; j++)
                    {

                      elem = aElem[j];

                      if (!hsNames.contains(elem.getNodeName()))
                      {

                        elem = (Element) doc.importNode(elem, true);

                        rootElem.appendChild(elem);

                      } // if not in the names hash set

                    } // loop adding remaining elements from the all query.

                  } // if we have additions


                  //  Write out the assembly file.
                  //  -------------------------------------------------------


                  szWork = XMLXML.convertDOMToXML(doc);


                  //  Drop the first and last lines of the output so that
                  //  the wrapping root element is not written.

                  if (szWork.endsWith(szNL))
                  {

                    szWork = szWork.substring(0, szWork.length() - szNL.length());

                  } // if it ends with a line separator

                  // Keeps only the text between the first and last line separators, dropping the
                  // <root> and </root> lines.
                  iIndex1 = szWork.indexOf(szNL);

                  iIndex2 = szWork.lastIndexOf(szNL);

                  szWork = szWork.substring(iIndex1 + szNL.length(), iIndex2);


                  // Opened only once the text is ready, so a failure above leaves no file.
                  try
                  {

                    fWtr = new FileWriter(szAssembly);

                  }
                  catch (IOException ioE)
                  {

                    System.err.println("Cannot create " +
                      szAssembly +
                      "\n" +
                      FmtMisc.formatExceptionText(ioE));

                    continue;

                  } // catch an assembly file that cannot be created

                  fWtr.write(szWork);


                  fWtr.close();

                } // if we need to process this bean.

              } // if no override file exists

            } // if the entry does not have the MessageDriven annotation.

          } // if the entry is the name of a message driven bean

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


} // class BldUtGenerateMessageDescriptors

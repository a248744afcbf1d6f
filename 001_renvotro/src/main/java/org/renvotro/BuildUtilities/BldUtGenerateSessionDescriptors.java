/*
 * Walks a source tree and, for each Impl source whose compiled class carries neither the Stateless
 * nor the Stateful annotation, writes two EJB descriptor fragments under a separate target tree: a
 * session element and an assembly fragment of method-permission and container-transaction entries.
 * main sets the static root prefix length, target prefix and annotation classes that
 * processDirectory reads, so it must run first. processDirectory recurses through directories,
 * skips beans that have a hand-written override file beside the source, and regenerates only when
 * the session output is missing or not newer than the source or its additions file. Generated
 * elements can be replaced, removed or supplemented by entries in additions files, and
 * obtainMethodKey decides which assembly entries count as matching the generated ones.
 */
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
 * All state is static, so one run handles one root and one target; calling processDirectory before
 * main has set the fields leaves the prefix length at zero and both annotation classes null.
 */
public class BldUtGenerateSessionDescriptors
{
    private static String szRoot  ;
    /**
     * Parent of the root directory; only its length is used, to compute iRootPrefixLength.
     */
    private static String szParent;
    /**
     * Output tree root from the second argument; it is joined to package paths by string
     * concatenation rather than by File, so the session path is this value followed directly by
     * the package path's leading separator.
     */
    private static String szTarget;

    /**
     * Index, in every absolute entry path, of the separator just before the root directory's name;
     * substrings that start one past it begin with the root's name, which makes the root the first
     * package component.
     */
    private static int    iRootPrefixLength;

    /**
     * Annotation types are named as strings and resolved in main with Class.forName, so the EJB
     * API must be on the runtime classpath or main throws before any directory is read.
     */
    private static String szAnnotation1 = "javax.ejb.Stateless";
    /**
     * Set in main; processDirectory tests each loaded Impl class against both, and a match means
     * the bean needs no generated descriptor.
     */
    private static Class<? extends Annotation> clAnnotation1;
    private static String szAnnotation2 = "javax.ejb.Stateful" ;
    private static Class<? extends Annotation> clAnnotation2;

    /**
     * Expects the source root as args[0] and the target root as args[1]; fewer arguments throw
     * ArrayIndexOutOfBoundsException before anything is read.
     */
    public static void main(String[] args) throws Exception
    {
        File   fileRoot;
        int    iPrefixLength;

        // Made absolute so getParent returns the real parent and so the paths built during the
        // walk start with that same parent. A root that is itself a filesystem root has no parent,
        // and szParent.length() then throws.
        fileRoot = new File(args[0]).getAbsoluteFile();
        szRoot   = fileRoot.getName();
        szParent = fileRoot.getParent();

        iPrefixLength = szParent.length();
        if (!szParent.endsWith(File.separator))
        {
            iPrefixLength++;
        }

        // The net result is the parent's length, or one less when the parent ends in a separator.
        // For root /work/org the parent /work gives 5, the index of the separator before org; for
        // root /org the parent / gives 0, again the index of that separator.
        iPrefixLength--;

        iRootPrefixLength = iPrefixLength;
        
        // Resolved once, before the walk, because every Impl check in processDirectory uses both
        // classes; asSubclass rejects a name that is not an annotation type.
        clAnnotation1 = Class.forName(szAnnotation1).asSubclass(Annotation.class);
        clAnnotation2 = Class.forName(szAnnotation2).asSubclass(Annotation.class);

        szTarget = args[1];
        // Starts from the absolute path, so every szAbsoluteEntry begins with the parent prefix
        // that iRootPrefixLength measures.
        processDirectory(fileRoot.getPath());
    }

    /**
     * The ejb-name and method-name texts of a method element, by which an additions entry is
     * matched to the generated one; a missing name counts as empty.
     */
    static String obtainMethodKey(Element elemMethod)
    {
        // Only the child that XMLXML.obtainSubElement returns for each name is read.
        Element elemName       = XMLXML.obtainSubElement(elemMethod, "ejb-name");
        Element elemMethodName = XMLXML.obtainSubElement(elemMethod, "method-name");

        return (elemName == null ? "" : XMLXML.obtainElementText(elemName).trim()) + "/"
            + (elemMethodName == null ? "" : XMLXML.obtainElementText(elemMethodName).trim());
    }

    /**
     * Recurses depth-first into every subdirectory. An Impl whose class cannot be loaded or whose
     * output cannot be created is reported and skipped. Any other exception inside the loop is
     * printed by the outer catch and ends the rest of this directory's listing. A subdirectory's failure
     * stays inside its own call, so in practice this method does not throw despite its signature.
     */
    public static void processDirectory(String szCurrentDirectory) throws IOException
    {
        ///////////////////////////////////////////////////////////////////////
        //
        // variable declarations
        //

        boolean               bExists;
        boolean               bFound;
        // True when the additions file sits in the same source directory; cleared when its root is
        // not session, and that also keeps the assembly additions from being applied.
        boolean               bSessionAdditionsFound;
        Document              doc;
        DocumentBuilder       db;
        Element               elem;
        Element               elem2;
        Element               elem3;
        // Root of the parsed additions: first the session additions, later the wrapped assembly
        // additions; it is read only while bSessionAdditionsFound is true.
        Element               rootAdd;
        Element               rootElem;
        File                  file;
        File                  fileTemp;
        FileReader            fRdr;
        FileWriter            fWtr;
        StringBuilder         szb;
        HashSet<String>       hsNames;

        String                szAbsoluteEntry;
        String                szAssembly;
        String                szAdditions;
        String                szBase;
        String                szBean;
        String                szClassName;
        String                szClassNameBase;
        String                szEntry;
        String                szErrorTrace;
        String                szError;
        String                szImpl;
        String                szNL;
        String                szOverride;
        String                szSession;
        String                szTargetPackage;
        String                szWork;

        String[]              aszEntries;
        String[]              aszWork;

        StringWriter         strWtr        ;
        StringReader         strRdr        ;

        int            i                     ;
        int            iEntryLength          ;
        int            iIndex1               ;
        int            iIndex2               ;
        int            iLimit                ;
        int            j                     ;
        int            jLimit                ;

        Element[]             aElem;
        long                  lModifiedAdditions;
        long                  lModifiedBean;
        // Timestamps come from File.lastModified, which returns 0 for a file that does not exist.
        long                  lModifiedSession;

        AnnotatedElement      aeEntry;

        ///////////////////////////////////////////////////////////////////////
        //
        // initialize
        //
        rootAdd           = null;
        fileTemp          = null;
        // One builder serves every bean in this directory; it is cleared with setLength before
        // each description is built.
        szb               = new StringBuilder();
        szImpl            = null;
        // Platform line separator, used to cut the wrapping lines from the assembly text; that
        // trimming depends on this separator occurring in what convertDOMToXML returns.
        szNL              = System.getProperty("line.separator");

        ///////////////////////////////////////////////////////////////////////
        //
        // main processing
        //

        try
        {
            file        = new File(szCurrentDirectory);
            // list returns null when the path is not a directory or cannot be read, and that case
            // runs no iterations.
            aszEntries        = file.list();
            if (aszEntries == null)
            {
                iLimit = 0;
            }
            else
            {
                iLimit = aszEntries.length;
            }
        
            // Entries are handled in the order File.list returns them, which the platform does not
            // define.
            for (i = 0; i < iLimit; i++)
            {
                szEntry         = aszEntries[i];
                // Built by string concatenation so the path keeps the root's exact prefix and
                // iRootPrefixLength indexes it correctly.
                szAbsoluteEntry = szCurrentDirectory + File.separator + szEntry;
        
                try
                {
                    fileTemp = new File(szAbsoluteEntry);
                }
                catch (Exception eE)
                {
                    System.err.println("Materialization failed for " + szAbsoluteEntry + "\n" + FmtMisc.formatExceptionText(eE));
                    // try next entry
                    continue;
                }
        
                // The whole subdirectory, including any failure reported inside it, is finished
                // before the next entry of this directory.
                if (fileTemp.isDirectory())
                {
                    ///////////////////////////////////////////////////////////////
                    //
                    // Recursively process sub-directory
                    //
                    processDirectory(szAbsoluteEntry);
                }
                else
                {
                    // Only sources are candidates; the override and additions XML files are found
                    // later by name in aszEntries.
                    if (!szEntry.endsWith(".java"))
                    {
                        continue;
                    }
        
                    ///////////////////////////////////////////////////////////////
                    //
                    // Potential target. File type is *.java.  However, we only want
                    // to process *Impl.java.
                    //
                    szImpl = szEntry.substring(0, szEntry.length() - 5);
                    if (!EJBCommon.isImpl(szImpl))
                    {
                        continue;
                    }
        
                    ///////////////////////////////////////////////////////////////
                    //
                    // Look good so far.  Now need to determine if
                    //  1) the ejb-sessionfile has been generated;
                    //  2) the ejb-sessionfile is newer both the *Impl.java
                    //     file the ejb-sessionfile-additions* file if it exists.
                    //

                    ///////////////////////////////////////////////////////////
                    //
                    // Parse out base and bean names and determine if the target
                    // file names exist
                    //
                    szBase      = EJBCommon.fromImpl(szImpl);
                    szBean      = EJBCommon.toBean(szBase);
        
                    iEntryLength = szAbsoluteEntry.length();

                    // With iRootPrefixLength 5 and entry /work/org/x/FooImpl.java, the substring
                    // runs from index 6 to just before .java, giving org/x/FooImpl, which the
                    // replace below turns into org.x.FooImpl.
                    szClassName = szAbsoluteEntry.substring(iRootPrefixLength + 1, iEntryLength - 5); // +1 for separator, -5 for .java
                    szTargetPackage = szClassName;

                    szClassName = szClassName.replace(File.separatorChar, '.');
        
                    // Class.forName initialises the class and throws if it is not on the
                    // classpath. That entry is then reported and skipped.
                    try
                    {
                        aeEntry = Class.forName(szClassName);
                    }
                    catch (Exception eE)
                    {
                        System.err.println("Class not loadable: " + szClassName + "\n" + FmtMisc.formatExceptionText(eE));
                        continue;
                    }
                     
                    // annotated beans need no generated descriptor
                    if ( aeEntry.isAnnotationPresent(clAnnotation1) ||
                         aeEntry.isAnnotationPresent(clAnnotation2) )
                    {
                        continue;
                    }
                      
                    // Base name derived from the fully qualified class name, so the local and
                    // remote interface names below carry the package.
                    szClassNameBase = EJBCommon.fromImpl(szClassName);
        
                    ///////////////////////////////////////////////////////////
                    //
                    // last modified times
                    //
                    lModifiedBean = fileTemp.lastModified();
        
                    // need to scan directory to determine further
                    szOverride           = "ejb-jar.session." + szBean + ".xml"               ;
                    szAdditions          = "ejb-jar.session-additions." + szBean + ".xml";
                    bFound               = false;
                    bSessionAdditionsFound = false;
        
                    for (j = 0, jLimit = iLimit; j < jLimit; j++)
                    {
                        if (aszEntries[j].equals(szOverride))
                        {
                            bFound = true;
                        }
                        if (aszEntries[j].equals(szAdditions))
                        {
                            bSessionAdditionsFound = true;
                        }
                    }
        
                    // If the override file is found, don't do anything
                    // with entity; assume manually coded
                    if (bFound)
                    {
                        continue;
                    }

                    //////////////////////////////////////////////////////////////////////
                    //
                    // File paths
                    //
                    iEntryLength = szAbsoluteEntry.length();
                    // For entry /work/org/x/FooImpl.java this keeps /org/x/FooImpl.java; its
                    // parent /org/x is the package path, and the session file becomes szTarget
                    // followed by /org/x/ejb-jar.session. plus the bean name and .xml.
                    szTargetPackage = szAbsoluteEntry.substring(iRootPrefixLength);
                    fileTemp = new File(szTargetPackage);
                    szTargetPackage = fileTemp.getParent();
                    szSession  = szTarget + szTargetPackage + File.separator + "ejb-jar.session." + szBean + ".xml";

                    // Session additions live beside the source, while the assembly additions
                    // further down are looked for in the target tree.
                    szAdditions = szCurrentDirectory + File.separator + "ejb-jar.session-additions." + szBean + ".xml";

                    if (bSessionAdditionsFound)
                    {
                        fileTemp = new File(szAdditions);
                        lModifiedAdditions = fileTemp.lastModified();
                    }
                    else
                    {
                        // With no additions file the time is 0, so it cannot on its own trigger
                        // regeneration of a session file that exists with a positive time.
                        lModifiedAdditions = 0;
                    }

                    fileTemp = new File(szSession);
                    lModifiedSession = fileTemp.lastModified();
                    bExists = fileTemp.exists();
        
                    // Example: source 1000, additions 0, session 2000 skips; source 2000, session
                    // 2000 regenerates, because equal times count. Only the session file's time is
                    // checked; the assembly file is rewritten whenever the session file is.
                    if (
                        bExists == false       ||
                            lModifiedBean >= lModifiedSession ||
                            lModifiedAdditions >= lModifiedSession
                        )
                    {
                        System.out.println("    creating " + szSession);

                        /////////////////////////////////////////////////////////
                        //
                        // process generation additions
                        //
                        if (bSessionAdditionsFound )
                        {
                            System.out.println("    applying " + szAdditions)            ;
                            // A parse failure propagates to the outer catch, which ends the rest
                            // of this directory's listing.
                            fRdr = new FileReader(szAdditions);
                            doc = XMLXML.convertXMLToDOM(fRdr);
        
                            rootAdd = doc.getDocumentElement();
                            if (!rootAdd.getNodeName().equals("session"))
                            {
                                System.out.println("    !!! root element (" + rootAdd.getNodeName() + ") is not \"session\", ignoring " + 
                                                   "additions file");
            
                                // rootAdd keeps the parsed document, but with the flag cleared
                                // nothing below reads it.
                                bSessionAdditionsFound = false;
                            }
                        }
        
                        // A fresh document for each bean, so nothing generated for one bean
                        // carries over to the next.
                        db = XMLXML.DOCBUILDFACT.newDocumentBuilder();
                        doc = db.newDocument();
        
                        rootElem = doc.createElement("session");
                        doc.appendChild(rootElem);
        
                        ///////////////////////////////////////////////////////////
                        //
                        // track which elements have been generated maually of via additions
                        //
                        hsNames = new HashSet<String>(10);
        
                        ///////////////////////////////////////////////////////////
                        //
                        // description
                        //
                        aszWork = TxtTxt.tokenizeCamelCase(szBean);
                        // The description is the tokens of the bean name joined by single spaces;
                        // tokens Order and Bean would give Order Bean.
                        szb.setLength(0)                               ;
                        for (j = 0, jLimit = aszWork.length; j < jLimit; j++)
                        {
                            if (j > 0)
                            {
                                szb.append(' ');
                            }
                            szb.append(aszWork[j]);
                        }
        
                        elem = doc.createElement("description");
                        elem.appendChild(doc.createTextNode(szb.toString()));
                        // The assignment in the condition runs only when additions exist, because
                        // && short-circuits; a null result means the additions lack this element
                        // and the generated one stays.
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "description")) != null)
                        {
                            // Each of description, ejb-name, business-local, business-remote,
                            // ejb-class, session-type, persistence-context-ref and
                            // security-identity that the additions leave out keeps its generated
                            // element.
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"description\", taking first");
                            }
        
                            // importNode makes a deep copy owned by the new document; DOM refuses
                            // to append a node that belongs to another document.
                            elem = (Element)doc.importNode(aElem[0], true);
                        }
        
                        rootElem.appendChild(elem);
        
                        hsNames.add("description");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // ejb-name
                        //
                        elem = doc.createElement("ejb-name");
                        // The default is szBean, which is also the name the assembly method
                        // elements use, so overriding ejb-name in the additions does not change
                        // their matching keys.
                        elem.appendChild(doc.createTextNode(szBean));
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "ejb-name")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"ejb-name\", taking first");
                            }
        
                            elem = (Element)doc.importNode(aElem[0], true);
                        }
        
                        rootElem.appendChild(elem);
        
                        hsNames.add("ejb-name");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // business-local (policy directs that empty elements not be output)
                        //
                        elem = doc.createElement("business-local");
        
                        // The interface name is derived by EJBCommon from the qualified base name.
                        elem.appendChild(doc.createTextNode(EJBCommon.toLocal(szClassNameBase)));
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "business-local")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"business-local\", taking first");
                            }
        
                            szWork = XMLXML.obtainElementText(aElem[0]);
        
                            // An empty business-local in the additions removes the element
                            // altogether instead of writing it empty; a non-empty one replaces the
                            // generated name.
                            if (szWork.length() == 0)
                            {
                                elem = null;
                            }
                            else
                            {
                                elem = (Element)doc.importNode(aElem[0], true);
                            }
                        }
        
                        if (elem != null)
                        {
                            rootElem.appendChild(elem);
                        }
        
                        hsNames.add("business-local");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // business-remote (policy directs that empty elements not be output)
                        //
                        elem = doc.createElement("business-remote");
                        // Same rule as business-local: empty additions text removes the element,
                        // any other text replaces the generated one.
                        elem.appendChild(doc.createTextNode(EJBCommon.toRemote(szClassNameBase)));
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "business-remote")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"business-remote\", taking first");
                            }
        
                            szWork = XMLXML.obtainElementText(aElem[0]);
        
                            if (szWork.length() == 0)
                            {
                                elem = null;
                            }
                            else
                            {
                                elem = (Element)doc.importNode(aElem[0], true);
                            }
                        }
        
                        if (elem != null)
                        {
                            rootElem.appendChild(elem);
                        }
        
                        hsNames.add("business-remote");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // ejb-class
                        //
                        elem = doc.createElement("ejb-class");
                        // ejb-class is the qualified name of the Impl class loaded above.
                        elem.appendChild(doc.createTextNode(szClassName));
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "ejb-class")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"ejb-class\", taking first");
                            }
        
                            elem = (Element)doc.importNode(aElem[0], true);
                        }
        
                        rootElem.appendChild(elem);
        
                        hsNames.add("ejb-class");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // session-type
                        //
                        elem = doc.createElement("session-type");
                        // EJBCommon chooses the type from the bean name alone; the annotations are
                        // not consulted, since annotated classes were already skipped.
                        szWork = EJBCommon.isStatefulSessionBean(szBean) ? "Stateful" : "Stateless";
                        elem.appendChild(doc.createTextNode(szWork));
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "session-type")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"session-type\", taking first");
                            }
        
                            elem = (Element)doc.importNode(aElem[0], true);
                        }
        
                        rootElem.appendChild(elem);
        
                        hsNames.add("session-type");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // persistence-context-ref (policy directs that empty elements not be output)
                        //
                        elem  = doc.createElement("persistence-context-ref");
                        // The default reference binds persistence/GlobalEM to the unit GlobalEM.
                        elem2 = doc.createElement("persistence-context-ref-name");
                        elem2.appendChild(doc.createTextNode("persistence/GlobalEM"));
                        elem.appendChild(elem2);
        
                        elem2 = doc.createElement("persistence-unit-name");
                        elem2.appendChild(doc.createTextNode("GlobalEM"));
                        elem.appendChild(elem2);
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "persistence-context-ref")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"persistence-context-ref\", taking first");
                            }
        
                            // Emptiness is judged on the text obtainElementText returns for the
                            // whole element, so an empty persistence-context-ref in the additions
                            // removes the reference.
                            szWork = XMLXML.obtainElementText(aElem[0]);
        
                            if (szWork.length() == 0)
                            {
                                elem = null;
                            }
                            else
                            {
                                elem = (Element)doc.importNode(aElem[0], true);
                            }
                        }
        
                        if (elem != null)
                        {
                            rootElem.appendChild(elem);
                        }
        
                        hsNames.add("persistence-context-ref");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // security-identity
                        //
                        elem  = doc.createElement("security-identity");
                        // The default identity is an empty use-caller-identity element.
                        elem2 = doc.createElement("use-caller-identity");
                        elem.appendChild(elem2);
        
                        if (bSessionAdditionsFound && (aElem = XMLXML.obtainSubElements(rootAdd, "security-identity")) != null)
                        {
                            if (aElem.length > 1)
                            {
                                System.out.println("      !! multiple occurrences of \"security-identity\", taking first");
                            }
        
                            elem = (Element)doc.importNode(aElem[0], true);
                        }
        
                        rootElem.appendChild(elem);
        
                        hsNames.add("security-identity");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // handle remainder of additions
                        //
                        if (bSessionAdditionsFound)
                        {
                            // Unhandled elements go after all generated ones, in the order
                            // obtainSubElements returns them for "*".
                            aElem = XMLXML.obtainSubElements(rootAdd, "*");
                            for (j = 0, jLimit = (aElem == null) ? 0 : aElem.length; j < jLimit; j++)
                            {
                                elem = aElem[j];
                                if (!hsNames.contains(elem.getNodeName()))
                                {
                                    elem = (Element)doc.importNode(elem, true);
                                    rootElem.appendChild(elem);
                                }
                            }
                        }
        
                        ///////////////////////////////////////////////////////////
                        //
                        // Output the resulting EJB
                        //
        
                        szWork = XMLXML.convertDOMToXML(doc);
                        try
                        {
                            // FileWriter creates or truncates the file but not its directories, so
                            // the package directory under the target must already exist; when
                            // creation fails, continue also skips this bean's assembly file.
                            fWtr = new FileWriter(szSession);
                        }
                        catch (IOException ioE)
                        {
                            System.err.println("Cannot create " + szSession + "\n" + FmtMisc.formatExceptionText(ioE));
                            continue;
                        }
        
                        // A write failure is not caught here; it reaches the outer catch and ends
                        // the rest of this directory's listing.
                        fWtr.write(szWork);
        
                        fWtr.close();
        
        
                        ///////////////////////////////////////////////////////////////
                        //
                        // Assembly section
                        //
                        szAssembly = szTarget + File.separator + szTargetPackage + File.separator + "ejb-jar.session-assembly." + szBean + ".xml";
                        // Both assembly paths lie under the target tree, not the source directory.
                        // The assembly additions are applied when the session additions exist and
                        // the assembly-additions file is there too.
                        szAdditions = szTarget + File.separator + szTargetPackage + File.separator + "ejb-jar.session-assembly-additions." + szBean + ".xml";
                        // A session additions file whose root was rejected also keeps the assembly
                        // additions from being applied.
                        bSessionAdditionsFound = bSessionAdditionsFound && new File(szAdditions).exists();

                        System.out.println("    creating " + szAssembly);
         
                        ///////////////////////////////////////////////////////////
                        //
                        // process generation additions
                        //
                        if (bSessionAdditionsFound )
                        {
                            System.out.println("    applying " + szAdditions)            ;
                            fRdr = new FileReader(szAdditions);
        
                            ///////////////////////////////////////////////////////
                            //
                            // since there is no global XML node to hold the
                            // previous declarations, sacrifice string
                            // immutability for wrapping them in a
                            // global "root" node
                            strWtr = new StringWriter();
        
                            // An XML declaration in the additions file would land after this
                            // opening tag and fail the parse, so the file has to hold bare
                            // elements.
                            strWtr.write("<root>\n");
        
                            IOIO.copyReader(fRdr, strWtr, false);
        
                            strWtr.write("</root>");
        
                            strWtr.close();
        
                            strRdr = new StringReader(strWtr.toString());
        
                            doc = XMLXML.convertXMLToDOM(strRdr);
        
                            // rootAdd now points at the wrapper, whose children are the entries
                            // listed in the assembly additions.
                            rootAdd = doc.getDocumentElement();
                        }
        
                        db = XMLXML.DOCBUILDFACT.newDocumentBuilder();
                        doc = db.newDocument();
        
                        // Wrapper root for the output; it is cut away together with the first and
                        // last lines before writing.
                        rootElem = doc.createElement("root");
                        doc.appendChild(rootElem);
        
                        ///////////////////////////////////////////////////////////
                        //
                        // track which elements have been generated maually or
                        // via additions
                        //
                        hsNames = new HashSet<String>(10);
        
                        ///////////////////////////////////////////////////////////
                        //
                        // method-permission
                        //
                        elem = doc.createElement("method-permission");
                        // Default: the role everyone may call every method (*) of this bean.
                        elem2 = doc.createElement("role-name");
                        elem2.appendChild(doc.createTextNode("everyone"));
                        elem.appendChild(elem2);
        
                        elem2 = doc.createElement("method");
                        elem3 = doc.createElement("ejb-name");
                        elem3.appendChild(doc.createTextNode(szBean));
                        elem2.appendChild(elem3);
        
                        elem3 = doc.createElement("method-name");
                        elem3.appendChild(doc.createTextNode("*"));
                        elem2.appendChild(elem3);
        
                        // Bean and method name of the generated method element. An additions entry
                        // whose method names the same counts as overriding the generated permission.
                        szWork = obtainMethodKey(elem2);
        
                        elem.appendChild(elem2);  // elem may be replaced or nulled by a matching method-permission in the additions
        
                        if (bSessionAdditionsFound)
                        {
                            aElem = XMLXML.obtainSubElements(rootAdd, "method-permission");
                            for (j = 0, jLimit = (aElem == null) ? 0 : aElem.length; j < jLimit; j++)
                            {
                                elem2 = aElem[j];
                                elem3 = XMLXML.obtainSubElement(elem2, "method");
                                // a method-permission without method is invalid
                                // EJB; checked anyway as a defensive measure
                                if (elem3 == null)
                                {
                                    System.out.println("      !! method-permission contains no \"method\" child, ignoring...");
                                }
                                else
                                {
                                    // Entries for other methods are appended at once, so they come
                                    // before the generated or overriding entry, which is appended
                                    // after the loop.
                                    if (!szWork.equals(obtainMethodKey(elem3)))
                                    {
                                        // use the method-permission that was specified in the additions file
                                        elem3 = (Element)doc.importNode(elem2, true);
                                        rootElem.appendChild(elem3);
                                    }
                                    else
                                    {
                                        // given that this method's permission was overridden, see if
                                        // there is also role-name
                                        elem3 = XMLXML.obtainSubElement(elem2, "role-name");
                                        // A matching entry without a non-empty role-name removes
                                        // the generated permission; one with a role-name replaces
                                        // it. When several entries match, the last one decides.
                                        if (elem3 == null || XMLXML.obtainElementText(elem3).length() == 0)
                                        {
                                            elem = null;
                                        }
                                        else
                                        {
                                            elem = (Element)doc.importNode(elem2, true);
                                        }
                                    }
                                }
                            }
                        }
        
                        // even if the "generated" method-permission wasn't overridden, goes in anyway
                        if (elem != null)
                        {
                            rootElem.appendChild(elem);
                        }
        
                        hsNames.add("method-permission");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // container-transaction
                        //
                        elem = doc.createElement("container-transaction");
                        // Default: all methods of the bean run with trans-attribute Required.
                        elem2 = doc.createElement("method");
                        elem3 = doc.createElement("ejb-name");
                        elem3.appendChild(doc.createTextNode(szBean));
                        elem2.appendChild(elem3);
        
                        elem3 = doc.createElement("method-name");
                        elem3.appendChild(doc.createTextNode("*"));
                        elem2.appendChild(elem3);
        
                        elem.appendChild(elem2);
        
                        // Bean and method name of the generated method element, as for method-permission.
                        szWork = obtainMethodKey(elem2);
        
                        elem2 = doc.createElement("trans-attribute");
                        elem2.appendChild(doc.createTextNode("Required"));
                        elem.appendChild(elem2);
        
                        if (bSessionAdditionsFound)
                        {
                            aElem = XMLXML.obtainSubElements(rootAdd, "container-transaction");
                            for (j = 0, jLimit = (aElem == null) ? 0 : aElem.length; j < jLimit; j++)
                            {
                                elem2 = aElem[j];
                                elem3 = XMLXML.obtainSubElement(elem2, "method");
                                // a container-transaction without method is invalid
                                // EJB; checked anyway as a defensive measure
                                if (elem3 == null)
                                {
                                    System.out.println("      !! container-transaction contains no \"method\" child, ignoring...");
                                }
                                else
                                {
                                    if (!szWork.equals(obtainMethodKey(elem3)))
                                    {
                                        // use the container-transaction that was specified in the additions file
                                        elem3 = (Element)doc.importNode(elem2, true);
                                        rootElem.appendChild(elem3);
                                    }
                                    else
                                    {
                                        // given that this method's transaction was overridden, see if
                                        // there is also trans-attribute
                                        elem3 = XMLXML.obtainSubElement(elem2, "trans-attribute");
                                        // A missing or empty trans-attribute removes the generated
                                        // transaction, and otherwise the matching entry replaces
                                        // it; when several match, the last one wins.
                                        if (elem3 == null || XMLXML.obtainElementText(elem3).length() == 0)
                                        {
                                            elem = null;
                                        }
                                        else
                                        {
                                            elem = (Element)doc.importNode(elem2, true);
                                        }
                                    }
                                }
                            }
                        }
        
                        // even if the "generated" container-transaction wasn't overridden, goes in anyway
                        if (elem != null)
                        {
                            rootElem.appendChild(elem);
                        }
        
                        hsNames.add("container-transaction");
        
                        ///////////////////////////////////////////////////////////
                        //
                        // handle remainder of additions
                        //
                        if (bSessionAdditionsFound)
                        {
                            // Assembly entries other than method-permission and
                            // container-transaction follow those two.
                            aElem = XMLXML.obtainSubElements(rootAdd, "*");
                            for (j = 0, jLimit = (aElem == null) ? 0 : aElem.length; j < jLimit; j++)
                            {
                                elem = aElem[j];
                                if (!hsNames.contains(elem.getNodeName()))
                                {
                                    elem = (Element)doc.importNode(elem, true);
                                    rootElem.appendChild(elem);
                                }
                            }
                        }
        
                        ///////////////////////////////////////////////////////////
                        //
                        // Output the resulting component
                        //
        
                        szWork = XMLXML.convertDOMToXML(doc);
                        // keep only the text between the first and the last
                        // line separator, dropping the wrapping lines
                        if (szWork.endsWith(szNL))
                        {
                            // The trailing separator is removed first so that lastIndexOf finds
                            // the one before the closing line. With \n, the text a\nb\nc\n becomes
                            // a\nb\nc, index1 is 1 and index2 is 3, leaving b. With fewer than two
                            // separators left, substring gets an invalid range and throws, and the
                            // outer catch reports it.
                            szWork = szWork.substring(0, szWork.length() - szNL.length());
                        }
                        iIndex1 = szWork.indexOf(szNL);
                        iIndex2 = szWork.lastIndexOf(szNL);
                        szWork = szWork.substring(iIndex1 + szNL.length(),
                                                  iIndex2);

                        // opened only once the text is ready, so a failure above leaves no file
                        try
                        {
                            // Reached only after the session file was written, because a failure
                            // to create it continues to the next entry.
                            fWtr = new FileWriter(szAssembly);
                        }
                        catch (IOException ioE)
                        {
                            System.err.println("Cannot create " + szAssembly + "\n" + FmtMisc.formatExceptionText(ioE));
                            continue;
                        }
                        fWtr.write(szWork);
        
                        fWtr.close();
                    }
                }
            }
        }
        catch (Exception eE)
        {
            // Reached by parse, write and substring failures; entries after the failing one in
            // this directory are skipped, while files already written stay in place.
            szErrorTrace  = FmtMisc.formatExceptionText(eE);
            szError = "Unexpected Exception in " + szCurrentDirectory + ":\n" + szErrorTrace;
            System.err.println(szError);
        }
    }
}

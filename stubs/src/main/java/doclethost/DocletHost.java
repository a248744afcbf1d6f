/*
 * Stand-in for the part of the old javadoc tool (JDK 12 and older) that ran a com.sun.javadoc
 * doclet: a doclet for today's javadoc (jdk.javadoc.doclet) that presents the classes javadoc
 * parsed through the com.sun.javadoc stand-in types and calls the static start(RootDoc) of the
 * old-style doclet named by the option -olddoclet. Both go on the -docletpath.
 */
package doclethost;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

/**************************************************************************
 *
 *  Usage Example:
 *  --------------
 *
 *  javadoc -docletpath {stubs and doclet class path} \
 *          -doclet doclethost.DocletHost \
 *          -olddoclet org.renvotro.BuildUtilities.BldUtEJBIntfDoclet \
 *          {source files}
 *
 *************************************************************************/

public class DocletHost implements Doclet
	{
	private Reporter          oReporter;

	private String            szOldDoclet;

	private DocletEnvironment oEnv;

	/**************************************************************************
	 *
	 *  Name: init()
	 *
	 *  Description:
	 *  Keeps the reporter for the error messages of run().
	 *
	 *************************************************************************/

	@Override
	public void init(
			Locale    oLocale,
			Reporter  oReporter
		)
		{
		this.oReporter = oReporter;
		}

	@Override
	public String getName()
		{
		return "DocletHost";
		}

	/**************************************************************************
	 *
	 *  Name: getSupportedOptions()
	 *
	 *  Returns: the one option -olddoclet {class name}
	 *
	 *************************************************************************/

	@Override
	public Set<? extends Option> getSupportedOptions()
		{
		return Set.of(new Option()
			{
			public int getArgumentCount()
				{
				return 1;
				}

			public String getDescription()
				{
				return "class name of the old-style doclet to run";
				}

			public Option.Kind getKind()
				{
				return Option.Kind.STANDARD;
				}

			public List<String> getNames()
				{
				return List.of("-olddoclet");
				}

			public String getParameters()
				{
				return "<class>";
				}

			public boolean process(
					String        szOption,
					List<String>  alArgs
				)
				{
				szOldDoclet = alArgs.get(0);
				return true;
				}
			});
		}

	@Override
	public SourceVersion getSupportedSourceVersion()
		{
		return SourceVersion.latest();
		}

	/**************************************************************************
	 *
	 *  Name: run()
	 *
	 *  Returns: what the old doclet's start() returns, false on failure
	 *
	 *  Description:
	 *  Loads the old-style doclet by name and calls its static
	 *  start(RootDoc) with the classes javadoc parsed.
	 *
	 *************************************************************************/

	@Override
	public boolean run(
			DocletEnvironment  oEnv
		)
		{
		RootDoc       oRoot;

		if (szOldDoclet == null)
			{
			oReporter.print(Diagnostic.Kind.ERROR, "option -olddoclet <class> is required");
			return false;
			}

		this.oEnv = oEnv;
		oRoot = () -> ElementFilter.typesIn(oEnv.getIncludedElements()).stream()
				.map(this::toClassDoc).toArray(ClassDoc[]::new);

		try
			{
			return (Boolean) Class.forName(szOldDoclet, true, DocletHost.class.getClassLoader())
					.getMethod("start", RootDoc.class).invoke(null, oRoot);
			}
		catch (InvocationTargetException eE)
			{
			oReporter.print(Diagnostic.Kind.ERROR, szOldDoclet + ": " + eE.getCause());
			eE.getCause().printStackTrace();
			}
		catch (ReflectiveOperationException eE)
			{
			oReporter.print(Diagnostic.Kind.ERROR, szOldDoclet + ": " + eE);
			}

		return false;
		}

	/**************************************************************************
	 *
	 *  Name: rawComment()
	 *
	 *  Returns: the doc comment of an element, "" when it has none
	 *
	 *************************************************************************/

	private String rawComment(
			Element  oElement
		)
		{
		String        szComment;

		szComment = oEnv.getElementUtils().getDocComment(oElement);
		return (szComment == null) ? "" : szComment;
		}

	/**************************************************************************
	 *
	 *  Name: toClassDoc()
	 *
	 *  Returns: a ClassDoc over a parsed class; toString() is its qualified name
	 *
	 *************************************************************************/

	private ClassDoc toClassDoc(
			TypeElement  oType
		)
		{
		return new ClassDoc()
			{
			public String name()
				{
				String        szPackage;

				szPackage = containingPackage().name();
				return (szPackage.length() == 0) ? toString() : toString().substring(szPackage.length() + 1);
				}

			public String getRawCommentText()
				{
				return rawComment(oType);
				}

			public MethodDoc[] methods()
				{
				ArrayList<MethodDoc> alMethods = new ArrayList<MethodDoc>();

				for (ExecutableElement oMethod : ElementFilter.methodsIn(oType.getEnclosedElements()))
					{
					if (oEnv.isIncluded(oMethod))
						{
						alMethods.add(toMethodDoc(oMethod));
						}
					}

				return alMethods.toArray(new MethodDoc[0]);
				}

			public PackageDoc containingPackage()
				{
				String szName = oEnv.getElementUtils().getPackageOf(oType).getQualifiedName().toString();

				return () -> szName;
				}

			public String toString()
				{
				return oType.getQualifiedName().toString();
				}
			};
		}

	/**************************************************************************
	 *
	 *  Name: toMethodDoc()
	 *
	 *  Returns: a MethodDoc over a parsed method
	 *
	 *************************************************************************/

	private MethodDoc toMethodDoc(
			ExecutableElement  oMethod
		)
		{
		return new MethodDoc()
			{
			public String name()
				{
				return oMethod.getSimpleName().toString();
				}

			public String getRawCommentText()
				{
				return rawComment(oMethod);
				}

			public Type returnType()
				{
				return toType(oMethod.getReturnType());
				}

			public Parameter[] parameters()
				{
				ArrayList<Parameter> alParameters = new ArrayList<Parameter>();

				for (VariableElement oParameter : oMethod.getParameters())
					{
					alParameters.add(toParameter(oParameter));
					}

				return alParameters.toArray(new Parameter[0]);
				}

			public ClassDoc[] thrownExceptions()
				{
				ArrayList<ClassDoc> alExceptions = new ArrayList<ClassDoc>();

				for (TypeMirror oThrown : oMethod.getThrownTypes())
					{
					alExceptions.add(toClassDoc((TypeElement) oEnv.getTypeUtils()
							.asElement(oEnv.getTypeUtils().erasure(oThrown))));
					}

				return alExceptions.toArray(new ClassDoc[0]);
				}
			};
		}

	/**************************************************************************
	 *
	 *  Name: toType()
	 *
	 *  Returns: a Type whose toString() is the qualified name with its type
	 *           arguments and any dimension, e.g. "java.util.List<java.lang.String>",
	 *           "java.lang.String[]"
	 *
	 *************************************************************************/

	private static Type toType(
			TypeMirror  oMirror
		)
		{
		return new Type()
			{
			public String toString()
				{
				return oMirror.toString();
				}
			};
		}

	/**************************************************************************
	 *
	 *  Name: toParameter()
	 *
	 *  Returns: a Parameter; a plain class is named by its name within its
	 *           package, e.g. "Character.UnicodeBlock", any other type by its
	 *           text, e.g. "int", "java.lang.String[]"
	 *
	 *************************************************************************/

	private static Parameter toParameter(
			VariableElement  oParameter
		)
		{
		return new Parameter()
			{
			public String typeName()
				{
				TypeMirror oMirror = oParameter.asType();

				if ((oMirror.getKind() == TypeKind.DECLARED)
						&& ((DeclaredType) oMirror).getTypeArguments().isEmpty())
					{
					Element oWork  = ((DeclaredType) oMirror).asElement();
					String  szName = oWork.getSimpleName().toString();

					while ((oWork = oWork.getEnclosingElement()) instanceof TypeElement)
						{
						szName = oWork.getSimpleName() + "." + szName;
						}

					return szName;
					}

				return oMirror.toString();
				}

			public String name()
				{
				return oParameter.getSimpleName().toString();
				}
			};
		}
	}

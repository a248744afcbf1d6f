package org.renvotro.ejb.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/***************************************************************************************
 * Marks a class for which BldUtGenerateSQLMappings writes an orm.SQLMapping file.
 ***************************************************************************************/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EJBAnnSQLMapping
{
}

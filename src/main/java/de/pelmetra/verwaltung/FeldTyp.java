/*
 * Field type contract: convert maps any value to the class that getFieldClass reports.
 */
package de.pelmetra.verwaltung;

public interface FeldTyp<T>
{
   Class<?> getFieldClass();

   T convert(Object val);
}

/*
 * A key and value pair; each instance supplies one form field's name and value.
 */
package kr.co.sysavan.sspatcher;

abstract interface KeyValue
{
  public abstract String getKey();

  public abstract String getValue();
}
